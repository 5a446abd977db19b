/*
 * Holds a request body string and passes it, with the inherited mContext, to a new
 * DelUserPoiForLabelRequester each time build is called.
 */
package com.bridevex.birdmap.net.ap.builder.sitelabel;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.site_label.DelUserPoiForLabelRequester;

public class DelUserPoiForLabelRequesterBuilder  extends BaseApRequesterBuilder<DelUserPoiForLabelRequester> {
    private String body;
    public DelUserPoiForLabelRequesterBuilder(Context context) {
        super(context);
    }

    /**
     * Returns this so calls can be chained; if it is never called, build passes a null body.
     */
    public DelUserPoiForLabelRequesterBuilder setRequestBody(String body){
        this.body=body;
        return this;
    }

    @Override
    public DelUserPoiForLabelRequester build() {
        // Each call creates a fresh requester from the body held at that moment.
        return new DelUserPoiForLabelRequester(mContext,body);
    }
}
