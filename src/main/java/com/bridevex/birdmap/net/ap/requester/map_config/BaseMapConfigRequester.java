/*
 * Abstract base for the jalnovio_config group of POST requesters: it fixes the type for every
 * subclass, which then supplies only the function, post body and result type.
 */
package com.bridevex.birdmap.net.ap.requester.map_config;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonArrayRequester;

public abstract class BaseMapConfigRequester<PostContent, Result>
        extends BasePostJsonResultJsonArrayRequester<PostContent,Result> {
    public BaseMapConfigRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "jalnovio_config";
    }
}
