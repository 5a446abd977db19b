/*
 * Sends an invite code to "check_invitation" and reads the reply as a CheckInvitationBean. The
 * JSON body is built by hand in serialize rather than from a content object.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckInvitationBean;

import java.io.IOException;

public class CheckInvitationRequester extends RedEnvelopePostRequester<String, CheckInvitationBean> {

    String inviteCode;

    public CheckInvitationRequester(Context context, String inviteCode) {
        super(context);
        this.inviteCode = inviteCode;
    }

    @Override
    protected String serialize(String s) throws IOException {
        // The argument s is ignored; the body comes from the field. For example, code AB12 gives
        // {"inviteCode":"AB12"}, and a null code gives {"inviteCode":"null"}.
        return "{\"inviteCode\":\"" + inviteCode + "\"}";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return CheckInvitationBean.class;
    }

    @Override
    protected String getFunction() {
        return "check_invitation";
    }

    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
