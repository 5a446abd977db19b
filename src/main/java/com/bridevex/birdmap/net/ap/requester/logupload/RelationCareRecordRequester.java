/*
 * Click-record request for relation_care. The constructor's source number is added to the
 * inherited URL parameters, and no result value is expected (Void).
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

public class RelationCareRecordRequester extends ClickRecordRequester<Void> {
    
    int mSource = 0;
    
    public RelationCareRecordRequester(Context context, int source) {
        super(context);
        mSource = source;
    }

    @Override
    protected Map<String,String> getUrlParam() {
        // Overwrites any source already in the map. The default of 0 is still sent, as source=0.
        Map<String, String> map = super.getUrlParam();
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
        return "relation_care";
    }

}
