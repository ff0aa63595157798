#!/usr/bin/env bash
# The start: builds quietly with Maven, then runs com.miterix.start.Start with the tests' class path and
# JVM arguments (build/jvm.args). Maven writes to standard error; standard input is the start's own: it reads
# every line to the end.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/start.classpath < /dev/null >&2
exec java @build/jvm.args -classpath "target/test-classes:target/classes:$(cat target/start.classpath)" \
    com.miterix.start.Start
