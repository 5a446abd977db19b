/*
 * Keeps a per-environment string loaded from a map and reads an environment as on only when its
 * string equals "true".
 */
package com.jalnovio.navi.config;

import java.util.EnumMap;
import java.util.Map;

/** Which server environments are switched on ("true"/"false" by key). */
public class EnvStore {
	private final Map<ConfigManager.ServerEnv, String> values = new EnumMap<ConfigManager.ServerEnv, String>(ConfigManager.ServerEnv.class);

	public void loadAll(Map<ConfigManager.ServerEnv, String> map) {
		// A null map changes nothing; other entries overwrite earlier ones.
		if (map != null) {
			values.putAll(map);
		}
	}

	public boolean isEnabled(ConfigManager.ServerEnv env) {
		return "true".equals(values.get(env));
	}
}
