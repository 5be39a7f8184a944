-- Stands in for the maker's account API, https://api.example/v2/ (retrofit/services/UserService):
-- username check, sign-up, password check, caller ids, password recovery and change. Accounts
-- are this Prosody host's own, so an account made here logs in over XMPP with the same password.
-- Profile data (e-mail, country, numbers) is kept in the host's "cyn_profile" store, shared with
-- the user and plus components.
local usermanager = require "core.usermanager";
local nodeprep = require "util.encodings".stringprep.nodeprep;
local json = require "util.json";
local http = require "util.http";
local hashes = require "util.hashes";
local base64 = require "util.encodings".base64;
local id = require "util.id";
local array = require "util.array";

local host = module.host;
local profiles = module:open_store("cyn_profile");
local emails = module:open_store("cyn_email_index");
local default_country = module:get_option_string("cyn_default_country", "ES");
local mail_dir = module:get_option_string("cyn_mail_dir", prosody.paths.data .. "/mail");

local function reply(event, code, obj)
	event.response.status_code = code;
	event.response.headers.content_type = "application/json";
	return json.encode(obj or {});
end

local function fail(event, code, reason)
	return reply(event, code, { status = "error", reason = reason });
end

local function form(event)
	local body = event.request.body or "";
	return http.formdecode(body) or {};
end

local function query(event)
	local q = event.request.url.query;
	return q and http.formdecode(q) or {};
end

local function email_owner(email)
	local index = emails:get(nil) or {};
	return index[email:lower()];
end

-- Authorization: "Basic base64(login[@domain]:password)". Returns the username or nil.
local function basic_auth(event)
	local header = event.request.headers.authorization;
	if not header then return nil; end
	local decoded = base64.decode(header:match("^Basic%s+(.+)$") or "");
	if not decoded then return nil; end
	local login, password = decoded:match("^([^:]*):(.*)$");
	if not login then return nil; end
	local user = nodeprep(login:match("^([^@]*)"));
	if user and usermanager.test_password(user, host, password) then
		return user;
	end
end

local function profile_values(user)
	local p = profiles:get(user) or {};
	local v = { username = user, country = p.country };
	if p.lite_nu then v.lite_nu = p.lite_nu; end
	if p.plus_nu then v.plus_nu = p.plus_nu; end
	if p.email then
		if p.email_verified then v.sync = { email = p.email } else v.unverif = { email = p.email }; end
	end
	return v;
end

local function check_available(event)
	local name = query(event).username;
	local user = name and nodeprep(name);
	if not user or #user < 3 then
		return reply(event, 200, { status = "not_allowed", username = name });
	end
	if usermanager.user_exists(user, host) then
		return reply(event, 200, { status = "taken", username = user });
	end
	return reply(event, 200, { status = "ok", username = user });
end

local function create_user(event)
	local f = form(event);
	local user = f.id and nodeprep(f.id);
	if not user or #user < 3 then return fail(event, 400, "username_not_allowed"); end
	if not f.pass or #f.pass < 6 then return fail(event, 400, "invalid_password"); end
	if usermanager.user_exists(user, host) then return fail(event, 409, "user_already_exists"); end
	local email = f.email and f.email:lower();
	if email and email ~= "" then
		if not email:match("^[^@%s]+@[^@%s]+$") then return fail(event, 400, "invalid_email"); end
		if email_owner(email) then return fail(event, 409, "email_already_taken"); end
	else
		email = nil;
	end
	local ok, err = usermanager.create_user(user, f.pass, host);
	if not ok then
		module:log("warn", "create_user %s failed: %s", user, tostring(err));
		return fail(event, 500, "create_failed");
	end
	profiles:set(user, { email = email, country = default_country, platform = f.platform,
		device_hash = f.hash, created = os.time() });
	if email then
		local index = emails:get(nil) or {};
		index[email] = user;
		emails:set(nil, index);
	end
	module:log("info", "account %s@%s created through the API", user, host);
	return reply(event, 200, { status = "ok", username = user, country = default_country,
		country_iso_code = default_country });
end

-- The app posts the credentials as a form (UserService); a GET with them in the query is still
-- answered (http_standins.py checks Basic headers that way).
local function check_password(event)
	local q = event.request.method == "POST" and form(event) or query(event);
	local user = q.username and nodeprep(q.username:match("^([^@]*)"));
	if not user or not usermanager.user_exists(user, host) then
		return fail(event, 404, "user_does_not_exist");
	end
	if not usermanager.test_password(user, host, q.password or "") then
		return fail(event, 401, "incorrect_password");
	end
	return reply(event, 200, { status = "ok", values = profile_values(user) });
end

local function caller_ids(event, path)
	local user = basic_auth(event);
	local name = path:match("^([^/]+)/callerids$");
	if not user then return fail(event, 401, "unauthorized"); end
	if not name or nodeprep(name) ~= user then return fail(event, 403, "forbidden"); end
	local p = profiles:get(user) or {};
	local ids = array();
	if p.lite_nu then table.insert(ids, p.lite_nu); end
	if p.plus_nu then table.insert(ids, p.plus_nu); end
	return reply(event, 200, { status = "ok", callerids = ids, default = p.callerid or ids[1] });
end

local function set_caller_id(event)
	local user = basic_auth(event);
	if not user then return fail(event, 401, "unauthorized"); end
	local callerid = form(event).callerid;
	local p = profiles:get(user) or {};
	if not callerid or (callerid ~= p.lite_nu and callerid ~= p.plus_nu) then
		return fail(event, 400, "invalid_callerid");
	end
	p.callerid = callerid;
	profiles:set(user, p);
	return reply(event, 200, { status = "ok", default = callerid });
end

-- The maker's server mails a reset; here the mail, with a new password, is written to a file
-- in cyn_mail_dir named after the address.
local function recover_password(event, path)
	local email = http.urldecode(path:match("^(.-)/recover_password$") or ""):lower();
	local user = email ~= "" and email_owner(email);
	if not user then return fail(event, 404, "not_found"); end
	local password = id.long();
	usermanager.set_password(user, password, host);
	os.execute("mkdir -p '" .. mail_dir:gsub("'", "") .. "'");
	local f = io.open(mail_dir .. "/" .. email:gsub("[^%w@._-]", "_") .. ".txt", "a");
	if f then
		f:write(("To: %s\nSubject: your password\n\nUser %s, your new password is %s\n\n"):format(email, user, password));
		f:close();
	end
	return reply(event, 200, { status = "ok" });
end

local function change_password(event)
	local user = basic_auth(event);
	if not user then return fail(event, 401, "incorrect_password"); end
	local new = form(event).new_password;
	if not new or #new < 6 or #new > 30 then return fail(event, 400, "invalid_password"); end
	usermanager.set_password(user, new, host);
	return reply(event, 200, { status = "ok" });
end

module:depends("http");
module:provides("http", {
	default_path = "/v2";
	route = {
		["GET /users/available"] = check_available;
		["POST /users"] = create_user;
		["GET /users/checkpassword"] = check_password;
		["POST /users/checkpassword"] = check_password;
		["GET /users/*"] = caller_ids;
		["PUT /users/callerids/set_default"] = set_caller_id;
		["PUT /users/change_password"] = change_password;
		["POST /emails/*"] = recover_password;
	};
});
