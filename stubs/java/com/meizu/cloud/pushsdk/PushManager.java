/* Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.PushManager), not served. The SDK reports
 * to a Meizu push receiver, which this app does not have, and no Flyme push service is present, so
 * both calls have nothing to do. */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean on) {
    }
}
