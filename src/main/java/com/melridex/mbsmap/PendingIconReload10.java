package com.melridex.mbsmap;

/**
 * After the "10" icons arrived with an update pending, asks for the "21" icons.
 */
final class PendingIconReload10 implements Runnable {
	private final IconCacheCallback callback;

	PendingIconReload10(IconCacheCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.owner.requestIcons("21");
	}
}
