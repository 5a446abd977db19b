/*
 * Static factory that creates a SavePhotoRequester straight from a context and a data string, with
 * no builder.
 */
package com.bridevex.birdmap.net.ap.builder.commen;

import android.content.Context;

import com.bridevex.birdmap.net.ap.requester.commen.SavePhotoRequester;

public class CommonService {
    public static final SavePhotoRequester savePhoto(Context context, String data) {
        return new SavePhotoRequester(context, data);
    }
}
