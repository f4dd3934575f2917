#!/usr/bin/env bash
# Starts the app: the server stand-in on a free loopback port, then the app in Robolectric against it
# (src/test/java/com/selvivex/aigou/AppStart.java), then stops the server.
set -euo pipefail
cd "$(dirname "$0")"
log=$(mktemp)
java stubs/server/AigouServer.java 0 > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
until url=$(grep -o 'http://127.0.0.1:[0-9]*/' "$log"); do
  kill -0 $server 2>/dev/null || { cat "$log"; exit 1; }
  sleep 0.2
done
echo "server stand-in at $url"
status=0
mvn -B test -Dtest=AppStart -Daigou.server="$url" > "$log.mvn" 2>&1 || status=$?
grep -vE '^\[(INFO|WARNING)\]|Note: ARouter' "$log.mvn"
rm -f "$log.mvn"
exit $status
