#!/bin/bash
# The resource step (process-sources): unpacks the AARs that Maven copied to <build dir>/aar
# (classes into classes/, res/ for aapt), runs Debian's aapt over src/main/res and the AARs' res
# to make R for every package the code imports and resources.ap_ for Robolectric.
# Usage: bash tools/resources.sh [build dir, default target]
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
MANIFEST=src/main/AndroidManifest.xml
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $MANIFEST | head -1)
# R packages that the sources import, beside the manifest's own
PACKAGES="hk.lanberel.ketradepro:hk.com.lanberel.resources:hk.com.lanberel.res:hk.com.lanberel.app:com.library.resources:com.resources.ui:com.slchart.ui:hk.com.lanberel.LanberelAuthenticator"

# R is written beside the last good one and swapped in only when aapt succeeds
rm -rf "$T/generated-sources/r.new"
mkdir -p "$T/classes" "$T/aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r.new" "$T/aar-res" "$T/no-sources"
RES_ARGS=()
for aar in "$T"/aar/*.aar; do
  dir=$T/aar-res/$(basename "$aar" .aar)
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" AndroidManifest.xml 'res/*' classes.jar 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then (cd "$T/aar-classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' >/dev/null 2>&1 || [ $? = 11 ]); fi
    touch "$dir/.done"
  fi
  PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
done
cp -r "$T/aar-classes/." "$T/classes/"
for aar in "$T"/test-aar/*.aar; do
  (cd "$T/test-classes" && unzip -q -o "$aar" classes.jar && unzip -q -o classes.jar -x 'META-INF/*' && rm classes.jar)
done

aapt package -f -m --auto-add-overlay -M $MANIFEST -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r.new" \
  --extra-packages "$PACKAGES" -F "$T/resources.ap_"

rm -rf "$T/generated-sources/r"
mv "$T/generated-sources/r.new" "$T/generated-sources/r"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/$MANIFEST" "$T/resources.ap_" "$APP_PACKAGE" > "$T/test-classes/com/android/tools/test_config.properties"
