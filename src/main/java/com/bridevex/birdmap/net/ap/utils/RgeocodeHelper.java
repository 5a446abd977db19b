/*
 * Reverse-geocodes one or two points through RgeocodeRequester and reports the outcome through a
 * four-method listener. Each call to request aborts any request still held by this helper before
 * starting a new one, so only the most recent call is left running. A reply counts as success only
 * when its status is "success" and its result list is non-empty; everything else, including
 * transport errors, goes to onReqError.
 */
package com.bridevex.birdmap.net.ap.utils;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.requester.rgeocode.RgeocodeRequester;
import com.zenvivio.utils.StringUtils;

public class RgeocodeHelper {
    /**
     * The in-flight request, kept so the next request call can abort it; it is not cleared when a
     * request finishes.
     */
    private RgeocodeRequester requester;

    /**
     * Each call returns a separate helper, so aborting only affects requests made through the same
     * instance.
     */
    public static RgeocodeHelper newInstance() {
        return new RgeocodeHelper();
    }

    private RgeocodeHelper() {
    }

    public interface OnRgeocodeListenner {
        void onReqStart();

        void onReqEnd();

        void onReqError();

        void onReqRecived(RGeoCodeResultBean reulst);
    }

    /**
     * Sends the request held in the field, which each caller has just set to the same object it
     * passes in; if the field were null, no request is made and no listener call happens.
     */
    private void doPost(RgeocodeRequester requester, final OnRgeocodeListenner listenner) {
        if (this.requester != null) {
            this.requester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {
                @Override
                public void onStart() {
                    if (listenner != null) {
                        listenner.onReqStart();
                    }
                }

                @Override
                public void onFinished(HttpResponseAp<RGeoCodeResultBean> ap) {
                    // A null response, a missing or blank status, or any status other than
                    // "success" all end in onReqError.
                    if (null != ap) {
                        if (null != ap.getInput()
                                && !StringUtils.isEmpty(ap.getInput().getStatus(), true)
                                && ap.getInput().getStatus().equals("success")) {
                            // A "success" status with a null or empty result list is also treated
                            // as an error, so onReqRecived always gets at least one result.
                            if (null != ap.getInput().getResult() && ap.getInput().getResult().size() > 0) {
                                if (listenner != null) {
                                    listenner.onReqRecived(ap.getInput());
                                }
                            } else if (listenner != null) {
                                listenner.onReqError();
                            }
                        } else {
                            if (listenner != null) {
                                listenner.onReqError();
                            }
                        }

                    } else {
                        if (listenner != null) {
                            listenner.onReqError();
                        }
                    }
                }

                @Override
                public void onEnd() {
                    if (listenner != null) {
                        listenner.onReqEnd();
                    }
                }

                // Transport failures reach the listener only as onReqError; the exception and
                // error code are dropped.
                @Override
                public void onError(Exception e, int errorCode) {
                    if (listenner != null) {
                        listenner.onReqError();
                    }
                }
            }, Looper.getMainLooper());
        }
    }

    /**
     * Rgeocode one location
     */
    public void request(Context context, Location location, OnRgeocodeListenner listenner) {
        // Aborting first means a listener from an earlier call receives nothing more once a newer
        // call is made.
        if (requester != null) {
            requester.abort();
            requester = null;
        }
        LatLng first = new LatLng(location.getLatitude(), location.getLongitude());
        requester = new RgeocodeRequester(context, first, null);
        doPost(requester, listenner);
    }

    public void request(Context context, LatLng latLng, OnRgeocodeListenner listenner) {
        if (requester != null) {
            requester.abort();
            requester = null;
        }
        LatLng first = new LatLng(latLng.latitude, latLng.longitude);
        // A copy of the given point is made before it is passed to the requester, so later changes
        // to the caller's LatLng object do not affect this request.
        requester = new RgeocodeRequester(context, first, null);
        doPost(requester, listenner);
    }

    public void request(Context context, Location firstLocation, Location secondLocation, OnRgeocodeListenner listenner) {
        if (requester != null) {
            requester.abort();
            requester = null;
        }
        LatLng first = new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude());
        LatLng second = new LatLng(secondLocation.getLatitude(), secondLocation.getLongitude());
        // Both points go into one request; the single-point overloads pass null as the second
        // point.
        requester = new RgeocodeRequester(context, first, second);
        doPost(requester, listenner);
    }
}
