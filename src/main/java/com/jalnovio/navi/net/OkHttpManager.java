/*
 * Lazily builds one shared OkHttpClient with 15-second connect, read and write timeouts;
 * getInstance is synchronized, so concurrent first calls still create only one manager and one
 * client.
 */
package com.jalnovio.navi.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The one OkHttp client of the navigation engine (15 s timeouts). */
public final class OkHttpManager {
	private static OkHttpManager instance;
	private final OkHttpClient client;

	private OkHttpManager() {
		client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
				.writeTimeout(15, TimeUnit.SECONDS).build();
	}

	public static synchronized OkHttpManager getInstance() {
		if (instance == null) {
			instance = new OkHttpManager();
		}
		return instance;
	}

	public OkHttpClient getClient() {
		return client;
	}
}
