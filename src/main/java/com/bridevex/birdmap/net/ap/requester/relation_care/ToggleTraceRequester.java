/*
 * Posts set_trace_switch with a relation id and a status value wrapped in ToggleTracePostContent,
 * expecting no result payload.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.ToggleTracePostContent;

public class ToggleTraceRequester extends BaseRelationCareJsonRequester<ToggleTracePostContent,Void> {

    public ToggleTraceRequester(Context context,
                                int relation, int status) {
        super(context);
        // The fields are declared below the constructor, which Java allows. Both ints are sent as
        // given, with no check that status is one of a fixed set.
        mRelation = relation;
        mStatus = status;
    }

    int mRelation;
    int mStatus;

    @Override
    protected ToggleTracePostContent getPostContent() {
        return new ToggleTracePostContent(mRelation,mStatus);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "set_trace_switch";
    }
}
