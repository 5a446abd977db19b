/*
 * Binds a push token through bind_push_token, sending the constructor's token as a
 * BindPushTokenContent body. It extends the generic JSON requester directly rather than
 * BaseRoadLiveRequester, so it sets its own type, relation_care. The reply has no typed result.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

public class BindPushTokenRequester extends BasePostJsonResultJsonApRequester<BindPushTokenContent,Void> {
    private String mToken;
    public BindPushTokenRequester(Context aContext, String aToken) {
        super(aContext);
        mToken = aToken;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected BindPushTokenContent getPostContent() {
        return new BindPushTokenContent(mToken);
    }

    @Override
    protected String getFunction() {
        return "bind_push_token";
    }

    @Override
    protected String getType() {
        return "relation_care";
    }
}
