#!/usr/bin/env bash
# Starts a one-node Redis cluster on 127.0.0.1:7000 if none answers, builds, and checks each job's step.
set -u
if ! redis-cli -p 7000 ping >/dev/null 2>&1; then
    redis-server --port 7000 --cluster-enabled yes --dir "$(mktemp -d)" --save '' --daemonize yes \
        --cluster-announce-ip 127.0.0.1 --rename-command COMMAND '""' >/dev/null
    sleep 1
    redis-cli -p 7000 cluster addslotsrange 0 16383 >/dev/null
    until redis-cli -p 7000 cluster info | grep -q cluster_state:ok; do sleep 0.2; done
fi
mvn -B -q package dependency:build-classpath -Dmdep.outputFile=target/cp || exit 1
jar=target/weaving-lettuce-5.1-1.0.jar
run() { java -javaagent:$jar -cp "$(cat target/cp):$jar" example/Example.java redis://127.0.0.1:7000 $1 2>&1; }
# The GET runs alone, so that its connection comes from the woven read path.
out=$(run greeting=hello; run greeting)
echo "$out"
pass=0 fail=0 db="step db=redis://127.0.0.1:7000 [MYSELF, MASTER]"
for want in "greeting=hello OK $db sql=SET " "greeting hello $db sql=GET "; do
    grep -qF "$want" <<< "$out" && pass=$((pass + 1)) || { fail=$((fail + 1)); echo "FAIL: $want"; }
done
echo "$pass passed, $fail failed"
[ $fail = 0 ]
