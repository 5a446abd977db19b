/*
 * Android bound service whose binder passes each post and close call from IHttpService clients to
 * one DownloadInvoke, so every bound client shares the same two-thread pool and task map.
 */
package com.obnofen.internal.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obnofen.internal.mapcore.KHttpData;

/**
 * Service that runs the map engine's HTTP requests, bound by KMapInitializer.
 */
public class HttpService extends Service {
	private final DownloadInvoke m_invoke = new DownloadInvoke();

	private final IHttpService.Stub m_binder = new IHttpService.Stub() {
		@Override
		public void post(KHttpData data) {
			m_invoke.invoke(data);
		}

		@Override
		public void close(KHttpData data) {
			m_invoke.colseTask(data);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return m_binder;
	}
}
