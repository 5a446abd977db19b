/*
 * Posts the point at a location as a CheckCityPostContent to "check_map_flow_city" and reads a
 * CheckCityBean. Both coordinates pass through the inherited getGeoSecretParam. The type is left
 * to RedEnvelopePostRequester.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckCityBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckCityPostContent;

public class CheckCityPostRequester extends RedEnvelopePostRequester<CheckCityPostContent, CheckCityBean> {

    LatLng mLatLng = null;

    public CheckCityPostRequester(Context context, LatLng latLng) {
        super(context);
        mLatLng = latLng;
    }

    @Override
    protected CheckCityPostContent getPostContent() {
        if (mLatLng != null) {
            // Longitude goes in the first argument and latitude in the second. A null point sends
            // two empty strings instead.
            return new CheckCityPostContent(getGeoSecretParam(mLatLng.longitude), getGeoSecretParam(mLatLng.latitude));
        }
        return new CheckCityPostContent("", "");
    }

    @NonNull
    @Override
    public Class getResultType() {
        return CheckCityBean.class;
    }

    @Override
    protected String getFunction() {
        return "check_map_flow_city";
    }
}
