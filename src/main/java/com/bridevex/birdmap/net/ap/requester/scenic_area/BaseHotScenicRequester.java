/*
 * Base for scenic area requests that fixes the request type to scenic_area, while subclasses
 * supply the function, the parameters and the result class.
 */
package com.bridevex.birdmap.net.ap.requester.scenic_area;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;

public abstract class BaseHotScenicRequester<TInput>
        extends BaseJsonResultApGetRequester<TInput> {

    public BaseHotScenicRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "scenic_area";
    }
}
