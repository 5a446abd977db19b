/* Stand-in for the OPPO push SDK's tag/alias result (com.coloros.mcssdk.mode.SubscribeResult), not served. */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{" + content + "}";
    }
}
