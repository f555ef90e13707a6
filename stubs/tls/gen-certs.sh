#!/bin/sh
# Stand-in TLS: makes a local CA, the backend stand-in's key store (server.p12, for the code's fixed
# hosts) and the trust store the JVM is pointed at (truststore.p12), all PKCS12, password changeit.
# Usage: gen-certs.sh OUT_DIR (skipped when OUT_DIR already holds them).
set -eu
out=$1
[ -f "$out/truststore.p12" ] && [ -f "$out/server.p12" ] && exit 0
mkdir -p "$out"
cd "$out"
rm -f ca.p12 server.p12 truststore.p12 ca.pem server.csr server.pem
P=changeit
keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=Stand-in CA" \
  -ext bc:c=ca:true -ext KU=keyCertSign,cRLSign -keystore ca.p12 -storetype PKCS12 -storepass $P
keytool -exportcert -alias ca -keystore ca.p12 -storepass $P -rfc -file ca.pem
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=api.example" \
  -keystore server.p12 -storetype PKCS12 -storepass $P
keytool -certreq -alias server -keystore server.p12 -storepass $P -file server.csr
keytool -gencert -alias ca -keystore ca.p12 -storepass $P -infile server.csr -outfile server.pem -rfc -validity 36500 \
  -ext SAN=dns:api.example,dns:api-hml.example,dns:api-dev.example,dns:api.health.example,dns:api.labresults.example,dns:mock-api.example \
  -ext KU=digitalSignature,keyEncipherment -ext EKU=serverAuth
keytool -importcert -noprompt -alias ca -file ca.pem -keystore server.p12 -storepass $P
keytool -importcert -noprompt -alias server -file server.pem -keystore server.p12 -storepass $P
keytool -importcert -noprompt -alias standinca -file ca.pem -keystore truststore.p12 -storetype PKCS12 -storepass $P
rm -f server.csr server.pem ca.pem
