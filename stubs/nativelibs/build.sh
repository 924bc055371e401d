#!/usr/bin/env bash
# Builds the stand-ins for the app's native libraries from nativelibs/elveren/elveren_jni.c:
# libelveren-jni.so and libsqlcipher.so, and from nativelibs/fresco/memchunk_jni.c the image
# pipeline's libimagepipeline.so, into the folder given (the tests' java.library.path).
# Usage: build.sh <out-dir> <java-home>
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="$1"
jdk="$2"
mkdir -p "$out"
flags=(-shared -fPIC -O2 -pthread -I"$jdk/include" -I"$jdk/include/linux")
cc "${flags[@]}" -DBIND_SESSION -o "$out/libelveren-jni.so" "$here/elveren/elveren_jni.c"
cc "${flags[@]}" -o "$out/libsqlcipher.so" "$here/elveren/elveren_jni.c"
cc "${flags[@]}" -o "$out/libimagepipeline.so" "$here/fresco/memchunk_jni.c"
