#!/usr/bin/env bash
# The start command (README): builds, then runs com.beltador.lysk.jp.Start in a JVM of its own, so that the
# typed lines reach it straight from this terminal (Maven's exec plugin loses input that comes late).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt < /dev/null
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.bindRealServices=true -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.beltador.lysk.jp.Start
