/*
 * Callback that receives the result code of enabling or disabling notification messages.
 */
package com.pelbetec.push.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
