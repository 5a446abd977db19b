/*
 * Runs each task as one asynchronous OkHttp GET on the shared client, streams the body into a file
 * under the engine root's download folder, and reports through the task's own listener, else the
 * manager-wide one. Calls in flight are kept by task id in a concurrent map so cancel can reach
 * them. init must run before getInstance returns non-null, and callbacks arrive on OkHttp worker
 * threads.
 */
package com.jalnovio.navi.offline.impl;

import android.content.Context;

import com.jalnovio.navi.codes.ConfigUtil;
import com.jalnovio.navi.net.OkHttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files of the navigation engine (voice rules, offline data) into the download
 * directory of the engine's root directory and reports to the task's listener or, failing
 * that, to the manager's listener.
 */
public class DownloadManager {
	private static DownloadManager instance;
	private final File dir;
	private DownloadListener listener;
	/**
	 * An id maps to a Call only while the request is pending, because both callbacks remove it
	 * first; a second task with the same id replaces the first entry.
	 */
	private final Map<String, Call> running = new ConcurrentHashMap<String, Call>();

	private DownloadManager(Context context) {
		dir = new File(ConfigUtil.getRootDir(context), "download");
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	private DownloadListener listenerOf(DownLoadTask task) {
		return task.getListener() != null ? task.getListener() : listener;
	}

	public void addDownloadTask(final DownLoadTask task) {
		// A null or unparsable URL ends here with onError code -1 and no request; later codes are
		// -1 for transport failures, the HTTP status for non-2xx answers and -2 for file errors.
		HttpUrl url = task.getUrl() == null ? null : HttpUrl.parse(task.getUrl());
		final DownloadListener l = listenerOf(task);
		if (url == null) {
			if (l != null) {
				l.onError(task, "bad url", -1);
			}
			return;
		}
		Call call = OkHttpManager.getInstance().getClient().newCall(new Request.Builder().url(url).build());
		running.put(task.getId(), call);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Cancelling makes OkHttp fail the call, so a cancelled task gets onCancel rather
				// than onError.
				running.remove(task.getId());
				if (call.isCanceled()) {
					if (l != null) {
						l.onCancel(task);
					}
				} else if (l != null) {
					l.onError(task, e.getMessage(), -1);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				running.remove(task.getId());
				try {
					if (!response.isSuccessful()) {
						if (l != null) {
							l.onError(task, response.message(), response.code());
						}
						return;
					}
					// An existing or newly created directory passes; failure to create it becomes
					// an IOException, reported below with code -2.
					if (!dir.exists() && !dir.mkdirs()) {
						throw new IOException("cannot create " + dir);
					}
					File f = new File(dir, task.getFileName());
					// contentLength is -1 when the server sends no length, so size can be "-1";
					// progress is the running byte total and speed is only the last chunk's size,
					// e.g. two full reads give progress 8192 then 16384, each with speed 8192.
					long total = response.body().contentLength();
					long done = 0;
					InputStream in = response.body().byteStream();
					FileOutputStream out = new FileOutputStream(f);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							if (l != null) {
								l.onDownloading(task, done, n, String.valueOf(total));
							}
						}
					} finally {
						out.close();
					}
					if (l != null) {
						l.onDownloadSuccess(task, "ok", f);
					}
				} catch (IOException e) {
					if (l != null) {
						l.onError(task, e.getMessage(), -2);
					}
				} finally {
					// Closing here releases the response on every path, including the early return
					// for an error status.
					response.close();
				}
			}
		});
	}

	/** Stops a running task; a finished one is forgotten. */
	public void cancel(String id) {
		// Removing before cancelling leaves nothing for onFailure to remove; a null, unknown or
		// finished id is ignored.
		Call call = id == null ? null : running.remove(id);
		if (call != null) {
			call.cancel();
		}
	}
}
