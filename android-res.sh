#!/usr/bin/env bash
# Lays out the sources to compile (src/main/java less the files in excluded.txt), unpacks the AAR
# libraries onto the class path and compiles the resources with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target; fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/src-main; mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
cp -rs "$PWD/src/main/java" $t/src-main
grep -v '^\s*\(#\|$\)' excluded.txt | while read -r f; do rm -rf "$t/src-main/$f"; done
res=(-S src/main/res); pkgs=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf ../$(basename "$aar"))
    [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../aar/$(basename "$d")/classes.jar")
    # aapt 1 knows <item type="id">, not the newer <id> tag, the API 29 framework has no android:lStar,
    # and aapt 1 refuses a format on a framework attribute that a styleable names again
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"/d' -e 's/ android:lStar="[^"]*"//g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $t/aar-test/*.aar; do (cd $t/test-classes && unzip -p "../aar-test/$(basename "$aar")" classes.jar > ../c.jar && jar xf ../c.jar); done
extra=$(IFS=:; echo "com.ixvonex.mohe_cloud_game:${pkgs[*]}")
# the API 29 framework has no foregroundServiceType "shortService"; aapt reads the manifest only for R,
# and Robolectric reads src/main/AndroidManifest.xml itself
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > $t/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id -J $t/generated-sources/r -M $t/AndroidManifest.xml "${res[@]}" -I $fw --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zalvedor.gameforum
P
