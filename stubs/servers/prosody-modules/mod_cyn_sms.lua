-- Stands in for the maker's SMS gateway, sms.<domain>: a chat message to <number>@sms.<domain> is
-- an SMS. It is charged at the SMS price of mod_cyn_energy's rates; sent to a number linked to an
-- account (cyn_profile lite_nu / plus_nu) it arrives at that account as a message from
-- <sender's number>@sms.<domain>; to any other number it is written to cyn_sms_dir/<number>.txt
-- (no telephone network here). The sender gets a urn:xmpp:receipts <received/> (or <failed/>)
-- for the message id, in a message with an id of its own.
local st = require "util.stanza";
local new_id = require "util.id".medium;
local jid = require "util.jid";
local usermanager = require "core.usermanager";

local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local energy = open_store("cyn_energy");
local profiles = open_store("cyn_profile");
local rates = module:get_option("cyn_rates", { default = { call = 0.02, sms = 0.06 } });
local sms_dir = module:get_option_string("cyn_sms_dir", prosody.paths.data .. "/sms");

local function digits(s) return (s or ""):gsub("^%+", ""):gsub("^00", ""):gsub("%D", ""); end

local function sms_price(number)
	local best, best_len = rates.default, 0;
	for prefix, r in pairs(rates) do
		if prefix ~= "default" and number:sub(1, #prefix) == prefix and #prefix > best_len then best, best_len = r, #prefix; end
	end
	return best.sms;
end

local function owner_of(number)
	for user in usermanager.users(user_host) do
		local p = profiles:get(user);
		if p and (p.lite_nu == number or p.plus_nu == number) then return user; end
	end
end

local function receipt(stanza, kind)
	if not stanza.attr.id then return; end
	module:send(st.message({ from = stanza.attr.to, to = stanza.attr.from, type = stanza.attr.type, id = new_id() })
		:tag(kind, { xmlns = "urn:xmpp:receipts", id = stanza.attr.id }));
end

module:hook("message/bare", function(event)
	local stanza = event.stanza;
	local user, host = jid.split(stanza.attr.from);
	local body = stanza:get_child_text("body");
	if host ~= user_host or not user then return true; end
	-- receipts and chat states sent towards SMS contacts have no SMS to carry
	if not body or body:match("^%s*$") then return true; end
	local number = digits(jid.split(stanza.attr.to));
	if #number < 6 then receipt(stanza, "failed"); return true; end
	local price = sms_price(number);
	local e = energy:get(user) or {};
	if (e.balance or 0) < price then receipt(stanza, "failed"); return true; end
	e.balance = e.balance - price;
	energy:set(user, e);
	local p = profiles:get(user) or {};
	local sender = p.plus_nu or p.lite_nu or user;
	local to_user = owner_of(number);
	if to_user then
		module:send(st.message({ from = sender .. "@" .. module.host, to = to_user .. "@" .. user_host,
			type = "chat", id = stanza.attr.id }):text_tag("body", body));
	else
		os.execute("mkdir -p '" .. sms_dir:gsub("'", "") .. "'");
		local f = io.open(sms_dir .. "/" .. number .. ".txt", "a");
		if f then
			f:write(("%s sms from %s: %s\n"):format(os.date("!%Y-%m-%dT%H:%M:%SZ"), sender, body));
			f:close();
		end
	end
	module:log("info", "SMS from %s to %s (%s), %.2f charged", user, number, to_user or "outbox", price);
	receipt(stanza, "received");
	return true;
end);
