/*
 * Connects a POI detail page's JavaScript to native code. ClientJalnoVio parses each JSON request
 * and switches on its "type" field. It then either returns a string directly or replies later
 * through doJSCallback, passing back the original request JSON. Most data queries wrap their reply
 * in a DoJsonMethod and hand it to getPoiDetailInfo. That method queues it in
 * mDetailCallbackDeque, starts a detail request (by coordinates when the POI has no id, by id
 * otherwise) when none has run or is running, and drains the queue once the merged POI is back.
 * mPoi, set from getPoi during init, is the state the handlers share; the favourite, share,
 * navigation and search handlers act on it through dialogs, fragments and activities of the host,
 * and onPause aborts the pending network work.
 */
package com.bridevex.birdmap.html.html_js;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Toast;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obdetra.jalnovio.utils.StringUtils;
import com.leador.entity.LDPoint;
import com.leador.truevision.FetchStationManager;
import com.leador.truevision.StationInfoOpen;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.ChoicesLayout;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.feedback.requestrecord.LastPoiDetailRequest;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteAddOneBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteDelBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.bridevex.birdmap.net.ap.builder.poi_search_by_latlng.SearchPoiByLatlngRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_latlng.SearchPoiByLatlngRequester;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.notify.DisCountInfomation;
import com.bridevex.birdmap.notify.GroupPurchaseInformation;
import com.bridevex.birdmap.order.OnOrderListenner;
import com.bridevex.birdmap.order.PoiOrder;
import com.bridevex.birdmap.order.PoiOrderManager;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.ForeignAroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.HotScenicDetailFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.birdmap.ui.fragment.PoiResultFragment;
import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.busline.BusLineBean;
import com.bridevex.minimap.busline.BusLineRemindManager;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.data.util.POIParseHelper;
import com.bridevex.minimap.data.util.SoundViewsPotHelper;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.guide.GuideHelper;
import com.bridevex.minimap.intent.MessageShared;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.ReverseGeocodeModule;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.net.ImageGetterCallBack;
import com.bridevex.minimap.poidetail.CmccVideoView;
import com.bridevex.minimap.poidetail.PoiExtraImagActivity;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.util.AsynImageLoader;
import com.bridevex.minimap.util.PoiPhoneDialLogic;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.minimap.util.ViewGuide51GuideLogic;
import com.bridevex.minimap.util.ViewGuideOrderSyncTask;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.minimap.widget.WebImageView;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlJsWebImp extends JavaScriptInterfaceWebImp {

    /**
     * Values of the request's "type" field that ClientJalnoVio matches; each selects one handler,
     * the literal "on_nearby_search" is matched there alongside these, and a type matching none of
     * them is passed to the base class.
     */
    public static final String TYPE_VIEWMAP = "on_view_map";
    public static final String TYPE_POS_SHARE = "on_pos_share";
    public static final String TYPE_NAVI_HERE = "on_navi_to_here";
    public static final String TYPE_SEARCH_MORE = "on_search_more";
    public static final String TYPE_GET_HAS_TELNUM = "get_has_telnum";
    public static final String TYPE_DIAL = "on_dial";
    public static final String TYPE_GET_USERKEY = "get_user_key";
    public static final String TYPE_GET_POI_THUMB = "get_poi_thumb";
    public static final String TYPE_ADD_FAVOR = "on_add_favor";
    public static final String TYPE_DEL_FAVOR = "on_del_favor";
    public static final String TYPE_GET_HAS_FAVOR = "get_has_favor";
    public static final String TYPE_GET_HAS_INDOOR_MAP = "get_has_indoor_map";
    public static final String TYPE_GOTO_INDOOR_MAP = "on_goto_indoor_map";
    public static final String TYPE_ON_CORRECTION = "on_correction";
    public static final String TYPE_FEEDBACK = "on_feedback";
    public static final String TYPE_ADD_COMMENT = "on_add_comment";
    public static final String TYPE_GET_COMMENT = "get_has_comment";
    public static final String TYPE_LOG_DEBUG = "on_log";
    public static final String TYPE_GOTO_VISTA = "on_goto_vista";
    public static final String TYPE_GET_HAS_VISTA = "get_has_vista";
    public static final String TYPE_GET_POI_TUANGOU = "get_poi_tuangou";
    public static final String TYPE_ON_DIS = "on_dis";
    public static final String TYPE_ON_TUAN = "on_tuan";
    public static final String TYPE_GET_HAS_CARWASH_INFO = "get_has_carwash_info";
    public static final String TYPE_GET_HAS_RATE = "get_has_rate";
    public static final String TYPE_ON_VIEW_VIDEO = "on_view_video";
    public static final String TYPE_GET_HAS_VEDIO = "get_has_vedio";
    public static final String TYPE_GET_HAS_CTRIP_HOTEL_INFO = "get_has_ctrip_hotel_info";
    public static final String TYPE_GET_HAS_SIGN = "get_has_sign";
    public static final String TYPE_GET_SPOTS = "get_spots";
    public static final String TYPE_SEARCH_POI_AROUND = "on_search_poi_around";
    public static final String TYPE_GET_BUSLINE = "get_busline";
    public static final String TYPE_GET_INTRODUCE = "get_introduce";
    public static final String TYPE_GET_NEARBUSROUTE = "get_nearbusroute";
    public static final String TYPE_POI_BASEINFO = "get_poi_baseinfo";
    public static final String TYPE_GET_HOTELIINFO = "get_hotelinfo";
    public static final String TYPE_TOAST = "on_toast";
    public static final String TYPE_GO_EXTRAIMAGE = "go_extraImage";
    public static final String TYPE_GET_USERPUNC = "get_userpunc";
    public static final String TYPE_GO_GUIDEEXPLAIN = "go_guide";
    public static final String TYPE_GO_GUIDE_ORDER = "go_guide_order";
    public static final String TYPE_IS_GUIDE_ORDER = "is_guide_order";
    public static final String TYPE_GO_HOT_SCENIC = "go_hot_scenic";
    /**
     * Request code given to ScreenShotHelper.startShot; onActivityResult sends results with this
     * code back to the same helper when the base class leaves them unhandled.
     */
    private static final int RQ_POI_SCREENCAP = 18;
    private ReverseGeocodeModule mRequester;
    /**
     * Replies waiting for POI details; getPoiDetailInfo appends at the tail and
     * doDequeJsonCallback pops from the head, so waiting replies run in the order they were
     * queued.
     */
    private Deque<DoJsonMethod> mDetailCallbackDeque = new ArrayDeque<DoJsonMethod>();
    /**
     * The POI the page shows, set by init from getPoi and replaced by the merged result of a
     * detail request; most handlers return without replying while it is null.
     */
    private POI mPoi = null;
    private SearchPoiByLatlngRequester mPoiDetailRequestor = null;
    private PoiSearchByIdRequester mPoiDetailBusRequestor = null;
    private ScreenShotHelper mScreenShotHelper = null;
    /**
     * Latest thumbnail loader, kept so cancelNetwork can stop its download; each getPoiThumbPic
     * call replaces it with a new one.
     */
    private AsynImageLoader mThumbImgLoader = null;
    /**
     * Filled by getPoiVista from the station info found at the POI's coordinates.
     */
    private String mVistaRoadName = "";
    /**
     * Set when a detail request ends; with mIsDetailRequeting false it lets getPoiDetailInfo run
     * queued replies at once, and it stops any further detail request from starting.
     */
    private boolean mIsDetailRequested = false;
    /**
     * True while a detail request is running, so later calls only queue their reply and wait for
     * that request to drain the deque.
     */
    private boolean mIsDetailRequeting = false;
    private CmccVideoView mVideoPlayer = null;
    /**
     * Orders group-purchase entries by storeDiscount using its own compareTo; entries whose
     * discounts are equal compare as 0, keeping their order in a stable sort.
     */
    Comparator<GroupPurchaseInformation> comparator = new Comparator<GroupPurchaseInformation>() {
        @Override
        public int compare(GroupPurchaseInformation o1, GroupPurchaseInformation o2) {
            if (!o1.storeDiscount.equals(o2.storeDiscount)) {
                return o1.storeDiscount.compareTo(o2.storeDiscount);
            }
            return 0;
        }
    };
    /**
     * Same ordering as comparator, applied to discount entries.
     */
    Comparator<DisCountInfomation> comparatordis = new Comparator<DisCountInfomation>() {
        @Override
        public int compare(DisCountInfomation o1, DisCountInfomation o2) {
            if (!o1.storeDiscount.equals(o2.storeDiscount)) {
                return o1.storeDiscount.compareTo(o2.storeDiscount);
            }
            return 0;
        }
    };

    public HtmlJsWebImp() {
    }

    public HtmlJsWebImp(FragmentActivity act) {
        super(act);
    }

    public HtmlJsWebImp(FragmentActivity act, JavaScriptWebView webview) {
        super(act, webview);
    }

    /**
     * Returns null in this class, so init leaves mPoi null and the handlers that check it return
     * early; an overriding method can supply the POI.
     */
    public POI getPoi() {
        return null;
    }

    @Override
    public void onCreate() {
        init();
    }

    /**
     * Takes the POI, marks it saved when the favourites database already holds it, then starts the
     * detail request with no reply queued so later data queries find the details loaded or on the
     * way.
     */
    protected void init() {
        mPoi = getPoi();
        if (null == mPoi) {
            return;
        }
        mPoi.save = checkSave(mPoi);
        getPoiDetailInfo(); // 启动获取更多信息
    }

    /**
     * Returns "" when no POI is set.
     */
    public String getUserPunction() {
        if (null != mPoi) {
            return mPoi.getUserPunction();
        }
        return "";
    }

    /**
     * Called from page JavaScript on a WebView background thread, not the UI thread; the video,
     * dial, share and navigation handlers post their UI work to the main thread. The JSON must
     * hold a "type": unparsable JSON or a missing type is logged and null returned. Most known
     * types reply asynchronously and fall through to return null, a few return "" or a value
     * directly, and unknown types get the base implementation's answer.
     */
    @Override
    @JavascriptInterface
    public String ClientJalnoVio(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String type = jsonObj.getString("type");

            if (type.equals(TYPE_VIEWMAP)) {
                onViewMap();
            } else if (type.equals(TYPE_POS_SHARE)) {
                onPosShare();
            } else if (type.equals(TYPE_NAVI_HERE)) {
                onNaviHere();
            } else if (type.equals(TYPE_SEARCH_MORE)) {
                // Both this type and the literal "on_nearby_search" open the nearby-search page
                // and return an empty string.
                onNearByResearch(jsonObj);
                return "";
            } else if (type.equals("on_nearby_search")) {
                onNearByResearch(jsonObj);
                return "";
            } else if (type.equals(TYPE_GET_USERKEY)) {
                // Asks the base class with the fixed string "userkey" instead of the request JSON
                // and returns its answer unchanged.
                return super.ClientJalnoVio("userkey");
            } else if (type.equals(TYPE_DIAL)) {
                onDial();
            } else if (type.equals(TYPE_GET_HAS_TELNUM)) {
                getPoiTelNum(json);
            } else if (type.equals(TYPE_GET_POI_THUMB)) {
                getPoiThumbPic(json);
            } else if (type.equals(TYPE_GET_HAS_FAVOR)) {
                getPoiFavor(json);
            } else if (type.equals(TYPE_GET_HAS_INDOOR_MAP)) {
                getPoiIndoorMap(json);
            } else if (type.equals(TYPE_GOTO_INDOOR_MAP)) {
                onGotoIndoorMap();
            } else if (type.equals(TYPE_ON_CORRECTION)) {
                onTaoJinCorrectPoi();
            } else if (type.equals(TYPE_FEEDBACK)) {
                onFeedBack(jsonObj);
                // the feedback request is passed on to the base handler as well
                return super.ClientJalnoVio(json);
            } else if (type.equals(TYPE_ADD_FAVOR)) {
                togglePoiFavor(json, true);
            } else if (type.equals(TYPE_DEL_FAVOR)) {
                togglePoiFavor(json, false);
            } else if (type.equals(TYPE_ADD_COMMENT)) {
                onAddComment();
            } else if (type.equals(TYPE_GET_COMMENT)) {
                getPoiComment(json, 1, 5);
            } else if (TYPE_LOG_DEBUG.equals(type)) {
            } else if (type.equals(TYPE_GOTO_VISTA)) {
                onGotoVista();
            } else if (type.equals(TYPE_GET_HAS_VISTA)) {
                getPoiVista(json);
            } else if (type.equals(TYPE_GET_POI_TUANGOU)) {
                getPoiTuanGou(json);
            } else if (type.equals(TYPE_ON_DIS)) {
                onGotoDiscount();
            } else if (type.equals(TYPE_ON_TUAN)) {
                onGotoTuangou();
            } else if (type.equals(TYPE_GET_HAS_CARWASH_INFO)) {
                getPoiCarWashInfo(json);
            } else if (type.equals(TYPE_GET_HAS_RATE)) {
                getPoiRateInfo(json);
            }
            //video list 播放视频
            else if (type.equals(TYPE_ON_VIEW_VIDEO)) {
                onViewVedio();
            }
            //获取视频地址
            else if (type.equals(TYPE_GET_HAS_VEDIO)) {
                getPoiVedio(json);
            } else if (type.equals(TYPE_GET_HAS_CTRIP_HOTEL_INFO)) {
                getPoiCtripHotelInfo(json);
            } else if (type.equals(TYPE_GET_HAS_SIGN)) {
                getPoiSignInfo(json);
            } else if (type.equals(TYPE_GET_SPOTS)) {
                getPoiSpots(json);
            } else if (type.equals(TYPE_SEARCH_POI_AROUND)) {
                aroundSearchByKeyWord(json);
            } else if (TYPE_GET_BUSLINE.equals(type)) {
                getPoiBusLines(json);
            } else if (type.equals(TYPE_GET_INTRODUCE)) {
                getPoiIntroduce(json);
            } else if (type.equals(TYPE_GET_NEARBUSROUTE)) {
                getPoiNearBusRoute(json);
            } else if (type.equals(TYPE_POI_BASEINFO)) {
                // The one data query answered as the return value; it reads mPoi as it stands,
                // without waiting for the detail request.
                return getPoiBaseInfo(jsonObj);
            } else if (type.equals(TYPE_GET_HOTELIINFO)) {
                getPoiHotelInfo(json);
                return "";
            } else if (type.equals(TYPE_GO_EXTRAIMAGE)) {
                gotoExtraImage(json);
                return "";
            } else if (type.equals(TYPE_GET_USERPUNC)) {
                return getUserPunction();
            } else if (type.equals(TYPE_GO_GUIDEEXPLAIN)) {
                goGuide(jsonObj);
                return "";
            } else if (type.equals(TYPE_GO_GUIDE_ORDER)) {
                goGuideOrder(jsonObj);
                return "";
            } else if (type.equals(TYPE_IS_GUIDE_ORDER)) {
                isGuideOrder(jsonObj);
                return "";
            } else if (type.equals(TYPE_GO_HOT_SCENIC)) {
                goHotScenic(jsonObj);
                return "";
            } else {
                return super.ClientJalnoVio(json);
            }
        } catch (JSONException e) {
            // Only the parse at the top or a missing "type" throws here, since the handlers catch
            // their own JSON errors; the exception is logged and null returned.
            mHtmlJsLogger.debug(e.toString());
        }
        // Reached by every type that replies through doJSCallback or needs no reply, including the
        // log type, which does nothing.
        return null;
    }


    /**
     * Replies {"route": ...} once details are loaded; JSONObject.quote escapes mBusroute and wraps
     * it in quotes, so the reply stays valid JSON whatever characters the route holds.
     */
    protected void getPoiNearBusRoute(String json) {
        getPoiDetailInfo(new DoJsonMethod(json) {
            @Override
            protected void onDo(String json) {
                String jsStr = "{\"route\":" + JSONObject.quote(mPoi.mBusroute) + "}";
                doJSCallback(json, jsStr);
            }
        });
    }

    /**
     * Once details are loaded, pairs line ids with names, sorts them by id and replies
     * {"linesize":n,"result":[...]}. Each entry carries id, name, the POI's city code, its
     * position in the sorted list, and "istip" "1" when a station reminder exists for that line at
     * this POI's name. No reply is sent when the POI has no bus lines; after a reply a bus click
     * log and a usage event are sent.
     */
    protected void getPoiBusLines(String json) {
        getPoiDetailInfo(new DoJsonMethod(json) {
            @Override
            protected void onDo(String json) {

                if (mPoi.mbuslines == null) {
                    return;
                }
                String linenames = mPoi.mbuslines.linenames;
                String lineids = mPoi.mbuslines.lineids;

                ArrayList<Map.Entry<String, String>> list = parseBusList(linenames, lineids);
                if (list == null) {
                    return;
                }

                JSONObject retObject = new JSONObject();
                try {
                    retObject.put("linesize", list.size());
                    JSONArray ja = new JSONArray();
                    int index = 0;
                    for (Map.Entry<String, String> entry : list) {
                        JSONObject jo = new JSONObject();
                        jo.put("id", entry.getKey());
                        jo.put("name", entry.getValue());
                        jo.put("cityCode", mPoi.mCityCode);
                        jo.put("index", index);

                        // The reminder lookup builds its bean from city code, line name and POI
                        // name with the other arguments fixed, so the match uses the line name,
                        // not the id.
                        if (BusLineRemindManager.instance().hasBusLineStationTipTask(BusLineBean.buildBusLineStationTipBean(mPoi.mCityCode, entry.getValue(), mPoi.mName, 0, "", false))) {
                            jo.put("istip", "1");
                        } else {
                            jo.put("istip", "0");
                        }

                        ja.put(jo);
                        index++;
                    }
                    retObject.put("result", ja);
                    doJSCallback(json, retObject.toString());

                    LogUpdateManager.sendRealTimeBusClickLog(mActivity, 0);
                    ChaMaUtil.instance().monEvent(mActivity, "RTBC", "", "", "", "", "", "", "");
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Builds an id-to-name map from two parallel strings in which ";" separates groups and "|"
     * separates lines inside a group. Both strings must split into the same shape, since each name
     * reads the id at the same position. For example names "1|2;5" with ids "a|b;c" give a→1, b→2,
     * c→5. A repeated id keeps the last name, and entries are sorted by id as strings, so "10"
     * sorts before "9".
     */
    private ArrayList<Map.Entry<String, String>> parseBusList(String linenames, String lineids) {

        Map<String, String> busMap = new HashMap<String, String>();

        // The mixed branch needs both separators somewhere in the names; a group inside it without
        // "|" is mapped as a single line.
        if (linenames.contains(";") && linenames.contains("|")) {
            String[] names = linenames.split(";");
            String[] ids = lineids.split(";");

            for (int i = 0; i < names.length; i++) {

                if (names[i].contains("|")) {

                    String[] subNames = names[i].split("\\|");
                    String[] subIds = ids[i].split("\\|");

                    for (int j = 0; j < subNames.length; j++) {
                        busMap.put(subIds[j], subNames[j]);
                    }

                } else {
                    busMap.put(ids[i], names[i]);
                }
            }

        } else if (linenames.contains(";")) {
            String[] names = linenames.split(";");
            String[] ids = lineids.split(";");
            for (int i = 0; i < names.length; i++) {
                busMap.put(ids[i], names[i]);
            }
        } else if (linenames.contains("|")) {
            String[] names = linenames.split("\\|");
            String[] ids = lineids.split("\\|");
            for (int i = 0; i < names.length; i++) {
                busMap.put(ids[i], names[i]);
            }
        } else {
            // With no separator there is a single line; the pair is read from mPoi.mbuslines, the
            // same strings the caller passed in.
            busMap.put(mPoi.mbuslines.lineids, mPoi.mbuslines.linenames);
        }

        if (busMap == null) {
            return null;
        }

        // HashMap order is arbitrary, so this sort fixes the order and with it the index values
        // sent to the page.
        ArrayList<Map.Entry<String, String>> listkeys = new ArrayList(busMap.entrySet());
        Collections.sort(listkeys, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return o1.getKey().toString().compareTo(o2.getKey());
            }
        });

        return listkeys;
    }

    /**
     * Replies with the POI's descriptive fields under short keys such as "intro", "equipe" and
     * "atms" once details are loaded; if any put throws, the error is logged and no reply is sent.
     */
    protected void getPoiIntroduce(String json) {
        getPoiDetailInfo(new DoJsonMethod(json) {
            @Override
            protected void onDo(String json) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("intro", mPoi.mIntroduction);
                    jsonObj.put("cuisine", mPoi.mCuisine);
                    jsonObj.put("operation", mPoi.mOperation);
                    jsonObj.put("fee", mPoi.mFee);
                    jsonObj.put("region", mPoi.mRegion);
                    jsonObj.put("equipe", mPoi.mInstallation);
                    jsonObj.put("atms", mPoi.mAtmosphere);
                    jsonObj.put("special", mPoi.mSpecial);
                    jsonObj.put("content", mPoi.mContent);
                    jsonObj.put("compartment", mPoi.mCompartmentflag);
                    jsonObj.put("wlan", mPoi.mWlan);
                } catch (JSONException e) {
                    mHtmlJsLogger.error("getPoiIntroduce caught a json error");
                    return;
                }
                doJSCallback(json, jsonObj.toString());
            }
        });
    }

    /**
     * Once details are loaded, replies with reservation and rentcode, placing the values between
     * quotes by string concatenation.
     */
    protected void getPoiCtripHotelInfo(String json) {
        getPoiDetailInfo(new DoJsonMethod(json) {

            @Override
            protected void onDo(String json) {
                String jsStr = "{\"reservation\":\"" +
                        mPoi.getReservation() +
                        "\",\"rentcode\":\"" +
                        mPoi.getRentcode() + "\"}";
                doJSCallback(json, jsStr);
            }
        });
    }

    /**
     * Set by the host; onViewVedio does nothing until a player is given.
     */
    public void setCmccVedioPlayer(CmccVideoView videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    /**
     * Plays the POI's video URL on the UI thread, and only when a player is set and the URL is not
     * empty.
     */
    protected void onViewVedio() {
        if (mPoi == null) {
            return;
        }
        if (mVideoPlayer != null) {
            if (!mPoi.getVedioUrl().equals("")) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mVideoPlayer.play(mPoi.getVedioUrl());
                    }
                });
            }
        }
    }

    /**
     * Replies at once with the raw video URL, without waiting for details, so the value is
     * whatever mPoi holds at that moment.
     */
    protected void getPoiVedio(String json) {
        if (mPoi == null) {
            return;
        }
        doJSCallback(json, mPoi.getVedioUrl());
    }

    /**
     * Once details are loaded, replies with attend and attendinfo built by string concatenation,
     * like getPoiCtripHotelInfo.
     */
    protected void getPoiCarWashInfo(String json) {
        if (null == mPoi) {
            return;
        }
        getPoiDetailInfo(new DoJsonMethod(json) {

            @Override
            protected void onDo(String json) {
                String jsStr = "{\"attend\":\"" +
                        mPoi.getAttEnd() +
                        "\",\"attendinfo\":\"" +
                        mPoi.getAttendInfo() + "\"}";
                doJSCallback(json, jsStr);
            }

        });
    }

    /**
     * Each rating field gets its own try block, so a field whose put throws is left out while the
     * rest still reach the page. The reply holds whichever of priceav, starlv, rscore, escore,
     * tscore, sscore and recomand succeeded.
     */
    protected void getPoiRateInfo(String json) {
        if (null == mPoi) {
            return;
        }
        getPoiDetailInfo(new DoJsonMethod(json) {

            @Override
            protected void onDo(String json) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("priceav", mPoi.mPriceaverage);
                } catch (JSONException e) {
                    if (jsonObj.has("priceav")) {
                        jsonObj.remove("priceav");
                    }
                }
                try {
                    jsonObj.put("starlv", mPoi.mStarlevel);
                } catch (JSONException e) {
                    if (jsonObj.has("starlv")) {
                        jsonObj.remove("starlv");
                    }
                }
                try {
                    jsonObj.put("rscore", mPoi.mRscore);
                } catch (JSONException e) {
                    if (jsonObj.has("rscore")) {
                        jsonObj.remove("rscore");
                    }
                }
                try {
                    jsonObj.put("escore", mPoi.mEscroe);
                } catch (JSONException e) {
                    if (jsonObj.has("escore")) {
                        jsonObj.remove("escore");
                    }
                }
                try {
                    jsonObj.put("tscore", mPoi.mTscore);
                } catch (JSONException e) {
                    if (jsonObj.has("tscore")) {
                        jsonObj.remove("tscore");
                    }
                }
                try {
                    jsonObj.put("sscore", mPoi.mSscore);
                } catch (JSONException e) {
                    if (jsonObj.has("sscore")) {
                        jsonObj.remove("sscore");
                    }
                }
                try {
                    jsonObj.put("recomand", mPoi.mrecommendation);
                } catch (JSONException e) {
                    if (jsonObj.has("recomand")) {
                        jsonObj.remove("recomand");
                    }
                }
                doJSCallback(json, jsonObj.toString());
            }

        });
    }

    /**
     * Forwards a method name and value to the web view's refresh loader; a null or empty name is
     * ignored.
     */
    protected void doJSMethodCallback(String jsonStr, String value) {
        if (jsonStr == null || TextUtils.isEmpty(jsonStr)) {
            return;
        }
        mWebView.loadJsMethodForRefresh(jsonStr, value);
    }

    /**
     * Answers at once from the current POI without waiting for details: "sign" and "recom" are
     * included only when non-empty, so a POI with neither gets {}.
     */
    protected void getPoiSignInfo(String json) {
        if (null == mPoi) {
            return;
        }

        JSONObject jsonObj = new JSONObject();

        if (!TextUtils.isEmpty(mPoi.mPoilabel)) {
            try {
                jsonObj.put("sign", mPoi.mPoilabel);
            } catch (JSONException e) {
                if (jsonObj.has("sign")) {
                    jsonObj.remove("sign");
                }
                if (null == mPoi) {
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(mPoi.mRecommanddish)) {
            try {
                jsonObj.put("recom", mPoi.mRecommanddish);
            } catch (JSONException e) {
                if (jsonObj.has("recom")) {
                    jsonObj.remove("recom");
                }
            }
        }

        doJSCallback(json, jsonObj.toString());
    }

    protected void onGotoTuangou() {
        if (null == mPoi) {
            return;
        }
    }

    protected void onGotoDiscount() {
        if (null == mPoi) {
            return;
        }
    }

    /**
     * Shows the not-supported message; no reply is sent to the page.
     */
    protected void onAddComment() {
        Toast.makeText(mActivity, R.string.not_support_yet,
                Toast.LENGTH_SHORT).show();
    }

    protected void onTaoJinCorrectPoi() {
        if (null == mPoi) {
            return;
        }
        CMLoginManager.instance().forceLogin(new LoginListener() {

            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
            }
        });

    }

    /**
     * Takes the origin from "from", defaulting to "poi", and starts a screenshot with
     * RQ_POI_SCREENCAP. The helper is created on first use and then reused; when a shot ends,
     * handleFeedback receives the origin captured with its listener and the saved file path.
     */
    protected void onFeedBack(JSONObject jsonObj) {
        final String type = jsonObj.optString("from", "poi");

        if (mScreenShotHelper == null) {
            mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(),
                    new ScreenShotHelper.OnScreenStateListener() {
                        @Override
                        public void onShootStart() {
                            Toast.makeText(getActivity(), R.string.screenshoting, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onShootEnd(int code, Bitmap bmp, String path) {
                            handleFeedback(type, path);
                        }
                    });
        }
        mScreenShotHelper.startShot(RQ_POI_SCREENCAP);

    }

    /**
     * Only the exact string "bus" selects the station feedback entry, any other origin the POI
     * entry; a missing POI sends an empty name. Both entries also get the last POI detail request
     * info, and the activity must implement IFragmentRouter.
     */
    private void handleFeedback(String from, String fileName) {
        if ("bus".equals(from)) {
            ServerConfigEntryHelper.instance().enterStationDetailEntry((IFragmentRouter) getActivity(), mPoi != null ? mPoi.getmName() : "",
                    fileName, LastPoiDetailRequest.instance().getRequestInfo());
        } else {
            ServerConfigEntryHelper.instance().enterPoiDetailEntry((IFragmentRouter) getActivity(), mPoi != null ? mPoi.getmName() : "",
                    fileName, LastPoiDetailRequest.instance().getRequestInfo());
        }
    }

    /**
     * The base class sees every result first; only a result it leaves unhandled with
     * RQ_POI_SCREENCAP reaches the screenshot helper, which onFeedBack created before starting
     * that shot. Any other unhandled code returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        boolean handled = super.onActivityResult(requestCode, resultCode, data);
        if (!handled) {
            switch (requestCode) {
                case RQ_POI_SCREENCAP:
                    mScreenShotHelper.handlerScreenBitmap(resultCode, data);
                    return true;
            }
        }
        return handled;
    }

    /**
     * Passes a screenshot result straight to the helper, which must already exist; onFeedBack
     * creates it.
     */
    public void handlerScreenBitmap(int resultCode,
                                    Intent data) {
        mScreenShotHelper.handlerScreenBitmap(resultCode, data);
    }

    protected void showCorrentPOILocDialog() {
        if (null == mPoi) {
            return;
        }
    }

    protected void onGotoIndoorMap() {
        if (null == mPoi) {
            return;
        }
    }

    protected void onGotoVista() {
        if (null == mPoi) {
            return;
        }
        // Without a POI no message is shown; otherwise the not-supported message appears.
        Toast.makeText(mActivity, R.string.not_support_yet,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Does the street-view lookup on a new thread so the JavaScript call returns without waiting.
     * The POI's pixel point is converted by VirtualEarthProjection.PixelsToLatLong at level 20,
     * set on an LDPoint and queried. When c() of the queried point is above zero the reply is "1"
     * and any station info found at those coordinates fills mVistaRoadName; otherwise it is "0".
     * An exception or a null POI sends no reply.
     */
    protected void getPoiVista(final String jsonStr) {
        final FetchStationManager fetchStationManager = new FetchStationManager(mActivity);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (null != mPoi) {
                    GeoPoint poiPoint = mPoi.getPoint();
                    CDPoint cp = VirtualEarthProjection.PixelsToLatLong(poiPoint.x, poiPoint.y, 20);

                    LDPoint ldPoint = new LDPoint();
                    ldPoint.a(cp.x);
                    ldPoint.b(cp.y);

                    ArrayList<LDPoint> queryPoints = new ArrayList<LDPoint>();
                    queryPoints.add(ldPoint);
                    try {
                        fetchStationManager.a(queryPoints);
                        LDPoint p = queryPoints.get(0);
                        if (p.c() > 0) {

                            StationInfoOpen stationInfo = fetchStationManager.a(cp.x, cp.y);
                            if (stationInfo != null) {
                                mVistaRoadName = stationInfo.a();
                            }

                            doJSCallback(jsonStr, "1");
                        } else {
                            doJSCallback(jsonStr, "0");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };

        (new Thread(runnable)).start();
    }

    /**
     * Reads the favourites database rather than mPoi.save and replies "1" when the POI is stored,
     * "0" otherwise; togglePoiFavor calls it to report the new state.
     */
    protected void getPoiFavor(final String json) {
        if (null == mPoi) {
            return;
        }

        if (checkSave(mPoi)) {
            doJSCallback(json, "1");
        } else {
            doJSCallback(json, "0");
        }
    }

    /**
     * 超过最大收藏数，提示用户去删除
     */
    private boolean beyondCount() {
        // Once more than 0x7fff (32767) records are stored, shows the dialog and returns true,
        // which makes togglePoiFavor skip the save and send no reply.
        if (FavoriteDataBaseHelper.newInstance().getRecordCount() > 0x7fff) {
            new CustomAlertDialog(mActivity)
                    .setMsg(R.string.menu_save_needDel)
                    .setPositiveButton(R.string.sure).show();
            return true;
        }
        return false;
    }

    /**
     * False when the database helper is null; otherwise whether the helper already holds this POI.
     */
    private boolean checkSave(POI poi) {
        boolean isSave = false;
        FavoriteDataBaseHelper helper = FavoriteDataBaseHelper.newInstance();
        if (helper != null) {
            isSave = helper.isHaveSave(poi);
        }
        return isSave;
    }

    /**
     * Toggle favor status of POI, via add or del
     */
    protected void togglePoiFavor(final String json, boolean isAdd) {
        // An add proceeds only when the POI is not yet saved and a delete only when it is; a
        // request matching the current state changes nothing and sends no reply.
        if (null == mPoi) {
            return;
        }
        // 境外POI需已订购才可收藏
        if (mPoi.isAbroad && !AboardOrderManager.instance().checkIsOrder(mActivity, mPoi.getLatitude(), mPoi.getLongitude())) {
            return;
        }
        FavoriteDataBaseHelper helper = FavoriteDataBaseHelper.newInstance();
        // The local save and the flag come first; the cloud upload then runs on its own thread for
        // a logged-in user only, so an upload failure leaves the local favourite in place.
        if (!mPoi.save && isAdd) {
            if (!beyondCount()) {
                helper.saveFavoriteBean(mPoi);
                mPoi.save = true;
                Toast.makeText(mActivity, R.string.do_collect, Toast.LENGTH_LONG).show();
                // 如果没有登录，不能将收藏点收藏到云端
                if (CMLoginManager.instance().isLogin()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<FavoriteBean> favoriteBeans = new ArrayList<FavoriteBean>();
                                favoriteBeans.clear();
                                FavoriteBean b = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(mPoi);
                                favoriteBeans.add(b);
                                FavoriteAddOneBuilder builder = new FavoriteAddOneBuilder(getActivity());
                                builder.setFavoribeanList(favoriteBeans).build().request();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
                // Reports the new state by re-reading the database.
                getPoiFavor(json);
            }
        } else if (mPoi.save && !isAdd) {
            // The local delete happens before the server call; the server call's completion only
            // runs setIsOneFalse on the builder, and its errors are ignored.
            helper.deleteFavoriteBean(mPoi);
            mPoi.save = false;
            if (CMLoginManager.instance().isLogin()) {
                final FavoriteDelBuilder mFavoriteDelBuilder = new FavoriteDelBuilder(getActivity());
                FavoriteDelBuilder delBuilder = mFavoriteDelBuilder.setOnePoi(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(mPoi));
                delBuilder.onData();
                delBuilder.build().request(new HttpTaskAp.ApListener<String>() {
                    @Override
                    public void onFinished(HttpResponseAp<String> response) {
                        mFavoriteDelBuilder.setIsOneFalse();
                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onError(Exception e, int errorcode) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
            Toast.makeText(mActivity, R.string.del_collect, Toast.LENGTH_LONG).show();
            getPoiFavor(json);
        }
        // Set after any add or delete that got past the checks above, including one that changed
        // nothing or was stopped by beyondCount.
        FavoritesActivity.IsFirst = true;
    }

    /**
     * Resolves the POI's address from its map point behind a waiting dialog that cancels the
     * network request when dismissed by the user. Every message dismisses the dialog; on 1005 the
     * address fills both mAddr and custom_addr, is shown in a toast, and the favourite toggle then
     * runs with the original arguments. Message 1006 ends there; others go to the base handler.
     */
    private void poiReverser(final String json, final boolean isAdd) {
        mRequester = new ReverseGeocodeModule(getActivity());
        mRequester.setShowProgress(false);
        final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), "请稍等...", false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mRequester.cancelNetwork();
                    }
                });
        dialog.show();
        mRequester.setHandler(new ModuleHandler(null) {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                switch (msg.what) {
                    // address resolved
                    case 1005: {
                        String addr = mRequester.getDesc();
                        mPoi.mAddr = addr;
                        mPoi.custom_addr = addr;
                        Toast.makeText(getActivity(), addr, Toast.LENGTH_SHORT).show();
                        togglePoiFavor(json, isAdd);
                        break;
                    }
                    case 1006:
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        });
        mRequester.startReverseGeocode(mPoi.getPoint().x, mPoi.getPoint().y);
    }

    /**
     * Sizes given to the image URL builder are the screen width and a second value: 120 when the
     * longer screen side is at most 480, else longerSide/5 + 10. A 1080x1920 screen gives 1080 and
     * 1920/5 + 10 = 394. A cached image's URL is sent at once; otherwise the image is downloaded
     * and its cached URL sent on arrival. Errors and cancels send no reply.
     */
    protected void getPoiThumbPic(final String json) {
        if (mPoi == null) {
            return;
        }
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int minSide = dm.widthPixels;
        int maxSide = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        int shortEdgePx = maxSide <= 480 ? 120 : maxSide / 5 + 10;
        String backgroundUrl1 = WebImageView.getWebImageUrlFromPoi(minSide, shortEdgePx, 0, mPoi, mActivity);

        try {
            mThumbImgLoader = new AsynImageLoader(mActivity);
            String url = mThumbImgLoader.getImageUrlFromCache(backgroundUrl1);
            if (url != null) {
                doJSCallback(json, url);
            } else {
                mThumbImgLoader.setCallBack(new ImageGetterCallBack() {
                    @Override
                    public void onNetRecivedImage(String url, Bitmap img) {
                        url = mThumbImgLoader.getImageUrlFromCache(url);
                        if (url != null) {
                            doJSCallback(json, url);
                        }
                    }

                    @Override
                    public void onNetGetterCancel() {
                    }

                    @Override
                    public void onNetGetterError() {
                    }

                    @Override
                    public void onNetSchedule(int position) {
                    }
                });
                mThumbImgLoader.loadBitmapByNetwork(backgroundUrl1);
            }
        } catch (Exception e) {
        }
    }

    private void doTelNumCallBack(String json) {
        doJSCallback(json, getPoiPhoneNum());
    }

    /**
     * Replies "1" only when mImapflag equals 1; any other value, zero included, gives "0". Needs a
     * non-null POI.
     */
    private void indoorMapCallback(String json) {
        String imapflag = (mPoi.mImapflag == 1 ? "1" : "0");
        doJSCallback(json, imapflag);
    }

    /**
     * Once details are loaded, replies with the first parsed phone number, or "" when there is
     * none.
     */
    protected void getPoiTelNum(final String json) {
        if (mPoi == null) {
            return;
        }
        getPoiDetailInfo(new DoJsonMethod(json) {
            @Override
            protected void onDo(String json) {
                doTelNumCallBack(json);
            }
        });
    }

    protected void getPoiIndoorMap(String json) {
    }

    /**
     * Runs each queued reply in insertion order until the deque is empty. This and
     * getPoiDetailInfo both lock this object, and they are the only places that touch the deque,
     * so the JavaScript thread and the UI-thread request callbacks never change it at the same
     * time.
     */
    private synchronized void doDequeJsonCallback() {
        while (!mDetailCallbackDeque.isEmpty()) {
            final DoJsonMethod dojm = mDetailCallbackDeque.pop();
            if (dojm != null) {
                dojm.execute();
            }
        }
    }

    /**
     * Queues the reply, then drains the queue at once if a detail request has ended and none is
     * running, so with details ready the reply runs before this returns. It then asks for details
     * by coordinates when the POI has no id and by id otherwise; those methods start a request
     * only when none has run or is running, so repeated calls share one request. A null POI drops
     * the reply.
     */
    private synchronized void getPoiDetailInfo(final DoJsonMethod dojson) {
        if (mPoi == null) {
            return;
        }
        if (dojson != null) {
            mDetailCallbackDeque.add(dojson);
        }
        if (mIsDetailRequested && !mIsDetailRequeting) {
            doDequeJsonCallback();
        }
        if (TextUtils.isEmpty(mPoi.getmId())) {
            doPoiDetailRequest(dojson);
        } else {
            doPoiDetailBusRequest(dojson);
        }
    }

    /**
     * Starts the by-coordinates lookup; onUIStart sets the running flag and onUIEnd marks the
     * request done. A returned POI is merged into mPoi with POI.parsePOIandNP before the queue is
     * drained, so replies read the merged fields; the queue is drained even when nothing came
     * back.
     */
    private void doPoiDetailRequest(final DoJsonMethod dojson) {
        if (mPoi == null) {
            return;
        }
        if (!mIsDetailRequeting && !mIsDetailRequested) {
            mPoiDetailRequestor = new SearchPoiByLatlngRequesterBuilder(mActivity).usePoi(mPoi).build();
            mPoiDetailRequestor.request(new ApHandlerListener<Context, POI>(getActivity()) {
                @Override
                public void onUIFinished(HttpResponseAp<POI> response) {
                    POI poi = response.getInput();
                    if (poi != null) {
                        mPoi = POI.parsePOIandNP(mPoi, poi);
                    }
                    doDequeJsonCallback();
                }

                @Override
                public void onUIStart() {
                    mIsDetailRequeting = true;
                }

                @Override
                public void onUIEnd() {
                    mIsDetailRequested = true;
                    mIsDetailRequeting = false;
                }

                @Override
                public void onUIError(Exception error, int errorCode) {
                }
            });
        }
    }

    /**
     * Same flow keyed by the POI id, except the running flag is set before the request is sent and
     * the queue is drained only when a POI came back; otherwise queued replies wait until a later
     * getPoiDetailInfo call finds the request ended.
     */
    private void doPoiDetailBusRequest(final DoJsonMethod dojson) {
        if (mPoi == null) {
            return;
        }
        if (!mIsDetailRequeting && !mIsDetailRequested) {
            if (!mIsDetailRequeting && !mIsDetailRequested) {
                mIsDetailRequeting = true;
                mPoiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(mActivity).usePoi(mPoi).build();
                mPoiDetailBusRequestor.request(new ApHandlerListener<Context, POI>(mActivity) {
                    @Override
                    public void onUIFinished(HttpResponseAp<POI> response) {
                        POI resultPoi = response.getInput();
                        if (resultPoi != null) {
                            POI poi = response.getInput();
                            if (poi != null) {
                                mPoi = POI.parsePOIandNP(mPoi, poi);
                            }
                            doDequeJsonCallback();
                        }
                    }

                    @Override
                    public void onUIEnd() {
                        mIsDetailRequested = true;
                        mIsDetailRequeting = false;
                    }

                    @Override
                    public void onUIError(Exception error, int errorCode) {
                    }

                    @Override
                    public void onUIStart() {
                    }
                });
            }
        }
    }

    /**
     * Starts or joins the detail request without queuing a reply; init uses it.
     */
    private void getPoiDetailInfo() {
        getPoiDetailInfo(null);
    }

    /**
     * First number POIParseHelper parses from the POI, or "" when there is no POI or no number.
     */
    private String getPoiPhoneNum() {
        if (mPoi == null) {
            return "";
        }
        String[] phones = POIParseHelper.parsePoiPhones(mPoi);
        if (phones.length <= 0) {
            return "";
        }
        return phones[0];
    }

    /**
     * Posts to the main handler, where the dialing logic gets the activity and the POI.
     */
    protected void onDial() {
        if (mPoi == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                PoiPhoneDialLogic.dialPoiPhones(mActivity, mPoi);
            }
        });
    }

    /**
     * Reads "kwd" from the request; unparsable JSON or a missing or empty keyword is logged and
     * nothing is searched. The search is centred on the POI's point with no city code.
     */
    protected void aroundSearchByKeyWord(String json) {
        if (mPoi == null) {
            return;
        }
        String kwd = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("kwd")) {
                kwd = jsonObject.getString("kwd");
            }
        } catch (JSONException e) {
            mHtmlJsLogger.error("wrong kwd param");
            return;
        }
        if (kwd == null || TextUtils.isEmpty(kwd)) {
            mHtmlJsLogger.error("not have key word");
            return;
        }
        poiSearch(kwd, null, mPoi.getPoint());
    }

    /**
     * Searches by keyword around point when cityCode is blank, or within that city otherwise.
     * Results open PoiResultFragment with the search parameters; an around search also records the
     * point and, if getPoi returns a POI, its name. A progress dialog that aborts the request on
     * cancel covers the search, empty results and errors show a toast, and suggestions restart it:
     * a chosen city replaces cityCode, a chosen word replaces the keyword.
     */
    private void poiSearch(final String keyword, final String cityCode, final GeoPoint point) {
        final GroupPoiSearchBuilder mGroupPoiSearchBuilder = new GroupPoiSearchBuilder(mActivity);
        mGroupPoiSearchBuilder.setKeyword(keyword);
        // StringUtils.isBlank(cityCode, true) picks the mode here, and the same test in
        // onPoiReceived decides whether the result is marked as an around search, so the two tests
        // must stay in step.
        if (StringUtils.isBlank(cityCode, true)) {
            mGroupPoiSearchBuilder.setLocation(point);
            mGroupPoiSearchBuilder.setCenterPoint(point);
        } else {
            mGroupPoiSearchBuilder.setCitycode(cityCode);
        }
        final GroupPoiSearchRequester searchNetwork = mGroupPoiSearchBuilder.build();
        searchNetwork.request(new OnPoiSearchListenner(mActivity) {
            @Override
            public void onPoiReceived(POI[] pois, Bus[] bus, GroupPoiResultBean groupPoiResultBean) {
                final PoiResultBean poiResultBean = new PoiResultBean();
                if (StringUtils.isBlank(cityCode, true)) {
                    poiResultBean.setRoundPoint(point);
                    if (HtmlJsWebImp.this.getPoi() != null) {
                        poiResultBean.setAroundName(HtmlJsWebImp.this.getPoi().mName);
                    }
                }
                poiResultBean.setCurPage(groupPoiResultBean.getCurPage()).setAdCode(groupPoiResultBean.getAdCode()).setCityCode(groupPoiResultBean.getCityCode());
                poiResultBean.setTotalPage(groupPoiResultBean.getTotalPage());
                goFragment(PoiResultFragment.newInstance(keyword, SearchParamsUtil.buildParamsBySearchBuilder(mGroupPoiSearchBuilder), new PoiList(pois), bus, poiResultBean),
                        "PoiResultFragment", "PoiResultFragment", 2);
            }

            @Override
            public void onEmptyResult() {
                Toast.makeText(mActivity, R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIStart() {
                showProgressDialog(R.string.searching, true, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (searchNetwork != null) {
                            searchNetwork.abort();
                        }
                    }
                });
            }

            @Override
            public void onUIError(Exception error, int errorNo) {
                Toast.makeText(mActivity, R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onCitySuggesstion(final CitySuggestion[] suggestCities) {
                String suggestList[];
                // Names are collected in the order of suggestCities, so the clicked position
                // indexes the matching adcode.
                suggestList = new String[suggestCities.length];
                int i = 0;
                for (CitySuggestion suggestCity : suggestCities) {
                    suggestList[i++] = suggestCity.name;
                }
                CustomSimpleListDialog customSimpleListDialog = CmccListDialogBuilder.buildeSimpleListDialog(mActivity,
                        R.string.title_poi_city_suggestion, suggestList, new CustomSimpleListDialog.OnDialogListItemClicked() {
                            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> list, View view, int which, long row) {
                                poiSearch(keyword, suggestCities[which].adcode, point);
                                return false;
                            }
                        });
                customSimpleListDialog.setCancelText(R.string.cancel);
                customSimpleListDialog.show();
            }

            @Override
            public void onWordSuggesstion(final String[] keywords) {
                CustomSimpleListDialog customSimpleListDialog = CmccListDialogBuilder.buildeSimpleListDialog(mActivity,
                        R.string.title_poi_word_suggestion, keywords, new CustomSimpleListDialog.OnDialogListItemClicked() {
                            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> list, View view, int which, long row) {
                                poiSearch(keywords[which], cityCode, point);
                                return false;
                            }
                        });
                customSimpleListDialog.show();
            }
        });
        // The usage event is sent when the search starts, not when results arrive.
        ChaMaUtil.instance().monEvent(mActivity, "SBC", "一框搜", "", "", "", "", "", "");
    }

    /**
     * On the UI thread, stops when checkSIMCard returns false; otherwise opens the share choices
     * for the POI.
     */
    protected void onPosShare() {
        if (mPoi == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MessageShared msg = new MessageShared(mActivity);
                if (!msg.checkSIMCard()) {
                    return;
                }
                ChoicesLayout choicesLayout = new ChoicesLayout(mActivity);
                choicesLayout.showChoicesDialog(mPoi, null);
            }
        });
    }

    @Override
    public void onPause() {
        // Stops only the requests and download that have been created; fields never set are
        // skipped.
        cancelNetwork();
    }

    private void cancelNetwork() {
        if (mPoiDetailRequestor != null) {
            mPoiDetailRequestor.abort();
        }
        if (mPoiDetailBusRequestor != null) {
            mPoiDetailBusRequestor.abort();
        }
        if (mThumbImgLoader != null) {
            mThumbImgLoader.cancelDetailNetwork();
        }
    }

    /**
     * On the main thread, converts the POI's pixel point at level 20, builds a NaviPoint from the
     * name with cp.y then cp.x, and starts navigation. Then it records a navigation log entry with
     * the POI's coordinates and adds a user action.
     */
    protected void onNaviHere() {
        if (mPoi == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                CDPoint cp = VirtualEarthProjection.PixelsToLatLong(mPoi.getPoint().x, mPoi.getPoint().y, 20);
                NaviPoint naviPoint = new NaviPoint(mPoi.getmName(), cp.y, cp.x);
                NaviStartLayout startLayout = new NaviStartLayout(mActivity);
                startLayout.start(naviPoint);
                LogBody body = new LogBody();
                body.setPage(5);
                body.setAction((byte) 1);
                body.setX(mPoi.getX());
                body.setY(mPoi.getY());
                body.setBtn(4);
                LogRecorder.getInstance().addLog(body);
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION147);
            }
        });
    }

    public void onViewMap() {
    }

    /**
     * A request carrying its own "poi" goes to the base class; otherwise route planning opens for
     * this POI, but only when AboardOrderManager.checkIsOrder passes for its coordinates.
     */
    @Override
    protected void onPathPlanning(JSONObject json) {
        if (json.has("poi")) {
            super.onPathPlanning(json);
        } else {
            if (mPoi == null) {
                return;
            }
            if (!AboardOrderManager.instance().checkIsOrder(getActivity(), mPoi.getLatitude(), mPoi.getLongitude())) {
                return;
            }
            goFragment(RoutePlanFragment.newInstance(mPoi), "RoutePlan", "RoutePlan");
        }
    }

    /**
     * Abroad POIs open the foreign around-search page and all others the category page.
     */
    @Override
    protected void onNearByResearch(JSONObject info) {
        if (mPoi == null) {
            return;
        }
        if (mPoi.isAbroad) {
            goFragment(ForeignAroundSearchFragment.newInstance(mPoi), "ForeignAroundSearchFragment", "ForeignAroundSearchFragment");
        } else {
            goFragment(MoreCategoryFragment.newInstance(mPoi), "AroundSearchFragment", "AroundSearchFragment");
        }
    }

    /**
     * Once details are loaded, replies with the POI's view spots converted to JSON by
     * SoundViewsPotHelper.
     */
    protected void getPoiSpots(final String json) {
        if (mPoi == null) {
            return;
        }
        getPoiDetailInfo(new DoJsonMethod(json) {
            @Override
            protected void onDo(String json) {
                doJSCallback(json, SoundViewsPotHelper.parseToJson(mPoi.mViewPot));
            }
        });
    }

    /**
     * Returns "" when getPoi gives null (checked instead of mPoi) or when "poirestype" is present
     * but cannot be read as an int. A poirestype of 2 selects parsePoiToJsonStr, and any other or
     * missing value the poiToJson form.
     */
    protected String getPoiBaseInfo(JSONObject json) {
        if (getPoi() == null) {
            return "";
        }
        if (json.has("poirestype")) {
            try {
                if (json.getInt("poirestype") == 2) {
                    return POIParseHelper.parsePoiToJsonStr(mPoi);
                }
            } catch (JSONException e) {
                return "";
            }
        }
        return POIParseHelper.poiToJson(mPoi).toString();
    }

    /**
     * Once details are loaded, sends the list parsed from mImapsitedetail; a null or empty value
     * sends no reply.
     */
    protected void getPoiHotelInfo(final String json) {
        getPoiDetailInfo(new DoJsonMethod(json) {
            @Override
            protected void onDo(String json) {
                if (mPoi.mImapsitedetail == null || mPoi.mImapsitedetail.equals("")) {
                    return;
                }
                JSONArray hotelArray = parsePoiHotelInfo(mPoi.mImapsitedetail);
                doJSCallback(json, hotelArray.toString());
            }
        });
    }

    /**
     * Splits entries on ";" and each entry on "|" into name and url. For example "A|u1;B" gives
     * [{"name":"A","url":"u1"},{"name":"B","url":""}], and a string without ";" gives a single
     * entry. A failing put returns the entries built so far.
     */
    private JSONArray parsePoiHotelInfo(String s) {
        final String data = s;
        final JSONArray hotelArray = new JSONArray();
        try {
            if (data.contains(";")) {
                final String temp[] = data.split(";");
                for (int i = 0; i < temp.length; ++i) {
                    final String temp2[] = temp[i].split("\\|");
                    JSONObject o = new JSONObject();
                    o.put("name", temp2[0]);
                    o.put("url", temp2.length > 1 ? temp2[1] : "");
                    hotelArray.put(o);
                }
            } else {
                final String temp[] = data.split("\\|");
                JSONObject o = new JSONObject();
                o.put("name", temp[0]);
                o.put("url", temp.length > 1 ? temp[1] : "");
                hotelArray.put(o);
            }
        } catch (JSONException e) {
        }
        return hotelArray;
    }

    /**
     * Opens PoiExtraImagActivity with the POI serialized into the extras and the starting image
     * index taken from "index", 0 when absent or unreadable.
     */
    protected void gotoExtraImage(String json) {
        int index = 0;
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.has("index")) {
                index = jo.getInt("index");
            }
        } catch (JSONException e) {
        }
        Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("POI", mPoi);
        data.putInt("poiCurImgIndex", index);
        intent.putExtras(data);
        mActivity.startActivity(intent);
    }

    /**
     * Lowercases "from" with Locale.ENGLISH so the match ignores case. "guide51" anywhere in it
     * sends a scenic click log and starts the guide for the POI's view spot; "touchchina" shows a
     * toast. Errors, including a missing "from", are logged, and the usage event is sent in every
     * case.
     */
    protected void goGuide(JSONObject json) {
        try {
            String type = json.getString("from").toLowerCase(Locale.ENGLISH);
            if (type.indexOf("guide51") >= 0) {
                LogUpdateManager.sendScenicAreaClickLog(mActivity, 0);
                ViewGuide51GuideLogic spotLogic = new ViewGuide51GuideLogic(mActivity, mPoi.getViewPot());
                spotLogic.goGuide();
            } else if (type.indexOf("touchchina") >= 0) {
                Toast.makeText(mActivity, "Not Ready Yet", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            mHtmlJsLogger.error(e.toString());
        } catch (Exception e) {
            mHtmlJsLogger.error(e.toString());
        }
        ChaMaUtil.instance().monEvent(mActivity, "GSC", "开始景点导游播报", "", "", "", "", "", "");
    }

    /**
     * Opens the hot scenic page with the request's "data", or "" when absent or unreadable;
     * nothing happens without a POI.
     */
    private void goHotScenic(JSONObject json) {
        if (mPoi != null) {
            String hot_content = "";
            if (json.has("data")) {
                try {
                    hot_content = json.getString("data");
                } catch (JSONException e) {
                }
            }
            HotScenicDetailFragment fragment = HotScenicDetailFragment.newInstance(mPoi, hot_content);
            goFragment(fragment, "HotScenicDetailFragment", "HotScenicDetailFragment");
        }
    }

    /**
     * Matches "from" as goGuide does. For guide51 it starts ordering, and when the request has
     * "callback" that JavaScript function gets "1" or "0" and the quoted error message. For
     * example a success with a null message gives the arguments 1,"null", since String.valueOf
     * turns null into "null".
     */
    protected void goGuideOrder(final JSONObject json) {
        try {
            String type = json.getString("from").toLowerCase(Locale.ENGLISH);
            if (type.indexOf("guide51") >= 0) {
                GuideHelper guideHelper = new GuideHelper(mActivity, mPoi.getViewPot());
                guideHelper.goGuideOrder(new OnOrderListenner() {
                    @Override
                    public void onOrderDone(boolean result, String errMsg, int action) {
                        if (json.has("callback")) {
                            try {
                                String callbackJS = json.getString("callback");
                                callBackJs(callbackJS, "" + (result ? "1" : "0") + "," + JSONObject.quote(String.valueOf(errMsg)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else if (type.indexOf("touchchina") >= 0) {
                Toast.makeText(mActivity, "Not Ready Yet", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            mHtmlJsLogger.error(e.toString());
        } catch (Exception e) {
            mHtmlJsLogger.error(e.toString());
        }
    }

    /**
     * A logged-out user gets "0" at once. Otherwise the GUIDE51 order for the POI's view spot is
     * synced in a ViewGuideOrderSyncTask, and the answer is "1" when the returned order is
     * authorized, "0" if not. A missing callback name stays "".
     */
    protected void isGuideOrder(JSONObject json) {
        String callbackJS = "";
        try {
            if (json.has("callback")) {
                callbackJS = json.getString("callback");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CMLoginManager.instance().isLogin()) {
            PoiOrder spotPoiOrder = PoiOrderManager.getSpotPoiOrderByViewPot(mPoi.getViewPot(),
                    PoiOrderManager.VIEWGUIDE_SVN_TYPE.GUIDE51);
            final String callbackGuide = callbackJS;
            ViewGuideOrderSyncTask task = new ViewGuideOrderSyncTask(new ViewGuideOrderSyncTask.OnPoiOrderListener() {
                @Override
                public void onStart(ViewGuideOrderSyncTask task) {
                }

                @Override
                public void onPoiOrder(PoiOrder order) {
                    if (order.isAuthed()) {
                        callBackJsStr(callbackGuide, "1");
                    } else {
                        callBackJsStr(callbackGuide, "0");
                    }
                }

                @Override
                public void onEnd(ViewGuideOrderSyncTask task) {
                }
            });
            task.execute(new PoiOrder[]{spotPoiOrder});
        } else {
            callBackJsStr(callbackJS, "0");
        }
    }

    protected void getPoiComment(String json, int i, int j) {
    }

    protected void getPoiTuanGou(String json) {
    }

    /**
     * Opens a page in the hosting activity's page container.
     */
    protected void goFragment(Fragment fragment, String tag, String backStackTag) {
        ((IFragmentRouter) getActivity()).goFragment(fragment, tag, backStackTag);
    }

    /**
     * Same as the three-argument form with gotag passed through; poiSearch uses 2. The activity
     * must implement IFragmentRouter, or the cast throws ClassCastException.
     */
    protected void goFragment(Fragment fragment, String tag, String backStackTag, int gotag) {
        ((IFragmentRouter) getActivity()).goFragment(fragment, tag, backStackTag, gotag);
    }

    /**
     * A reply deferred until POI details are loaded; it keeps the original request JSON so that
     * execute hands it to onDo, and the handlers here then answer the page through doJSCallback
     * with that same JSON.
     */
    public static abstract class DoJsonMethod {
        private String mJson;

        public DoJsonMethod(String json) {
            mJson = json;
        }

        protected abstract void onDo(String json);

        public void execute() {
            onDo(mJson);
        }
    }
}
