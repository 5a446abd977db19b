/*
 * Data holder for a set of weekdays: seven boolean flags from Monday to Sunday, plus a display
 * string. RealtimeWeekConfig.parseWeekBean creates one and sets the flag for each day code it
 * finds. It also stores the comma-joined Chinese day names, and callers then read the flags and
 * the text back through the getters.
 */
package com.bridevex.birdmap.config.databean;

/**
 * 工作日bean
 */
public class WeekBean {
	/**
	 * Display text such as "星期一,星期三". It stays null until setmWeekString is called; after
	 * parseWeekBean it is at least the empty string.
	 */
	private String 		mWeekString;
	/**
	 * Every day flag starts false, so a day counts as selected only after its setter is called
	 * with true. Nothing here ever clears a flag again.
	 */
	private boolean		mOnWeekmon 						= false;
	private boolean		mOnWeektue 						= false;
	private boolean		mOnWeekwed 						= false;
	private boolean		mOnWeekthur 					= false;
	private boolean		mOnWeekfri 						= false;
	private boolean		mOnWeeksat 						= false;
	private boolean		mOnWeeksun 						= false;
	
	
	public String getmWeekString() {
		return mWeekString;
	}
	public void setmWeekString(String weekstr) {
		mWeekString = weekstr;
	}
	
	public boolean ismOnWeekmon() {
		return mOnWeekmon;
	}
	public void setmOnWeekmon(boolean onWeekmon) {
		this.mOnWeekmon = onWeekmon;
	}
	public boolean ismOnWeektue() {
		return mOnWeektue;
	}
	public void setmOnWeektue(boolean onWeektue) {
		this.mOnWeektue = onWeektue;
	}
	public boolean ismOnWeekwed() {
		return mOnWeekwed;
	}
	public void setmOnWeekwed(boolean onWeekwed) {
		this.mOnWeekwed = onWeekwed;
	}
	public boolean ismOnWeekthur() {
		return mOnWeekthur;
	}
	public void setmOnWeekthur(boolean onWeekthur) {
		this.mOnWeekthur = onWeekthur;
	}
	public boolean ismOnWeekfri() {
		return mOnWeekfri;
	}
	public void setmOnWeekfri(boolean onWeekfri) {
		this.mOnWeekfri = onWeekfri;
	}
	public boolean ismOnWeeksat() {
		return mOnWeeksat;
	}
	public void setmOnWeeksat(boolean onWeeksat) {
		this.mOnWeeksat = onWeeksat;
	}
	public boolean ismOnWeeksun() {
		return mOnWeeksun;
	}
	public void setmOnWeeksun(boolean onWeeksun) {
		this.mOnWeeksun = onWeeksun;
	}
	
	
}
