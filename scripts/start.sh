#!/usr/bin/env bash
# Starts the backend stand-in (stubs/server) on 127.0.0.1 and the app's launcher activity under
# Robolectric against it; prints the screen it lands on and saves its PNG to target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
mvn -q -f stubs/server/pom.xml compile exec:java -Dexec.args="$port" > target/stand-in.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until grep -q "listening" target/stand-in.log; do
    kill -0 $server 2>/dev/null || { cat target/stand-in.log; exit 1; }
    sleep 1
done
java -Drobolectric.usePreinstrumentedJars=false -Dswiftfood.api.base.url="http://127.0.0.1:$port/api/" \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath)" ke.co.creswave.swiftfood.StartScreen
