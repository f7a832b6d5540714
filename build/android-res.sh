#!/usr/bin/env bash
# Unpacks AARs (copied to target/aar-files by maven-dependency-plugin), merges their
# classes into target/classes, and compiles src/main/res + every AAR's res with aapt v1.
# Usage: android-res.sh <basedir> <buildDir> <extraPackages(colon-separated)>
set -euo pipefail
BASE="$1"; BUILD="$2"; EXTRA="${3:-}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
TOOLS="$BUILD/android-tools"
# Kotlin Android Extensions compiler plugin: Maven ships it built for kotlin-compiler-embeddable;
# kotlin-maven-plugin runs the unshaded kotlin-compiler -> relocate com.intellij back.
java -cp "$TOOLS/asm.jar:$TOOLS/asm-commons.jar" "$BASE/build/UnshadeJar.java" \
  "$TOOLS/kotlin-android-extensions.jar" "$TOOLS/kotlin-android-extensions-unshaded.jar"
AARS="$BUILD/aars"; OUT="$BUILD/android"; GEN="$BUILD/generated-sources/aapt"
rm -rf "$AARS" "$GEN" "$OUT" "$BUILD/main-src" "$BUILD/classes" "$BUILD/kotlin-classes" "$BUILD/kapt-classes"; mkdir -p "$AARS" "$GEN" "$OUT" "$BUILD/classes"
RES_ARGS=(-S "$BASE/src/main/res")
PKGS="$EXTRA"
for aar in "$BUILD"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$AARS/$name"
  unzip -q -o "$aar" -d "$dir"
  # AAR code -> target/classes (on compile AND test classpath)
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$BUILD/classes"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$BUILD/classes"; done
  if [ -d "$dir/res" ]; then
    # aapt v1 quirks in AAR values: (1) rejects <id name="x"/> -> <item type="id" name="x"/>;
    # (2) <attr format=".." name="android:foo"/> inside a styleable counts as a redefinition of
    #     the framework attr ("has already been defined", constraintlayout 2.0.4) -> drop format
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id( +)name="([^"]*)"#<item\1type="id" name="\2"#g' -e 's#</id>#</item>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # (3) aapt v1 resolves @id/x only once x is defined: layouts that refer forward get @+id/x
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    RES_ARGS+=(-S "$dir/res")
  fi
  # every AAR with resources needs its own R class (its compiled code references it)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$pkg"
  fi
done
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$PKGS" \
  -F "$OUT/resources.ap_"
# test-scope AARs (e.g. androidx.test:monitor pulled by Robolectric): classes -> target/test-classes
mkdir -p "$BUILD/test-classes"
for aar in "$BUILD"/aar-files-test/*.aar; do
  [ -f "$BUILD/aar-files/$(basename "$aar")" ] && continue
  tmp="$AARS/test-$(basename "$aar" .aar)"; unzip -q -o "$aar" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$BUILD/test-classes"
done
# the long connection's protobuf schema: Debian's protoc (3.21, matching protobuf-javalite 3.21.12)
if ls "$BASE"/src/main/proto/*.proto >/dev/null 2>&1; then
  command -v protoc >/dev/null || { echo "protoc missing: apt-get install -y protobuf-compiler" >&2; exit 1; }
  protoc -I "$BASE/src/main/proto" --java_out=lite:"$GEN" "$BASE"/src/main/proto/*.proto
fi
echo "aapt: R generated for $(find "$GEN" -name R.java | wc -l) packages"
