#!/bin/sh
# Run by Maven in generate-sources: puts each AAR's classes on the class path (test-scope AARs on the
# test class path), has Debian's aapt make R for the app and every AAR package, and writes the
# config that Robolectric's binary resource mode reads.
set -e
t=target; res=""; pkgs=""
rm -rf $t/aar-x; mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for a in $t/aars/*/*.aar; do
  scope=$(basename "$(dirname "$a")"); d=$t/aar-x/$(basename "$a" .aar); out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ "$scope" != test ] && [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.mirilix.mainadmin\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
