#!/usr/bin/env bash
# Resources: aapt (Debian) turns src/main/res, the AARs' res/, src/main/assets and the manifest into the R
# classes (target/generated-sources/r) and the resource APK that Robolectric loads (target/resources.ap_).
# Called by pom.xml in phase generate-sources: $1 target/, $2 framework-res.apk, $3 the project's own extra
# R packages. Every AAR's package gets an R too, since its classes read their own R. The android.support
# AARs are the same libraries as their androidx twins under older names, with the same resource names in
# incompatible formats, so only the androidx res/ goes in and the support packages' R come from it.
# androidx browser, cardview and coordinatorlayout keep the first commit's R classes.
set -euo pipefail
target=$1
args=(-S src/main/res)
packages=$3
for aar in "$target"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  pkg=$(grep -o 'package="[^"]*"' "$target/aar-unpacked/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$pkg" in
    androidx.browser|androidx.cardview|androidx.coordinatorlayout) ;;
    *) packages="$packages:$pkg" ;;
  esac
  case "$pkg" in android.support.*|android.arch.*) continue ;; esac
  [ -d "$target/aar-res/$name" ] && args+=(-S "$target/aar-res/$name")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" "${args[@]}" -A src/main/assets \
  -M src/main/AndroidManifest.xml -I "$2" -F "$target/resources.ap_" --extra-packages "$packages"
