/*
 * Collects device facts in static fields and renders them as one URL-encoded text for map
 * requests. Constructing an instance stores the context that getNetType needs, so before any
 * DeviceInfo exists the network type comes out as null. All the setters write the same static
 * fields whether they are called statically or on an instance, so every instance reports the same
 * values.
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Facts about the device sent with the map requests ("cifa"): model, system, network type, signal
 * strength, last location (degrees * 1e6) and how long the app has been running.
 */
public class DeviceInfo {

    /**
     * The fields are static: the last write from anywhere wins.
     */
    private static Context sContext;
    private static int sStrength;
    private static int sLongitude;
    private static int sLatitude;
    private static long sStartTime;
    private static long sStopTime;

    public DeviceInfo(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setStrength(int strength) {
        sStrength = strength;
    }

    public static void setLocation(int longitudeE6, int latitudeE6) {
        sLongitude = longitudeE6;
        sLatitude = latitudeE6;
    }

    public void setStartTime() {
        // Resets the stop time, so the running time counts from this start up to now until
        // setStopTime is called.
        sStartTime = SystemClock.elapsedRealtime();
        sStopTime = 0;
    }

    public void setStopTime() {
        sStopTime = SystemClock.elapsedRealtime();
    }

    /** "wifi", "mobile" (with its subtype name, e.g. "mobile-LTE"), or null without a connection. */
    public static String getNetType() {
        if (sContext == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network or a network that is not connected all
        // give null.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        // For example, a mobile network with the subtype name "LTE" gives "mobile-LTE", and one
        // with an empty subtype name gives "mobile".
        return sub == null || sub.length() == 0 ? "mobile" : "mobile-" + sub;
    }

    @Override
    public String toString() {
        // Worked example: started at 10000 ms of elapsed realtime and not stopped, at 75500 ms run
        // is 65 seconds. Before setStartTime has ever been called, run is 0.
        long end = sStopTime > 0 ? sStopTime : SystemClock.elapsedRealtime();
        String text = "model:" + Build.MODEL + ",os:" + Build.VERSION.SDK_INT + ",net:" + getNetType()
                + ",sig:" + sStrength + ",lon:" + sLongitude + ",lat:" + sLatitude
                + ",run:" + (sStartTime > 0 ? (end - sStartTime) / 1000 : 0);
        try {
            // Encoding turns the commas and colons into %2C and %3A, so the whole text fits into
            // one query parameter. UTF-8 is always supported, so the fallback branch returns the
            // raw text in name only.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
