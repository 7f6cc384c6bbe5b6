#!/usr/bin/env bash
# The Android part of the Maven build: explodes the AARs that Maven copied to target/aar, puts their
# classes on the class path (test-only AARs on the test class path), and runs Debian's aapt once to
# make R for com.welvabex and every library package, and the resource apk that Robolectric reads.
# It installs Debian's aapt and android-framework-res when they are missing.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
aars=$target/aar
gen=$target/generated-sources/r
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    sudo=; [ "$(id -u)" = 0 ] || sudo=sudo
    $sudo apt-get update -qq && $sudo apt-get install -y -qq aapt android-framework-res
fi
rm -rf "$aars/x" "$gen"
mkdir -p "$aars/x" "$gen" "$target/classes" "$target/test-classes"

res=()
packages=()
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
    [ -f "$aar" ] || continue
    dir=$aars/x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    dest=$target/classes
    case $aar in "$aars"/test/*) dest=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
    [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ] || continue
    # aapt 1 does not read aapt2's short form of id items.
    find "$dir/res" -path '*/values*' -name '*.xml' \
        -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is kept in the sources with its own pinned ids.
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        packages+=("$package")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
