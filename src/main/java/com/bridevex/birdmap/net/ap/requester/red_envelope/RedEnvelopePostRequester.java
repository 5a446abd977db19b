/*
 * Base for red-envelope POST requests with the type activity_reward; in the subclasses, TOutput is
 * the posted body and TInput is the parsed result.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

/**
 * 红包相关功能基于Post的JsonAp基类
 */

public abstract class RedEnvelopePostRequester<TOutput, TInput> extends BasePostJsonResultJsonApRequester<TOutput, TInput> {


    public RedEnvelopePostRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "activity_reward";
    }
}
