#!/bin/bash
# Builds the Exchange client with its HttpClient 4 relocated (ews/pom.xml says why) and lays its
# classes into the app's classes folder before compiling; nothing to do when they are there.
# usage: ews.sh <work dir> <classes dir> offline=<true|false> <mvn> <jar>
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$1 classes=$2 offline=$3 mvn=$4 jar=$5
[ -f "$classes/microsoft/exchange/webservices/shaded/org/apache/commons/codec/binary/Base64.class" ] && exit 0
flag=
[ "$offline" = offline=true ] && flag=-o
"$mvn" -q -B $flag -f "$here/ews/pom.xml" package -Dews.out="$out"
mkdir -p "$classes"
cd "$classes" && "$jar" xf "$out/ews-relocated.jar"
