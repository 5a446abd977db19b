/* Stand-in for the OPPO push SDK callback (com.coloros.mcssdk.callback.PushCallback), not served. */
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    /** Register result. */
    void a(int code, String registerId);

    /** Unregister result. */
    void a(int code);

    /** Set push time result. */
    void b(int code, String result);

    /** Push state. */
    void a(int code, int status);

    /** Notification state. */
    void b(int code, int status);

    /** Get, set and unset aliases. */
    void a(int code, List<SubscribeResult> results);

    void b(int code, List<SubscribeResult> results);

    void c(int code, List<SubscribeResult> results);

    /** Set, unset and get tags. */
    void g(int code, List<SubscribeResult> results);

    void h(int code, List<SubscribeResult> results);

    void i(int code, List<SubscribeResult> results);
}
