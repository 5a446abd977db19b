/*
 * Sends one place to a phone number as a new location share and returns the status string from the
 * reply. The constructor keeps the POI and the receiver's number. serialize turns them into a
 * one-element usershare array. getPostBuffer gzip-compresses the UTF-8 text and encrypts it when
 * needPostEncryption() says so. deserializeResult reads the status field, and getFunction and
 * getType name the server call for the base requester.
 */
package com.bridevex.birdmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.minimap.data.POI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareRequester extends BaseJsonResultApRequester<Void, String> {
    private POI mPoi;
    private String mPhoneNumber;
    public LocationShareRequester(Context applicationContext, POI poi, String phoneNumber) {
        super(applicationContext);
        this.mPoi = poi;
        this.mPhoneNumber = phoneNumber;
    }

    @Override
    protected byte[] getPostBuffer(String postContent) {
        try {
            byte[] buffer = null;
            // Content that fails the isEmptyOrSpaces check skips compression entirely, and the
            // method returns null.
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
                            // close finishes the deflate data and writes the gzip trailer, which
                            // is why the bytes are read only after this finally block.
                            gos.close();
                        }
                    }
                    // gos is null only when the GZIPOutputStream constructor failed, and then
                    // buffer stays null.
                    if (gos != null) {
                        byte[] compressed = gbos.toByteArray();
                        if (compressed != null && needPostEncryption()) { //...加密
                            buffer = AESUtil.encrypt(compressed, "AES_KEY_PLACEHOLDER");
                        } else {
                            buffer = compressed;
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
        JSONObject jsonXml = new JSONObject();
        JSONArray usershare = new JSONArray();
        JSONObject xml = new JSONObject();
        try {
            // The body is an array holding one object, for example
            // {"usershare":[{"receiverphone":"...","oid":...,"oname":...,"address":...,"longitude":x,"latitude":y}]}.
            // The POI's x value feeds longitude and its y value feeds latitude.
            xml.put("receiverphone",mPhoneNumber);
            xml.put("oid", mPoi.getmId());
            xml.put("oname", mPoi.getmName());
            xml.put("address",mPoi.getmAddr());
            xml.put("longitude", mPoi.getX());
            xml.put("latitude", mPoi.getY());
            usershare.put(xml);
            jsonXml.put("usershare",usershare);
        } catch (JSONException e) {
            // If any put above throws, the array is never attached to jsonXml, so "{}" is returned
            // because the exception is only printed.
            e.printStackTrace();
        }
        return jsonXml.toString();
    }

    @Override
    protected String deserializeResult(String s) throws IOException, JSONException {
        // The reply must be a JSON object, and getString throws JSONException when status is
        // absent.
        String status =  new JSONObject(s).getString("status");
        return status;
    }

    @Override
    protected Void getPostContent() {
        return super.getPostContent();
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getFunction() {
        return "add_user_share";
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    /**
     * Because of erasure, the cast does nothing at runtime, so the caught Throwable is rethrown
     * unchanged. Returning RuntimeException lets the call site use "throw" so the compiler treats
     * the catch block as ending there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
