/*
 * Lists the three status values: downloading, paused and finished.
 */
package com.bridevex.baselib.net.http.download;

public enum DownloadStatus {
    downloading, paused, finished;
}
