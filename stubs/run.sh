#!/usr/bin/env bash
# Runs the mod in the stand-in game against the stand-in servers (see README.md).
#   bash stubs/run.sh [GAME ARGS]        builds, starts the servers, then the game; the servers stop with it
#   bash stubs/run.sh servers [FLAGS]    only the stand-in servers, until Ctrl-C
#   bash stubs/run.sh game [GAME ARGS]   only the game, against servers started on their own
# GAME ARGS default to the data file's Steve; MANTLE_JVM_OPTS adds JVM options (e.g. -Dmantle.dev=true).
set -euo pipefail
cd "$(dirname "$0")/.."
state=${MANTLE_STATE_DIR:-/tmp/mantle-standins}
mode=all
case "${1:-}" in servers|game) mode=$1; shift ;; esac

mvn -q -B install -DskipTests
mvn -q -B dependency:build-classpath -pl mod -Dmdep.includeScope=test -Dmdep.outputFile=target/run.cp
cp="mod/target/classes:$(cat mod/target/run.cp)"

servers() { exec java -cp "$cp" standin.servers.Main --state-dir "$state" "$@"; }

game() {
    [ $# -gt 0 ] || set -- --username Steve --uuid 83c73509-26a2-4b5f-8c50-49fe53b4c8cb --accessToken steve-access-token
    java -Dmantle.baseurl=http://127.0.0.1:8787 -Djdk.net.hosts.file="$state/hosts" \
        -Djavax.net.ssl.trustStore="$state/sessionserver-truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
        ${MANTLE_JVM_OPTS:-} -cp "$cp" standin.game.StandInGame "$@"
}

case $mode in
    servers) servers "$@" ;;
    game) game "$@" ;;
    all)
        servers & pid=$!
        trap 'kill $pid 2>/dev/null' EXIT
        until [ -f "$state/hosts" ] && (exec 3<>/dev/tcp/127.0.0.1/8787) 2>/dev/null; do sleep 0.5; done
        game "$@" ;;
esac
