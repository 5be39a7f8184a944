-- Prosody configuration for the stand-in XMPP service of the app (service name ym.ms, reached
-- through the SRV record of xmpp.ym.ms). Stands in for the maker's XMPP servers: standard XMPP is
-- Prosody's own work; the maker's components are the mod_cyn_* modules beside this file.
-- start.sh replaces @RUN@ (target/servers) and @STUBS@ (stubs/servers) and writes the result
-- into target/servers/prosody.cfg.lua.
run_as_root = true
pidfile = "@RUN@/prosody.pid.own"
data_path = "@RUN@/prosody-data"
plugin_paths = { "@STUBS@/prosody-modules" }
log = { info = "@RUN@/prosody.log", error = "@RUN@/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
allow_registration = false
authentication = "internal_hashed"
storage = "internal"
modules_enabled = {
  "roster"; "saslauth"; "tls"; "disco"; "private"; "vcard_legacy"; "blocklist"; "carbons";
  "ping"; "version"; "uptime"; "time"; "lastactivity"; "offline"; "posix"; "http";
}
modules_disabled = { "s2s" }

-- Prosody's HTTP serves the account API (api.example) on a loopback address of its own.
http_ports = { 80 }
http_interfaces = { "127.0.0.2" }
https_ports = { 443 }
https_interfaces = { "127.0.0.2" }
http_default_host = "api.example"
https_ssl = { certificate = "@RUN@/certs/server.crt", key = "@RUN@/certs/server.key" }

ssl = { certificate = "@RUN@/certs/server.crt", key = "@RUN@/certs/server.key" }

-- Country given to accounts made through the API (the maker's server would locate the client's
-- address, which is loopback here).
cyn_default_country = "ES"
-- Prices of this deployment (the maker's price list is not known here): per minute of call and
-- per SMS, by number prefix (country calling code), in the units of the energy balance.
cyn_rates = {
  default = { call = 0.02, sms = 0.06 };
  ["34"] = { call = 0.01, sms = 0.05 };
  ["1"] = { call = 0.01, sms = 0.03 };
  ["44"] = { call = 0.015, sms = 0.05 };
}
-- Vouchers issued by this deployment: code = energy it gives (each redeemable once).
cyn_vouchers = { WELCOME5 = 5; TRYCALLS2 = 2 }
-- Where the stand-ins of the SMS network and of the mail server leave what they send.
cyn_sms_dir = "@RUN@/outbox/sms"
cyn_mail_dir = "@RUN@/outbox/mail"
-- The store and the media relay (stubs/servers/http_standins.py, loopback port 8080).
cyn_store_url = "http://127.0.0.1:8080/store"
cyn_media_control_url = "http://127.0.0.1:8080/media"
cyn_relay_ip = "127.0.0.1"

-- The one domain of the accounts. Prosody's mod_disco lists the components below that are
-- subdomains of it (the app finds the relay through these items).
VirtualHost "ym.ms"
  http_host = "api.example"
  modules_enabled = { "cyn_account_api", "cyn_jingle", "cyn_last", "cyn_receipts" }

-- The code also names its users and services under chat.example and xmpp.example.
Component "chat.example" "cyn_alias_component"
  alias_of = "ym.ms"

-- Rooms the app creates are open at once (it sends no room configuration) and stay when empty.
Component "conference.ym.ms" "muc"
  modules_enabled = { "muc_mam", "cyn_muc" }
  muc_room_locking = false
  muc_room_default_persistent = true
Component "conference.chat.example" "muc"
  modules_enabled = { "cyn_muc" }
  muc_room_locking = false
  muc_room_default_persistent = true

Component "energyservice.ym.ms" "cyn_energy"
Component "energyservice.chat.example" "cyn_energy"
Component "energyservice.service.example" "cyn_energy"
Component "user.ym.ms" "cyn_user"
Component "user.chat.example" "cyn_user"
Component "user.xmpp.example" "cyn_user"
Component "user.service.example" "cyn_user"
Component "plus.ym.ms" "cyn_plus"
Component "payment.ym.ms" "cyn_payment"
Component "payment.service.example" "cyn_payment"
Component "payment.messaging.example" "cyn_payment"
Component "pushservice.ym.ms" "cyn_push"
Component "achievement.ym.ms" "cyn_achievement"
Component "sync.ym.ms" "cyn_sync"
Component "sync.im-service.example" "cyn_sync"
Component "sip.voip.example" "cyn_gateway"
Component "sip.ym.ms" "cyn_gateway"
Component "relay.ym.ms" "cyn_relay"
Component "sms.ym.ms" "cyn_sms"
Component "sms.gateway.example" "cyn_sms"
