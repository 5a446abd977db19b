/*
 * No-op TaskListener whose four callbacks all have empty bodies, so a subclass can override only
 * the events it handles.
 */
package com.bridevex.baselib.net.http.download;

import java.io.IOException;

public class DefaultListener implements TaskListener {
    @Override
    public void onDownloading(long previousStartPos) {

    }

    @Override
    public void onNetworkError(IOException e, Integer previousStartPos) {

    }

    @Override
    public void onFileError(IOException e) {

    }

    @Override
    public void onFinished() {

    }
}
