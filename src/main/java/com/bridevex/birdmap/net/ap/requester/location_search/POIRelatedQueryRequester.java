/*
 * Requests POI autocomplete suggestions for a typed word from the get_bird_related function of
 * andmap_bird_search. It adds two encrypted URL parameters to the parent's: the input word,
 * URL-encoded as UTF-8 and then AES-encrypted, and the location as an encrypted x,y string. No
 * body is sent. The reply's hotPoiWords array is read as PoiQueryBean entries.
 */
package com.bridevex.birdmap.net.ap.requester.location_search;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.baselib.net.http.autonavi.URLEncodedUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonArrayResultAprequester;
import com.bridevex.birdmap.net.ap.dataentry.location_search.PoiQueryBean;

import java.io.IOException;
import java.util.Map;

/**
 * POI自动补全Requester.<br/>
 */
public class POIRelatedQueryRequester extends BaseJsonArrayResultAprequester<Void, PoiQueryBean> {
    private String mCityCode;
    private CDPoint mLocPt;
    private String mInputWord;


    public POIRelatedQueryRequester(Context context, CDPoint locPt, String inputWord, String cityCode) {
        super(context);
        mLocPt = locPt;
        mInputWord = inputWord;
        mCityCode = cityCode;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Starts from the parent's parameter map and adds to it, so the parent's keys stay in
        // place.
        Map<String, String> param = super.getUrlParam();
        // If encoding or encryption throws, the exception is only logged, and inputWord is left
        // out while the request keeps its other parameters.
        try {
            String inputWord = AESUtil.encrypt(URLEncodedUtils.encode(mInputWord, "UTF-8"), "AES_KEY_PLACEHOLDER");
            param.put("inputWord", inputWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Coordinates are joined as x then y with a comma, so x=10 and y=20 give 10,20 before
        // encryption. A null point leaves out xys.
        if (mLocPt != null) {
            param.put("xys", AESUtil.encrypt(mLocPt.x + "," + mLocPt.y, "AES_KEY_PLACEHOLDER"));
        }
        return param;
    }

    @Override
    protected String getType() {
        return "andmap_bird_search";
    }

    @Override
    protected String getFunction() {
        return "get_bird_related";
    }

    @Override
    public String getResultKey() {
        return "hotPoiWords";
    }

    @NonNull
    @Override
    public Class<PoiQueryBean> getResultType() {
        return PoiQueryBean.class;
    }

    @Override
    protected String serialize(Void content) throws IOException {
        return null;
    }

}
