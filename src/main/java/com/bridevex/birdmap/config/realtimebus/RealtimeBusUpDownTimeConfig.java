/*
 * Keeps the go-to-work and off-work time windows in one String setting of the form
 * "goStart-goEnd;offStart-offEnd", with each time written as hour:minute, and converts each half
 * to and from WorkTimeBean. Each save first reads the current value through getUpdownWork, keeps
 * the half it does not change, and writes the joined text with setConfig. Each get splits the same
 * text back apart, so the stored value must already hold both halves before any save or get.
 */
package com.bridevex.birdmap.config.realtimebus;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;
import com.bridevex.birdmap.config.databean.WorkTimeBean;

/**
 * 上下班时间
 * 
 */
public class RealtimeBusUpDownTimeConfig extends ConfigSettingBase<String> {
	private static final String SEPERATOR_START_END  = "-";
	private static final String SEPERATOR_HOUR_MINUTE  = ":";
	private static final String SEPERATOR_UP_DOWN  = ";";
	

	/**
	 * The other half must be read before setConfig, or it would be lost. Example: with
	 * "7:0-8:0;17:30-18:0" stored, saveGoWorkTime(8, 0, 9, 30) writes "8:0-9:30;17:30-18:0".
	 * Minutes are not zero-padded.
	 */
	public void saveGoWorkTime(int startH,int startM,int endH,int endM){
		String workTimeStr = parseWorkTimeStr(startH, startM, endH, endM);
		setConfig(workTimeStr+SEPERATOR_UP_DOWN+getUpdownWork()[1]);
	}
	public void saveOffWorkTime(int startH,int startM,int endH,int endM){
		String workTimeStr = parseWorkTimeStr(startH, startM, endH, endM);
		setConfig(getUpdownWork()[0]+SEPERATOR_UP_DOWN+workTimeStr);
	}
	
	/**
	 * This takes the first half, splits it at "-" into start and end, and lets parseWorkTimeBean
	 * split each part at ":".
	 */
	public WorkTimeBean getGoWorkTime(){
		String[] updownwork = getUpdownWork();
		return parseWorkTimeBean(updownwork[0].split(SEPERATOR_START_END));
	}
	
	public WorkTimeBean getOffWorkTime(){
		String[] updownwork = getUpdownWork();
		return parseWorkTimeBean(updownwork[1].split(SEPERATOR_START_END));
	}
	
	private String parseWorkTimeStr(int startH,int startM,int endH,int endM){
		String result = startH+SEPERATOR_HOUR_MINUTE+startM+SEPERATOR_START_END+endH+SEPERATOR_HOUR_MINUTE+endM;
		return result;
	}
	
	/**
	 * split without a limit drops trailing empty strings, so index 1 exists only when the text
	 * after ";" is non-empty.
	 */
	private  String[] getUpdownWork(){
		String config = getConfig();
		return config.split(SEPERATOR_UP_DOWN);
	}
	
	/**
	 * Expects two "H:M" entries. For example {"17:30","18:0"} gives start 17:30 and end 18:0. A
	 * non-numeric part makes Integer.parseInt throw NumberFormatException, and a missing ":" part
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private WorkTimeBean parseWorkTimeBean(String[] workTimes){
		WorkTimeBean bean = new WorkTimeBean ();
		bean.setStartHour(Integer.parseInt(workTimes[0].split(SEPERATOR_HOUR_MINUTE)[0]));
		bean.setStartMinute(Integer.parseInt(workTimes[0].split(SEPERATOR_HOUR_MINUTE)[1]));
		bean.setEndHour(Integer.parseInt(workTimes[1].split(SEPERATOR_HOUR_MINUTE)[0]));
		bean.setEndMinute(Integer.parseInt(workTimes[1].split(SEPERATOR_HOUR_MINUTE)[1]));
		return bean;
	}
	
	@Override
	protected Integer getResId() {
		return R.string.realtimebus_updowntime;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "realtimebus_updowntime";
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_updowntime";
	}

	private RealtimeBusUpDownTimeConfig (){}
	
	public static RealtimeBusUpDownTimeConfig getInstance(){
		return RealtimeBusUpDownTimeConfigHolder._instance;
	}
	static class  RealtimeBusUpDownTimeConfigHolder{
		private RealtimeBusUpDownTimeConfigHolder(){}
		public static final RealtimeBusUpDownTimeConfig _instance = new RealtimeBusUpDownTimeConfig();
	}

}
