-- Stands in for the maker's push service, pushservice.<domain>: com.cynolin.push#register and
-- #unregister (<push><token platform device-id value/><nickname/><locale value/></push>) keep the
-- account's push tokens in the account host's "cyn_push" store; a nickname (sent alone at the first
-- log-in, before the device has a token) is kept for the account ("cyn_push_nickname") and names
-- it on the devices it has registered and registers later. Delivering pushes (GCM) is the phone
-- platform's part and is not stood in for: a message to an offline user waits in Prosody's
-- offline store, and its recipient gets it at the next login.
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";

local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local tokens = open_store("cyn_push");
local nicknames = open_store("cyn_push_nickname");

local function handler(register)
	return function(event)
		local stanza, origin = event.stanza, event.origin;
		local node, host = jid.split(stanza.attr.from);
		if host ~= user_host or not node then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
		local push = stanza.tags[1];
		local token = push:get_child("token");
		local devices = tokens:get(node) or {};
		if register then
			local locale = push:get_child("locale");
			local nickname = push:get_child_text("nickname");
			if nickname then nicknames:set(node, { nickname = nickname }); end
			if token and token.attr.value then
				devices[token.attr["device-id"] or token.attr.value] = { platform = token.attr.platform, token = token.attr.value,
					nickname = nickname or (nicknames:get(node) or {}).nickname, locale = locale and locale.attr.value, time = os.time() };
			elseif nickname then
				-- a nickname alone names the account in the pushes to the devices it registered
				for _, device in pairs(devices) do device.nickname = nickname; end
			else
				origin.send(error_reply(stanza, "modify", "bad-request", "A token is needed"));
				return true;
			end
		elseif token then
			devices[token.attr["device-id"] or token.attr.value] = nil;
		else
			devices = {};
		end
		tokens:set(node, devices);
		origin.send(st.reply(stanza));
		return true;
	end
end
module:hook("iq-set/host/com.cynolin.push#register:push", handler(true));
module:hook("iq-set/host/com.cynolin.push#unregister:push", handler(false));
