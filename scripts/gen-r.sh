#!/usr/bin/env bash
# 构建步骤：把 AAR 的 classes.jar 解到 target/classes，并用 aapt 生成 R 与 resources.ap_
# 用法: gen-r.sh <aar 解包目录> <target 目录>
set -eu
aars=$1; target=$2; base=$(cd "$(dirname "$0")/.." && pwd)
for a in "$aars"/*.aar; do
    [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"
done
if [ ! -f "$target/classes/.aars" ]; then
    mkdir -p "$target/classes"
    for j in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
        [ -f "$j" ] && (cd "$target/classes" && unzip -qo "$j")
    done
    touch "$target/classes/.aars"
fi
res=(); pkgs=()
for d in "$aars"/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
