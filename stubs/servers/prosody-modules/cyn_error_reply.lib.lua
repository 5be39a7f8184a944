-- Error replies of the stand-in components, as the maker's components gave them: the request's
-- child element (or the given answer element) comes back before <error/>, so that the app's
-- providers parse the reply (a plus number or energy error is read as the app's own IQ):
--   local error_reply = module:require "cyn_error_reply";
--   error_reply(stanza, type, condition[, text[, child]])
local st = require "util.stanza";

return function(stanza, error_type, condition, text, child)
	local reply = st.error_reply(stanza, error_type, condition, text);
	child = child or stanza.tags[1];
	if child then
		child = st.clone(child);
		table.insert(reply, 1, child);
		table.insert(reply.tags, 1, child);
	end
	return reply;
end
