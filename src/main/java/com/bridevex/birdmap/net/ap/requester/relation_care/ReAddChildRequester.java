/*
 * Posts readd_child with the relation id wrapped in a RelationBean and maps the reply to
 * RelationBean, the same class used for the body.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.RelationBean;

public class ReAddChildRequester extends BaseRelationCareJsonRequester<RelationBean, Void> {

    int mRelationId;

    public ReAddChildRequester(Context context,int relationId) {
        super(context);
        // The id is sent unchanged; no range check is made here.
        mRelationId = relationId;
    }

    @Override
    protected RelationBean getPostContent() {
        return new RelationBean(mRelationId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return RelationBean.class;
    }

    @Override
    protected String getFunction() {
        return "readd_child";
    }
}
