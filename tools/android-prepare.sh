#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources); all inputs come as
# environment variables set in pom.xml.
#  1. unpacks every AAR that maven-dependency-plugin copied to $AAR_FILES,
#  2. extracts each AAR's classes.jar (and libs/*.jar) into $CLASSES_DIR so javac and
#     surefire see the classes,
#  3. runs aapt2 over the app's res + every AAR's res + the app's assets, producing
#       $OUT_DIR/resources.ap_   (binary resources, manifest, assets; read by Robolectric)
#       $R_SOURCES/**/R.java      (app R with constant ids + one R per library package)
#  4. writes $R_SOURCES/<app package>/BuildConfig.java
set -euo pipefail

: "${AAR_FILES:?}" "${CLASSES_DIR:?}" "${R_SOURCES:?}" "${OUT_DIR:?}" "${SRC_MAIN:?}"
AAPT2=${AAPT2:-aapt2}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar

# extract ZIP $1 into directory $2: unzip when installed (fast), else the JDK's jar tool
if command -v unzip >/dev/null 2>&1; then
  extract() { unzip -qo "$1" -d "$2"; }
else
  extract() { (cd "$2" && "$JAR" xf "$1"); }
fi

if ! command -v "$AAPT2" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prepare: needs '$AAPT2' and $FRAMEWORK_RES -" \
       "run: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

AARS=$OUT_DIR/aars
COMPILED=$OUT_DIR/compiled
# target/classes is rebuilt from scratch: it receives the AAR classes below, and javac
# recompiles everything anyway because the R sources are regenerated each build.
rm -rf "$OUT_DIR" "$R_SOURCES" "$CLASSES_DIR"
mkdir -p "$AARS" "$COMPILED" "$R_SOURCES" "$CLASSES_DIR"

overlays=()
packages=()
shopt -s nullglob
for aar in "$AAR_FILES"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$AARS/$name
  mkdir -p "$dir"
  extract "$aar" "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$CLASSES_DIR"
  done
  # every library gets an R class (its code reads <its.package>.R.id.x etc.)
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -n 1)" ]; then
    "$AAPT2" compile --dir "$dir/res" -o "$COMPILED/$name.zip"
    overlays+=(-R "$COMPILED/$name.zip")
  fi
done
# jars inside the AARs bring their own manifests; don't leave one in target/classes
rm -f "$CLASSES_DIR/META-INF/MANIFEST.MF"

app_res=()
if [ -d "$SRC_MAIN/res" ]; then
  "$AAPT2" compile --dir "$SRC_MAIN/res" -o "$COMPILED/app.zip"
  app_res=(-R "$COMPILED/app.zip")
fi

asset_args=()
[ -d "$SRC_MAIN/assets" ] && asset_args=(-A "$SRC_MAIN/assets")
extra=$(IFS=:; echo "${packages[*]}")

# Overlays (-R) are applied in order, later wins: libraries first, the app last.
# --auto-add-overlay lets overlays add resources; ids in the generated R classes are
# final (constant) ints; --extra-packages writes the same R for each library package.
"$AAPT2" link \
  -I "$FRAMEWORK_RES" \
  --manifest "$SRC_MAIN/AndroidManifest.xml" \
  --auto-add-overlay "${overlays[@]}" "${app_res[@]}" \
  "${asset_args[@]}" \
  --java "$R_SOURCES" ${extra:+--extra-packages "$extra"} \
  -o "$OUT_DIR/resources.ap_"

# BuildConfig, as an Android build writes it for the app's package (the code reads APPLICATION_ID).
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC_MAIN/AndroidManifest.xml" | head -n 1)
mkdir -p "$R_SOURCES/${app_pkg//.//}"
cat > "$R_SOURCES/${app_pkg//.//}/BuildConfig.java" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final String APPLICATION_ID = "$app_pkg";
}
JAVA
