/*
 * Uses the same body and result types as CheckUserFlowCityRequester, but sends them to
 * "check_invitation_user_flow_city" under the "activity_reward_invitation" type. Here the activity
 * id must always be supplied.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckUserFlowCityBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckUserFlowCityData;

public class CheckUserNumberFlowRequester extends RedEnvelopePostRequester<CheckUserFlowCityData, CheckUserFlowCityBean> {


    private int activityid;

    public CheckUserNumberFlowRequester(Context context, int activityid) {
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
        // A new data object is built from the stored id on every call.
        return new CheckUserFlowCityData(activityid);
    }

    @Override
    protected String getFunction() {
        return "check_invitation_user_flow_city";
    }

    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
