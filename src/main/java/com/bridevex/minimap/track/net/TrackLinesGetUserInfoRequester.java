/*
 * Posts an ApTrackUser to the get_data_for_msisdn function of the andmap_my_data service and
 * returns the reply as a string after logging it. The user object is converted to JSON with Gson,
 * and getPostBuffer gzips and AES-encrypts the body in the same way TrackLinesAddOneRequester
 * does.
 */
package com.bridevex.minimap.track.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;

public class TrackLinesGetUserInfoRequester extends BaseJsonResultApRequester<ApTrackUser, String> {
    ApTrackUser mApTrackLinesEntry = null;

    public TrackLinesGetUserInfoRequester(Context context, ApTrackUser apTrackLinesEntry) {
        super(context);
        mApTrackLinesEntry = apTrackLinesEntry;
    }

    @Override
    @NonNull
    public Class getResultType() {
        return String.class;
    }

    /**
     * The result type is String, so the reply text passes through unchanged after being written to
     * the log.
     */
    @Override
    protected String deserializeResult(String string) throws IOException, JSONException {
        Log.i("fzm", "TrackLinesGetUserInfoRequester:" + string);
       return string;
    }

    @Override
    protected ApTrackUser getPostContent() {
        return mApTrackLinesEntry;
    }

    @Override
    protected String serialize(ApTrackUser apTrackUser) throws IOException {
        Gson gson = new Gson();
        return gson.toJson(apTrackUser);
    }



    @Override
    protected byte[] getPostBuffer(String postBody) {
        // Remains null for a blank body or when the GZIPOutputStream could not be created;
        // IOExceptions are printed here, not thrown to the caller.
        byte[] zipText = null;
        if (!StringUtils.isEmptyOrSpaces(postBody, false)) {
            try {
                byte[] srcData = postBody.getBytes("UTF-8");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzipOut = null;
                try {
                    gzipOut = new GZIPOutputStream(baos);
                    gzipOut.write(srcData);
                    gzipOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // close writes the gzip trailer, so the bytes read from baos below only form a
                    // complete gzip stream once this finally block has run.
                    if (gzipOut != null) {
                        gzipOut.close();
                    }
                }

                if (gzipOut != null) {
                    byte[] gzipData = baos.toByteArray();
                    // the compressed body is only returned when it gets encrypted
                    if (gzipData != null && needPostEncryption()) {
                        zipText = AESUtil.encrypt(gzipData,"POST_DATA_KEY_PLACEHOLDER");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return zipText;
    }



    @Override
    protected String getFunction() {
        return TrackLinesDataEntry.AP_DATA_FOR_MSUSDN;
    }

    @Override
    protected String getType() {
        // Unlike the track requesters in this package, this one targets the andmap_my_data service
        // type.
        return "andmap_my_data";
    }

}
