#!/bin/sh -e
# Builds target/app.apk with aapt at R.java's ids and compiles src/main/java, then tests both.
R=src/main/java/ru/ixtania/mobile/cocoem5928/R.java
ids() { awk '/class/ {t = $5} / int / {sub(/.*int /, ""); gsub(/[ ;]/, ""); sub(/=/, " "); print t, $0}' "$1" | sort; }
rm -rf target && mkdir -p target/gen target/classes && cp -r res target/res
{ echo '<resources>'
  ids $R | awk '$1 == "style" {gsub("_", ".", $2)} {print "  <public type=\"" $1 "\" name=\"" $2 "\" id=\"" $3 "\"/>"}'
  echo '</resources>'; } > target/res/values/public.xml
aapt package -f -M AndroidManifest.xml -S target/res -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J target/gen
javac -d target/classes $(find src/main/java -name '*.java')
p=0 f=0
check() { if [ "$2" = "$3" ]; then p=$((p + 1)); else f=$((f + 1)); printf 'FAIL: %s\nwant: %s\ngot: %s\n' "$1" "$2" "$3"; fi; }
c=$(javap -constants -cp target/classes ru.ixtania.mobile.cocoem5928.BuildConfig)
v() { echo "$c" | sed -n "s/.* $1 = \"*\([^\";]*\).*/\1/p"; }
check "BuildConfig describes the apk" "package: name='$(v APPLICATION_ID)' versionCode='$(v VERSION_CODE)' versionName='$(v VERSION_NAME)'" \
  "$(aapt dump badging target/app.apk | sed -n "s/^\(package: [^ ]* [^ ]* [^ ]*\).*/\1/p")"
check "aapt's R holds R.java's names and ids" "$(ids $R)" "$(ids target/gen/R.java)"
echo "$p passed, $f failed"
[ $f = 0 ]
