/*
 * Callbacks for a download task: loaded size progress, completion, network failure with optional
 * status code, and file failure.
 */
package com.bridevex.baselib.net.http.download;

import java.io.IOException;

public interface TaskListener
{
    public void onDownloading(long loadedSize);

    public void onFinished();

    public void onNetworkError(IOException e, Integer statusCode);

    public void onFileError(IOException e);
}
