/*
 * Base for red-envelope GET requests: it fixes the type to activity_reward and leaves subclasses
 * to name the function and the result class.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;

/**
 * 红包相关功能的GetRequester基类
 */

public abstract class RedEnvelopeGetRequester<TI> extends BaseJsonResultApGetRequester<TI> {

    public RedEnvelopeGetRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "activity_reward";
    }


}
