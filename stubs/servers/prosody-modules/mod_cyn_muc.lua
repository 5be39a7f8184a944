-- Stands in for what the maker's group chat service (conference.<domain>) did beyond Prosody's MUC:
--   - a subject change comes back to the occupants, its sender among them, as the message sent,
--     with its id (the app waits for that id);
--   - whoever is invited to a room, or joins it, becomes a member of it (the app keeps a group's
--     members as room affiliations and removes one by setting the affiliation to none);
--   - disco#items with node http://jabber.org/protocol/muc#rooms lists the rooms the asking
--     account belongs to (owner, admin or member), each with its subject as name: the app asks it
--     at every log-in to get its groups back.
local st = require "util.stanza";
local jid = require "util.jid";

local mod_muc = module:depends "muc";
local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local rooms_node = "http://jabber.org/protocol/muc#rooms";

local subject_id; -- id of the subject change being handled, for the message the room sends
module:hook("muc-occupant-groupchat", function(event)
	subject_id = event.stanza:get_child("subject") and event.stanza.attr.id;
end, 21);
module:hook("muc-broadcast-message", function(event)
	if subject_id and event.stanza:get_child("subject") then
		event.stanza.attr.id, subject_id = subject_id, nil;
	end
end);

local function make_member(room, who)
	local node = jid.split(who);
	who = node and jid.join(node, user_host);
	if who and not room:get_affiliation(who) then room:set_affiliation(true, who, "member"); end
end
module:hook("muc-invite", function(event) make_member(event.room, event.stanza.attr.to); end, 10);
module:hook("muc-occupant-joined", function(event) make_member(event.room, event.occupant.bare_jid); end);

module:hook("iq-get/host/http://jabber.org/protocol/disco#items:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.tags[1].attr.node ~= rooms_node then return; end
	local account = jid.bare(stanza.attr.from);
	local reply = st.reply(stanza):tag("query", { xmlns = "http://jabber.org/protocol/disco#items", node = rooms_node });
	for room in mod_muc.all_rooms() do
		local affiliation = room:get_affiliation(account);
		if affiliation == "owner" or affiliation == "admin" or affiliation == "member" then
			reply:tag("item", { jid = room.jid, name = select(2, room:get_subject()) }):up();
		end
	end
	origin.send(reply);
	return true;
end, 1);
