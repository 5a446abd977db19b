package com.jalnovio.navi.config;

import java.util.EnumMap;
import java.util.Map;

/** The paths of the navigation engine by key; a key not loaded reads as "". */
public class PathStore {
	private final Map<ConfigManager.PathKey, String> values = new EnumMap<ConfigManager.PathKey, String>(ConfigManager.PathKey.class);

	public String getPath(ConfigManager.PathKey key) {
		String v = values.get(key);
		return v == null ? "" : v;
	}

	public void loadAll(Map<ConfigManager.PathKey, String> map) {
		if (map != null) {
			values.putAll(map);
		}
	}
}
