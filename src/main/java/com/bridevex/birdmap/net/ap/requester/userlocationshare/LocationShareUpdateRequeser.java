/*
 * Sends an update request for the one share whose id was given to the constructor, and returns the
 * reply parsed as a JSONObject. serialize wraps the id in a usershare object. getPostBuffer
 * compresses that text with gzip and encrypts it when needPostEncryption() is true.
 * deserializeResult parses the reply text. getFunction and getType name the server call for the
 * base requester.
 */
package com.bridevex.birdmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareUpdateRequeser extends BaseJsonResultApRequester<Void,JSONObject> {
    String mShareid;
    public LocationShareUpdateRequeser(Context applicationContext,String shareid) {
        super(applicationContext);
        mShareid = shareid;
    }

    @Override
    protected JSONObject deserializeResult(String s) throws IOException, JSONException {
        return new JSONObject(s);
    }

    @Override
    protected byte[] getPostBuffer(String postContent) {
        try {
            byte[] buffer = null;
            // Content that fails the isEmptyOrSpaces check produces no bytes, and null is
            // returned.
            if (!StringUtils.isEmptyOrSpaces(postContent, false)) {
                byte[] strBuffer = null;
                try {
                    strBuffer = postContent.getBytes("UTF-8");

                    ByteArrayOutputStream gbos = new ByteArrayOutputStream();
                    GZIPOutputStream gos = null;
                    try {
                        gos = new GZIPOutputStream(gbos);
                        gos.write(strBuffer);
                        gos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing finishes the gzip stream, trailer included, so the compressed
                        // bytes are complete only after this step.
                        if (gos != null) {
                            gos.close();
                        }
                    }
                    // gos is null only if the GZIPOutputStream constructor failed, and buffer then
                    // stays null.
                    if (gos != null) {
                        byte[] compressed = gbos.toByteArray();
                        // The plain compressed bytes are set first, so they are still sent when
                        // encryption is off. Encryption replaces them otherwise.
                        buffer = compressed;
                        if (compressed != null && needPostEncryption()) { //...加密
                            buffer = AESUtil.encrypt(compressed, "AES_KEY_PLACEHOLDER");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return buffer;
        } catch (Throwable undeclared) {
            // passes on checked exceptions from encryption without declaring them
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    protected String serialize(Void input) throws IOException {
        JSONObject usershare = new JSONObject();
        JSONObject xml = new JSONObject();
        try {
            // With shareid "s1", the result is {"usershare":{"shareid":"s1"}}. A JSONException is
            // only printed, and the partly built text is returned.
            xml.put("shareid",mShareid);
            usershare.put("usershare",xml);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usershare.toString();
    }

    @NonNull
    @Override
    public Class getResultType() {
        return JSONObject.class;
    }

    @Override
    protected String getFunction() {
        return "update_user_share";
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    /**
     * The erased cast lets the caught Throwable, checked or not, be rethrown unchanged without
     * being declared. The RuntimeException return type lets the caller write "throw
     * sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
