#!/usr/bin/env bash
# 构建的 Android 部分（由 pom.xml 在 generate-sources 阶段调用）：
# 解包 AAR 与 apklib，把其中的 jar 放进类路径目录，用 Debian 的 aapt 生成 R 与资源包，写 Robolectric 的配置。
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar $T/apklib

unpack_aar() { # $1 = aar 文件, $2 = 解包目录, $3 = 放类的目录
  local dir=$2
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$3" || [ $? -eq 11 ]; fi  # 11：jar 里只有 META-INF
    done
  fi
}

for aar in $T/libs/main/*.aar; do unpack_aar "$aar" "$T/aar/$(basename "$aar" .aar)" $T/classes; done
for aar in $T/libs/test/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -f "$T/libs/main/$name.aar" ]; then unpack_aar "$aar" "$T/aar-test/$name" $T/test-classes; fi
done

# apklib：源码参与编译（不含它自带的 support-v4 jar）；IcsLinearLayout 的私有方法与 SDK 35 的 LinearLayout 冲突，放宽为 public
for lib in $T/libs/main/*.apklib; do
  dir=$T/apklib/$(basename "$lib" .apklib | sed 's/^com\.//; s/\.library$//')
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$lib" -d "$dir" && rm -rf "$dir/libs"
    sed -i 's/private boolean hasDividerBeforeChildAt/public boolean hasDividerBeforeChildAt/' \
      $(grep -rl hasDividerBeforeChildAt "$dir/src")
  fi
done

res_args=(-S src/main/res)
pkgs=()
for d in $T/aar/* $T/apklib/*; do
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/rushschool.ap_ --extra-packages "$extra"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/rushschool.ap_
android_custom_package=com.velnoza.rushschool
CFG
