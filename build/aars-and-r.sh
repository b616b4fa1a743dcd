#!/usr/bin/env bash
# Run by Maven in target/ at generate-sources: gives each AAR its own folder, puts its classes on
# the class path (compile AARs into classes, test-only ones into test-classes) and has Debian's
# aapt make R for the app and for the library packages whose classes use R.
set -e
framework_res=$1
unpack() {
    d=aar/$(basename "$1" .aar)
    mkdir -p "$d" "$2"
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2"; fi
    done
}
for f in aars/*.aar; do unpack "$f" classes; done
for f in test-aars/*.aar; do [ -e "aars/$(basename "$f")" ] || unpack "$f" test-classes; done
res=()
for d in aar/*/res; do res+=(-S "$d"); done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -I "$framework_res" -A ../src/main/assets -F resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.compat:uk.co.chrisjenx.calligraphy \
    -S ../src/main/res "${res[@]}"
