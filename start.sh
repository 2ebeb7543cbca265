#!/usr/bin/env bash
# Starts a one-node KRaft broker and a Connect worker that loads the extension.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath
CP=target/validate-connector-config-1.0.jar:$(cat target/classpath)
rm -rf target/kraft-logs
java -cp "$CP" kafka.tools.StorageTool format -t "$(java -cp "$CP" kafka.tools.StorageTool random-uuid)" -c config/kraft.properties
java -cp "$CP" kafka.Kafka config/kraft.properties > target/kafka.log 2>&1 &
trap "kill $!" EXIT
java -cp "$CP" org.apache.kafka.connect.cli.ConnectStandalone config/connect-standalone.properties
