-- Stands in for the maker's server receipts of one-to-one messages: a message with a body that an
-- app sends to an account of the domain (<login>@ym.ms or <login>@<its second name>) is answered,
-- as the server takes it, with <sent xmlns='urn:xmpp:receipts' id='<its id>'/> in a message from
-- the addressee with an id of its own (the app then marks it sent). The group chat service
-- (mod_cyn_muc) answers the group messages it takes.
local st = require "util.stanza";
local jid = require "util.jid";
local new_id = require "util.id".medium;
local user_exists = require "core.usermanager".user_exists;
local aliases = module:get_option_set("cyn_account_aliases", { "chat.example" });

local function sent(event)
	local origin, stanza = event.origin, event.stanza;
	local type = stanza.attr.type;
	if type == "groupchat" or type == "error" or not stanza.attr.id or not stanza:get_child("body") then return; end
	local node, host = jid.split(stanza.attr.to);
	if not (node and (host == module.host or aliases:contains(host)) and user_exists(node, module.host)) then return; end
	origin.send(st.message({ from = jid.join(node, host), to = origin.full_jid, id = new_id() })
		:tag("sent", { xmlns = "urn:xmpp:receipts", id = stanza.attr.id }));
end
module:hook("pre-message/bare", sent);
module:hook("pre-message/full", sent);
