/*
 * Builds the body of an order request for HttpTaskMsp: a spid form field plus optional appid and
 * code fields, with the response body discarded. An empty spId or svn falls back to the superclass
 * value, and the counter step is requested only when an appId is present and needtck was true.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;

public class OrderRequester extends HttpTaskMsp<Void, Void> {

	private String mSpId;
	private String mSvn;
	private String mAppId;
	private boolean mNeedTck;
	private String mCheckCode;

	public OrderRequester(Context ctx, String url, UserInfo uinfo,
			RequestInfo rinfo, String spid, String appid, String svn,boolean needtck,String checkCode) {
		super(ctx, url, uinfo, rinfo, null);
		mSpId = spid;
		mAppId = appid;
		mSvn = svn;
		mNeedTck = needtck;
		mCheckCode = checkCode;
	}

	@Override
	protected boolean isNeedProcessSession() {
		return true;
	}

	@Override
	protected boolean isNeedSession() {
		return true;
	}

	@Override
	protected byte[] serialize(Void input) throws IOException {
		// Values are joined without encoding. For example, spid "A", appid "B" and an empty code
		// give "spid=A&appid=B".
		String str = "spid=" + getSpId();
		if (!TextUtils.isEmpty(mAppId))
			str += ("&appid=" + mAppId);
		if(!TextUtils.isEmpty(mCheckCode)){
			str += ("&code=" + mCheckCode);
		}
		return serializeString(str);
	}

	@Override
	protected String getSpId() {
		// Both an empty and a null mSpId fall back to the superclass value; getSvn follows the
		// same rule.
		return TextUtils.isEmpty(mSpId) ? super.getSpId() : mSpId;
	}

	@Override
	protected String getSvn() {
		return TextUtils.isEmpty(mSvn) ? super.getSvn() : mSvn;
	}

	@Override
	protected Void deserialize(InputStream input) throws IOException {
		// The response body is not parsed, so callers get no payload from this request.
		return null;
	}

	public String getServerEncode() {
		return "GBK";
	}

	@Override
	protected boolean isNeedCounter() {
		// Example: appId "B" with needtck false gives false; the counter is used only when both
		// conditions hold.
		if (TextUtils.isEmpty(mAppId))
			return false;
		if (!mNeedTck) {
			return false;
		}
		return true;
	}

}
