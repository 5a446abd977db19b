package com.jalnovio.navi.net;

import com.jalnovio.navi.model.GemoPoint;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * Names route requests. A path key is the same for the same start, end, via points and data flag,
 * so a route already computed can be found again; a request id also carries the request's time, so
 * the answer to an older request can be told from the current one.
 */
public final class NetRequester {
	private static NetRequester instance;
	private int sequence;

	private NetRequester() {
	}

	public static synchronized NetRequester getInstance() {
		if (instance == null) {
			instance = new NetRequester();
		}
		return instance;
	}

	public String getNaviPathKey(NaviLatLng start, NaviLatLng end, List<NaviLatLng> passedBy, int dataFlag) {
		StringBuilder sb = new StringBuilder();
		sb.append(key(start)).append('-').append(key(end));
		if (passedBy != null) {
			for (NaviLatLng p : passedBy) {
				sb.append('-').append(key(p));
			}
		}
		sb.append('-').append(dataFlag);
		return Integer.toHexString(sb.toString().hashCode());
	}

	public synchronized String requestRoute(GemoPoint start, GemoPoint end, String length) {
		sequence++;
		String base = (start == null ? "0,0" : start.x + "," + start.y) + ";" + (end == null ? "0,0" : end.x + "," + end.y)
				+ ";" + length;
		return Integer.toHexString(base.hashCode()) + "-" + System.currentTimeMillis() + "-" + sequence;
	}

	private static String key(NaviLatLng p) {
		return p == null ? "0,0" : Math.round(p.getLongitude() * 1e5) + "," + Math.round(p.getLatitude() * 1e5);
	}
}
