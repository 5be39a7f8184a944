-- Stands in for the maker's call-out gateway, sip.<domain>: a Jingle call (urn:xmpp:jingle:1,
-- raw-udp) to 00<number>@sip... is checked against the caller's balance (mod_cyn_energy's store
-- and rates), rings (session-info <ringing/>), and is answered by the far end, which here is an
-- echo line (http_standins.py sends each RTP packet back to its sender), since no telephone network can
-- be reached. When either side ends the call, the minutes begun are charged to the balance; the
-- gateway ends the call itself when the balance runs out.
local st = require "util.stanza";
local error_reply = module:require "cyn_error_reply";
local jid = require "util.jid";
local http = require "net.http";
local json = require "util.json";
local timer = require "util.timer";

local xmlns_jingle = "urn:xmpp:jingle:1";
local user_host = module:get_option_string("cyn_user_host", "ym.ms");
local open_store = module:require "cyn_store";
local energy = open_store("cyn_energy");
local calls_log = open_store("cyn_calls");
local rates = module:get_option("cyn_rates", { default = { call = 0.02, sms = 0.06 } });
local control = module:get_option_string("cyn_media_control_url", "http://127.0.0.1:8080/media");
local media_ip = module:get_option_string("cyn_relay_ip", "127.0.0.1");
local ring_after = module:get_option_number("cyn_gateway_ring_after", 1);
local answer_after = module:get_option_number("cyn_gateway_answer_after", 3);

local calls = {}; -- sid -> call

local function rate_for(number)
	local best, best_len = rates.default, 0;
	for prefix, r in pairs(rates) do
		if prefix ~= "default" and number:sub(1, #prefix) == prefix and #prefix > best_len then best, best_len = r, #prefix; end
	end
	return best.call;
end

local function jingle(call, action, attrs)
	local a = { xmlns = xmlns_jingle, action = action, sid = call.sid, initiator = call.initiator, responder = call.responder };
	for k, v in pairs(attrs or {}) do a[k] = v; end
	return st.iq({ type = "set", from = call.responder, to = call.initiator, id = "gw" .. math.random(1e9) }):tag("jingle", a);
end

local function finish(call, reason, send)
	if call.done then return; end
	call.done = true;
	calls[call.sid] = nil;
	if call.media then http.request(control .. "/echo/" .. call.media, { method = "DELETE" }, function() end); end
	local seconds = call.answered and (os.time() - call.answered) or 0;
	local minutes = math.ceil(seconds / 60);
	local cost = minutes * call.rate;
	if cost > 0 then
		local e = energy:get(call.user) or {};
		e.balance = math.max(0, (e.balance or 0) - cost);
		energy:set(call.user, e);
	end
	local log = calls_log:get(call.user) or {};
	table.insert(log, { to = call.number, start = call.start, seconds = seconds, cost = cost, reason = reason });
	calls_log:set(call.user, log);
	module:log("info", "call %s from %s to %s ended (%s): %ds, cost %.2f", call.sid, call.user, call.number, reason, seconds, cost);
	if send then
		module:send(jingle(call, "session-terminate"):tag("reason"):tag(reason));
	end
end

module:hook("iq-set/bare/" .. xmlns_jingle .. ":jingle", function(event)
	local stanza, origin = event.stanza, event.origin;
	local j = stanza.tags[1];
	local action, sid = j.attr.action, j.attr.sid;
	local node = jid.split(stanza.attr.to);
	local user, host = jid.split(stanza.attr.from);
	if host ~= user_host or not user then origin.send(error_reply(stanza, "auth", "forbidden")); return true; end
	origin.send(st.reply(stanza));

	if action == "session-initiate" then
		local number = (node or ""):gsub("^%+", ""):gsub("^00", "");
		local call = { sid = sid, user = user, initiator = stanza.attr.from, responder = stanza.attr.to,
			number = number, start = os.time(), rate = rate_for(number) };
		if not number:match("^%d+$") or #number < 6 then
			finish(call, "failed-application", true);
			return true;
		end
		local balance = (energy:get(user) or {}).balance or 0;
		local max_seconds = math.floor(balance / call.rate * 60);
		if max_seconds <= 0 then
			finish(call, "decline", true);
			return true;
		end
		local content = j:get_child("content");
		local description = content and content:get_child("description", "urn:xmpp:jingle:apps:rtp:1");
		local payload = description and description:get_child("payload-type");
		if not payload then finish(call, "unsupported-applications", true); return true; end
		calls[sid] = call;
		timer.add_task(ring_after, function()
			if call.done then return; end
			module:send(jingle(call, "session-info"):tag("ringing", { xmlns = "urn:xmpp:jingle:apps:rtp:info:1" }));
		end);
		timer.add_task(answer_after, function()
			if call.done then return; end
			http.request(control .. "/echo", { method = "POST", body = "" }, function(body, code)
				local media = code == 200 and json.decode(body);
				if call.done then return; end
				if not media then finish(call, "failed-transport", true); return; end
				call.media, call.answered = media.id, os.time();
				local accept = jingle(call, "session-accept")
					:tag("content", { creator = "initiator", name = content.attr.name or "voice" })
					:tag("description", { xmlns = "urn:xmpp:jingle:apps:rtp:1", media = "audio" })
					:tag("payload-type", payload.attr):up():up()
					:tag("transport", { xmlns = "urn:xmpp:jingle:transports:raw-udp:1" })
					:tag("candidate", { ip = media_ip, port = tostring(media.port), type = "host", component = "1",
						generation = "0", id = "gw" .. media.id }):up():up():up();
				module:send(accept);
				timer.add_task(max_seconds, function() finish(call, "success", true); end);
			end);
		end);
	elseif action == "session-terminate" then
		local call = calls[sid];
		if call then
			local reason = j:get_child("reason");
			finish(call, reason and reason.tags[1] and reason.tags[1].name or "success", false);
		end
	end
	return true;
end);
