/*
 * Posts get_child with the relation id wrapped in a RelationBean and maps the reply to ChildInfo.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.RelationBean;

public class QueryChildRequester extends BaseRelationCareJsonRequester<RelationBean, ChildInfo> {

    int mRelation;

    /**
     * The parameter shadows the field, hence the this prefix; the id is not validated here.
     */
    public QueryChildRequester(Context context, int mRelation) {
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
        return ChildInfo.class;
    }

    @Override
    protected String getFunction() {
        return "get_child";
    }
}
