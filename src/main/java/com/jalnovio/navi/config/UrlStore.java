package com.jalnovio.navi.config;

import java.util.EnumMap;
import java.util.Map;

/** The urls of the navigation engine by key; a key not loaded reads as "". */
public class UrlStore {
	private final Map<ConfigManager.UrlKey, String> values = new EnumMap<ConfigManager.UrlKey, String>(ConfigManager.UrlKey.class);

	public String getUrl(ConfigManager.UrlKey key) {
		String v = values.get(key);
		return v == null ? "" : v;
	}

	public void loadAll(Map<ConfigManager.UrlKey, String> map) {
		if (map != null) {
			values.putAll(map);
		}
	}
}
