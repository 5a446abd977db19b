/*
 * Holds one bus line or station reminder entry: city code, line, key name, station, distance, SMS
 * flag, tip type, and the Future of a task running for it. Two static factories build the line and
 * station-tip variants, leaving unused fields null. getSerializableBean produces a copy without
 * the task handle. The equals methods compare entries for de-duplication, and
 * toBusLineStationTipJson exports the station-tip fields.
 */
package com.bridevex.minimap.busline;

import java.io.Serializable;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class BusLineBean implements Serializable {
	
	private static final long serialVersionUID = 20150529113529L;
	/**
	 * Values for mTipType; an entry is TIP_TAP_TEMPERARY unless the eleven-argument constructor or
	 * setTipType sets another type.
	 */
	public static final int TIP_TAP_GO_WORRK = 0;
	public static final int TIP_TAP_OFF_WORK = 1;
	public static final int TIP_TAP_TEMPERARY = 2;
	
	String mLineNum = "";
	String mCityCode = "";
	String mKeyName = "";
	String mTranNum = "";
	String mStaionName = "";
	String mServiceType = "";
	int mDistance = 0;
	String mDisStationName = "";
	boolean mIsSmsTip = false;
	private int mTipType = TIP_TAP_TEMPERARY;
	/**
	 * Neither constructor sets this, so every new bean, including every copy, starts as line_bean
	 * until setBeanType changes it.
	 */
	private BUSLINE_TYPE mBeanType = BUSLINE_TYPE.line_bean;
	/**
	 * Future does not extend Serializable, which is why getSerializableBean passes null for it in
	 * the copy.
	 */
	Future<?> mTaskHanle;
	public BusLineBean(String mCityCode, String mLineNum, String mStaionName, 
			String mKeyName ,String mTranNum, String mServiceType,
			int mDistance, String mDisStationName , boolean isSmsTip, int mTipType,Future<?> mTaskHanle) {
		
		this.mLineNum = mLineNum;
		this.mCityCode = mCityCode;
		this.mKeyName = mKeyName;
		this.mTranNum = mTranNum;
		this.mServiceType = mServiceType;
		this.mTaskHanle = mTaskHanle;
		this.mStaionName = mStaionName;
		this.mDistance = mDistance;
		this.mDisStationName = mDisStationName;
		this.mIsSmsTip = isSmsTip;
		this.mTipType = mTipType;
	}
	/**
	 * This form leaves mTipType at its TIP_TAP_TEMPERARY default.
	 */
	public BusLineBean(String mCityCode, String mLineNum, String mStaionName, 
			String mKeyName ,String mTranNum, String mServiceType,
			int mDistance, String mDisStationName , boolean isSmsTip , Future<?> mTaskHanle) {
		
		this.mLineNum = mLineNum;
		this.mCityCode = mCityCode;
		this.mKeyName = mKeyName;
		this.mTranNum = mTranNum;
		this.mServiceType = mServiceType;
		this.mTaskHanle = mTaskHanle;
		this.mStaionName = mStaionName;
		this.mDistance = mDistance;
		this.mDisStationName = mDisStationName;
		this.mIsSmsTip = isSmsTip;
	}
	
	public enum BUSLINE_TYPE{
		line_station_tip,
		line_bean,
	}
	
	
	public BUSLINE_TYPE getBeanType() {
		return mBeanType;
	}
	public void setBeanType(BUSLINE_TYPE mBeanType) {
		this.mBeanType = mBeanType;
	}
	
	/**
	 * Copies every field except the task handle, which is null, and the bean type, which returns
	 * to line_bean.
	 */
	public BusLineBean getSerializableBean(){
		return new BusLineBean(mCityCode, mLineNum,  mStaionName,  
				 mKeyName ,  mTranNum,  mServiceType, mDistance, 
				 mDisStationName , mIsSmsTip , mTipType,null);
	}
	public String getLineNum() {
		return mLineNum;
	}
	public void setLineNum(String mLineNum) {
		this.mLineNum = mLineNum;
	}
	public String getCityCode() {
		return mCityCode;
	}
	public void setCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}
	public String getKeyName() {
		return mKeyName;
	}
	public void setKeyName(String mKeyName) {
		this.mKeyName = mKeyName;
	}
	
	public String getTranNum() {
		return mTranNum;
	}
	public void setTranNum(String mTranNum) {
		this.mTranNum = mTranNum;
	}
	
	public String getServiceType() {
		return mServiceType;
	}
	public void setServiceType(String mServiceType) {
		this.mServiceType = mServiceType;
	}
	public Future<?> getTaskHanle() {
		return mTaskHanle;
	}
	public void setTaskHanle(Future<?> mTaskHanle) {
		this.mTaskHanle = mTaskHanle;
	}
	
	public String getStaionName() {
		return mStaionName;
	}
	public void setStaionName(String mStaionName) {
		this.mStaionName = mStaionName;
	}
	
	public int getDistance() {
		return mDistance;
	}
	public void setDistance(int mDistance) {
		this.mDistance = mDistance;
	}
	
	public String getDisStationName() {
		return mDisStationName;
	}
	public void setDisStationName(String mDisStationName) {
		this.mDisStationName = mDisStationName;
	}

	/**
	 * Line number, transfer number and service type are null, and the tip type is temporary.
	 */
	public static BusLineBean buildBusLineStationTipBean(String cityCode , String keyName,String staionName,
			int distance ,String disStationName , boolean isSmsTip){
		return new BusLineBean(cityCode,null, staionName,  
				 keyName  ,null,  null, distance, 
				 disStationName , isSmsTip , null);
	}
	
	/**
	 * Only the city code and key name are set; the other strings are null and the distance is 0.
	 */
	public static BusLineBean buildBusLineBean(String cityCode , String keyName){
		return new BusLineBean(cityCode,null, null,  
				 keyName  ,null,  null, 0, 
				 null , false , null);
	}
	
	/**
	 * Matches only when key name and station are equal and both beans are temporary tips; a null
	 * key name or station on this bean, or a null argument, gives false.
	 */
	public boolean equalsTempLineStationTip(BusLineBean bean){
		if(mKeyName==null || mStaionName==null){
			return false;
		}
		if (bean == null) {
			return false;
		}
		if(mKeyName.equals(bean.getKeyName()) && mStaionName.equals(bean.getStaionName()) 
				&& mTipType == TIP_TAP_TEMPERARY && bean.getTipType() == TIP_TAP_TEMPERARY){
			return true;
		}
		return false;
	}
	/**
	 * Same as equalsTempLineStationTip, except that the tip types only need to match each other.
	 */
	public boolean equalsLineStationTip(BusLineBean bean){
		if(mKeyName==null || mStaionName==null){
			return false;
		}
		if (bean == null) {
			return false;
		}
		if(mKeyName.equals(bean.getKeyName()) && mStaionName.equals(bean.getStaionName()) 
				&& mTipType == bean.getTipType()){
			return true;
		}
		return false;
	}
	public int getTipType() {
		return mTipType;
	}
	public void setTipType(int mTipType) {
		this.mTipType = mTipType;
	}
	public boolean isSmsTip() {
		return mIsSmsTip;
	}
	public void setIsSmsTip(boolean mIsSMSTip) {
		this.mIsSmsTip = mIsSMSTip;
	}
	
	/**
	 * Only key name, city and station are exported, with type always the string "2"; with
	 * org.json, putting a null value removes that key instead of storing it.
	 */
	public JSONObject toBusLineStationTipJson() throws JSONException{
		JSONObject bean = new JSONObject();
        bean.put("name", mKeyName);
        bean.put("citycode", mCityCode);
        bean.put("station", mStaionName);
        bean.put("type", "2");
        return bean;
	}
	@Override
	public String toString() {
		return "BusLineBean [mLineNum=" + mLineNum + ", mCityCode=" + mCityCode
				+ ", mKeyName=" + mKeyName + ", mTranNum=" + mTranNum
				+ ", mStaionName=" + mStaionName + ", mServiceType="
				+ mServiceType + ", mDistance=" + mDistance
				+ ", mDisStationName=" + mDisStationName
				+ "]";
	}
	/**
	 * This overloads Object.equals instead of overriding it, so collections do not use it. It
	 * calls equals on this bean's string fields, so those fields must not be null; beans built by
	 * the factories have null fields. The bean type and task handle are not compared.
	 */
	public boolean equals(BusLineBean bean){
		
		if(mLineNum.equals(bean.getLineNum()) 
				&& mCityCode.equals(bean.getCityCode())
				&& mKeyName.equals(bean.getKeyName())
				&& mTranNum.equals(bean.getTranNum())
				&& mServiceType.equals(bean.getServiceType())
				&& mStaionName.equals(bean.getStaionName())
				&& mDistance == bean.getDistance()
				&& mDisStationName.equals(bean.getDisStationName())
				&& mIsSmsTip == bean.isSmsTip()
				&& mTipType == bean.getTipType()){
			return true;
		}
		return false;
	}
	
}
