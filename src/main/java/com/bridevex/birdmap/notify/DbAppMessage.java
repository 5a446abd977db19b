/*
 * Data access for AppMessage rows that soft-deletes: deleteMessage only sets the state to deleted
 * and updates the row. getAllMessage reads every row, including deleted ones, and purges deleted
 * rows once the read returns more than the limit. getNormalMessage builds on that read and drops
 * the deleted ones.
 */
package com.bridevex.birdmap.notify;

import android.content.Context;

import com.bridevex.baselib.db.DbRTException;
import com.bridevex.birdmap.db.DbBase;

import java.util.ArrayList;
import java.util.List;

public class DbAppMessage extends DbBase {

	/**
	 * Row count above which a read triggers the purge; for example, 101 rows read means a purge,
	 * and 100 rows means none.
	 */
	private static final int MAX_MESSAGE_NUMBER = 100;

	protected DbAppMessage(Context context) {
		super(context);
	}

	public List<AppMessage> getAllMessage() throws DbRTException {
		List<AppMessage> msgList = dbContext.getList(new AppMessage());
		// The list is read before the purge, so this call still returns the deleted rows; only
		// later reads see them gone.
		if (msgList.size() > MAX_MESSAGE_NUMBER) {
			clearDeletedMessage();
		}
		return msgList;
	}

	public List<AppMessage> getNormalMessage() throws DbRTException {
		List<AppMessage> allMsgList = getAllMessage();
		List<AppMessage> normalAll = new ArrayList<AppMessage>();
		for (AppMessage msg : allMsgList) {
			if (msg.getState() != MessageState.deleted) {
				normalAll.add(msg);
			}
		}
		return normalAll;
	}

	/**
	 * Passes a template whose only set field is the deleted state.
	 */
	private void clearDeletedMessage() {
		AppMessage msg = new AppMessage();
		msg.setState(MessageState.deleted);
		dbContext.delete(msg);
	}

	/**
	 * Passes a fresh AppMessage with no fields set.
	 */
	public void clearMessage() throws DbRTException {
		dbContext.delete(new AppMessage());
	}

	public void addMessage(AppMessage message) throws DbRTException {
		dbContext.add(message);
	}

	public void updateMessage(AppMessage message) throws DbRTException {
		dbContext.update(message);
	}

	/**
	 * Changes the caller's object as well, so its state reads deleted after this call.
	 */
	public void deleteMessage(AppMessage message) throws DbRTException {
		message.setState(MessageState.deleted);
		dbContext.update(message);
	}

}
