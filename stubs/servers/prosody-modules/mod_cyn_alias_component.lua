-- Stands in for the maker's second name of its user domain: parts of the app address users as
-- <login>@chat.example while they log in at ym.ms. Stanzas to <login>@chat.example[/res] are
-- passed on to <login>@<alias_of>[/res] unchanged otherwise.
local jid = require "util.jid";
local st = require "util.stanza";
local target = module:get_option_string("alias_of", "ym.ms");

local function forward(event)
	local stanza = event.stanza;
	local node, _, resource = jid.split(stanza.attr.to);
	if not node then return; end
	local copy = st.clone(stanza);
	copy.attr.to = jid.join(node, target, resource);
	module:send(copy);
	return true;
end
for _, kind in ipairs({ "message", "presence", "iq" }) do
	module:hook(kind .. "/bare", forward);
	module:hook(kind .. "/full", forward);
end
