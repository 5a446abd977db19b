/* Stand-in for the OPPO push SDK's empty callback (com.coloros.mcssdk.callback.PushAdapter), not served. */
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class PushAdapter implements PushCallback {
    public void a(int code, String registerId) {
    }

    public void a(int code) {
    }

    public void b(int code, String result) {
    }

    public void a(int code, int status) {
    }

    public void b(int code, int status) {
    }

    public void a(int code, List<SubscribeResult> results) {
    }

    public void b(int code, List<SubscribeResult> results) {
    }

    public void c(int code, List<SubscribeResult> results) {
    }

    public void g(int code, List<SubscribeResult> results) {
    }

    public void h(int code, List<SubscribeResult> results) {
    }

    public void i(int code, List<SubscribeResult> results) {
    }
}
