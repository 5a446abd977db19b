/* Stand-in for the Mi push SDK client (com.xiaomi.mipush.sdk.MiPushClient), not served. No Mi push
 * service is reachable here: registering reports a failed "register" command result to the app's
 * PushMessageReceiver (the manifest receiver of PushMessageReceiver.ACTION), as the SDK does when it
 * cannot reach its service. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    /** Result code of a command that could not reach the push service. */
    public static final long RESULT_SERVICE_UNAVAILABLE = 70000001L;

    /** Registers the app for push. */
    public static void a(Context context, String appId, String appKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, RESULT_SERVICE_UNAVAILABLE);
        intent.putExtra(PushMessageReceiver.EXTRA_REASON, "push service unavailable");
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>());
        context.sendBroadcast(intent);
    }

    /** Pauses push for the category (null for all); nothing is registered, so nothing changes. */
    public static void a(Context context, String category) {
    }

    /** Resumes push for the category (null for all); nothing is registered, so nothing changes. */
    public static void b(Context context, String category) {
    }
}
