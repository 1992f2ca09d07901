#!/usr/bin/env bash
# Starts the app in Robolectric from its launcher activity, with the stand-in server, and shows what
# it displays: the screen as target/screen.png, its visible texts printed (and in target/screen.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! (exec 3<>/dev/tcp/localhost/8089) 2>/dev/null; then
    mkdir -p target
    java stubs/server/StandInServer.java 8089 > target/stand-in-server.log 2>&1 &
    trap 'kill $! 2>/dev/null || true' EXIT
    for _ in $(seq 120); do (exec 3<>/dev/tcp/localhost/8089) 2>/dev/null && break; sleep 0.5; done
fi
mvn -B -ntp -q test -Dtest=ShowApp -Dsurefire.failIfNoSpecifiedTests=false
echo "Screen: target/screen.png"
cat target/screen.txt
