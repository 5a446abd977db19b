/*
 * Fetches the events of one road through get_road_event and maps the reply to EventByRoadIdBean.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.EventByRoadIdBean;

import java.io.IOException;

public class GetEventByRoadIdRequester extends BaseRoadLiveRequester<String, EventByRoadIdBean> {

    String mRoadId = "";

    public GetEventByRoadIdRequester(Context aContext, String roadId) {
        super(aContext);
        mRoadId = roadId;
    }

    @Override
    protected String serialize(String content) throws IOException {
        // Builds the body by hand and ignores content: roadId r1 gives {"roadid":"r1"}, and a null
        // roadId gives {"roadid":"null"}. The ID is inserted without escaping, so it must not
        // contain quotes.
        return "{\"roadid\":\""+ mRoadId +"\"}";
    }

    @Override
    @NonNull
    public Class getResultType(){
        return EventByRoadIdBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_road_event";
    }

}
