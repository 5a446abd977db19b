/*
 * Base for relation_care POST requests with a single JSON result. It fixes the type, and
 * subclasses supply the body (TOutput), the result class (TInput) and the function.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

/**
 * 守护关系相关基类
 */

public abstract class BaseRelationCareJsonRequester<TOutput, TInput> extends BasePostJsonResultJsonApRequester<TOutput, TInput> {


    public BaseRelationCareJsonRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "relation_care";
    }
}
