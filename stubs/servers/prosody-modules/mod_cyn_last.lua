-- Stands in for the maker's last activity (jabber:iq:last) of its users: the app asks it of a
-- contact's bare JID without ever subscribing to the contact's presence, and the maker's server
-- answered any user of the domain. Here a query from an account of this host about another
-- account is answered with 0 seconds while that account is online, else the seconds since its
-- last session ended (kept in the host's "cyn_last" store); Prosody's mod_lastactivity still
-- answers the rest.
local st = require "util.stanza";
local jid = require "util.jid";
local usermanager = require "core.usermanager";

local last = module:open_store("cyn_last");

module:hook("resource-unbind", function(event)
	local username = event.session.username;
	if not prosody.bare_sessions[username .. "@" .. module.host] then last:set(username, { time = os.time() }); end
end);

module:hook("iq-get/bare/jabber:iq:last:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local user = jid.split(stanza.attr.to);
	local _, from_host = jid.split(stanza.attr.from);
	if not user or from_host ~= module.host or not usermanager.user_exists(user, module.host) then return; end
	local seconds = 0;
	if not prosody.bare_sessions[user .. "@" .. module.host] then
		local t = (last:get(user) or {}).time;
		seconds = t and os.difftime(os.time(), t) or 0;
	end
	origin.send(st.reply(stanza):tag("query", { xmlns = "jabber:iq:last", seconds = ("%d"):format(seconds) }));
	return true;
end, 1);
