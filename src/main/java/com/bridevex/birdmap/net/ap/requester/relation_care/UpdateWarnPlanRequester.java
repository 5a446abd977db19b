/*
 * Sends update_warn_plan to change an existing warn plan of a relation: its time window, weekdays,
 * plan and place names, point and distance. The constructor stores each value as a field, and the
 * values are combined into an UpdateWarnPlanPostContent only when getPostContent is called. The
 * reply is ignored, since the result type is Void.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.UpdateWarnPlanPostContent;

public class UpdateWarnPlanRequester extends BaseRelationCareJsonRequester<UpdateWarnPlanPostContent, Void> {


    String mRelation;
    String mPlanId;
    String mStartTime;
    String mEndTime;
    String mWeek;
    String mPlanName;
    String mPlaceName;
    double mLng;
    double mLat;
    int mDistance;

    public UpdateWarnPlanRequester(Context context, String relation, String planId,
                                   String startTime, String endTime, String week,
                                   String planName, String placeName, double lng, double lat,
                                   int distance) {

        super(context);

        this.mRelation = relation;
        this.mPlanId = planId;

        mStartTime = startTime;
        mEndTime = endTime;
        mWeek = week;
        mPlanName = planName;
        mPlaceName = placeName;
        mLng = lng;
        mLat = lat;
        mDistance = distance;
    }

    @Override
    protected UpdateWarnPlanPostContent getPostContent() {

        // Longitude and latitude become strings through concatenation, so 116.4 gives "116.4". The
        // plan id moves to the last argument here, although the constructor takes it second.
        return new UpdateWarnPlanPostContent(mRelation, mStartTime, mEndTime, mWeek,
                mPlanName, mPlaceName, mLng + "", mLat + "",
                mDistance,mPlanId);

    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "update_warn_plan";
    }
}
