/*
 * Read state of an AppMessage, each constant carrying an int code: unread 0, hasRead 1, deleted 2.
 */
package com.bridevex.birdmap.notify;

public enum MessageState {
	unread(0), hasRead(1), deleted(2);

	private int mValue;

	private MessageState(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Linear scan over the constants; a code with no match, such as 3, returns null.
	 */
	public static MessageState getInstance(int value) {
		MessageState result = null;
		for (MessageState bs : MessageState.values()) {
			if (bs.getValue() == value) {
				result = bs;
			}
		}
		return result;
	}
}
