#!/bin/bash
# Puts the classes of every unpacked AAR on the class path (target/classes) and makes R and the
# resource package with aapt from src/main/res plus each AAR's res; writes Robolectric's test config.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/aars $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
PKGS="com.pelsaren.sfflib:com.pelsaren.myvideoplayer"
for d in $T/aars/*/; do
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unzipped" ]; then
    unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    unzip -qo "$d/classes.jar" 'META-INF/services/*' -d $T/classes 2>/dev/null || [ $? = 11 ]
    touch "$d/.unzipped"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
  --extra-packages "$PKGS" -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.pelsaren.varzesh11v2
PROPS
