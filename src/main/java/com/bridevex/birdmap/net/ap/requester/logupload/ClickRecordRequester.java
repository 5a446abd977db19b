/*
 * Abstract base for GET requests with JSON results that fixes the request type to click_record.
 * Subclasses supply the function name.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;

public abstract class ClickRecordRequester<TInput> extends BaseJsonResultApGetRequester<TInput> {

    public ClickRecordRequester(Context context) {
        super(context);
    }


    /**
     * Every subclass shares this click_record type; only the function differs.
     */
    @Override
    protected String getType() {
        return "click_record";
    }


}
