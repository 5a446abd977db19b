/*
 * Callbacks DownloadManager makes from OkHttp's worker threads: onDownloading after each chunk
 * written, then onDownloadSuccess, onError or onCancel for the outcome.
 */
package com.jalnovio.navi.offline.impl;

import java.io.File;

/** Progress and outcome of a DownLoadTask. */
public interface DownloadListener {
	void onDownloading(DownLoadTask task, long progress, long speed, String size);

	void onPause(DownLoadTask task, long progress, long speed, String size);

	void onCancel(DownLoadTask task);

	void onDownloadSuccess(DownLoadTask task, String msg, File f);

	void onError(DownLoadTask task, String msg, int code);
}
