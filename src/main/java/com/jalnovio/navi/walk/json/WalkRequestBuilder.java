/*
 * Builds the JSON body for a route request. It reads the app's package name, first signing
 * certificate and manifest meta data, copies the request's baseInfo and extraInfo maps, and fills
 * device details from ConfigManager. The result has two top-level objects, authentication and
 * navigation. Some values are fixed, such as is_gz set to "1", which matches the gzip decoding
 * done by the parser.
 */
package com.jalnovio.navi.walk.json;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.jalnovio.navi.MapNaviImpl;
import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.config.ConfigManager;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class WalkRequestBuilder {
	/**
	 * naviType is written as a string, and requestRoute passes 0. info.context, baseInfo and
	 * extraInfo are all dereferenced, so none of them may be null.
	 */
	public JSONObject buildRequest(WalkRequest info, int naviType) throws Exception {
		Context context = info.context;
		
		PackageManager packageManager = context.getPackageManager();

		JSONObject rootObject = new JSONObject();

		JSONObject authObject = new JSONObject();
		JSONObject androidObject = new JSONObject();
		androidObject.accumulate("package_name",
				(context).getPackageName());
		
		//获取应用签名
		PackageInfo packageInforeal = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
		// Only the first signature is hashed. Each byte becomes two uppercase hex digits, joined
		// by colons, so bytes 0x0A and 0xFF give "0A:FF".
		byte[] digest = messageDigest.digest(packageInforeal.signatures[0].toByteArray());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			String s = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.US);
		    if(s.length()==1){
		        sb.append("0");
		    }
		    sb.append(s);
		    if (i < digest.length -1){
		        sb.append(":");
		    }
		}
        String SHA1String = sb.toString();
        Log.e("SHA1", SHA1String);
		androidObject.accumulate("signature_sha1",SHA1String);
		JSONObject userObject = new JSONObject();
		userObject.accumulate("type", "android");
		userObject.accumulate("android", androidObject);
		
		ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		Bundle metaDataBundle = appInfo.metaData;
		String appkey = "";
		// A null meta data bundle throws and is caught here, leaving the key empty. An absent key
		// instead becomes the text "null" through String.valueOf.
		try{
			appkey = metaDataBundle.getString("com.obnofen.api.apikey");
			appkey = String.valueOf(appkey);
		}catch(Exception e){
			e.printStackTrace();
		}
		authObject.accumulate("key",appkey);
		authObject.accumulate("user", userObject);
		authObject.accumulate("service", "2");
		Map<String, String> baseInfo = info.baseInfo;
		JSONObject baseMap = new JSONObject();

		// Map keys are unique, so accumulate stores each entry as a single string value rather
		// than an array.
		for (Map.Entry<String, String> entry : baseInfo.entrySet()) {
			baseMap.accumulate(entry.getKey(), entry.getValue());
		}
		JSONObject naviMap = new JSONObject();
		naviMap.accumulate("base_info", baseMap);

		JSONObject otherMap = new JSONObject();
		Map<String, String> extraInfo = info.extraInfo;
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			otherMap.accumulate(entry.getKey(), entry.getValue());
		}
		naviMap.accumulate("other_info", otherMap);

		JSONObject phoneMap = new JSONObject();

		// Prefixing "" turns a null setting into the text "null" instead of leaving the field out.
		phoneMap.accumulate("mdn",
				"" + ConfigManager.getInstance().getSetting(ConfigManager.SettingKey.MDN));
		phoneMap.accumulate("imei",
				"" + ConfigManager.getInstance().getSetting(ConfigManager.SettingKey.IMEI));
		phoneMap.accumulate("net_type", "wifi");
		phoneMap.accumulate("ip",
				"" + ConfigManager.getInstance().getSetting(ConfigManager.SettingKey.HostIP));
		phoneMap.accumulate("phone_model",
				"" + ConfigManager.getInstance().getSetting(ConfigManager.SettingKey.Model));
		phoneMap.accumulate("app_version",
				"1.1.0_2016081601");
		phoneMap.accumulate("app_source", "website");
		phoneMap.accumulate("imsi",
				"" + ConfigManager.getInstance().getSetting(ConfigManager.SettingKey.IMSI));
		phoneMap.accumulate("userinfo",
				"" + ConfigManager.getInstance().getSetting(ConfigManager.SettingKey.UserInfo));

		JSONObject naviObject = new JSONObject();
		naviObject.accumulate("navi_type", String.valueOf(naviType));
		naviObject.accumulate("format", "default");
		naviObject.accumulate("is_gz", "1");
		naviObject.accumulate("data_source", "1001");
		naviObject.accumulate("navi_version", VNInterface.getInstance(context).getSdkVersion());
		naviObject.accumulate("sdk_version",  MapNaviImpl.getVersion());
		naviObject.accumulate("edition","V2.0");
		naviObject.accumulate("user_info", phoneMap);

		naviObject.accumulate("navi_info", naviMap);
		naviObject.accumulate("parallelroad", String.valueOf(info.parallelRoad));

		rootObject.accumulate("authentication", authObject);
		rootObject.accumulate("navigation", naviObject);

		return rootObject;
	}
}
