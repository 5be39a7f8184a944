#!/usr/bin/env bash
# Puts the AARs' classes on the class path (through target/classes) and runs Debian's aapt over
# src/main/res and the AARs' res/: it writes R for com.cynolin and the AAR packages, and the
# resource package that Robolectric reads in its default (binary) resource mode.
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
mkdir -p "$target"
exec 9>"$target/.prepare.lock" && flock 9  # one run at a time
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r" "$target/no-sourcepath"

for file in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$file" .aar)
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
  fi
done

res_args=(-S src/main/res)
packages=()
for aar in "$aars"/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/*' 2>/dev/null || true
  done
  # ActionBarSherlock's attributes clash with appcompat's; only old screens use it, and they read no resource of it
  case $aar in *actionbarsherlock*) continue ;; esac
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "${aar%/}/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/aar-classes" && cp -r "$target/aar-classes/." "$target/classes/"
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework_res" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
# the tree holds com.cynolin.Manifest already
rm -f "$target/generated-sources/r/com/cynolin/Manifest.java"

base=$(pwd)
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_custom_package=com.cynolin
android_resource_apk=$base/$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
