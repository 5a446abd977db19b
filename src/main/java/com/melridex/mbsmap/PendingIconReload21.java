package com.melridex.mbsmap;

/**
 * After the "21" icons arrived with an update pending, asks for the "20" icons.
 */
final class PendingIconReload21 implements Runnable {
	private final IconCacheCallback callback;

	PendingIconReload21(IconCacheCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.owner.requestIcons("20");
	}
}
