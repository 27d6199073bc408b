#!/bin/bash
# The Android build steps Maven has no plugin for (pom.xml runs this in generate-sources):
# unpacks the AARs that copy-dependencies put in target/aar, puts their classes into
# target/classes, and runs Debian's aapt over the app's and the AARs' resources to make R for the
# app and each library, and the resource apk that Robolectric loads (test_config.properties).
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
seen=" "
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # unzip exits 11 on a jar that holds only META-INF
        [ -f "$jar" ] && { unzip -qo "$jar" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    # The AndroidX and support twins carry identical res trees: give each tree once.
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        sum=$(cd "$d/res" && find . -type f | sort | xargs md5sum | md5sum | cut -c1-32)
        case "$seen" in
            *" $sum "*) ;;
            *) seen="$seen$sum "; res+=(-S "$d/res") ;;
        esac
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" com.elraria.fanblowssimulator \
    > $T/test-classes/com/android/tools/test_config.properties
