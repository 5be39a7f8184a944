-- Stands in for what the maker's group chat service (conference.<domain>) did beyond Prosody's MUC:
--   - a subject change comes back to the occupants, its sender among them, as the message sent,
--     with its id (the app waits for that id);
--   - whoever is invited to a room, or joins it, becomes a member of it (the app keeps a group's
--     members as room affiliations and removes one by setting the affiliation to none);
--   - disco#items with node http://jabber.org/protocol/muc#rooms lists the rooms the asking
--     account belongs to (owner, admin or member), each with its subject as name: the app asks it
--     at every log-in to get its groups back;
--   - the app joins a room only when it creates it: the service keeps every member in its rooms
--     (occupant <room>/<login>) whenever the member is online, entering each of its sessions at its
--     initial presence and at the invitation, so that the member sends and receives the group's
--     messages in every session;
--   - the invitation carries the room's subject and no body (the app stores the group from it);
--   - the participant and moderator lists answer a member with the room's members (owners and
--     admins as moderators, the creator among them), online or not;
--   - unavailable presence that an online member sends to its occupant leaves the group: it is a
--     member no longer (not listed nor entered at its next log-in); one no longer a member leaves
--     the room, and a sender who is not in the room is answered forbidden;
--   - when a member leaves or is removed, the remaining members get
--     <member xmlns='com.cynolin.groupchat.invite' action='leave'|'kick' jid='<its bare JID>'/>
--     from the room (to their bare JIDs: kept offline for those not online);
--   - a message the room takes carries the room's subject and is answered to its sender with
--     <sent xmlns='urn:xmpp:receipts' id='<its id>'/> in a message with an id of its own;
--   - chat states sent to the room go on to the other members, from the sender's occupant JID.
local st = require "util.stanza";
local jid = require "util.jid";
local new_id = require "util.id".medium;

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

local function member_of(room, who)
	local affiliation = room:get_affiliation(who);
	return affiliation == "owner" or affiliation == "admin" or affiliation == "member";
end

local function make_member(room, who)
	local node = jid.split(who);
	who = node and jid.join(node, user_host);
	if who and not room:get_affiliation(who) then room:set_affiliation(true, who, "member"); end
	return who;
end

-- Enters the session into the room as its join would; mod_presence takes it out when the session ends.
local function enter(room, session)
	if not session.full_jid or room:get_occupant_by_real_jid(session.full_jid) then return; end
	local nick = room.jid .. "/" .. session.username;
	session.directed = session.directed or {};
	session.directed[nick] = true;
	room:handle_presence_to_occupant(session, st.presence({ from = session.full_jid, to = nick })
		:tag("x", { xmlns = "http://jabber.org/protocol/muc" }):up());
end

module:hook("muc-invite", function(event)
	local room, invite = event.room, event.stanza;
	local who = make_member(room, invite.attr.to);
	invite:tag("subject"):text(select(2, room:get_subject()) or ""):up();
	room:route_stanza(invite);
	local account = who and prosody.bare_sessions[who];
	for _, session in pairs(account and account.sessions or {}) do
		if session.presence then enter(room, session); end
	end
	return true;
end, 10);
module:hook("muc-occupant-joined", function(event) make_member(event.room, event.occupant.bare_jid); end);

local function on_user_host()
	module:context(user_host):hook("presence/initial", function(event)
		for room in mod_muc.all_rooms() do
			if member_of(room, event.origin.full_jid) then enter(room, event.origin); end
		end
	end);
end
if prosody.hosts[user_host] then
	on_user_host();
else
	module:hook_global("host-activated", function(host) if host == user_host then on_user_host(); end end);
end

module:hook("muc-occupant-left", function(event)
	local origin = event.origin;
	if origin and origin.type == "c2s" and origin.presence then
		event.room:set_affiliation(true, event.occupant.bare_jid, "none");
	end
end);
module:hook("muc-set-affiliation", function(event)
	if event.affiliation ~= "none" then return; end
	local room = event.room;
	for nick, occupant in room:each_occupant() do
		if occupant.bare_jid == event.jid then room:set_role(true, nick, "none"); end
	end
	if event.previous_affiliation == "none" then return; end
	local action = event.actor and "kick" or "leave"; -- the service's own leave has no actor
	for who, affiliation in room:each_affiliation() do
		if affiliation ~= "outcast" then
			room:route_stanza(st.message({ from = room.jid, to = who, id = new_id() })
				:tag("member", { xmlns = "com.cynolin.groupchat.invite", action = action, jid = event.jid }));
		end
	end
end);
module:hook("muc-occupant-groupchat", function(event)
	if not event.occupant then
		event.origin.send(st.error_reply(event.stanza, "auth", "forbidden", nil, event.room.jid));
		return true;
	end
end, 51);

module:hook("muc-occupant-groupchat", function(event)
	local room, stanza = event.room, event.stanza;
	if not stanza:get_child("body") then return; end
	local subject = select(2, room:get_subject());
	if subject and subject ~= "" and not stanza:get_child("subject") then stanza:tag("subject"):text(subject):up(); end
	room:route_stanza(st.message({ from = room.jid, to = stanza.attr.from, id = new_id() })
		:tag("sent", { xmlns = "urn:xmpp:receipts", id = stanza.attr.id }));
end, 10); -- after the checks that refuse a message and the subject change (20)

module:hook("message/bare", function(event)
	local stanza = event.stanza;
	local type = stanza.attr.type;
	if type == "groupchat" or type == "error" or stanza:get_child("body")
		or not stanza:get_child(nil, "http://jabber.org/protocol/chatstates") then return; end
	local room = mod_muc.get_room_from_jid(jid.bare(stanza.attr.to));
	local sender = room and room:get_occupant_by_real_jid(stanza.attr.from);
	if not sender then return; end
	local from = stanza.attr.from;
	stanza.attr.from = sender.nick;
	room:broadcast(stanza, function(_, occupant) return occupant.bare_jid ~= sender.bare_jid; end);
	stanza.attr.from = from;
	return true;
end, 1); -- before mod_muc (-2), which answers them service-unavailable

module:hook("iq-get/bare/http://jabber.org/protocol/muc#admin:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local item = stanza.tags[1].tags[1];
	local role = item and not item.attr.affiliation and item.attr.role;
	local room = mod_muc.get_room_from_jid(jid.bare(stanza.attr.to));
	if not (room and (role == "moderator" or role == "participant") and member_of(room, stanza.attr.from)) then return; end
	local reply = st.reply(stanza):query("http://jabber.org/protocol/muc#admin");
	for who, affiliation in room:each_affiliation() do
		local its = (affiliation == "owner" or affiliation == "admin") and "moderator" or affiliation == "member" and "participant";
		if its == role then
			reply:tag("item", { affiliation = affiliation, role = role, jid = who, nick = (jid.split(who)) }):up();
		end
	end
	origin.send(reply);
	return true;
end, 1);

module:hook("iq-get/host/http://jabber.org/protocol/disco#items:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.tags[1].attr.node ~= rooms_node then return; end
	local account = jid.bare(stanza.attr.from);
	local reply = st.reply(stanza):tag("query", { xmlns = "http://jabber.org/protocol/disco#items", node = rooms_node });
	for room in mod_muc.all_rooms() do
		if member_of(room, account) then
			reply:tag("item", { jid = room.jid, name = select(2, room:get_subject()) }):up();
		end
	end
	origin.send(reply);
	return true;
end, 1);
