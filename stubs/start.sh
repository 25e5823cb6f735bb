#!/bin/sh
# Starts the stand-ins on this machine, JacORB's naming service on port 2809 and a web server
# on port 8099 for the connection checks, then the GEE with stubs/local.prop.
cd "$(dirname "$0")/.." || exit 1
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
CP=$PWD/target/classes:$(cat target/classpath.txt)
(cd target && exec java -cp "$CP" -DOAPort=2809 org.jacorb.naming.NameServer > nameserver.log 2>&1) &
NAMES=$!
python3 -m http.server 8099 --bind 127.0.0.1 > target/web.log 2>&1 &
WEB=$!
trap 'kill $NAMES $WEB' EXIT
sleep 3
java $JAVA_OPTS -cp "$CP" edu.sc.seis.gee.Main -props stubs/local.prop "$@"
