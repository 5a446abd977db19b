/*
 * Sends an update for one favorite navigation point. The constructor stores a list, getPostContent
 * returns it, serialize turns only the first element into a JSON "navipoint" object, and
 * getPostBuffer gzips that text and AES-encrypts it when needPostEncryption says so. The reply
 * must be a JSON object, and only its "status" string is returned.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新单个收藏导航点
 */

public class FavoriteUpdateOneRequester extends BaseJsonResultApRequester<List<FavoriteBean>,String> {

    /**
     * Only index 0 of this list is ever read, so an empty list makes serialize throw
     * IndexOutOfBoundsException.
     */
    List<FavoriteBean> mFavoriteBean = null;
    public FavoriteUpdateOneRequester(Context context, List<FavoriteBean> bean) {
        super(context);
        this.mFavoriteBean = bean;
    }

    @Override
    public @NonNull
    Class getResultType() {
        // Matches the String produced by deserializeResult.
        return String.class;
    }

    @Override
    protected String deserializeResult(String result) throws IOException, JSONException {
        // Throws JSONException when the reply is not a JSON object or lacks "status".
        JSONObject jsonObject = new JSONObject(result);
        return jsonObject.getString("status");
    }

    @Override
    protected List<FavoriteBean> getPostContent() {
        return mFavoriteBean;
    }

    @Override
    protected String serialize(List<FavoriteBean> beanList) throws IOException {
        JSONObject jsonObject = new JSONObject();
        JSONObject navipoint = new JSONObject();
        try {
            navipoint.put("fid",beanList
                    .get(0).getMd5key());
            navipoint.put("customname",beanList.get(0).getOname());
            navipoint.put("tag",beanList.get(0).getTagmark());
            // "true".equals tolerates a null topmark. Only the exact text "true" gives "1";
            // anything else, null included, gives "0".
            navipoint.put("stick","true".equals(beanList.get(0).getTopmark()) ? "1" :"0");
            jsonObject.put("navipoint",navipoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }

    @Override
    protected String getFunction() {
        return "update_navi_point";
    }

    @Override
    protected byte[] getPostBuffer(String result) {

        // Text that StringUtils.isEmptyOrSpaces flags skips compression entirely and yields a null
        // buffer.
        if(!StringUtils.isEmptyOrSpaces(result,false)) {
            try {
                byte[] buff = result.getBytes("UTF-8");
                ByteArrayOutputStream out;
                out = new ByteArrayOutputStream();
                GZIPOutputStream gzout = null;
                try {
                    gzout = new GZIPOutputStream(out);
                    gzout.write(buff);
                    gzout.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (gzout != null) {
                        // Closing writes the gzip trailer, so the buffer is read from out only
                        // after this close; reading earlier would give an incomplete gzip stream.
                        gzout.close();
                    }
                }
                // only a successfully opened gzip stream yields a buffer; it is encrypted when required
                if(gzout != null) {
                    byte[] data = out.toByteArray();
                    if(data != null) {
                        if(needPostEncryption()) {
                            // Encryption runs on the compressed bytes, so the receiver must
                            // decrypt and then gunzip.
                            data = AESUtil.encrypt(data, "POST_AES_KEY_PLACEHOLDER");
                            return data;
                        }
                        return data;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
