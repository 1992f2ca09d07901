#!/usr/bin/env bash
# Builds the Android side that Maven can't: unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes), compiles the app's and the libraries'
# resources with Debian's aapt (R.java with final ids, and the .ap_ that Robolectric reads).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-unpacked" "$T/aar-classes" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/aar-classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # aapt2 syntax and attributes newer than the API 29 framework, which Debian's aapt can't read
            find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e '/android:lStar/d'
        fi
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        # androidx.cardview's R is in the sources, with its own numbers
        [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
    fi
done
cp -r "$T/aar-classes/." "$T/classes/"

# assets: the committed ones, and ratp.db built from the SQL kept in src/main/sql
rm -rf "$T/assets" && mkdir -p "$T/assets" && cp -r src/main/assets/. "$T/assets/"
if ls src/main/sql/*.sql >/dev/null 2>&1; then
    cat src/main/sql/*.sql | sqlite3 -bail "$T/assets/ratp.db"
fi

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A "$T/assets" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/resources.ap_"

# core's classes read ColorStateListItem_android_lStar: alias it to the app attribute lStar,
# the same value in the same place, since the API 29 framework has no android:lStar
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 -r sed -i -E \
    's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/'

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/$T/assets
android_custom_package=net.welbevio.ratp.tourisme
EOF
