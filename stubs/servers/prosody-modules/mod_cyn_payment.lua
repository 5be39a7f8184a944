-- Stands in for the maker's payment service, payment.<domain>:
--   com.cynolin.payment#list     <query/> -> the products on sale (<item google-id type/>)
--   com.cynolin.payment#purchase <payment product-id purchase-id transaction-id/> -> credits the
--     purchase once the store (the Play store stand-in in http_standins.py, cyn_store_url) reports it paid;
--     the app sends the store's purchase token in URL-safe base64 without padding; a plan the account
--     holds already is answered completed (a plus number's payment names its plan with a
--     transaction id of the app's as purchase, GetPlusNumberManager)
-- The catalogue (cyn_products: store product id -> type energy|ads|tariff and what it gives) is a
-- setting of this deployment. A purchase is credited once; credits go to cyn_energy (energy),
-- cyn_profile.ads_removed (ads) or cyn_profile.tariffs (tariff).
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";
local http = require "net.http";
local json = require "util.json";
local base64 = require "util.encodings".base64;

local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local energy = open_store("cyn_energy");
local profiles = open_store("cyn_profile");
local credited = open_store("cyn_purchases");
local store_url = module:get_option_string("cyn_store_url", "http://127.0.0.1:8080/store");
local app_package = module:get_option_string("cyn_app_package", "com.cynolin");
local products = module:get_option("cyn_products", {
	["com.cynolin.energy.5"] = { type = "energy", energy = 5 };
	["com.cynolin.energy.10"] = { type = "energy", energy = 10 };
	["com.cynolin.energy.25"] = { type = "energy", energy = 25 };
	["com.cynolin.noads"] = { type = "ads" };
	-- the plus number's plans, under the store products the app's plus-number screen offers
	["basic_usca_tariff_and"] = { type = "tariff", tariff = "plus" };
	["unlimited_usca_tariff_and"] = { type = "tariff", tariff = "plus" };
});

local function account_of(stanza)
	local node, host = jid.split(stanza.attr.from);
	if host == user_host and node then return node; end
end

module:hook("iq-get/host/com.cynolin.payment#list:query", function(event)
	local stanza, origin = event.stanza, event.origin;
	if not account_of(stanza) then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local reply = st.reply(stanza):tag("query", { xmlns = "com.cynolin.payment#list", version = "2" });
	local ids = {};
	for id in pairs(products) do table.insert(ids, id); end
	table.sort(ids);
	for _, id in ipairs(ids) do reply:tag("item", { ["google-id"] = id, type = products[id].type }):up(); end
	origin.send(reply);
	return true;
end);

local function credit(user, product_id, product)
	if product.type == "energy" then
		local e = energy:get(user) or {};
		e.balance = (e.balance or 0) + product.energy;
		energy:set(user, e);
	else
		local p = profiles:get(user) or {};
		if product.type == "ads" then p.ads_removed = true; end
		if product.type == "tariff" then p.tariffs = p.tariffs or {}; p.tariffs[product.tariff or product_id] = os.time(); end
		profiles:set(user, p);
	end
end

module:hook("iq-set/host/com.cynolin.payment#purchase:payment", function(event)
	local stanza, origin = event.stanza, event.origin;
	local user = account_of(stanza);
	if not user then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local p = stanza.tags[1].attr;
	local product_id, purchase_id = p["product-id"], p["purchase-id"];
	local product = product_id and products[product_id];
	local token = purchase_id and base64.decode(purchase_id:gsub("-", "+"):gsub("_", "/") .. ("="):rep(-#purchase_id % 4));
	if not product or not token or token == "" or purchase_id == "FAKE" then
		origin.send(error_reply(stanza, "modify", "bad-request", "Unknown product or purchase"));
		return true;
	end
	local function answer(state)
		origin.send(st.reply(stanza):tag("payment", { xmlns = "com.cynolin.payment#purchase", version = "2",
			["product-id"] = product_id, ["purchase-id"] = purchase_id, ["transaction-id"] = p["transaction-id"],
			state = state, ["created-at"] = os.date("!%Y-%m-%dT%H:%M:%SZ") }));
	end
	local done = credited:get(nil) or {};
	if done[token] then
		if done[token].user ~= user then origin.send(error_reply(stanza, "cancel", "conflict")); else answer("completed"); end
		return true;
	end
	if product.type == "tariff" and ((profiles:get(user) or {}).tariffs or {})[product.tariff or product_id] then
		answer("completed");
		return true;
	end
	-- Ask the store whether the purchase was paid (the Play Developer API's purchases.products.get)
	local url = ("%s/androidpublisher/v2/applications/%s/purchases/products/%s/tokens/%s"):format(
		store_url, app_package, http.urlencode(product_id), http.urlencode(token));
	http.request(url, {}, function(body, code)
		local purchase = code == 200 and json.decode(body) or nil;
		if not purchase or purchase.purchaseState ~= 0 then
			module:log("info", "purchase %s of %s by %s not paid (store answered %s)", token, product_id, user, tostring(code));
			origin.send(error_reply(stanza, "modify", "not-acceptable", "The store has not been paid for this purchase"));
			return;
		end
		local done_now = credited:get(nil) or {};
		if not done_now[token] then
			done_now[token] = { user = user, product = product_id, order = purchase.orderId, time = os.time() };
			credited:set(nil, done_now);
			credit(user, product_id, product);
			module:log("info", "purchase %s of %s credited to %s", token, product_id, user);
		end
		answer("completed");
	end);
	return true;
end);
