/*
 * Requests a user key for login using a token. The supplied info becomes a JSON body holding the
 * token and device details, with some fields AES-encrypted. That body is gzip-compressed and then
 * AES-encrypted as the post buffer. The JSON reply is parsed for the user key and also updates the
 * shared CMLoginManager singleton, storing the returned msisdn and, when present, the session id.
 */
package com.bridevex.birdmap.net.ap.requester.bindkey;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BindKeyRequester extends BaseJsonResultApRequester<BindFreeRequestInfo, String>{

    /**
     * Request info handed in at construction and returned unchanged as the post content.
     */
    BindFreeRequestInfo mInfo;

    public BindKeyRequester(Context context, BindFreeRequestInfo content) {
        super(context);
        mInfo = content;
    }

    @Override
    protected BindFreeRequestInfo getPostContent() {
        return mInfo;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String deserializeResult(String respStr) throws IOException, JSONException {
        // Each getString throws JSONException when its key is missing, so a reply lacking userkey,
        // sessionid or msisdn fails as a whole before any login state is saved.
        String reqKey = new JSONObject(respStr).getString("userkey");
        String sessionId=new JSONObject(respStr).getString("sessionid");
        String msisdn=new JSONObject(respStr).getString("msisdn");


        CMLoginManager.instance().saveMsisdn(msisdn);

        // The msisdn is saved unconditionally, but an empty session id is skipped so the one
        // already in the request info is not overwritten.
        if(!TextUtils.isEmpty(sessionId)) {
            CMLoginManager.instance().getRequestInfo().setXSessionId(sessionId);
        }
        return reqKey;
    }

    @Override
    protected byte[] getPostBuffer(String post) {
        if(StringUtils.isEmptyOrSpaces(post,false)) {
            return null;
        }

        try {
            byte[] byteContent = post.getBytes("UTF-8");

            byte[] byteArray = null;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            GZIPOutputStream gos = null;
            try {
                // Closing the gzip stream in the finally block writes its trailer, so baos holds a
                // complete gzip stream only after that; a failed constructor leaves gos null and
                // compression is skipped.
                gos = new GZIPOutputStream(baos);
                gos.write(byteContent);
                gos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(gos != null) {
                    gos.close();
                }
            }

            if(gos != null) {
                byte[] byteGzip = baos.toByteArray();

                // after gzip, we do encryption; only an encrypted body is returned
                if(byteGzip != null && needPostEncryption()) {
                    byte[] byteEncrypted = AESUtil.encrypt(byteGzip, "YOUR_POST_AES_KEY");
                    byteArray = byteEncrypted;
                }
            }

            return byteArray;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected String serialize(BindFreeRequestInfo content) throws IOException {
        JSONObject jsonObject=new JSONObject();
        try{
            // Unlike the token-free requester, this body carries the token; IMSI, IMEI, channel
            // mark and model are encrypted with the field key while the rest go as plain text, and
            // a JSONException stops the filling but the partly filled object is still serialized.
            jsonObject.put("token",content.getUserInfo().getToken());

            jsonObject.put("imsi", AESUtil.encrypt(content.getUserInfo().getImsi(),"YOUR_FIELD_AES_KEY"));

            jsonObject.put("imei",AESUtil.encrypt(content.getUserInfo().getImei(),"YOUR_FIELD_AES_KEY"));

            jsonObject.put("pv",content.getUserInfo().getProtocolVersion());

            jsonObject.put("channel_mark",AESUtil.encrypt(content.getUserInfo().getChannelMark(),"YOUR_FIELD_AES_KEY"));

            jsonObject.put("product_mark",content.getUserInfo().getProductMark());

            jsonObject.put("cmcc_svn",content.getUserInfo().getSoftVersion());

            jsonObject.put("build_version",content.getUserInfo().getBuildVersion());

            jsonObject.put("model",AESUtil.encrypt(content.getUserInfo().getPhoneModel(),"YOUR_FIELD_AES_KEY"));
        }catch(JSONException e){
            e.printStackTrace();
        }

        String str=jsonObject.toString();

        return str;
    }

    @Override
    protected String getFunction() {
        return "get_key_with_token";
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }
}
