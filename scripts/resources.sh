#!/usr/bin/env bash
# Turns the aar libraries that Maven copied to target/aars into classes and resources:
# each aar's classes.jar goes into target/classes, and one aapt call makes R for the app and
# every library plus target/resources.ap_, the resource package that Robolectric loads.
set -euo pipefail
rdir="$1"
cd "$(dirname "$0")/.."
mkdir -p target/classes "$rdir"
res_args=()
packages=()
for aar in target/aars/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F target/resources.ap_ --extra-packages "$extra"
