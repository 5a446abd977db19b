/*
 * Turns a short-cut reply into a ShortCutResultBean with Gson, returning null on any parse error.
 */
package com.bridevex.birdmap.net.utils;

import com.google.gson.Gson;
import com.bridevex.birdmap.net.ap.dataentry.short_cut.ShortCutResultBean;

import org.json.JSONObject;

/**
 * Role:工具类适配json->bean
 */

public class ShortCutBeanHelper {

	public static ShortCutResultBean jsonToShortCutResultBean(
			JSONObject jb) {
		// A null jb throws here, before the try block in the String overload is reached.
		return jsonToShortCutResultBean(jb.toString());
	}

	public static ShortCutResultBean jsonToShortCutResultBean(String json) {
		Gson gson = new Gson();
		ShortCutResultBean shortCutResultBean = null;
		try {
			shortCutResultBean = gson.fromJson(json.toString(),
					ShortCutResultBean.class);
			return shortCutResultBean;
		} catch (Exception e) {
	
		}
		return shortCutResultBean;
	}
}
