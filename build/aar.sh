#!/usr/bin/env bash
# Does the Android build's part that Maven can't: unpacks the AARs that Maven resolved (copied to
# TARGET/aar by maven-dependency-plugin), puts their classes beside the project's, and runs
# Debian's aapt over the project's and the AARs' resources to make the R classes and the resource
# package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# unpack AAR_DIR CLASSES_DIR: every AAR in AAR_DIR into a folder of its own, its classes into
# CLASSES_DIR.
unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        local dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$2" && jar xf "$dir/classes.jar")
        fi
    done
}

unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/aar/test-classes"

res=()
packages=()
for dir in "$target"/aar/main/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenlarex.sidebar
PROPERTIES
