/*
 * Callbacks for a token request; isForceRegister marks listeners that want the register path.
 */
package com.bridevex.birdmap.login;

import java.io.IOException;

public interface  IGetTokenListener {
    void onSuccessed(String token);
    void onIOException(IOException ioException);
    void onAborted();
    boolean isForceRegister();
    boolean isAutoRemove();
}
