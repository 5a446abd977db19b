/*
 * Posts del_child with the relation id wrapped in a RelationBean, the same body that
 * QueryChildRequester and ReAddChildRequester send, and expects no result payload.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.RelationBean;

public class DelChildRequester extends BaseRelationCareJsonRequester<RelationBean, Void>{

    int mRelation;

    /**
     * The parameter shadows the field, so the this prefix in the assignment is needed.
     */
    public DelChildRequester(Context context, int mRelation) {
        super(context);
        this.mRelation = mRelation;
    }

    @Override
    protected RelationBean getPostContent() {
        return new RelationBean(mRelation);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "del_child";
    }
}
