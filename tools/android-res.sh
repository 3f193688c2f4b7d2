#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies, puts their classes on the class
# path, and makes R and the resource package with aapt against the given framework-res.apk.
set -e
t=target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=""
pkgs=""
for a in "$t"/aar-files/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I "$1" -J "$t/generated-sources/r" --custom-package com.pridarel.wszw \
    --extra-packages "${pkgs#:}" -F "$t/res.ap_"
find "$t/generated-sources/r" -name Manifest.java -delete
