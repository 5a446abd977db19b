/*
 * Click-record request for real_time_park. The caller's source number is added to the inherited
 * URL parameters, and the result type is Void because no reply value is used.
 */
package com.bridevex.birdmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 实时停车日志收集
 */
public class RealTimeParkLogUploadRequester extends ClickRecordRequester<Void> {
    
    int mSource = 0;
    
    public RealTimeParkLogUploadRequester(Context context, int source) {
        super(context);
        mSource = source;
    }

    @Override
    protected Map<String,String> getUrlParam() {
        // Source 5 is sent as source=5. The put replaces any existing source entry, so the
        // inherited map must be mutable.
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
        return "real_time_park";
    }

}
