/*
 * Builds the device and session parameters sent with network requests, either as a query-string
 * fragment or as name-value pairs, in the same order: div, dip, dic, diu, cifa, optional sa,
 * session. The identifying values and the session live in static fields shared by every instance.
 * The device id comes from a fallback chain ending in a generated id kept in shared preferences.
 * Server URLs are read from configuration once, at construction.
 */
package com.bridevex.minimap.net;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.minimap.util.ConfigerHelper;
import com.bridevex.minimap.util.DeviceInfo;

import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkParam {
    /**
     * Static, so values set through one instance (sa, session, the cached diu) are seen by all.
     */
    private static   String dip;
    private static   String dic;
    private static   String div;
    private static   String diu;
    private static   String sa;
    private static  long session;

	private Context mContext;
	
	private String mpsurl;//mps 导航后台地址
	private String assurl;//搜索后台 地址

	public NetworkParam(Context context){
		mContext = context;
		mpsurl = ConfigerHelper.getInstance(mContext).getKeyValue(ConfigerHelper.Mps_Url_Key);
		assurl = ConfigerHelper.getInstance(mContext).getKeyValue(ConfigerHelper.Ass_Url_Key);
	}

	
	public String getNetworkParam(){
        TelephonyManagerEx.instance();

        // Refreshes the shared fields. addParamToNameValuePairList refreshes them the same way.
        dip = getDip();
		dic = getDic();
		div = getDiv();
		diu = getDiu();
		StringBuffer sb = new StringBuffer();
		// Every part starts with '&', so the result is a fragment to append, not a full query.
		sb.append("&div=" + div + "&dip=" + dip + "&dic=" + dic + "&diu=" + diu);
		
	    DeviceInfo di = new DeviceInfo(mContext);
    	sb.append("&cifa=" + di.toString());
      	
    	// sa is sent only once setSa has given it a non-null value.
    	if (sa!=null) {
    		sb.append("&sa="+sa);
    	}
    	sb.append("&session="+getSession());

		return sb.toString();
	}
	
    public void addParamToNameValuePairList(List<NameValuePair> params){
    	// A null list is ignored; otherwise the pairs are appended after whatever the list already
    	// holds.
    	if (params==null) {
			return;
		}

		dip = getDip();
		dic = getDic();
		div = getDiv();
		diu = getDiu();
		params.add(new BasicNameValuePair("div", div));
		params.add(new BasicNameValuePair("dip", dip));
		params.add(new BasicNameValuePair("dic", dic));
		params.add(new BasicNameValuePair("diu", diu));

	    DeviceInfo di = new DeviceInfo(mContext);
		params.add(new BasicNameValuePair("cifa", di.toString()));

		if (sa!=null) {
			params.add(new BasicNameValuePair("sa", sa));
		}

		params.add(new BasicNameValuePair("session", getSession()+""));
    }

    
	public String getMpsServerUrl(){
        return mpsurl;
	}
	public String getAssServerUrl(){
		return assurl;
	}
	//取得手机串号
    public String getDiu(){
        // Returns the cached value once any source below has produced one.
        if(diu!=null){
            return diu;
        }
        // The device id is tried only when the permission state is 0. If that gives null,
        // ANDROID_ID is tried, then a stored id, then a new one.
        if (PermissionChecker.getPermissionState(mContext, Manifest.permission.READ_PHONE_STATE)==0) {
            TelephonyManagerEx tm = TelephonyManagerEx.instance();
            diu = tm.getDeviceId();
        }

        if (diu==null){
        	// get unique device id attached to an Android device.
        	diu = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);        	
        }
        if (diu==null){
        	SharedPreferences pref = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        	diu = pref.getString("diu", null);
        	// only generate a new id when none has been stored yet
        	if (diu==null){
        		diu = genUid();
        	}
        }

        return diu;
    }
    private String genUid(){
		// The >>> 1 shift makes the random value non-negative, so % 8999 + 1000 gives a number
		// from 1000 to 9998. For example, 123456 % 8999 = 6469, and adding 1000 gives 7469, which
		// yields "AND7469" followed by the millisecond time.
		int a = (new Random().nextInt()>>>1)%8999+1000;
		long current = System.currentTimeMillis();
		String str = "AND"+a+current;	
    	SharedPreferences pref = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    	SharedPreferences.Editor predit = pref.edit();
    	predit.putString("diu", str);
    	// commit writes synchronously, so the id is already stored for the next getDiu lookup.
    	predit.commit();       
    	return str;
    }
    //产品编号
    public String getDip(){
    	return ConfigerHelper.getInstance(mContext).getKeyValue(ConfigerHelper.Product_ID_Key);
    }
    //客户编号
    public String getDic(){
    	return ConfigerHelper.getInstance(mContext).getKeyValue(ConfigerHelper.Custom_ID_Key);
    }
    //平台编号
    public String getDiv(){
    	return ConfigerHelper.getInstance(mContext).getKeyValue(ConfigerHelper.Terminal_ID_Key);
    }
    //应用标识
    public String getSa(){
    	return sa;
    }
    
    public void setSa(String sa1){
    	sa = sa1;
    }
    
    public long getSession(){
    	// Zero means no session. The first call after construction or clearSession stamps the
    	// current time, and later calls reuse it.
    	if (session==0) {
			session = System.currentTimeMillis();
		}
    	return session;
    }
    public void clearSession() {
    	session = 0;
	}
}
