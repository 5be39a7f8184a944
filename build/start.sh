#!/usr/bin/env bash
# Starts the app in Robolectric, its host here, as Android would: Robolectric builds the
# application of the manifest, then the launcher intent (or, given a URL, its VIEW intent) is sent
# and the screen that stays is reported: its activity, its visible texts and a PNG of it.
#   build/start.sh                          # launcher
#   build/start.sh cynolin://page/settings  # a deep link (receivers/CustomURLReceivingActivity)
# Maven runs offline (-o) unless START_MVN_ARGS says otherwise.
set -uo pipefail
cd "$(dirname "$0")/.."
url=${1:-}
out=target/start
rm -rf "$out" && mkdir -p target
mvn -B -q ${START_MVN_ARGS:--o} test -Dtest=StartApp -Dstart.url="$url" -Dstart.out="$out" \
  -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false >"target/start.log" 2>&1
status=$?
if [ -f "$out/report.txt" ]; then
  cat "$out/report.txt"
else
  tail -n 40 target/start.log
  echo "start failed (exit $status); the Maven output is in target/start.log" >&2
  exit 1
fi
