package com.obnofen.internal.mapcore.offlinemap;

import com.bridevex.birdmap.R;
import com.obnofen.internal.driver.base.GlobalSettings;
import com.obnofen.internal.driver.base.HttpTool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Addresses and requests of the offline-data service (its base URL is a setting).
 */
public class WebServiceUtil {
	public enum SERVICE_URL_TYPE {
		/** GET address answering the city list version as decimal text */
		getOfflineDataVersion,
		/** body of the POST that fetches the city list */
		getCityList
	}

	static String baseUrl() {
		return GlobalSettings.getInstance().getContext().getString(R.string.obnofen_service_url);
	}

	/**
	 * The version address, or the city-list request body; page and size narrow the city list.
	 */
	public static String findServiceUrl(SERVICE_URL_TYPE type, int page, int size) {
		switch (type) {
		case getOfflineDataVersion:
			return baseUrl() + "/version";
		case getCityList:
		default:
			return "request=citylist&page=" + page + "&size=" + size;
		}
	}

	/**
	 * The int the service wrote as decimal text; 0 when it is none.
	 */
	public static int byteArrayToInt(byte[] data) {
		try {
			return Integer.parseInt(new String(data, "UTF-8").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * POSTs the request bytes to the service and returns the answer, or null on failure.
	 */
	public static byte[] getResponse(byte[] request) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(baseUrl() + "/query").openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return HttpTool.readFromInputStream(conn.getInputStream(), conn.getContentEncoding());
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
