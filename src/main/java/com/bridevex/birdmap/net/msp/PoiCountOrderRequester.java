/*
 * Sends a POI order request that carries a check code, through the HttpTaskMsp base with counter
 * and session enabled. It works like the other POI order requesters, with one extra optional code
 * parameter appended last. The constructor stores the fields, and serialize writes spid and then
 * each non-empty optional value. The task returns no result from the reply.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;

public class PoiCountOrderRequester extends HttpTaskMsp<Void, Void> {
    private String mSpId;
    private String mSvn;
    private String mAppId;
    private String mPoiId;
    private String mPoiName;
    /**
     * Filled from the constructor's mCode argument and sent as the code parameter only when it is
     * non-empty.
     */
    private String mCheckCode;

    public PoiCountOrderRequester(Context context, String url,
                                  String spid,
                                  String appid,
                                  String svn,
                                  String poiid,
                                  String poiName, String mCode) {
        super(context, url,
                UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo(), null);
        mSpId = spid;
        mAppId = appid;
        mSvn = svn;
        mPoiId = poiid;
        mPoiName = poiName;
        mCheckCode = mCode;
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }

    @Override
    protected boolean isNeedSession() {
        return true;
    }


    @Override
    protected byte[] serialize(Void t) throws IOException {
        StringBuilder sb = new StringBuilder();

        sb.append("spid=");
        sb.append(getSpId());

        if (!TextUtils.isEmpty(mAppId)) {
            sb.append("&appid=");
            sb.append(mAppId);
        }

        if (!TextUtils.isEmpty(mPoiId)) {
            sb.append("&poiid=");
            sb.append(mPoiId);
        }

        if (!TextUtils.isEmpty(mPoiName)) {
            sb.append("&poiname=");
            sb.append(mPoiName);
        }

        // Because code is appended last, a full body reads
        // spid=…&appid=…&poiid=…&poiname=…&code=…, with any empty optional pair left out.
        if (!TextUtils.isEmpty(mCheckCode)) {
            sb.append("&code=");
            sb.append(mCheckCode);
        }

        return serializeString(sb.toString());
    }

    @Override
    protected Void deserialize(InputStream response) throws IOException {
        return null;
    }


    @Override
    protected String getSpId() {
        return mSpId;
    }

    @Override
    protected String getSvn() {
        return mSvn;
    }

    public String getServerEncode() {
        return "GBK";
    }

}
