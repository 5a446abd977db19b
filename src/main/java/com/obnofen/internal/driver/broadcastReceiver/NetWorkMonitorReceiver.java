package com.obnofen.internal.driver.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.offlinemap.UpdateThread;

/**
 * Follows connectivity changes: records the network type for the map engine and, once a network
 * is up, starts the offline city-list check, whose version goes to the map view's handler.
 */
public class NetWorkMonitorReceiver extends BroadcastReceiver {
	public enum NET_TYPE {
		no_net, wifi, mobile
	}

	public static NET_TYPE NetType = NET_TYPE.no_net;
	private Handler m_handler;
	private UpdateThread m_updateThread;

	public void setM_handler(Handler handler) {
		m_handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			NetType = NET_TYPE.no_net;
			MapCore.setNetworkStatus(0);
			return;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			NetType = NET_TYPE.wifi;
			MapCore.setNetworkStatus(1);
		} else {
			NetType = NET_TYPE.mobile;
			MapCore.setNetworkStatus(2);
		}
		if (m_updateThread == null) {
			m_updateThread = new UpdateThread(m_handler, null);
			m_updateThread.start();
		}
	}

	public void Release() {
		if (m_updateThread != null) {
			m_updateThread.Release();
			m_updateThread = null;
		}
		m_handler = null;
	}
}
