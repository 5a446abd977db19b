/*
 * Sends a bird point search and turns the reply into a GroupPoiResultBean. The constructor stores
 * every query parameter, so the request input type is Void and serialize builds the JSON body from
 * fields alone: keyword and coordinates are AES-encrypted, and the remaining values are sent as
 * plain strings. deserialize reads the decoded reply and stops early with a failure state, word
 * suggestions or city suggestions; otherwise it collects paging numbers, points and bus lines.
 * Each overridden hook also copies its own piece (URL, request body, raw response) into the shared
 * LastSearchRequest singleton, so that record holds the latest value of each.
 */
package com.bridevex.birdmap.net.ap.requester.bird_point_search;

import android.content.Context;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.html.feedback.requestrecord.LastSearchRequest;
import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POIParseHelper;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Void is the input type because serialize ignores its argument and reads only the fields set in
 * the constructor; GroupPoiResultBean is what deserialize produces.
 */
public class BirdPointSearchRequester extends BaseApRequester<Void, GroupPoiResultBean> {

    /**
     * Handed unchanged to POIParseHelper.parseAPPoiFromJson with every parsed point.
     */
    private LatLng mGeoObj;
    /**
     * The "" default is overwritten by the constructor; a null or empty keyword leaves the
     * "keyword" key out of the request body.
     */
    private String mKeyword = "";
    /**
     * Search centre; when null the "geol" key is omitted from the body rather than being sent
     * empty.
     */
    private LatLng mGeoL;
    /**
     * page and pageNum go into the body as decimal strings under "page" and "pageNum".
     */
    private int mPage;
    private int mPageNum;
    /**
     * Sent as the literal text "true" or "false" under "citysuggestion".
     */
    private boolean mCitysuggestion;
    /**
     * Sent as a decimal string under "sort_fields", while mSortRule is sent as given under
     * "sortrule".
     */
    private int mSort;
    private int mRange;
    private String mSortRule;

    /**
     * Defaults to "get_bird_around"; setRequesterFunction can replace it, and getFunction returns
     * whatever is current.
     */
    private String mFunction = "get_bird_around";

    /**
     * The Boolean argument is unboxed when assigned to the primitive field, so passing null throws
     * NullPointerException here.
     */
    public BirdPointSearchRequester(Context context, String keyword, LatLng geol, int page, int pageNum, Boolean citysuggestion, int sort, int range, String sortRule) {
        super(context);
        mGeoL = geol;
        mPage = page;
        mPageNum = pageNum;
        mCitysuggestion = citysuggestion;
        mSort = sort;
        mRange = range;
        mSortRule = sortRule;
        mKeyword = keyword;
    }

    @Override
    protected void prepareRequest() throws IOException {
        // The URL is read only after super.prepareRequest() returns, so the recorded URL is the
        // one the base preparation left on the HTTP request.
        super.prepareRequest();
        LastSearchRequest.instance().setUrl(getHttpRequest().getUrl());
    }

    @Override
    protected String serialize(Void data) throws IOException {
        // Stays "" if any JSONException occurs below, and in that case the empty string is both
        // recorded and returned as the body.
        String encryptedRequest = "";
        JSONObject json = new JSONObject();
        try {
            if (!StringUtils.isEmpty(mKeyword)) {
                // Only the keyword and the coordinates are encrypted; every other value in the
                // body is readable text.
                json.put("keyword", AESUtil.encrypt(mKeyword, "YOUR_AES_KEY"));
            }

            if (mGeoL != null) {
                // Longitude comes first, joined by a semicolon: longitude 116.4 and latitude 39.9
                // become "116.4;39.9" before encryption.
                json.put("geol", AESUtil.encrypt(mGeoL.longitude + ";" + mGeoL.latitude, "YOUR_AES_KEY"));
            }
            // Appending "" turns each int into its decimal text, for example a range of 500
            // becomes "500".
            json.put("range", mRange + "");
            json.put("page", mPage + "");
            json.put("pageNum", mPageNum + "");
            json.put("citysuggestion", String.valueOf(mCitysuggestion));
            json.put("sort_fields", mSort + "");
            // With org.json on Android, putting a null value removes the key, so a null sort rule
            // sends no "sortrule" entry.
            json.put("sortrule", mSortRule);

            encryptedRequest = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recorded whether or not building the JSON succeeded.
        LastSearchRequest.instance().setPost(encryptedRequest);
        return encryptedRequest;
    }

    @Override
    protected GroupPoiResultBean deserialize(JSONObject json, String decryptedResponse) throws IOException {
        // The raw response is recorded before any parsing, so even failure replies and replies
        // that cannot be parsed are kept in LastSearchRequest.
        LastSearchRequest.instance().setResponse(decryptedResponse);
        // This bean is returned on every path; a null json yields it with nothing set.
        GroupPoiResultBean groupPoiResultBean = new GroupPoiResultBean();

        if (json != null) {
            if (json.has("status")) {
                try {
                    // State 0 marks success and state 1 marks failure. If "status" is missing, the
                    // state keeps the bean's default value and parsing goes on.
                    if (json.getString("status").equals("success")) {
                        groupPoiResultBean.setState(0);
                    } else {
                        groupPoiResultBean.setState(1);
                        // If reading status_msg throws, the catch below swallows it after state 1
                        // is already set, and parsing of "result" continues instead of returning.
                        groupPoiResultBean.setMsg(json.getString("status_msg"));
                        return groupPoiResultBean;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject result = null;
            JSONArray suggestionObj = null;
            JSONArray cityObj = null;
            JSONArray poiObj = null;

            // A missing or non-object "result" leaves result null, so the bean is returned holding
            // at most the status fields.
            if (json.has("result")) {
                try {
                    result = json.getJSONObject("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (result != null) {
                GpsController.instance().getLatestLocation();

                // A non-empty suggestion array takes precedence over everything that follows: the
                // bean returns with only word suggestions, not city suggestions, counts or points.
                // An entry that cannot be read as a string stays null in the array.
                if (result.has("suggestion")) {
                    try {
                        if (result.getJSONArray("suggestion") != null && result.getJSONArray("suggestion").length() > 0) {
                            try {
                                suggestionObj = result.getJSONArray("suggestion");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (suggestionObj != null && suggestionObj.length() > 0) {
                                String[] wordSuggestion = new String[suggestionObj.length()];
                                for (int i = 0; i < wordSuggestion.length; i++) {
                                    try {
                                        wordSuggestion[i] = suggestionObj.getString(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                groupPoiResultBean.setWordSuggest(wordSuggestion);
                                return groupPoiResultBean;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 跨城获取
                if (result.has("citysuggestion")) {
                    try {
                        // A non-empty citysuggestion array also ends parsing early: the bean
                        // returns with only the city list, and paging numbers, points and bus
                        // lines are skipped.
                        if (result.getJSONArray("citysuggestion") != null && result.getJSONArray("citysuggestion").length() > 0) {
                            try {
                                cityObj = result.getJSONArray("citysuggestion");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (cityObj != null && cityObj.length() > 0) {
                                CitySuggestion[] citysuggestion = new CitySuggestion[cityObj.length()];
                                for (int i = 0; i < cityObj.length(); i++) {
                                    JSONObject cityObjItem = null;
                                    try {
                                        cityObjItem = cityObj.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Each array entry becomes one CitySuggestion at the same
                                    // index, and only the keys present in that entry are copied.
                                    CitySuggestion suggestion = new CitySuggestion();

                                    if (cityObjItem.has("name")) {
                                        try {
                                            suggestion.name = cityObjItem.getString("name");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (cityObjItem.has("ename")) {
                                        try {
                                            suggestion.ename = cityObjItem.getString("ename");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (cityObjItem.has("adcode")) {
                                        try {
                                            suggestion.adcode = cityObjItem.getString("adcode");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (cityObjItem.has("citycode")) {
                                        try {
                                            suggestion.citycode = cityObjItem.getString("citycode");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // When citycode is still equal to "" after the copies above,
                                    // adcode is used as the city code, so an entry with only
                                    // "adcode":"110000" ends up with citycode "110000".
                                    if (suggestion.citycode.equals("") && cityObjItem.has("adcode")) {
                                        try {
                                            suggestion.citycode = cityObjItem.getString("adcode");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    if (cityObjItem.has("resultnum")) {
                                        try {
                                            // A blank resultnum is skipped and leaves the default;
                                            // text that is not an integer throws
                                            // NumberFormatException, which this catch does not
                                            // handle.
                                            if (!cityObjItem.getString("resultnum").trim().isEmpty()) {
                                                suggestion.resultnum = Integer.parseInt(cityObjItem.getString("resultnum"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    citysuggestion[i] = suggestion;
                                }

                                groupPoiResultBean.setCitySuggestion(citysuggestion);
                                return groupPoiResultBean;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // From here on, the reply is a normal result page, and its header fields are
                // copied into the bean one key at a time.
                if (result.has("citycode")) {
                    try {
                        groupPoiResultBean.setCityCode(result.getString("citycode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (result.has("adcode")) {
                    try {
                        groupPoiResultBean.setAdCode(result.getString("adcode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (result.has("totalcount")) {
                    try {
                        // totalcount is read as a string and parsed, so both "37" and 37 in the
                        // JSON give 37; blank text is skipped.
                        if (!result.getString("totalcount").trim().isEmpty()) {
                            groupPoiResultBean.setPoiTotalSize(Integer.parseInt(result.getString("totalcount")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (result.has("pagesize")) {
                    try {
                        // This value is provisional: if a "poi" array is present, its length
                        // replaces it further down.
                        groupPoiResultBean.setPoiCurSize(result.getInt("pagesize"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (result.has("pageno")) {
                    try {
                        groupPoiResultBean.setCurPage(result.getInt("pageno"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (result.has("pagemax")) {
                    try {
                        groupPoiResultBean.setTotalPage(result.getInt("pagemax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (result.has("buslinecitycode")) {
                    try {
                        groupPoiResultBean.setBusCode(result.getString("buslinecitycode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // inCity must be set before the points are parsed, because each call to
                // parseAPPoiFromJson receives groupPoiResultBean.getInCity().
                if (result.has("inCity")) {
                    try {
                        if (!result.getString("inCity").trim().isEmpty()) {
                            groupPoiResultBean.setInCity(Integer.parseInt(result.getString("inCity")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (result.has("poi")) {
                        poiObj = result.getJSONArray("poi");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (poiObj != null) {
                    int poiSize = poiObj.length();
                    // The current size becomes the number of entries actually returned, overriding
                    // "pagesize"; for example, 7 entries give 7 even if pagesize says 10.
                    groupPoiResultBean.setPoiCurSize(poiSize);
                    POI[] poiResultsArr = new POI[poiSize];
                    for (int i = 0; i < poiResultsArr.length; i++) {
                        try {
                            // An entry that is not a JSON object is skipped silently and its slot
                            // in the array stays null, so the array length always matches the JSON
                            // array.
                            POI poi = POIParseHelper.parseAPPoiFromJson(poiObj.getJSONObject(i), groupPoiResultBean.getInCity(), mGeoObj);
                            poiResultsArr[i] = poi;
                        } catch (JSONException e) {
                        }
                    }
                    groupPoiResultBean.setPoiResults(poiResultsArr);
                }
                if (result.has("buslinesize")) {
                    try {
                        if (!result.getString("buslinesize").trim().isEmpty()) {
                            groupPoiResultBean.setBusTotalSize(Integer.parseInt(result.getString("buslinesize")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A bus total of zero, whether the key is missing, blank or "0", ends parsing here
                // with only points, so the totalPage adjustment and bus line parsing below run
                // only when buses are reported.
                if (groupPoiResultBean.getBusTotalSize() == 0) {
                    return groupPoiResultBean;
                }
                // With buses present and no point total, the page count is forced to 1; for
                // example, totalcount 0 and buslinesize 3 give a total page of 1.
                if (groupPoiResultBean.getPoiTotalSize() == 0) {
                    groupPoiResultBean.setTotalPage(1);
                }

                if (result.has("busline")) {
                    JSONArray busObj = null;
                    try {
                        busObj = result.getJSONArray("busline");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (busObj != null) {
                        JSONObject busObjItem = null;
                        int busSize = busObj.length();
                        // The bus size is the array length, which can differ from the buslinesize
                        // total parsed above.
                        groupPoiResultBean.setBusSize(busSize);
                        Bus[] busResultsArr = new Bus[busSize];
                        for (int i = 0; i < busSize; i++) {
                            try {
                                busObjItem = busObj.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A Bus object is created for every index, so the array has no null
                            // slots even when an entry fails to load.
                            busResultsArr[i] = new Bus();

                            if (busObjItem.has("id")) {
                                try {
                                    busResultsArr[i].busID = busObjItem.getString("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (busObjItem.has("name")) {
                                try {
                                    busResultsArr[i].name = busObjItem.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (busObjItem.has("startname")) {
                                try {
                                    busResultsArr[i].startName = busObjItem.getString("startname");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (busObjItem.has("endname")) {
                                try {
                                    busResultsArr[i].endName = busObjItem.getString("endname");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A JSONException while reading either time resets both start_time and
                            // end_time to 0; blank values are skipped and keep the Bus defaults.
                            try {
                                if (busObjItem.has("starttime") && !busObjItem.getString("starttime").trim().isEmpty()) {
                                    busResultsArr[i].start_time = Integer.parseInt(busObjItem.getString("starttime"));
                                }
                                if (busObjItem.has("endtime") && !busObjItem.getString("endtime").trim().isEmpty()) {
                                    busResultsArr[i].end_time = Integer.parseInt(busObjItem.getString("endtime"));
                                }
                            } catch (JSONException e1) {
                                busResultsArr[i].start_time = 0;
                                busResultsArr[i].end_time = 0;
                            }
                            if (busObjItem.has("length")) {
                                try {
                                    if (!busObjItem.getString("length").trim().isEmpty() && !busObjItem.getString("length").trim().isEmpty()) {
                                        busResultsArr[i].length = Integer.parseInt(busObjItem.getString("length"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Every line starts with the result-level city code; the station loop
                            // below may fill it in when that code is "".
                            busResultsArr[i].cityCode = groupPoiResultBean.getCityCode();

                            if (busObjItem.has("xs") && busObjItem.has("ys")) {
                                JSONArray xs = null;
                                JSONArray ys = null;
                                try {
                                    xs = busObjItem.getJSONArray("xs");
                                    ys = busObjItem.getJSONArray("ys");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                int coordNum = 0;
                                if (xs != null && ys != null) {
                                    // The point count comes from xs alone; if ys is shorter,
                                    // reading ys at a missing index throws JSONException, which is
                                    // caught, and that slot stays 0.
                                    coordNum = xs.length();
                                }
                                // The arrays are allocated even when xs or ys could not be read,
                                // in which case both have length 0.
                                busResultsArr[i].coordX = new int[coordNum];
                                busResultsArr[i].coordY = new int[coordNum];
                                for (int k = 0; k < coordNum; k++) {
                                    try {
                                        if (xs.getString(k) != null && ys.getString(k) != null) {
                                            // ys holds the latitude and xs the longitude;
                                            // NaviUtilTools.latLongToPixels turns each pair into
                                            // integer map pixel coordinates. A value that does not
                                            // parse as a number leaves 0 at that index.
                                            GeoPoint geopoint = NaviUtilTools.latLongToPixels(Double.parseDouble(ys.getString(k)), Double.parseDouble(xs.getString(k)));
                                            busResultsArr[i].coordX[k] = geopoint.x;
                                            busResultsArr[i].coordY[k] = geopoint.y;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            JSONArray stationObj = null;
                            try {
                                if (busObjItem.has("stationList")) {
                                    stationObj = busObjItem.getJSONArray("stationList");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (stationObj != null) {

                                int staticSize = stationObj.length();
                                // stations, stationX and stationY are parallel arrays, indexed by
                                // the station's position in stationList.
                                busResultsArr[i].stations = new String[staticSize];
                                busResultsArr[i].stationX = new int[staticSize];
                                busResultsArr[i].stationY = new int[staticSize];
                                // This initial GeoPoint is replaced by the result of each
                                // successful conversion, and only its x and y are copied out.
                                GeoPoint geopoint = new GeoPoint();
                                for (int k = 0; k < staticSize; k++) {
                                    JSONObject stationObjItem = null;
                                    try {
                                        stationObjItem = stationObj.getJSONObject(k);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // When the line still has no city code, the first station
                                    // whose "code" can be read supplies it, and later stations
                                    // leave it unchanged.
                                    if (busResultsArr[i].cityCode.equals("")) {
                                        try {
                                            busResultsArr[i].cityCode = stationObjItem.getString("code");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // A station without a readable "name" leaves a null entry
                                        // at that index.
                                        busResultsArr[i].stations[k] = stationObjItem.getString("name");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Same conversion as the route points: y is latitude, x is
                                        // longitude. A failed read or parse leaves 0 in both
                                        // coordinate arrays for this station.
                                        if (stationObjItem.getString("x") != null && stationObjItem.getString("y") != null) {
                                            geopoint = NaviUtilTools.latLongToPixels(Double.parseDouble(stationObjItem.getString("y")), Double.parseDouble(stationObjItem.getString("x")));
                                            busResultsArr[i].stationX[k] = geopoint.x;
                                            busResultsArr[i].stationY[k] = geopoint.y;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Bus results are set only when the "busline" array was read; otherwise
                        // the bean carries the totals but no bus array.
                        groupPoiResultBean.setBusResults(busResultsArr);
                    }
                }
            }

        }
        // Reached when json is null, when result is missing, and after a full parse that includes
        // bus lines.
        return groupPoiResultBean;
    }

    /**
     * Replaces the function name that getFunction returns; the value is stored as given, with no
     * check.
     */
    public void setRequesterFunction(String funciton) {
        mFunction = funciton;
    }

    @Override
    protected String getFunction() {
        return mFunction;
    }

    @Override
    protected String getType() {
        // Fixed request type string, the same for every instance whatever function name is set.
        return "andmap_bird_search";
    }
}
