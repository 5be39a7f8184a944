-- Stands in for the maker's media relay, relay.<domain> (found in the server's disco items):
-- http://jabber.org/protocol/jinglenodes#channel <channel/> gets a UDP channel, a pair of ports
-- (localport, remoteport) on cyn_relay_ip between which http_standins.py's relay forwards the packets of
-- the two ends of a call.
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local http = require "net.http";
local json = require "util.json";

local control = module:get_option_string("cyn_media_control_url", "http://127.0.0.1:8080/media");
local relay_ip = module:get_option_string("cyn_relay_ip", "127.0.0.1");
local xmlns = "http://jabber.org/protocol/jinglenodes#channel";

module:add_feature(xmlns);

local function get_channel(event)
	local stanza, origin = event.stanza, event.origin;
	http.request(control .. "/relay", { method = "POST", body = "" }, function(body, code)
		local channel = code == 200 and json.decode(body);
		if not channel then
			origin.send(error_reply(stanza, "wait", "resource-constraint", "No relay channel"));
			return;
		end
		origin.send(st.reply(stanza):tag("channel", { xmlns = xmlns, id = channel.id, host = relay_ip,
			localport = tostring(channel.localport), remoteport = tostring(channel.remoteport), version = "2" }));
	end);
	return true;
end
module:hook("iq-get/host/" .. xmlns .. ":channel", get_channel);
module:hook("iq-set/host/" .. xmlns .. ":channel", get_channel);
