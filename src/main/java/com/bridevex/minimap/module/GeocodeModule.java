/*
 * Turns an address string into a map point through an HTTP geocode request and posts the outcome
 * to the module handler. startGeoCodeTask aborts any pending request and starts a new one. Its
 * listener shows the waiting dialog on start and posts message 1001 with the converted point on
 * success, or 1002 with a text on failure. When the job ends, the listener dismisses the dialog
 * and posts network-end. The MNNetDataCallBack methods serve provider-based callbacks, where the
 * point comes straight from an MpsGeocodeResponsor.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.os.Message;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.geocode.GeoCodeResultBean;
import com.bridevex.birdmap.net.ap.requester.geocode.GeocodeRequester;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.mps.MpsGeocodeResponsor;
import com.bridevex.navi.tools.NaviUtilTools;
import com.zenvivio.utils.StringUtils;

public class GeocodeModule extends BaseModule implements MNNetDataCallBack {
	
	/**
	 * Shadows the inherited mContext; the constructor sets both fields to the same context, and
	 * the base methods read their own copy.
	 */
	private Context mContext;
	public String mAddress;
	
	private GeocodeRequester requester;
	
	private GeoPoint geoPoint;

	public GeocodeModule(Context context, String param) {
		super(context);
		
		mAddress = param;
		mContext = context;
		
	}

	public void startGeoCodeTask() {
		
		destroyProgressBar();
		notifyNetworkStart();
		
		// Aborting the earlier requester keeps only one geocode job in flight.
		if (requester != null) {
			requester.abort();
			requester = null;
		}
		
		requester = new GeocodeRequester(mContext, mAddress);
		requester.request(new HttpTaskAp.ApListener<GeoCodeResultBean>() {

			@Override
			public void onStart() {
				createProgressBar();
			}

			@Override
			public void onFinished(HttpResponseAp<GeoCodeResultBean> ap) {
				
				if (ap != null) {
					// Success needs a non-empty status equal to success; a success with a null
					// result posts no message at all.
					if (ap.getInput() != null && !StringUtils.isEmpty(ap.getInput().getStatus(), true)
							&& ap.getInput().getStatus().equals("success")) {
						if (ap.getInput().getResult() != null) {
							geoPoint = changeToGeo(ap.getInput().getResult().getLatitude(), ap.getInput().getResult().getLongitude());
							Message msg = mHandler.obtainMessage(
									1001);
							msg.obj = geoPoint;
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = mHandler.obtainMessage(1002,
								"搜索无结果");
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = mHandler.obtainMessage(1002,
							"搜索无结果");
					mHandler.sendMessage(msg);
				}
				
			}

			@Override
			public void onEnd() {
				destroyProgressBar();
				notifyNetworkEnd();
			}

			@Override
			public void onError(Exception excptn, int errno) {
				Message msg = mHandler.obtainMessage(1002,
						"搜索出错");
				mHandler.sendMessage(msg);
			}
		});
		
	}
	
	@Override
	public void onNetProcess(Requestor request, Responsor respone, int downLen,
			int totalLen) {
	}

	@Override
	public void onNetCanceled(Requestor request) {
		notifyNetworkEnd();
	}

	@Override
	public void onNetDataError(Requestor request, Responsor respone) {
		destroyProgressBar();
		if (respone != null) {
			destroyProgressBar();
			String errMsg = respone.getErrorDesc();
			Message msg = mHandler.obtainMessage(1002,
					errMsg);
			mHandler.sendMessage(msg);
		}
		notifyNetworkEnd();
	}

	@Override
	public void onNetDataFinished(Requestor request) {
		notifyNetworkEnd();
	}

	@Override
	public void onNetDataReceived(Requestor request, Responsor respone) {
		// Any responsor that is not an MpsGeocodeResponsor throws ClassCastException here.
		geoPoint = ((MpsGeocodeResponsor)respone).getResult();
		Message msg = mHandler.obtainMessage(1001);
		msg.obj = geoPoint;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Returns an empty GeoPoint when either coordinate is null. For example, "39.9" and "116.4"
	 * parse to doubles that latLongToPixels turns into the point, while non-numeric text throws
	 * NumberFormatException.
	 */
	private GeoPoint changeToGeo(String lat, String lng) {
		
		GeoPoint point = new GeoPoint();
		if (lat != null && lng != null) {
			double llat = Double.parseDouble(lat);
			double llng = Double.parseDouble(lng);
			point = NaviUtilTools.latLongToPixels(llat, llng);
		}
		
		return point;
		
	}


}
