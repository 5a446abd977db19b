/*
 * Asks the touristnumber function of the scenic_area type about one POI, with two switches for
 * showing the scenic area and its points. The reply is parsed as a HotScenicBean.
 */
package com.bridevex.birdmap.net.ap.requester.scenic_area;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.ui.bean.HotScenicBean;

import java.util.HashMap;
import java.util.Map;

public class GetHotScenicInfoRequester extends BaseHotScenicRequester<HotScenicBean> {

    Map<String, String> mUrlParams = null;

    public GetHotScenicInfoRequester(Context context, String poiId, boolean isshowscenicarea, boolean isshowhotpoint) {
        super(context);
        // The parameters are built once, at construction. The two booleans are sent as the strings
        // true or false, and poiId goes in exactly as given.
        mUrlParams = new HashMap<>();
        mUrlParams.put("poiid", poiId);
        mUrlParams.put("isscenicareashow", isshowscenicarea ? "true" : "false");
        mUrlParams.put("isscenicpointshow", isshowhotpoint ? "true" : "false");
    }

    @Override
    @NonNull
    public Class<HotScenicBean> getResultType() {
        return HotScenicBean.class;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        return mUrlParams;
    }

    @Override
    protected String getFunction() {
        return "touristnumber";
    }
}
