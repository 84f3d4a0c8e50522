#!/usr/bin/env bash
# Starts the app under Robolectric and prints the screen it ends on.
# Usage: scripts/start.sh URL [x5|system] [activity class]   e.g. scripts/start.sh http://127.0.0.1:8000/ system
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlaunch.url="${1:-about:blank}" -Dlaunch.view="${2:-x5}" -Dlaunch.activity="${3:-app.boot.BrowserActivity}" \
    -Dbuild.dir="${BUILD_DIR:-$PWD/target}" 2>&1 | grep -v 'Robolectric\] WARN'
