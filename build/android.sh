#!/usr/bin/env bash
# Called by Maven in generate-sources, with the build directory (target/) as its argument.
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class path), compiles
# their resources and the app's with Debian's aapt2, links them against Debian's framework-res.apk
# into target/resources.ap_ and writes the R classes to target/generated-sources/r.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
app=com.ellenia.collegemaniaaa
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aar
unpacked=$target/aar-unpacked
flat=$target/res-flat
mkdir -p "$unpacked" "$flat" "$target/classes" "$target/test-classes" "$target/assets" "$target/generated-sources/r"

packages=()
links=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        dest=$target/classes
        case $name in androidx.test*) dest=$target/test-classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
        fi
    fi
    [ -f "$flat/$name.zip" ] && links+=(-R "$flat/$name.zip")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$package" != androidx.cardview ] && packages+=("$package")
done

aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"

# The committed androidx/cardview/R.java keeps its numbers: pin them in the linked table.
awk -v app="$app" '
    /public static final class/ { type = $5 }
    type ~ /^(attr|color|dimen|style)$/ && /public static final int / {
        name = $5; value = $7; sub(/;/, "", value)
        if (type == "style") gsub(/_/, ".", name)
        printf "%s:%s/%s = 0x%08x\n", app, type, name, value
    }' "$base/src/main/java/androidx/cardview/R.java" > "$target/stable-ids.txt"

aapt2 link -o "$target/resources.ap_" -I "$framework" \
    --manifest "$base/src/main/AndroidManifest.xml" \
    --min-sdk-version 21 --target-sdk-version 34 --auto-add-overlay \
    "${links[@]}" -R "$flat/app.zip" \
    --stable-ids "$target/stable-ids.txt" \
    --java "$target/generated-sources/r" --custom-package "$app" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
