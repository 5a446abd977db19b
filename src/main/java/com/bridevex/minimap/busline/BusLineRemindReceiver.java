/*
 * Forwards each bus tip broadcast to BusTipDialog, copying any extras. FLAG_ACTIVITY_NEW_TASK is
 * needed because it starts an activity from a receiver's context, which is not an activity.
 */
package com.bridevex.minimap.busline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BusLineRemindReceiver extends BroadcastReceiver {
	public final static String INTENT_ACTION = "com.bridevex.minimap.busline.BusLineRemindReceiver.action.bustip";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, BusTipDialog.class);
		if(intent!=null) if(intent.getExtras()!= null){
			i.putExtras(intent.getExtras());
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
