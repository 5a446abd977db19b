package com.obnofen.api.service;

import android.content.Context;

import com.bridevex.birdmap.R;
import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.constants.HttpProtocol;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.factory.RequestBodyFactory;
import com.obnofen.api.requester.request.JsonHttpTask;

import java.util.List;
import java.util.Map;

/**
 * The location service's requests: network positioning, log upload and fence search. Its base
 * URL is a setting.
 */
public class LocationServcie {

	private static String baseUrl() {
		Context context = LocationSDK.getContext();
		return context == null ? "" : context.getString(R.string.obnofen_location_url);
	}

	/**
	 * Positioning from the cells and Wi-Fi seen; the body is encrypted, so is the answer.
	 */
	public static JsonHttpTask netLocation(NetInfo netInfo, DeviceInfo deviceInfo, NetOption option, Map<String, String> params) {
		JsonHttpTask task = new JsonHttpTask(true);
		task.url(baseUrl()).path("location").method(RequestMethod.POST)
				.protocol(option.getLocationProtocol() == CmccLocationClientOption.CmccLocationProtocol.HTTPS
						? HttpProtocol.HTTPS : HttpProtocol.HTTP)
				.connectTimeout((int) option.getHttpTimeOut()).readTimeout((int) option.getHttpTimeOut())
				.body(RequestBodyFactory.locationBody(netInfo, deviceInfo, option, params));
		return task;
	}

	public static JsonHttpTask uploadLog(NetInfo netInfo, DeviceInfo deviceInfo, List<UploadDataBean> logs) {
		JsonHttpTask task = new JsonHttpTask(true);
		task.url(baseUrl()).path("upload").method(RequestMethod.POST)
				.body(RequestBodyFactory.selfLearningBody(netInfo, deviceInfo, logs));
		return task;
	}

	/**
	 * Searches POIs or districts to build fences from; the parameters go in the query.
	 */
	public static JsonHttpTask GeofenceRequest(Map<String, String> params) {
		JsonHttpTask task = new JsonHttpTask(false);
		task.url(baseUrl()).path("geofence").method(RequestMethod.GET).param(params);
		return task;
	}
}
