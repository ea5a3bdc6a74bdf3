#!/usr/bin/env bash
# Run by Maven at generate-sources with the AARs' paths joined by ':'. Unpacks each AAR, puts its
# classes into target/classes, then has Debian's aapt make R.java (for the app and each library
# with resources) and the resource package target/app.ap_ that Robolectric loads.
set -euo pipefail
gen=target/generated-sources/r
mkdir -p target/aar target/classes "$gen"
res=() packages=()
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
  dir=target/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  [ ! -s "$dir/R.txt" ] || packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/app.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
