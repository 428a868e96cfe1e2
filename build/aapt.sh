#!/usr/bin/env bash
# Unpacks the aar dependencies, puts their classes on the build classpath and runs Debian's aapt once
# over the app's and the libraries' resources: R.java for every package, and target/resources.ap_,
# which Robolectric reads through test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
resargs=()
pkgs=()
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$t/aar-x/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads <id name="x"/> only as <item type="id" name="x"/>
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # core 1.7's ColorStateListItem names android:lStar (API 31), which the API 29 framework lacks;
    # a local attr named android_lStar keeps the R field core's classes read
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    resargs+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I "$fw" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ixvadex.alarm.clock.neon
EOF
# copy-dependencies fills target/aar afresh at the next build, so an aar whose version changed
# since leaves no stale copy behind
rm -rf "$t/aar"
