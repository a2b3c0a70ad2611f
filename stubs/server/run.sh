#!/bin/sh
# Starts the stand-in backend (not the real service) on loopback: stubs/server/run.sh [port (default 8099)]
# Run from the project root; compiles stubs/server into a temporary folder against Gson from ~/.m2.
set -e
GSON=$(find "$HOME/.m2" -name 'gson-2.8.9.jar' | head -1)
OUT=$(mktemp -d)
javac -encoding UTF-8 -d "$OUT" -cp "$GSON" $(find stubs/server -name '*.java')
exec java -cp "$OUT:$GSON" com.hg.tv.stub.StandInServer "$@"
