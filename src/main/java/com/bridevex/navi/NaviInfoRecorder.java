/*
 * Samples the remaining route distance once a minute and writes consecutive pairs through
 * NaviInfoFileManager as start second, end second and metres covered. It also totals the driven
 * mileage. Callers push samples through upadteCurData, and the Timer task started by
 * startRecordTimer consumes at most one fresh sample per tick. Sample fields are guarded by
 * mCurLock and the pending-pair list by its own monitor. init must supply the Context before
 * recording, and upLoadNaviInfo runs only after interruptTimer has stopped recording.
 */
package com.bridevex.navi;

import android.content.Context;
import android.location.Location;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.minimap.GpsController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaviInfoRecorder {

	private static final String LOG_TAG = NaviInfoRecorder.class.getSimpleName();

	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	private static NaviInfoRecorder instance = new NaviInfoRecorder();
	
	private static final int REPEAT_TIME_SPAN = 60000;
	
	

	
	private NaviInfoRecorder() {};
	
	public static NaviInfoRecorder instance() {
		return instance;
	}
	
	/**
	 * Checked by processNaviInfo and putNaviInfo, so a tick still running after interruptTimer
	 * records nothing.
	 */
	private boolean isRecording = false;
	private Timer mRecordTimer = null;
	private Context mContext = null;
	
	public void init(Context context) {
		logger.debug("init");
		mContext = context;
	}
	
	
	/**
	 * Cancels the timer, purges its cancelled tasks and drops it; does nothing when no timer
	 * exists.
	 */
	private void destoryTimer() {
		if (mRecordTimer != null) {
			mRecordTimer.cancel();
			mRecordTimer.purge();
			mRecordTimer = null;
		}
	}
	
	
	public void startRecordTimer() {
		if(isRecording) {
			return ;
		}
		
		logger.debug("startRecordTimer");

		destoryTimer();
		
		mRecordTimer = new Timer();
		// The first tick runs immediately, then every REPEAT_TIME_SPAN ms. The list monitor keeps
		// a tick from overlapping the final flush in interruptTimer.
		mRecordTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				synchronized(mNaviInfoLists) {
					processNaviInfo();
				}
				
			}
		}, 0, REPEAT_TIME_SPAN);
		
		isRecording = true;
	}
	
	public void interruptTimer() {
		if(!isRecording) {
			return ;
		}
		
		logger.debug("interruptTimer");
		
		destoryTimer();
		
		// The last fresh sample is flushed while isRecording is still true, so the final interval
		// is written. Clearing the list afterwards makes the next session start a new pair instead
		// of pairing with an old sample.
		synchronized(mNaviInfoLists) {
			
			processNaviInfo();
			
			isRecording = false;
			mNaviInfoLists.clear();

			// Closes the current mileage segment by keeping the running sum in totalMil and
			// restarting it at zero.
			if (isCalculateMileage) {
				totalMil.add(sum);
				sum = 0;
			}
		}
	}
	
	/**
	 * Holds at most one unpaired sample between ticks, because putNaviInfo removes the older entry
	 * whenever a second one arrives.
	 */
	private ArrayList<NaviInfo> mNaviInfoLists = new ArrayList<NaviInfo>();
	private int mCurRemainedDistance;
	private long mCurTimestamp;
	/**
	 * True until processNaviInfo consumes the latest sample, so each sample is recorded at most
	 * once.
	 */
	private boolean mCurAvail;
	private Object mCurLock = new Object();
	
	
	/**
	 * Stores the remaining distance with the current time only when GpsController has a location
	 * whose provider is "gps". Otherwise it logs why and keeps the previous sample. While mileage
	 * counting is on, the same distance also feeds sumMileage.
	 */
	public void upadteCurData(final com.obnofen.api.navi.model.NaviInfo naviInfo) {
		synchronized(mCurLock) {
			if(naviInfo != null){
				Location loc = GpsController.instance().getLocation();
				if(loc != null && loc.getProvider().equals("gps")){
					mCurRemainedDistance = naviInfo.getPathRetainDistance();
					mCurTimestamp = System.currentTimeMillis();
					mCurAvail = true;
					logger.debug("upadteCurData:mCurRemainedDistance=" + mCurRemainedDistance + "&mCurTimestamp=" + mCurTimestamp);
					if (isCalculateMileage) {
						sumMileage(naviInfo.getPathRetainDistance());
					}
				}else if(loc == null){
					logger.debug("failed to upadteCurData:" + "location=null");
				}else {
					logger.debug("failed to upadteCurData:" + "location.getProvider()=" + loc.getProvider());
				}
			}else {
				logger.debug("failed to upadteCurData:" + "naviInfo=null");
			}
		}

	}
	
	public void upLoadNaviInfo(Context context) {
		if(!isRecording){
			logger.debug("upLoadNaviInfo");
			NaviInfoFileManager.instance().upLoadNaviInfoFile(context);
		}else {
			logger.debug("this is recording state, must be stopped");
		}
	}
	

	/**
	 * Stops early when recording has ended, when the bind type is not billing, or when no new
	 * sample arrived since the last tick, so an idle minute writes nothing.
	 */
	private void processNaviInfo() {
		if(!isRecording) {
			logger.debug("failed to processNaviInfo on !isRecording");
			// 如果录制已经停止了，取消当前的tick
			return ;
		}
		
		// 判断用户绑定方式，如果不是计费方式，直接返回，不上传文件

		if(CMLoginManager.instance().getRequestInfo().getBindType() != RequestInfo.BindType.billing) {
			logger.debug("failed to processNaviInfo on type != BindType.billing");
			return ;
		}
		
		int distance;
		long time;
		
		synchronized(mCurLock) {
			if(!mCurAvail){
				logger.debug("failed to processNaviInfo on !mCurAvail");
				// 还没有合法的数据更新
				return ;
			}
			
			distance = mCurRemainedDistance;
			time = mCurTimestamp;
			
			// 标识这组数据已经用过
			mCurAvail = false;
		}
		
		
		logger.debug("processNaviInfo:time=" + time + ";distance=" + distance);
		
		
		// Converts milliseconds to whole seconds; for example, 125400 becomes 125.
		putNaviInfo(time/1000, distance);
		
	}
	
	
	static class NaviInfo {
		public long time;
		public int remainDis;
		
		private NaviInfo(){
			time = 0;
			remainDis = 0;
		}
	}
	

	/**
	 * Once two samples exist, writes the older and newer times with the absolute change in
	 * distance, then drops the older one. For example, (1000 s, 5200 m) followed by (1060 s, 4700
	 * m) writes 1000, 1060, 500.
	 */
	private void putNaviInfo(long timestamp, int distance) {

		if(!isRecording) {
			// 如果录制已经停止了，取消当前的tick
			return ;
		}
		
		NaviInfo naviInfo = new NaviInfo();
		naviInfo.time = timestamp;
		naviInfo.remainDis = distance;
		
		mNaviInfoLists.add(naviInfo);
		
		if(mNaviInfoLists.size() > 1) {
			NaviInfo bef = mNaviInfoLists.get(0);
			NaviInfo cur = mNaviInfoLists.get(1);
			
			
			logger.debug("writeNaviInfo:" + bef.time + "," + cur.time + "," + (Math.abs(cur.remainDis - bef.remainDis)));
			
			NaviInfoFileManager.instance().writeNaviInfo(
					mContext,
					bef.time, 
					cur.time, 
					Math.abs(cur.remainDis - bef.remainDis) );			
			mNaviInfoLists.remove(0);
		}
		
	}

	private boolean isCalculateMileage;//是否计算里程
	/**
	 * Sums of finished sessions, appended by interruptTimer; sum holds the current session in
	 * metres.
	 */
	private List<Integer> totalMil = new ArrayList<Integer>();
	private int sum = 0;
	private List<Integer> totalMilTemp = new ArrayList<Integer>();
	
	/**
	 * 计算里程
	 * @param distance
	 */
	private void sumMileage(int distance) {
		// Counts only decreases: readings of 5200 then 4700 add 500, while 4700 then 6000 adds
		// nothing.
		totalMilTemp.add(distance);
		if(totalMilTemp.size()>1) {
			int t = totalMilTemp.get(0) - totalMilTemp.get(1);
			if(t > 0){
				sum += (totalMilTemp.get(0) - totalMilTemp.get(1)) ;
			}
			
			totalMilTemp.remove(0);
		}
	}

	private int roundResult(int distance) {
		// Converts metres to kilometres, rounded to nearest and never below 1: 0 or 1000 gives 1,
		// 1499 gives 1, and 1500 gives 2.
		return distance <= 1000 ? 1 : Math.round((float)distance/1000) ;
	}


	private int totalmileage;
	
	/**
	 * Segments of 3000 and 2400 plus a running sum of 600 give 6000 m, reported as 6.
	 */
	private int calculateTotalMileage() {
		int count=0;
		if(totalMil.size()>0) {
			for(Integer mileage : totalMil) {
				count += mileage;
			}
			int finaltotal = count+sum;
			return roundResult(finaltotal);
		}else {
			return roundResult(sum);
		}
	}
	
	public void startCalculateMileage() {
		isCalculateMileage = true;
		if(totalMilTemp.size()>0) {
			totalMilTemp.clear();
		}
		if(totalMil.size() > 0) {
			totalMil.clear();
		}
		
		sum = 0;
		totalmileage = 0;
	}
	
	public void stopCalculateMileage() {
		if(totalMil.size()>0) {
			totalMil.clear();
		}
		if(totalMilTemp.size()>0) {
			totalMilTemp.clear();
		}
	
		sum = 0;
		isCalculateMileage = false;
		totalmileage = 0;

	}
	
	/**
	 * 
	 * @return 里程
	 */
	public int getNaviMileage() {
		// roundResult never returns 0, so the first call fixes the value until
		// startCalculateMileage or stopCalculateMileage resets it.
		if (totalmileage == 0) {
			totalmileage = calculateTotalMileage();
		}
		return totalmileage;
	}
	
}
