#!/usr/bin/env bash
# Turns the AAR dependencies and src/main/res into what javac and Robolectric need:
# the AARs' classes (into target/classes, test-only ones into target/aar-test-classes),
# R.java for the app and the library packages (aapt), and target/resources.ap_ with the assets.
# Usage: prepare-android.sh TARGET_DIR APP_PACKAGE EXTRA_R_PACKAGES FRAMEWORK_RES_APK
set -euo pipefail
target=$1; app_package=$2; extra_packages=$3; framework=$4
root=$(cd "$(dirname "$0")/.." && pwd)
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

# unzip exits 11 when a jar holds nothing but META-INF (support-v4's classes.jar is such a jar)
unjar() { unzip -qq -o "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }

unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r"

res_args=(-S "$root/src/main/res")
packages=$extra_packages
for aar in "$target"/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$unpacked/$name"
  [ -f "$unpacked/$name/classes.jar" ] && unjar "$unpacked/$name/classes.jar" "$target/classes"
  for jar in "$unpacked/$name"/libs/*.jar; do
    [ -f "$jar" ] && unjar "$jar" "$target/classes"
  done
  if [ -d "$unpacked/$name/res" ] && [ -n "$(ls -A "$unpacked/$name/res")" ]; then
    res_args+=(-S "$unpacked/$name/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/$name/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$target/aar/main/$name.aar" ] && continue
  unzip -q -o "$aar" -d "$unpacked/test-$name"
  [ -f "$unpacked/test-$name/classes.jar" ] && unjar "$unpacked/test-$name/classes.jar" "$target/aar-test-classes"
done

cp "$root/src/main/AndroidManifest.xml" "$target/AndroidManifest.xml"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "${packages#:}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
