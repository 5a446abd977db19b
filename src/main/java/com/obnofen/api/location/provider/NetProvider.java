/*
 * Provides network-based positioning: startLocation either re-emits the last fix when the device
 * seems still, or gathers network data, builds an HTTP request and runs it on a NetLocationTask.
 * The task fills a pre-built CmccLocation from the response, or marks it with error code 6, and
 * hands it back through onLocationChanged. onLocationChanged converts the coordinates with
 * gps84_To_Gcj02, caches the result in mLocation and notifies listeners. mLocation is shared by
 * both paths, so the stationary shortcut needs one finished network round trip first; stopLocation
 * cancels the running task and destory also releases the sensor.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.os.AsyncTask;

import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.CmccLocationQualityReport;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.NetInfoUtil;
import com.obnofen.api.util.ResultConverter;
import com.obnofen.api.util.SensorUtil;
import com.welbelio.fence.GeoFenceConstant;
import com.welbelio.utils.PositionUtil;

import java.util.List;

import org.json.JSONObject;

public class NetProvider extends BaseContextProvider implements CmccLocationListener{
	private final NetOption DEF_OPTION = new NetOption();
	/**
	 * Never null: setOption falls back to DEF_OPTION when given null.
	 */
	private NetOption mOption = DEF_OPTION;
	/**
	 * Holds only the task from the latest startLocation call; each call overwrites it, and
	 * stopLocation cancels just this one.
	 */
	AsyncTask mLocationTask = null;

	SensorUtil sensor = new SensorUtil(mContext);
	private double speed = 0;
	/**
	 * Last converted fix, re-emitted by the stationary shortcut in startLocation.
	 */
	private CmccLocation mLocation = null;

	NetInfo mNetInfo = null;
	
	/**
	 * Static nested class, so it keeps no implicit reference to the provider and reaches it only
	 * through mListener.
	 */
	static final class NetLocationTask extends AsyncTask<Void, Void,  CmccLocation>
	{
		JsonHttpTask mLocationTask = null; 
		
		CmccLocationListener mListener = null;
	    Context mContext = null;
	    PositionDBManger manger = null;
        CmccLocation mLocation = null;
	    
		public NetLocationTask(JsonHttpTask locationTask,  CmccLocationListener listener, Context context,  CmccLocation location )
		{
			 this.mLocationTask = locationTask;
			 this.mListener = listener;
			 this.mContext = context;
			 this.mLocation = location;
			
		}
		
		@Override
		protected void onCancelled(CmccLocation cmloc) 
		{		
			super.onCancelled(cmloc);
			// cancel(true) routes completion here instead of to onPostExecute, so the listener
			// gets no result; the pending HTTP request is aborted as well.
			mLocationTask.abort();
		}
		
		@Override
		protected  CmccLocation doInBackground(Void... params) {
		
			// The request runs synchronously on the background thread; on 200 the JSON is written
			// into the location from the constructor, which already carries the type, sensor data,
			// report and time set in startLocation.
			DataResponse<JSONObject> resp = this.mLocationTask.request();
				if (resp.getRespCode() == 200)
				    ResultConverter.netResultToCmccLocation(resp.getResultData(), mLocation);
				else
				{
	                    // Any non-200 response becomes error code 6 with its text from
	                    // ErrorInfoUtil, and the location is still delivered to the listener.
	                    mLocation.setErrorCode(6);
					   mLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(6));
				}
				
			    return mLocation;				    

		}
		
		@Override
		protected void onPostExecute(CmccLocation result) 
		{			
			super.onPostExecute(result);			
			this.isCancelled();
			
			if (mListener != null)
			{
				// Runs on the main thread; for tasks started by startLocation the listener is this
				// provider.
				mListener.onLocationChanged(result);
			}
		}		
	}


	public NetProvider(Context context) {
		super(context);
		if (sensor != null)
		{
			sensor.initListener();
		}
	}

	@Override
	public void startLocation() {
		if (sensor ==null)
		{
			sensor = new SensorUtil(mContext);
		}
		
		// Stationary shortcut: when caching is enabled, sensor speed is below 0.1 and a previous fix exists, the
		// cached location is re-emitted as type 2 and no request is sent. The first call always
		// issues a request because mLocation is still null.
		if (this.mOption.isLocationCacheEnable() && sensor.getSpeed() < 0.1 && this.mLocation != null)
		{
			this.mLocation.setLocationType(2);
			if (this.mOption.isSensorEnable())
			{
				this.mLocation.setSpeed((int)sensor.getSpeed());
				this.mLocation.setAltitude((int)sensor.getAltitude());
				this.mLocation.setBearing(sensor.getBearing());
			}
		    this.notifyLocationChange(this.mLocation);
			return;
		}
		
		
		mNetInfo = NetInfoUtil.getNetInfo(mContext, this.mOption.isWifiScan());
		JsonHttpTask task = LocationServcie.netLocation(mNetInfo, DeviceInfoUtil.getDeviceInfo(mContext), mOption,NetInfoUtil.getLocalMacAddressFromIp() );
		
		CmccLocation loc =  new CmccLocation();
		
		CmccLocationQualityReport report = new CmccLocationQualityReport();
		report.setWifiAble(DataConverter.isWifiConnected(mContext));
		report.setNetType(NetInfoUtil.getNetworkMainType(mContext));
		
		// Location mode ordinal 0 passes true to isGpsOpen; every other mode passes false.
		if (mOption.getLocationMode().ordinal() != 0)
		{
			report.setGPSStatus(DataConverter.isGpsOpen(mContext, false));
		}
		else
		{
			report.setGPSStatus(DataConverter.isGpsOpen(mContext, true));
		}

		
		if(mOption.isSensorEnable())
		{
		   loc.setSpeed((int)sensor.getSpeed());
		   loc.setAltitude((int)sensor.getAltitude());
		   //带上方向
		   loc.setBearing(sensor.getBearing());
		}
		
    	// A non-empty Wi-Fi list marks the fix as type 4; an empty list gives type 1.
    	if (mNetInfo.getWifiItems().size() != 0)
    	{
    		loc.setLocationType(4);
    	}
    	else
    	{
    		loc.setLocationType(1);
    	}	
    	report.setGPSSatellites(GeoFenceConstant.NETWORK_SATELLITES);
    	loc.setSatellites(DataConverter.strongGpsCount);
    
		loc.setLocationQualityReport(report);
		loc.setTime(System.currentTimeMillis());
		
		// The result comes back through onLocationChanged below, after the request finishes.
		mLocationTask = new NetLocationTask(task,this,this.mContext,loc).execute((Void)null);
		
	}
	
    /**
     * Compares the cell lists by position, so the same cells in a different order do not match; a
     * size difference returns false at once.
     */
    private boolean compareCellInfo(NetInfo NewinfoOne,NetInfo LastinfoTwo)
    {
		List<NetInfo.CellItem> items_1 = NewinfoOne.getCellItems();
		List<NetInfo.CellItem> items_2 = LastinfoTwo.getCellItems();
    	
    	if (items_1.size() != items_2.size())
    	{
    		return false;
    	}
    	else
    	{
    		for(int i = 0; i < items_1.size();i++)
    		{
    			if (items_1.get(i).getCid() !=  items_2.get(i).getCid())
    			{
    				return false;
    			}
    			if (items_1.get(i).getLac() !=  items_2.get(i).getLac())
    			{
    				return false;
    			}
    			if (items_1.get(i).getMcc() !=  items_2.get(i).getMcc())
    			{
    				return false;
    			}
    		}

    		return false;
    		
    	}
    	
    }

	@Override
	public void stopLocation() {
		// no task exists before the first network request
		if (this.mLocationTask != null)
		{
			// cancel(true) may interrupt the background thread and leads to onCancelled.
			this.mLocationTask.cancel(true);
		}
		
	}

	@Override
	public void destory() {
		if(this.sensor != null)
		{
			sensor.clear();		
		}
		this.stopLocation();		
	}

	public void setOption(NetOption op) {
		if(op == null){
			mOption = DEF_OPTION;
		}else{
			mOption= op;
		}

	}
	
	public  NetOption getOption()
	{
		return mOption;
	}

	@Override
	public void onLocationChanged(CmccLocation location) {
		// The fix is converted before it is cached, so the shortcut re-emits an already converted
		// location without converting it again.
		CmccLocation loc = PositionUtil.gps84_To_Gcj02(location);
		this.mLocation = loc;
		this.notifyLocationChange(loc);
	}

	

}
