/*
 * Resolves a coordinate to the current city code and name by reverse geocoding, and saves them in
 * AutoNaviSettingConfig. startGetCurcity aborts any earlier request from this instance, then sends
 * a new one. An empty result or an error triggers up to three retries that use the GPS location
 * before the listener's onFailed is called. The code found is also kept on the instance for
 * getCurrentCityCode.
 */
package com.bridevex.minimap.travel;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.bridevex.minimap.GpsController;

public class CurrentCity {
    public Context mContext;
    /**
     * Empty until the first success on this instance, and only changed by a successful reply.
     */
    private String mCurrentCityCode = "";
    GetCityinfoRequester cityListRequester;
    /**
     * Failures counted for the current lookup; startGetCurcity resets it to zero.
     */
    int ncount = 0;
    private CurrentCity(Context context) {
        this.mContext = context;
    }

    public static CurrentCity getInstance(Context context){
        // Returns a fresh object on every call, so the request, counter and code are not shared
        // between callers.
        return new CurrentCity(context);
    }

    public void startGetCurcity(LatLng location,AdcodeListener listener) {
        ncount = 0;
        // If no GpsController instance exists, nothing is sent and the listener is never called.
        if (null != GpsController.instance()) {
            if (cityListRequester != null) {
                // Aborting the previous request lets its listener tell, through isAborted, that it
                // has been replaced and should stay silent.
                cityListRequester.abort();
            }
            // The provider string is left empty; only latitude and longitude are copied from the
            // LatLng.
            Location location1 = new Location("");
            location1.setLatitude(location.latitude);
            location1.setLongitude(location.longitude);
            cityListRequester = new GetCityinfoRequester(mContext, location1);
            cityListRequester.request(new ApHandlerListener<Context,RGeoCodeResultBean>(mContext) {
                // The listener keeps its own requester, so an abort meant for an older lookup is
                // checked against the right request, even after retries.
                private GetCityinfoRequester ownRequester = cityListRequester;

                @Override
                public void onUIStart() {
                }

                @Override
                public void onUIFinished(final HttpResponseAp<RGeoCodeResultBean> ap) {
                    RGeoCodeResultBean cityInfos = ap.getInput();
                    if (cityInfos == null || cityInfos.getResult() == null || cityInfos.getResult().size() == 0) {
                        // An empty reply goes through the same retry path as a network error.
                        onUIError(null,0);
                        return;
                    } else {
                        // An empty citycode is filled from the result's code before it is read.
                        if("".equals(ap.getInput().getResult().get(0).getCitycode())){
                            ap.getInput().getResult().get(0).setCitycode(ap.getInput().getResult().get(0).getCode());
                        }

                        mCurrentCityCode = ap.getInput().getResult().get(0).getCitycode();
                        String mLocateCityName = ap.getInput().getResult().get(0).getName();

                        // A three-digit code without a leading zero gets one, e.g. "123" becomes
                        // "0123".
                        if (mCurrentCityCode.length() == 3 && !mCurrentCityCode.startsWith("0")) mCurrentCityCode = "0" + mCurrentCityCode;
                        AutoNaviSettingConfig.instance().setCurrentLocateCityCode(mCurrentCityCode);
                        AutoNaviSettingConfig.instance().setCurrentLocateCityName(mLocateCityName);
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                }

                @Override
                public void onUIError(Exception e, int code) {
                    // A request that was replaced by a newer startGetCurcity call ends here
                    // without a retry or a callback.
                    if (ownRequester.isAborted()) {
                        return;
                    } else {
                        // Failures 1, 2 and 3 each trigger a retry; the fourth calls onFailed, so
                        // at most four requests are made.
                        ncount++;
                        if (ncount > 3) {
                            if(listener != null){
                                listener.onFailed();
                            }
                        } else {
                            // Retries use the GPS location from GpsController, not the coordinate
                            // first passed in. They reuse this same listener on the current
                            // thread's looper.
                            cityListRequester = ownRequester = new GetCityinfoRequester(mContext, GpsController.instance().getLocation());
                            ownRequester.request(this, Looper.myLooper());
                        }
                    }
                }

                @Override
                public void onUIEnd() {

                }
            });
        }
    }

    public interface AdcodeListener{
        void onSuccess();
        void onFailed();
    }


    /**
     * Returns "" until a lookup on this instance has succeeded.
     */
    public  String getCurrentCityCode(){
        return mCurrentCityCode;
    }

}
