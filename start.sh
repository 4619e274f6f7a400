#!/bin/bash
# Starts the app as Android would, hosted by Robolectric, with the local stand-in servers (see README).
# Pass --agree to accept the consent dialog on a first start.
cd "$(dirname "$0")"
mvn -B -q test-compile exec:exec -Dexec.classpathScope=test -Dexec.executable=java \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -cp %classpath com.xy.camera.jianshe.StartApp $*"
