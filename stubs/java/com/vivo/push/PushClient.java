/* Stand-in for the vivo push SDK client (com.vivo.push.PushClient), not served. No vivo push
 * service is present, so c() (is push supported) is false, turning push on or off reports a
 * failure code to the listener, and there is no regId. */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    public static final int CODE_NOT_SUPPORTED = 101;
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient a(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /** Whether the device supports vivo push. */
    public boolean c() {
        return false;
    }

    /** Initializes the client. */
    public void a() {
    }

    /** Turns push on. */
    public void a(IPushActionListener listener) {
        listener.a(CODE_NOT_SUPPORTED);
    }

    /** Turns push off. */
    public void b(IPushActionListener listener) {
        listener.a(CODE_NOT_SUPPORTED);
    }

    /** The regId, null while not registered. */
    public String b() {
        return null;
    }
}
