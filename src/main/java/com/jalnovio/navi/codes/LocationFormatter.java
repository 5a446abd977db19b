/*
 * Turns an android Location into one comma-separated line of provider, longitude, latitude, speed,
 * bearing, accuracy and time.
 */
package com.jalnovio.navi.codes;

import android.location.Location;

/** One-line text of a fix for the logs. */
public final class LocationFormatter {
	private LocationFormatter() {
	}

	public static String format(Location location) {
		// A null fix gives the text "null" instead of throwing.
		if (location == null) {
			return "null";
		}
		return location.getProvider() + "," + location.getLongitude() + "," + location.getLatitude() + ",speed="
				+ location.getSpeed() + ",bearing=" + location.getBearing() + ",acc=" + location.getAccuracy() + ",time="
				+ location.getTime();
	}
}
