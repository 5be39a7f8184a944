-- Stands in for the maker's second-number ("plus") service, plus.<domain>, namespace
-- http://cynolin.com/protocol/plus:
--   get <query/>                                   -> countries with numbers on offer
--   set <countries><country>ES</country>           -> that country's area codes
--   set <areacodes country><areacode line_type>91  -> free numbers in that area
--   set <numbers type="free|payment"><number>N     -> assigns N to the account, answered with the
--                                                     plan's store product (<item google-id/>)
-- The numbering blocks on offer (cyn_plus_blocks) are a setting of this deployment; numbers are
-- drawn from them and handed to one account each (cyn_plus_assigned). An account must have sent
-- its registration form (mod_cyn_user) first, and any number needs a paid plus tariff
-- (mod_cyn_payment), else the answer carries <payment-required/> and no number is assigned.
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";

local xmlns_plus = "http://cynolin.com/protocol/plus";
local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local profiles = open_store("cyn_profile");
local assigned = open_store("cyn_plus_assigned");
local tariff_product = module:get_option_string("cyn_plus_product", "unlimited_usca_tariff_and");
local blocks = module:get_option("cyn_plus_blocks", {
	ES = { { code = "91", label = "Madrid", line_type = "landline", prefix = "3491" },
	       { code = "93", label = "Barcelona", line_type = "landline", prefix = "3493" },
	       { code = "6", label = "Mobile", line_type = "mobile", prefix = "346" } };
	US = { { code = "212", label = "New York", line_type = "landline_or_mobile", prefix = "1212" },
	       { code = "415", label = "San Francisco", line_type = "landline_or_mobile", prefix = "1415" } };
	GB = { { code = "20", label = "London", line_type = "landline", prefix = "4420" } };
});
local numbers_per_answer = 5;

local function plus_error(stanza, data_filled, text, answer)
	local e = error_reply(stanza, "cancel", "not-allowed", text, answer);
	e:get_child("error"):tag("plus_number", { xmlns = "com.cynolin.user/plus_number#errors",
		data_filled = tostring(data_filled) }):text(text):up();
	return e;
end

local function free_numbers(block, count)
	local taken = assigned:get(nil) or {};
	local list, n = {}, 0;
	local width = 11 - #block.prefix;
	if width < 4 then width = 4; end
	while #list < count and n < 10 ^ width do
		n = n + 1;
		local number = block.prefix .. ("%0" .. width .. "d"):format(n * 7919 % (10 ^ width));
		if not taken[number] then table.insert(list, number); end
	end
	return list;
end

local function find_block(number)
	for country, list in pairs(blocks) do
		for _, b in ipairs(list) do
			if number:sub(1, #b.prefix) == b.prefix then return country, b; end
		end
	end
end

module:hook("iq-get/host/" .. xmlns_plus .. ":query", function(event)
	local reply = st.reply(event.stanza):tag("query", { xmlns = xmlns_plus })
		:tag("countries", { xmlns = "cynolin:plus:country" });
	local codes = {};
	for country in pairs(blocks) do table.insert(codes, country); end
	table.sort(codes);
	for _, c in ipairs(codes) do reply:text_tag("country", c); end
	event.origin.send(reply);
	return true;
end);

module:hook("iq-set/host/" .. xmlns_plus .. ":query", function(event)
	local stanza, origin = event.stanza, event.origin;
	local user, host = jid.split(stanza.attr.from);
	if host ~= user_host or not user then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	local query = stanza.tags[1];
	local reply = st.reply(stanza):tag("query", { xmlns = xmlns_plus });

	local countries = query:get_child("countries", "cynolin:plus:country");
	local areacodes = query:get_child("areacodes", "cynolin:plus:areacodes");
	local numbers = query:get_child("numbers", "cynolin:plus:number");
	if countries then
		local country = countries:get_child_text("country");
		local list = country and blocks[country];
		if not list then origin.send(error_reply(stanza, "cancel", "item-not-found")); return true; end
		reply:tag("areacodes", { xmlns = "cynolin:plus:areacodes", country = country });
		for _, b in ipairs(list) do
			reply:tag("areacode", { label = b.label, line_type = b.line_type }):text(b.code):up();
		end
	elseif areacodes then
		local country, code = areacodes.attr.country, areacodes:get_child_text("areacode");
		local block;
		for _, b in ipairs(blocks[country or ""] or {}) do if b.code == code then block = b; end end
		if not block then origin.send(error_reply(stanza, "cancel", "item-not-found")); return true; end
		reply:tag("numbers", { xmlns = "cynolin:plus:number", country = country, area_name = block.label,
			line_type = block.line_type, areacode = block.code });
		for _, n in ipairs(free_numbers(block, numbers_per_answer)) do reply:text_tag("number", n); end
	elseif numbers then
		local number = (numbers:get_child_text("number") or ""):gsub("%D", "");
		local country, block = find_block(number);
		local taken = assigned:get(nil) or {};
		if not block then origin.send(error_reply(stanza, "cancel", "item-not-found")); return true; end
		local profile = profiles:get(user) or {};
		local paid = profile.tariffs and profile.tariffs.plus;
		-- the plan's product, then the number with its area (the app's parser stops after the
		-- number), in the answer and in its errors
		if not paid then reply:tag("payment-required"):up(); end
		reply:tag("item", { ["google-id"] = tariff_product }):up()
			:tag("numbers", { xmlns = "cynolin:plus:number", country = country, area_name = block.label,
			line_type = block.line_type, areacode = block.code }):text_tag("number", number):up();
		if taken[number] and taken[number] ~= user then
			origin.send(error_reply(stanza, "cancel", "conflict", nil, reply.tags[1]));
			return true;
		end
		if not profile.registration then
			origin.send(plus_error(stanza, false, "The registration form is not filled in", reply.tags[1]));
			return true;
		end
		if not paid then origin.send(reply); return true; end
		if profile.plus_nu and profile.plus_nu ~= number then taken[profile.plus_nu] = nil; end
		taken[number] = user;
		assigned:set(nil, taken);
		profile.plus_nu = number;
		profile.plus_country = country;
		profiles:set(user, profile);
	else
		origin.send(error_reply(stanza, "modify", "bad-request"));
		return true;
	end
	origin.send(reply);
	return true;
end);
