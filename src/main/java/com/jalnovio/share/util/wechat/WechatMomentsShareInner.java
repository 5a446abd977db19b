/*
 * Overrides only sendRequest, reusing the transaction and message held by WechatShareInner and
 * aiming the request at the timeline scene.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Sends the message built by WechatShareInner to the moments (timeline) scene.
 */
class WechatMomentsShareInner extends WechatShareInner {

	protected WechatMomentsShareInner(Context context) {
		super(context);
	}

	public static WechatMomentsShareInner create(Context context) {
		return new WechatMomentsShareInner(context);
	}

	@Override
	public WechatShareInner sendRequest() {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Copies the inherited transaction and message as they stand, so both need preparing
		// before sendRequest is called.
		req.transaction = transaction;
		req.message = message;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		return this;
	}
}
