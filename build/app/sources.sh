#!/usr/bin/env bash
# Lays out the sources that the build compiles as links in $2: every file of src/main/java,
# less those named in build/excluded-sources.txt (mode "list"), or all of them (mode "all").
set -euo pipefail
top=$1 out=$2 mode=$3
rm -rf "$out"; mkdir -p "$out"
cd "$top/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort > "$out.all"
if [ "$mode" = all ]; then
  cp "$out.all" "$out.list"
else
  (grep -v '^\s*\(#\|$\)' "$top/build/excluded-sources.txt" || true) | sort -u | comm -23 "$out.all" - > "$out.list"
fi
sed 's#/[^/]*$##' "$out.list" | sort -u | (cd "$out" && xargs -r mkdir -p)
(cd "$out" && sed "s#.*#ln -s '$top/src/main/java/&' '&'#" "$out.list" | bash)
echo "sources.sh: $(wc -l < "$out.list") of $(wc -l < "$out.all") source files in the build"
