#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied: their classes go into the class output
# folder (on every class path), and Debian's aapt makes R for the app and for each library with
# resources, from src/main/res and the libraries' res folders.
# Usage: aars.sh AAR_DIR CLASSES_DIR R_SOURCES_DIR RESOURCES_AP
set -e
aar=$1 classes=$2 gen=$3 apk=$4
mkdir -p "$classes" "$gen"
res=() pkgs=()
for f in "$aar"/*.aar "$aar"/test/*.aar; do
  d="${f%.aar}"
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  [[ $f == "$aar"/test/* ]] && continue
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/MANIFEST.MF'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt: its framework-res (API 29) has no android:lStar, and it reads ids only
    # in the <item type="id"> form.
    [ -f "$d/res/values/values.xml" ] && sed -i -e '/<attr name="android:lStar"\/>/d' \
      -e 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' "$d/res/values/values.xml"
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$apk"
