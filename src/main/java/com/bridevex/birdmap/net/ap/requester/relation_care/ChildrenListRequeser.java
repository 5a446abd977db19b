/*
 * Fetches the children list with a GET to get_children under relation_care, defining no request
 * content, and maps the reply to ChildListInfo.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;

public class ChildrenListRequeser extends BaseRelationCareGetRequester<ChildListInfo> {


    public ChildrenListRequeser(Context context) {
        super(context);

    }

    @NonNull
    @Override
    public Class getResultType() {
        return ChildListInfo.class;
    }

    @Override
    protected String getFunction() {
        return "get_children";
    }
}
