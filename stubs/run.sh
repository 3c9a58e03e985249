#!/usr/bin/env bash
# Starts the built bootstrap against the stand-in update server on 127.0.0.1, reached through the
# JVM's proxy settings, with target/home as the user's home. "changed" serves a bootstrap.jar that
# differs from the running one, so the bootstrap updates itself.
# Usage: bash stubs/run.sh [changed]   (after mvn package)
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
storage=$PWD/target/home/blockvale

bash stubs/serve.sh target/serve "$@"
java stubs/server/UpdateServer.java target/serve "$port" &
server=$!
trap 'kill $server' EXIT
until (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done

java -Duser.home="$PWD/target/home" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -jar target/bootstrap.jar || true
sleep 2
tail -n 1 "$storage"/bin/bootstrap/*.log 2>/dev/null || true
