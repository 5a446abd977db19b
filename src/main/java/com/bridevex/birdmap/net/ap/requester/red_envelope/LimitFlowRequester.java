/*
 * Posts an activity id and a POI id as LimitFlowPostContent to "open_flow_reward_validate" and
 * reads the reply as a LimitFlowBean. The type is left to RedEnvelopePostRequester.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

public class LimitFlowRequester extends RedEnvelopePostRequester<LimitFlowPostContent, LimitFlowBean> {

    private int mActId;
    private String mPoiId;

    public LimitFlowRequester(Context context, int actId, String poiId) {
        super(context);
        mActId = actId;
        mPoiId = poiId;
    }

    @Override
    protected LimitFlowPostContent getPostContent() {
        // Builds a new body object on every call from the values captured by the constructor.
        return new LimitFlowPostContent(mActId, mPoiId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return LimitFlowBean.class;
    }

    @Override
    protected String getFunction() {
        return "open_flow_reward_validate";
    }
}
