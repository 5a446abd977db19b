/* Stand-in for the OPPO push SDK (com.coloros.mcssdk.PushManager), not served. No OPPO push service
 * is present: a(context) (is push supported) is false; registering reports a failure code to the
 * callback. */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    public static final int CODE_NOT_SUPPORTED = -2;
    private static final PushManager INSTANCE = new PushManager();

    public static boolean a(Context context) {
        return false;
    }

    public static PushManager c() {
        return INSTANCE;
    }

    /** Registers with the app key and secret. */
    public void a(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.a(CODE_NOT_SUPPORTED, (String) null);
    }

    /** Pauses push. */
    public void e() {
    }

    /** Resumes push. */
    public void f() {
    }
}
