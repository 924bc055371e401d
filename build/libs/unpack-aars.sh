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
  # androidx.window 1.0 lacks the 1.1 embedding API the code uses: its stand-in is in stubs/
  skip=(); [[ $name == window-* ]] && skip=(-x 'androidx/window/embedding/*')
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" "${skip[@]}"
  # this aapt knows no <id name=.../> in values, nor an @id/ in a layout before its @+id/
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # nor an attr named twice in one declare-styleable, nor a format given to an android: attr
    python3 - "$dir/res/values/values.xml" <<'PY'
import re, sys, os
p = sys.argv[1]
if os.path.exists(p):
    def dedup(m):
        seen = set()
        def one(a):
            n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if n in seen:
                return ''
            seen.add(n)
            return a.group(0)
        return re.sub(r'<attr name="[^"]+"(?:\s+format="[^"]*")?\s*/>', one, m.group(0))
    s = open(p, encoding='utf-8').read()
    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
    open(p, 'w', encoding='utf-8').write(re.sub(r'<declare-styleable.*?</declare-styleable>', dedup, s, flags=re.S))
PY
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  fi
done
