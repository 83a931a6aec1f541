#!/bin/bash
# Unpacks the aar libraries into target/classes and compiles the app's and the libraries' resources with aapt:
# R classes (package fr.brarator.refacto) and the resource package, with the assets, that Robolectric loads.
set -e
cd "$(dirname "$0")"
out=target/generated-sources/r
for f in target/aar-files/*.aar; do d=target/aars/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"; [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x "META-INF/*"; done
mkdir -p $out target/res target/test-classes/com/android/tools
args=(); pkgs=()
for d in target/aars/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $out -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets --custom-package fr.brarator.refacto \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/res/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=fr.brarator.refacto\n' \
  "$PWD/target/res/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > target/test-classes/com/android/tools/test_config.properties
