/*
 * Fetches POI details from the MPS provider, either by POI ID or by name plus point, and reports
 * back through the module handler. startQuestTask reuses a request that is still running and not
 * cancelled, and only shows the waiting dialog again; otherwise it builds a fresh request. The
 * data and error callbacks dismiss the dialog and post 1001 with the responsor or 1002 with an
 * error text.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.os.Message;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.protocol.MNMpsDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.mps.MpsPoiDetailRequestor;
import com.bridevex.minimap.protocol.mps.MpsPoiDetailResponsor;

/**
 * Poi详情数据访问模块
 */
public class PoiDetailModule extends BaseModule implements MNNetDataCallBack {

	private String mID = null;// POI ID
	private String mName = null;
	private GeoPoint mPt = null;

	public PoiDetailModule(Context context, String poiID) {
		super(context);
		mID = poiID;
	}

	public PoiDetailModule(Context context, String name, GeoPoint pt) {
		super(context);

		mPt = pt;
		mName = name;
	}

	public void startQuestTask() {
		if (netDataProvider != null && netDataProvider.isRunning()
				&& !netDataProvider.isCanceled()) {
			createProgressBar();
			return;
		}
		destroyProgressBar();
		MpsPoiDetailRequestor request = new MpsPoiDetailRequestor();
		MpsPoiDetailResponsor respon = new MpsPoiDetailResponsor();
		// Only non-null fields are sent, so the ID constructor sends just the ID, and the other
		// constructor sends the name plus the coordinates when a point is given.
		if (mPt != null) {
			request.setX(mPt.x);
			request.setY(mPt.y);
		}
		if (mName != null)
			request.setSeachName(mName);
		if (mID != null)
			request.setPoiID(mID);
		netDataProvider = new MNMpsDataProvider(mContext);
		netDataProvider.setRequestor(request);
		netDataProvider.setResponseor(respon);
		netDataProvider.setNetDataCallBack(this);
		createProgressBar();
		netDataProvider.start();

	}

	@Override
	public void onNetCanceled(Requestor request) {

	}

	@Override
	public void onNetDataError(Requestor request, Responsor respone) {
		String errMsg = null;
		// A null response falls back to the base class's error text, which comes from the
		// data_error resource when a context was given.
		if (respone != null) {
			errMsg = respone.getErrorDesc();
		} else {
			errMsg = getErrorMessage();
		}
		destroyProgressBar();
		Message msg = mHandler
				.obtainMessage(1002,
						errMsg);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNetDataFinished(Requestor request) {
		destroyProgressBar();
	}

	@Override
	public void onNetDataReceived(Requestor request, Responsor respone) {
		destroyProgressBar();
		Message msg = mHandler
				.obtainMessage(1001);
		msg.obj = respone;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNetProcess(Requestor request, Responsor respone, int downLen,
			int totalLen) {

	}

}
