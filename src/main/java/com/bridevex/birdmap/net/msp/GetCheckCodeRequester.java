/*
 * Requests a check-code image for an spid and an optional appid, using the session, and turns the
 * JSON reply into a CheckCode. The reply's imagestream and avaitime fields go to CheckCode.create,
 * so the result is null whenever the image cannot be decoded. A reply that is not JSON raises
 * HmpProtocolException carrying the raw text.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.hmp.HmpProtocolException;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckCodeRequester extends HttpTaskMsp<Void, CheckCode> {
    private static final String KEY_IMAGESTREAM = "imagestream";
    private static final String KEY_AVAITIME = "avaitime";
    private String mAppId;
    private String mSpId;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
    public GetCheckCodeRequester(Context context, String url, UserInfo userInfo, RequestInfo requestInfo, String spId, String appId){
        super(context, url, userInfo, requestInfo, null);

        mSpId = spId;
        mAppId = appId;
    }

	@Override
	protected boolean isNeedCounter() {
		// The counter is used only when an appid is given, which matches the optional appid in the
		// request body.
		return !TextUtils.isEmpty(mAppId);
	}

	@Override
	protected boolean isNeedSession() {
		return true;
	}

	@Override
	protected String getSpId() {
		// A null or empty spid from the constructor falls back to the base class spid.
		if (TextUtils.isEmpty(mSpId)) {
			return super.getSpId();
		} else {
			return mSpId;
		}
	}

	@Override
	protected byte[] serialize(Void data) throws IOException {
		String requestBody = "spid=" + getSpId();
        // For example, spid "a" alone gives spid=a, and adding appid "b" gives spid=a&appid=b.
        if (!TextUtils.isEmpty(mAppId)){
            requestBody += "&appid=" + mAppId;
        }
		return serializeString(requestBody);
	}

	@Override
	protected CheckCode deserialize(InputStream is) throws IOException {
        String str = deserializeString(is);
        String imgBase64Stream = null;
        String avaiTime = null;
        try {
            JSONObject json = new JSONObject(str);
            if (json.has(KEY_IMAGESTREAM)){
                imgBase64Stream = json.getString(KEY_IMAGESTREAM);
            }
            // A missing avaitime stays null; Long.parseLong then throws inside CheckCode.create,
            // the exception is caught there, and the code never expires.
            if (json.has(KEY_AVAITIME)){
                avaiTime = json.getString(KEY_AVAITIME);
            }
        } catch (JSONException e) {
            throw new HmpProtocolException(str);
        }
        return CheckCode.create(imgBase64Stream, avaiTime);
	}

	@Override
	protected boolean isNeedProcessSession() {
		return true;
	}

	public String getServerEncode() {
		// Declares GBK as the server's text encoding.
		return "GBK";
	}
}
