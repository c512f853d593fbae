#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before compiling: unpacks the AAR dependencies
# (their classes into target/classes), and runs aapt over the app's and the libraries' resources
# to make R and the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target

X="$T/aar-x"
rm -rf "$X"
mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/tmp"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
    d="$X/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt (API 29) reads <id name="x"/> only as an item, and no format on android: attrs.
        find "$d/res" -path '*values*' -name '*.xml' -exec perl -0pi -e \
            's/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

# framework-res.apk predates android:attr/lStar (API 31), which androidx.core uses.
L="$T/lstar"
mkdir -p "$L/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$L/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$L/res/values/attrs.xml"
aapt package -f -x -M "$L/AndroidManifest.xml" -S "$L/res" -I /usr/share/android-framework-res/framework-res.apk -F "$L/lstar.apk" 2>&1 | { grep -v '^ResourceType W' || true; }

extra=$(IFS=:; echo "${pkgs[*]}")
{ aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -I "$L/lstar.apk" \
    -J "$T/generated-sources/r" --custom-package com.cq.battery.speedcharging \
    --extra-packages "$extra:com.umeng.umzid" -F "$T/resources.ap_"; } 2>&1 | { grep -v '^ResourceType W' || true; }

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cq.battery.speedcharging
CONF
