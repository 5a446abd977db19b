/*
 * Callbacks for an asynchronous request whose result is a RequestInfo.
 */
package com.bridevex.birdmap.login;

import java.io.IOException;

public interface  IGetKeyListener {
    void onSuccessed(RequestInfo requestInfo);
    void onIOException(IOException ioException);
    void onAborted();
    boolean isAutoRemove();
}
