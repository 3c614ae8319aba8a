#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root:
#  1. puts the classes of every AndroidX AAR into target/classes and unpacks its resources;
#  2. compiles src/main/res and the manifest with Debian's aapt into target/app-res.apk and R.java files;
#  3. stages the files listed in build-files.txt into target/staged-sources, the only main source root.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/aapt $T/staged-sources stubs

# 1. AARs
pkgs=()
resdirs=()
for aar in $T/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  mkdir -p "$dir"
  unzip -qqo "$aar" -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$j" ] && unzip -qqo "$j" -d $T/classes
  done
  rm -f $T/classes/META-INF/MANIFEST.MF
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values*/*.xml 2>/dev/null || true
    resdirs+=(-S "$dir/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. Resources. android:lStar (API 31) is missing from Debian's API 29 framework-res: a second
#    include package named "android" holds it at its real id.
extra=$T/framework-extra
mkdir -p $extra/res/values
cat > $extra/AndroidManifest.xml <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > $extra/res/values/attrs.xml <<'EOF'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M $extra/AndroidManifest.xml -S $extra/res -I $FW -F $extra/framework-extra.apk 2>&1 \
  | grep -vE 'entry count inconsistent|beyond type entryCount' || true
rm -f $T/app-res.apk
extras=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${assets[@]}" \
  -I $FW -I $extra/framework-extra.apk -S src/main/res "${resdirs[@]}" \
  -J $T/generated-sources/aapt ${extras:+--extra-packages "$extras"} -F $T/app-res.apk 2>&1 \
  | grep -vE 'entry count inconsistent|beyond type entryCount' || true
[ -f $T/app-res.apk ] || { echo "aapt failed" >&2; exit 1; }

# 3. The staged source list
while read -r f; do
  f=${f%%#*}; f=$(echo "$f" | xargs)
  [ -n "$f" ] || continue
  src=src/main/java/$f
  [ -e "$src" ] || { echo "build-files.txt names a missing file: $f" >&2; exit 1; }
  mkdir -p "$T/staged-sources/$(dirname "$f")"
  ln -sfn "$PWD/$src" "$T/staged-sources/$f"
done < build-files.txt
