/*
 * Posts add_warn_plan under relation_care. The relation, time window, weekday string, plan and
 * place names, coordinates and distance become an AddWarnPlanPostContent, and the reply is mapped
 * to WarnPlanBean.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.relation_care.AddWarnPlanPostContent;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanBean;

public class AddWarnPlanRequester extends BaseRelationCareJsonRequester<AddWarnPlanPostContent, WarnPlanBean> {

    String mRelation;
    String mStartTime;
    String mEndTime;
    String mWeek;
    String mPlanName;
    String mPlaceName;
    /**
     * The coordinates are kept as doubles and are only turned into strings when the body is built.
     */
    double mLng;
    double mLat;
    int mDistance;

    public AddWarnPlanRequester(Context context, String relation, String startTime, String endTime, String week, String planName, String placeName, double lng, double lat, int distance) {
        super(context);
        mRelation = relation;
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
    protected AddWarnPlanPostContent getPostContent() {
        // The coordinates are converted by string concatenation, which uses Double.toString: 116.4
        // becomes "116.4", but 0.0001 becomes "1.0E-4". The distance stays an int.
        return new AddWarnPlanPostContent(mRelation,
                mStartTime,
                mEndTime,
                mWeek,
                mPlanName,
                mPlaceName,
                mLng + "",
                mLat + "",
                mDistance);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return WarnPlanBean.class;
    }

    @Override
    protected String getFunction() {
        return "add_warn_plan";
    }
}
