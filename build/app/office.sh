#!/usr/bin/env bash
# Assembles the document viewer's bundle, assets/office.zip (office/DocumentViewer unzips it), from
# the pages in src/main/office and the served npm packages that they load, into <out>/assets, which
# resources.sh hands aapt beside src/main/assets; nothing to do when the zip is newer than its parts.
# usage: office.sh <top> <out>
set -euo pipefail
top=$1 out=$2
pages=$top/src/main/office zip=$out/assets/office.zip
[ -f "$zip" ] && [ -z "$(find "$pages" "$0" -newer "$zip")" ] && exit 0
work=$out/office
rm -rf "$work" "$zip"; mkdir -p "$work/npm" "$out/assets"
cp -r "$pages" "$work/zip"
# package, the file it serves, where the pages read it
while read -r pkg file dest; do
  tgz=$(cd "$work/npm" && npm pack -q --prefer-offline "$pkg" | tail -1)
  tar xzf "$work/npm/$tgz" -C "$work/npm" "package/$file"
  mv "$work/npm/package/$file" "$work/zip/$dest"
done <<'LIST'
jquery@1.11.3 dist/jquery.min.js jquery-1.11.3.min.js
jszip@3.10.1 dist/jszip.min.js docx/jszip.min.js
docx-preview@0.4.1 dist/docx-preview.min.js docx/docx-preview.min.js
pptx-viewer@0.2.2 dist/pptx-viewer.umd.js pptx/pptx-viewer.umd.js
highcharts@12.4.0 highcharts.js excel/highcharts.js
LIST
cd "$work/zip" && python3 -m zipfile -c "$zip" *
