/*
 * Keeps an in-memory, timestamp-ordered copy of the stored app messages and polls the server for
 * new ones on a repeating alarm. init must set the static context before the first instance()
 * call, because the constructor builds DbAppMessage from it and loads every non-deleted row. Add,
 * update and delete run under the list's lock and change the list and the database together. start
 * schedules a broadcast to MessageAlarmReceiver, which posts MessageRunnable onto one background
 * HandlerThread; the runnable fetches server messages, stores new or newer ones and raises a
 * notification with the count of new ones.
 */
package com.bridevex.birdmap.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.bridevex.baselib.db.DbRTException;
import com.bridevex.baselib.os.SystemProperties;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MessagePushConfig;
import com.bridevex.birdmap.config.MessageTimeSpanConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.my_message.MessageInfo;
import com.bridevex.birdmap.net.ap.requester.my_message.GetMessageInfoApRequester;
import com.bridevex.birdmap.net.msp.MspProtocolException;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapStatic;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageManager {
	private static final String LOG_TAG = MessageManager.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Monitor used only for creating the singleton.
	 */
	private static final byte[] instanceLock = new byte[0];
	private DbAppMessage mDbAppMessage;

	private static MessageManager instance = null;
	/**
	 * Static so init can set it before the singleton exists; both initInner and the alarm code
	 * read it.
	 */
	private static Context context;
	/**
	 * Guarded by its own monitor; holds the non-deleted messages in ascending timestamp order.
	 */
	private final List<AppMessage> mAppMessageList = new ArrayList<AppMessage>();
	/**
	 * Together with mOperation this lets start schedule only once and lets stopGetNotice cancel
	 * that same PendingIntent.
	 */
	private boolean mIsStarted = false;
	private static final String MESSAGE_ACTION = "com.bridevex.jalnovio.notify.MESSAGE_ACTION";
	/**
	 * 20 * 1000 ms, so the first alarm fires 20 seconds after start.
	 */
	private static final int MSG_START_DELAY = 20 * 1000; // 延迟20秒
	private PendingIntent mOperation = null;

	/**
	 * Values of the persist.radio.nel property that make MessageRunnable skip polling.
	 */
	public static final String NEL_MODE = "1";
	public static final String AT_SLAVE_MODE = "2";
	public static final String MASTOR_MODE = "4";

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test keeps two threads that both saw null from building twice. If init has not run,
	 * the first call throws NullPointerException from initInner.
	 */
	public static MessageManager instance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new MessageManager();
				}
			}
		}
		return instance;
	}

	private MessageManager() {
		initInner();
	}

	public static void init(Context ctx) {
		context = ctx;
	}

	/**
	 * A load failure is logged rather than thrown, so the manager is still built.
	 */
	private void initInner() {
		if (context == null) {
			throw new NullPointerException(
					"context can not be null, please call init method first");
		}
		mDbAppMessage = new DbAppMessage(context);
		synchronized (mAppMessageList) {
			try {
				mAppMessageList.addAll(mDbAppMessage.getNormalMessage());
				sortMsgList(mAppMessageList);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	public static class MsgDetectionInfo {
		public Long mId;
		public Date mTime;
	}

	/**
	 * Appends, persists, then re-sorts so the list stays oldest first; ids are not checked here,
	 * and MessageRunnable calls it only for ids not found in the database.
	 */
	void addMessage(AppMessage message) {
		synchronized (mAppMessageList) {
			try {
				mAppMessageList.add(message);
				mDbAppMessage.addMessage(message);
				sortMsgList(mAppMessageList);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * List removal uses AppMessage's inherited identity equals, so only the same instance that
	 * getMessageList handed out is removed; the database row is kept and marked deleted.
	 */
	public void delMessage(AppMessage message) {
		synchronized (mAppMessageList) {
			try {
				mAppMessageList.remove(message);
				mDbAppMessage.deleteMessage(message);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads the database, not the in-memory list, so rows in the deleted state are included; when
	 * DbRTException is thrown the result is an empty list.
	 */
	List<AppMessage> getAllMessage() {
		List<AppMessage> result = new ArrayList<AppMessage>();
		try {
			result.addAll(mDbAppMessage.getAllMessage());
		} catch (DbRTException e) {
			logger.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns a copy taken under the lock so the caller can iterate while other threads change the
	 * list; the AppMessage objects themselves are shared.
	 */
	public List<AppMessage> getMessageList() {
		synchronized (mAppMessageList) {
			return copyNoticeList(mAppMessageList);
		}
	}

	public void updateMessage(AppMessage message) {
		synchronized (mAppMessageList) {
			try {
				updateMessageList(mAppMessageList, message);
				mDbAppMessage.updateMessage(message);
				sortMsgList(mAppMessageList);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * The loop has no break, so the last entry with an equal id is the one removed, and the
	 * message is then appended either way. With ids [3, 5], updating id 5 gives [3, new 5];
	 * updating id 9 gives [3, 5, 9]. getId must be non-null on every entry.
	 */
	private void updateMessageList(List<AppMessage> list, AppMessage message) {
		AppMessage temp = null;
		for (AppMessage m : list) {
			if (m.getId().equals(message.getId())) {
				temp = m;
			}
		}
		if (temp != null) {
			list.remove(temp);
		}
		list.add(message);
	}

	private List<AppMessage> copyNoticeList(List<AppMessage> src) {
		List<AppMessage> dst = new ArrayList<AppMessage>();
		for (AppMessage info : src) {
			dst.add(info);
		}
		return dst;
	}

	// 启动计时器
	public void start() {
		// Repeated calls schedule only one alarm until stopGetNotice clears the flag.
		if (!mIsStarted) {
			logger.debug("message start");
			// 启动时延迟20秒后执行，循环时间间隔
			Intent intent = new Intent(context, MessageAlarmReceiver.class);
			intent.setAction(MESSAGE_ACTION);
			// Kept in mOperation because cancelling needs this PendingIntent.
			mOperation = PendingIntent.getBroadcast(context, 0, intent, 0);
			startAlarm(context, mOperation);
			mIsStarted = true;
		}
	}

	private void startAlarm(Context context, PendingIntent operation) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Uses the elapsed-time clock, which wakes the device; the first run is 20 s from now, and
		// the run then repeats every MessageTimeSpanConfig interval in milliseconds.
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				// 闹铃唤醒时间
				SystemClock.elapsedRealtime() + MSG_START_DELAY,
				// 重复周期
				MessageTimeSpanConfig.getInstance().getConfig(), operation);
	}

	private void stopAlarm(Context context, PendingIntent operation) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(operation);
	}

	public void stopGetNotice() {
		// Does nothing unless start has scheduled an alarm.
		if (mIsStarted && mOperation != null) {
			stopAlarm(context, mOperation);
			mIsStarted = false;
			mOperation = null;
		}
	}

	private void sortMsgList(List<AppMessage> list) {
		Collections.sort(list, comparator);
	}

	/**
	 * Orders oldest first; Collections.sort is stable, so messages with equal timestamps keep
	 * their relative order.
	 */
	private static Comparator<AppMessage> comparator = new Comparator<AppMessage>() {

		@Override
		public int compare(AppMessage object1, AppMessage object2) {
			return object1.getTimeStamp().compareTo(object2.getTimeStamp());
		}
	};


	public static class MessageAlarmReceiver extends BroadcastReceiver {
		private MessageRunnable mMessageRunnable = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// When message push is switched off in config, alarms still arrive but are ignored.
			if (!MessagePushConfig.instance().getConfig())
				return;
			logger.debug("onReceive MessageAlarmReceiver");
			if (MESSAGE_ACTION.equals(intent.getAction())) {
				// One runnable is created per receiver object and posted again on each later alarm
				// that object gets.
				if (mMessageRunnable == null) {
					mMessageRunnable = new MessageRunnable(context);
				}
				MessageHandlerThread.instance().postRunnable(mMessageRunnable);
			}
		}
	}


	/**
	 * Single background thread created eagerly and started on first use, so each poll runs off the
	 * broadcast's thread and polls never overlap.
	 */
	static class MessageHandlerThread extends HandlerThread {

		private static MessageHandlerThread instance = new MessageHandlerThread(
				"MessageHandlerThread");

		private Handler mHandler = null;

		private MessageHandlerThread(String name) {
			super(name);
		}

		public static MessageHandlerThread instance() {
			return instance;
		}

		private void init() {
			if (!isAlive()) {
				start();
			}
		}

		/**
		 * init starts the thread if needed, and getLooper waits until the looper is ready, so the
		 * handler is bound to this thread; runnables run one at a time in post order.
		 */
		public boolean postRunnable(Runnable runnable) {
			init();
			return getHandler().post(runnable);
		}

		@Override
		protected void onLooperPrepared() {
			// The handler is created lazily both here and in getHandler, whichever runs first.
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
		}

		private Handler getHandler() {
			if (mHandler == null) {
				mHandler = new Handler(getLooper());
			}
			return mHandler;
		}
	}


	/**
	 * One poll: skips in certain radio modes and in airplane mode, otherwise fetches and stores
	 * messages, then notifies with the number of new ones.
	 */
	static class MessageRunnable implements Runnable {
		private Context mContext = null;

		public MessageRunnable(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			logger.debug("NoticeTimerTask start");

			String modePro = "";
			try {
				// If reading the property fails, modePro stays empty and polling goes on.
				modePro = SystemProperties.getProperty("persist.radio.nel");
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(modePro)
					&& (modePro.equals(AT_SLAVE_MODE)
					|| modePro.equals(MASTOR_MODE)
					|| modePro.equals(NEL_MODE))) {
				return;
			}
			int modeAir = 0;
			// Reads the airplane-mode system setting, defaulting to 0; only the value 1 skips the
			// poll.
			modeAir = Settings.System
					.getInt(MapStatic.app.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0);
			if (modeAir == 1) {
				return;
			}

			try {
				List<AppMessage> noticList = getMessage();
				// Only newly added messages count toward the notification; updated ones do not.
				if (noticList.size() > 0) {
					NotifierHelper
							.notifierMessage(mContext, noticList.size());
				}
			} catch (MspProtocolException e) {
				logger.debug(e.getMessage());
			} catch (IOException e) {
				logger.debug(e.getMessage());
			}
			logger.debug("NoticeTimerTask end");

		}

		/**
		 * Requests the user's messages and compares each with the stored rows by id. isNew is set
		 * when the id is already stored, and isUpdate when the server's update time is strictly
		 * later; unmatched ids are added as unread, later matches replace the stored row, and
		 * equal or older ones are left alone. Returns the added messages.
		 */
		private List<AppMessage> getMessage() throws IOException {
			List<AppMessage> noticString = new ArrayList<AppMessage>();

			try {
				logger.debug("getMessage start");
				List<AppMessage> allMessageList;
				List<MessageInfo.Msgs> newMessageList;
				List<AppMessage> newMessageInfoList;
				newMessageInfoList = new ArrayList<AppMessage>();
				UserInfo userInfo = UserInfoManager.instance().getUserInfo();
				RequestInfo requestInfo = CMLoginManager.instance().getRequestInfo();
				logger.debug("getMessage  id start");
				HttpResponseAp response = new GetMessageInfoApRequester(
						mContext, new BindFreeRequestInfo(userInfo,
						requestInfo)).request();
				// A non-zero error code becomes an IOException, which run catches and logs.
				if (response.getErrorCode() != 0) {
					throw new IOException(
							"request failed responseIdInfo ResultCode="
									+ response.getStatusMsg());
				}
				MessageInfo messageInfo = (MessageInfo) response.getInput();
				// A null payload yields an empty list.
				if (null != messageInfo) {
					// 获得完整返回包
					newMessageList = messageInfo.getMsgs();
					// Includes rows in the deleted state, so a message the user deleted is matched
					// here and not added again; a later server update to it is written back as
					// unread.
					allMessageList = MessageManager.instance()
							.getAllMessage();
					// Update times are 14 digits, year through seconds; Locale.US keeps the
					// parsing independent of the default locale.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss", Locale.US);
					for (int i = 0; i < newMessageList.size(); i++) {
						boolean isNew = false;
						boolean isUpdate = false;
						MessageInfo.Msgs msg = newMessageList.get(i);

						AppMessage appMsg = new AppMessage();
						appMsg.setState(MessageState.unread);
						appMsg.setContent(msg.getContent());
						appMsg.setId(Long.parseLong(msg.getMsgid()));
						appMsg.setTimeStamp(sdf.parse(msg.getUpdatetime()));
						appMsg.setTitle(msg.getTitle());

						// 判断是否是最新信息
						for (AppMessage message : allMessageList) {
							if (msg.getMsgid().equals(
									String.valueOf(message.getId()))) {
								isNew = true;
								if (sdf.parse(msg.getUpdatetime()).after(
										message.getTimeStamp())) {
									isUpdate = true;

								}
								break;
							}
						}

						// Enters only for unmatched ids or strictly newer matches.
						if (!isNew || isUpdate) {
							logger.debug("getMessage  info start:"
									+ msg.getMsgid());
							logger.debug("getMessage  info end:"
									+ msg.getMsgid());
							if (!isNew) {
								MessageManager.instance().addMessage(appMsg);
								newMessageInfoList.add(appMsg);
								noticString.add(appMsg);
								// Records the id in the comma-separated new-notice list as well.
								updateNotic(appMsg.getId().toString());
							} else if (isUpdate) {
								MessageManager.instance().updateMessage(appMsg);
							}
						}
					}
				}
				logger.debug("getMessage end");
				return newMessageInfoList;
			} catch (ParseException e) {
				logger.error(e.getMessage(), e);
				return noticString;
			}
		}

		/**
		 * Keeps a comma-joined id list under newnotic without duplicates: ",12,15" with ","
		 * appended contains ",15,", so id 15 is skipped, while id 7 gives ",12,15,7"; starting
		 * from "", id 7 gives ",7".
		 */
		private void updateNotic(String noticeID) {
			AutoNaviSettingConfig asc = AutoNaviSettingConfig.instance();
			String str = asc.getString("newnotic",
					"");
			if (!(str + ",").contains("," + noticeID + ",")) {
				str = str + "," + noticeID;
				asc.setString("newnotic", str);
			}
		}
	}

}
