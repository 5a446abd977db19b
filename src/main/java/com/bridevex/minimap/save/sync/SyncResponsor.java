/*
 * Holds the sync result. It keeps a numeric code, set from the reply's errorCode or by the
 * provider, plus the reply's last-sync time and item array. getResultDesc turns the code into
 * user-facing text.
 */
package com.bridevex.minimap.save.sync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncResponsor {
	public static final int LOGIN_SUCESS = 0;
	public static final int SYNC_FAILED = -1;
	public static final int LOGIN_FAILED = -2;
	public static final int NO_DATA_DOWNLOAD = -4;
	public static final int PHONE_NET_CLOSE = -5;// 客服端网络关闭
	public static final int SERVER_NET_ERROR = -6; // 服务器端网络出错
	public static final int ERROR_INVALIDFLAG = 9999;
	public int result_code;
	
	private JSONArray json_array;
	
	private String sync_last_time;
	
	public SyncRequestor requestor_;
	
	/**
	 * A missing or non-integer errorCode, or a null object, gives 9999.
	 */
	public void parseHeader(JSONObject jso) {
		try {
			if (jso != null) {
			result_code = jso.getInt("errorCode");
			}else{
				result_code = ERROR_INVALIDFLAG;
			}
		} catch (JSONException e) {
			result_code = ERROR_INVALIDFLAG;
		}
	}
	
	/**
	 * For example, setErrorDes(-5) makes this return the no-network text. -6, 9999 and any
	 * unlisted code share one retry text.
	 */
	public String getResultDesc() {
		switch (result_code) {
		case LOGIN_SUCESS: {
			return "登录成功";
		}
		case LOGIN_FAILED: {
			return "登录失败,请重新登录";
		}
		
		case NO_DATA_DOWNLOAD: {
			return "没有要更新的数据";
		}
		
		case PHONE_NET_CLOSE: {
			return "没有数据网络，请检查手机设置";
		}
		case SYNC_FAILED: {
			return "发布失败";
		}
		case SERVER_NET_ERROR:
		case ERROR_INVALIDFLAG:
		default: {
			return "网络暂时无法连接，请稍后重试";
		}
		}
	}
	
	public void setErrorDes(int resultCode) {
		result_code = resultCode;
	}
	public SyncRequestor getRequestor(){
		return requestor_;
	}
	public String getLastSyncTime(){
		return sync_last_time;
	}
	public JSONArray getSyncJSONArray(){
		return json_array;
	}
	
	/**
	 * Expects an object whose "data" holds "lasttime" and an array also named "data". A missing
	 * key stops parsing silently, so lasttime may be set while the array stays null.
	 */
	public void parseData(JSONObject jso) {
		try {
			if (jso != null) {
				JSONObject data = jso.getJSONObject("data");
				if (data == null) {
					return;
				}
				sync_last_time = data.getString("lasttime");
				json_array = data.getJSONArray("data");
			}else{
				return;
			}
		} catch (JSONException e) {
		}
	}
}
