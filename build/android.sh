#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml): unpacks the AARs that the dependency
# plugin copied, puts their classes on the class paths, builds the resource APK and the R classes
# with Debian's aapt, and builds the engine stand-in's native library with gcc.
# Argument: the JDK's home (for the JNI headers).
set -euo pipefail
java_home="$1"
target=target
aars="$target/aar"
rm -rf "$aars" && mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"

res_args=()
packages="com.miterix.common"
for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    dir="$aars/$name"
    unzip -q -o "$file" -d "$dir"
    # Test libraries (Robolectric's androidx.test) go on the test class path only.
    case "$name" in androidx.test.*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
        case ":$packages:" in *":$package:"*) ;; *) packages="$packages:$package" ;; esac
    fi
done

aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --auto-add-overlay --extra-packages "$packages" -F "$target/app.ap_"

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libcocos2dcpp.so" stubs/native/cocos2dcpp.c
