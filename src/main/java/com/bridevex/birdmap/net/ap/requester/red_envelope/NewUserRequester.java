/*
 * Reads a NewUserBean from "invite_validate_show" under the "activity_reward_invitation" type. It
 * sends nothing of its own and relies on RedEnvelopeGetRequester for the rest of the request.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.NewUserBean;

public class NewUserRequester extends RedEnvelopeGetRequester<NewUserBean> {

    public NewUserRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return NewUserBean.class;
    }


    @Override
    protected String getFunction() {
        return "invite_validate_show";
    }

    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
