package com.obnofen.api.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;

import com.obnofen.api.location.CmccLocation;

/**
 * Device state checks and conversion of Android fixes to location results.
 */
public class DataConverter {
	/** satellites with a usable signal in the last GPS status */
	public static int strongGpsCount = 0;

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 0 GPS on, 1 off, 2 on but the app may not use it (checked when checkPermission is set).
	 */
	public static int isGpsOpen(Context context, boolean checkPermission) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			return 1;
		if (checkPermission && ActivityCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return 2;
		return 0;
	}

	/**
	 * Copies an Android fix into the result, as a GPS result with error code 0.
	 */
	public CmccLocation locationToCmccLocation(Location location, CmccLocation result, Context context) {
		result.set(location);
		result.setLocationType(CmccLocation.LOCATION_TYPE_GPS);
		result.setSatellites(strongGpsCount);
		result.setErrorCode(0);
		result.setErrorInfo(ErrorInfoUtil.codeToInfo(0));
		return result;
	}
}
