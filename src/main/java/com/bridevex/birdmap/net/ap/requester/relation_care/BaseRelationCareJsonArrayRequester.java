/*
 * Base for relation_care POST requests whose reply is a JSON array, with the type fixed to
 * relation_care; QueryWarnRecordsRequester builds on it.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonArrayRequester;

/**
 * 守护关系相关JsonArrayRequester基类
 */

public abstract class BaseRelationCareJsonArrayRequester<TOutput, TInput> extends BasePostJsonResultJsonArrayRequester {


    public BaseRelationCareJsonArrayRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "relation_care";
    }
}
