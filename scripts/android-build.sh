#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aar, links the app's resources with theirs in one aapt call (R.java and target/app.ap_),
# and makes the translation stand-in's certificate and the test JVM's hosts file.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aar-x"
res=() packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$t/aar-x/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  out="$t/classes"; case "$name" in androidx.test.monitor*) out="$t/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/app.ap_"

# The translation stand-in (stubs/translate-server) serves translate.google.com on this machine.
[ -f "$t/translate.p12" ] || keytool -genkeypair -alias translate -keyalg RSA -validity 3650 \
  -dname CN=translate.google.com -ext SAN=dns:translate.google.com -storetype PKCS12 \
  -keystore "$t/translate.p12" -storepass changeit -keypass changeit
printf '127.0.0.1 localhost\n127.0.0.1 translate.google.com\n' > "$t/hosts"
