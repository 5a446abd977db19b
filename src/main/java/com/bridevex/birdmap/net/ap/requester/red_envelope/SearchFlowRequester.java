/*
 * Posts a search_flow_poi request: the activity id, position, count and range go into a
 * SearchFlowPostContent, and the reply is mapped to SearchFlowBean.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.SearchFlowBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.SearchFlowPostContent;

public class SearchFlowRequester extends RedEnvelopePostRequester<SearchFlowPostContent,SearchFlowBean> {
    int mActId;
    int mCount;
    int mRange;
    LatLng mLatLng;
    /**
     * Count and range are stored and sent unchanged, with no bounds check here.
     */
    public SearchFlowRequester(Context context, int actId,LatLng latLng,int count,int range) {
        super(context);
        mActId = actId;
        mLatLng = latLng;
        mCount = count;
        mRange = range;

    }

    @Override
    protected SearchFlowPostContent getPostContent() {
        // Without a position, both coordinates stay empty strings rather than null, so the body is
        // still built. Otherwise, each coordinate is passed through the base class's
        // getGeoSecretParam before sending.
        String lng = "";
        String lat = "";
        if(mLatLng != null){
            lng = getGeoSecretParam(mLatLng.longitude);
            lat = getGeoSecretParam(mLatLng.latitude);
        }
        return new SearchFlowPostContent(mActId,lng,lat,mCount,mRange);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return SearchFlowBean.class;
    }

    @Override
    protected String getFunction() {
        return "search_flow_poi";
    }
}
