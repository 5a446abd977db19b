/*
 * Asks the invitation-reward service about the city at a given point. The point is posted as a
 * CheckCityPostContent and the reply is read as a CheckCityBean. Longitude and latitude each pass
 * through the inherited getGeoSecretParam before posting. Unlike CheckCityPostRequester, this
 * class sets its own "activity_reward_invitation" type.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckCityBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckCityPostContent;

public class CheckCityInvitationPostRequester extends RedEnvelopePostRequester<CheckCityPostContent, CheckCityBean> {

    LatLng mLatLng = null;

    public CheckCityInvitationPostRequester(Context context, LatLng latLng) {
        super(context);
        mLatLng = latLng;
    }

    @Override
    protected CheckCityPostContent getPostContent() {
        // Without a point, both coordinates are sent as empty strings and the request is still
        // made.
        if (mLatLng != null) {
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
        return "check_map_flow_city_invitation";
    }

    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
