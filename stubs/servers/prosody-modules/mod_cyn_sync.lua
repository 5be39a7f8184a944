-- Stands in for the maker's contact discovery, sync.<domain>: com.cynolin.sync
-- <query><phone|email|xmpp|fb|...><item value=""/></...></query> is answered with the same items,
-- those that belong to an account carrying jid="<login>@<domain>". Phones match the numbers
-- linked to accounts (cyn_profile lite_nu / plus_nu), e-mails the sign-up address, xmpp items the
-- login itself.
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";
local usermanager = require "core.usermanager";

local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local profiles = open_store("cyn_profile");
local emails = open_store("cyn_email_index");

local function digits(s) return (s or ""):gsub("^%+", ""):gsub("^00", ""):gsub("%D", ""); end

local function phone_index()
	local index = {};
	for user in usermanager.users(user_host) do
		local p = profiles:get(user);
		if p then
			if p.lite_nu then index[digits(p.lite_nu)] = user; end
			if p.plus_nu then index[digits(p.plus_nu)] = user; end
		end
	end
	return index;
end

local function match_phone(index, value)
	local d = digits(value);
	if d == "" then return nil; end
	if index[d] then return index[d]; end
	-- a number without its country code matches a stored number that ends with it
	if #d >= 7 then
		for number, user in pairs(index) do
			if number:sub(-#d) == d then return user; end
		end
	end
end

module:hook("iq-get/host/com.cynolin.sync:query", function(event)
	local stanza, origin = event.stanza, event.origin;
	local node, host = jid.split(stanza.attr.from);
	if host ~= user_host or not node then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local phones, email_index;
	local reply = st.reply(stanza):tag("query", { xmlns = "com.cynolin.sync", version = "2" });
	for group in stanza.tags[1]:childtags() do
		reply:tag(group.name);
		for item in group:childtags("item") do
			local value, user = item.attr.value, nil;
			if value then
				if group.name == "phone" then
					phones = phones or phone_index();
					user = match_phone(phones, value);
				elseif group.name == "email" then
					email_index = email_index or emails:get(nil) or {};
					user = email_index[value:lower()];
				elseif group.name == "xmpp" then
					local n = jid.split(value) or value;
					if usermanager.user_exists(n, user_host) then user = n; end
				end
			end
			reply:tag("item", { value = value, jid = user and (user .. "@" .. user_host) or nil }):up();
		end
		reply:up();
	end
	origin.send(reply);
	return true;
end);
module:hook("iq-set/host/com.cynolin.sync:query", function(event)
	return module:fire_event("iq-get/host/com.cynolin.sync:query", event);
end);
