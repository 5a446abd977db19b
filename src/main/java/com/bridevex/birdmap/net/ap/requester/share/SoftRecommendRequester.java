/*
 * Requests a recommend-to-friend link from recommend_to_friend of the andmap_transfer type. The
 * request text goes through getPostBuffer, which gzips it and encrypts it into the body.
 * deserializeResult then picks the url field out of the JSON reply.
 */
package com.bridevex.birdmap.net.ap.requester.share;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftRecommendRequester extends BaseJsonResultApRequester<String, String> {

    public SoftRecommendRequester(Context context, String softName) {
        super(context);
    }

    @Override
    protected String deserializeResult(String response) throws IOException, JSONException {
        // The reply is parsed as a JSON object, so a body that is not one throws JSONException to
        // the caller.
        JSONObject respJson = new JSONObject(response);
        return JSONUtil.getJsonStr(respJson, "url");
    }

    // Gzips the request and encrypts it; without post encryption no buffer is produced
    @Override
    protected byte[] getPostBuffer(String req) {
        byte[] compressedReq = null;
        // An empty or blank request skips compression, and the method returns null.
        if(!StringUtils.isEmptyOrSpaces(req, false)){
            byte[] reqBuf = null;
            try {
                // UTF-8 is named so that the compressed bytes do not depend on the device's
                // default charset.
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
                        // close writes the gzip trailer into bo, which is why toByteArray is
                        // called only after this block.
                        gs.close();
                    }
                }
                // A null gs means the GZIPOutputStream constructor failed, and the method then
                // returns null without encrypting.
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
                // A failure from getBytes or close is printed and leaves compressedReq null.
                e.printStackTrace();
            }

        }

        return compressedReq;
    }

    @Override
    protected String serialize(String str) throws IOException {
        return null;
    }

    @Override
    @NonNull
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getFunction() {
        return "recommend_to_friend";
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }

}
