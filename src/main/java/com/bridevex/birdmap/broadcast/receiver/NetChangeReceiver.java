/*
 * Logs each connectivity broadcast: a connected active network is logged with its type name, and
 * anything else as disconnected; nothing is stored or passed on.
 */
package com.bridevex.birdmap.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Hears connectivity changes (registered by MapStatic) and notes whether a network is connected
 * and of which kind.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both fall through to the
        // disconnected line.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            Log.i(TAG, "network connected: " + info.getTypeName());
        } else {
            Log.i(TAG, "network disconnected");
        }
    }
}
