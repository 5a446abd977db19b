/*
 * Turns callbacks from the MiPush SDK's PushMessageReceiver into PushMessage broadcasts sent
 * through PushBroadcastUtil. The two notification handlers copy title, description and extra into
 * a message. The command handler that checks for "register" records the registration id and
 * broadcasts it with the ROM type from Rom, while the other command handler only logs. Every
 * broadcast uses PushAgent.appContext rather than the context passed in, so PushAgent.init must
 * have run first.
 */
package com.pelbetec.push.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.util.Rom;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    /**
     * Kept on this instance between callbacks, so a later non-register command re-broadcasts the
     * last id stored here, or null if none was stored.
     */
    private String regId;
    private String topic;
    private String alias;

    @Override
    public void a(Context context, MiPushMessage miPushMessage) {
        Log.e("LY","onReceivePassThroughMessage is called. " + miPushMessage.toString());
        // Topic takes priority: alias is stored only when the message has no topic, and with both
        // empty neither field changes.
        if(!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if(!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }
    }

    @Override
    public void b(Context context, MiPushMessage miPushMessage) {
        Log.e("LY","onNotificationMessageClicked is called. " + miPushMessage.toString());
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }
        PushMessage message = new PushMessage();
        message.setTitle(miPushMessage.getTitle());
        message.setBody(miPushMessage.getDescription());
        message.setExtra(miPushMessage.getExtra());
        // Code 13399 marks this click path; the arrival handler below builds the identical payload
        // under 13398, so listeners tell the two apart only by the code.
        PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext,message,13399);

    }

    @Override
    public void c(Context context, MiPushMessage miPushMessage) {
        Log.e("LY","onNotificationMessageArrived is called. " + miPushMessage.toString());
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        }
        PushMessage message = new PushMessage();
        message.setTitle(miPushMessage.getTitle());
        message.setBody(miPushMessage.getDescription());
        message.setExtra(miPushMessage.getExtra());
        PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext,message,13398);

    }

    @Override
    public void a(Context context, MiPushCommandMessage miPushCommandMessage) {
         Log.e("LY","onCommandResult is called. " + miPushCommandMessage.toString());
    }

    @Override
    public void b(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.e("LY","onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // First command argument, or null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only a register command with result code 0 updates regId; a failure keeps the
            // earlier value.
            if (miPushCommandMessage.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        } else {
            miPushCommandMessage.getReason();
        }
        // The broadcast is sent for every command and outcome, so the regId sent can be null or an
        // earlier value.
        PushMessage pushMessage = new PushMessage();
        pushMessage.setRegId(regId);
        pushMessage.setRomType(Rom.getRomType());
        PushBroadcastUtil.sendMessageBroadcast(PushAgent.appContext,pushMessage, 13401);
    }
}
