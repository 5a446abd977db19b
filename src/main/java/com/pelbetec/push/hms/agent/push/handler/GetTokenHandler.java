/*
 * Callback that receives the result code of a push token request.
 */
package com.pelbetec.push.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
