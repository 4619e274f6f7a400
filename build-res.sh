#!/bin/bash
# Unpacks the AAR dependencies listed in target/aars.txt (written by dependency:build-classpath),
# copies their classes into target/classes, and compiles the app's and the libraries' resources
# with Debian's aapt into R.java (app package + every library package) and target/resources.ap_.
# It also copies src/main/java, less the files named in build-excluded.txt, to target/main-src.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/main-src" && cp -r src/main/java "$T/main-src"
grep -v '^\s*\(#\|$\)' build-excluded.txt | while read -r f; do rm -f "$T/main-src/$f"; done

rm -rf "$T/generated-sources/r" "$T/resources.ap_"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"

RES_ARGS=()
PKGS=()
mapfile -t AARS < <(tr ':' '\n' < "$T/aars.txt")
for f in "${AARS[@]}"; do
  [[ "$f" == *.aar ]] || continue
  d="$T/aar/$(basename "$f" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    # library code -> target/classes (on both the compile and the test classpath)
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; fi
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
    # make AGP-era value files digestible for aapt v1
    for v in "$d"/res/values*/*.xml; do
      [ -f "$v" ] || continue
      perl -0pi -e 's{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
        s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
        s{(<declare-styleable\b.*?</declare-styleable>)}{my $b=$1; my %s; $b =~ s{(\s*<attr name="([^"]+)"\s*/>)}{$s{$2}++ ? "" : $1}ge; $b}gse' "$v"
    done
    # aapt v1 rejects forward references to ids in layouts
    for v in "$d"/res/layout*/*.xml; do [ -f "$v" ] && sed -i 's/"@id\//"@+id\//g' "$v"; done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'com.xy.camera.jianshe' | paste -sd: -)
# packages whose code names R as its own (the app's R under those names)
EXTRA="$EXTRA:com.syraria.wjnxmsl:com.syraria.wjnxmsl.hncjak"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

# app res first: the first -S wins; --auto-add-overlay lets library-only resources in
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
