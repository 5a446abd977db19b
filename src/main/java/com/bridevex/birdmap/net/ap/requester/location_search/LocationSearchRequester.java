/*
 * Fixes the service type to andmap_bird_search for these requesters. Subclasses supply the
 * function and the handling of the typed result Ti.
 */
package com.bridevex.birdmap.net.ap.requester.location_search;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;

public abstract class LocationSearchRequester<Ti> extends BaseJsonResultApGetRequester<Ti> {

    public LocationSearchRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "andmap_bird_search";
    }
}
