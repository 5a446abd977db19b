/*
 * Queries the order information for one POI through the HttpTaskMsp base, with counter and session
 * enabled. The constructor stores spid, appid, svn, poiid and name, and svn is returned by getSvn
 * in place of the base value. serialize sends spid plus each non-empty optional field, and
 * deserialize produces no result.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;

public class PoiQueryOrderRequester extends HttpTaskMsp<Void, Void> {
    private String mSpId;
    private String mSvn;
    private String mAppId;
    private String mPoiId;
    private String mPoiName;

    /**
     * 查询该POI预定信息
     */
    public PoiQueryOrderRequester(Context context, String url, String spid, String appid, String svn, String poiid, String poiName) {
        super(context, url, UserInfoManager.instance().getUserInfo(), CMLoginManager.instance().getRequestInfo(), null);
        mSpId = spid;
        mAppId = appid;
        mSvn = svn;
        mPoiId = poiid;
        mPoiName = poiName;
    }

    @Override
    protected boolean isNeedCounter() {
        return true;
    }

    @Override
    protected boolean isNeedSession() {
        return true;
    }


    /**
     * The appid, poiid and poiname parameters are left out entirely when their value is null or
     * empty, and only spid is always present.
     */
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
