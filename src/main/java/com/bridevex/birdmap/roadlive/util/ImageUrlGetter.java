/*
 * Builds URLs for fetching an original or thumbnail picture by id from the AP base URL. The base
 * URL comes from ApBaseV3Config and is cached in a static field, re-read only while it is blank.
 * Each URL carries the current user's bind key and an sn made from today's date.
 */
package com.bridevex.birdmap.roadlive.util;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.config.ApBaseV3Config;
import com.bridevex.birdmap.login.CMLoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUrlGetter {
	private static String AP_BASE_URL;
	
	public static String getApOriginPicUrl(String picId){
		if (StringUtils.isBlank(AP_BASE_URL))
			AP_BASE_URL = ApBaseV3Config.getInstance().getConfig();
		
		return AP_BASE_URL+"?type=relation_care"
				+"&userkey="+CMLoginManager.instance().getRequestInfo().getBindKey()
				+"&sn="+getSn()
				+"&function=get_pic_by_picid"
				+"&picid="+picId;
	}
	
	public static String getApThumbPicUrl(String picId, int width, int height, boolean isRegetFromInvroad){
		if (StringUtils.isBlank(AP_BASE_URL))
			AP_BASE_URL = ApBaseV3Config.getInstance().getConfig();
		
		return AP_BASE_URL+"?type=relation_care"
				+"&userkey="+CMLoginManager.instance().getRequestInfo().getBindKey()
				+"&sn="+getSn()
				+"&function=get_thumb_by_picid"
				+"&size="+width+"x"+height
				+"&picid="+picId;
	}

	private static String getSn(){
		// A new formatter on each call gives today's date in yyyyMMdd form.
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
	}
}
