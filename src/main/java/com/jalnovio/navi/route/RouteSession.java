package com.jalnovio.navi.route;

/** The destination name of the route last parsed. */
public final class RouteSession {
	private static String destName;

	private RouteSession() {
	}

	public static void setDestName(String name) {
		destName = name;
	}

	public static String getDestName() {
		return destName;
	}
}
