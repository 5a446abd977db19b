/*
 * Uploads one recorded track to the insertOneXj function of the andmap_track service and returns
 * the reply as a plain string. serialize rewrites the entry's created, started and ended fields
 * from epoch milliseconds to yyyyMMddHHmmss text and then converts the entry to JSON with Gson.
 * getPostBuffer turns a post body string into gzipped, AES-encrypted bytes for the request.
 * getPostContent returns the entry passed to the constructor.
 */
package com.bridevex.minimap.track.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;

public class TrackLinesAddOneRequester extends BaseJsonResultApRequester<ApTrackLinesEntry, String> {
    ApTrackLinesEntry mApTrackLinesEntry = null;

    public TrackLinesAddOneRequester(Context context,ApTrackLinesEntry apTrackLinesEntry) {
        super(context);
        mApTrackLinesEntry = apTrackLinesEntry;
    }

    @Override
    @NonNull
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected ApTrackLinesEntry getPostContent() {
        return mApTrackLinesEntry;
    }

    @Override
    protected byte[] getPostBuffer(String postBody) {
        // Stays null for a blank body, or when the GZIPOutputStream could not be created;
        // IOExceptions are printed here rather than thrown to the caller.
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
                    // Closing finishes the deflate stream and writes the gzip trailer into baos,
                    // so toByteArray must only be read after this block or the bytes would not
                    // form a complete gzip stream.
                    if (gzipOut != null) {
                        gzipOut.close();
                    }
                }

                // A null gzipOut means its constructor threw, so baos holds nothing usable to
                // send.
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
    protected String serialize(ApTrackLinesEntry apTrackLinesEntry) throws IOException {
        // SimpleDateFormat formats in the device's default time zone, so the same millisecond
        // value can give different text on phones set to different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        // Mutates the caller's entry in place: each field must hold epoch milliseconds as a
        // decimal string, which becomes a 14-digit yyyyMMddHHmmss string; a null or non-numeric
        // value makes Long.valueOf throw NumberFormatException, which is not caught here.
        apTrackLinesEntry.setCreated(simpleDateFormat.format(new Date(Long.valueOf(apTrackLinesEntry.getCreated()))));
        apTrackLinesEntry.setStarted(simpleDateFormat.format(new Date(Long.valueOf(apTrackLinesEntry.getStarted()))));
        apTrackLinesEntry.setEnded(simpleDateFormat.format(new Date(Long.valueOf(apTrackLinesEntry.getEnded()))));

        Gson gson = new Gson();
        return gson.toJson(apTrackLinesEntry);
    }

    @Override
    protected String deserializeResult(String string) throws IOException, JSONException {
        return string;
    }

    @Override
    protected String getFunction() {
        return "insertOneXj";
    }

    @Override
    protected String getType() {
        return "andmap_track";
    }

}
