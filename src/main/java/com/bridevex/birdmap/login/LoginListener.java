/*
 * Callback for a login attempt: success, or failure with its LogInStatus.
 */
package com.bridevex.birdmap.login;

public interface LoginListener {
    void onLoginFailed(LogInStatus mspStatus);
    void onLoginSuccess();
}
