/*
 * Keeps the weekdays for going to work and for coming home in one String setting,
 * "onDays;offDays", where each half is a comma list of day codes from 1 (Monday) to 7 (Sunday). A
 * save rebuilds the whole value from the new half plus the other half read back through
 * getUpdownWork. A read splits the value and turns one half into a WeekBean holding day flags and
 * Chinese day names.
 */
package com.bridevex.birdmap.config.realtimebus;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;
import com.bridevex.birdmap.config.databean.WeekBean;

/**
 * 上下班星期设置
 * 
 */
public class RealtimeWeekConfig extends ConfigSettingBase<String> {
	private static final String SEPERATOR_UP_DOWN  = ";";
	

	/**
	 * Only the first half is replaced; for example, stored "1,2;6" and argument "1,3" give
	 * "1,3;6". The off half is read before writing so that it is kept.
	 */
	public void saveOnWeek(String workTimeStr){
		setConfig(workTimeStr+SEPERATOR_UP_DOWN+getUpdownWork()[1]);
	}
	/**
	 * This replaces only the second half, keeping the first half as it is read now.
	 */
	public void saveOffWeek(String workTimeStr){
		setConfig(getUpdownWork()[0]+SEPERATOR_UP_DOWN+workTimeStr);
	}
	
	public WeekBean getOnWeekStr(){
		String[] updownwork = getUpdownWork();
		return parseWeekBean(updownwork[0]);
	}
	
	public WeekBean getOffWeekStr(){
		String[] updownwork = getUpdownWork();
		return parseWeekBean(updownwork[1]);
	}
	
	/**
	 * The limit -1 keeps trailing empty strings, so "1,2;" still yields two entries and the off
	 * half reads as empty rather than missing.
	 */
	private  String[] getUpdownWork(){
		String config = getConfig();
		return config.split(SEPERATOR_UP_DOWN, -1);
	}
	
	/**
	 * Only the exact strings "1" to "7" match, so " 2" or "8" is skipped, and a repeated code sets
	 * its flag once but adds its name twice. Example: "1,3,5" sets Monday, Wednesday and Friday
	 * and gives "星期一,星期三,星期五". An empty half splits to [""], which sets no flags and leaves an
	 * empty string.
	 */
	private WeekBean parseWeekBean(String weekstr){
		WeekBean bean = new WeekBean();
		String[] weeks = weekstr.split(",");
		String parseweek = "";
		for (int i = 0; i < weeks.length; i++) {
			switch (weeks[i]) {
			case "1":
				bean.setmOnWeekmon(true);
				parseweek += "星期一,";
				break;
			case "2":
				bean.setmOnWeektue(true);
				parseweek += "星期二,";
				break;
			case "3":
				bean.setmOnWeekwed(true);
				parseweek += "星期三,";
				break;
			case "4":
				bean.setmOnWeekthur(true);
				parseweek += "星期四,";
				break;
			case "5":
				bean.setmOnWeekfri(true);
				parseweek += "星期五,";
				break;
			case "6":
				bean.setmOnWeeksat(true);
				parseweek += "星期六,";
				break;
			case "7":
				bean.setmOnWeeksun(true);
				parseweek += "星期日,";
				break;
			}
		}
		// 去掉末尾的逗号
		bean.setmWeekString(parseweek.isEmpty() ? parseweek : parseweek.substring(0, parseweek.length()-1));
		return bean;
	}
	
	@Override
	protected Integer getResId() {
		return R.string.realtimebus_week;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "realtimebus_week";
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_week";
	}

	private RealtimeWeekConfig (){}
	
	public static RealtimeWeekConfig getInstance(){
		return RealtimeWeekConfigHolder._instance;
	}
	static class  RealtimeWeekConfigHolder{
		private RealtimeWeekConfigHolder(){}
		public static final RealtimeWeekConfig _instance = new RealtimeWeekConfig();
	}

}
