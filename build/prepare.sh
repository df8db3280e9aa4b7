#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar-files: their classes go to
# target/classes (androidx.test's to target/test-classes), and aapt makes R.java for the app
# and every library package from the app's, the stand-ins' and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/aapt
res=(-S src/main/res -S stubs/zoom/res)
pkgs=(us.zoom.androidlib)
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  unzip -qo "$aar" -d "$dir"
  dest=$T/classes
  case $name in androidx.test.*) dest=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/aapt/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" "${res[@]}"
