/*
 * Requests a page of favorite points and turns the reply into FavoriteBean objects. serialize
 * wraps the two paging values from FavorQueryRequestParam in a "navipoint" object.
 * deserializeResult walks the "navipoint" array in the reply and decrypts name, address and
 * coordinates with the field key. Unlike the add and delete requesters in this package, it does
 * not override getPostBuffer.
 */
package com.bridevex.birdmap.net.ap.requester.favorite;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.util.JSONUtil;
import com.bridevex.dataset.dao.favorite.FavoriteBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteQueryRequester extends BaseJsonResultApRequester<FavoriteQueryRequester.FavorQueryRequestParam,List<FavoriteBean>> {

    /**
     * Paging input: num is sent as "pagenum" and index as "pageno", both as decimal strings.
     */
    public static class FavorQueryRequestParam{
        public short num;
        public short index;
    }

    FavorQueryRequestParam mRequestParam;

    /**
     * Key used both to wrap the request's paging object and to find the result array in the reply.
     */
    private final static String KEY_NAVIPOIT = "navipoint";

    public FavoriteQueryRequester(Context context,FavorQueryRequestParam params) {
        super(context);
        mRequestParam = params;
    }

    @Override
    protected FavorQueryRequestParam getPostContent() {
        return mRequestParam;
    }

    //search_navi_point

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }

    @Override
    protected List<FavoriteBean> deserializeResult(String response) throws IOException, JSONException {
        List<FavoriteBean> beans = new ArrayList<>();
        // A null or empty response yields an empty list rather than an error; a reply without a
        // "navipoint" array throws JSONException.
        if(!TextUtils.isEmpty(response)){
            JSONArray jsonArray = new JSONObject(response).getJSONArray(KEY_NAVIPOIT);
            for (int i=0;i<jsonArray.length();i++){
                FavoriteBean item = new FavoriteBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject.has("fid")){
                    item.setMd5key(JSONUtil.getJsonStr(jsonObject,"fid"));
                }

                // A missing oid becomes "" rather than staying unset, while other absent keys
                // leave the bean's defaults.
                if(jsonObject.has("oid")){
                    item.setOid(JSONUtil.getJsonStr(jsonObject,"oid"));
                }else{
                    item.setOid("");
                }

                if(jsonObject.has("oname")){
                    item.setOname(AESUtil.decrypt(JSONUtil.getJsonStr(jsonObject, "oname"), "<field-encryption-key>"));
                }

                if(jsonObject.has("address")){
                    item.setAddress(AESUtil.decrypt(JSONUtil.getJsonStr(jsonObject, "address"), "<field-encryption-key>"));
                }

                if(jsonObject.has("longitude")){
                    // The decrypted text must be a plain integer such as "116397"; anything else
                    // throws NumberFormatException, which aborts the whole parse.
                    item.setLongitude(Integer.parseInt(AESUtil.decrypt(jsonObject.getString("longitude"), "<field-encryption-key>")));
                }

                if(jsonObject.has("latitude")){
                    item.setLatitude(Integer.parseInt(AESUtil.decrypt(jsonObject.getString("latitude"), "<field-encryption-key>")));
                }

                if(jsonObject.has("poitype")){
                    item.setPoiType(jsonObject.getString("poitype"));
                }

                if(jsonObject.has("tag")){
                    item.setTagmark(jsonObject.getString("tag"));
                }

                if(jsonObject.has("category")){
                    item.setCategory(jsonObject.getString("category"));
                }

                if(jsonObject.has("stick")){
                    String stick = jsonObject.getString("stick");
                    // Reverses the add requesters' mapping: "1" becomes "true" and any other value
                    // becomes "".
                    if("1".equals(stick)){
                        item.setTopmark("true");
                    }else{
                        item.setTopmark("");
                    }
                }
                // Each array element adds exactly one bean, so the list keeps the reply's order
                // and length.
                beans.add(item);
            }
        }

        return beans;
    }

    @Override
    protected String serialize(FavorQueryRequestParam requestParam) throws IOException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonIteam = new JSONObject();
        try {
            // With num 20 and index 0 the body is {"navipoint":{"pagenum":"20","pageno":"0"}}; a
            // null param throws NullPointerException.
            jsonIteam.put("pagenum",String.valueOf(requestParam.num));
            jsonIteam.put("pageno",String.valueOf(requestParam.index));
            jsonObject.put(KEY_NAVIPOIT,jsonIteam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    @Override
    protected String getFunction() {
        return "search_navi_point";
    }
}
