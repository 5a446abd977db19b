/*
 * Declares the Java side of the native "obnofen" library, which is loaded once when the class
 * initializes. Most members are static native methods covering offline map data: parsing
 * downloaded files, lookups by city or province name and code, save path and server settings,
 * version numbers and callback registration. saveInfo is the only method with a Java body. It
 * picks the setCityinfo or setProvinceinfo native setter from the object's runtime type. No
 * instance state is kept, so every call goes straight to native code.
 */
package com.obnofen.internal.mapcore;

import android.graphics.Bitmap;

import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.MapdataInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ObjectInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;

public class MapJni {
	static 
	{
		// Loads the native "obnofen" library when the class is first used; every native method below
		// depends on it, and a missing library fails class initialization.
		System.loadLibrary("obnofen");

	}

	public static native void destroy();
	
	/**
	 * Passes a city or province info object to the native side.
	 */
	public static void saveInfo(ObjectInfo info)
	{
		// A null argument returns without touching native code.
		if(info == null)
			return;
		// The runtime type picks the setter. An ObjectInfo that is neither a CityInfo nor a
		// ProvinceInfo is ignored without error.
		if(info instanceof CityInfo)
		{
			setCityinfo((CityInfo)info);
		}
		// This is a separate if rather than an else. An object that passed both instanceof checks
		// would be sent to both setters.
		if(info instanceof ProvinceInfo)
		{
			setProvinceinfo((ProvinceInfo)info);
		}
	}
	
	public static native ArrayList<CityInfo> GetAllMunicipality();
	
	
	/**
	 * JNIAPI
	 * @param nMapID
	 * @param nUICommand
	 * @param strbuf
	 * @return
	 */
	public static native int JNIAPI(int nMapID, int nUICommand, byte[] strbuf);
	
	public static native int registerStaticCallback(String callbackName, String JavaPath, String funcName, int bInvokeOnUIThread);
	public static native int unregisterCallback(int handle);

	public static native void parserMapfile(String si_savepath, int type);
	public static native String getOfflineURL(byte[] buf);
	public static native void init(String si_savepath);
	public static native long UInt32ToInt64(int dwindata);

	 public static native void setProvinceinfo(ProvinceInfo pi);
	 public static native void setCityinfo(CityInfo ci);
	 public static native void setMapdatainfo(MapdataInfo mi);
	 public static native void setServerIndex(int index);
	 public static native void setUseHttps(int index);
	 public static native ArrayList<CityInfo> getCitylist();
	 public static native ProvinceInfo getNationdatainfo(String name);
	 public static native ArrayList<ProvinceInfo> getProvincelist();
	 public static native ArrayList<MapdataInfo> getRemoveinfo(String name);
	 public static native ArrayList<MapdataInfo> getDownloadinfoByname(String name);
	 public static native ArrayList<MapdataInfo> getDownloadinfoByprovincename(String name);
	 public static native ArrayList<MapdataInfo> getDownloadinfoBycode(String code);
	 public static native CityInfo getitemBycityname(String name);
	 public static native ProvinceInfo getitemByprovincename(String name);
	 public static native CityInfo getitemBycitycode(String code);
	 public static native ProvinceInfo getitemByprovincecode(String code);
	 
	 public static native void setSavepath(String path);
	 public static native String getSavepath();
	 public static native int getServerIndex();
	 public static native int getUseHttps();
	 public static native int getCitylistVersion();
	 public static native int getLvl3Version();
	 public static native boolean isRTICCityExist(int code);
	 public static native void setRTICServer(String server);
	 public static native String getRTICServer();
	 public static native void setEventServer(String server);
	 public static native String getEventServer();
	 
	 /**
	  * The Bitmap is passed through as-is, so native code fills it directly.
	  */
	 public static native void drawIntoBitmap(Bitmap bitmap, int arrays, int modelID);

}
