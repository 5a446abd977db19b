/*
 * Searches for roads near a position through search_around_road. The location string from the
 * constructor becomes an AroundRoadLivePostContent, and the reply is mapped to
 * AroundRoadLiveResultBean, the class that getResultType reports.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.AroundRoadLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.road_live.AroundRoadLiveResultBean;

public class GetAroundRoadLiveInfoRequester extends BaseRoadLiveRequester<AroundRoadLivePostContent, AroundRoadLiveResultBean> {

    /**
     * Kept as the caller's preformatted text; it is not parsed or validated here.
     */
    private String mLoclnglat;

    public GetAroundRoadLiveInfoRequester(Context aContext, String aLoclnglat) {
        super(aContext);
        mLoclnglat = aLoclnglat;
    }

    @NonNull
    @Override
    public Class<AroundRoadLiveResultBean> getResultType() {
        return AroundRoadLiveResultBean.class;
    }

    @Override
    protected AroundRoadLivePostContent getPostContent() {
        return new AroundRoadLivePostContent(mLoclnglat);
    }

    @Override
    protected String getFunction() {
        return "search_around_road";
    }



}
