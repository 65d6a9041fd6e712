#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes.jar goes on the class path (target/classes,
# or target/test-classes for androidx.test), their res into aapt, which makes R for the app and for each
# library package, and the packaged resources (target/resources.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aapt
rm -rf "$out" && mkdir -p "$out/r" target/classes target/test-classes
res=(-S src/main/res)
packages=()
for aar in $(find target/aar -name '*.aar' | sort); do
    dir="$out/aar/${aar#target/aar/}" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case "$aar" in */androidx/test/*) classes=target/test-classes ;; *) classes=target/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$out/r" -F target/resources.ap_
javac -nowarn -d target/classes $(find "$out/r" -name R.java)
