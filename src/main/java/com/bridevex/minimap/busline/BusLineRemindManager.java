/*
 * Keeps one process-wide registry of polling requests for real-time bus data and turns
 * station-approach responses into user alerts. The register methods build request parameters and a
 * BusLineBean. registerTask then queues the request on a RequestTaskDeque and records the
 * task-to-bean pair in taskBenas, while temporary station tips are also kept in order in
 * busLineStationBeanList. BusLineTipListenner watches each response's LineLength; once the bus is
 * within range it unregisters the task and calls doBusAlertReciver. That method checks the
 * configured work-time window, broadcasts to BusLineRemindReceiver and may send an SMS. init must
 * supply a Context before requests or alerts are made.
 */
package com.bridevex.minimap.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.config.databean.WeekBean;
import com.bridevex.birdmap.config.databean.WorkTimeBean;
import com.bridevex.birdmap.config.realtimebus.RealtimeBusDisstaionConfig;
import com.bridevex.birdmap.config.realtimebus.RealtimeBusUpDownTimeConfig;
import com.bridevex.birdmap.config.realtimebus.RealtimeWeekConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.GetRealInfoByLineRequester;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.GetRealInfoByLineSationRequester;
import com.bridevex.birdmap.net.ap.requester.sendsms.SendSmsRequester;
import com.bridevex.birdmap.net.task.RequestTaskDeque;
import com.bridevex.birdmap.net.task.RequestTaskListenner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tip types are the ints 0, 1 and 2, matching the string marks below: type 0 is gated by the
 * go-to-work window, type 1 by the off-work window, and type 2 (the default) has no time gate but
 * a cap on how many are held.
 */
public class BusLineRemindManager {
	public static final String BUS_OFFWORK = "下班";
	public static final String BUS_OFFWORK_MARK = "1";
	public static final String BUS_ONWORK = "上班";
	public static final String BUS_ONWORK_MARK = "0";
	public static final String BUS_TEMPRORRARY = "临时";
	public static final String BUS_TEMPRORRARY_MARK = "2";
	/**
	 * LineLength threshold used by BusLineTipListenner: a response above it arms the listener, and
	 * a later response at or below it triggers the alert.
	 */
	public final static int DEFAULT_DIS_LENGTH = 100;
	/**
	 * Upper bound on temporary (tip type 2) station tips kept in busLineStationBeanList;
	 * registerTask evicts the oldest beyond it.
	 */
	public final static int DEFAULT_BUSLINESTATION_BEAN_COUNT = 20;
	
	/**
	 * Created eagerly, so instance() never returns null, but mMainContext stays null until init is
	 * called.
	 */
	private static BusLineRemindManager self = new BusLineRemindManager();
	private RequestTaskDeque mTaskDeque = RequestTaskDeque.getNewInstance();
	private Context mMainContext;
	Logger mBusLineLogger = LoggerFactory.getLogger(BusLineRemindManager.class.getName());
	/**
	 * Maps every queued request to its bean, and the bean holds the deque handle needed to cancel
	 * it. ConcurrentHashMap lets the loops below call unRegisterTask, which removes entries, while
	 * they are still iterating, without a ConcurrentModificationException.
	 */
	Map<IHttpTask, BusLineBean> taskBenas = new ConcurrentHashMap<IHttpTask, BusLineBean>();
	/**
	 * Temporary station tips in registration order, oldest at index 0, used for eviction.
	 */
	List<BusLineBean> busLineStationBeanList = Collections.<BusLineBean>synchronizedList(new LinkedList<BusLineBean>());
	
	private BusLineRemindManager() {}
	
	public static BusLineRemindManager instance(){
		return self;
	}
	
	
	/**
	 * Convenience overload that registers a temporary tip (tip type 2).
	 */
	public IHttpTask registerBusLineStationTip(String cityCode, String distStationName, String lineName, int disLength, String planPointName, boolean isMessageTip){
		return registerBusLineStationTip(cityCode, distStationName, lineName, disLength, planPointName, isMessageTip, 2);
	}
	
	/**
	 * The request queries the line at planPointName, while distStationName is only stored in the
	 * bean; the listener is a fresh BusLineTipListenner bound to this bean.
	 */
	public IHttpTask registerBusLineStationTip(String cityCode, String distStationName, String lineName, int disLength, String planPointName, boolean isMessageTip, int tipType){
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", cityCode);
		params.put("keyName", lineName);
		params.put("stationName", planPointName);
		params.put("tranNumber", "1");
		params.put("serviceType", "0");
		BusLineBean busBean = BusLineBean.buildBusLineStationTipBean(cityCode, lineName, distStationName, disLength, planPointName, isMessageTip);
		busBean.setBeanType(BusLineBean.BUSLINE_TYPE.line_station_tip);
		busBean.setTipType(tipType);
		return registerTask(new GetRealInfoByLineSationRequester(mMainContext, params), busBean, new BusLineTipListenner(busBean));
	}
	
	/**
	 * Re-registers an existing bean, keeping its own tip type and querying its destination station
	 * name. The bean is retyped as a station tip so that registerTask applies the replacement and
	 * cap rules.
	 */
	public IHttpTask registerBusLineStationTip(BusLineBean busBean){
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", busBean.getCityCode());
		params.put("keyName", busBean.getKeyName());
		params.put("stationName", busBean.getDisStationName());
		params.put("tranNumber", "1");
		params.put("serviceType", "0");
		busBean.setBeanType(BusLineBean.BUSLINE_TYPE.line_station_tip);
		return registerTask(new GetRealInfoByLineSationRequester(mMainContext, params), busBean, new BusLineTipListenner(busBean));
	}
	
	/**
	 * Registers a plain line query whose responses go to the caller's listener instead of
	 * BusLineTipListenner, so no alert logic runs for it.
	 */
	public IHttpTask registerBusLineRuntimeInfo(String cityCode, String keyName, RequestTaskListenner listenner){
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", cityCode);
		params.put("keyName", keyName);
		params.put("serviceType", "0");
		BusLineBean busBean = new BusLineBean(cityCode, "", "", keyName, "", "0", 0, "", false, null);
		return registerTask(new GetRealInfoByLineRequester(mMainContext, params), busBean, listenner);
	}
	
	
	/**
	 * Only builds a line-station requester; nothing is queued on the deque or recorded in
	 * taskBenas, so the caller must run it.
	 */
	public IHttpTask searchBusStationNameRealTime(String cityCode, String keyName, String stationName){
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", cityCode);
		params.put("keyName", keyName);
		params.put("stationName", stationName);
		params.put("tranNumber", "1");
		params.put("serviceType", "0");
		
		BusLineBean busBean = new BusLineBean(cityCode, "", stationName, keyName, "", "0", 0, "", false, null);
		return new GetRealInfoByLineSationRequester(mMainContext, params);
	}
	
	/**
	 * Registration path shared by the register methods; the returned task is the key to pass to
	 * unRegisterTask.
	 */
	public IHttpTask registerTask(IHttpTask iHttpTask, BusLineBean busBean, RequestTaskListenner listenner){
		// Any existing station tip on the same line with the same tip type is cancelled first. For
		// example, a new type-2 tip on line K1 replaces an older type-2 K1 tip at another station
		// but leaves a type-0 K1 tip in place.
		unRegisterSameLineStationTipTask(busBean);
		if(isBusLineStationTipTask(busBean)&&busBean.getTipType()==2){
			busLineStationBeanList.add(busBean);
			// With the cap of 20, adding the 21st bean removes the bean at index 0 and cancels
			// every task matching it, leaving 20.
			while(DEFAULT_BUSLINESTATION_BEAN_COUNT<busLineStationBeanList.size() && !busLineStationBeanList.isEmpty()){
				unRegisterBusLineStationTipTask(busLineStationBeanList.remove(0));
			}
		}
		// The deque handle is stored on the bean before the map entry is added, since
		// unRegisterTask cancels through that handle.
		busBean.setTaskHanle(mTaskDeque.registerTask(iHttpTask, listenner));
		taskBenas.put(iHttpTask, busBean);
		mBusLineLogger.debug("registerTask == >"+busBean.toString());
		return iHttpTask;
	}
	
	/**
	 * Cancels every registered task, including plain line queries.
	 */
	public void unregisterAllTask(){
		Iterator<Entry<IHttpTask, BusLineBean>> it = taskBenas.entrySet().iterator();
		while(it.hasNext()){
			Entry<IHttpTask, BusLineBean> entry = it.next();
			unRegisterTask(entry.getKey());
		}
	}
	
	/**
	 * Cancels tasks with tip type 0 or 1 and keeps every other tip type.
	 */
	public void unregisterOnOrOffWorkTask(){
		Iterator<Entry<IHttpTask, BusLineBean>> it = taskBenas.entrySet().iterator();
		while(it.hasNext()){
			Entry<IHttpTask, BusLineBean> entry = it.next();
			if(entry.getValue().getTipType()==0){
				unRegisterTask(entry.getKey());
			}
			if(entry.getValue().getTipType()==1){
				unRegisterTask(entry.getKey());
			}
		}
	}
	
	public void unregisterBusnameAndStation(String busname, String statinName, String importantStationName){
		Iterator<Entry<IHttpTask, BusLineBean>> it = taskBenas.entrySet().iterator();
		while(it.hasNext()){
			Entry<IHttpTask, BusLineBean> entry = it.next();
			if(entry.getValue().getKeyName().equals(busname)){
				if(entry.getValue().getStaionName().equals(statinName)){
					unRegisterTask(entry.getKey());
				}
				
			}
		}
	}
	
	/**
	 * A null or unknown task is ignored, so a second call for the same task has no effect. The
	 * bean's matches in the eviction list are dropped too, so that list does not keep cancelled
	 * tips.
	 */
	public void unRegisterTask(IHttpTask iHttpTask){
		if(iHttpTask==null)return;
		BusLineBean busLineBean = taskBenas.get(iHttpTask);
		if(busLineBean==null) return;
		Iterator<BusLineBean> it = busLineStationBeanList.iterator();
		while(it.hasNext()){
			if(it.next().equalsTempLineStationTip(busLineBean)){
				it.remove();
			}
		}
		// Cancel on the deque before removing the map entry, because the handle is reachable only
		// through the mapped bean.
		mTaskDeque.unregisterTask(busLineBean.getTaskHanle());
		taskBenas.remove(iHttpTask);		
		mBusLineLogger.debug("unRegisterTask == >"+busLineBean.toString());
	}
	
	/**
	 * Defaults to tip type 2, the temporary tips.
	 */
	public boolean unRegisterBusLineStationTipTask(String cityCode, String busName, String keyStationName){
		return unRegisterBusLineStationTipTask(cityCode, busName, keyStationName, 2);
	}
	
	/**
	 * Builds a probe bean with distance 0, no plan point and no SMS flag; it is used only for
	 * comparison and is never registered.
	 */
	public boolean unRegisterBusLineStationTipTask(String cityCode, String busName, String keyStationName, int tipType){
		BusLineBean busBean = BusLineBean.buildBusLineStationTipBean(cityCode, busName, keyStationName, 0, null, false);
		busBean.setTipType(tipType);
		return unRegisterBusLineStationTipTask(busBean);
	}
	
	/**
	 * The probe is built from city and line only; the called method retypes it as a station tip
	 * before comparing.
	 */
	public boolean unRegisterBusLineTipTask(String cityCode, String busName){
		return unRegisterBusLineStationTipTask(BusLineBean.buildBusLineBean(cityCode, busName));
	}
	
	/**
	 * Returns true if at least one registered task matched. List entries are pruned with
	 * equalsTempLineStationTip, while tasks are matched with equalsLineStationTip.
	 */
	public boolean unRegisterBusLineStationTipTask(BusLineBean busBean){
		if(busBean==null)return false;
		boolean isUnregister = false;
		// Mutates the passed bean so it compares as a station tip even when it was built as a
		// plain line bean.
		busBean.setBeanType(BusLineBean.BUSLINE_TYPE.line_station_tip);
		Iterator<BusLineBean> it = busLineStationBeanList.iterator();
		while(it.hasNext()){
			if(it.next().equalsTempLineStationTip(busBean)){
				it.remove();
			}
		}
		Iterator<Entry<IHttpTask, BusLineBean>> it2 = taskBenas.entrySet().iterator();
		while(it2.hasNext()){
			Entry<IHttpTask, BusLineBean> entry = it2.next();
			if(entry.getValue().equalsLineStationTip(busBean)){
				unRegisterTask(entry.getKey());
				isUnregister = true;
			}
		}
		return isUnregister;
	}
	
	/**
	 * Runs before every registration. Only station-tip beans are compared, and a match needs the
	 * same mKeyName and the same tip type of 0, 1 or 2; other tip type values never match here.
	 */
	public void unRegisterSameLineStationTipTask(BusLineBean busBean){
		Iterator<Entry<IHttpTask, BusLineBean>> it2 = taskBenas.entrySet().iterator();
		while(it2.hasNext()){
			Entry<IHttpTask, BusLineBean> entry = it2.next();
			BusLineBean bus = entry.getValue();
			if(isBusLineStationTipTask(bus) && isBusLineStationTipTask(busBean)){
				if(bus.mKeyName.equals(busBean.mKeyName)){
					if(1 == busBean.getTipType() && 1 == bus.getTipType()){
						unRegisterTask(entry.getKey());
					}
					if(busBean.getTipType() == 0 && bus.getTipType() == 0){
						unRegisterTask(entry.getKey());
					}
					if(2 == busBean.getTipType() && 2 ==bus.getTipType()){
						unRegisterTask(entry.getKey());
					}
				}
			}
		}
	
	}
	
	/**
	 * Beans of any other type are skipped by the replacement and cap logic in registerTask.
	 */
	public boolean isBusLineStationTipTask(BusLineBean busBean){
		return busBean.getBeanType().equals(BusLineBean.BUSLINE_TYPE.line_station_tip);
	}

	/**
	 * Must run before registering or alerting: requesters are built with this context, and
	 * doReciver throws while it is null.
	 */
	public void init(Context context){
		mMainContext = context;
	}

	/**
	 * Called by the listener once the bus is within range. The bean's distance is overwritten with
	 * the configured value before the time gate, so the dialog and the SMS text both show that
	 * value.
	 */
	public void doBusAlertReciver(BusLineBean bean){
		if(bean==null)return;
		int disStance = RealtimeBusDisstaionConfig.getInstance().getConfig().intValue();
		bean.setDistance(disStance);
		// Outside the matching work window nothing is shown or sent, and because the task is
		// already cancelled the alert is not retried.
		if(!isRmark(bean)){
			return;
		}
		Bundle bd = new Bundle();
		bd.putSerializable(BusTipDialog.BUNDLE_BUSBEAN, bean.getSerializableBean());
		doReciver(bd);
		// SMS errors, including Looper.prepare throwing on a thread that already has a Looper, are
		// logged instead of reaching the listener.
		try {
			doSmsSend(bean);
		} catch (Exception e) {
			mBusLineLogger.error(e.toString());
		}
	}
	
	/**
	 * Returns true when the bean's tip type passes its time gate. Type 0 needs today's day name in
	 * the go-to-work week string and the current time inside the go-to-work window; type 1 is
	 * checked the same way against the off-work settings; any other type always passes. Example:
	 * with a 07:00 to 09:00 on-work window, a type-0 alert at 09:30 returns false, while a type-2
	 * alert at the same moment returns true.
	 */
	public boolean isRmark(BusLineBean bean){
		WorkTimeBean onTimeBean = RealtimeBusUpDownTimeConfig.getInstance().getGoWorkTime();
		WorkTimeBean downTimeBean = RealtimeBusUpDownTimeConfig.getInstance().getOffWorkTime();
		WeekBean onWeekBean = RealtimeWeekConfig.getInstance().getOnWeekStr();
		WeekBean downWeekBean = RealtimeWeekConfig.getInstance().getOffWeekStr();
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date (currentTime);
		// The full day name comes from the default locale, so the configured week strings must use
		// that locale's names for contains to match.
		SimpleDateFormat formatter = new SimpleDateFormat ("EEEE");
		String currentWeek =  formatter.format(currentDate) ;
		// Window bounds are built on today's date, and both ends are inclusive.
		long onStTime =  setCalendarObj(onTimeBean.getStartHour(), onTimeBean.getStartMinute()).getTimeInMillis();
		long onEndTime =  setCalendarObj(onTimeBean.getEndHour(), onTimeBean.getEndMinute()).getTimeInMillis();
		long offStTime =  setCalendarObj(downTimeBean.getStartHour(), downTimeBean.getStartMinute()).getTimeInMillis();
		long offEndTime =  setCalendarObj(downTimeBean.getEndHour(), downTimeBean.getEndMinute()).getTimeInMillis();
		boolean onWork = bean.getTipType()!=0 || (onWeekBean.getmWeekString().contains(currentWeek) && (currentTime >=onStTime && currentTime <=onEndTime));
		boolean offWork = bean.getTipType() != 1 || (downWeekBean.getmWeekString().contains(currentWeek) && (currentTime>=offStTime && currentTime <=offEndTime));
		return onWork && offWork;
	}
	
	/**
	 * Returns a Calendar for today at the given hour and minute, with seconds and milliseconds
	 * taken from the current moment. Padding the minute to two digits and parsing it back gives
	 * the same number, e.g. 5 becomes "05" and then 5.
	 */
	public Calendar setCalendarObj(int hours, int minute){
		String min = Integer.valueOf(minute).toString();
		if(min.length()<=1) min = "0"+min;
		Calendar cal = Calendar.getInstance(); 
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY,  hours);
		cal.set(Calendar.MINUTE, Integer.parseInt(min));
		return cal;
	}
	
	public void doSmsSend(BusLineBean bean){
		if(bean==null)return;
		if(bean.mIsSmsTip){
			// Looper.prepare gives the calling thread a message queue for the requester; it throws
			// if the thread already has one.
			Looper.prepare();
			SendSmsRequester ssr = new SendSmsRequester(mMainContext, buildSmsContent(bean));
			try {
				ssr.request();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// loop runs this thread's message queue and does not return until that Looper quits,
			// so the calling thread stays here after the request.
			Looper.loop();
		}
	}
	
	/**
	 * Builds the text from line name, station and the bean's distance (0 means arriving now,
	 * otherwise a count of stops remaining). It then appends the current time and a fixed
	 * signature and wraps the result as the JSON field content.
	 */
	private String buildSmsContent(BusLineBean bean){
		StringBuilder entity = new StringBuilder();
		entity.append( bean.getKeyName()+"到达"+ bean.getStaionName());
		if(bean.getDistance() == 0){
			entity.append("即将到站，");
		}else{
			entity.append("还有"+bean.getDistance()+"站，");
		}
		entity.append("请您做好准备。");
		entity.append(" （"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"）【示例通讯　示例导航】");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("content", entity.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * Sends an explicit broadcast (class plus action) to BusLineRemindReceiver, which opens the
	 * tip dialog; a null bundle sends no extras.
	 */
	public void doReciver(Bundle bundle){
		if(mMainContext==null) {
			mBusLineLogger.error("mMainContext is null");
			throw new NullPointerException("mMainContext is null");
		}
		Intent i = new Intent();
		i.setClass(mMainContext, BusLineRemindReceiver.class);
		i.setAction(BusLineRemindReceiver.INTENT_ACTION);
		if(bundle!=null)i.putExtras(bundle);
		mMainContext.sendBroadcast(i);
	}
	
	/**
	 * Compares with BusLineBean.equals against every registered bean.
	 */
	public boolean hasTask(BusLineBean bean){
		Iterator<Entry<IHttpTask, BusLineBean>> iter = taskBenas.entrySet().iterator();  
		while (iter.hasNext()) {  
			Entry<IHttpTask, BusLineBean> entry = iter.next();  
			if(entry.getValue().equals(bean)) return true;
		}
	    return false;
	}
	
	public boolean hasBusLineRuntimeInfoTask(BusLineBean bean){
		return hasTask(bean);
	}
	
	/**
	 * Uses equalsTempLineStationTip, the same match used to prune the eviction list.
	 */
	public boolean hasBusLineStationTipTask(BusLineBean bean){
		Iterator<Entry<IHttpTask, BusLineBean>> iter = taskBenas.entrySet().iterator();  
		while (iter.hasNext()) {  
			Entry<IHttpTask, BusLineBean> entry = iter.next();  
			if(entry.getValue().equalsTempLineStationTip(bean)) return true;
		}
	    return false;
	}

	
	/**
	 * Matches any registered task on the same mKeyName, whatever its type or station.
	 */
	public boolean hasSameLineBusTipTask(BusLineBean bean){
		 Iterator<Entry<IHttpTask, BusLineBean>> iter = taskBenas.entrySet().iterator();  
		    while (iter.hasNext()) {  
		        Entry<IHttpTask, BusLineBean> entry = iter.next();  
		        if(entry.getValue().mKeyName.equals(bean.mKeyName)) return true;
		    }
		    return false;
	}
	
	public boolean hasSameLineBusTipTask(String busName){
		Iterator<Entry<IHttpTask, BusLineBean>> iter = taskBenas.entrySet().iterator();
		while(iter.hasNext()){
			Entry<IHttpTask, BusLineBean> entry = iter.next();  
	        if(entry.getValue().mKeyName.equals(busName)) return true;
		}
		return false;
	}

	/**
	 * Returns the map's live values view, so it reflects later registrations and cancellations.
	 */
	public Collection<BusLineBean> getAllBusTask(){
		return taskBenas.values();
	}
	private String getCurrentPhoneNumber(){
		return "";
	}

	/**
	 * One instance per station tip, bound to its bean; firstRequest and isAlerted hold that tip's
	 * state across responses.
	 */
	public class BusLineTipListenner implements RequestTaskListenner{
		BusLineBean mBusBean;
		/**
		 * Stays true until a response shows the bus farther away than DEFAULT_DIS_LENGTH, so a bus
		 * that is already close at registration does not alert at once.
		 */
		boolean firstRequest = true;
		
		/**
		 * Set before alerting so that late responses for the same tip cannot alert again.
		 */
		boolean isAlerted = false;
		public BusLineTipListenner(BusLineBean bus){
			mBusBean = bus;
		}

		/**
		 * Reads LineLength from the first element of the response array. Example: readings 80,
		 * 150, 90 give no alert on 80 (not armed), arm on 150 and alert on 90. Other response
		 * types, a missing LineLength and parse errors are ignored.
		 */
		@Override
		public void onTaskDone(IHttpTask httpTask, IHttpResponse iHttpResponse) {
			if(iHttpResponse instanceof HttpResponseAp){
				HttpResponseAp httpAp = (HttpResponseAp)iHttpResponse;
				JSONArray jsarr;
				try {
					jsarr = (JSONArray)httpAp.getInput();
					JSONObject object = jsarr.getJSONObject(0);
					mBusLineLogger.debug("Recived task ->"+object.toString()+";busBean ->"+mBusBean);
					if(object==null)return;
					if(object.has("LineLength")){
						int lineLength = object.getInt("LineLength");
						if(firstRequest && lineLength >DEFAULT_DIS_LENGTH){firstRequest=false;}
						if(lineLength<=DEFAULT_DIS_LENGTH && !firstRequest &&!isAlerted){
							isAlerted= true;
							// The task is cancelled before alerting, so polling for this tip
							// stops.
							unRegisterTask(httpTask);
							doBusAlertReciver(mBusBean);
						}
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onTaskQuit(IHttpTask httpTask) {

		}

		@Override
		public void onException(IHttpTask httpTask, Exception e, String errMsg) {
		}
	}
}
