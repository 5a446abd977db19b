/*
 * Serializable message record that the annotations map to the AppMessage table, with the id,
 * title, content, timestamp and read state of one pushed message. MessageManager fills one per
 * server message and keeps them ordered by timestamp, and DbAppMessage stores them.
 */
package com.bridevex.birdmap.notify;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;

import java.io.Serializable;
import java.util.Date;

@DbTable(name = "AppMessage")
public class AppMessage implements Serializable {

	private static final long serialVersionUID = -4803160809786852166L;

	public static final String MESSAGE_UPDATETIME_TAG = "UpdateTime";
	public static final String MESSAGE_ID_TAG = "MsgID";
	public static final String MESSAGE_AMN_TAG = "InterAMN";
	public static final String MESSAGE_CONT_TAG = "MsgCont";
	public static final String MESSAGE_TAG = "Message";
	public static final String MESSAGE_TITLE_TAG = "MsgTitle";
	public static final String MESSAGE_CONTENT_TAG = "MsgContent";

	/**
	 * Key column; MessageRunnable fills it from the server message id parsed as a Long, and
	 * MessageManager matches list entries on it with equals, so it must be non-null.
	 */
	@DbField(name = "_id", isDbKey = true)
	private Long _id;
	@DbField(name = "title")
	private String title;
	@DbField(name = "content")
	private String content;
	/**
	 * Sort key for MessageManager's comparator, which calls compareTo on it, so any message put in
	 * that list needs a non-null timestamp.
	 */
	@DbField(name = "timestamp")
	private Date timestamp;
	/**
	 * Soft-delete flag: deleted rows stay stored and are filtered or purged by DbAppMessage.
	 */
	@DbField(name = "state")
	private MessageState state;

	public void setId(Long id) {
		_id = id;
	}

	public Long getId() {
		return _id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setState(MessageState state) {
		this.state = state;
	}

	public MessageState getState() {
		return state;
	}

	public void setTimeStamp(Date ts) {
		timestamp = ts;
	}

	public Date getTimeStamp() {
		return timestamp;
	}

}
