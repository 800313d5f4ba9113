#!/usr/bin/env bash
# Unpacks the support AARs (classes into target/classes, res kept aside) and runs aapt once over
# the app's and the AARs' resources: R.java for all packages and target/resources.ap_ for Robolectric.
set -euo pipefail
framework="$1"
t="${2:-target}"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-x"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$extra" -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The app ships its own com.mobile.jingkaikitchen.Manifest (the same permission constant), so
# aapt's copy would be a duplicate class.
rm -f "$t/generated-sources/r/com/mobile/jingkaikitchen/Manifest.java"
