/*
 * Base for location sources. Building one stores the context and runs LocationSDK.init. Results go
 * through notifyLocationChange to the single listener given to setLocationListener, and are
 * dropped when no listener is set.
 */
package com.obnofen.api.location.provider;

import android.content.Context;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationListener;

/**
 * A source of locations bound to a context; results go to its listener.
 */
public abstract class BaseContextProvider {
	protected Context mContext;
	/**
	 * Only one listener is held; setting another replaces it, and setting null stops delivery.
	 */
	private CmccLocationListener mListener;

	public BaseContextProvider(Context context) {
		mContext = context;
		LocationSDK.init(context);
	}

	public void setLocationListener(CmccLocationListener listener) {
		mListener = listener;
	}

	protected void notifyLocationChange(CmccLocation location) {
		if (mListener != null)
			mListener.onLocationChanged(location);
	}

	public abstract void startLocation();

	public abstract void stopLocation();

	public abstract void destory();
}
