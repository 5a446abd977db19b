/*
 * Callback that receives the result code of a push service connection request.
 */
package com.pelbetec.push.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
