/*
 * Bridges a WebView page to native code: the page calls ClientJalnoVio with a JSON command, the
 * "type" field picks one protected hook, and that hook gets either fields read from "data", the
 * parsed object or the raw text. Whatever string the hook returns, or the local default, goes back
 * to the page. Nearly all hooks are empty or return fixed defaults, so a subclass overrides only
 * what it needs and must implement the abstract ones. A main-looper Handler lets hooks that touch
 * views run on the UI thread, because JavascriptInterface methods are invoked on a WebView
 * background thread. Callback names and key listeners live in protected lists shared with
 * subclasses.
 */
package com.bridevex.birdmap.locversion.view.impl;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.bridevex.birdmap.locversion.data.CMPackageInfo;
import com.bridevex.birdmap.locversion.data.JsonDataFactory;
import com.bridevex.birdmap.locversion.data.NaviplanInfo;
import com.bridevex.birdmap.locversion.data.SearchOptions;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.locversion.view.viewinterface.JavaScriptInterface;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.minimap.data.POI;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract, so it cannot be used directly: a subclass must supply the city query, the key-event
 * and reload registration, the gallery, dish, scenic, city-switch and where-you navigation, and
 * the activity-result, key-down and permission handlers.
 */
public abstract class JavaScriptInterfaceBaseImp implements JavaScriptInterface {
    protected static final String LOG_TAG = "JavaScriptInterfaceBaseImp";

    protected Logger mHtmlJsLogger = LoggerFactory.getLogger(JavaScriptInterfaceBaseImp.class);

    /**
     * Filled only by the "regiresume" command, in arrival order and without duplicate checks;
     * nothing in this class reads it, so an onResume override decides what happens to these names.
     */
    protected List<String> mResumeCallbackList;
    protected List<String> mLocationCallBackList;
    protected List<String> mReloadCallBack;
    protected List<KeyEventListener> mKeyEventListenerList;
    /**
     * Created at field initialisation and bound to the main looper, so the bridge can be
     * constructed on any thread and still post work to the UI thread.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * All four lists start empty and are plain ArrayLists with no synchronisation of their own.
     */
    public JavaScriptInterfaceBaseImp() {
        this.mResumeCallbackList = new ArrayList();
        this.mLocationCallBackList = new ArrayList();
        this.mReloadCallBack = new ArrayList();
        this.mKeyEventListenerList = new ArrayList();
    }

    // Removes all backslashes, then drops the first and last character (the surrounding quotes)
    public String getJson(String jsonText) {
        // Example: the text "\"{\\\"a\\\":1}\"" loses its backslashes to become "\"{\"a\":1}\"" (9
        // chars), and the copy below yields {"a":1}. Backslashes inside values are removed as
        // well, so escaped characters in the payload are not kept. A null argument throws
        // NullPointerException.
        char[] values = jsonText.replace("\\", "").toCharArray();
        // Needs at least two characters after the backslashes are removed: exactly two gives an
        // empty string, while one or zero makes the size negative and throws
        // NegativeArraySizeException.
        char[] retValues = new char[values.length - 2];

        for (int i = 1; i < values.length - 1; ++i) {
            retValues[i - 1] = values[i];
        }

        return new String(retValues);
    }

    // Entry point for the web page: dispatches on the "type" field of the JSON command
    @Override
    @JavascriptInterface
    public String ClientJalnoVio(final String text) {
        // Logs the full raw command at debug level before any parsing, including commands that
        // later fail.
        Log.d(LOG_TAG, text);

        // Default reply is the empty string. Some branches overwrite it with null, and others
        // return a hook's result directly. An unknown type matches no branch and returns "".
        String ret = "";
        // Only JSONException is caught. A missing required key or malformed text prints a stack
        // trace and returns ret as it stood, normally "". A ClassCastException from the JSONArray
        // casts below, or a runtime error thrown by a hook, reaches the caller instead.
        try {
            JSONObject jsonObject = new JSONObject(text);
            // Matching is exact and case-sensitive; a command with no "type" key throws here and
            // ends in the catch below.
            String type = jsonObject.getString("type");
            // Shared index for the two POI-array loops below.
            int i;
            if (type.equals("on_go_back")) {
                // The back action is queued on the main thread and this method returns "" at once,
                // before onBack has run.
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onBack();
                    }
                });
            } else if ("pois".equals(type)) {
                // "data" must be a JSON array; any other value causes a ClassCastException, which
                // is not caught. The hook receives one built WebPOI per element, in page order, so
                // an empty array gives an empty array.
                JSONArray pois = (JSONArray) jsonObject.get("data");
                int num = pois.length();
                WebPOI[] webPOIs = new WebPOI[num];
                for (i = 0; i < num; ++i) {
                    webPOIs[i] = JsonDataFactory.buildWebPOI(pois.getJSONObject(i));
                }

                poisDisplay(webPOIs);
            } else if ("navito".equals(type)) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                WebPOI poi = JsonDataFactory.buildWebPOI(jsonData);
                naviToDestination(poi);
            } else if ("search".equals(type)) {
                SearchOptions options = JsonDataFactory.buildSearchOptions(jsonObject.getJSONObject("data"));
                search(options);
                // The search command answers null instead of "".
                ret = null;
            } else if ("collect".equals(type)) {
                WebPOI poi = JsonDataFactory.buildWebPOI(jsonObject.getJSONObject("data"));
                collect(poi);
            } else if ("share".equals(type)) {
                WebPOI poi = JsonDataFactory.buildWebPOI(jsonObject.getJSONObject("data"));
                share(poi);
            } else if ("changeweb".equals(type)) {
                // Three-way choice: a non-empty "status" always selects the status variant, even
                // if "callback" is empty. Otherwise a non-empty "callback" selects the callback
                // variant, and with neither the plain page opens. Example:
                // {"data":"u","callback":"cb"} calls openNewPageWithCallBack("u","cb").
                final String url = jsonObject.getString("data");
                String callback = jsonObject.optString("callback", "");
                final String statusMsg = jsonObject.optString("status", "");
                if (TextUtils.isEmpty(statusMsg)) {
                    if (TextUtils.isEmpty(callback)) {
                        openNewPage(url);
                    } else {
                        openNewPageWithCallBack(url, callback);
                    }
                } else {
                    openNewpageWithStatus(url, callback, statusMsg);
                }
            } else if ("contactphone".equals(type)) {
                // "data" may be an object with "phone", "show_dialog" and "toastinfo", or just a
                // phone string. The defaults below apply to whatever the object omits.
                String phone = "";
                String toast = "";
                String showDialog = "true";
                try {
                    JSONObject telObj = jsonObject.getJSONObject("data");
                    phone = telObj.getString("phone");
                    showDialog = telObj.optString("show_dialog", showDialog);//是否显示拨打Dialog，true：现实 false不显示
                    toast = telObj.optString("toastinfo", toast);
                } catch (Exception e) {
                    // Fallback for the plain-string form; if this also fails, phone stays "" and
                    // telephone is still called with the defaults.
                    try {
                        phone = jsonObject.getString("data");
                    } catch (Exception e_php) {
                        e_php.printStackTrace();
                    }
                }

                telephone(phone, showDialog, toast);
            } else if ("distance".equals(type)) {
                // Replies with the distance string from calDistance, which is "-1" when no
                // location is known.
                return calDistance(JsonDataFactory.buildWebPOI(jsonObject.getJSONObject("data")));
            } else if ("login".equals(type)) {
                userLogin(jsonObject);
            } else if ("is_login".equals(type)) {
                return isLogin();
            } else if ("streetview".equals(type)) {
                streetView();
            } else if ("userkey".equals(type)) {
                return sendUerkey();
            } else if ("poidetails".equals(type)) {
                WebPOI poi = JsonDataFactory.buildWebPOI(jsonObject.getJSONObject("data"));
                // A POI that fails to build (null) skips the detail hook, and the page still gets
                // "".
                if (poi != null) {
                    poiDetail(poi);
                }
            } else if ("buslinebyid".equals(type)) {
                JSONObject busjson = jsonObject.getJSONObject("data");

                // The bus-page form needs both "rsp" and "citycode", and then "stationnamemin" is
                // required too; a missing one throws and busLine is not called. Any other form
                // passes only "id", with the three nulls.
                boolean isFromBus = busjson.has("rsp") && busjson.has("citycode");

                if (isFromBus) {
                    String rsp = busjson.getString("rsp");
                    String cityCode = busjson.getString("citycode");
                    String stationNameMin = busjson.getString("stationnamemin");

                    busLine(busjson.getString("id"), rsp, cityCode, stationNameMin);
                } else {
                    busLine(busjson.getString("id"), null, null, null);
                }
            } else if (type.equals("on_nearby_search")) {
                onNearByResearch(jsonObject);
                ret = "";
            } else if ("bussetalert".equals(type)) {
                busSet();
            } else if ("toast".equals(type)) {
                JSONObject busjson = jsonObject.getJSONObject("data");
                String content = busjson.getString("content");
                webToast(content);
            } else if ("currentcity".equals(type)) {
                JSONObject busjson = jsonObject.getJSONObject("data");
                String adCode = busjson.getString("adcode");
                return getCurrentCity(adCode);
            } else if ("loadhtmldone".equals(type)) {
                loadHtmlDone();
            } else if ("clearhistory".equals(type)) {
                clearWebViewHistroy();
            } else if ("closecontainer".equals(type)) {
                closeContainer();
            } else if ("searchbusline".equals(type)) {
                SearchOptions options = JsonDataFactory.buildSearchOptions(jsonObject.getJSONObject("data"));
                searchBusLine(options);
            } else if ("naviplan".equals(type)) {
                NaviplanInfo planInfo = JsonDataFactory.buildNaviPlanInfo(jsonObject.getJSONObject("data"));
                // A plan that could not be built is ignored silently.
                if (planInfo != null) {
                    naviplan(planInfo.getFrom(), planInfo.getTo(), planInfo.getNaviType(), planInfo.getRoutePlan());
                }
            } else if ("location_xy".equals(type)) {
                return onLocation();
            } else if ("package".equals(type)) {
                // Built before posting and held in a final local so the queued Runnable can run
                // thirdPackage on the main thread after this method returns.
                final CMPackageInfo packageInfo = JsonDataFactory.buildThirdPackageInfo(jsonObject.getJSONObject("data"));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        thirdPackage(packageInfo);
                    }
                });
            } else if ("ajax".equals(type)) {
                // Hooks such as this one receive the raw command text rather than the parsed
                // object, so an override must parse it again.
                ajaxRequest(text);
            } else if ("tanchu".equals(type)) {
                listDialog(jsonObject.getString("data"));
            } else if ("confirm".equals(type)) {
                confirmDialog(jsonObject.getString("data"));
            } else if ("phonenum".equals(type)) {
                putPhoneNumber(jsonObject.getString("data"));
            } else if ("category_searchmore".equals(type)) {
                searchMore(jsonObject);
            } else if ("advertisement".equals(type)) {
                onAdvertisement();
            } else if ("category_searchnearby".equals(type)) {
                onCategorySearchNearBy(jsonObject.getString("keywords"));
            } else if ("promotion".equals(type)) {
                return loadingCoupon();
            } else if ("order".equals(type)) {
                needOrder(jsonObject.getString("data"));
            } else if ("mappois".equals(type)) {
                JSONArray pois = (JSONArray) jsonObject.get("data");
                int size = pois.length();
                WebPOI[] poiArr = new WebPOI[size];
                for (i = 0; i < size; i++) {
                    poiArr[i] = JsonDataFactory.buildWebPOI(pois.getJSONObject(i));
                }
                saveMapdata(poiArr);
            } else if ("checknetwork".equals(type)) {
                return getNetStatus();
            } else if ("to_busiinfo_distance".equals(type)) {
                onBusiinfoDistance();
            } else if ("to_app_recommend".equals(type)) {
                onAppRecommend();
            } else if ("to_action_recommend".equals(type)) {
                onActionRecommend();
            } else if ("to_msg_recommend".equals(type)) {
                onMsgRecommend();
            } else if ("redirect".equals(type)) {
                // Like ajax, redirect and the car-wash, user-login, URL, city-code and go_web
                // hooks get the unparsed text.
                onRedirect(text);
            } else if ("get_bundle_data".equals(type)) {
                return getBundleData();
            } else if ("back_with_data".equals(type)) {
                onBackWithData(jsonObject);
                ret = null;
            } else if ("nearby_carwash".equals(type)) {
                searchCarWash();
                ret = null;
            } else if ("nearby_hotel".equals(type) || "nearby_scenery".equals(type)) {
                // nothing to do for these types
            } else if (type.equals("get_carwash_auth")) {
                getCarWashAuth(text);
                ret = null;
            } else if (type.equals("on_carwash_cancelorder")) {
                onCarWashCancelOrder(text);
                ret = null;
            } else if (type.equals("on_userlogin")) {
                onUserLogIn(text);
                ret = null;
            } else if (type.equals("has_user_login")) {
                return hasUserLogin();
            } else if (type.equals("poi_to_map")) {
                // Reads "poiindex" and "title" from the top level of the command, not from "data".
                // Without "poiindex" nothing is called, and a missing title becomes "".
                JSONObject jsonData = new JSONObject(text);
                if (jsonData.has("poiindex")) {
                    int poiIndex = jsonData.getInt("poiindex");
                    String title = "";
                    if (jsonData.has("title")) {
                        title = jsonData.getString("title");
                    }
                    poiToMap(title, poiIndex);
                }
                ret = null;
            } else if (type.equals("geturl")) {
                return getUrls(text);
            } else if (type.equals("addbustip")) {
                // All five fields are required inside "data"; if any is missing, addBusTip is
                // skipped. The "type" read here is the station type, not the command type.
                JSONObject param = jsonObject.getJSONObject("data");
                String id = param.getString("id");
                String cityCode = param.getString("citycode");
                String station = param.getString("station");
                String stationType = param.getString("type");
                String callback = param.getString("callback");
                addBusTip(id, cityCode, station, stationType, callback);
            } else if (type.equals("delbustip")) {
                // Same rule as addbustip, with "busname" in place of the station type.
                JSONObject param = jsonObject.getJSONObject("data");
                String id = param.getString("id");
                String cityCode = param.getString("citycode");
                String station = param.getString("station");
                String busname = param.getString("busname");
                String callback = param.getString("callback");
                delBusTip(id, cityCode, station, busname, callback);
            } else if (type.equals("regiresume")) {
                // A "regiresume" without "callback" is accepted and changes nothing. Registering
                // the same name twice stores it twice.
                if (jsonObject.has("callback")) {
                    String callback = jsonObject.getString("callback");
                    mResumeCallbackList.add(callback);
                }
            } else if (type.equals("get_buslinestaiontips")) {
                return getBusLineStaionTips();
            } else if (type.equals("get_showsation")) {
                return getSetAlertResult();
            } else if (type.equals("location_citycode")) {
                getLocationCityCode(text);
            } else if (type.equals("go_web")) {
                goWeb(text);
            } else if (type.equals("get_appinfo")) {
                return getAppInfo();
            } else if (type.equals("done_lead")) {
                return doneLead(jsonObject);
            } else if (type.equals("go_map")) {
                return goMap(jsonObject);
            } else if (type.equals("go_app_page")) {
                return goAppPage(jsonObject);
            } else if (type.equals("go_poi_detail")) {
                return goPoiDetail(jsonObject);
            } else if (type.equals("go_login")) {
                return goLogin(jsonObject);
            } else if (type.equals("wait_location")) {
                waitLocation(jsonObject);
            } else if (type.equals("on_path_planning")) {
                onPathPlanning(jsonObject);
            } else if ("food_video".equals(type)) {
                onFoodVideo(jsonObject);
            } else if ("on_share_guide".equals(type)) {
                onGuideShare(jsonObject);
            } else if ("go_driveremind_order".equals(type)) {
                // Both order commands share one hook, and the type string is passed so that an
                // override can tell them apart.
                onGoDriveSecretary(type);
            } else if ("go_monthpay_order".equals(type)) {
                onGoDriveSecretary(type);
            } else if ("go_ordermanager".equals(type)) {
                onGoOrderManager(type);
            } else if (type.equals("go_video")) {
                goVideo(jsonObject);
            } else if (type.equals("go_poi_map")) {
                return goPoiMap(jsonObject);
            } else if ("get_weather_situation".equals(type)) {
                onWeatherSituation(jsonObject);
            } else if ("get_switchcity".equals(type)) {
                return getSwitchCityInfo();
            } else if ("sec_makepay".equals(type)) {
                onSecMakePay(jsonObject);
            } else if ("goto_switchcity".equals(type)) {
                gotoSwitchCity(jsonObject);
            } else if ("goto_whereyou".equals(type)) {
                gotoWhereYou(jsonObject);
            } else if ("show_dishlivepic".equals(type)) {
                showDishLivePic(jsonObject);
            } else if ("goto_hotscenic".equals(type)) {
                gotoHotScenic(jsonObject);
            } else if ("add_dishlive".equals(type)) {
                addDishLive(jsonObject);
            } else if ("go_gallery".equals(type)) {
                gotoGallery(jsonObject);
            } else if ("reg_keyevent".equals(type)) {
                registerKeyEvent(jsonObject);
            } else if ("querycityinfo".equals(type)) {
                return queryCityInfo(jsonObject);
            } else if ("reg_reload".equals(type)) {
                regiReloadCallback(jsonObject);
            } else if ("get_share_mode".equals(type)) {
                return getShareMode(jsonObject);
            } else if ("common_share".equals(type)) {
                getCommonShare(jsonObject);
            } else if ("go_country".equals(type)) {
                // Only the first element of the "data" array is used, copied into a new object
                // through its JSON text. An empty array makes get(0) throw JSONException, so
                // goToMapCenTer is not called.
                JSONArray poisCor = (JSONArray) jsonObject.get("data");
                JSONObject poiCor = new JSONObject(poisCor.get(0).toString());
                goToMapCenTer(poiCor);
            } else if ("poi_id_detail".equals(type)) {
                goPoiIdDetail(jsonObject);
            } else if ("search_bird".equals(type)) {
                goSearchBird(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void postUIThread(Runnable runnable) {
        // Queues the task on the main looper and returns at once; the caller never waits for it to
        // run.
        mMainHandler.post(runnable);
    }

    // Distance from the current location to the POI, or -1 if no location is known
    protected String calDistance(WebPOI poi) {
        // POI coordinates go first and the current fix second. The result is turned into text by
        // string concatenation, so no location gives "-1".
        Location location = LocVersionHelper.getLocation();
        return "" + (location != null
                ? NaviUtilTools.calDistance(poi.getLat(), poi.getLon(), location.getLatitude(), location.getLongitude())
                : -1);
    }

    protected String sendUerkey() {
        // The bind key of the login manager's current request info is returned unchanged as the
        // "userkey" reply.
        String userkey = CMLoginManager.instance().getRequestInfo().getBindKey();
        return userkey;
    }

    protected void busLine(String busId, String rsp, String citycode, String stationNameMin) {
    }

    protected void putPhoneNumber(String info) {
    }

    protected void searchMore(JSONObject object) {
    }

    protected void ajaxRequest(String json) {
    }

    protected void naviplan(POI start, POI end, int naviType, int method) {
    }

    protected void saveMapdata(WebPOI[] poiArr) {
    }

    protected void searchBusLine(SearchOptions options) {
    }

    protected void closeContainer() {
    }

    /**
     * The result becomes the "currentcity" reply, which is "" unless overridden.
     */
    protected String getCurrentCity(String adCode) {
        return "";
    }

    protected void streetView() {
    }

    protected void poiDetail(WebPOI poi) {
    }

    protected void webToast(String content) {
    }

    protected void busSet() {
    }

    protected void onNearByResearch(JSONObject object) {
    }

    protected String isLogin() {
        return "";
    }

    protected void userLogin(JSONObject jsonObject) {
    }

    /**
     * Abstract, and its string is returned straight to the page for "querycityinfo".
     */
    protected abstract String queryCityInfo(JSONObject object);

    /**
     * Default "checknetwork" reply when a subclass does not override it.
     */
    protected String getNetStatus() {
        return "0";
    }

    protected String getBundleData() {
        return "";
    }

    protected void onRedirect(String info) {
    }

    protected String hasUserLogin() {
        return "";
    }

    protected void onUserLogIn(String info) {
    }

    protected void getCarWashAuth(String info) {
    }

    protected void onCarWashCancelOrder(String info) {
    }

    protected void thirdPackage(CMPackageInfo packageInfo) {
    }

    protected void listDialog(String data) {
    }

    protected void confirmDialog(String data) {
    }

    protected String getBusLineStaionTips() {
        return "";
    }

    protected void onActionRecommend() {
    }

    protected void onMsgRecommend() {
    }

    protected void onAppRecommend() {
    }

    protected String getSetAlertResult() {
        return "";
    }

    protected void goWeb(String webUrl) {
    }

    protected void onBusiinfoDistance() {
    }

    protected void getLocationCityCode(String info) {
    }

    /**
     * Default "location_xy" reply is null rather than "".
     */
    protected String onLocation() {
        return null;
    }

    protected void needOrder(String data) {
    }

    protected String goVideo(JSONObject object) {
        return "";
    }

    protected String goPoiMap(JSONObject object) {
        return "";
    }

    protected abstract void addDishLive(JSONObject object);

    protected abstract void gotoGallery(JSONObject object);

    protected String doneLead(JSONObject object) {
        return "";
    }

    protected String goMap(JSONObject object) {
        return "";
    }

    protected String goPoiDetail(JSONObject object) {
        return "";
    }

    protected String goLogin(JSONObject object) {
        return "";
    }

    protected String getAppInfo() {
        return "";
    }

    protected void addBusTip(String id, String cityCode, String station, String type, String callback) {
    }

    protected void delBusTip(String id, String cityCode, String station, String busname, String callback) {
    }

    protected String getUrls(String info) {
        return "";
    }

    protected void poiToMap(String title, int poiIndex) {
    }

    protected void onPathPlanning(JSONObject object) {
    }

    protected void waitLocation(JSONObject object) {
    }

    protected String goAppPage(JSONObject object) {
        return "";
    }

    protected void onFoodVideo(JSONObject object) {
    }

    protected void onGuideShare(JSONObject object) {
    }

    protected void onWeatherSituation(JSONObject object) {
    }

    /**
     * Default "get_share_mode" reply when not overridden.
     */
    protected String getShareMode(JSONObject object) {
        return "11";
    }

    protected void getCommonShare(JSONObject object) {
    }

    protected void onGoDriveSecretary(String type) {
    }

    protected void onGoOrderManager(String type) {
    }

    protected String getSwitchCityInfo() {
        return "";
    }

    protected void onSecMakePay(JSONObject object) {
    }

    protected abstract void gotoWhereYou(JSONObject object);

    protected abstract void gotoHotScenic(JSONObject object);

    protected abstract void gotoSwitchCity(JSONObject object);

    protected abstract void showDishLivePic(JSONObject object);

    protected void searchCarWash() {
    }

    /**
     * Abstract handler for "reg_reload"; it receives the whole parsed command.
     */
    public abstract void regiReloadCallback(JSONObject jsonObject);

    /**
     * Abstract handler for "reg_keyevent"; it receives the whole parsed command.
     */
    protected abstract void registerKeyEvent(JSONObject object);

    /**
     * showDialog arrives as the string "true" or "false", and the default is "true" when the page
     * omits it.
     */
    protected void telephone(String phone, String showDialog, String toast) {
    }

    protected void poisDisplay(WebPOI[] mPOIs) {
    }

    /**
     * Public and not reached from the dispatcher; a subclass or its owner decides when to call it.
     */
    public void onWebResultJs(Bundle result) {
    }

    protected void onBackWithData(JSONObject jsonObject){}

    /**
     * Runs on the main thread, because the "on_go_back" branch posts it through postUIThread.
     */
    protected void onBack(){}

    protected void onCategorySearchNearBy(String keyWords) {
    }

    protected void onAdvertisement() {
    }

    protected String loadingCoupon() {
        return "";
    }

    protected void collect(WebPOI poi) {
    }

    public abstract boolean onActivityResult(final int requestCode, final int resultCode, final Intent data);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    protected void naviToDestination(WebPOI poi) {
    }


    protected void search(SearchOptions options) {
    }

    protected void share(WebPOI poi) {
    }

    //----------------以下方法和activity生命周期有关------------------------------

    public void onCreate() {
    }

    /**
     * Empty here; resume callbacks stored in mResumeCallbackList are not read in this class.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public abstract boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    protected void loadHtmlDone() {
    }

    protected void clearWebViewHistroy() {
    }

    protected void openNewPage(String url) {
    }

    protected void openNewPageWithCallBack(String url, String callback) {
    }

    /**
     * The callback may be "" here, since this variant is chosen by a non-empty status alone.
     */
    protected void openNewpageWithStatus(String url, String callback, String statusMsg) {
    }

    /**
     * Abstract targets for "search_bird", "poi_id_detail" and "go_country". The first two receive
     * the whole command, while goToMapCenTer gets only a copy of the first "data" element.
     */
    public abstract void goSearchBird(JSONObject jsonObject);
    public abstract void goPoiIdDetail(JSONObject param);
    public abstract void goToMapCenTer(JSONObject param);
}
