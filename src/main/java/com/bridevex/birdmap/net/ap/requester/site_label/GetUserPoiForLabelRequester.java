/*
 * Fetches the user's POIs for site labelling with no input, naming POIResultBean as the class the
 * JSON result maps to. deserialize is not overridden here, so turning the reply into that bean
 * happens in BaseJsonResultApRequester.
 */
package com.bridevex.birdmap.net.ap.requester.site_label;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.net.ap.dataentry.site_label.POIResultBean;
import com.bridevex.birdmap.net.ap.dataentry.site_label.SiteLabelDataEntry;

import java.io.IOException;

public class GetUserPoiForLabelRequester extends BaseJsonResultApRequester<Void, POIResultBean> {

    public GetUserPoiForLabelRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return SiteLabelDataEntry.AP_REQUEST_TYPE;
    }
    @NonNull
    @Override
    public Class<POIResultBean> getResultType() {
        return POIResultBean.class;
    }
    @Override
    protected String getFunction() {
        return SiteLabelDataEntry.AP_REQUEST_SITE_LABEL_FUNCTION;
    }
    @Override
    protected String serialize(Void body) throws IOException {
        // The Void input has nothing to encode, so null is returned as the body.
        return null;
    }
}
