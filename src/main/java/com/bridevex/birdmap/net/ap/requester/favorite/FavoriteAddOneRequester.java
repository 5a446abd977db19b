/*
 * Sends a list of favorite points as one gzip-compressed, AES-encrypted JSON body and returns the
 * reply's "status" string. getPostContent hands the stored list to serialize, which builds the
 * JSON text. getPostBuffer then compresses and encrypts that text, and deserializeResult reads the
 * response. It differs from FavoriteAddRequester only in its function name and in sending each
 * bean's own category.
 */
package com.bridevex.birdmap.net.ap.requester.favorite;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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

public class FavoriteAddOneRequester extends BaseJsonResultApRequester<List<FavoriteBean>,String>{

    /**
     * Set once in the constructor and returned unchanged by getPostContent.
     */
    List<FavoriteBean> mFavoriteBean = null;

    public FavoriteAddOneRequester(Context context,List<FavoriteBean> beans) {
        super(context);
        mFavoriteBean = beans;
    }

    @Override
    protected byte[] getPostBuffer(String postStr) {
        byte[] postbuffer =null;

        // Blank or whitespace-only text skips compression entirely and returns null.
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
                        // after this finally block, which is why it is read below.
                        gos.close();
                    }
                }
                byte[] bufferAfterGzip = null;
                // gos stays null only when the GZIPOutputStream constructor threw; in that case
                // null is returned.
                if (gos != null) {
                    bufferAfterGzip = bos.toByteArray();

                    // postbuffer stays null unless needPostEncryption() is true.
                    if (bufferAfterGzip != null && needPostEncryption()) {
                        postbuffer = AESUtil.encrypt(bufferAfterGzip, "<post-encryption-key>");
                    }
                }


            } catch (IOException e) {
                // Also catches UnsupportedEncodingException from getBytes and any failure from
                // close, leaving the result null.
                e.printStackTrace();
            }
        }

        return postbuffer;
    }

    //add_navi_point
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
                // A null or empty category falls back to "1"; otherwise the bean's value is sent
                // unchanged.
                jsonItem.put("category", TextUtils.isEmpty(beans.get(i).getCategory())?"1":beans.get(i).getCategory());
                jsonItem.put("source", "3");
                // Appended only after every put succeeds, so an item whose put throws
                // JSONException is left out of the array.
                jsonArray.put(jsonItem);

                // Putting the same array on each pass keeps a single "navipoint" key that holds
                // every item added so far.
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
        return "add_navi_point";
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
