/*
 * Base class for one network request driven by callbacks. connect takes a new process-wide user id
 * and registers the task with NetWorkManager under that id. The manager then calls the abstract
 * on* hooks and, in its connect callback, sets the task id. sendData and cancelTask use these two
 * ids to decide what to do.
 */
package com.bridevex.baselib.net;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NetTask {
	private final static String LOG_TAG = "baselibnet";
	private final static Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Last user id handed out; 0 is never given to a task, so mUserId 0 means connect has not run.
	 */
	private static volatile long top_user_id = 0;
	private final static byte[] lock = new byte[0];
	private long mUserId = 0;
	private long mTaskId = 0;

	private void makeUserId() {
		// The lock keeps increment and read together, so concurrent connects get distinct ids: the
		// first gets 1, the next 2.
		synchronized (lock) {
			top_user_id++;
			mUserId = top_user_id;
		}
	}

	public long getUserId() {
		return mUserId;
	}

	public long getTaskId() {
		return mTaskId;
	}

	void setTaskId(long taskId) {
		mTaskId = taskId;
	}

	protected void connect(String url, int iport, String ip, int port,
			int timeOut) {
		makeUserId();
		NetWorkManager.instance().addTask(this);
		logger.debug("connect userId=" + mUserId + ",ip=" + ip + ",port="
				+ port + ",timeOut=" + timeOut);
	}

	protected void sendData(byte[] postBuf) {
		// A task id of 0 means none has been set yet or cancelTask cleared it, so nothing is sent.
		if (mTaskId == 0) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("sendData userId=" + mUserId + ",taskId=" + mTaskId
					+ "\npostBuf:\n" + new String(postBuf));
		}

	}

	/**
	 * Unregistering first means the manager can no longer find this task, so later callbacks for
	 * its user id are dropped.
	 */
	protected void cancelTask() {
		if (mUserId != 0) {
			logger.debug("removeTask userId=" + mUserId + ",taskId=" + mTaskId);
			NetWorkManager.instance().removeTask(this);
		}
		if (mTaskId != 0) {
			logger.debug("cancelTask userId=" + mUserId + ",taskId=" + mTaskId);
			mTaskId = 0;
		}

	}

	protected abstract void onConnect(int errno);

	protected abstract void onSend(int len);

	protected abstract void onHead(byte[] head);

	protected abstract void onInfo(int count);

	protected abstract void onRecv(byte[] buf);

	protected abstract void onComp();

	protected abstract void onError(int errno);

	protected abstract void onBye();
}
