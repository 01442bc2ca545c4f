#!/usr/bin/env bash
# Resources and AAR classes for the Maven build (run by exec-maven-plugin at generate-sources).
# target/aar-files/main/*.aar and target/aar-files/test/*.aar are copied there by maven-dependency-plugin;
# they are unpacked into target/aars/<artifact>/ (test-only ones into target/aars-test/<artifact>/).
# - each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes (test-only AARs: target/test-classes)
# - aapt2 compiles src/main/res and each AAR's res/, links them into target/arcg.ap_ and R sources
#   in target/generated-sources/r (app package + every AAR's package)
# - target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are
set -euo pipefail
cd "$(dirname "$0")/.."
BASE="$(pwd)"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAPT2="$(command -v aapt2 || true)"
if [ -z "$AAPT2" ] || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh: aapt2 or $FRAMEWORK missing: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

mkdir -p "$T/classes" "$T/test-classes" "$T/res-compiled" "$T/generated-sources/r"

# unpack AARs
unaar() { # aar-dir dest-dir
  local f n
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    [ -d "$2/$n" ] && [ ! "$f" -nt "$2/$n" ] && continue
    rm -rf "$2/$n"; mkdir -p "$2/$n"; (cd "$2/$n" && unzip -qo "$f")
  done
}
unaar "$T/aar-files/main" "$T/aars"
unaar "$T/aar-files/test" "$T/aars-test"

# AAR classes
unjar() { # dir dest
  local d="$1" dest="$2" stamp="$1/.unjarred"
  [ -f "$stamp" ] && return 0
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$dest" && unzip -qo "$j" -x 'META-INF/*' 2>&1 | { grep -v 'caution: excluded' >&2 || true; })
  done
  touch "$stamp"
}
for d in "$T"/aars/*/; do [ -d "$d" ] && unjar "${d%/}" "$T/classes"; done
for d in "$T"/aars-test/*/; do
  [ -d "$d" ] || continue
  n=$(basename "$d")
  [ -d "$T/aars/$n" ] && continue
  unjar "${d%/}" "$T/test-classes"
done

# compile each AAR's res once
LIBS=()
PKGS=()
for d in "$T"/aars/*/; do
  d="${d%/}"; n=$(basename "$d")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    z="$T/res-compiled/lib-$n.zip"
    [ -f "$z" ] || "$AAPT2" compile --dir "$d/res" -o "$z"
    LIBS+=(-R "$z")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

# compile the app's res
APP=()
APPRES="$BASE/src/main/res"
rm -rf "$T/res-compiled/app.zip"
if [ -d "$APPRES" ] && [ -n "$(ls -A "$APPRES")" ]; then
  "$AAPT2" compile --dir "$APPRES" -o "$T/res-compiled/app.zip"
  APP=("$T/res-compiled/app.zip")
fi

link() { # manifest inputs...
  local m="$1"; shift
  rm -rf "$T/generated-sources/r.new"; mkdir -p "$T/generated-sources/r.new"
  "$AAPT2" link -I "$FRAMEWORK" --manifest "$m" "$@" "${LIBS[@]}" --auto-add-overlay \
    --extra-packages "$EXTRA" --java "$T/generated-sources/r.new" -o "$T/arcg.ap_" 2> "$T/aapt-link.log" &&
  rm -rf "$T/generated-sources/r" && mv "$T/generated-sources/r.new" "$T/generated-sources/r"
  local rc=$?; cat "$T/aapt-link.log" >&2; return $rc
}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
link "$MANIFEST" "${APP[@]}"

# Robolectric's pointer to the manifest and the resource apk
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/arcg.ap_
android_custom_package=com.cyvivia.arcg
EOF
