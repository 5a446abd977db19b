/*
 * Requests a user key without a token. Device details from the supplied info go into a JSON body
 * with identifying fields AES-encrypted, and the body is gzip-compressed and then AES-encrypted
 * before posting. The reply is parsed only for userkey, with no change to login state. It uses the
 * same type string as the token-based requester but names a different function.
 */
package com.bridevex.birdmap.net.ap.requester.bindkey;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BindkeyFreeRequester extends BasePostJsonResultJsonApRequester<BindFreeRequestInfo, String> {

    /**
     * Request info stored at construction; getPostContent returns it as is.
     */
    BindFreeRequestInfo mInfo;

    public BindkeyFreeRequester(Context context, BindFreeRequestInfo content) {
        super(context);

        mInfo = content;
    }

    @Override
    protected BindFreeRequestInfo getPostContent() {
        return mInfo;
    }

    @Override
    protected String deserializeResult(String respStr) throws IOException, JSONException {
        JSONObject jsonResp = new JSONObject(respStr);
        // getString throws JSONException if userkey is absent, so a reply without it fails rather
        // than yielding null.
        String reqKey = jsonResp.getString("userkey");
        return reqKey;
    }

    @Override
    protected String serialize(BindFreeRequestInfo content) throws IOException {
        JSONObject jsonObject=new JSONObject();
        // The body matches the token-based requester minus the token field; a JSONException stops
        // the filling and the partial object is still serialized.
        try{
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
    protected byte[] getPostBuffer(String post) {
        // Blank post text yields a null body before any compression is attempted.
        if(StringUtils.isEmptyOrSpaces(post,false)) {
            return null;
        }

        try {
            byte[] byteContent = post.getBytes("UTF-8");

            byte[] byteArray = null;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            GZIPOutputStream gos = null;
            try {
                gos = new GZIPOutputStream(baos);
                gos.write(byteContent);
                gos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing here finishes the gzip stream, writing its trailer into baos before
                // toByteArray reads it; if close itself throws, the outer catch returns null.
                if(gos != null) {
                    gos.close();
                }
            }

            // gos is null only when the GZIPOutputStream constructor failed, in which case nothing
            // is compressed and null is returned.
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

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getFunction() {
        return "get_key_without_token";
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }
}
