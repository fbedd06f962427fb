#!/usr/bin/env bash
# Makes the AARs Maven resolved usable by javac, aapt and Robolectric.
#   $1 = project basedir, $2 = build directory (target)
# Reads  target/aars.txt, target/test-aars.txt  (dependency:build-classpath output, ':'-separated .aar paths)
# Writes target/aar/NNN-<name>/        every compile/runtime AAR unpacked, NNN = Maven resolution order
#        target/classes/               contents of each AAR's classes.jar and libs/*.jar
#        target/test-aar/, target/test-classes/   the same for test-scope AARs (androidx.test:monitor, ...)
#        target/generated-sources/r/   R.java for the app package and for every AAR's manifest package
#        target/resources.ap_          aapt-packaged resources (binary manifest + resources.arsc + res/)
set -euo pipefail
BASE=$1
T=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "aars.sh: '$tool' not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "aars.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Up to date? (dependency:build-classpath leaves aars.txt untouched when the AAR set is unchanged)
STAMP=$T/aars.stamp
inputs=("$BASE/src/main/res" "$MANIFEST" "$T/aars.txt" "$T/test-aars.txt" "${BASH_SOURCE[0]}")
[ -d "$BASE/src/main/assets" ] && inputs+=("$BASE/src/main/assets")
if [ -f "$STAMP" ] && [ -f "$T/resources.ap_" ] && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "aars.sh: AARs, R.java and resources.ap_ are up to date"
  exit 0
fi

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

unpack() { # $1 list file, $2 unpack dir, $3 classes dir
  local list=$1 out=$2 classes=$3 i=0 aar d jar
  local -a aars=()
  rm -rf "$out"
  mkdir -p "$out" "$classes"
  [ -s "$list" ] && IFS=: read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    d=$(printf '%s/%03d-%s' "$out" "$i" "$(basename "$aar" .aar)")
    unzip -q -o "$aar" -d "$d"
    rm -rf "$d/jni"                       # Android-ABI .so files: useless on the JVM
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  done
  echo "aars.sh: unpacked $i AAR(s) into ${out#$BASE/}, classes into ${classes#$BASE/}"
}

unpack "$T/aars.txt" "$T/aar" "$T/classes"
unpack "$T/test-aars.txt" "$T/test-aar" "$T/test-classes"

# aapt: the app's res/ first, then every AAR's res/ in Maven resolution order (dependents before their
# dependencies); with several -S the first match wins and --auto-add-overlay adds the rest.
APP_PACKAGE=$(manifest_package "$MANIFEST")
res_args=(-S "$BASE/src/main/res")
declare -A seen=(["$APP_PACKAGE"]=1)
extra=()
for d in "$T"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res_args+=(-S "$d/res")
  fi
  pkg=$(manifest_package "$d/AndroidManifest.xml")
  if [ -n "$pkg" ] && [ -z "${seen[$pkg]:-}" ]; then
    seen[$pkg]=1
    extra+=("$pkg")
  fi
done

GEN=$T/generated-sources/r
rm -rf "$GEN" "$T/resources.ap_"
mkdir -p "$GEN"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
cmd=(aapt package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  "${res_args[@]}"
  "${assets[@]}"
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
  -J "$GEN"
  -F "$T/resources.ap_")
echo "aars.sh: ${cmd[*]}"
"${cmd[@]}"
touch "$STAMP"
