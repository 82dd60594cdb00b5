#!/usr/bin/env bash
# Build step (generate-sources): stages the sources, unpacks the AARs that Maven
# copied into target/aars (their classes go into target/classes), links the app's and the AARs'
# resources with Debian's aapt into target/resources.ap_ and R.java, builds the native stand-in,
# and writes Robolectric's test config.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)

# Sources: src/main/java less the two R tables that the generated R replaces.
staged="$target/src"
rm -rf "$staged" && mkdir -p "$staged"
cp -a "$root/src/main/java/." "$staged/"
rm -f "$staged/com/selrinia/aprilIdiom/R\$id.java" "$staged/com/selrinia/aprilIdiom/R\$drawable.java"

# AARs: classes onto the class path, resources to aapt.
mkdir -p "$target/classes" "$target/aar"
res_dirs=(-S "$root/src/main/res")
packages=(com.selrinia.base)
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)")
  fi
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rdir="$target/generated-sources/r"
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -J "$rdir" -M "$root/src/main/AndroidManifest.xml" \
  "${res_dirs[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I "$framework" -F "$target/resources.ap_"

# Robolectric reads this to find the linked resources and the manifest.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.selrinia.aprilIdiom
PROPS

# Native stand-in: stubs/native/risk_check.c (stand-in for the device library "risk_check" that
# com.selrinia.check.RiskChecker loads) built into target/native, which surefire puts on
# java.library.path.
if [ -z "${JAVA_HOME:-}" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$target/native"
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$target/native/librisk_check.so" "$root/stubs/native/risk_check.c"

# WeChat's API host for the stand-in server (stubs/java/stubs/server/BackendServer.java): the app
# calls https://api.weixin.qq.com/ as written; the test JVM resolves that name to 127.0.0.1 through
# a hosts file (jdk.net.hosts.file, which then answers every look-up, hence localhost and this
# machine's name too) and trusts a certificate for it made here, which the stand-in server serves
# on port 443. surefire's argLine names these files.
tls="$target/wechat-tls"
mkdir -p "$tls"
printf '127.0.0.1 localhost %s\n127.0.0.1 api.weixin.qq.com\n' "$(uname -n)" > "$tls/hosts"
if [ ! -s "$tls/truststore.p12" ] || [ ! -s "$tls/server.p12" ]; then
  rm -f "$tls/server.p12" "$tls/server.crt" "$tls/truststore.p12"
  "$JAVA_HOME/bin/keytool" -genkeypair -alias api.weixin.qq.com -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=api.weixin.qq.com -ext SAN=dns:api.weixin.qq.com -storetype PKCS12 \
    -keystore "$tls/server.p12" -storepass changeit -keypass changeit
  "$JAVA_HOME/bin/keytool" -exportcert -alias api.weixin.qq.com -keystore "$tls/server.p12" \
    -storepass changeit -file "$tls/server.crt"
  "$JAVA_HOME/bin/keytool" -importcert -noprompt -alias api.weixin.qq.com -file "$tls/server.crt" \
    -storetype PKCS12 -keystore "$tls/truststore.p12" -storepass changeit
fi
