#!/usr/bin/env bash
# Starts the app as Android does, with Robolectric as host and the backend stand-in on loopback:
# MyApp.onCreate, then the manifest's launcher activity; writes target/start.png and prints the screen's texts.
set -euo pipefail
cd "$(dirname "$0")"
bash setup.sh >/dev/null
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
