/*
 * Fetches the details of one activity from "activity_explain". It posts a hand-built JSON body
 * holding the id and reads the reply as an EnvelopeDetailBean.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.EnvelopeDetailBean;

import java.io.IOException;

public class EnvelopeDetailRequester extends RedEnvelopePostRequester<String, EnvelopeDetailBean> {
    String mActId;

    public EnvelopeDetailRequester(Context context, String actId) {
        super(context);
        mActId = actId;
    }

    @Override
    protected String serialize(String s) throws IOException {
        // The argument s is ignored. The id is inserted without quotes, so actId "42" gives
        // {"activityid":42}, and a null id gives {"activityid":null}.
        return "{\"activityid\":" + mActId + "}";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return EnvelopeDetailBean.class;
    }

    @Override
    protected String getFunction() {
        return "activity_explain";
    }

    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }

}
