#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack every AAR, put its classes beside the compiled ones,
# run Debian's aapt once over the app's and the AARs' resources (R.java for each package and the
# resource table), and tell Robolectric where the manifest, resources and assets are.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
res=() pkgs=()
unpack() { # $1: the AARs that Maven copied, $2: where their classes go
    mkdir -p "$2"
    for a in "$1"/*.aar; do
        d=${a%.aar}
        rm -rf "$d" && unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack "$out/aar" "$out/classes"
[ -d "$out/aar-test" ] && unpack "$out/aar-test" "$out/aar-test-classes"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=cn.melvirio.smartswitch
PROPS
