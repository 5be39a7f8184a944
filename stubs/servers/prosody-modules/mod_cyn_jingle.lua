-- Stands in for the maker's routing of app-to-app calls on the user domain: the app sends its
-- Jingle IQs (urn:xmpp:jingle:1) to the callee's bare JID, and the maker's server handed them to
-- the callee's online resource. Here a Jingle IQ to <login>@<domain> goes to that account's
-- resource of highest presence priority; with none online it is answered service-unavailable, as
-- any IQ to an account that nobody handles.
local jid = require "util.jid";

module:hook("iq/bare/urn:xmpp:jingle:1:jingle", function(event)
	local stanza = event.stanza;
	local account = prosody.bare_sessions[jid.bare(stanza.attr.to)];
	local session = account and account.top_resources and account.top_resources[1];
	if not session then return; end
	stanza.attr.to = session.full_jid;
	module:send(stanza, event.origin);
	return true;
end);
