/*
 * Asks the server to delete location shares by id and returns the reply parsed as a JSONObject.
 * The base requester calls serialize to build the JSON text, getPostBuffer to turn that text into
 * gzip-compressed, AES-encrypted bytes, and deserializeResult on the reply string. getFunction and
 * getType name the server call. The ids come from the constructor and are held in mShareId.
 */
package com.bridevex.birdmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareDeleteRequester extends BaseJsonResultApRequester<String[], JSONObject> {
    String[] mShareId;
    public LocationShareDeleteRequester(Context applicationContext, String[] shareId) {
        super(applicationContext);
        this.mShareId = shareId;
    }

    @Override
    protected String[] getPostContent() {
        return super.getPostContent();
    }

    @Override
    protected byte[] getPostBuffer(String postContent) {
        try {
            byte[] buffer = null;
            // When the content fails the isEmptyOrSpaces check, nothing is built and the method
            // returns null.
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
                        if (gos != null) {
                            // Closing finishes the deflate data and writes the gzip trailer, so it
                            // has to happen before gbos is read below.
                            gos.close();
                        }
                    }

                    // gos is null only when the GZIPOutputStream constructor failed, and in that
                    // case buffer stays null.
                    if (gos != null) {
                        byte[] compressed = gbos.toByteArray();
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

    @NonNull
    @Override
    public Class getResultType() {
        return JSONObject.class;
    }

    @Override
    protected JSONObject deserializeResult(String s) throws IOException, JSONException {
        return new JSONObject(s);
    }

    @Override
    protected String serialize(String[] shareIds) throws IOException {
        JSONObject xml = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            // Arrays.toString joins all ids into one string value, so {"a","b"} produces
            // {"usershare":{"shareid":"[a, b]"}}, and a null array produces "null".
            innerObject.put("shareid",Arrays.toString(mShareId));
            xml.put("usershare", innerObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return xml.toString();
    }

    @Override
    protected String getFunction() {
        return "del_user_share";
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is rethrown as it is, with no
     * wrapping. The RuntimeException return type lets callers write "throw sneakyThrow(...)" so
     * the compiler sees that the catch block ends there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
