/*
 * Builds a GetUserPoiForLabelRequester from the inherited mContext alone.
 */
package com.bridevex.birdmap.net.ap.builder.sitelabel;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.site_label.GetUserPoiForLabelRequester;

/**
 * Has no settable fields, so build needs no setup calls first.
 */
public class GetUserPoiForLabelRequesterBuilder extends BaseApRequesterBuilder<GetUserPoiForLabelRequester> {

    public GetUserPoiForLabelRequesterBuilder(Context context) {
        super(context);
    }

    @Override
    public GetUserPoiForLabelRequester build() {
        // Every call returns a new requester that differs only in object identity.
        return new GetUserPoiForLabelRequester(mContext);
    }
}
