/*
 * Reads the flow reward history as a FlowHistoryBean from "flow_reward_history". Everything except
 * the result class and the function name, type included, comes from RedEnvelopeGetRequester.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.FlowHistoryBean;

public class FlowHistoryRequeter extends RedEnvelopeGetRequester<FlowHistoryBean> {

    public FlowHistoryRequeter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return FlowHistoryBean.class;
    }

    @Override
    protected String getFunction() {
        return "flow_reward_history";
    }
}
