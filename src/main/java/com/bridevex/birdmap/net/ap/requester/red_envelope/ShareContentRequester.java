/*
 * Posts get_share_content with an activity id and a channel wrapped in ShareContentData, and maps
 * the reply to ShareContentBean.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.ShareContentBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.ShareContentData;

public class ShareContentRequester extends RedEnvelopePostRequester<ShareContentData,ShareContentBean> {
    /**
     * With this constructor, actId stays 0 and channel stays null, and getPostContent sends those
     * defaults.
     */
    public ShareContentRequester(Context context) {
        super(context);
    }

    private int actId;
    private String channel;
    public ShareContentRequester(Context context,int actId,String channel) {
        super(context);
        this.actId = actId;
        this.channel = channel;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return ShareContentBean.class;
    }

    @Override
    protected ShareContentData getPostContent() {
        // The fields are read only when the body is built, so the body reflects whichever
        // constructor set them.
        return new ShareContentData(actId,channel);
    }

    @Override
    protected String getFunction() {
        return "get_share_content";
    }
}
