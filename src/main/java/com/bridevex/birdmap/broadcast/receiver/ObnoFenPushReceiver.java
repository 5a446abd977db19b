package com.bridevex.birdmap.broadcast.receiver;

import android.content.Context;
import android.content.Intent;

import com.bridevex.birdmap.act.MessageActivity;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushReceiver;

import java.util.Map;

/**
 * The app's push receiver: besides what PushReceiver keeps, a tap on a push notification opens
 * the message list with the push's extras (its "pushId" opens that message).
 */
public class ObnoFenPushReceiver extends PushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        PushMessage message = (PushMessage) intent.getSerializableExtra("PushMessage");
        if ("NOTIFICATION_CLICKED".equals(intent.getAction()) && message != null) {
            Intent open = new Intent(context, MessageActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Map<String, String> extra = message.getExtra();
            if (extra != null) {
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    open.putExtra(e.getKey(), e.getValue());
                }
            }
            context.startActivity(open);
        }
    }
}
