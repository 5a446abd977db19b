/*
 * Starts a reverse-geocode network request for a longitude and latitude pair and hands the
 * returned address text to a caller-supplied listener. getGeoInfo stores the listener, cancels the
 * provider from any earlier call, and wires a fresh provider to this object as its callback; the
 * reply then arrives in onNetDataReceived, which reads the result and calls the listener. Only a
 * non-empty result reaches the listener: the cancel, error and progress callbacks do nothing, so a
 * failed lookup produces no call at all.
 */
package com.bridevex.birdmap.locversion;

import android.content.Context;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.protocol.MNAssDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssReverseGeocodeResponsor;
import com.bridevex.minimap.protocol.mps.MpsReverseGeocodeRequestor;

public class GeoAddressHelper implements MNNetDataCallBack{
    MNAssDataProvider netDataProvider;

    /**
     * Each call replaces the stored listener, so only the most recent caller hears a result.
     */
    public void getGeoInfo(Context context,int lon,int lat,Geolistener geoListener){

		this.mGeoListener = geoListener;
		// Stops the provider left over from the previous call before a new one replaces it.
		if(netDataProvider!=null){
			netDataProvider.cancel();
		}
        MpsReverseGeocodeRequestor requestor = new MpsReverseGeocodeRequestor();
		AssReverseGeocodeResponsor responsor = new AssReverseGeocodeResponsor();
		requestor.setGeoPoint(new GeoPoint(lon,lat));

		netDataProvider  =new MNAssDataProvider(context);
		netDataProvider.setRequestor(requestor);
		netDataProvider.setResponseor(responsor);
		// Registering this object before start routes the reply to onNetDataReceived below.
		netDataProvider.setNetDataCallBack(this);
		netDataProvider.start();
    }

    @Override
    public void onNetCanceled(Requestor mRequestor) {

    }
    @Override
    public void onNetDataFinished(Requestor mRequestor) {

    }
    @Override
    public void onNetProcess(Requestor mRequestor, Responsor mResponsor,
                             int mProcess, int mTotalProcess) {

    }
    @Override
    public void onNetDataError(Requestor mRequestor, Responsor mResponsor) {

    }

    Geolistener mGeoListener;

    public interface Geolistener{
        public void onSucceed(String result);
    }



    @Override
    public void onNetDataReceived(Requestor mRequestor, Responsor mResponsor) {
       if(mResponsor==null)
           return;
        // The cast relies on getGeoInfo always installing an AssReverseGeocodeResponsor.
        String result = ((AssReverseGeocodeResponsor)mResponsor).getResult();
        // A null or empty result is dropped without telling the listener.
        if(result==null || result.length()<=0){
            return;
        }
        StringBuffer sb = new StringBuffer().append(result);
        if(mGeoListener!=null){
            mGeoListener.onSucceed(sb.toString());
        }
    }
}
