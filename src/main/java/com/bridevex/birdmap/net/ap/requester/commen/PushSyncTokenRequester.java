/*
 * Posts a token as a one-field JSON body and expects no result, declaring Void as its type.
 */
package com.bridevex.birdmap.net.ap.requester.commen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

import java.io.IOException;

/**
 * 同步数据下发
 */
public class PushSyncTokenRequester extends BasePostJsonResultJsonApRequester<String,Void> {

	String mToken = null;

	@NonNull
	@Override
	public Class getResultType() {
		return Void.class;
	}

	public PushSyncTokenRequester(Context ctx, String token) {
		super(ctx);
		mToken = token;
	}

	@Override
	protected String serialize(String content) throws IOException {
		// The token is inserted without escaping, so it must hold no double quote or backslash for
		// the body to stay valid JSON.
		return "{\"token\":\"" + content + "\"}";
	}

	@Override
	protected String getFunction() {
		return null;
	}

	@Override
	protected String getType() {
		return null;
	}
}
