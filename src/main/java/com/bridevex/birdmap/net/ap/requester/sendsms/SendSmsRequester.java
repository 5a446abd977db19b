/*
 * Sends a bus reminder SMS request for a phone number to bus_remind_sms of the user_action type.
 * The number is the post content, serialize wraps it as the remindsms field of a JSON object, and
 * getPostBuffer gzips and encrypts that text into the body. deserialize returns the response's
 * status string.
 */
package com.bridevex.birdmap.net.ap.requester.sendsms;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsRequester extends BaseApRequester<String, String>{

    /**
     * Holds the phone number given to the constructor, and getPostContent hands it on to
     * serialize.
     */
    String mInfo = null;

    public SendSmsRequester(Context context, String phoneNumber) {
        super(context);
        mInfo = phoneNumber;
    }

    @Override
    protected String getPostContent() {
        return mInfo;
    }

    @Override
    protected String serialize(String str) throws IOException {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("remindsms", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson.toString();
    }

    // Gzips the request and encrypts it; without post encryption no buffer is produced
    @Override
    protected byte[] getPostBuffer(String req){
        byte[] compressedReq = null;
        // An empty or blank request skips all the work, so the method returns null.
        if(!StringUtils.isEmptyOrSpaces(req, false)){
            byte[] reqBuf = null;
            try {
                // Naming UTF-8 keeps the bytes the same on every device, whatever its default
                // charset.
                reqBuf = req.getBytes("UTF-8");

                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                GZIPOutputStream gs = null;
                try {
                    gs = new GZIPOutputStream(bo);
                    gs.write(reqBuf);
                    gs.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (gs != null) {
                        // Closing the gzip stream writes its trailer into bo, so the bytes are
                        // read only after this finally block. Reading them earlier would give a
                        // truncated stream.
                        gs.close();
                    }
                }
                // gs stays null only if the GZIPOutputStream constructor threw. In that case no
                // body is built and null is returned.
                if (gs!=null) {
                    byte[] compressedBuf = bo.toByteArray();
                    if (compressedBuf != null) {
                        if (needPostEncryption()) {
                            String key = "<AES_POST_KEY>";
                            compressedReq = AESUtil.encrypt(compressedBuf, key);
                        }
                    }
                }
            } catch (IOException e) {
                // A failure from getBytes or close is printed here and also leaves the result
                // null.
                e.printStackTrace();
            }

        }

        return compressedReq;
    }

    @Override
    protected String deserialize(JSONObject response, String str) throws IOException, JSONException {
        // Only status is read, and getString throws JSONException if the response lacks it.
        return response.getString("status");
    }

    @Override
    protected String getFunction() {
        return "bus_remind_sms";
    }

    @Override
    protected String getType() {
        return "user_action";
    }
}
