/*
 * Posts bind_photo_planid to link a picture id to a plan id under relation_care, expecting no
 * result payload.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.BindPhotoPostContent;

public class BindPhotoRequester extends BaseRelationCareJsonRequester<BindPhotoPostContent,Void> {
    private String mPlanId;
    private String mPicId;
    public BindPhotoRequester(Context context,String planId,String picId) {
        super(context);
        mPlanId = planId;
        mPicId = picId;
    }

    @Override
    protected BindPhotoPostContent getPostContent() {
        // The picture id goes first and the plan id second, which is the reverse of the
        // constructor's order; keep this in mind when changing either signature.
        return new BindPhotoPostContent(mPicId,mPlanId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "bind_photo_planid";
    }
}
