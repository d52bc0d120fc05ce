#!/usr/bin/env bash
# Compiles every file of the tree at once (Maven profile "all", without the build's excludes) and
# prints the number of javac errors per top-level folder, then the total. The full log is left in
# target/compile-all.log. Usage: scripts/compile-all.sh
cd "$(dirname "$0")/.." || exit 1
mkdir -p target
mvn -B -q -Pall compile > target/compile-all.log 2>&1
grep -E '^\[ERROR\] /' target/compile-all.log | sort -u | grep -oE '^\[ERROR\] /[^:]*\.java' \
    | sed -E 's#.*/src/main/java/##; s#^(epic/mychart/android/library|com/brivitra/patientengagement)/([^/]*)/.*#\1/\2#; s#/[^/]*\.java$##' \
    | sort | uniq -c | sort -rn
echo "total: $(grep -E '^\[ERROR\] /' target/compile-all.log | sort -u | wc -l) errors"
