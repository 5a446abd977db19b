/*
 * Click-record request for riders_assistant. It adds the caller's source number to the inherited
 * URL parameters and expects no result value, so its result type is Void.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

public class AssistantLogUploadRequester extends ClickRecordRequester<Void> {
    
    int mSource = 0;
    
    public AssistantLogUploadRequester(Context context, int source) {
        super(context);
        mSource = source;
    }

    @Override
    protected Map<String,String> getUrlParam() {
        Map<String, String> map = super.getUrlParam();
        // A source of 3 is sent as source=3. The put replaces any source key already in the
        // inherited map, so that map must be mutable.
        map.put("source", Integer.toString(mSource));
        return map;
    }
    

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "riders_assistant";
    }

}
