package com.pelbetec.push.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbetec.push.broadcast.PushMessage;

/**
 * Receives the broadcasts of PushBroadcastUtil. It keeps the latest regId in PushAgent.regId;
 * app receivers extend it and call super.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = (PushMessage) intent.getSerializableExtra("PushMessage");
        if ("PUSHREGID".equals(intent.getAction()) && message != null) {
            PushAgent.regId = message.getRegId();
        }
    }
}
