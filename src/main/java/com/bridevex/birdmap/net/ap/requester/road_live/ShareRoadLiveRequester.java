/*
 * Builds a road-live share request. The constructor stores seven strings, and getPostContent packs
 * them into one new ShareRoadLivePostContent under function share_road_image. The reply is typed
 * as ShareRoadLiveResultBean through getResultType.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.ShareRoadLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.road_live.ShareRoadLiveResultBean;

/**
 * 分享路况post
 */
public class ShareRoadLiveRequester extends BaseRoadLiveRequester<ShareRoadLivePostContent,ShareRoadLiveResultBean>
{
    /***
     * 路线id
     */
    private String mRoadId;
    /**
     * 图文信息
     */
    private String mDesc;
    /**
     *
     * 图片id使用逗号拼接
     */
    private String mPicStrs;
    /**
     * 图片对应 json_array 即存入多张图片时，用','切割adcode_linestring
     */
    private String mAdCode;
    /**
     * 线段json_array 即存入多张图片时，用','切割adcode_linestring
     */
    private String mLineString;
    /**
     * 道路名称json_array 即存入多张图片时，用','切割adcode_linestring
     */
    private String mRoadName;
    /**
     * 道路段json_array 即存入多张图片时，用','切割adcode_linestring
     */
    private String mSectionName;

    /**
     * Values are stored exactly as given, with no null or format checks. The last four are the
     * comma-joined forms described on their fields.
     */
    public ShareRoadLiveRequester(Context context, String routeID, String desc ,String picIDStrs,
                                  String adcode_linestrings, String linestrings, String roadNames,
                                  String sectionNames)
    {
        super(context);
        this.mRoadId = routeID;
        this.mDesc = desc;
        this.mPicStrs = picIDStrs;
        mAdCode = adcode_linestrings;
        mLineString = linestrings;
        mRoadName = roadNames;
        mSectionName = sectionNames;
    }

    @NonNull
    @Override
    public Class<ShareRoadLiveResultBean> getResultType()
    {
        return ShareRoadLiveResultBean.class;
    }



    @Override
    protected String getFunction() {
        // This fixed function name is the one handed to the base requester for this request.
        return "share_road_image";
    }

    @Override
    protected ShareRoadLivePostContent getPostContent()
    {
        // A new body object is built on each call. Arguments are positional and follow the
        // constructor's order, so reordering either list would put values in the wrong slots.
        return new ShareRoadLivePostContent(mRoadId, mDesc, mPicStrs, mAdCode, mLineString,
                mRoadName, mSectionName);
    }


}
