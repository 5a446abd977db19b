/*
 * Looks up the address of a map point. prepareReverseGeoCode builds a point-based request, pairs
 * it with a matching response parser and a new provider that reports back to this object, and a
 * start method launches it. When data arrives, onNetDataReceived copies the address, nearby name,
 * nearby POI list and point into the public fields, then posts 1005 to mHandler, with arg1 telling
 * whether a real address came back. Failures post 1006 with an error text. After a 1005 message,
 * callers read the results through the fields or the getters.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.os.Message;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.protocol.MNAssDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssReverseGeocodeResponsor;
import com.bridevex.minimap.protocol.mps.MpsReverseGeocodeRequestor;

/**
 * 
 * 根据地图上一个点的经纬度坐标提取详细地址
 */
public class ReverseGeocodeModule extends BaseModule implements MNNetDataCallBack {

	/**
	 * Nearby points from the last response. reset clears only mDesc, so this keeps its earlier
	 * value when a null response arrives.
	 */
	public POI[] mList;
	/** 当前点的详细地址信息 */
	public String mDesc;
	/** 当前点的周边点名称 */
	public String mNear;
	/** 当前点经纬度坐标*/
	public GeoPoint mPoint;

	public ReverseGeocodeModule(Context context) {
		super(context);
	}

	@Override
	public void onNetCanceled(Requestor requestor) {

		
	}

	@Override
	public void onNetDataError(Requestor requestor, Responsor responsor) {

		destroyProgressBar();
		// getErrorMessage gives the fallback text used when there is no response object; otherwise
		// the response's own error description replaces it.
		String errorMsg = getErrorMessage();
		if (responsor!=null){
			errorMsg = responsor.getErrorDesc();
		}
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(1006,
					errorMsg);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNetDataFinished(Requestor requestor) {

		
	}

	@Override
	public void onNetDataReceived(Requestor requestor, Responsor responsor) {

		// Clearing mDesc first means the arg1 test below judges only this response's address.
		reset();
		destroyProgressBar();
		if (responsor != null) {
			AssReverseGeocodeResponsor aResp = (AssReverseGeocodeResponsor) responsor;

			mDesc  = aResp.getResult();
			mNear = aResp.getNear();
			mList = aResp.getNearList();
			mPoint = aResp.getGeoPoint();
			destroyProgressBar();
			Message msg ;
			// arg1 is 1 when the server sent a non-empty address and 0 when the default label was
			// put in its place. A receiver can therefore tell a real address from the placeholder,
			// even though getDesc returns text in both cases.
			if (mDesc!=null&&mDesc.length()>0){
				msg = mHandler.obtainMessage(1005);
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}else{
				// 没有地址描述时使用默认名称
				mDesc = "地图选点";
				msg = mHandler.obtainMessage(1005);
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}

		} else {
			// A null response is posted as error 1006 with an empty message, so receivers see a
			// failure rather than a result.
			Message msg = mHandler.obtainMessage(1006, "");
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNetProcess(Requestor requestor, Responsor responsor, int progress, int total) {

		
	}

	/**
	 * If a provider is still running and not canceled, only the progress bar is shown and the
	 * pending request is kept, so the new x and y are not sent. Otherwise a new provider is built
	 * and wired here but not started; starting is left to the caller.
	 */
	public void prepareReverseGeoCode(int x,int y) {

		if (netDataProvider != null && netDataProvider.isRunning()&& !netDataProvider.isCanceled()) {
			createProgressBar();
		} else {

			destroyProgressBar();
			MpsReverseGeocodeRequestor aRequestor = new MpsReverseGeocodeRequestor();
			aRequestor.setGeoPoint(new GeoPoint(x, y));
			AssReverseGeocodeResponsor aResponsor = new AssReverseGeocodeResponsor();
			netDataProvider = new MNAssDataProvider(mContext);
			netDataProvider.setRequestor(aRequestor);
			netDataProvider.setResponseor(aResponsor);
			netDataProvider.setNetDataCallBack(this);

		}
	}


	/**
	 * 查询某个经纬度坐标点的详细地理描述信息
	 * 
	 * @param x
	 *            输入经度
	 * @param y
	 *            输入纬度
	 */
	public void startReverseGeocode(int x, int y) {
		prepareReverseGeoCode(x, y);
		String progMsg = "正在搜索:" + x + " ," +y;
		setProgessMessage(null, progMsg);
		// The provider is started only when it reports that it is not running, so a request
		// already in flight is not started twice.
		if (netDataProvider.isRunning()) {

		} else {
			createProgressBar();
			netDataProvider.start();
		}

	}
	
	/**
	 * 查询某个经纬度坐标点的详细地理描述信息
	 * 
	 * @param x
	 *            输入经度
	 * @param y
	 *            输入纬度
	 * @param desc
	 *            进度框提示信息
	 */

	public void startReverseGeocode(int x, int y, String desc) {
		// Unlike the two-argument version, this overload shows the bar and calls start without
		// checking isRunning first.
		prepareReverseGeoCode(x, y);
		setProgessMessage(null, desc);
		createProgressBar();
		netDataProvider.start();
	}


	private void reset() {
		mDesc = null;
	}
	
	public String getDesc(){
		return mDesc;
	}
	
	public String getNearDesc(){
		return mNear;
	}
	public POI[] getNearList(){
		return mList;
	}

}
