#!/usr/bin/env bash
# Developer check: resources (aapt) and the Kotlin compile of everything that is built, into
# a build directory of its own; the compiler's errors go to <dir>/kotlin-errors.txt.
# Usage: build/check.sh [build dir]   (default target)
cd "$(dirname "$0")/.." || exit 1
DIR="$(realpath -m "${1:-target}")"; mkdir -p "$DIR"
mvn -B -o -Dbuild.dir="$DIR" generate-sources kotlin:compile@compile > "$DIR.log" 2>&1
rc=$?
grep -E '^\[ERROR\] /' "$DIR.log" | sed -E "s#^\[ERROR\] $DIR/main-src/#src/main/java/#" > "$DIR/kotlin-errors.txt"
grep -E 'error:' "$DIR.log" | grep -v '^\[ERROR\] /' >> "$DIR/kotlin-errors.txt"
echo "exit $rc; $(grep -c . "$DIR/kotlin-errors.txt") error lines in $(cut -d: -f1 "$DIR/kotlin-errors.txt" | sort -u | wc -l) files -> $DIR/kotlin-errors.txt (full log $DIR.log)"
