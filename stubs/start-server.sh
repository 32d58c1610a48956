#!/usr/bin/env bash
# Stands in for the app's backend: builds the stand-in server if needed, makes its TLS key store and
# trust store (generated into stubs/server/target/, never committed), starts it in the background and
# waits until it answers. Run it, or source it to also get STANDIN_TRUSTSTORE / STANDIN_HOSTS exported.
# The app JVM then uses: -Djdk.net.hosts.file=$STANDIN_HOSTS -Djavax.net.ssl.trustStore=$STANDIN_TRUSTSTORE
#   -Djavax.net.ssl.trustStorePassword=changeit
# Env: STANDIN_HTTP_PORT (80), STANDIN_HTTPS_PORT (443), STANDIN_OPTS (extra -D flags, e.g.
#   -Dstandin.settleSeconds=2 or -Dstandin.version=2).

STANDIN_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
export STANDIN_HOSTS="$STANDIN_DIR/hosts"
export STANDIN_TRUSTSTORE="$STANDIN_DIR/server/target/truststore.jks"

standin_start() {
    local srv="$STANDIN_DIR/server" t="$STANDIN_DIR/server/target"
    local http="${STANDIN_HTTP_PORT:-80}" https="${STANDIN_HTTPS_PORT:-443}"
    local jar="$t/standin-server.jar" ks="$t/keystore.p12" pw=changeit
    standin_answers() {
        (exec 3<>"/dev/tcp/127.0.0.1/$http" || exit 1
         printf 'GET /standin/sms?to=0 HTTP/1.0\r\nHost: api.example\r\n\r\n' >&3
         read -r line <&3; cat <&3 >/dev/null; [[ $line == HTTP/1.?" 200"* ]]) 2>/dev/null
    }
    if standin_answers; then echo "stand-in already answers on :$http"; return 0; fi
    if [ ! -f "$jar" ] || [ -n "$(find "$srv/src" "$srv/pom.xml" -newer "$jar" -print -quit)" ]; then
        local out
        out="$(cd "$srv" && mvn -q -B package 2>&1)" || { echo "$out" >&2; echo "stand-in build failed" >&2; return 1; }
    fi
    if [ ! -f "$ks" ] || [ ! -f "$STANDIN_TRUSTSTORE" ]; then
        rm -f "$ks" "$STANDIN_TRUSTSTORE" "$t/standin.crt"
        local san="" h
        for h in $(grep -v '^#' "$STANDIN_HOSTS" | cut -d' ' -f2-); do san="$san,dns:$h"; done
        keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
            -ext "SAN=${san#,},ip:127.0.0.1" -storetype PKCS12 -keystore "$ks" -storepass "$pw" -keypass "$pw" >/dev/null 2>&1 &&
        keytool -exportcert -rfc -alias standin -keystore "$ks" -storepass "$pw" -file "$t/standin.crt" >/dev/null 2>&1 &&
        keytool -importcert -noprompt -alias standin -file "$t/standin.crt" -storetype JKS \
            -keystore "$STANDIN_TRUSTSTORE" -storepass "$pw" >/dev/null 2>&1 || { echo "key store failed" >&2; return 1; }
    fi
    # shellcheck disable=SC2086
    nohup java -Dstandin.http="$http" -Dstandin.https="$https" -Dstandin.keystore="$ks" -Dstandin.storepass="$pw" \
        $STANDIN_OPTS -jar "$jar" >"$t/server.log" 2>&1 &
    echo $! >"$t/server.pid"
    local i
    for i in $(seq 1 100); do
        if standin_answers; then echo "stand-in started (pid $(cat "$t/server.pid")), log $t/server.log"; return 0; fi
        kill -0 "$(cat "$t/server.pid")" 2>/dev/null || break
        sleep 0.2
    done
    echo "stand-in did not start, see $t/server.log" >&2
    return 1
}

standin_start
rc=$?
echo "STANDIN_TRUSTSTORE=$STANDIN_TRUSTSTORE"
return $rc 2>/dev/null || exit $rc
