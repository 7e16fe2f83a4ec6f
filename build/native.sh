#!/usr/bin/env bash
# Native libraries: each folder src/main/c/<libname>/ holds the C sources (*.c, and headers) of one JNI library,
# compiled with the machine's gcc into target/native/lib<libname>.so. An optional file src/main/c/<libname>/LDLIBS
# lists extra linker arguments (e.g. -lm). Tests and the start put target/native on java.library.path.
# Called by pom.xml in phase compile: $1 target/, $2 the java.home Maven runs on (for the JNI headers).
# A library is rebuilt only when one of its sources is newer than it.
set -euo pipefail
target=$1
src=src/main/c
[ -d "$src" ] || exit 0

jni_home() { # a JDK folder holding include/jni.h
  local h
  for h in "${1:-}" "${JAVA_HOME:-}" "$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')"; do
    [ -n "$h" ] || continue
    [ -f "$h/include/jni.h" ] && { echo "$h"; return; }
    [ -f "$h/../include/jni.h" ] && { (cd "$h/.." && pwd); return; } # a JRE inside a JDK
  done
  echo "native.sh: no JNI headers (include/jni.h) under java.home or JAVA_HOME; install the JDK (openjdk-17-jdk-headless)" >&2
  exit 1
}

out="$target/native"
mkdir -p "$out"
home=
for dir in "$src"/*/; do
  name=$(basename "$dir")
  sources=("$dir"*.c)
  [ -e "${sources[0]}" ] || continue
  lib="$out/lib$name.so"
  if [ -f "$lib" ] && [ -z "$(find "$dir" -newer "$lib" -type f)" ]; then
    continue
  fi
  [ -n "$home" ] || home=$(jni_home "${2:-}")
  libs=()
  [ -f "$dir/LDLIBS" ] && read -r -a libs < "$dir/LDLIBS"
  echo "native.sh: building lib$name.so"
  gcc -shared -fPIC -O2 -Wall -std=gnu11 -I"$home/include" -I"$home/include/linux" -I"$dir" \
    -o "$lib" "${sources[@]}" "${libs[@]}"
done
