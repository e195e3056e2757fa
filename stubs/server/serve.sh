#!/usr/bin/env bash
# Starts the stand-in server (stubs/server/StandInServer.java) on loopback, runs the given
# command with it, and stops it after. The server's certificate and the truststore that the
# tests' JVM reads are made here by keytool, in .stand-in/ (not committed).
set -e
cd "$(dirname "$0")/../.."
dir=.stand-in
mkdir -p "$dir"
if [ ! -f "$dir/truststore.jks" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api-host.example \
    -ext SAN=dns:api-host.example,dns:portal.example,dns:localhost -keystore "$dir/server.jks" \
    -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -alias standin -keystore "$dir/server.jks" -storepass changeit -file "$dir/server.cer" 2>/dev/null
  keytool -importcert -noprompt -alias standin -file "$dir/server.cer" -keystore "$dir/truststore.jks" -storepass changeit 2>/dev/null
fi
java stubs/server/StandInServer.java "$dir/server.jks" stubs/server/data > "$dir/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for i in $(seq 1 100); do
  grep -q "ready" "$dir/server.log" && break
  kill -0 $pid 2>/dev/null || { cat "$dir/server.log"; exit 1; }
  sleep 0.2
done
"$@"
