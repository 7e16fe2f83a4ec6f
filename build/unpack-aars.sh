#!/usr/bin/env bash
# Maven resolves AARs but puts none on a class path: unzip each one's classes (and bundled jars) into the
# output folders, and keep its res/ for aapt. Called by pom.xml in phase initialize with target/ as $1.
set -euo pipefail
target=$1
unpack() { # aar-folder classes-folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    work="$target/aar-unpacked/$name"
    rm -rf "$work"; mkdir -p "$work"
    unzip -q -o "$aar" -d "$work"
    for jar in "$work"/classes.jar "$work"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
      mkdir -p "$target/aar-res"; rm -rf "$target/aar-res/$name"; mv "$work/res" "$target/aar-res/$name"
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"
