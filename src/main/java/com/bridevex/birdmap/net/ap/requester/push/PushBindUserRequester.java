/*
 * Registers a device with the push service. It posts the IMEI, the push registration id, the last
 * known position, the ROM brand, the model name and a tag to bind_user. The static bindPushUser
 * gathers these values from device and app singletons, starts the request and leaves every
 * callback empty, so the caller learns nothing of the result. Every field is sent as a string.
 * With no known location, lat and lng are sent as empty strings.
 */
package com.bridevex.birdmap.net.ap.requester.push;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.pelbetec.push.util.Rom;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.utils.commen.GetAuthorizationHelper;
import com.bridevex.minimap.GpsController;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBindUserRequester extends BasePostJsonResultJsonApRequester<JSONObject,String> {

	private String mImei = "";
	private String mRegid = "";
	private String mLng = "";
	private String mLat = "";
	private String mBrand = "";
	private String mManufacturer = "";
	/**
	 * bindPushUser passes "0000" here.
	 */
	private String mTag= "";


	/**
	 * In this parameter list lng comes before lat, and callers must keep that order.
	 */
	public PushBindUserRequester(Context context,String imei,String regid
			,String lng,String lat,String brand,String manufacturer,String tag) {

		super(context);
		this.mImei = imei;
		this.mRegid = regid;
		this.mLng = lng;
		this.mLat = lat;
		this.mBrand = brand;
		this.mManufacturer = manufacturer;
		this.mTag = tag;
	}

	@Override
	protected String getType() {
		return "andmap_pushbird";
	}

	@Override
	protected String getFunction() {
		return "bind_user";
	}

	@Override
	protected String deserialize(JSONObject jObject, String contentType) throws IOException, JSONException {
		return GetAuthorizationHelper.JsonToString(jObject);
	}

	@Override
	protected String serialize(JSONObject requestData) throws IOException {
		return requestData.toString();
	}

	@Override
	protected JSONObject getPostContent() {
		JSONObject jOb = new JSONObject();
		try {
			jOb.put("imei",mImei);
			jOb.put("regId",mRegid);
			jOb.put("lng",mLng);
			jOb.put("lat",mLat);
			jOb.put("brand",mBrand);
			jOb.put("manufacturer",mManufacturer);
			jOb.put("tag", mTag);
		} catch (JSONException e) {
			// Only logged. Keys put before the failure are still sent.
			e.printStackTrace();
		}
		return jOb;
	}

	@NonNull
	@Override
	public Class getResultType() {
		return JSONObject.class;
	}

	public static void bindPushUser(Context context){

		String imei = Rom.getImei(context);
		String brand = Rom.getRomType();
		// The manufacturer field is filled from Build.MODEL, the device model name.
		String manufacturer = Build.MODEL;
		String lat = "";
		String lng = "";
		// Falls back to an empty id when no push registration id has been saved.
		String regid = AutoNaviSettingConfig.instance().getPushRegId("");
		// Coordinates are filled only when the GPS singleton exists and has a last location. A fix
		// at 31.2, 121.5 gives lat "31.2" and lng "121.5". Otherwise both stay "".
		if(GpsController.instance() != null && GpsController.instance().getLastLocation() != null){
			lat = String.valueOf(GpsController.instance().getLastLocation().getLatitude());
			lng = String.valueOf(GpsController.instance().getLastLocation().getLongitude());
		}
		// Arguments follow the constructor's lng-then-lat order.
		PushBindUserRequester requester = new PushBindUserRequester(context,imei,regid,lng,lat,brand,manufacturer,"0000");
		// All four callbacks are empty, so start, end, success and error all pass unobserved.
		requester.request(new HttpTaskAp.ApListener<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onFinished(HttpResponseAp<String> httpResponseAp) {
			}

			@Override
			public void onError(Exception e, int resultCode) {
			}
		});
	}
}
