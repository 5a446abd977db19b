/*
 * Callbacks for a session-id request that ends in a RequestInfo, a failure or an abort.
 */
package com.bridevex.birdmap.login;

import java.io.IOException;

public interface IGetSessionIdListener {
    void onSuccessed(RequestInfo requestInfo);
    void onIOException(IOException ioException);
    void onAborted();
    boolean isAutoRemove();
}
