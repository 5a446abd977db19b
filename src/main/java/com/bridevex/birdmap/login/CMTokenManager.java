/*
 * Turns SSO token requests into CMTokenListener callbacks and tracks progress in TokenDb. The
 * password, SMS-code and auto fetches mark state FETCHTING, call AuthToken, and wrap the listener
 * in SsoSetTokenListener. A response with a "token" field saves it to UserInfoManager tagged with
 * its source, sets COMPLETED and reports success. Otherwise, or if an exception is thrown, the
 * listener gets an error and state returns to NOT_SET. The instance is created lazily through a
 * holder class.
 */
package com.bridevex.birdmap.login;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bridevex.birdmap.login.dataset.TokenDb;
import com.bridevex.birdmap.login.dataset.TokenFrom;
import com.bridevex.birdmap.login.dataset.TokenState;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMTokenManager {
	
	private static final String LOG_TAG = "CMTokenManager";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	private static final ObjectMapper CM_JSON_MAPPER = new ObjectMapper();

	private CMTokenManager() {

	}

	/**
	 * Class loading creates the instance on the first instance() call, with no explicit locking.
	 */
	private static final class CMTokenManagerHolder {
		public static final CMTokenManager _INSTANCE = new CMTokenManager();
	}

	public final static CMTokenManager instance() {
		return CMTokenManagerHolder._INSTANCE;
	}

	public void fetchTokenByUserPassword(String username, String password,
			final CMTokenListener listener) {

		// The state is set before the null check. If AuthToken.init has not run, nothing is
		// requested, the state is reset and the listener gets an error.
		TokenDb.newInstance().setState(TokenState.FETCHTING);
		AuthToken helper = AuthToken.instance();
		if (helper == null) {
			TokenDb.newInstance().setState(TokenState.NOT_SET);
			listener.onError(-1, "AuthToken not initialised");
			return;
		}
		// The TokenFrom tag records which login path produced the token stored in UserInfoManager.
		helper.getAccessTokenByCondition(0, username, password, new SsoSetTokenListener(listener, TokenFrom.USRPSD));
	}
	
	public void fetchTokenBySmsCode(String phone, String smsCode,
			final CMTokenListener listener) {

		TokenDb.newInstance().setState(TokenState.FETCHTING);
		// Unlike the other fetches, this one does not check for a null AuthToken, so
		// AuthToken.init must have run.
		AuthToken helper = AuthToken.instance();
		helper.getAccessTokenByCondition(0, phone, smsCode, new SsoSetTokenListener(listener, TokenFrom.SMSCODE));
	}

	public void fetchTokenBySimId(int simid, final CMTokenListener listener) {
	}

	public void autoFetch(final CMTokenListener listener) {
		TokenDb.newInstance().setState(TokenState.FETCHTING);
		
		if(AuthToken.instance() != null) {
			// A null phone number asks the helper for the implicit token.
			AuthToken.instance().getAccessToken(null, null, new SsoSetTokenListener(listener, TokenFrom.AUTO));
		} else {
			TokenDb.newInstance().setState(TokenState.NOT_SET);
			// Only this branch tolerates a null listener.
			if (listener != null) {
				listener.onError(-1, "AuthToken not initialised");
			}
		}
	}

	public void autoFetch(String phoneNum, final CMTokenListener listener) {
		TokenDb.newInstance().setState(TokenState.FETCHTING);
		
		if(AuthToken.instance() != null) {
			AuthToken.instance().getAccessToken(phoneNum, null, new SsoSetTokenListener(listener, TokenFrom.AUTO));
		} else {
			TokenDb.newInstance().setState(TokenState.NOT_SET);
			listener.onError(-1, "AuthToken not initialised");
		}
	}

	/**
	 * Does nothing before AuthToken.init.
	 */
	public void clearChache() {
		if(AuthToken.instance() != null) {
			AuthToken.instance().clearChache();
		}
	}

	public interface CMTokenListener {
		void onSuccess(String token);

		void onError(int resultCode, String resultDesc);
	}

	/**
	 * Saves the token and sets COMPLETED before calling onSuccess, so the listener (for example
	 * bindKeyAsync) reads user info that already holds the new token. On error the listener is
	 * called while state is still FETCHTING.
	 */
	static final class SsoSetTokenListener extends UITokenListener {

		CMTokenListener mTokenListener = null;
		private TokenFrom mTokenFrom = TokenFrom.NOTSET;

		public SsoSetTokenListener(CMTokenListener listener, TokenFrom from) {
			this.mTokenListener = listener;
			this.mTokenFrom = from;
		}

		@Override
		public void onComplete(JSONObject jsonobj) {
			try {
				if (jsonobj.has("token")) {
					UserInfoManager.instance().setToken(
							jsonobj.optString("token"), mTokenFrom);
					TokenDb.newInstance().setState(TokenState.COMPLETED);
					mTokenListener.onSuccess(jsonobj.optString("token"));
				} else {
					// A missing or non-numeric resultCode is reported as -1, keeping the
					// resultDesc from the response.
					mTokenListener
							.onError(
									jsonobj.optInt("resultCode", -1), jsonobj
											.optString("resultDesc"));
					TokenDb.newInstance().setState(TokenState.NOT_SET);

				}

			} catch (Exception e) {
				e.printStackTrace();
				mTokenListener.onError(-1, "IOException");
				logger.error("IOException:" + e.toString());
				TokenDb.newInstance().setState(TokenState.NOT_SET);
			}
		}
	}

}
