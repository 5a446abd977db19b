/*
 * Base activity that drives the shared GpsController through its lifecycle. onCreate creates the
 * controller on first use or rebinds it to this activity. onResume starts location unless
 * DisclaimerConfig.instance().getConfig() is true, and onPause and onStop stop it while mStopGps
 * is true. A static GpsMonitor shared by all subclasses is told each resumed class name and
 * decides in onStop whether location should stop.
 */
package com.bridevex.minimap.base;

import android.os.Bundle;

import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.gps.GpsMonitor;

public class LocationActivity extends FragmentRouterActivity {
	
	private static GpsMonitor mGpsMonitor = new GpsMonitor();
	private boolean mStopGps = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GpsController.instance() == null) {
			GpsController.init(this);		
			GpsController.instance().initFpp();		
		}
		else {
			GpsController.instance().setContext(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Called before the disclaimer check, so the monitor hears of every resume.
		mGpsMonitor.setResume(this.getClass().getName());

		if (!DisclaimerConfig.instance().getConfig()) {// 正常
			if(!GpsController.instance().isGpsOpened()) {
				GpsController.instance().startGpsLocate();
			}
			GpsController.instance().setContext(this);
			GpsController.instance().startLocate();
			
			QualityHelp.instance().setStartQualityTime(0);
		}
	}
	
	/**
	 * Passing false keeps location running through pause and background.
	 */
	public void setStopGps(boolean flag) {
		mStopGps = flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!DisclaimerConfig.instance().getConfig()) {
			if (GpsController.instance() != null && mStopGps) {
				GpsController.instance().stopLocate();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (mGpsMonitor.isNeedStopGps(this.getClass().getName())){
			stopGpsWhileBackground();
		}	
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * Also clears MapStatic.myNearPOI, even when the controller is missing.
	 */
	public static void stopGps() {
		if (GpsController.instance() != null && GpsController.instance().isGpsOpened()) {
			GpsController.instance().stopLocate();
		}
		
		MapStatic.myNearPOI = "";
	}
	
	protected void stopGpsWhileBackground() {
		if (GpsController.instance() != null && mStopGps) {
			GpsController.instance().stopLocate();
		}
	}
}
