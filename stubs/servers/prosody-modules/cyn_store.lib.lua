-- Stores of the user host (cyn_user_host) for the stand-in components, opened at first use: the
-- account host may start after the component.
--   local open_store = module:require "cyn_store";
--   local energy = open_store("cyn_energy"); energy:get(user)
local storagemanager = require "core.storagemanager";
local user_host = module:get_option_string("cyn_user_host", "ym.ms");

return function(name)
	local s;
	return setmetatable({}, { __index = function(_, method)
		s = s or storagemanager.open(user_host, name);
		return function(_, ...) return s[method](s, ...); end
	end });
end
