-- Stands in for the maker's energy (credit) service, energyservice.<domain>:
--   com.cynolin.energy          <energy version="2"/>  -> the account's balance, vouchers, invites
--   com.cynolin.energy#remaining <energy to="N@..."><voice/><sms/></energy> -> seconds of call and
--                               number of SMS the balance allows towards that address
--   com.cynolin.energy.vouchers/redeem <voucher code="X"/> -> credits a voucher once
-- Balances live in the "cyn_energy" store of the account host (shared with mod_cyn_payment and
-- mod_cyn_gateway). An address at a user domain whose node is a login, or a number linked to an
-- account (cyn_profile lite_nu / plus_nu), is an app user: calls and SMS to it are free.
-- Vouchers are issued by this deployment in cyn_vouchers = { CODE = amount }.
-- Prices (cyn_rates: call price per minute and price per SMS, by number prefix) are settings,
-- since the maker's price list is not known here.
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";
local usermanager = require "core.usermanager";

local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local local_domains = module:get_option_set("cyn_user_domains", { "ym.ms", "chat.example" });
local energy = open_store("cyn_energy");
local vouchers = open_store("cyn_vouchers");
local profiles = open_store("cyn_profile");
local issued = module:get_option("cyn_vouchers", {});
local rates = module:get_option("cyn_rates", { default = { call = 0.02, sms = 0.06 } });

local function account_of(stanza)
	local node, host = jid.split(stanza.attr.from);
	if host == user_host and node then return node; end
end

local function balance_of(user)
	local e = energy:get(user) or {};
	return e.balance or 0, e;
end

local function rate_for(number)
	local best, best_len = rates.default, 0;
	for prefix, r in pairs(rates) do
		if prefix ~= "default" and number:sub(1, #prefix) == prefix and #prefix > best_len then
			best, best_len = r, #prefix;
		end
	end
	return best;
end

local function is_app_user(node)
	if usermanager.user_exists(node, user_host) then return true; end
	local number = node:gsub("^%+", ""):gsub("^00", "");
	for user in usermanager.users(user_host) do
		local p = profiles:get(user);
		if p and (p.lite_nu == number or p.plus_nu == number) then return true; end
	end
end

local function fmt(n) return ("%.2f"):format(n); end

module:hook("iq-get/host/com.cynolin.energy:energy", function(event)
	local stanza, origin = event.stanza, event.origin;
	local user = account_of(stanza);
	if not user then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local balance, e = balance_of(user);
	origin.send(st.reply(stanza):tag("energy", { xmlns = "com.cynolin.energy", version = "2",
		energy = fmt(balance), vouchers = tostring(e.vouchers or 0), invites = tostring(e.invites or 0) }));
	return true;
end);

module:hook("iq-get/host/com.cynolin.energy#remaining:energy", function(event)
	local stanza, origin = event.stanza, event.origin;
	local user = account_of(stanza);
	if not user then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local query = stanza.tags[1];
	local to = query.attr.to or "";
	local node, host = jid.split(to);
	node = node or to;
	local reply = st.reply(stanza):tag("energy", { xmlns = "com.cynolin.energy#remaining", to = to, version = "2" });
	if host and local_domains:contains(host) and is_app_user(node) then
		-- App to app: free, no limit but a day
		reply:tag("voice", { type = "ip", status = "allowed", maxseconds = "86400" }):up();
		reply:tag("sms", { type = "ip", status = "allowed", maxamount = "1000" }):up();
	else
		local number = node:gsub("^%+", ""):gsub("^00", ""):gsub("%D", "");
		local balance = balance_of(user);
		local r = rate_for(number);
		local seconds = number ~= "" and math.floor(balance / r.call * 60) or 0;
		local sms = number ~= "" and math.floor(balance / r.sms) or 0;
		reply:tag("voice", { type = "pstn", status = seconds > 0 and "allowed" or "forbidden",
			maxseconds = tostring(seconds) }):up();
		reply:tag("sms", { type = "pstn", status = sms > 0 and "allowed" or "forbidden",
			maxamount = tostring(sms) }):up();
	end
	origin.send(reply);
	return true;
end);

module:hook("iq-set/host/com.cynolin.energy.vouchers/redeem:voucher", function(event)
	local stanza, origin = event.stanza, event.origin;
	local user = account_of(stanza);
	if not user then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local code = (stanza.tags[1].attr.code or ""):upper();
	local amount = issued[code];
	if not amount then
		origin.send(error_reply(stanza, "cancel", "item-not-found", "Unknown voucher"));
		return true;
	end
	local used = vouchers:get(nil) or {};
	if used[code] then
		origin.send(error_reply(stanza, "cancel", "conflict", "Voucher already redeemed"));
		return true;
	end
	used[code] = { user = user, time = os.time() };
	vouchers:set(nil, used);
	local balance, e = balance_of(user);
	e.balance = balance + amount;
	e.vouchers = (e.vouchers or 0) + 1;
	energy:set(user, e);
	module:log("info", "%s redeemed voucher %s: +%s", user, code, amount);
	origin.send(st.reply(stanza):tag("voucher", { xmlns = "com.cynolin.energy.vouchers/redeem",
		code = code, energy = fmt(amount), version = "2" }));
	return true;
end);
