package com.obnofen.api.extend.navi;

import android.os.Handler;
import android.os.Looper;

/**
 * Locks the view on the car again 10 s after the user moved the map; lock and unlock can also be
 * asked for directly.
 */
class AutoLocker {
	interface Listener {
		void onLock();

		void onUnlock();
	}

	private static final long RELOCK_DELAY = 10000L;
	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean locked = true;
	private final Runnable relock = new Runnable() {
		@Override
		public void run() {
			lock();
		}
	};

	AutoLocker(Listener listener) {
		this.listener = listener;
	}

	void lock() {
		handler.removeCallbacks(relock);
		locked = true;
		listener.onLock();
	}

	void unlock() {
		handler.removeCallbacks(relock);
		if (locked) {
			locked = false;
			listener.onUnlock();
		}
		handler.postDelayed(relock, RELOCK_DELAY);
	}
}
