/*
 * Fetches get_warn_count through BaseRelationCareGetRequester, which takes no post-content type,
 * so this class only names the function and the WarnCountList result class.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnCountList;

public class WarnCountRequester extends BaseRelationCareGetRequester<WarnCountList> {


    public WarnCountRequester(Context context) {
        super(context);

    }

    @NonNull
    @Override
    public Class getResultType() {
        return WarnCountList.class;
    }

    @Override
    protected String getFunction() {
        return "get_warn_count";
    }
}
