/*
 * Plain holder for one reminder's display settings, reached only through its getters and setters:
 * week, SMS mode, whether it is in effect, an interval, and start and end times for an on-work and
 * an off-work period.
 */
package com.bridevex.minimap.busline;

public class RemindSetShow {
	/**
	 * These fields are boxed and start as null, so unboxing getSmsMode(), getEffective() or
	 * getInterval() before the matching setter has run throws NullPointerException.
	 */
	private Boolean smsMode;
	private Boolean effective;
	private Integer interval;
	private String mOffWorKendTime;
	private String mOffWorKstartTime;
	private String mOnWorKstartTime;
	private String mOnWorKendTime;
	private String week;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getmOnWorKstartTime() {
		return mOnWorKstartTime;
	}
	public void setmOnWorKstartTime(String mOnWorKstartTime) {
		this.mOnWorKstartTime = mOnWorKstartTime;
	}
	public String getmOnWorKendTime() {
		return mOnWorKendTime;
	}
	public void setmOnWorKendTime(String mOnWorKendTime) {
		this.mOnWorKendTime = mOnWorKendTime;
	}
	public String getmOffWorKstartTime() {
		return mOffWorKstartTime;
	}
	public void setmOffWorKstartTime(String mOffWorKstartTime) {
		this.mOffWorKstartTime = mOffWorKstartTime;
	}
	public String getmOffWorKendTime() {
		return mOffWorKendTime;
	}
	public void setmOffWorKendTime(String mOffWorKendTime) {
		this.mOffWorKendTime = mOffWorKendTime;
	}
	public Integer getInterval() {
		return interval;
	}
	public void setInterval(Integer interval) {
		this.interval = interval;
	}
	public Boolean getSmsMode() {
		return smsMode;
	}
	public void setSmsMode(Boolean smsMode) {
		this.smsMode = smsMode;
	}
	public Boolean getEffective() {
		return effective;
	}
	public void setEffective(Boolean effective) {
		this.effective = effective;
	}
}
