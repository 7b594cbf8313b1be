#!/usr/bin/env bash
# Builds the stand-in native-lib (see facedetector.c) for this machine: bash build.sh OUTDIR
set -euo pipefail
out="${1:?usage: build.sh OUTDIR}"
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
mkdir -p "$out"
gcc -O2 -Wall -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libnative-lib.so" "$(dirname "$0")/facedetector.c"
