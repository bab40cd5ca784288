#!/bin/sh
# The real Kafka broker (kafka_2.13 from Maven Central): one KRaft broker and controller on localhost:9092.
set -e
d=target/kafka
mkdir -p $d
mvn -q dependency:build-classpath -Dmdep.outputFile=$d/cp
cat > $d/server.properties <<P
process.roles=broker,controller
node.id=1
controller.quorum.bootstrap.servers=localhost:9093
listeners=PLAINTEXT://localhost:9092,CONTROLLER://localhost:9093
controller.listener.names=CONTROLLER
log.dirs=$d/data
offsets.topic.replication.factor=1
P
cp=$(cat $d/cp)
java -cp "$cp" kafka.tools.StorageTool format --standalone -t 4L6g3nShT-eMCtK--X86sw -c $d/server.properties --ignore-formatted
exec java -cp "$cp" kafka.Kafka $d/server.properties
