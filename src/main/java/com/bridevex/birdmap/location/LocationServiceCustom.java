/*
 * Holds the single service instance, whose provider list contains one FppLocationProvider built
 * from the context of the first getInstance call.
 */
package com.bridevex.birdmap.location;

import android.content.Context;

import com.bridevex.baselib.location.LocationProviderEx;
import com.bridevex.baselib.location.LocationService;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceCustom extends LocationService {
	private final static byte[] lock=new byte[0];
	private static volatile LocationServiceCustom mInstance;
	/**
	 * Double-checked locking with the volatile mInstance; later calls ignore their context.
	 */
	public static LocationServiceCustom getInstance(Context context){
		if(mInstance==null){
			synchronized (lock) {
				if(mInstance==null){
					mInstance=new LocationServiceCustom( context);
				}
			}
		}
		return mInstance;
	}
	private final List<LocationProviderEx> mProviderList=new ArrayList<LocationProviderEx>();
	private LocationServiceCustom(Context context) {
		super( context);
		FppLocationProvider fpp=new FppLocationProvider(context);
		mProviderList.add(fpp);
	}	
	
	@Override
	public List<LocationProviderEx> getProviderList() {
	    // Returns the live list itself, so callers share the one provider instance.
	    return mProviderList;
	}
}
