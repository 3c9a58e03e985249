#!/usr/bin/env bash
# Fills FOLDER for the stand-in update server (stubs/server): the stand-in launcher and updater jars,
# a real Java runtime made with jlink and packed as runtime-<os>-<arch>.tar.gz (kept once built), and
# a copy of target/bootstrap.jar when it is built, with one entry added when "changed" is given.
# Usage: bash stubs/serve.sh FOLDER [changed]
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
folder=$1
mkdir -p "$folder"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT

for name in launcher updater; do
    javac -d "$work/$name" "$stubs/$name/"*.java
    jar --create --date=2026-01-01T00:00:00Z --file "$folder/$name.jar" --main-class "${name^}" -C "$work/$name" .
done

os=$(uname -s | tr '[:upper:]' '[:lower:]')
[ "$os" = darwin ] && os=macos
arch=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *os.arch = //p')
runtime=runtime-$os-$arch
if [ ! -f "$folder/$runtime.tar.gz" ]; then
    jlink --add-modules java.base --strip-debug --no-man-pages --no-header-files --compress=2 --output "$work/$runtime"
    tar -czf "$folder/$runtime.tar.gz" -C "$work" "$runtime"
fi

if [ -f "$stubs/../target/bootstrap.jar" ]; then
    cp "$stubs/../target/bootstrap.jar" "$folder/bootstrap.jar"
    if [ "${2:-}" = changed ]; then
        echo changed > "$work/changed.txt"
        jar --update --file "$folder/bootstrap.jar" -C "$work" changed.txt
    fi
fi
