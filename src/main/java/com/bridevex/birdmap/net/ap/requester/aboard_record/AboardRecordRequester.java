/*
 * Records user trail points: each static aboardRecord* method pairs a fixed content label with a
 * position and sends it on a new background thread. The position is written as "lon,lat" and
 * AES-encrypted with getGeoSecretKey() before it goes into the JSON body beside the label. The
 * request goes out under the upload request type with the function aboard_record, and the reply
 * JSON becomes a String through GetAuthorizationHelper. Callers get no result or callback, and
 * IOExceptions are only printed.
 */
package com.bridevex.birdmap.net.ap.requester.aboard_record;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.user_upload.UserUploadApDataEntry;
import com.bridevex.birdmap.net.ap.utils.commen.GetAuthorizationHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AboardRecordRequester extends BasePostJsonResultJsonApRequester<JSONObject, String> {

    /**
     * Label for the kind of trail event, set by the static helpers (for example "map" or
     * "busroute") and sent as the content field.
     */
    public String mContent = "";
    //经度在前纬度在后，逗号分隔
    public String mLocation = "";


    public AboardRecordRequester(Context context, String content, String location) {
        super(context);

        mContent = content;
        mLocation = location;
    }

    @Override
    protected String deserialize(JSONObject s, String input) throws IOException, JSONException {
        return GetAuthorizationHelper.JsonToString(s);
    }

    @Override
    protected String serialize(JSONObject result) throws IOException {
        return result.toString();
    }

    /**
     * A JSONException leaves the body partly filled, for example content present but location
     * missing, and that object is still returned.
     */
    @Override
    protected JSONObject getPostContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", mContent);
            // Only the location is encrypted; the content label goes in as plain text.
            String location = AESUtil.encrypt(mLocation, getGeoSecretKey());
            json.put("location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @NonNull
    @Override
    public Class getResultType() {
        // Declares JSONObject as the result type, matching the first type argument that
        // deserialize and serialize work on.
        return JSONObject.class;
    }

    @Override
    protected String getFunction() {
        return "aboard_record";
    }

    @Override
    protected String getType() {
        return UserUploadApDataEntry.REQEUST_TYPE;
    }

    /**
     * 用户行为轨迹，历史定位点。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordLocate(Context context, double lat, double lon) {
        // Longitude comes first: lat=39.9 and lon=116.4 give "116.4,39.9", the order mLocation
        // expects. All the helpers below build the string the same way.
        request(context, "location", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，地图移动点。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordMapMove(Context context, double lat, double lon) {
        request(context, "map", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，开车路线。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordRouteDrive(Context context, double lat, double lon) {
        request(context, "driveroute", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，公交路线。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordRouteBus(Context context, double lat, double lon) {
        request(context, "busroute", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，步行路线。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordRouteWalk(Context context, double lat, double lon) {
        request(context, "walkroute", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，离线地图。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordOfflineMap(Context context, double lat, double lon) {
        request(context, "offlinemap", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，分类搜索。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordCategorysearch(Context context, double lat, double lon) {
        request(context, "categorysearch", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，关键词搜索。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordKeywordsearch(Context context, double lat, double lon) {
        request(context, "keywordsearch", lon + "," + lat);
    }

    /**
     * 用户行为轨迹，境外点餐。
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     */
    public static void aboardRecordOverseasOrder(Context context, double lat, double lon) {
        request(context, "overseasOrder", lon + "," + lat);
    }

    /**
     * Starts a new thread for each record, so the helper returns at once and requester.request()
     * runs off the caller's thread. Nothing limits how many of these threads run at the same time.
     */
    private static void request(final Context context, final String data, final String location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AboardRecordRequester requester = new AboardRecordRequester(context, data, location);
                // Only IOException is caught here; any other exception thrown inside ends this
                // thread without reaching the caller.
                try {
                    HttpResponseAp<String> response = requester.request();
                    if (response != null) {
                        boolean success = response.getStatus().equals("success");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
