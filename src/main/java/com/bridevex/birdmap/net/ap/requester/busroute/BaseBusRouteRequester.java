/*
 * Supplies the request type string for its subclasses, while they supply the function name and URL
 * parameters.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;

public abstract class BaseBusRouteRequester<TInput> extends BaseJsonResultApGetRequester<TInput> {
    public BaseBusRouteRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }
}
