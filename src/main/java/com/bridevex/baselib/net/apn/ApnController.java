/*
 * Switches an Android device to a WAP access point and later undoes the change. The constructor
 * checks a system property file to detect an OPhone platform. It also records the preferred APN of
 * each SIM slot and the wifi state. On other systems, changeToWap turns wifi off, finds or inserts
 * a matching carrier row in the telephony content provider, and makes that row the preferred APN
 * for both slots. revokeApnChange compares the preferred APNs with the recorded ones, writes back
 * any that differ, then restores wifi.
 */
package com.bridevex.baselib.net.apn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridevex.baselib.net.http.autonavi.HttpTaskOphone;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApnController 
{	
	/**
	 * LOG_TAG is a compile-time constant, so it is already available here even though it is
	 * declared below.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ApnController.LOG_TAG);
	public static final String LOG_TAG = "baselibapn";
	
	private static final int FEATURE_TYPE_NOT_AVAILABLE = 2;
	private static final int FEATURE_REQUEST_FAILED = 3;
	private static final int FEATURE_ALREADY_ACTIVE = 0;
	private static final int FEATURE_REQUEST_STARTED = 1;
	private static final int FEATURE_FAILED = -1;
	
	private static final String SIM1 	= "sim1";
	private static final String SIM2	= "sim2";
	
	public static final String AP_TYPE_WAP = "wap";
	public static final String AP_TYPE_MMS = "mms";
	public static final String AP_TYPE_INTERNET = "internet";
	
	private static final String PROXY_HOST_WAP = "10.0.0.172";
	private static final int PROXY_PORT_WAP = 80;
	
	/**
	 * The carrier table is queried and updated by APN changes; the two preferapn URIs are read and
	 * written as the preferred APN of slot 1 and slot 2.
	 */
	private static final Uri URI_APN_ALL = Uri.parse("content://telephony/carriers");
	private static final Uri URI_CURRENT_APN_SIM1 = Uri.parse("content://telephony/carriers/preferapn");
	private static final Uri URI_CURRENT_APN_SIM2 = Uri.parse("content://telephony/carriers/preferapn2");

	private Context mContext = null;
	private ContentResolver mResolver = null;
	private ConnectivityManager mConnManager = null;
	private WifiManager mWifiManager = null;
	private TelephonyManager mTelManager = null;
	private String mSimOperator = null;
	private boolean mIsOphone = false;
	
	/**
	 * Both fields are captured in the constructor and restored by revokeApnChange; the map holds a
	 * key only for a slot whose preferred-APN query returned a row.
	 */
	private boolean mIsIntitialWifiEnabled = false;
	private Map<String, ApnInfo> mInitialApnInfo = new HashMap<String, ApnInfo>();
	
	public ApnController(Context context)
	{
		if (context==null)
		{
			throw new IllegalArgumentException("the argument 'context' can`t be null, it is necessary for the Class ApnManager");
		}
		mContext = context;
		mResolver = mContext.getContentResolver();
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		mTelManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		mConnManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Any failure to open or parse the file, including its absence, leaves mIsOphone false;
		// the version value matches when it starts with OPhone in any letter case.
		Properties properties = new Properties();
		FileInputStream fis = null;
		try
		{
			properties.load(fis = new FileInputStream("/opl/etc/system.prop"));
			
			String strSystemVersion = properties.getProperty("apps.setting.platformversion");
			mIsOphone = (strSystemVersion!=null) && (strSystemVersion.toLowerCase().startsWith("OPhone".toLowerCase()));
		}
		catch(Throwable t)
		{
			mIsOphone = false;
		}
		finally
		{
			properties.clear();
			if (fis != null)
			{
				try { fis.close(); } catch (IOException e) { }
			}
		}
		
		// The snapshot is taken here, before any APN or wifi change, because revokeApnChange
		// treats it as the state to return to.
		mInitialApnInfo = getCurrentApnInfoMap();
		mIsIntitialWifiEnabled = mWifiManager.isWifiEnabled();
		mSimOperator = mTelManager.getSimOperator();
		
		logger.debug("imsi="+mTelManager.getSubscriberId()+",operator="+mSimOperator);
	}

	/**
	 * On OPhone this returns without restoring anything, wifi included. Otherwise a slot that had
	 * a preferred APN at construction is rewritten when it now has none or has one with a
	 * different id; slots with no initial APN are left alone. Wifi is then set back to its initial
	 * state.
	 */
	public void revokeApnChange()
	{
		if (mIsOphone)
		{
			return;
		}
		
		//恢复apn
		Map<String, ApnInfo> currentApnInfoMap = getCurrentApnInfoMap();
		
		if(mInitialApnInfo.containsKey(SIM1))
		{
			ApnInfo currentApnInfo = currentApnInfoMap.get(SIM1);
			if(null==currentApnInfo || currentApnInfo.getId()!=mInitialApnInfo.get(SIM1).getId())
			{
				changeSim1APN(mInitialApnInfo.get(SIM1));
			}
		}

		if(mInitialApnInfo.containsKey(SIM2))
		{
			ApnInfo currentApnInfo = currentApnInfoMap.get(SIM2);
			if(null==currentApnInfo || currentApnInfo.getId()!=mInitialApnInfo.get(SIM2).getId())
			{
				changeSim2APN(mInitialApnInfo.get(SIM2));
			}
		}
				
		//恢复wifi
		if (mIsIntitialWifiEnabled)
			openWifi();
		else
			closeWifi();
	}	
	
	/**
	 * On other systems this returns true once a WAP APN has been found or inserted and made
	 * preferred; on OPhone the result is whatever changeNet reports.
	 */
	public boolean changeToWap()
	{
		logger.debug("isOphone="+mIsOphone);
		if(mIsOphone)
		{
			return changeToWapOPhone();
		}
		else
		{
			return changeToWapNormal();
		}
	}
	
	/**
	 * Receives the outcome code of a network change; changeToWapOPhone treats 0 as success and
	 * configures the WAP network only then.
	 */
	interface ChangeNetCallBack
	{
		public void onFinished(int result);
	}

	// Always reports failure without switching the network.
	private boolean changeNet(int networkType, String apType, final ChangeNetCallBack cb)
	{
		return false;
	}
	
	private boolean changeToWapOPhone()
	{
		return changeNet(0, AP_TYPE_WAP, new ChangeNetCallBack()
		{
			@Override
			public void onFinished(int code)
			{
				if (0 == code)
				{
					configOphoneNet(AP_TYPE_WAP);
				}
			}
		});
	}
	
	
	/**
	 * Collects every NetworkInfo whose reflective getApType value equals apType, using a null-safe
	 * comparison; returns an empty array when none match. A ReflectException is rethrown as
	 * IllegalMonitorStateException.
	 */
	private NetworkInfo[] searchNetWorkInfosByApType(String apType)
	{
		List<NetworkInfo> networkInfos = new ArrayList<NetworkInfo>();
		try
		{
			NetworkInfo[] infos = mConnManager.getAllNetworkInfo();
			for(NetworkInfo ni : infos)
			{
				if(TextUtils.equals(apType, (String)ReflectHelper.execMethod(ni, "getApType", false)))
					networkInfos.add(ni);
			}
		}
		catch(ReflectException e)
		{
			throw new IllegalMonitorStateException("this method should only used in Ophone System");
		}
		return networkInfos.toArray(new NetworkInfo[0]);
	}
	
	/**
	 * Uses only the first matching network, and only while it is connected. The WAP type is
	 * registered with the fixed WAP proxy host and port; other types are registered without a
	 * proxy. Socket's static setInterface is then called through reflection with the interface
	 * name, or with null when that name is null or empty.
	 */
	private void configOphoneNet(String apType)
	{
		NetworkInfo[] infos = searchNetWorkInfosByApType(apType); 
		if( infos.length>0)
		{	
			final NetworkInfo netWorkInfo = infos[0];
			if (netWorkInfo.isConnected())
			{
				if (AP_TYPE_WAP.equals(apType))
				{
					HttpTaskOphone.setCurrentNetworkInfo(netWorkInfo, PROXY_HOST_WAP, PROXY_PORT_WAP);
				}
				else
				{
					HttpTaskOphone.setCurrentNetworkInfo(netWorkInfo);
				}
				
				String interfaceName = null;
				try {
					interfaceName = (String)ReflectHelper.execMethod(netWorkInfo, "getInterfaceName", false);
				} catch (ReflectException e) {
					throw new IllegalMonitorStateException("this method should only used in Ophone System");
				}
				if(!TextUtils.isEmpty(interfaceName))
				{
					ReflectHelper.execMethod(Socket.class, "setInterface", new Class[]{String.class}, new Object[]{interfaceName}, false);
				}
				else
				{
					ReflectHelper.execMethod(Socket.class, "setInterface", new Class[]{String.class}, new Object[]{null}, false);
				}
				logger.debug("setInterface:"+interfaceName);
			}			
		}
	}
	
	/**
	 * Wifi is turned off first, and revokeApnChange turns it back on if it was on at construction.
	 * When no WAP row exists, one is inserted and the search repeated. A false result means even
	 * the inserted row was not found, as when the SIM operator is null and the search returns null
	 * at once.
	 */
	private boolean changeToWapNormal()
	{
		boolean rv = false;
		if (isWifiEnabled())
			closeWifi();
		
		//搜索wap apn
		ApnInfo wapApn = searchAvailableWapAPN();
		
		//如果没有，新加一个，重新搜索
		if (null == wapApn)
		{
			addAvailableWapAPN();
			wapApn = searchAvailableWapAPN();
			
			if (null == wapApn)
			{
				rv = false;
			}
			else
			{
				rv = true;
			}
		}
		else
		{
			rv = true;
		}	
		
		if(rv)
			changeCurrentAPN(wapApn);

		return rv;
	}
	
	
	/**
	 * Operator "12345" gives mcc "123" and mnc "45". A code of three characters or fewer gives mcc
	 * "0" and mnc null, and a null operator sets neither.
	 */
	private void addAvailableWapAPN()
	{
		ApnInfo wapApn = new ApnInfo();

		wapApn.setName("中国移动WAP设置");
		wapApn.setApn("cmwap");
		wapApn.setType("default");
		wapApn.setNumeric(mSimOperator);
		
		String mcc = "0";
		String mnc = null;
		if (null!=mSimOperator)
		{
			if (mSimOperator.length()>3)
			{
				mcc = mSimOperator.substring(0, 3);
				mnc = mSimOperator.substring(3, mSimOperator.length());
			}
			wapApn.setMcc(mcc);
			wapApn.setMnc(mnc);
		}
		
		wapApn.setProxy(PROXY_HOST_WAP);
		wapApn.setPort(PROXY_PORT_WAP);		
		wapApn.setCurrent(1);
		
		ContentValues value = wapApn.getContentValues();
		Uri newApnUri = mResolver.insert(URI_APN_ALL, value);
		
		logger.debug("addWapAPN:"+wapApn.toString()+"\nReturnUri:"+newApnUri);
	}	
	
	/**
	 * Rows must match the operator, the WAP proxy host and port 80, and have a null or empty mmsc.
	 * Only the first row is used; the result is null when the operator is unknown, the cursor is
	 * null or nothing matches.
	 */
	private ApnInfo searchAvailableWapAPN()
	{
		ApnInfo apnInfo = null;
		
		if(null==mSimOperator)
			return null;
		
		// CMWAP
		Cursor cr = mResolver.query(URI_APN_ALL,
				null,
				"numeric = ? and proxy = ? and port = ? and (mmsc is null or mmsc = ?)",
				new String[] { mSimOperator, PROXY_HOST_WAP, "80", "" }, null);
			
		if (cr != null && cr.moveToNext())
		{
			apnInfo = new ApnInfo(cr);
		}
		if (cr != null)
			cr.close();
		
		logger.debug("searchRightWapApnInfo, result:"+apnInfo);

		return apnInfo;
	}

	
	/**
	 * A slot whose query gives a null cursor or no rows gets no key. Only the first row is kept: a
	 * second row logs an error and ends the loop.
	 */
	private Map<String, ApnInfo> getCurrentApnInfoMap()
	{
		Map<String,ApnInfo> apnInfoMap = new HashMap<String, ApnInfo>();
		Cursor cr = null;
		
		ApnInfo apnInfo = null;
		cr = mResolver.query(URI_CURRENT_APN_SIM1, null, null, null, null);
		while(cr!=null && cr.moveToNext())
		{
			if(apnInfo!=null)
			{
				logger.error("getApnInfo err");
				break;
			}
			apnInfo = new ApnInfo(cr);
			apnInfoMap.put(SIM1, apnInfo);
		}
		if (cr != null)
			cr.close();
		
		ApnInfo apnInfo2 = null;
		cr = mResolver.query(URI_CURRENT_APN_SIM2, null, null, null, null);
		while(cr!=null && cr.moveToNext())
		{
			if(apnInfo2!=null)
			{
				logger.error("getApnInfo2 err");
				break;
			}
			apnInfo2 = new ApnInfo(cr);
			apnInfoMap.put(SIM2, apnInfo2);
		}
		if (cr != null)
			cr.close();
		
		return apnInfoMap;
	}	
	
	private void changeCurrentAPN(ApnInfo apnInfo)
	{
		logger.debug("changeCurrentAPN:"+apnInfo.getId());
		
		changeSim1APN(apnInfo);
		changeSim2APN(apnInfo);
	}
	
	/**
	 * The row's current flag is first set to 1, matched by _id, when it is not already 1. Its id
	 * is then written as apn_id to the slot-1 URI; a failure of that update is logged and
	 * swallowed.
	 */
	private void changeSim1APN(ApnInfo apnInfo)
	{
		logger.debug("changeSim1APN:"+apnInfo.getId());
		
		if (apnInfo.getCurrent().intValue()!=1)
		{
			ContentValues values = new ContentValues();
			values.put("current", "1");
			mResolver.update(URI_APN_ALL, values, "_id = ?", new String[]{apnInfo.getId()+""});
		}
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("apn_id", apnInfo.getId());
			mResolver.update(URI_CURRENT_APN_SIM1, values, null, null);
		}
		catch(Throwable t)
		{
			logger.error(t.getMessage(), t);
		}
	}
	
	/**
	 * Same as changeSim1APN, but it writes apn2_id to the slot-2 URI and logs a failure only at
	 * debug level.
	 */
	private void changeSim2APN(ApnInfo apnInfo)
	{
		logger.debug("changeSim2APN:"+apnInfo.getId());
		
		if (apnInfo.getCurrent().intValue()!=1)
		{
			ContentValues values = new ContentValues();
			values.put("current", "1");
			mResolver.update(URI_APN_ALL, values, "_id = ?", new String[]{apnInfo.getId()+""});
		}
				
		try
		{
			ContentValues values = new ContentValues();
			values.put("apn2_id", apnInfo.getId());
			mResolver.update(URI_CURRENT_APN_SIM2, values, null, null);
		}
		catch (Throwable t)
		{
			logger.debug(t.getMessage(), t);
		}
	}


	private boolean isWifiEnabled()
	{
		return mWifiManager.isWifiEnabled();
	}
	
	private void openWifi()
	{
		mWifiManager.setWifiEnabled(true);
	}
	
	private void closeWifi()
	{
		mWifiManager.setWifiEnabled(false);
	}
}
