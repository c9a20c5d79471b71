#!/usr/bin/env bash
# Starts the app under Robolectric (its host here). Each argument is one step of the user's:
#   ./start.sh "tap Question Bank" "type stop" back "wait 30"
# The screen's texts are printed after each step; pictures go to target/screens/ (or $BUILD_DIR/screens).
set -euo pipefail
cd "$(dirname "$0")"
out=${BUILD_DIR:-$PWD/target}
mvn -q test-compile dependency:build-classpath -Dbuild.dir="$out" -Dmdep.outputFile="$out/classpath.txt" \
    -Dmdep.includeScope=test -Dmdep.excludeTypes=aar
exec java -Xmx3g -Dfile.encoding=UTF-8 -Drobolectric.usePreinstrumentedJars=false \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9 -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=9 \
    -Dhost.screens="$out/screens" -cp "$out/test-classes:$out/classes:$(cat "$out/classpath.txt")" host.Main "$@"
