/*
 * Runs each request's HTTP exchange on a pool of two threads, so at most two run at once and the
 * rest wait in the pool's queue. invoke stores the task under the request id in a shared map. The
 * worker writes the answer and a status into the request: 1 on a 200 answer, and -1 on any other
 * code or an exception. It then drops its own map entry. colseTask takes the entry out, cancels
 * the task and marks the request -2.
 */
package com.obnofen.internal.driver.service;

import com.obnofen.internal.driver.base.HttpTool;
import com.obnofen.internal.mapcore.KHttpData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs the map engine's HTTP requests in this process: GET, or POST when the request carries
 * data. The answer is stored in the request; a closed request is cancelled.
 */
public class DownloadInvoke {
	private final ExecutorService m_executor = Executors.newFixedThreadPool(2);
	private final ConcurrentHashMap<Integer, Future<?>> m_tasks = new ConcurrentHashMap<Integer, Future<?>>();

	public void invoke(final KHttpData data) {
		if (data == null || data.url == null)
			return;
		final FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(data.url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(30000);
					if (data.postData != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						OutputStream out = conn.getOutputStream();
						out.write(data.postData);
						out.close();
					}
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						data.response = HttpTool.readFromInputStream(conn.getInputStream(), conn.getContentEncoding());
						data.status = 1;
					} else {
						data.status = -1;
					}
				} catch (Exception e) {
					data.status = -1;
				} finally {
					if (conn != null)
						conn.disconnect();
					m_tasks.remove(data.id);
				}
			}
		}, null);
		// The entry goes in before execute, so a task that finishes at once cannot remove its id
		// before the id is added and leave a stale entry behind.
		m_tasks.put(data.id, task);
		m_executor.execute(task);
	}

	public void colseTask(KHttpData data) {
		if (data == null)
			return;
		Future<?> task = m_tasks.remove(data.id);
		if (task != null)
			task.cancel(true);
		data.status = -2;
	}
}
