#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes or target/test-classes, resources for aapt),
# makes R with Debian's aapt and the resource package that Robolectric reads (test_config.properties).
set -euo pipefail
top=$(pwd)
t=$top/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar/unpacked"
res=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
	[ -e "$aar" ] || continue
	d=$t/aar/unpacked/$(basename "$aar" .aar)
	rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
	case $aar in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
	[ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF)
	if [ -d "$d/res" ] && [ "$out" = "$t/classes" ]; then
		# This aapt rejects <id name="x"/> in values.
		find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
		res+=(-S "$d/res")
	fi
done
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" --auto-add-overlay \
	--extra-packages androidx.core:androidx.fragment:androidx.activity:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.galsatix.mahjong
PROPS
