#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). From the AARs that maven-dependency-plugin copied
# to target/aars it:
#  1. unpacks each AAR and its classes.jar into target/classes (androidx.test's into
#     target/test-classes), so that javac and the tests see the library classes;
#  2. runs Debian's aapt over the app's resources and every AAR's, generating R for the app and
#     for each package listed in scripts/r-packages.txt or named by an AAR's R.txt, and packing
#     target/resources.ap_;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where the merged
#     manifest and the binary resources are.
set -euo pipefail
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
TARGET="$ROOT/target"
MANIFEST="$ROOT/src/main/AndroidManifest.xml"
AARS="$TARGET/aars"
UNPACKED="$TARGET/aars-unpacked"

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$UNPACKED"
res_args=()
packages=()
for aar in "$AARS"/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$UNPACKED/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && unzip -qo "$aar")
        touch "$dir/.done"
    fi
    case "$name" in
        # androidx.test AARs that Robolectric brings: classes for the tests, no resources.
        monitor-*|espresso-*) (cd "$TARGET/test-classes" && unzip -qo "$dir/classes.jar"); continue ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$TARGET/classes" && unzip -qo "$dir/classes.jar")
    fi
    [ -d "$dir/res" ] || continue
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

while read -r pkg; do
    [ -n "$pkg" ] && [ "${pkg:0:1}" != "#" ] && packages+=("$pkg")
done < "$ROOT/scripts/r-packages.txt"

extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
mkdir -p "$TARGET/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$MANIFEST" -S "$ROOT/src/main/res" "${res_args[@]}" \
    -I "$FRAMEWORK_RES" \
    -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_" \
    --extra-packages "$extra"

app_pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)"
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$app_pkg
EOF
