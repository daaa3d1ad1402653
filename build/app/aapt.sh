#!/usr/bin/env bash
# Links src/main/res with every library's res/ through Debian's aapt: R for the app and each library
# package, the resource package Robolectric reads, and the test config that points Robolectric at them.
set -euo pipefail
root=$1 libs=$2 target=$3
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/generated-test-config/com/android/tools"
args=() pkgs=()
for dir in "$libs"/aar/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/generated-test-config/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.app.abhibus
CONF
