#!/usr/bin/env bash
# Build step run by the pom: puts each unpacked AAR's classes on the class path, then Debian's aapt
# makes R (for the app and each AAR with resources) and the resource package that Robolectric loads.
set -e
T=${1:-target}
GEN=$T/generated-sources/r
mkdir -p "$GEN" "$T/classes" "$T/test-config/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aars/*.aar; do
    d="${a%.aar}"
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$GEN" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talmevan.taoyoutong
PROPS
