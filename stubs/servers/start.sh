#!/usr/bin/env bash
# Starts every stand-in for the servers the app talks to, on loopback, in the background:
#   Prosody (XMPP on 127.0.0.1:5222 with the mod_cyn_* components; the account API on
#   127.0.0.2:80/443), dnsmasq (DNS on 127.0.0.1:53: the SRV and A records of xmpp.ym.ms),
#   http_standins.py (the other HTTP(S) stand-ins on 127.0.0.1:80/443), and builds the native media
#   stand-in (native/pjmedia_stub.c) into target/native.
# Installs what it lacks from Debian's packages, makes a CA and server certificate and a Java
# trust store in target/servers/, and writes target/servers/jvm.args: the JVM settings (hosts
# file, trust store, dnsjava's server, java.library.path) that the tests use.
#   stubs/servers/start.sh          # (re)start everything
#   stubs/servers/start.sh stop     # stop what it started
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
run=$root/target/servers
mkdir -p "$run"

# One set of servers per machine: the run directory of the last start is noted here, so that a
# start from another checkout first stops what that one started.
current=/tmp/cynolin-standins.run

stop() {
  local dir
  for dir in "$run" "$(cat "$current" 2>/dev/null)"; do
    if [ -n "$dir" ] && [ -d "$dir" ]; then stop_in "$dir"; fi
  done
  # servers of a checkout that was deleted with its pid files still hold the ports
  local left='target/servers/prosody.cfg.lua|stubs/servers/http_standins.py|target/servers/dnsmasq'
  pkill -f "$left" 2>/dev/null || true
  for _ in $(seq 50); do pgrep -f "$left" >/dev/null || break; sleep 0.1; done
}

stop_in() {
  for name in prosody dnsmasq http; do
    local pidfile=$1/$name.pid
    if [ -f "$pidfile" ]; then
      local pid; pid=$(cat "$pidfile")
      # only a process that is still the one started here (not a reused pid)
      if grep -qa -e prosody -e dnsmasq -e http_standins "/proc/$pid/cmdline" 2>/dev/null; then
        kill "$pid" || true
      fi
      for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
      rm -f "$pidfile"
    fi
  done
}
stop
if [ "${1:-}" = stop ]; then rm -f "$current"; exit 0; fi
echo "$run" >"$current"

# Packages
missing=()
[ -x /usr/bin/prosody ] || missing+=(prosody)
[ -x /usr/sbin/dnsmasq ] || missing+=(dnsmasq-base)
command -v openssl >/dev/null || missing+=(openssl)
command -v gcc >/dev/null || missing+=(gcc)
command -v python3 >/dev/null || missing+=(python3)
if [ ${#missing[@]} -gt 0 ]; then
  # the packages' own services are not started (Prosody's would take port 5222)
  own_policy=
  if [ ! -e /usr/sbin/policy-rc.d ]; then
    printf '#!/bin/sh\nexit 101\n' >/usr/sbin/policy-rc.d && chmod +x /usr/sbin/policy-rc.d && own_policy=1
  fi
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
  if [ -n "$own_policy" ]; then rm -f /usr/sbin/policy-rc.d; fi
fi

# Certificates: one CA, one server certificate for every name in the hosts file
certs=$run/certs
mkdir -p "$certs"
if [ ! -f "$certs/server.crt" ] || [ "$here/hosts" -nt "$certs/server.crt" ]; then
  names=$(grep -v '^#' "$here/hosts" | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u)
  san=$(for n in $names; do printf 'DNS:%s,' "$n"; done)
  san=${san%,}
  if [ ! -f "$certs/ca.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=Stand-in CA" \
      -keyout "$certs/ca.key" -out "$certs/ca.crt" \
      -addext basicConstraints=critical,CA:TRUE -addext keyUsage=critical,keyCertSign,cRLSign 2>/dev/null
  fi
  openssl req -newkey rsa:2048 -nodes -subj "/CN=ym.ms" -keyout "$certs/server.key" \
    -out "$certs/server.csr" 2>/dev/null
  printf 'subjectAltName=%s\nbasicConstraints=CA:FALSE\nkeyUsage=digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth,clientAuth\n' \
    "$san" >"$certs/ext.cnf"
  openssl x509 -req -in "$certs/server.csr" -CA "$certs/ca.crt" -CAkey "$certs/ca.key" \
    -CAcreateserial -days 3650 -extfile "$certs/ext.cnf" -out "$certs/server.crt" 2>/dev/null
  cat "$certs/server.crt" "$certs/ca.crt" >"$certs/chain.crt"
  rm -f "$certs/truststore.p12"
  keytool -importcert -noprompt -alias standin-ca -file "$certs/ca.crt" -storetype PKCS12 \
    -keystore "$certs/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
chmod 644 "$certs"/*

# Native media stand-in
mkdir -p "$root/target/native"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
if [ ! -f "$root/target/native/libupptalk.so" ] || [ "$here/native/pjmedia_stub.c" -nt "$root/target/native/libupptalk.so" ]; then
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$root/target/native/libupptalk.so" "$here/native/pjmedia_stub.c"
fi

# The JVM settings (the same as the pom's surefire argLine), for running the app by hand
cp "$here/hosts" "$run/hosts"
cat >"$run/jvm.args" <<ARGS
-Djdk.net.hosts.file=$run/hosts
-Djavax.net.ssl.trustStore=$certs/truststore.p12
-Djavax.net.ssl.trustStorePassword=changeit
-Djavax.net.ssl.trustStoreType=PKCS12
-Ddns.server=127.0.0.1
-Dstore.listing=$here/http-data/store_listing.json
-Djava.library.path=$root/target/native
ARGS

# DNS: the SRV records the app resolves, and A records for the names of the hosts file
dns_args=(--keep-in-foreground --no-resolv --no-hosts --no-poll --bind-interfaces
  --listen-address=127.0.0.1 --port=53 --pid-file="$run/dnsmasq.pid.unused" --log-facility="$run/dnsmasq.log"
  --srv-host=_xmpp-client._tcp.xmpp.ym.ms,xmpp.ym.ms,5222,0,10
  --srv-host=_xmpp-client._tcp.ym.ms,xmpp.ym.ms,5222,0,10
  --srv-host=_stun._udp.relay.ym.ms,relay.ym.ms,3478,0,10
  --srv-host=_stun._udp.ym.ms,relay.ym.ms,3478,0,10)
while read -r ip names; do
  case $ip in ''|'#'*) continue ;; esac
  for n in $names; do dns_args+=(--host-record="$n,$ip"); done
done <"$here/hosts"
nohup /usr/sbin/dnsmasq "${dns_args[@]}" >"$run/dnsmasq.out" 2>&1 &
echo $! >"$run/dnsmasq.pid"

# Prosody
mkdir -p "$run/prosody-data"
rm -f "$run"/prosody.log "$run"/prosody.err
sed -e "s|@RUN@|$run|g" -e "s|@STUBS@|$here|g" "$here/prosody.cfg.lua" >"$run/prosody.cfg.lua"
nohup /usr/bin/prosody --config "$run/prosody.cfg.lua" -F >"$run/prosody.out" 2>&1 &
echo $! >"$run/prosody.pid"

# HTTP stand-ins
nohup python3 "$here/http_standins.py" --data "$run/http-data" --cert "$certs/chain.crt" --key "$certs/server.key" \
  >"$run/http.log" 2>&1 &
echo $! >"$run/http.pid"

# Wait until every port answers
for _ in $(seq 100); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.2/443) 2>/dev/null \
     && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/53) 2>/dev/null; then
    echo "stand-in servers running; JVM settings in $run/jvm.args"
    exit 0
  fi
  sleep 0.2
done
echo "stand-in servers did not all start; logs in $run" >&2
tail -n 20 "$run"/prosody.out "$run"/prosody.err "$run"/http.log "$run"/dnsmasq.out 2>/dev/null >&2
exit 1
