#!/bin/bash
# Makes R and the resource package with Debian's aapt, from the app's res and the unpacked AARs' res.
set -e
cd "$(dirname "$0")"
l=../libs/target/aars
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res -A ../src/main/assets \
  $(for d in $l/*/res; do echo -S $d; done) \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $l/*/AndroidManifest.xml | sort -u | paste -sd:) \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
