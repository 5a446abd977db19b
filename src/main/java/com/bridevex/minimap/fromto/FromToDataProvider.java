/*
 * Holds the start and end points of a route query and moves them from user input to a route plan.
 * For each side it keeps a POI, the text shown for it and a flag saying whether the POI already
 * has a usable point. handleIntent, handleActivityResult and the home, company and history setters
 * fill these points. startFromNetWork and startToNetWork run a keyword position search for a side
 * that has no point, and the replies arrive at two ModuleHandlers. Those handlers deal with
 * spelling and city suggestions, pick a single result or open a chooser, resolve the start before
 * the end, and finish in searchCarBus, which starts navigation or passes both POIs to
 * NaviPlanControler.
 */
package com.bridevex.minimap.fromto;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.dialog.StartStopPageDialog;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.TransferActivity;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.intent.IntentUtil;
import com.bridevex.minimap.module.BusRouteModule;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.SearchPositionModule;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.protocol.ass.AssPositionSearchResponsor;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.IllegalStringUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FromToDataProvider {

    private static final String LOG_TAG = FromToDataProvider.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public POI mFromPOI = null; // 起点类
    public POI mToPOI = null; // 终点类

    /**
     * Text shown for the start. Besides display, it is compared with myPlace to decide whether the
     * start should follow the GPS fix, and checkEditText validates it before a query.
     */
    public String mFromString = "";
    public String mToString = "";

    /**
     * Labels copied from MapStatic when the object is built. A point named myPlace is refilled
     * from the latest GPS fix; points picked on the map are renamed to mapPlace.
     */
    String myPlace = "";
    String mapPlace = "";

    /**
     * Source of the incoming points, set by handleIntent. It stays -1 when the intent gives no
     * "PoiType", and it becomes 3 or 4 when the intent carries one of the two recognised actions.
     */
    public int mPoiType = -1;
    /**
     * Reset to null before each plan search, in searchCarBus and searchCarBusEx.
     */
    public BusPaths mBusPathsResults;

    /**
     * POIs from the most recent search reply. dealWithData fills it, and handleLocate may replace
     * it with located points. A non-null value tells errorCorrection that the reply mixed results
     * with suggestions. It is cleared before every new search.
     */
    public POI[] mPosElementBuf = null;
    /**
     * Used both as the search type of a position search and as the plan type passed to
     * NaviPlanControler. searchCarBusEx resets it to 1.
     */
    public int mFromToType = 1;
    /**
     * Index of the chosen route method. It is copied into MapStatic.method and passed to the plan
     * controller.
     */
    public int mModeListIndex = 0;
    /**
     * Total result count from the last reply. The chooser dialog receives it together with the
     * current page of POIs.
     */
    public int mItemTotal;
    public String fromName = "";
    public String toName = "";

    public boolean isFromCityNameFromSave = false;
    public boolean isToCityNameFromSave = false;

    /**
     * True once the start POI holds a point. While it is false, startFromNetWork searches by the
     * start text instead of planning, and the start handler treats the start as unresolved.
     */
    public boolean mFromHaveCordinate = false;
    public boolean mToHaveCordinate = false;

    /**
     * Names of the candidates offered for each side. When the side already has a point, the array
     * holds just that one name.
     */
    public String[] fromArrayList = null;
    public String[] toArrayList = null;

    /**
     * Each non-default constructor fills only one of these two activity references. Most methods
     * go through from_to_activity, while startBusNetWork uses base_activity and its bus route
     * handler.
     */
    FromToActivity from_to_activity;
    BaseActivity base_activity;
    NaviPlanControler mNavicontorler;

    /**
     * Only the latest position search is kept here, so a new search cancels the previous one first
     * and its reply cannot reach the handlers.
     */
    SearchPositionModule mSearchPositionModule = null;
    BusRouteModule mbusRouteModule;
    /**
     * Candidate lists kept after the first reply with results. The handlers copy mPosElementBuf
     * into them only while they are null, so later replies for the same side reuse the first list.
     */
    public POI[] mFromElement;
    public POI[] mToElement;
    private DialogInterface.OnDismissListener dialogdismissListener;
    private DialogInterface.OnShowListener dialogShowListener;

    /**
     * Builds an instance with no activity, plan controller or search handlers. Only the field
     * defaults are set.
     */
    public FromToDataProvider() {

    }

    /**
     * Besides copying the labels, this constructor creates the plan controller and both search
     * handlers. The handlers must exist before startFromNetWork or startToNetWork is called,
     * because those methods pass them to the search module.
     */
    public FromToDataProvider(FromToActivity from_to_activity) {
        super();
        this.from_to_activity = from_to_activity;
        this.myPlace = MapStatic.myPlace;
        this.mapPlace = MapStatic.mapPlace;
        mNavicontorler = new NaviPlanControler(from_to_activity);

        initSearchPosToHandler(from_to_activity);

        logger.debug("FromToDataProvider:" + this + "FromToActivity:" + from_to_activity);
    }

    /**
     * Same setup as the FromToActivity constructor, except that from_to_activity stays null. This
     * form suits startBusNetWork, which reads base_activity.mHandlerBusRoute.
     */
    public FromToDataProvider(BaseActivity base_activity) {
        this.base_activity = base_activity;
        this.myPlace = MapStatic.myPlace;
        this.mapPlace = MapStatic.mapPlace;
        mNavicontorler = new NaviPlanControler(base_activity);
        initSearchPosToHandler(base_activity);
        logger.debug("FromToDataProvider:" + this + "BaseActivity:" + base_activity);
    }

    /**
     * Makes the given POI the end. Unless that end is itself named myPlace, it replaces the start
     * with a fresh POI. The new start gets the latest GPS point, and its coordinate flag is set,
     * only when a location is available; otherwise it stays empty and mFromString keeps its old
     * value.
     */
    public void handleTypeOne(POI poi) {

        mToPOI = poi;
        mToString = mToPOI.getmName();
        mToHaveCordinate = true;
        if (!mToPOI.getmName().equals(myPlace)) {
            mFromPOI = new POI();
            if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
                mFromPOI.setPoint(GpsController.instance().getLatestLocation());// 将我的位置标注为起点
                mFromPOI.setmName(myPlace, true);
                mFromString = mFromPOI.getmName();
                mFromHaveCordinate = true;
            }
        }

    }

    void handleIntent(Intent intent) {
        // Reads the incoming points. Types 0 and 1 return right after filling their side. Types 2,
        // 3 and 4, and any other value, fall through to the fallback at the end, which builds a
        // GPS start when none was set.
        Bundle extras = intent.getExtras();

        // 其它界面传送点类,起-0,终点-1,起终点-2
        mPoiType = -1;
        if (extras != null) {
            mPoiType = extras.getInt("PoiType", -1);
        }
        // 判断是否为导航调用
        String action = intent.getAction();
        // Either of the two recognised actions overrides any PoiType extra and sets the
        // BaseActivity flags that mark a call from outside the app.
        if (action != null && action.equals("com.cmcc.cmnavi.action.NAV")) {
            mPoiType = 3;
            BaseActivity.APPLICATION_CLOSED = false;
            BaseActivity.isFromInterface = true;
        } else if (action != null && action.equals("com.cmcc.cmnavi.action.NAVFT")) {
            mPoiType = 4;
            BaseActivity.APPLICATION_CLOSED = false;
            BaseActivity.isFromInterface = true;
        }

        boolean pushflag = intent.getBooleanExtra("pushToStack", true);
        // Values are handed over directly only when pushToStack is explicitly false and no type
        // was given. For example, pushToStack=false with no PoiType gives signal=true, and
        // resumeData runs instead of the search setup.
        boolean signal = !pushflag && (mPoiType == -1);// 判读是否直接传值

        if (!signal) { // 不直接传址，走起点搜索
            if (extras != null) {
                if (mPoiType == 0) {
                    // Start comes from the serialized "Point" extra and counts as having a point.
                    // When its name equals myPlace, its point is refreshed from the latest GPS fix
                    // if one exists.
                    mFromPOI = (POI) extras.getSerializable("Point");
                    mFromString = mFromPOI.getmName();
                    mFromHaveCordinate = true;

                    if (mFromString != null && mFromString.equals(myPlace)) {
                        if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
                            mFromPOI.setPoint(GpsController.instance().getLatestLocation());// 将我的位置标注为起点
                        }
                    }
                    return;
                } else if (mPoiType == 1) {
                    mToPOI = (POI) extras.getSerializable("Point");
                    mToString = mToPOI.getmName();
                    mToHaveCordinate = true;
                    // An end other than "my place" makes the current location the start, the same
                    // rule as in handleTypeOne.
                    if (!mToPOI.getmName().equals(myPlace)) {
                        mFromPOI = new POI();
                        if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
                            mFromPOI.setPoint(GpsController.instance().getLatestLocation());// 将我的位置标注为起点
                            mFromPOI.setmName(myPlace, true);
                            mFromString = mFromPOI.getmName();
                            mFromHaveCordinate = true;
                        }
                    }
                    return;
                } else if (mPoiType == 2) {
                    int StartPointX = extras.getInt("StartPointX");
                    int StartPointY = extras.getInt("StartPointY");
                    int EndPointX = extras.getInt("EndPointX");
                    int EndPointY = extras.getInt("EndPointY");
                    String StartName = extras.getString("StartName");
                    String EndName = extras.getString("EndName");
                    String dirflg = extras.getString("dirflg");
                    // All three strings must be non-empty before either POI is built; otherwise
                    // both stay as they were and the fallback below takes over.
                    if (StartName != null && StartName.length() > 0 && EndName != null && EndName.length() > 0 && dirflg != null && dirflg.length() > 0) {
                        mFromPOI = new POI();
                        mFromPOI.custom_name = StartName;
                        mFromString = StartName;

                        // getInt returns 0 for a missing key, so a coordinate is applied only when
                        // both parts are positive. For example, StartPointX=0 leaves a start that
                        // has only a name and a false flag, and a later search resolves it.
                        if (StartPointX > 0 && StartPointY > 0) {
                            mFromPOI.setPoint(StartPointX, StartPointY);
                            mFromHaveCordinate = true;
                        }

                        mToPOI = new POI();
                        mToPOI.custom_name = EndName;
                        mToString = EndName;

                        if (EndPointX > 0 && EndPointY > 0) {
                            mToPOI.setPoint(EndPointX, EndPointY);
                            mToHaveCordinate = true;
                        }
                    }
                } else if (mPoiType == 3) {// 导航调用
                    Bundle bundle = intent.getExtras();
                    String destination_lat = bundle.getString(TransferActivity.KEY_LATITUTDE);
                    String destination_lon = bundle.getString(TransferActivity.KEY_LONGTITUDE);
                    String destination_poi = bundle.getString(TransferActivity.KEY_LABEL);
                    // The end is parsed from latitude, longitude and label strings. Without a GPS
                    // fix the start becomes null but keeps myPlace as its text, so the fallback
                    // below creates an empty POI and tries GPS again.
                    mToPOI = IntentUtil.paraseCmccPOI(destination_lat, destination_lon, destination_poi, false);
                    mToString = mToPOI.getmName();
                    mToHaveCordinate = true;
                    if (!mToPOI.getmName().equals(myPlace)) {
                        mFromPOI = new POI();
                        if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
                            mFromPOI.setPoint(GpsController.instance().getLatestLocation());// 将我的位置标注为起点
                            mFromPOI.setmName(myPlace, true);
                            mFromString = mFromPOI.getmName();
                            mFromHaveCordinate = true;
                        } else {
                            mFromPOI = null;
                            mFromHaveCordinate = false;
                            mFromString = myPlace;
                        }
                    }
                } else if (mPoiType == 4) {// 路径规划调用
                    Bundle bundle = intent.getExtras();
                    String destination_lat = bundle.getString(TransferActivity.KEY_LATITUTDE);
                    String destination_lon = bundle.getString(TransferActivity.KEY_LONGTITUDE);
                    String destination_poi = bundle.getString(TransferActivity.KEY_LABEL);
                    String start_lat = bundle.getString(TransferActivity.KEY_FLATITUTDE);
                    String start_lon = bundle.getString(TransferActivity.KEY_FLONGTITUDE);
                    String start_poi = bundle.getString(TransferActivity.KEY_FLABEL);

                    // Both points are parsed from string extras and marked as having coordinates.
                    // No GPS lookup is made in this case.
                    POI destination_pg = IntentUtil.paraseCmccPOI(destination_lat, destination_lon, destination_poi, false);
                    POI start_pg = IntentUtil.paraseCmccPOI(start_lat, start_lon, start_poi, false);
                    mToPOI = destination_pg;
                    mToString = mToPOI.getmName();
                    mFromPOI = start_pg;
                    mFromString = mFromPOI.getmName();
                    mFromHaveCordinate = true;
                    mToHaveCordinate = true;
                }
            }
            // Fallback for any path that left no start, including type 2 with missing names. It
            // tries to place the start at the current location, and, only in this branch, makes
            // sure the end is a non-null POI so later code can read it.
            if (mFromPOI == null) {
                mFromPOI = new POI();
                if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
                    mFromPOI.setPoint(GpsController.instance().getLatestLocation());// 将我的位置标注为起点
                    mFromPOI.setmName(myPlace, true);
                    mFromString = mFromPOI.getmName();
                    mFromHaveCordinate = true;
                }
                if (mToPOI == null) {
                    mToPOI = new POI();
                }
            }
        } else {// 直接传值
            resumeData();
        }
    }

    /**
     * Acts only when the start text equals myPlace. It returns false, with an optional "locating,
     * please try later" toast, when there is no GPS location or fix. Otherwise it creates the POI
     * if needed, moves it to the fix and sets the flag. It returns true when the start is not "my
     * place" at all.
     */
    public boolean refreshMyPlace(boolean showHint) { // 刷新我的位置,showHint为true表示需要提示信息
        if (mFromString != null && mFromString.equals(myPlace)) {
            if (GpsController.instance() == null || GpsController.instance().getLocation() == null) {
                if (showHint) {
                    Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG).show();
                }
                return false;
            }

            GeoPoint point = GpsController.instance().getLatestLocation();
            if (point == null) {
                if (showHint) {
                    Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG).show();
                }
                return false;
            }
            if (mFromPOI == null) {
                mFromPOI = new POI();
            }
            mFromPOI.setPoint(point);
            mFromPOI.setmName("我的位置", true);
            mFromHaveCordinate = true;
        }
        return true;
    }

    /**
     * Mirror of refreshMyPlace for the end side, except that the toast is shown whenever no fix is
     * available.
     */
    public boolean refreshToMyPlace() { // 刷新终点的我的位置
        if (mToString != null && mToString.equals(myPlace)) {
            if (GpsController.instance() == null || GpsController.instance().getLocation() == null) {
                Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG).show();
                return false;
            }
            GeoPoint point = GpsController.instance().getLatestLocation();
            if (point == null) {
                Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG).show();
                return false;
            }
            if (mToPOI == null) {
                mToPOI = new POI();
            }
            mToPOI.setPoint(point);
            mToPOI.setmName("我的位置", true);
            mToHaveCordinate = true;
        }
        return true;
    }

    /**
     * Applies a POI returned by another screen. Codes 0 and 1 come from map picking, and the POI
     * is renamed to mapPlace. Codes 2 and 3 return a chosen POI whose custom_name, when non-empty,
     * is preferred as the display text, and the pair is pushed back to the activity. Other codes,
     * or any result other than RESULT_OK, change nothing.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) { // 地图获取起点
            if (resultCode == RESULT_OK) {
                mFromPOI = (POI) data.getSerializableExtra("POI");
                mFromPOI.setmName(mapPlace, true);
                mFromString = mFromPOI.getmName();
                mFromHaveCordinate = true;
            }
        } else if (requestCode == 1) { // 地图获取终点
            if (resultCode == RESULT_OK) {
                mToPOI = (POI) data.getSerializableExtra("POI");
                mToPOI.setmName(mapPlace, true);
                mToString = mToPOI.getmName();
                mToHaveCordinate = true;
            }
        } else if (requestCode == 2) { // 数据返回起点
            if (resultCode == RESULT_OK) {
                mFromPOI = (POI) data.getSerializableExtra("POI");
                mFromString = mFromPOI.getmName();
                if (!TextUtils.isEmpty(mFromPOI.custom_name)) {
                    mFromString = mFromPOI.custom_name;
                } else {
                    mFromString = mFromPOI.getmName();
                }
                from_to_activity.setting(mFromPOI, mToPOI);
                mFromHaveCordinate = true;
            }
        } else if (requestCode == 3) { // 数据返回终点
            if (resultCode == RESULT_OK) {
                mToPOI = (POI) data.getSerializableExtra("POI");
                if (!TextUtils.isEmpty(mToPOI.custom_name)) {
                    mToString = mToPOI.custom_name;
                } else {
                    mToString = mToPOI.getmName();
                }
                from_to_activity.setting(mFromPOI, mToPOI);
                mToHaveCordinate = true;
            }
        }
    }

    public void startFromNetWork() {
        // The edit box wins over the stored text, so a typed change is searched even if the field
        // held an older value.
        if (from_to_activity != null && from_to_activity.mFromPosET != null)
            mFromString = from_to_activity.mFromPosET.getText().toString();
        mPosElementBuf = null;
        // A start without a point is searched by its text on page 1. A start that has one goes
        // straight to planning. The start handler also calls this again after a city is chosen or
        // after it stores the first result list.
        if (!mFromHaveCordinate)
            startSearchPosNetWork(from_to_activity, mFromString, 1, mSearchPosFromHandle, mFromToType);
        else
            searchCarBus();
    }

    public void startToNetWork() {
        if (from_to_activity != null && from_to_activity.mToPosET != null)
            mToString = from_to_activity.mToPosET.getText().toString();
        mPosElementBuf = null;
        // Searches the end text only when the end still lacks a point. Callers reach this only in
        // that state.
        if (!mToHaveCordinate)
            startSearchPosNetWork(from_to_activity, mToString, 1, mSearchPosToHandle, mFromToType);
    }

    void startSearchPosNetWork(Context context, String name, int page, ModuleHandler handler, int searchType) {
        // The search is centred on the stored map centre and also receives the user's location
        // from the activity, the current city and area codes from MapStatic, the page number and
        // 10 results per page. The result goes to the given handler.
        GeoPoint pt = getMapCenter();

        if (mSearchPositionModule != null) {
            mSearchPositionModule.cancelNetwork();
        }

        mSearchPositionModule = new SearchPositionModule(context, name, null, null, MapStatic.cityCode,MapStatic.sAdCode,pt.x, pt.y,
                from_to_activity.getMyGeoPoint().x, from_to_activity.getMyGeoPoint().y,0, page);

        mSearchPositionModule.setHandler(handler);
        mSearchPositionModule.setNumPerPage(10);
        mSearchPositionModule.setSearchType(searchType);
        mSearchPositionModule.startAssQuestTask(null);
    }

    public void startBusNetWork(int type) {
        // Only type 1 does anything. It publishes both points, the method index and the display
        // names to MapStatic and then starts a bus route query whose reply goes to base_activity's
        // handler. Both POIs must be non-null here.
        if (type == 1) {
            if (mbusRouteModule != null) {
                mbusRouteModule.cancelNetwork();
            }
            MapStatic.fromPt = mFromPOI.getPoint();
            MapStatic.toPt = mToPOI.getPoint();

            MapStatic.method = mModeListIndex;

            BaseActivity.mapStatic.setFromPoint(mFromPOI);
            BaseActivity.mapStatic.setToPoint(mToPOI);

            MapStatic.fromName = mFromString;
            MapStatic.toName = mToString;

            mbusRouteModule = new BusRouteModule(base_activity, MapStatic.fromPt, MapStatic.toPt, MapStatic.method);
            mbusRouteModule.setHandler(base_activity.mHandlerBusRoute);
            mbusRouteModule.startQuestTask();
        }
    }

    public void cancelBusRouteNetwork() {
        if (mbusRouteModule != null) {
            mbusRouteModule.cancelNetwork();
        }
    }

    public void cancelSearchPosNetwork() {
        if (mSearchPositionModule != null) {
            mSearchPositionModule.cancelNetwork();
        }
    }

    public void cancelRouteNetWork() {
        cancelSearchPosNetwork();
        cancelBusRouteNetwork();
    }

    private void showSelectSuggestionDialogEx(final String[] suggests, String title, int flag, final Handler h, final AssPositionSearchResponsor r, final TextView edit, final boolean isMix) {
        // Lists the suggestions in a dialog. When isMix is true the last entry is the original
        // keyword: picking it clears the reply's word suggestions and posts the same reply back as
        // a 1001 message, so the handler processes its results again. Any other entry is written
        // into the edit box and committed as a new query.
        final CustomAlertDialog dlgChoose = (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
        dlgChoose.setTitle(title);

        dlgChoose.setItems(suggests, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isMix && which == suggests.length - 1) {// 原始关键字，起点或终点都要处理原始关键字
                    Message msg = h.obtainMessage(1001); // 按原始关键字处理搜索结果
                    r.clearWordSuggestions(); // 清空纠错信息
                    msg.obj = r;
                    msg.sendToTarget();
                } else {
                    // self_call is raised only while setText runs and is dropped before commit.
                    from_to_activity.self_call = true;
                    edit.setText(suggests[which]);
                    from_to_activity.self_call = false;
                    from_to_activity.commit();
                }
            }
        });
        from_to_activity.showDialog(dlgChoose);

    }

    void dealWithData(AssPositionSearchResponsor r) {

        mItemTotal = r.getPoiTotalSize();
        mPosElementBuf = r.getPoiResults();
    }

    public boolean errorCorrection(AssPositionSearchResponsor r, TextView edit, final Handler h) {
        // Returns false when the reply has no suggestion array or an empty one. Otherwise it opens
        // the suggestion dialog and returns true, which stops the handler for this reply. For
        // example, suggestions {"A","B"} with results present give the items A, B and the typed
        // text, and choosing the typed text reprocesses the results.
        String[] suggests = r.getWordSuggest();

        if (suggests == null) {
            return false;
        }

        ArrayList<String> suggestionArray = new ArrayList<String>();
        for (String nsuggest : suggests) {
            suggestionArray.add(nsuggest);
        }
        if (suggests != null && suggests.length > 0) {
            boolean isMix = false;
            if (mPosElementBuf != null) { // 为混搜，则加入原始关键字
                suggestionArray.add(edit.getText().toString());
                isMix = true;
            }
            String title = "";
            title = from_to_activity.getString(R.string.is_find).toString();
            showSelectSuggestionDialogEx(suggestionArray.toArray(new String[0]), title, 0, h, r, edit, isMix);
            return true;

        }
        return false;
    }

    public boolean handleCitySuggest(AssPositionSearchResponsor r, final Handler h, boolean isStart) {
        // With exactly one suggested city, its codes go into MapStatic and message 2000 tells the
        // same side's handler to search again there. With several cities the user picks one in a
        // dialog. Any suggestion returns true, which ends the current reply's handling.
        ArrayList<CitySuggestion> citySuggestion = r.getCitySuggestion();
        if (null != citySuggestion && citySuggestion.size() > 0) {
            if (citySuggestion.size() == 1) {
                MapStatic.cityCode = citySuggestion.get(0).citycode;
                MapStatic.sAdCode = citySuggestion.get(0).adcode;
                h.sendEmptyMessage(2000);
            } else {
                String title = isStart ? "在以下城市找到起点相关" : "在以下城市找到终点相关";
                showCitySugesstionDlg(citySuggestion, title, h);
            }
            return true;
        }
        return false;
    }

    private void showCitySugesstionDlg(final ArrayList<CitySuggestion> cs, String title, final Handler h) {
        // Each item reads "name(resultnum)". Picking one sets the city and area codes and posts
        // 2000. The cancel button adds no action of its own.
        String[] items = new String[cs.size()];
        for (int i = 0; i < items.length; i++) {
            CitySuggestion c = cs.get(i);
            items[i] = c.name + "(" + c.resultnum + ")";
        }

        CustomAlertDialog dlgSuggestion = (CustomAlertDialog) App.getDialogFactory().getDialog(1, from_to_activity);
        dlgSuggestion.setDlgTitle(title);
        dlgSuggestion.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MapStatic.cityCode = cs.get(which).citycode;
                MapStatic.sAdCode = cs.get(which).adcode;
                h.sendEmptyMessage(2000);
            }
        });
        dlgSuggestion.setPositiveButton(R.string.cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        from_to_activity.showDialog(dlgSuggestion);
    }

    // 处理搜索定位坐标
    private void handleLocate(AssPositionSearchResponsor r) {
        // Located points, when present, replace the search results in mPosElementBuf. For example,
        // a query that locates directly to one point offers just that point.
        ArrayList<POI> pois = r.getPois();
        if (pois != null && pois.size() > 0) {
            mPosElementBuf = pois.toArray(new POI[0]);
        }
    }

    private void initSearchPosToHandler(final BaseActivity activity) {
        // Both handlers run on the given activity. Message 1001 carries a search reply, 1002
        // carries error text to show, 2000 asks for the search to be repeated after a city change,
        // and any other code goes to ModuleHandler.
        mSearchPosFromHandle = new ModuleHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                AssPositionSearchResponsor r = null;
                switch (msg.what) {
                case 1001: {
                    r = (AssPositionSearchResponsor) msg.obj;
                    dealWithData(r);

                    // 如果有纠错
                    if (errorCorrection(r, from_to_activity.mFromPosET, mSearchPosFromHandle)) {
                        break;
                    }
                    // 1.处理有城市提示的情况，则应进行其他城市搜索
                    if (handleCitySuggest(r, mSearchPosFromHandle, true)) {
                        break;
                    }

                    // 2. 有可能直接定位到点，例如国贸，则置于搜索结果中
                    handleLocate(r);

                    // 3.处理搜索结果
                    if ((mFromPOI == null || !mFromHaveCordinate) && mFromElement == null) // 起点无经纬度
                    {
                        // The start is unresolved and has no candidate list yet, so the first
                        // non-empty result becomes that list. If the end is completely empty, the
                        // start search is started again; its reply skips this copy because
                        // mFromElement is now set, and it goes on to the single-result or chooser
                        // steps.
                        if (mPosElementBuf != null && mPosElementBuf.length > 0) {
                            mFromElement = mPosElementBuf;

                            if (mToPOI == null && mToElement == null) {
                                startFromNetWork();
                                break;
                            }
                        } else {
                            // No result for the start: the user is told and processing stops
                            // without searching the end.
                            Toast.makeText(from_to_activity, from_to_activity.getResources().getString(R.string.act_fromto_error_nonestart), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // The start already has a point, either from input or from an earlier choice,
                    // so this goes on to the end: plan right away or search the end text.
                    if (mFromHaveCordinate) { // 包括有经纬度或者终点搜索点赋予起点的情况可以直接搜索
                        fromArrayList = new String[1];
                        fromArrayList[0] = mFromPOI.getmName();
                        if (mToHaveCordinate) {
                            searchCarBus();
                        } else {
                            logger.debug("OnSearchComplete one");
                            startToNetWork();
                        }

                    } else { // 无经纬度信息
                        // A single candidate is taken without asking, shown in the activity, and
                        // the flow continues to the end side.
                        if (mFromElement.length == 1) // 如果只有一个结果，则直接使用第一个结果
                        {
                            mFromPOI = mFromElement[0];
                            mFromString = mFromPOI.getmName();
                            mFromHaveCordinate = true;
                            from_to_activity.setting(mFromPOI, mToPOI);
                            if (mToHaveCordinate) {
                                searchCarBus();
                            } else {
                                logger.debug("OnSearchComplete two");
                                startToNetWork();
                            }
                            break;
                        }
                        // With several candidates the user chooses from a paged dialog.
                        // fromArrayList keeps their names for the click handler.
                        fromArrayList = new String[mFromElement.length];
                        for (int i = 0; i < mFromElement.length; i++) {

                            fromArrayList[i] = mFromElement[i].getmName();
                        }
                        DialogInterface.OnClickListener onFromInterface = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                StartStopPageDialog dialog2 = (StartStopPageDialog) dialog;
                                if (StartStopPageDialog.mPagePoi != null && StartStopPageDialog.mPagePoi.length > 0) {
                                    mFromPOI = StartStopPageDialog.mPagePoi[index];
                                    mFromString = StartStopPageDialog.mPagePoi[index].custom_name;
                                } else {
                                    mFromPOI = mFromElement[index];
                                    mFromString = fromArrayList[index];
                                }

                                mFromHaveCordinate = true;
                                from_to_activity.setting(mFromPOI, mToPOI);
                                UserTrack.getInstance().poi(mFromPOI.mId, dialog2.getIndex(), index, FromToActivity.fromToType);
                                if (mToHaveCordinate) {
                                    searchCarBus();
                                } else {
                                    // The city code is cleared before the end search, so that
                                    // search runs with a null MapStatic.cityCode.
                                    MapStatic.cityCode = null;
                                    logger.debug("OnSearchDialogInterface");
                                    logger.debug("OnSearchComplete one");
                                    UserTrack.getInstance().start(from_to_activity.mToPosET.getText().toString(), "F", from_to_activity.mToPosET.getText().toString());
                                    startToNetWork();
                                }
                            }
                        };

                        // Dialog 1026 from the factory is the paged POI chooser. It hides its
                        // compass when the reply's middle point is 0; otherwise the show and
                        // dismiss listeners are attached.
                        StartStopPageDialog pd = ((StartStopPageDialog) App.getDialogFactory().getDialog(1026, from_to_activity))
                                .setDlgTitle("选择起点")
                                .setPoiItems(mFromElement, onFromInterface, mItemTotal, mFromString);
                        if (r.getMiddlePoint() == 0) {
                            pd.setHideCompass();
                        } else { // 设置周边搜索时的监听
                            pd.setOnShowListener(dialogShowListener);
                            pd.setOnDismissListener(dialogdismissListener);
                        }

                        from_to_activity.showDialog(pd);
                    }
                    break;
                }
                case 1002: {
                    // The error text arrives in msg.obj. The running search is cancelled so no
                    // later reply arrives for it.
                    DialogUtil.showToastMsg(from_to_activity, msg.obj.toString());
                    if (mSearchPositionModule != null) {
                        mSearchPositionModule.cancelNetwork();
                    }
                    break;
                }
                case 2000:

                    // Repeats the start search, now using the city codes that handleCitySuggest or
                    // its dialog just stored.
                    startFromNetWork();
                    break;
                default:
                    super.handleMessage(msg);
                    if (isHandled()) {
                        return;
                    }
                }
            }
        };

        // 留作终点搜索
        mSearchPosToHandle = new ModuleHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                AssPositionSearchResponsor r = null;
                switch (msg.what) {
                case 1001: {
                    r = (AssPositionSearchResponsor) msg.obj;
                    dealWithData(r);

                    // 如果有纠错
                    if (errorCorrection(r, from_to_activity.mToPosET, mSearchPosToHandle)) {
                        break;
                    }

                    // 1.处理有城市提示的情况，则应进行其他城市搜索
                    if (handleCitySuggest(r, mSearchPosToHandle, false)) {
                        break;
                    }

                    // 2. 有可能直接定位到点，例如国贸，则置于搜索结果中
                    handleLocate(r);

                    // 3.处理搜索结果
                    if ((mToPOI == null || !mToHaveCordinate) && mToElement == null) // 终点无经纬度
                    {
                        // Unlike the start handler, this side clears mPosElementBuf after taking
                        // the list.
                        if (mPosElementBuf != null && mPosElementBuf.length > 0) {
                            mToElement = mPosElementBuf;
                            mPosElementBuf = null;

                        } else {// 无结果
                            // No result for the end: the user is told and no plan starts.
                            Toast.makeText(from_to_activity, from_to_activity.getResources().getString(R.string.act_fromto_error_noneend), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // The end has a point, so the plan runs now. The start was resolved before the
                    // end search began.
                    if (mToHaveCordinate) // 经纬度确定，可以直接搜索
                    {
                        toArrayList = new String[1];
                        toArrayList[0] = mToPOI.getmName();
                        searchCarBus();
                    } else {
                        // A single candidate is taken without asking and the plan starts.
                        if (mToElement.length == 1) // 如果只有一个结果，则直接使用第一个结果
                        {
                            mToPOI = mToElement[0];
                            mToString = mToPOI.getmName();
                            mToHaveCordinate = true;
                            from_to_activity.setting(mFromPOI, mToPOI);
                            searchCarBus();
                            break;

                        }
                        toArrayList = new String[mToElement.length];
                        for (int i = 0; i < mToElement.length; i++) {

                            toArrayList[i] = mToElement[i].getmName();
                        }

                        DialogInterface.OnClickListener onFromSuggest = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                StartStopPageDialog dialog2 = (StartStopPageDialog) dialog;
                                if (StartStopPageDialog.mPagePoi != null && StartStopPageDialog.mPagePoi.length > 0) {
                                    mToString = StartStopPageDialog.mPagePoi[index].custom_name;
                                    mToPOI = StartStopPageDialog.mPagePoi[index];
                                } else {
                                    mToString = toArrayList[index];
                                    mToPOI = mToElement[index];
                                }
                                UserTrack.getInstance().poi(mToPOI.mId, dialog2.getIndex(), index, FromToActivity.fromToType);
                                mToHaveCordinate = true;
                                from_to_activity.setting(mFromPOI, mToPOI);

                                if (from_to_activity.mbNavigete) {
                                    GeoPoint pt = mToPOI != null ? mToPOI.getPoint(): null;
                                    if (pt == null) {
                                        Toast.makeText(from_to_activity, "目的地坐标为空，请更换目的地。", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    NaviPlanControler.saveEndPoi(mToPOI);
                                    CDPoint pc = VirtualEarthProjection.PixelsToLatLong(mToPOI.getPoint().x, mToPOI.getPoint().y, 20);
                                    LatLng ll = new LatLng(pc.y,pc.x);
                                    NaviStartLayout naviStartLayout = new NaviStartLayout(from_to_activity);
                                    naviStartLayout.start(new NaviPoint(mToPOI.getmName(),pc.y,pc.x));
                                } else {
                                    searchCarBus();

                                }

                            }
                        };

                        StartStopPageDialog pd = ((StartStopPageDialog) App.getDialogFactory().getDialog(1026, from_to_activity))
                                .setDlgTitle("选择终点")
                                .setPoiItems(mToElement, onFromSuggest, mItemTotal, mToString);
                        // Only the compass is toggled here; this dialog gets no show or dismiss
                        // listeners.
                        if (r.getMiddlePoint() == 0) {
                            pd.setHideCompass();
                        }
                        from_to_activity.showDialog(pd);
                    }

                    break;
                }
                case 1002: {
                    // Offline navigation still needs the network to search for points, so that
                    // case shows a fixed hint instead of the reply's error text.
                    if (MapStatic.offlineNavi) {
                        DialogUtil.showToastMsg(from_to_activity, "在离线导航时，搜索起、终点仍然需要连接到网络，请开启网络连接。");
                    } else {
                        DialogUtil.showToastMsg(from_to_activity, msg.obj.toString());
                    }
                    if (mSearchPositionModule != null) {
                        mSearchPositionModule.cancelNetwork();
                    }
                    break;
                }

                case 2000:
                    logger.debug("OnSearchPoi");

                    // Repeats the end search with the newly chosen city codes.
                    startToNetWork();
                    break;
                default:
                    super.handleMessage(msg);
                    if (isHandled()) {
                        return;
                    }
                }
            }
        };

    }

    /**
     * In navigation mode the activity starts navigation on its own. Otherwise old results are
     * dropped and both POIs, with the current type and mode, go to the plan controller.
     */
    public void searchCarBus() {
        if (from_to_activity.mbNavigete) {
            from_to_activity.startNavi();
        } else {
            mBusPathsResults = null;
            if (mNavicontorler != null) {
                mNavicontorler.startPlanSearch(mFromPOI, mToPOI, mFromToType, mModeListIndex);
            }
        }
    }

    private GeoPoint getMapCenter() {
        // Reads the stored map centre. A missing value, or one stored as 0, falls back to the
        // fixed default for that axis. For example, X=0 with Y=5 gives the default X and Y=5.
        SharedPreferences sharedPreferences = from_to_activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        int x = sharedPreferences.getInt("X", 221010326);
        int centerX = x == 0 ? 221010326 : x;
        int y = sharedPreferences.getInt("Y", 101713397);
        int centerY = y == 0 ? 101713397 : y;
        return new GeoPoint(centerX, centerY);
    }

    private void startRouteNetWorkEx(int routeType) {
    }

    public void searchCarBusEx(POI fromPOI, POI toPOI) {
        // Stops if either POI is null. The start is assigned before the end is checked, so a null
        // end still replaces the start. It also stops when both points have the same x and y.
        mBusPathsResults = null;
        if (fromPOI == null)
            return;
        else {
            this.mFromPOI = fromPOI;
            mFromString = mFromPOI.getmName();
            mFromHaveCordinate = true;
        }

        if (toPOI == null)
            return;
        else {
            this.mToPOI = toPOI;
            mToString = mToPOI.getmName();
            mToHaveCordinate = true;
        }

        if (mFromPOI.getPoint().x == mToPOI.getPoint().x && mFromPOI.getPoint().y == mToPOI.getPoint().y)
            return;

        // Planning here always uses type 1 and method 0. The values are published to MapStatic the
        // same way startBusNetWork does it.
        mFromToType = 1;
        mModeListIndex = 0;

        MapStatic.fromPt = mFromPOI.getPoint();
        MapStatic.toPt = mToPOI.getPoint();
        MapStatic.method = mModeListIndex;

        BaseActivity.mapStatic.setFromPoint(mFromPOI);
        BaseActivity.mapStatic.setToPoint(mToPOI);

        MapStatic.fromName = mFromString;
        MapStatic.toName = mToString;

        // The city code comes from the start when it has one. Otherwise cityCode is set to "" and
        // toCityCode is taken from the end.
        if (mFromPOI.mCityCode != null) { // 设置城市编号
            MapStatic.cityCode = mFromPOI.mCityCode;
            MapStatic.fromCityCode = mFromPOI.mCityCode;
        } else {
            MapStatic.cityCode = "";
            MapStatic.toCityCode = mToPOI.mCityCode;
        }
        startRouteNetWorkEx(mFromToType);
    }

    private void resumeData() {
    }

    /**
     * Puts the saved home POI into whichever point list the activity is showing, end first and
     * then start. Its custom_name is preferred as the text. If both lists are showing, both sides
     * become home.
     */
    public void setHomePoiToStart() {
        if (from_to_activity.isTolistShow()) {
            mToPOI = BaseActivity.getMyHome(from_to_activity);
            if (!TextUtils.isEmpty(mToPOI.custom_name)) {
                mToString = mToPOI.custom_name;
            } else {
                mToString = mToPOI.getmName();
            }
            from_to_activity.setting(mFromPOI, mToPOI);
            mToHaveCordinate = true;
        }
        if (from_to_activity.isFormlistShow()) {
            mFromPOI = BaseActivity.getMyHome(from_to_activity);
            if (!TextUtils.isEmpty(mFromPOI.custom_name)) {
                mFromString = mFromPOI.custom_name;
            } else {
                mFromString = mFromPOI.getmName();
            }
            from_to_activity.setting(mFromPOI, mToPOI);
            mFromHaveCordinate = true;
        }
    }

    /**
     * Same as setHomePoiToStart, but with the saved company POI.
     */
    public void setCompanyPoiToStart() {
        if (from_to_activity.isTolistShow()) {
            mToPOI = BaseActivity.getMyCompany(from_to_activity);
            if (!TextUtils.isEmpty(mToPOI.custom_name)) {
                mToString = mToPOI.custom_name;
            } else {
                mToString = mToPOI.getmName();
            }
            from_to_activity.setting(mFromPOI, mToPOI);
            mToHaveCordinate = true;
        }
        if (from_to_activity.isFormlistShow()) {
            mFromPOI = BaseActivity.getMyCompany(from_to_activity);
            if (!TextUtils.isEmpty(mFromPOI.custom_name)) {
                mFromString = mFromPOI.custom_name;
            } else {
                mFromString = mFromPOI.getmName();
            }
            from_to_activity.setting(mFromPOI, mToPOI);
            from_to_activity.setting(mFromPOI, mToPOI);
            mFromHaveCordinate = true;
        }
    }

    /**
     * Puts a history POI into the side whose list is showing. The text uses getmName only, not
     * custom_name.
     */
    public void setHistoryPoiNavi(POI poi) {
        if (from_to_activity.isTolistShow()) {
            this.mToPOI = poi;
            mToString = this.mToPOI.getmName();
            from_to_activity.setting(mFromPOI, this.mToPOI);
            mToHaveCordinate = true;
        }
        if (from_to_activity.isFormlistShow()) {
            mFromPOI = poi;
            mFromString = mFromPOI.getmName();
            from_to_activity.setting(mFromPOI, this.mToPOI);
            mFromHaveCordinate = true;
        }
    }

    public void switchStartEndPoi() {
        // Swaps the coordinate flags, the POIs and the display strings together, so each side
        // keeps its flag matched to its POI. The new end flag goes through setToHaveCordinate,
        // which logs it.
        boolean isFromExisted = mFromHaveCordinate;
        mFromHaveCordinate = mToHaveCordinate;
        setToHaveCordinate(isFromExisted);

        POI tempObject = mFromPOI;
        mFromPOI = mToPOI;
        mToPOI = tempObject;

        String tempString = mFromString;
        mFromString = mToString;
        mToString = tempString;

    }

    public void setToHaveCordinate(boolean mToHaveCordinate) {
        logger.debug(mToHaveCordinate + ";" + this);
        this.mToHaveCordinate = mToHaveCordinate;
    }

    public boolean checkEditText() {
        // The checks run in this order: empty start (skipped in navigation mode), illegal start,
        // empty end, illegal end. The first failure shows an alert and returns false. For example,
        // a start of "  " outside navigation mode fails as empty.
        if ((mFromString == null || mFromString.trim().length() == 0) && !from_to_activity.mbNavigete) { // 起点框为空
            from_to_activity.alert(R.string.alert_errortip, R.string.act_fromto_error_emptystart);
            return false;
        } else if (mFromString != null && IllegalStringUtil.IllegalString(mFromString)) {
            from_to_activity.alert(R.string.alert_errortip, R.string.alter_illegal_string);
            return false;
        } else if (mToString == null || mToString.trim().length() == 0)// 终点框为空
        {
            from_to_activity.alert(R.string.alert_errortip, R.string.act_fromto_error_emptyend);
            return false;
        } else if (IllegalStringUtil.IllegalString(mToString)) {
            from_to_activity.alert(R.string.alert_errortip, R.string.alter_illegal_string);
            return false;
        }
        return true;
    }

    private Runnable mCompassRunnable;

    /**
     * Created in initSearchPosToHandler. It receives start search replies and is also the target
     * that the start handler's own dialogs post back to.
     */
    private ModuleHandler mSearchPosFromHandle;

    /**
     * Counterpart of mSearchPosFromHandle for the end side. startToNetWork passes it to the search
     * module.
     */
    private ModuleHandler mSearchPosToHandle;

}
