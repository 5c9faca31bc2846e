#!/bin/sh
# The start: builds, starts the back-end stand-in (stubs/server) on 127.0.0.1, and runs the app
# under Robolectric from its launcher (src/test/java/com/daldeto/StartExample.java), printing the
# texts of the screen reached and saving target/screenshot.png. PORT picks the server's port.
set -e
cd "$(dirname "$0")"
port=${PORT:-9131}
./install-aars.sh
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" server.Server "$port" > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -qs "server listening" target/server.log; do
    kill -0 $server
    sleep 1
done
mvn -B -q surefire:test -Dtest=StartExample -Ddaldeto.server="127.0.0.1:$port"
