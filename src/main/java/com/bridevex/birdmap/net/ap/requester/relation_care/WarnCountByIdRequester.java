/*
 * Posts get_warn_count_relationid with a RelationBean holding one relation id. It parses the reply
 * as a single WarnCountList.RelationListBean, not as a whole WarnCountList as the parameterless
 * count request does.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.RelationBean;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnCountList;

public class WarnCountByIdRequester extends BaseRelationCareJsonRequester<RelationBean, WarnCountList.RelationListBean> {

    int mRelationId;

    public WarnCountByIdRequester(Context context,int relationId) {
        super(context);

        mRelationId = relationId;

    }

    @Override
    protected RelationBean getPostContent() {
        // The id is wrapped in a RelationBean only when the request body is built, not in the
        // constructor.
        return new RelationBean(mRelationId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return WarnCountList.RelationListBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_warn_count_relationid";
    }


}
