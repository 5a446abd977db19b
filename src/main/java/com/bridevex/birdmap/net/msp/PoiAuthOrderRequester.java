/*
 * Sends a POI authorisation order request through the HttpTaskMsp base, with the request counter
 * and session both switched on. The constructor takes the user and request info from the
 * UserInfoManager and CMLoginManager singletons and keeps the order fields. serialize turns those
 * fields into a query string: spid is always written, while appid, poiid and poiname are added
 * only when non-empty. The reply body is never read into a result, so the task's result is always
 * null.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;

public class PoiAuthOrderRequester extends HttpTaskMsp<Void, Void> {

    private String mSpId;
    private String mSvn;
    private String mAppId;
    private String mPoiId;
    private String mPoiName;

    public PoiAuthOrderRequester(Context context, String url,
                                 String spid,
                                 String appid,
                                 String svn,
                                 String poiid, String poiName) {
        // No request object is passed to the base, because serialize reads every value from the
        // fields set below.
        super(context, url,
                UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo(), null);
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
