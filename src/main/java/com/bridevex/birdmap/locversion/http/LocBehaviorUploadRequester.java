/*
 * Uploads a raw byte array as the request payload to the address from UpLoadBehaviorUrlConfig and
 * returns the whole response body decoded as UTF-8 text. Serialization passes the bytes through
 * unchanged.
 */
package com.bridevex.birdmap.locversion.http;

import android.content.Context;

import com.bridevex.baselib.util.InputStreamHelper;
import com.bridevex.birdmap.locversion.config.UpLoadBehaviorUrlConfig;

import java.io.IOException;
import java.io.InputStream;

public class LocBehaviorUploadRequester extends HttpTaskApLocVersion<byte[], String>{
	public LocBehaviorUploadRequester(Context c, byte[] input) {
		super(c, UpLoadBehaviorUrlConfig.instance().getConfig(), input);
	}

	@Override
	protected byte[] serialize(byte[] input) throws IOException {
		return input;
	}

	@Override
	protected String deserialize(InputStream is) throws IOException {
		byte[] bytes =  InputStreamHelper.readToEnd(is);
		return new String(bytes,"UTF-8");
	}
}
