/*
 * Sends a phone number and a verification code to the transfer service's "where are you" function,
 * overriding the inherited type, and maps the reply to WhereAreYoutResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.user_action.WhereAreYoutResultBean;
import com.bridevex.birdmap.net.ap.dataentry.user_action.WhereYorPostContent;

public class WhereAreYouRequester extends BaseUserActionRequester<WhereYorPostContent, WhereAreYoutResultBean> {

    /**
     * Package-private and null if the caller passes null; it is copied into the post content
     * unchanged.
     */
    String mPhoneNumber = null;
    String mVerification = "";

    public WhereAreYouRequester(Context context,String phone,String verification) {
        super(context);
        mPhoneNumber = phone;
        mVerification = verification;
    }

    @Override
    @NonNull
    public Class getResultType() {
        return WhereAreYoutResultBean.class;
    }

    @Override
    protected WhereYorPostContent getPostContent() {
        WhereYorPostContent content = new WhereYorPostContent(mPhoneNumber,mVerification);
        return content;
    }

    @Override
    protected String getFunction() {
        return "where_are_you_client";
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }
}
