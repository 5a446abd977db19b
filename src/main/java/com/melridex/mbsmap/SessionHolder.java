package com.melridex.mbsmap;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The access token of the indoor map server, fetched from its "token" request.
 */
final class SessionHolder {
	static final SessionHolder instance = new SessionHolder();
	private String token;

	synchronized String currentToken() {
		return token != null ? token : getToken();
	}

	/** Fetches a new token; null when the server cannot be reached. */
	synchronized String getToken() {
		ServerConfig config = ServerConfigHolder.instance;
		if (!config.isConfigured()) {
			return null;
		}
		HttpResult result = new HttpResult();
		InputStream ins = HttpClient2.get(config.getServerUrl() + "token", result);
		if (ins == null) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
			String line = reader.readLine();
			token = (result.statusCode == 200 && line != null) ? line.trim() : null;
		} catch (Exception e) {
			token = null;
		} finally {
			try {
				ins.close();
			} catch (Exception ignored) {
			}
		}
		return token;
	}
}
