/*
 * Sends a list of favorite points as one gzip-compressed, AES-encrypted JSON body under the
 * "clear_add_navi_point" function and returns the reply's "status" string. getPostContent passes
 * the stored list to serialize, and getPostBuffer compresses and encrypts the resulting text.
 * deserializeResult then reads the response. Unlike FavoriteAddOneRequester, every item's category
 * is sent as "1".
 */
package com.bridevex.birdmap.net.ap.requester.favorite;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.dataset.dao.favorite.FavoriteBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAddRequester extends BaseJsonResultApRequester<List<FavoriteBean>,String>{

    /**
     * Set once in the constructor and returned unchanged by getPostContent.
     */
    List<FavoriteBean> mFavoriteBean = null;

    public FavoriteAddRequester(Context context,List<FavoriteBean> beans) {
        super(context);
        mFavoriteBean = beans;
    }

    @Override
    protected byte[] getPostBuffer(String postStr) {
        byte[] postbuffer =null;

        // Blank or whitespace-only text skips compression and returns null.
        if (!StringUtils.isEmptyOrSpaces(postStr,false)) {
            byte[] bytes = null;
            try {
                bytes = postStr.getBytes("UTF-8");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gos = null;
                try {
                    gos = new GZIPOutputStream(bos);
                    gos.write(bytes);
                    gos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (gos != null) {
                        // Closing writes the gzip trailer, so bos holds a complete stream only
                        // after this finally block.
                        gos.close();
                    }
                }
                byte[] bufferAfterGzip = null;
                // gos stays null only when the GZIPOutputStream constructor threw; then null is
                // returned.
                if (gos != null) {
                    bufferAfterGzip = bos.toByteArray();

                    // postbuffer stays null unless needPostEncryption() is true.
                    if (bufferAfterGzip != null && needPostEncryption()) {
                        postbuffer = AESUtil.encrypt(bufferAfterGzip, "<post-encryption-key>");
                    }
                }


            } catch (IOException e) {
                // Also catches UnsupportedEncodingException from getBytes and failures from close,
                // leaving the result null.
                e.printStackTrace();
            }
        }

        return postbuffer;
    }

    @Override
    protected String serialize(List<FavoriteBean> beans) throws IOException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A null list throws NullPointerException here; an empty list yields "{}" because
        // "navipoint" is only added inside the loop.
        for(int i=0;i<beans.size();i++){
            JSONObject jsonItem = new JSONObject();
            try {
                jsonItem.put("fid", beans.get(i).getMd5key());
                jsonItem.put("oid", beans.get(i).getOid());
                // Name, address and both coordinates are encrypted with the field key; coordinates
                // become strings first, e.g. 116397 becomes "116397".
                jsonItem.put("oname", AESUtil.encrypt(beans.get(i).getOname(), "<field-encryption-key>"));
                jsonItem.put("address", AESUtil.encrypt(beans.get(i).getAddress(), "<field-encryption-key>"));
                jsonItem.put("longitude", AESUtil.encrypt(""+beans.get(i).getLongitude(), "<field-encryption-key>"));
                jsonItem.put("latitude", AESUtil.encrypt(""+beans.get(i).getLatitude(), "<field-encryption-key>"));
                jsonItem.put("poi_large_type", beans.get(i).getPoiType());
                jsonItem.put("tag", beans.get(i).getTagmark());
                // Only the exact string "true" maps to "1"; null or any other value sends "0".
                jsonItem.put("stick", "true".equals(beans.get(i).getTopmark())?"1":"0");
                // The bean's own category is ignored here.
                jsonItem.put("category", "1");
                jsonItem.put("source", "3");
                // Appended only after every put succeeds, so an item whose put throws
                // JSONException is dropped.
                jsonArray.put(jsonItem);

                // Re-putting the same array keeps one "navipoint" key holding every item added so
                // far.
                jsonObject.put("navipoint",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    @Override
    protected String deserializeResult(String response) throws IOException, JSONException {

        JSONObject jsonObject = new JSONObject(response);

        // Throws JSONException when the response is not a JSON object or lacks "status".
        return jsonObject.getString("status");
    }

    @Override
    protected String getFunction() {
        return "clear_add_navi_point";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }

    @Override
    protected List<FavoriteBean> getPostContent() {
        return mFavoriteBean;
    }
}
