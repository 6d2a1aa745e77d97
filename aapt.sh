#!/bin/bash
# Android resources for a plain Maven build; exec-maven-plugin runs it in generate-sources,
# after dependency:build-classpath has listed every dependency's .aar in target/aars.txt.
#  - unzips each AAR into target/aar/<name>/ and its classes.jar into target/classes,
#  - compiles the app's res and every AAR's res in ONE aapt run (one set of ids), writing R.java
#    for the app package and, via --extra-packages, for each AAR package that has resources,
#  - writes target/app.ap_ (binary manifest, resources.arsc, res/, assets/) and points
#    Robolectric at it with target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/generated-sources/r $T/classes
args=() pkgs=()
IFS=: read -ra aars < $T/aars.txt || true   # one line, no newline at its end
for a in "${aars[@]}"; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/app.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(realpath $T)/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
