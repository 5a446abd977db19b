/*
 * Sends the set_warn_switch call for one warn plan of one relation. It posts the relation id, the
 * plan id and an integer status, and expects no result body, since the result type is Void.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.ToggleWarnPlanPostCotent;

public class ToggleWarnPlanRequeter extends BaseRelationCareJsonRequester<ToggleWarnPlanPostCotent, Void> {

    String mPlanId;
    int mStatus;
    String mRelationId;


    /**
     * The status is stored as given, so any int value reaches the post content.
     */
    public ToggleWarnPlanRequeter(Context context, String relationId, String warnPlanId, int status) {
        super(context);
        this.mPlanId = warnPlanId;
        this.mStatus = status;
        this.mRelationId = relationId;
    }

    @Override
    protected ToggleWarnPlanPostCotent getPostContent() {
        return new ToggleWarnPlanPostCotent(mRelationId, mPlanId, mStatus);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }


    @Override
    protected String getFunction() {
        return "set_warn_switch";
    }
}
