/*
 * Holds one process-wide WebPOI array: saveWebPois replaces it by reference, and getWebPOIS
 * returns that same array, which is null until the first save.
 */
package com.bridevex.birdmap.locversion;

import com.bridevex.birdmap.locversion.data.WebPOI;

public class WebPoiSaveClass {

	private static WebPoiSaveClass mClass = new WebPoiSaveClass();

	private WebPoiSaveClass() {

	}

	public static WebPoiSaveClass getInstance() {
		return mClass;
	}

	private WebPOI[] mPois;

	public void saveWebPois(WebPOI[] datas) {
		this.mPois = datas;
	}

	public WebPOI[] getWebPOIS() {
		return mPois;
	}

}
