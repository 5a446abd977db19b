/*
 * Sends one profile update for the current user to the server and reports the outcome through a
 * four-callback listener. Each public method calls getUpdateUserRequester with only its own field
 * filled in, leaving the string fields null and sex 0. It then issues the request with an
 * UpdateUserInfoApListenner that wraps the caller's listener. That wrapper turns the HTTP
 * callbacks into start, end, success or error. A finished response counts as success only when its
 * status string equals "success". The helper holds nothing but the Context it hands to the
 * builder.
 */
package com.bridevex.birdmap.net.ap.utils.commen;

import android.content.Context;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.user_auth.UpdateUserRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.user_auth.UpdateUserRequester;

/**
 * 注册用户,更新用户名，性别，微信，微博，QQ
 */
public class UpdateUserInfoHelper {

	/**
	 * 成功，失败，开始，结束，同http的监听者
	 */
	public static interface OnUpdateUserInfoListenner {
		
		public void onUpdateSuccess();

		public void onUpdateError();

		public void onUpdateStart();

		public void onUpdateEnd();
	}

	/**
	 * 将http的回调封装起来，向上仅提供OnUpdateUserInfoListenner 回调接口
	 */
	static class UpdateUserInfoApListenner implements HttpTaskAp.ApListener<Void> {

		/**
		 * May be null; every forwarding method checks it first, so an update can be sent with no
		 * listener at all.
		 */
		OnUpdateUserInfoListenner mOnUpdateUserInfoListenner = null;

		public UpdateUserInfoApListenner(OnUpdateUserInfoListenner l) {
			this.mOnUpdateUserInfoListenner = l;
		}

		/**
		 * The exception and error code are dropped; the caller only learns that the update failed.
		 */
		@Override
		public void onError(Exception e, int errorCode) {

			if (null != mOnUpdateUserInfoListenner) {
				mOnUpdateUserInfoListenner.onUpdateError();
			}

		}

		@Override
		public void onStart() {
			if (null != mOnUpdateUserInfoListenner) {
				mOnUpdateUserInfoListenner.onUpdateStart();
			}

		}

		/**
		 * A finished call can still report an error: a null response, or any status other than
		 * "success" such as "fail", goes to onUpdateError. So onUpdateError can come from here as
		 * well as from onError.
		 */
		@Override
		public void onFinished(HttpResponseAp<Void> result) {
			if (null != result
					&& "success".equals(result.getStatus())) {
				if (null != mOnUpdateUserInfoListenner) {
					mOnUpdateUserInfoListenner.onUpdateSuccess();
				}
			} else {
				if (null != mOnUpdateUserInfoListenner) {
					mOnUpdateUserInfoListenner.onUpdateError();
				}
			}

		}

		@Override
		public void onEnd() {
			if (null != mOnUpdateUserInfoListenner) {
				mOnUpdateUserInfoListenner.onUpdateEnd();
			}
		}

	}

	Context mContext;

	private UpdateUserInfoHelper(Context context) {
		mContext = context;
	}

	/**
	 * Despite the name, each call builds a new helper bound to the given context; no instance is
	 * shared.
	 */
	public static UpdateUserInfoHelper getInstance(Context context) {
		return new UpdateUserInfoHelper(context);
	}

	/**
	 * 没有设置性别，默认性别为0
	 */
	public void updateUserName(String name, OnUpdateUserInfoListenner l) {

		// Only the name is non-null here; the other strings go to the builder as null, alongside
		// sex 0.
		UpdateUserRequester r = getUpdateUserRequester(name, null, null, null,
				0);
		r.request(new UpdateUserInfoApListenner(l));

	}

	/**
	 * Only sex is set; name and the three account strings are passed as null.
	 */
	public void updateUserSex(int sex, OnUpdateUserInfoListenner l) {
		UpdateUserRequester r = getUpdateUserRequester(null, null, null, null,
				sex);
		r.request(new UpdateUserInfoApListenner(l));

	}
	public void updateUserWeixin(String weixin, OnUpdateUserInfoListenner l) {
		UpdateUserRequester r = getUpdateUserRequester(null, weixin, null, null,
				0);
		r.request(new UpdateUserInfoApListenner(l));
		
	}
	public void updateUserWeibo(String weibo, OnUpdateUserInfoListenner l) {
		UpdateUserRequester r = getUpdateUserRequester(null, null, weibo, null,
				0);
		r.request(new UpdateUserInfoApListenner(l));
		
	}
	public void updateUserQQ(String qq, OnUpdateUserInfoListenner l) {
		UpdateUserRequester r = getUpdateUserRequester(null, null, null, qq,
				0);
		r.request(new UpdateUserInfoApListenner(l));
		
	}

	/**
	 * Sends a request with every string null and sex 0. These are the same values the other
	 * methods pass for fields they leave unset.
	 */
	public void initUser(OnUpdateUserInfoListenner l) {

		UpdateUserRequester r = getUpdateUserRequester(null, null, null, null,
				0);
		r.request(new UpdateUserInfoApListenner(l));
	}

	public void updateUser(String name, String weixin, String weibo, String qq,
			int sex, OnUpdateUserInfoListenner l) {

		UpdateUserRequester r = getUpdateUserRequester(name, weixin, weibo, qq,
				sex);
		r.request(new UpdateUserInfoApListenner(l));
	}

	/**
	 * Public, so a caller can take the built requester and issue it with its own listener. Each
	 * setter returns the builder so the chain ends in build().
	 */
	public UpdateUserRequester getUpdateUserRequester(String name, String weixin, String weibo,
			String qq, int sex) {
		UpdateUserRequesterBuilder builder = new UpdateUserRequesterBuilder(
				mContext);
		return builder.setName(name).setSex(sex).setWeibo(weibo).setWeixin(weixin).setQQ(qq).build();
	}
}
