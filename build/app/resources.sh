#!/usr/bin/env bash
# Compiles src/main/res with the AARs' res through Debian's aapt into the resource table
# (target/resources.ap_), R.java for com.baidu.hi, each other R package the code imports and
# each AAR package, and the file through which Robolectric finds them (test_config.properties).
set -euo pipefail
top=$1 aars=$2 out=$3
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$out/robolectric-config/com/android/tools"
# R packages that the code imports beside com.baidu.hi; the seven packages whose R.java stands in
# the tree (com.baidu.meetkitlib, com.baidu.pass, com.baidu.hi.{media,multimedia,npssdkassets,
# npssdkinterface,plugin.logcenter}) are left out, and their values pinned in res/values/public.xml.
pkgs=$( (grep -v "^\s*\(#\|$\)" "$top/build/r-packages.txt" || true) | paste -sd: -)
args=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done
# the document viewer's bundle, assets/office.zip, is assembled into $out/assets (office.sh)
bash "$(dirname "$0")/office.sh" "$top" "$out"
assets=(-A "$out/assets")
[ -d "$top/src/main/assets" ] && assets+=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${args[@]}" "${assets[@]}" --extra-packages "$pkgs" -I "$fw" -F "$out/resources.ap_"
# The code reads R.ViewIds exactly as R.id: each R gets a ViewIds that holds the same ids.
python3 - "$gen" <<'PY'
import pathlib, re, sys
for f in pathlib.Path(sys.argv[1]).rglob('R.java'):
    s = f.read_text()
    m = re.search(r'\n    public static final class id \{\n.*?\n    \}\n', s, re.S)
    if m:
        i = s.rstrip().rfind('}')
        s = s[:i] + m.group(0).replace('class id {', 'class ViewIds {', 1) + s[i:]
        f.write_text(s)
PY
cat > "$out/robolectric-config/com/android/tools/test_config.properties" <<P
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.baidu.hi
P
