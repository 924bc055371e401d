#!/usr/bin/env bash
# Unzips each AAR that copy-dependencies fetched: its classes.jar into this module's classes,
# its res and manifest under aars/<name>/ for the app's aapt step (build/app/resources.sh).
set -euo pipefail
out=$1
rm -rf "$out/aars"; mkdir -p "$out/aars" "$out/classes"
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aars/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  # this aapt knows no <id name=.../> in values
  if [ -d "$dir/res" ]; then
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  fi
done
