/*
 * Holds one shared AuthnHelper from the SSO library. init(Context) builds it once with debug
 * logging off, the app id and key, and a 12 * 1000 timeout. The token, SMS-code, SIM-info,
 * pre-login and cache methods pass their phone and listener straight to that helper, and results
 * come back through the given TokenListener.
 */
package com.bridevex.birdmap.login;

import android.content.Context;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.cmccssolibrary.auth.TokenListener;

public class AuthToken {
	private static final boolean LOG_ENABLE = false;
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private Context mContext = null;

	private AuthnHelper mAuthnHelper = null;
	private static AuthToken _INSTANCE;

	private AuthToken(Context ctx) {
		mContext = ctx;
		mAuthnHelper = AuthnHelper.getInstance(mContext);
		mAuthnHelper.setDebugMode(LOG_ENABLE);
		mAuthnHelper.init(APP_ID, APP_KEY);
		mAuthnHelper.setTimeOut(12 * 1000);
	}

	/**
	 * Not synchronized. Only the first call builds the helper, so a later call with another
	 * Context is ignored.
	 */
	public static final void init(Context ctx) {
		if (_INSTANCE == null) {
			_INSTANCE = new AuthToken(ctx);
		}
	}

	/**
	 * Returns null until init has run, which is why CMTokenManager checks it before most fetches.
	 */
	public static final AuthToken instance() {
		return _INSTANCE;
	}

	public void getAccessToken(String phone, String extend, TokenListener listener) {
		mAuthnHelper.getTokenImp(phone, listener);
	}

	public void getAccessTokenByCondition(int mode, String phone, String smsCode, TokenListener listener) {
		mAuthnHelper.getTokenSms(phone, smsCode, listener);
	}

	public void getSmsCode(String phone, String extend, TokenListener listener) {
		mAuthnHelper.sendSMS(phone, listener);
	}

	public void getSimInfo(TokenListener listener) {
		mAuthnHelper.getSimInfo(listener);
	}

	public void umcLoginPre(int version, TokenListener listener) {
		mAuthnHelper.umcLoginPre(version, listener);
	}

	public void clearChache() {
		mAuthnHelper.clearChache();
	}

}
