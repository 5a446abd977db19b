/*
 * Gives one lazily created manager that wraps the LocationServiceCustom singleton. FPP_PROVIDER is
 * the name FppLocationProvider is built with.
 */
package com.bridevex.birdmap.location;

import android.content.Context;

import com.bridevex.baselib.location.LocationManagerWrapper;
import com.bridevex.baselib.location.LocationService;

public class LocationManagerCustom extends LocationManagerWrapper {
	public static final String FPP_PROVIDER="fpp";
	private static final byte[] lock=new byte[0];
	private static volatile LocationManagerCustom mInstance;
	/**
	 * Double-checked locking on lock; the context matters only on the first call.
	 */
	public static LocationManagerCustom getInstance(Context context){
		if(mInstance==null){
			synchronized (lock) {
				if(mInstance==null){
					mInstance=new LocationManagerCustom(LocationServiceCustom.getInstance(context));
				}
			}
		}
		return mInstance;
	}
	private LocationManagerCustom(LocationService service) {
		super(service);
	}
}
