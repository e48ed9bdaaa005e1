#!/bin/sh
# Called by exec-maven-plugin after dependency:copy-dependencies put every AAR in target/aars/.
# 1. unzips each AAR and copies its classes.jar (+ libs/*.jar) into target/classes, so javac, kotlinc
#    and surefire see them (Maven itself only puts the .aar zip on the classpath, which is useless);
# 2. runs aapt over src/main/res + every AAR's res/ -> R.java for the app package and every library
#    package whose classes use it (target/generated-sources/r) + target/resources.ap_ for Robolectric's binary resources.
# Usage: build-res.sh <basedir> <build dir> <app package> [extra R packages, colon-separated]
set -eu
BASE=$1; T=$2; PKG=$3; EXTRA=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/generated-sources/r"
RES=""
for a in "$T"/aars/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    # aapt 1 predates two things newer AARs use in values XML: the <id name=".."/> shorthand and
    # re-declaring a framework attr with a format inside declare-styleable (constraintlayout 2.x)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
      -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' {} +
    # aapt 1 rejects forward references to ids declared later in the same layout (material 1.4.0)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    RES="$RES -S $d/res"
  fi
done
# R classes only for the library packages whose classes use their R (the full set is ~200 MB of R.java)
USED=$(grep -rhoaE '[a-z][a-z0-9_]*(/[a-z][a-zA-Z0-9_]*)+/R\$[a-z]+' --include='*.class' "$T/classes" | sed 's|/R\$.*||' | tr / . | sort -u)
EXTRA=$(printf '%s\n' $(echo "$EXTRA" | tr ':' ' ') $USED | grep -v "^$PKG\$" | sort -u | paste -sd: -)
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $RES \
  -I "$FRAMEWORK" --custom-package "$PKG" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
