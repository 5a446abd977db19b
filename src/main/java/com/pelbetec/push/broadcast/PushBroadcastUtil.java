/*
 * Carries push events inside the app through LocalBroadcastManager. registerReceiver subscribes a
 * PushReceiver to five action names, and sendMessageBroadcast maps a numeric code to one of those
 * names and broadcasts the message as the "PushMessage" extra.
 */
package com.pelbetec.push.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelbetec.push.target.PushReceiver;

public class PushBroadcastUtil {
	
	public static void registerReceiver(Context context,PushReceiver receiver){
		IntentFilter filter = new IntentFilter();
		filter.addAction("PASS_THROUGH");
		filter.addAction("MSG_ARRIVED");
		filter.addAction("NOTIFICATION_CLICKED");
		filter.addAction("ERROR");
		filter.addAction("PUSHREGID");
		// Receivers registered here only get broadcasts sent through the same
		// LocalBroadcastManager, such as those from sendMessageBroadcast, not system-wide ones.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}
	
	public static void sendMessageBroadcast(Context context,PushMessage message,int actionNo) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		Intent intent;
		switch (actionNo) {
		case 13398:
			intent = new Intent("MSG_ARRIVED");
			break;
		case 13397:
			intent = new Intent("PASS_THROUGH");
			break;
		case 13401:
			intent = new Intent("PUSHREGID");
			break;
		case 13399:
			intent = new Intent("NOTIFICATION_CLICKED");
			break;
		// Any code without its own case is sent as "ERROR", so receivers still get the message.
		default:
			intent = new Intent("ERROR");
			break;
		}
		intent.putExtra("PushMessage", message);
		manager.sendBroadcast(intent);
	}
}
