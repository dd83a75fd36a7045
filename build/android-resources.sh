#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied into target/ (AARs and the viewpagerindicator apklib), puts
# their classes on the class path and makes R with Debian's aapt from the app's and the libraries' resources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/generated-sources/apklib"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-sources/apklib"
res=()
pkgs=()
unpack() {  # unpack AAR $1 and its classes into folder $2
    local d="$t/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do  # exit 11: a jar with nothing but META-INF
        [ ! -f "$j" ] || unzip -qqo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]
    done
}
for f in "$t"/android-libs/*.aar; do
    unpack "$f" "$t/classes"
    d="$t/aar/$(basename "$f" .aar)"
    case "$(basename "$f")" in com.google.android.gms.*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
for f in "$t"/android-test-libs/*.aar; do
    [ -f "$t/android-libs/$(basename "$f")" ] || unpack "$f" "$t/test-classes"
done
# viewpagerindicator: its sources, less the classes that do not compile against android-all, and its res
v="$t/aar/viewpagerindicator"
unzip -qo "$t"/android-libs/com.viewpagerindicator.library.apklib -d "$v"
cp -r "$v/src/." "$t/generated-sources/apklib/"
rm -f "$t"/generated-sources/apklib/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
res+=(-S "$v/res")
pkgs+=(com.viewpagerindicator)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
