#!/bin/bash
# Build step run by Maven (exec-maven-plugin): unzips every AAR that maven-dependency-plugin copied,
# puts its classes on the classpath (the test-only ones in target/aar-test-classes, which surefire
# adds) and makes R and target/res.apk with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/aar-x target/classes target/aar-test-classes target/generated-sources/r
res=(); paquetes=()
for aar in target/aar/*.aar; do
    nombre=$(basename "$aar" .aar)
    dir=target/aar-x/$nombre
    unzip -qo "$aar" -d "$dir"
    case $nombre in
        monitor-*|espresso-idling-resource-*) destino=target/aar-test-classes ;;
        *) destino=target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$destino"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        paquete=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # androidx.cardview keeps its committed R.java.
        [ "$paquete" != androidx.cardview ] && paquetes+=("$paquete")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
    -J target/generated-sources/r -F target/res.apk
