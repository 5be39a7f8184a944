-- Stands in for the maker's achievement service, achievement.<domain>: achievement#info answers
-- the account's features, <feature var="ads" active="true|false"/>: ads are shown (active) until
-- the account has bought their removal (recorded by mod_cyn_payment in cyn_profile).
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";

local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local profiles = open_store("cyn_profile");

module:hook("iq-get/host/achievement#info:query", function(event)
	local stanza, origin = event.stanza, event.origin;
	local node, host = jid.split(stanza.attr.from);
	if host ~= user_host or not node then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local p = profiles:get(node) or {};
	origin.send(st.reply(stanza):tag("query", { xmlns = "achievement#info", version = "2" })
		:tag("feature", { var = "ads", active = p.ads_removed and "false" or "true" }):up());
	return true;
end);
