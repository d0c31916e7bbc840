#!/usr/bin/env bash
# Build step run by exec-maven-plugin (phase generate-sources):
#  - unpacks each AAR's classes.jar into target/classes (test-only AARs into target/test-classes),
#  - unpacks the pull-to-refresh apklib's sources and res,
#  - links src/main/res with the libraries' res through aapt, which writes R into
#    target/generated-sources/r and the resource APK target/resources.ap_,
#  - writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r $T/generated-sources/pulltorefresh
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/pulltorefresh

res_args=()
packages=(com.letv.component.login com.bigkoo.pickerview)

manifest_package() {
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}

for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
    fi
done

for apklib in $T/aar/*.apklib; do
    [ -f "$apklib" ] || continue
    dir=$T/aar-x/$(basename "$apklib" .apklib)
    unzip -q -o "$apklib" -d "$dir"
    (cd "$dir/src" && find . -name '*.java' ! -path '*/extras/*' ! -name 'PullToRefreshWebView.java' \
        -exec cp --parents {} "../../../generated-sources/pulltorefresh/" \;)
    res_args+=(-S "$dir/res")
    packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
done

for aar in $T/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$aar")" ] && continue
    dir=$T/aar-x/test-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/test-classes
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
    -I $FRAMEWORK \
    --extra-packages "$extra" \
    -F $T/resources.ap_
# The login SDK keeps its own R with fixed ids (pinned in res/values/public.xml).
rm -f $T/generated-sources/r/com/letv/loginsdk/R.java

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralreren.app.bike
PROPS
