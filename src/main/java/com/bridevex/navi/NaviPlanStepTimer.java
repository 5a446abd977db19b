/*
 * Rotates two text banners on the UI thread. One banner alternates the remaining distance and
 * remaining time to the destination, and the other alternates the current road name and speed. A
 * Timer fires every 10 ms and runs both Plan objects on the UI thread. Each step's onFinish
 * renders a view and queues the next step, forming endless chains. setPlanStepChanged stores new
 * values and flags a refresh, which onTimer applies to the view on screen. startPlanStep begins
 * the rotation and clearPlanStep ends it.
 */
package com.bridevex.navi;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.autonavi.framecommon.utils.Plan;
import com.autonavi.framecommon.utils.ToolKit;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.Timer;
import java.util.TimerTask;

public class NaviPlanStepTimer {

	private Activity mActivity;
	private NaviPlanStepTimerListener mListener;
	
	private int mRouteRemainTime;
	private int mRouteRemainDis;
	private String mCurRoadName = "";
	private String mCurSpeed = "";
	
	/**
	 * These flags are set by setPlanStepChanged and cleared by onTimer after the visible text is
	 * redrawn.
	 */
	private boolean mDisOrTimeNeedRefresh;
	private boolean mNameOrSpeedNeedRefresh;
	/**
	 * True during the first dis step, when distance is still on screen; later dis steps follow a
	 * time view.
	 */
	private boolean mFirstDisStep;
	
	
	private Plan mDisOrTimePlan;
	private Plan mNameOrSpeedPlan;
	private Object mDisOrTimeLock = new Object();
	private Object mNameOrSpeedLock = new Object();
	
	private static final int STEP_TIME_LEN = 3000; // 时间间隔
	
	private Timer mPlanTimer;
	
	public static interface NaviPlanStepTimerListener {
		void setRouteRemainTime(SpannableStringBuilder s);
		void setRouteRemainDis(SpannableStringBuilder s);
		void setCurrentRoadName(CharSequence s);
		void setCurrentSpeed(SpannableStringBuilder s);
	}
	
	
	public NaviPlanStepTimer(Activity activity, NaviPlanStepTimerListener listener) {
		mActivity = activity;
		mListener = listener;
	}
	
	
	public void startPlanStep() {
		// Each plan is created once and begins with an init step of length 0, whose finish shows
		// the first view and starts the chain.
		if(mDisOrTimePlan == null) {
			mDisOrTimePlan = new Plan(mStepListener);
			mDisOrTimePlan.add(new Plan.Step("initDisOrTime", 0));
		}
		
		if(mNameOrSpeedPlan == null) {
			mNameOrSpeedPlan = new Plan(mStepListener);
			mNameOrSpeedPlan.add(new Plan.Step("initNameOrSpeed", 0));
		}
		
		if(mPlanTimer == null) {
			mPlanTimer = new Timer();
		}
		
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// Plan callbacks render views and call the listener, so they are posted to the UI
				// thread.
				mActivity.runOnUiThread(new Runnable() { 
					
					@Override
					public void run() {
						if(mDisOrTimePlan != null) {
							mDisOrTimePlan.run();
						}
						
						if(mNameOrSpeedPlan != null) {
							mNameOrSpeedPlan.run();
						}
					}
				});
			}
		};
		
		// Each call schedules another 10 ms task on the shared timer.
		mPlanTimer.schedule(task, 0, 10);
	}
	
	
	/**
	 * The values themselves are stored without a lock, and only the refresh flags are guarded. The
	 * view now on screen is redrawn at the next onTimer, and the other view picks up the values at
	 * its next step.
	 */
	public void setPlanStepChanged(int timeLen, int disLen, String roadName, String velocity) {
		mRouteRemainTime = timeLen;
		mRouteRemainDis = disLen;
		mCurRoadName = roadName;
		mCurSpeed = velocity;
		
		synchronized(mDisOrTimeLock) {
			mDisOrTimeNeedRefresh = true;
		}
		
		synchronized(mNameOrSpeedLock) {
			mNameOrSpeedNeedRefresh = true;
		}
		
	}
	
	
	/**
	 * After this, startPlanStep rebuilds both plans and the timer and restarts from the init
	 * steps.
	 */
	public void  clearPlanStep() {
		if(mDisOrTimePlan != null) {
			mDisOrTimePlan.interrupt();
			mDisOrTimePlan.clear();
			mDisOrTimePlan = null;
		}
		
		if(mNameOrSpeedPlan != null) {
			mNameOrSpeedPlan.interrupt();
			mNameOrSpeedPlan.clear();
			mNameOrSpeedPlan = null;
		}
		
		if(mPlanTimer != null) {
			mPlanTimer.cancel();
			mPlanTimer.purge();
			mPlanTimer = null;
		}
	}
	
	
	private Plan.OnStepEventListener mStepListener = new Plan.OnStepEventListener() {

		@Override
		public void onProcess(Plan.Step step) {

		}

		@Override
		public void onPrepare(Plan.Step step) {
			
		}
		
		@Override
		public void onFinish(Plan.Step step) {
			
			// Each finish renders the view for the step it queues. The chains are initDisOrTime,
			// dis, time, dis and so on, and initNameOrSpeed, speed, name, speed and so on. As a
			// result, distance shows during time steps and the first dis step, and time shows
			// during later dis steps.
			if(step.getName().equals("initDisOrTime")) {
				setTheEndDis();
				mFirstDisStep = true;
				mDisOrTimePlan.add(new Plan.Step("dis", STEP_TIME_LEN));
			}else if(step.getName().equals("dis")){
				setTheEndDis();
				mFirstDisStep = false;
				mDisOrTimePlan.add(new Plan.Step("time", STEP_TIME_LEN));
			}else if(step.getName().equals("time")){
				setTheEndTime();
				mDisOrTimePlan.add(new Plan.Step("dis", STEP_TIME_LEN));
			}else if(step.getName().equals("initNameOrSpeed")) {
				setCurRoadName();
				mNameOrSpeedPlan.add(new Plan.Step("speed", STEP_TIME_LEN));
			}else if(step.getName().equals("speed")){
				setCurSpeed();
				mNameOrSpeedPlan.add(new Plan.Step("name", STEP_TIME_LEN));
			}else if(step.getName().equals("name")){
				setCurRoadName();
				mNameOrSpeedPlan.add(new Plan.Step("speed", STEP_TIME_LEN));
			}
		}
		

		@Override
		public void onTimer(Plan.Step step) {
			// Redraws whichever view is currently displayed: road name during speed steps and
			// speed during name steps. A flag raised during an init step stays set until a
			// matching step.
			synchronized(mDisOrTimeLock) {
				if(mDisOrTimeNeedRefresh) {
					if(step.getName().equals("time")){
						setTheEndDis();
						mDisOrTimeNeedRefresh = false;
					}else if(step.getName().equals("dis")){
						if(mFirstDisStep) {
							setTheEndDis();
						} else {
							setTheEndTime();
						}
						mDisOrTimeNeedRefresh = false;
					}
				}
			}
			
			synchronized(mNameOrSpeedLock) {
				if(mNameOrSpeedNeedRefresh) {
					if(step.getName().equals("speed")) {
						setCurRoadName();
						mNameOrSpeedNeedRefresh = false;
					}else if(step.getName().equals("name")){
						setCurSpeed();
						mNameOrSpeedNeedRefresh = false;
					}
				}
			}
		}
		
	};
	
	/**
	 * 设置终点距离
	 */
	private void setTheEndDis() {
		// Builds 距终点, then the distance text, then 公里, with the label and unit at 15 dip and the
		// number at 20 dip. Each span range comes from the running lengths.
		String s = NaviUtilTools.getRestDistance(mRouteRemainDis);
		
		ToolKit tk = new ToolKit(mActivity);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		/* 距终点 */
		String label = "距终点";
		int len0 = label.length();
		ssb.append(label);
		ssb.setSpan(new AbsoluteSizeSpan(tk.dip2px(15)), 0, len0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		/* 距离文本 */
		int len1 = len0 + s.length();
		ssb.append(s);
		ssb.setSpan(new AbsoluteSizeSpan(tk.dip2px(20)), len0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		/* 距离单位 */
		String unit = "公里";
		int len2 = len1 + unit.length();
		ssb.append(unit);
		ssb.setSpan(new AbsoluteSizeSpan(tk.dip2px(15)), len1, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if(mListener != null) {
			mListener.setRouteRemainDis(ssb);
		}
	}
	
	
	/**
	 * 设置终点时间
	 */
	private void setTheEndTime() {
		// Only the label gets a size span; the text from getRestTime is appended as returned.
		ToolKit tk = new ToolKit(mActivity);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		/* 距终点 */
		String label = "距终点";
		int len0 = label.length();
		ssb.append(label);
		ssb.setSpan(new AbsoluteSizeSpan(tk.dip2px(15)), 0, len0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		/* 时间文本 */
		CharSequence s = NaviUtilTools.getRestTime(mActivity,
				mRouteRemainTime);
		ssb.append(s);
		
		if(mListener != null) {
			mListener.setRouteRemainTime(ssb);
		}
	}
	
	
	/**
	 * 设置当前道路
	 */
	private void setCurRoadName() {
		// 前置文字
		String strBefore = "当前: ";

		// A null name shows the fallback label instead.
		if (mCurRoadName != null)
			strBefore += mCurRoadName;
		else
			strBefore += "未知道路";
		
		if(mListener != null) {
			mListener.setCurrentRoadName(strBefore);
		}
	}
	
	
	/**
	 * 设置当前车速
	 */
	private void setCurSpeed() {
		ToolKit tk = new ToolKit(mActivity);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		/*车速*/
		ssb.append(mCurSpeed);
		// mCurSpeed must not be null. Its length bounds the 20 dip span, and the unit follows at
		// 15 dip.
		int len0 = mCurSpeed.length();
		ssb.setSpan(new AbsoluteSizeSpan(tk.dip2px(20)),0, len0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		/*车速单位*/
		String strAfter = "公里/小时";
		int len1 = len0 + strAfter.length();
		ssb.append(strAfter);
		ssb.setSpan(new AbsoluteSizeSpan(tk.dip2px(15)), len0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if(mListener != null) {
			mListener.setCurrentSpeed(ssb);
		}
	}

	
	
	
}
