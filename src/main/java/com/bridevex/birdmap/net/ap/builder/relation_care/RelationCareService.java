/*
 * Static factory methods that each build one relation-care requester from a context and the given
 * arguments and return it for the caller to run. Only getTrace and queryWarnPlans do anything
 * extra: each records a LogUpdateManager entry before building its requester. The boolean flags in
 * getTrace and toggleTrace become 1 or 0 before they are passed on, while toggleWarnPlan forwards
 * its int isEnabled unchanged.
 */
package com.bridevex.birdmap.net.ap.builder.relation_care;

import android.content.Context;

import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.requester.relation_care.AddChildRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.AddWarnPlanRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.BindPhotoRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.CheckRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.ChildrenListRequeser;
import com.bridevex.birdmap.net.ap.requester.relation_care.ClearMessageNumRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.DelChildRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.DelWarnPlanRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.QueryChildRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.QueryWarnPlansRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.QueryWarnRecordsRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.ReAddChildRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.ToggleTraceRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.ToggleWarnPlanRequeter;
import com.bridevex.birdmap.net.ap.requester.relation_care.TraceRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.UpdateChildRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.UpdateWarnPlanRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.WarnCountByIdRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.WarnCountRequester;
import com.bridevex.birdmap.net.ap.requester.relation_care.WarnRecordDetailRequester;

/**
 * 关爱圈接口服务类
 */

public class RelationCareService {

    public static CheckRequester checkBusiness(Context context) {
        return new CheckRequester(context);
    }

    public static WarnCountRequester getWarnCount(Context context) {
        return new WarnCountRequester(context);
    }

    /**
     * childId is an int here and in most methods, but bindPhoto takes it as a String, so callers
     * may need to convert it.
     */
    public static WarnCountByIdRequester getWarnCountById(Context context, int childId) {
        return new WarnCountByIdRequester(context, childId);
    }

    /**
     * All three identifying values are passed as Strings in the order name, mobile number,
     * relation id.
     */
    public static AddChildRequester addChild(Context context, String childName, String mobileNumber, String relationId) {

        return new AddChildRequester(context, childName, mobileNumber, relationId);
    }

    public static ReAddChildRequester reAddChild(Context context, int childId) {
        return new ReAddChildRequester(context, childId);
    }

    public static DelChildRequester delChild(Context context, int childId) {
        return new DelChildRequester(context, childId);
    }

    public static UpdateChildRequester updateChild(Context context, int childId, String childName) {
        return new UpdateChildRequester(context, childId, childName);
    }

    public static QueryChildRequester queryChild(Context context, int childId) {
        return new QueryChildRequester(context, childId);
    }

    public static ChildrenListRequeser childrenList(Context context) {
        return new ChildrenListRequeser(context);
    }


    /**
     * The log entry is written when the requester is built, even if it is never run. page and
     * pageSize pass through unchanged; for example, isNeedTrace true is sent as 1.
     */
    public static TraceRequester getTrace(Context context, int childId, String startTime, String endTime, int page, int pageSize, boolean isNeedTrace) {
        LogUpdateManager.relationCareRecord(context, 10);
        return new TraceRequester(context, childId, startTime, endTime, page, pageSize, isNeedTrace ? 1 : 0);
    }

    /**
     * isNeed becomes 1 when true and 0 when false.
     */
    public static ToggleTraceRequester toggleTrace(Context context, int childId, boolean isNeed) {
        return new ToggleTraceRequester(context, childId, isNeed ? 1 : 0);
    }


    /**
     * The arguments are positional and several are Strings (beginTime, endTime,
     * semicolorSeparateWeek, childIds, poiLocation), so swapping two of them compiles without
     * error. Coordinates are doubles and radius is an int.
     */
    public static AddWarnPlanRequester addWarnPlan(Context context, String name, String beginTime, String endTime, String semicolorSeparateWeek, String childIds, String poiLocation, double longtitude, double latitude, int radius) {
        return new AddWarnPlanRequester(context, name, beginTime, endTime, semicolorSeparateWeek, childIds, poiLocation, longtitude, latitude, radius);
    }

    /**
     * A plan is addressed by its uuid together with a mobile number, not by childId.
     */
    public static DelWarnPlanRequester delWarnPlan(Context context, String uuid, String mobileNumber) {
        return new DelWarnPlanRequester(context, uuid, mobileNumber);
    }

    /**
     * Takes the same parameter list as addWarnPlan, with the plan uuid added first.
     */
    public static UpdateWarnPlanRequester updateWarnPlan(Context context, String uuid, String name, String beginTime, String endTime, String semicolorSeparateWeek, String childIds, String poiLocation, double longtitude, double latitude, int radius) {
        return new UpdateWarnPlanRequester(context, uuid, name, beginTime, endTime, semicolorSeparateWeek, childIds, poiLocation, longtitude, latitude, radius);
    }

    /**
     * Records a log entry with a different value from getTrace before building the requester.
     */
    public static QueryWarnPlansRequester queryWarnPlans(Context context, int childId) {
        LogUpdateManager.relationCareRecord(context, 11);
        return new QueryWarnPlansRequester(context, childId);
    }

    /**
     * isEnabled is forwarded as given, with no boolean-to-int conversion.
     */
    public static ToggleWarnPlanRequeter toggleWarnPlan(Context context, String uuid, String mobileNumber, int isEnabled) {
        return new ToggleWarnPlanRequeter(context, uuid, mobileNumber, isEnabled);
    }

    /**
     * Every filter is a String, including type and includesNouser.
     */
    public static QueryWarnRecordsRequester queryWarnRecords(Context context, String childIds, String warnPlanIds, String type,String includesNouser) {
        return new QueryWarnRecordsRequester(context, childIds, warnPlanIds, type,includesNouser);
    }

    public static WarnRecordDetailRequester warnDetail(Context context, int childId, String warnRecordId) {
        return new WarnRecordDetailRequester(context, childId, warnRecordId);
    }

    /**
     * Marking this static method final stops subclasses from declaring a static method with the
     * same signature.
     */
    public final static BindPhotoRequester bindPhoto(Context context, String mobileNumber, String childId) {
        return new BindPhotoRequester(context, mobileNumber, childId);
    }

    /**
     * The uuid and mobileNumber pair mirrors delWarnPlan; warnRecordIds is passed as one String.
     */
    public static ClearMessageNumRequester clearMsgNum(Context context, String uuid, String mobileNumber, String warnRecordIds){
        return  new ClearMessageNumRequester(context, uuid, mobileNumber, warnRecordIds);
    }

}
