/*
 * Calls a listener from a single-thread scheduled executor, either once after a delay or
 * repeatedly with a fixed delay. The stored future records that a run was scheduled. stopTimer
 * cancels it and shuts the executor down, and the next schedule call builds a new executor, so the
 * timer can be started again after a stop.
 */
package com.bridevex.minimap.poidetail;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PoidetailPhotoTimer {
	UpdateListener mUpdateInterface;
	ScheduledFuture<?> noticeTaskfeture;
	ScheduledExecutorService service = Executors.newScheduledThreadPool(1);

	/**
	 * Delay in seconds used when a caller passes 0: 60 * 60 = 3600 s.
	 */
	public static final int UPDATEURL_DELAY = 60 * 60;

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mUpdateInterface != null) {
				// Runs on the executor thread, not the UI thread; with no listener set, a run does
				// nothing.
				mUpdateInterface.UpdateWebView();
			}
		}
	};

	public void setUpdateListener(UpdateListener mUpdateInterface) {
		this.mUpdateInterface = mUpdateInterface;
	}

	/**
	 * With a non-zero value the first run comes after 10 s and then every nseconds; with 0 the
	 * first run is immediate and then every 3600 s.
	 */
	public synchronized void setScheduleFixedDelay(int nseconds) {
		if (service.isShutdown()) service = Executors.newScheduledThreadPool(1);
		if (nseconds != 0)
			noticeTaskfeture = service.scheduleWithFixedDelay(mRunnable, 10, nseconds, TimeUnit.SECONDS);
		else
			noticeTaskfeture = service.scheduleWithFixedDelay(mRunnable, 0, UPDATEURL_DELAY, TimeUnit.SECONDS);
	}

	// 定时,time-秒
	public synchronized void setSchedule(int nseconds) {
		if (service.isShutdown()) service = Executors.newScheduledThreadPool(1);
		if (nseconds != 0)
			noticeTaskfeture = service.schedule(mRunnable, nseconds, TimeUnit.SECONDS);
		else
			noticeTaskfeture = service.schedule(mRunnable, UPDATEURL_DELAY, TimeUnit.SECONDS);
	}

	/**
	 * Stays true after a one-shot run has fired, because only stopTimer clears the future.
	 */
	public synchronized boolean IsStart() {
		return noticeTaskfeture != null;
	}

	public synchronized void stopTimer() {
		if (noticeTaskfeture != null && noticeTaskfeture.isCancelled() != true) {
			noticeTaskfeture.cancel(true);
			noticeTaskfeture = null;
		}
		service.shutdownNow();
	}

	public interface UpdateListener {
		public void UpdateWebView();
	}
}
