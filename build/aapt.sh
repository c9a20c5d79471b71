#!/usr/bin/env bash
# Makes R (app and every library package) and the resource APK with Debian's aapt, and puts each
# AAR's classes on the class path. Called by Maven (generate-sources) with the target directory.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
stamp=$target/aar-res/.done
mkdir -p "$target"
exec 9>"$target/.aapt.lock"
flock 9  # builds running side by side take turns here

if [ ! -f "$stamp" ] || [ "$root/pom.xml" -nt "$stamp" ]; then
    rm -rf "$target/aar-res" "$target/aar-files"
    mkdir -p "$target/aar-res" "$target/classes" "$target/test-classes"
    for file in "$target"/aars/*.aar; do
        name=$(basename "$file" .aar)
        aar=$target/aar-files/$name/
        rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
        # androidx.test:monitor is Robolectric's own need: test class path only.
        classes=$target/classes
        [ "$name" = monitor ] && classes=$target/test-classes
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$classes"
        done
        if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
            cp -r "$aar/res" "$target/aar-res/$name"
            sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1 > "$target/aar-res/$name.package"
        fi
    done
    # What aapt v1 can't take as the libraries ship it.
    find "$target/aar-res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
        -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' {} +
    find "$target/aar-res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    touch "$stamp"
fi

args=()
packages=()
for res in "$target"/aar-res/*/; do
    args+=(-S "$res")
    packages+=("$(cat "${res%/}.package")")
done
mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" -F "$target/resources.ap_" "${assets[@]}"

# Robolectric reads the manifest, resources and assets from here.
mkdir -p "$target/test-classes/com/android/tools"
{
    echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$target/resources.ap_"
    [ -d "$root/src/main/assets" ] && echo "android_merged_assets=$root/src/main/assets"
} > "$target/test-classes/com/android/tools/test_config.properties"
