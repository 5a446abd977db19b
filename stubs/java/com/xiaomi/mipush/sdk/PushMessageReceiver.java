/* Stand-in for the Mi push SDK receiver (com.xiaomi.mipush.sdk.PushMessageReceiver), not served.
 * It turns the push broadcasts (ACTION, with the extras below) into the SDK's callbacks:
 * a(ctx, msg) pass-through, b(ctx, msg) notification clicked, c(ctx, msg) notification arrived,
 * a(ctx, cmd) command result, b(ctx, cmd) register result. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_CLICKED = "notification_clicked";
    public static final String TYPE_ARRIVED = "notification_arrived";
    public static final String TYPE_COMMAND = "command";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_EXTRA = "extra";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_ARGUMENTS = "arguments";

    /**
     * The callbacks run directly inside onReceive, on the thread that delivers the broadcast. The
     * Mi push SDK instead passes the intent to its own service and calls them off the main thread.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND.equals(type)) {
            MiPushCommandMessage cmd = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_ARGUMENTS), intent.getLongExtra(EXTRA_RESULT_CODE, 0L),
                    intent.getStringExtra(EXTRA_REASON));
            if (MiPushClient.COMMAND_REGISTER.equals(cmd.getCommand())) {
                b(context, cmd);
            } else {
                a(context, cmd);
            }
            return;
        }
        Map<String, String> extra = (Map<String, String>) intent.getSerializableExtra(EXTRA_EXTRA);
        MiPushMessage msg = new MiPushMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                intent.getStringExtra(EXTRA_TOPIC), intent.getStringExtra(EXTRA_ALIAS),
                extra == null ? new HashMap<String, String>() : extra);
        if (TYPE_CLICKED.equals(type)) {
            b(context, msg);
        } else if (TYPE_ARRIVED.equals(type)) {
            c(context, msg);
        } else {
            a(context, msg);
        }
    }

    public void a(Context context, MiPushMessage message) {
    }

    public void b(Context context, MiPushMessage message) {
    }

    public void c(Context context, MiPushMessage message) {
    }

    public void a(Context context, MiPushCommandMessage message) {
    }

    public void b(Context context, MiPushCommandMessage message) {
    }
}
