/*
 * Drives the platform GPS provider for map location through the system LocationManager.
 * requestLocationUpdates stores the listener and settings, startGps registers them unless the
 * disclaimer config returns true, and stopGps unregisters them and clears the public mLocation.
 * mGpsOpened is public and records whether startGps last went through. showGpsDialog offers to
 * open the system location settings when GPS is off, at most once per process.
 */
package com.bridevex.minimap.location.gpslocation;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.autonavi.framecommon.app.App;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;

public class AutoNaviGpsLocationProvider {
	GpsStatus mGpsStatus;
	private long inteval = 1000;
	private Context mContext;
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;
	public Location mLocation;
	private float distance = 0;
	/**
	 * Static, so the prompt is shared by all instances; it is set before the dialog is built, so a
	 * failed dialog still counts as warned.
	 */
	private static boolean bWarned = false;
	public boolean mGpsOpened = false;

	public AutoNaviGpsLocationProvider(Context context) {
		mContext = context;
		mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		mLocationListener = null;
	}
	
	public boolean isProviderEnabled(){
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public void showGpsDialog(){
		if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& bWarned == false){
			try {
				bWarned = true;
				CustomAlertDialog gpsdlg =(CustomAlertDialog)App.getDialogFactory()
						.getDialog(1, mContext);
				gpsdlg.setDlgTitle("注意")
				.setMsg("GPS设备已关闭，现在是否打开?")
				.setPositiveButton("确定", new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a
								// non-Activity context such as an application context throws.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
					
				})
				.setNegativeButton("取消")
				.show();
			}catch(Exception e){}
		}
	}
	
	public void startGps() {
		// When this returns true, nothing is registered and mGpsOpened keeps its previous value.
		if(DisclaimerConfig.instance().getConfig()) {
			return;
		}
		// Uses whatever listener and values requestLocationUpdates last stored, so that call
		// should come first.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				inteval, distance, mLocationListener);
		mGpsOpened = true;
	}
	
	public void stopGps() {
		mLocationManager.removeUpdates(mLocationListener);
		mGpsOpened = false;
		// Clears the publicly readable last fix together with the opened flag.
		mLocation = null;
	}
	
    /**
     * Stores the settings; they apply at the next startGps. The defaults are 1000 ms and 0 m.
     * A different listener replacing one that is running is unregistered first.
     */
    public void requestLocationUpdates(long inteval, float distance, final LocationListener listener) {
		// Passing the same listener again skips removal, so it stays registered with the old
		// interval and distance until GPS is restarted.
		if (mGpsOpened && mLocationListener != null && mLocationListener != listener) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		mLocationListener = listener;
		this.inteval = inteval;
		this.distance = distance;
    }
}
