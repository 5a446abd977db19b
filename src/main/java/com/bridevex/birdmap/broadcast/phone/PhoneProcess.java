/*
 * A singleton that, after a call, decides whether to bring the map app back to the front and start
 * a NaviProcessThread that keeps broadcasting. phoneProcessing is the entry point. If a thread is
 * already waiting, it only rechecks the number. Otherwise it acts on the current OneKeyType.
 * startTask sets the waiting flag and resets the type to NONETYPE, so each setOneKeyType call is
 * used at most once. callPrcessing wakes the thread through notifyCallNavi after one second, and
 * callProcessInterrupt clears waiting so that notifyCallNavi stops and interrupts the thread.
 */
package com.bridevex.birdmap.broadcast.phone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridevex.birdmap.config.LastCallConfig;
import com.bridevex.birdmap.util.CallPosHelper;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理主控电话回来的逻辑
 */

public class PhoneProcess {
	public static enum OneKeyType {
		NONETYPE,
        OUTSIDE_PROCESS,
        INSIDE_PROCESS
    };
	
	private static final String LOG_TAG = "PhoneProcess"; 
	
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	private Context mContext;
	
	/**
	 * Set to true by startTask and cleared by callProcessInterrupt. notifyCallNavi stops the
	 * thread when this is false.
	 */
	private boolean mIsPhoneWaiting = false;
	private OneKeyType mCurType = OneKeyType.NONETYPE;

	private boolean mbReceiverFlag = false;

	/**
	 * INSIDE_PROCESS acts only when mIdleTimeAfterHook minus this value is at least
	 * HOOKITME_CRITIAL.
	 */
	private long mHookTime = 0;
	private long mIdleTimeAfterHook = 0;
	
	private final static int OUTSIDE_LIMITE_TIME = 5;
	private static final long INVALID_TIME = 10 * 1000; 
	private static final long HOOKITME_CRITIAL = 5 * 1000;
	private static final long CHECK_PHONEHISTORY = 5 * 1000;
	private static final int CALL_OUTGOING = 2;

	// 避免短时间内提交多个唤醒请求
	private static NaviProcessThread mThread;

	/**
	 * Created eagerly. The private constructor makes this the only instance.
	 */
	private static PhoneProcess mInstance = new PhoneProcess();

	Handler mHandler = new Handler(Looper.getMainLooper());
	
	private PhoneProcess() {
	}

	public static PhoneProcess getIntance() {
		return mInstance;
	}

	public void setOneKeyType(OneKeyType type) {
		mCurType = type;
	}

	public void setReceiverFlag(boolean flag) {
		mbReceiverFlag = flag;
	}

	public boolean isReceiverExist() {
		return mbReceiverFlag;
	}

	public OneKeyType getOneKeyType() {
		return mCurType;
	}

	private void setPhoneWaiting(boolean waiting) {
		mIsPhoneWaiting = waiting;
	}

	public boolean isPhoneWaiting() {
		return mIsPhoneWaiting;
	}

	public void setHookTime(long time) {
		mHookTime = time;
	}

	public void setIdleTimeAfterHook(long time) {
		mIdleTimeAfterHook = time;
	}

	public void phoneProcessing(Context app) {
		synchronized (this) {
			mContext = app;

			synchronized (this) {
				// A live waiting thread means a task is already running. The method only refocuses
				// the app when the number matches and never starts a second thread.
				if ( isPhoneWaiting() &&
					 mThread != null && mThread.isAlive() ) {
					if (checkPhone()) bringProcessToFront();
					return;
				}
			}
			if (mContext != null && mCurType != OneKeyType.NONETYPE) {
				if (mCurType == OneKeyType.INSIDE_PROCESS) {
					// For example, hook 1000 and idle 7000 gives 6000, which is at least 5000, so
					// it proceeds. Idle 4000 gives 3000, so it does nothing.
					if (mIdleTimeAfterHook - mHookTime >= HOOKITME_CRITIAL) {
						// MapActivity is launched when this package has no task or none of its
						// activities is running. startTask runs in either case.
						ActivityManager.RunningTaskInfo info = isActivityExist();
						if (info == null) {
							startActivity();
						}
						else if (info.numRunning <= 0) {
							startActivity();
						}
						startTask(mContext);
					}
				}
				else if (checkPhone()) {
					bringProcessToFront();
					startTask(mContext);
				}
			}
		}
	}

	private void startTask(Context appContext) {
        // When isCarAssistance is set, the flag is cleared and no thread starts, so only this one
        // call is skipped.
        if (MapStatic.isCarAssistance) {
            MapStatic.isCarAssistance = false ;
            return;
        }
		setPhoneWaiting(true);
		// From here on, phoneProcessing does nothing new until setOneKeyType is called again.
		mCurType = OneKeyType.NONETYPE;

		mThread = new NaviProcessThread(appContext);
		mThread.setPriority(Thread.MAX_PRIORITY);
		mThread.start();
	}

	private void notifyCallNavi() {
		synchronized (this) {
			// With nothing waiting, the thread gets its stop flag and an interrupt so its loop
			// ends instead of waiting again.
			if ( !mIsPhoneWaiting || mThread == null) {
				mIsPhoneWaiting = false;
				if (mThread != null) {
					mThread.stopmySelf();
					mThread.interrupt();
				}
				return;
			}
			
			try {
				// Wakes the thread's 5-second wait early, so it broadcasts right away if the
				// receiver flag is set.
				mThread.notifyThread();
			}
			catch (IllegalMonitorStateException e) {
				mThread = null;
			}
		}
	}

	public void callPrcessing(){
		synchronized (this) {
			if ( isPhoneWaiting() ) {
				// The one-second delay runs on a new thread, so the caller is not blocked. The new
				// thread waits on its own monitor, which nothing notifies.
				new Thread() {
					@Override
					public void run() {
						synchronized(this) {
							try {
								this.wait(1000);
							}
							catch (InterruptedException e) {
							}
						}
						PhoneProcess.getIntance().
							notifyCallNavi();
					}
				}.start();
			}
		}
	}	

	public void callProcessInterrupt() {
		mIsPhoneWaiting = false;
		notifyCallNavi();
	}

	private String checkLastPhoneNum(Context context, String findNum) {
		if (findNum == null) {
			logger.debug( "findNum == null");
			return "";
		}
		// Whenever findNum is non-null, the stored last-call number is returned as it is. The
		// context is not read.
		String phoneNum = LastCallConfig.getInstance().getConfig();
		String time = "";
		if (!phoneNum.equals("")) 
			return phoneNum;	
		else	
			return phoneNum;
	}
	
	public boolean checkPhone()
	{
		boolean flag = false;
		// True only for OUTSIDE_PROCESS when the stored number is non-empty and equals the current
		// call number. For example, stored "123" and call "123" give true, and an empty stored
		// number gives false.
		if (mCurType == OneKeyType.OUTSIDE_PROCESS) {
			String numFromCall = CallPosHelper.getCallNumber();
			String numFromConfig =  checkLastPhoneNum(mContext, numFromCall);
			if (!TextUtils.isEmpty(numFromConfig)) {
				flag = numFromConfig.equals(numFromCall);
			}
		}
		return flag;
	}

	@SuppressLint("NewApi")
	private void bringProcessToFront() {
		int apiLev = Build.VERSION.SDK_INT;

		ActivityManager.RunningTaskInfo info = isActivityExist();
		if (info == null) {
			startActivity();
			return;
		}
		try {
			// A task that has activities with at least one running is moved to the front.
			// Otherwise MapActivity is launched again. Any exception here is caught and ignored.
			if (info.numActivities > 0 && info.numRunning > 0) {
				ActivityManager am = (ActivityManager)
					mContext.getSystemService(Context.ACTIVITY_SERVICE);
				am.moveTaskToFront(info.id, 0);
			} 
			else
			startActivity();
		}
		catch (Exception e) {
		}
	}

	private ActivityManager.RunningTaskInfo isActivityExist() {
		ActivityManager am = (ActivityManager)
			mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rt = 
			am.getRunningTasks(Integer.MAX_VALUE);
		String topActivityPkgName = mContext.getPackageName();
		if( rt != null ){
			// Returns the first task whose top activity belongs to this app's package.
			// getRunningTasks lists the most recent tasks first.
			for (ActivityManager.RunningTaskInfo task : rt) {
				ComponentName topActivity = task.topActivity;
				if ( topActivity.getPackageName().equals(
						topActivityPkgName) ) {
					return task;
				}
			}
		}
		return null;
	}
	
	private void startActivity() {
		logger.debug("getActivityStack isEmpty" );
		Intent intent = new Intent();
		// NEW_TASK is required to start an activity from a context that is not an activity.
		// SINGLE_TOP reuses a MapActivity that is already on top instead of stacking a copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(new Bundle());
		intent.setClass(mContext, MapActivity.class);

		BaseActivity.APPLICATION_CLOSED = false;
		mContext.startActivity(intent);
	}
}
