package com.obnofen.internal.driver.base;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Prepares HTTPS connections of the map SDK with the platform's default SSL context.
 */
public class HttpsPost {
	private static boolean sInitialized = false;

	public static synchronized void initHttpsURLConnection() {
		if (sInitialized)
			return;
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
			sInitialized = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isInitialized() {
		return sInitialized;
	}
}
