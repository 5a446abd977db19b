/*
 * Base for relation_care GET requests: it fixes the type to relation_care and leaves the function
 * name and result class to subclasses such as ChildrenListRequeser.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;

/**
 * relation_care相关功能的GetRequester基类
 */

public abstract class BaseRelationCareGetRequester<TResult> extends BaseJsonResultApGetRequester{


    public BaseRelationCareGetRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "relation_care";
    }

}
