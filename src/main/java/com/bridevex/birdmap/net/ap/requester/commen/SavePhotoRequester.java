/*
 * Sends picture data as a one-field JSON body through the relation-care base requester and
 * declares a String result.
 */
package com.bridevex.birdmap.net.ap.requester.commen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.requester.relation_care.BaseRelationCareJsonRequester;

import java.io.IOException;

public class SavePhotoRequester extends BaseRelationCareJsonRequester<String,String>{

	String mPicData;

	@NonNull
	@Override
	public Class getResultType() {
		return String.class;
	}

	public SavePhotoRequester(Context ctx, String picData) {
		super(ctx);
		mPicData = picData;
	}

	@Override
	protected String serialize(String content) throws IOException {
		// Builds the body from mPicData, not the content argument; the data must hold no double
		// quote or backslash to keep the JSON valid.
		return "{\"picstr\":\"" + mPicData + "\"}";
	}

	@Override
	protected String getFunction() {
		return "save_photo";
	}
}
