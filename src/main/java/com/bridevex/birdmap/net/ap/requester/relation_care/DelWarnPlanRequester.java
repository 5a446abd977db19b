/*
 * Posts del_warn_plan with the relation and the plan id wrapped in WarnPlanPostContent, expecting
 * no result payload.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanPostContent;

public class DelWarnPlanRequester extends BaseRelationCareJsonRequester<WarnPlanPostContent, Void> {

    String mRelation;
    String mPlanId;


    public DelWarnPlanRequester(Context context, String relation, String planId) {
        super(context);
        mRelation = relation;
        mPlanId = planId;
    }

    @Override
    protected WarnPlanPostContent getPostContent() {
        // The relation comes first, then the plan id, as in the constructor; both strings are sent
        // unchecked, so nulls pass through.
        return new WarnPlanPostContent(mRelation, mPlanId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "del_warn_plan";
    }
}
