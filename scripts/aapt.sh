#!/usr/bin/env bash
# Makes R for the app (and the parent center's package) with Debian's aapt, and puts the classes of
# the AARs that Maven resolved on the class paths: compile-scope ones into target/classes, test-scope
# ones into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
res_dirs=()
packages=com.jalnoren.plugin.parentcenter
for scope in compile test; do
  [ -d "$out/aar/$scope" ] || continue
  dest=$out/classes
  [ "$scope" = test ] && dest=$out/test-classes
  mkdir -p "$dest"
  for aar in "$out/aar/$scope"/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    if [ "$scope" = compile ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_dirs+=(-S "$dir/res")
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.apk" --extra-packages "$packages"
