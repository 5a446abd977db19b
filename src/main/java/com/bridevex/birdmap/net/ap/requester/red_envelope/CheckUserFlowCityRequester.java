/*
 * Posts an activity id, wrapped in CheckUserFlowCityData, to "check_user_flow_city" and reads a
 * CheckUserFlowCityBean. The type comes from RedEnvelopePostRequester.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckUserFlowCityBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckUserFlowCityData;

public class CheckUserFlowCityRequester extends RedEnvelopePostRequester<CheckUserFlowCityData, CheckUserFlowCityBean> {

    /**
     * Stays 0 when the one-argument constructor is used, so 0 is what gets posted.
     */
    private int activityid;

    public CheckUserFlowCityRequester(Context context) {
        super(context);
    }

    public CheckUserFlowCityRequester(Context context, int activityid) {
        super(context);
        this.activityid = activityid;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return CheckUserFlowCityBean.class;
    }

    @Override
    protected CheckUserFlowCityData getPostContent() {
        return new CheckUserFlowCityData(activityid);
    }

    @Override
    protected String getFunction() {
        return "check_user_flow_city";
    }
}
