-- Stands in for the maker's user service, user.<domain>:
--   vcard-temp <vCard version="2"> set to the service stores the sender's card; get to
--     <login>@user.<domain> returns that user's card
--   com.cynolin.user/account#country_list -> the countries numbers can be linked in
--   com.cynolin.user/account#link  (item type=phone, method, country, value) -> sends a code
--   com.cynolin.user/account#verify (item type=phone, value, code) -> links the number
--   com.cynolin.user/registration_form -> the data form needed before a plus number; set stores it
-- The maker sends link codes by SMS or call; here each is written to cyn_sms_dir/<number>.txt.
-- Data lives in the account host's stores (cyn_profile is shared with the account API).
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";
local dataforms = require "util.dataforms";
local usermanager = require "core.usermanager";

local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local profiles = open_store("cyn_profile");
local vcards = open_store("cyn_vcard");
local pending = open_store("cyn_link_codes");
local countries = module:get_option("cyn_countries", { "ES", "US", "GB", "FR", "DE", "IT", "MX", "AR", "BR", "PT" });
local sms_dir = module:get_option_string("cyn_sms_dir", prosody.paths.data .. "/sms");
local code_wait = module:get_option_number("cyn_link_code_wait", 30);

local function account_of(stanza)
	local node, host = jid.split(stanza.attr.from);
	if host == user_host and node then return node; end
end

local function digits(number) return (number or ""):gsub("^%+", ""):gsub("^00", ""):gsub("%D", ""); end

local function deliver_code(number, method, code)
	os.execute("mkdir -p '" .. sms_dir:gsub("'", "") .. "'");
	local f = io.open(sms_dir .. "/" .. number .. ".txt", "a");
	if f then
		f:write(("%s %s: your code is %s\n"):format(os.date("!%Y-%m-%dT%H:%M:%SZ"), method, code));
		f:close();
	end
end

local function wrap(handler)
	return function(event)
		local stanza, origin = event.stanza, event.origin;
		local user = account_of(stanza);
		if not user then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
		local reply = handler(user, stanza, stanza.tags[1]);
		origin.send(reply);
		return true;
	end
end

-- vCard
local vcard_fields = { "NICKNAME", "BDAY", "GENDER" };
local function card_to_table(card)
	local t = {};
	for _, name in ipairs(vcard_fields) do t[name] = card:get_child_text(name); end
	local email = card:get_child("EMAIL");
	t.EMAIL = email and email:get_child_text("USERID");
	local adr = card:get_child("ADR");
	if adr then
		t.LOCALITY, t.REGION, t.CTRY = adr:get_child_text("LOCALITY"), adr:get_child_text("REGION"), adr:get_child_text("CTRY");
	end
	local photo = card:get_child("PHOTO");
	t.PHOTO = photo and photo:get_child_text("EXTVAL");
	return t;
end

local function table_to_card(t, with_email)
	local card = st.stanza("vCard", { xmlns = "vcard-temp", version = "2" });
	for _, name in ipairs(vcard_fields) do if t[name] then card:text_tag(name, t[name]); end end
	if with_email and t.EMAIL then card:tag("EMAIL"):text_tag("USERID", t.EMAIL):up(); end
	if t.LOCALITY or t.REGION or t.CTRY then
		card:tag("ADR");
		if t.LOCALITY then card:text_tag("LOCALITY", t.LOCALITY); end
		if t.REGION then card:text_tag("REGION", t.REGION); end
		if t.CTRY then card:text_tag("CTRY", t.CTRY); end
		card:up();
	end
	if t.PHOTO then card:tag("PHOTO"):text_tag("EXTVAL", t.PHOTO):up(); end
	return card;
end

local function vcard_set(user, stanza, card)
	local old = vcards:get(user) or {};
	local new = card_to_table(card);
	for k, v in pairs(new) do old[k] = v; end
	vcards:set(user, old);
	return st.reply(stanza);
end

local function vcard_get(user, stanza)
	local who = jid.split(stanza.attr.to) or user;
	if not usermanager.user_exists(who, user_host) then
		return error_reply(stanza, "cancel", "item-not-found");
	end
	local reply = st.reply(stanza);
	reply:add_child(table_to_card(vcards:get(who) or {}, who == user));
	return reply;
end
module:hook("iq-set/host/vcard-temp:vCard", wrap(vcard_set));
module:hook("iq-get/host/vcard-temp:vCard", wrap(vcard_get));
module:hook("iq-get/bare/vcard-temp:vCard", wrap(vcard_get));

-- Country list
module:hook("iq-get/host/com.cynolin.user/account#country_list:query", wrap(function(user, stanza)
	local reply = st.reply(stanza):tag("query", { xmlns = "com.cynolin.user/account#country_list", version = "2" });
	for _, c in ipairs(countries) do reply:text_tag("item", c); end
	return reply;
end));

-- Phone linking
module:hook("iq-set/host/com.cynolin.user/account#link:query", wrap(function(user, stanza, query)
	local item = query:get_child("item");
	local number = item and digits(item:get_text());
	if not item or item.attr.type ~= "phone" or not number or #number < 6 then
		return error_reply(stanza, "modify", "bad-request", "A phone number is needed");
	end
	local method = item.attr.method or "sms";
	local code = ("%04d"):format(math.random(0, 9999));
	local all = pending:get(user) or {};
	all[number] = { code = code, method = method, country = item.attr.country, time = os.time() };
	pending:set(user, all);
	deliver_code(number, method, code);
	return st.reply(stanza):tag("query", { xmlns = query.attr.xmlns, version = "2" })
		:tag("item", { type = "phone", method = method, country = item.attr.country, wait = tostring(code_wait) })
		:text(number);
end));

module:hook("iq-set/host/com.cynolin.user/account#verify:query", wrap(function(user, stanza, query)
	local item = query:get_child("item");
	local number = item and digits(item:get_text());
	local all = pending:get(user) or {};
	local p = number and all[number];
	if not p then return error_reply(stanza, "cancel", "item-not-found", "No code was sent to this number"); end
	if item.attr.code ~= p.code then return error_reply(stanza, "modify", "not-acceptable", "Wrong code"); end
	all[number] = nil;
	pending:set(user, all);
	local profile = profiles:get(user) or {};
	profile.lite_nu = number;
	profile.lite_country = p.country;
	profiles:set(user, profile);
	return st.reply(stanza):tag("query", { xmlns = query.attr.xmlns, version = "2" })
		:tag("item", { type = "phone" }):text(number);
end));

-- Registration form (the data a plus number needs)
local form = dataforms.new {
	title = "Registration";
	instructions = "Your details, needed for a phone number";
	{ name = "full_name", type = "text-single", label = "Full name", required = true };
	{ name = "birthday", type = "text-single", label = "Birthday", required = true };
	{ name = "email", type = "text-single", label = "E-mail", required = true };
	{ name = "address", type = "text-single", label = "Address", required = true };
};

module:hook("iq-get/host/com.cynolin.user/registration_form:query", wrap(function(user, stanza)
	local saved = (profiles:get(user) or {}).registration or {};
	return st.reply(stanza):tag("query", { xmlns = "com.cynolin.user/registration_form", version = "2" })
		:add_child(form:form(saved, "form"));
end));

module:hook("iq-set/host/com.cynolin.user/registration_form:query", wrap(function(user, stanza, query)
	local x = query:get_child("x", "jabber:x:data");
	if not x then return error_reply(stanza, "modify", "bad-request", "A form is needed"); end
	local data, errors = form:data(x);
	if errors then
		local missing = {};
		for k in pairs(errors) do table.insert(missing, k); end
		return error_reply(stanza, "modify", "not-acceptable", "Missing: " .. table.concat(missing, ", "));
	end
	local profile = profiles:get(user) or {};
	profile.registration = data;
	profiles:set(user, profile);
	return st.reply(stanza);
end));
