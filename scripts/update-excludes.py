#!/usr/bin/env python3
"""Computes the set of files that compile together and writes it as the <excludes> of pom.xml:
starts from the files that have errors in target/compile-all.log (run scripts/compile-all.sh first),
then compiles the rest and adds each file that fails, until the build compiles.
Usage: python3 scripts/update-excludes.py ."""
import os, re, subprocess, sys
repo = sys.argv[1]; os.chdir(repo)
SRC = 'src/main/java/'
allfiles = set()
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith('.java'): allfiles.add(os.path.join(d, f)[len(SRC):])
def errfiles(log):
    out = set()
    for l in open(log, errors='replace'):
        m = re.match(r'\[ERROR\] (/\S+?\.java):', l)
        if m:
            p = m.group(1)
            if SRC in p: out.add(p.split(SRC, 1)[1])
    return out
always = {f for f in allfiles if re.search(r'(^|/)R\$\w+\.java$', f)}
# files named X.2.java etc: one copy of a class is built
always |= {f for f in allfiles if f.endswith('DialogButtonListener.2.java')}
excluded = errfiles('target/compile-all.log') | always
def collapse(ex):
    # directory -> all files under it
    res = []
    dirs = {}
    for f in allfiles:
        parts = f.split('/')
        for i in range(1, len(parts)):
            dirs.setdefault('/'.join(parts[:i]), []).append(f)
    covered = set()
    for d in sorted(dirs, key=lambda x: x.count('/')):
        if any(d.startswith(c + '/') or d == c for c in covered): continue
        fs = dirs[d]
        # a folder that also holds generated sources (R of a library) is never excluded whole
        if os.path.exists(os.path.join('target/generated-sources/r', d)): continue
        if all(f in ex for f in fs) and d.count('/') >= 1:
            res.append(d + '/**'); covered.add(d)
    for f in sorted(ex):
        if not any(f.startswith(c + '/') for c in covered): res.append(f)
    return sorted(res)
def write(ex):
    pom = open('pom.xml').read()
    start = pom.index('<!-- Not in the build yet (this list only shrinks). -->')
    end = pom.index('</excludes>', start)
    lines = ''.join('                        <exclude>%s</exclude>\n' % e for e in collapse(ex - always))
    pom = pom[:start] + '<!-- Not in the build yet (this list only shrinks). -->\n' + lines + '                    ' + pom[end:]
    open('pom.xml', 'w').write(pom)
for it in range(40):
    write(excluded)
    r = subprocess.run('mvn -B -q compile > target/fixpoint.log 2>&1', shell=True)
    if r.returncode == 0:
        print('compiles; excluded', len(excluded), 'of', len(allfiles)); break
    new = errfiles('target/fixpoint.log') - excluded
    print('iteration', it, 'new failing', len(new))
    if not new:
        print(open('target/fixpoint.log').read()[-3000:]); break
    excluded |= new
