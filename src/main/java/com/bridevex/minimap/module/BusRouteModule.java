/*
 * Requests a bus route between two points through the ASS data provider and reports back through
 * the module handler. startQuestTask cancels any earlier request and posts a network-start
 * message. It then builds the request from the stored points and method and starts the provider
 * with this object as its callback. Results arrive as message 1001 carrying the raw responsor, and
 * errors arrive as 1002 carrying a text.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.os.Message;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.protocol.MNAssDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssBusRouteRequestor;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;

/**
 * 公交导航数据访问模块
 */
public class BusRouteModule extends BaseModule implements MNNetDataCallBack {

	// 路径方式
	private int mMethod;

	// 起点
	private GeoPoint mStartPt;

	// 终点
	private GeoPoint mEndPt;

	// 城市代码
	private String mCityCode;

	public void setStartPt(GeoPoint mStartPt) {
		this.mStartPt = mStartPt;
	}

	public void setEndPt(GeoPoint mEndPt) {
		this.mEndPt = mEndPt;
	}

	public void setMethod(int method) {
		this.mMethod = method;
	}

	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}

	public BusRouteModule(Context context, GeoPoint start, GeoPoint end,
			int method) {
		super(context);
		mMethod = method;
		mStartPt = start;
		mEndPt = end;
	}

	/**
	 * Only one request is kept: a provider that is still present is cancelled before a new one
	 * replaces it.
	 */
	public void startQuestTask() {
		if( null != netDataProvider)
			cancelNetwork();
		notifyNetworkStart();
		AssBusRouteRequestor mRequest = new AssBusRouteRequestor();
		AssBusRouteResponsor mRespon = new AssBusRouteResponsor();
		mRequest.setStartPt(mStartPt);
		mRequest.setEndPt(mEndPt);
		mRequest.setMethod(mMethod);
		mRequest.setProtocolVersion(2);
		netDataProvider = new MNAssDataProvider(mContext);
		netDataProvider.setRequestor(mRequest);
		netDataProvider.setResponseor(mRespon);
		netDataProvider.setNetDataCallBack(this);
		mContext.getResources().getString(
				R.string.fetch_bus_route);
		netDataProvider.start();
	}

	@Override
	public void onNetProcess(Requestor request, Responsor respone, int downLen,
			int totalLen) {

	}

	@Override
	public void onNetCanceled(Requestor request) {
		notifyNetworkEnd();
	}

	/**
	 * mHandler is used directly, so setHandler must be called before startQuestTask. With a null
	 * response, only the end notice is sent and no error message is posted.
	 */
	@Override
	public void onNetDataError(Requestor request, Responsor respone) {
		notifyNetworkEnd();
		destroyProgressBar();
		if (respone != null) {
			destroyProgressBar();
			int errCode = respone.getErrorCode();
			String errMsg = respone.getErrorDesc();

			//网络暂时无法连接，有其他语意 ，故过滤下
			if (errCode == -1
					&& errMsg.equals("网络暂时无法连接，请稍后重试")) {
				errMsg = "起点和终点间没有合适的公交可以乘坐";
			}

			Message msg = mHandler.obtainMessage(1002,
					errMsg);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNetDataFinished(Requestor request) {
		notifyNetworkEnd();
	}

	@Override
	public void onNetDataReceived(Requestor request, Responsor respone) {
		Message msg = mHandler.obtainMessage(1001);
		msg.obj = respone;
		mHandler.sendMessage(msg);
	}
}
