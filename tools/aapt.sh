#!/usr/bin/env bash
# Builds the Android side of the app with Debian's aapt, called by Maven (generate-sources):
# unpacks the AARs that Maven copied to target/aar (their classes onto target/classes, their
# res/ to aapt), generates R for com.solreza.OTD and the libraries, links the resource apk under
# the given application id, and tells Robolectric where the apk and the manifest are.
# Usage: tools/aapt.sh <target dir> <application id>
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
app_id=$2
framework=/usr/share/android-framework-res/framework-res.apk

res=(-S src/main/res)
packages=()
mkdir -p "$target/classes"
for aar in "$target"/aar/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  (cd "$target/classes" && jar xf "$dir/classes.jar")
  rm -rf "$target/classes/META-INF"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  --rename-manifest-package "$app_id" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/otd.apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/otd.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solreza.OTD
EOF
