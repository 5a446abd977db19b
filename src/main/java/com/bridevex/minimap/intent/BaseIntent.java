/*
 * Holds the shared state and callbacks for handling an incoming map Intent. Subclasses parse it in
 * processIntent and may queue work as pending tasks, marked by has_suspend_task, and
 * startSusPendTask later runs one queued task. The module handlers built in the constructor turn
 * network results into calls on map_callback_, such as adding POIs, reporting network status or
 * opening a bus route screen. Error codes go through onNetWorkError, which cancels the current
 * network task and clears the search, route and geocode slots.
 */
package com.bridevex.minimap.intent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.MiniHandler;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.fromto.BusFromToResult;
import com.bridevex.minimap.module.BaseModule;
import com.bridevex.minimap.module.BusRouteModule;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.PoisModule;
import com.bridevex.minimap.module.ReverseGeocodeModule;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;
import com.bridevex.minimap.stackmanager.BaseActivity;

public abstract class BaseIntent {

    Context context_;

    Intent start_intent;

    Intent intent_;

    String action_;

    String data_str_;

    String action = null;

    protected boolean has_suspend_task = false;

    PoisModule poi_task = null;

    ReverseGeocodeModule reverse_geocode_task_ = null;

    BusRouteModule bus_route_task_;

    BaseModule cur_net_work_task = null;

    boolean return_value = false;

    protected IntentCallMapInterface map_callback_ = null;

    GeoPoint reGeoPoint = null;

    ModuleHandler poi_handler;

    ModuleHandler bus_route_handler;

    ModuleHandler re_geo_handler_;

    CustomWaitingDialog mWaitingDialog = null;

    /**
     * The handlers are created here, so they exist before any module is started; init first copies
     * the action and data string when both context and intent are non-null.
     */
    public BaseIntent(Context cont, Intent it) {
        context_ = cont;
        intent_ = it;
        init();
        initGeoHandler();
        InitHandlers();
    }

    void init() {
        if (context_ == null || intent_ == null) {
            return;
        }
        if (intent_ == null) {
            return;
        }
        action_ = intent_.getAction();
        data_str_ = intent_.getDataString();

        has_suspend_task = false;
    }

    /**
     * Clears only the search, bus route and reverse geocode slots and the current network task;
     * add_poi_task, add_pois_task and to_from_task keep their values.
     */
    void reset() {
        has_suspend_task = false;

        poi_task = null;
        bus_route_task_ = null;
        reverse_geocode_task_ = null;
        cur_net_work_task = null;
    }

    public void setMapCallBack(IntentCallMapInterface cb) {
        map_callback_ = cb;
    }

    /**
     * 处理Intent，返回是否处理成功
     */
    public abstract boolean processIntent();

    public boolean haveWorkTask() {
        return has_suspend_task;
    }

    /**
     * The flag is cleared before cancelling so a later startSusPendTask does nothing, and the
     * module's progress bar is removed before the task slots are emptied.
     */
    public void cancelNetWork() {

        has_suspend_task = false;

        if (cur_net_work_task != null) {
            cur_net_work_task.cancelNetwork();
            cur_net_work_task.destroyProgressBar();
        }
        reset();
    }

    /**
     * Returns true when nothing is pending or when a task was found, and false only when the flag
     * was set but every slot is null. The flag is cleared first, so each queued task runs at most
     * once per flag; a reverse geocode slot counts as found even when reGeoPoint is null and
     * nothing starts.
     */
    public boolean startSusPendTask() {
        if (!has_suspend_task) {
            return true;
        }

        has_suspend_task = false;
        // 只执行按以下顺序找到的第一个挂起任务
        if (add_poi_task != null) {
            add_poi_task.exec(this);
            return true;
        }
        if (add_pois_task != null) {
            add_pois_task.exec(this);
            return true;
        }
        if (reverse_geocode_task_ != null) {
            if (reGeoPoint != null) {
                String name = context_.getResources().getString(R.string.wait_for_search);
                reverse_geocode_task_.startReverseGeocode(reGeoPoint.x, reGeoPoint.y, name);
            }
            return true;
        }
        if (poi_task != null) {
            poi_task.startPoiSearchTask();
            return true;
        }
        if (bus_route_task_ != null) {
            bus_route_task_.startQuestTask();
            return true;
        }
        return false;
    }

    /**
     * Reports status 0 to the map after pending and current network work is dropped.
     */
    public void onNetWorkError() {
        cancelNetWork();

        if (map_callback_ != null) {
            map_callback_.onNetStatInfo(0);
        }
    }

    /**
     * Type 1 asks the map to open POI detail; any other value, such as the 0 passed by the
     * handlers and add tasks, reports status 1.
     */
    public void onNetWorkSucess(int case_type) {
        if (map_callback_ != null) {
            if (case_type == 1) {
                map_callback_.goPOIDetail(1);
            } else {
                map_callback_.onNetStatInfo(1);
            }
        }
    }

    public void onBusLineSearchSuccess(POI starPOI, POI endPOI, BusPaths busPaths) {
        if (starPOI == null || endPOI == null) {
            return;
        }
        map_callback_.goBusline(starPOI, endPOI, busPaths);
    }

    AddPoisTask add_pois_task = null;

    /**
     * Queued work that hands a prepared PoiList to the map with an empty title and then reports
     * success; without a callback it does nothing.
     */
    public class AddPoisTask {
        public void exec(BaseIntent intent) {
            if (intent.map_callback_ != null) {
                intent.map_callback_.addPois("", pois);
                intent.onNetWorkSucess(0);
            }
        }

        PoiList pois = null;
    }

    AddPoiTask add_poi_task = null;

    /**
     * Queued work that shows one POI at zoom_level, which is 17 unless changed, then reports
     * success.
     */
    public class AddPoiTask {
        public void exec(BaseIntent intent) {
            if (intent.map_callback_ != null) {
                intent.map_callback_.addPoi(poi, zoom_level);
                intent.onNetWorkSucess(0);
            }
        }

        POI poi = null;

        int zoom_level = 17;
    }

    protected ToFrom to_from_task = null;

    /**
     * Start and end names and points for a route request; both points start at 0,0 and both names
     * empty.
     */
    public class ToFrom {

        String StartName = "", dirflg;

        GeoPoint mStartPt = new GeoPoint(0, 0);

        String EndName = "";

        GeoPoint mEndPt = new GeoPoint(0, 0);
    }

    public void initGeoHandler() {

        // Handles POI search messages: 1001 carries a PoiModuleResult whose title and list go to
        // the map, 1002 is treated as a network error, and the network start and end codes show
        // and hide the waiting dialog.
        poi_handler = new ModuleHandler(context_) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1001: {
                        PoisModule.PoiModuleResult res = (PoisModule.PoiModuleResult)msg.obj;
                        if (map_callback_ != null) {
                            map_callback_.addPois(res.title, res.poiResult);
                        }
                    }
                        break;
                    case 1002: {
                        onNetWorkError();
                    }
                        break;
                    case MiniHandler.ON_NETWORK_START: {
                        // The dialog is built once and reused; cancelling it cancels all network
                        // work, and touches outside do not close it.
                        if (mWaitingDialog == null) {

                            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, "正在搜索", true, new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    BaseIntent.this.cancelNetWork();
                                }
                            });
                            mWaitingDialog.setCanceledOnTouchOutside(false);
                        }

                        mWaitingDialog.show();
                    }

                    break;
                    case MiniHandler.ON_NETWORK_END: {
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismiss();
                        }
                    }

                    break;
                    // Codes not listed here are passed to ModuleHandler's base handling.
                    default:
                        super.handleMessage(msg);
                        if (isHandled()) {
                            return;
                        }
                        break;
                }
            }
        };
    }

    /**
     * Keeps the Intent in start_intent and starts it from a Runnable posted to a Handler on the
     * calling thread's looper, not directly in this call.
     */
    void startOtherActivity(Intent intent) {
        this.start_intent = intent;
        Handler handler = new Handler();
        handler.postAtTime(new Runnable() {

            @Override
            public void run() {
                context_.startActivity(start_intent);
            }
        }, 100);
    }

    private void InitHandlers() {

        bus_route_handler = new ModuleHandler(context_) {

            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // A result with at least one path is stored on BaseActivity.mapStatic for the
                    // BusFromToResult screen, which is opened with an empty Bundle; zero paths or
                    // a null result show a no-bus dialog. Either way success is reported
                    // afterwards.
                    case 1001: {
                        AssBusRouteResponsor as = (AssBusRouteResponsor)msg.obj;
                        BusPaths busPaths = as.getResults();
                        if (busPaths != null && busPaths.mPathNum > 0) {
                            BaseActivity.mapStatic.setBusRouteResponsor(as);

                            Intent mIntent = new Intent(context_, BusFromToResult.class);
                            Bundle mBundle = new Bundle();

                            mIntent.putExtras(mBundle);
                            startOtherActivity(mIntent);

                        } else {
                            CustomSimpleDialog nobusdialog = CmccDialogBuilder.buildDialog(context_);
                            nobusdialog.setTitle(R.string.alert_errortip);
                            nobusdialog.setMessage(R.string.act_fromto_error_nonebus);
                            nobusdialog.setSureText(R.string.alert_button_confirm);
                            nobusdialog.show();

                        }

                        onNetWorkSucess(0);
                        break;
                    }
                    case 1002: {
                        onNetWorkError();
                        break;
                    }
                    default:
                        super.handleMessage(msg);
                        if (isHandled()) {
                            return;
                        }
                        break;
                }
            }
        };

        re_geo_handler_ = new ModuleHandler(context_) {

            @Override
            public void handleMessage(Message msg) {

                // Any exception thrown while handling, such as from a null task or point, is
                // caught and its text discarded, so that message is dropped.
                try {

                    switch (msg.what) {
                        // 1005 delivers the reverse geocode reply: when arg1 is 0 the description
                        // is replaced by a fixed label, then a tappable POI at reGeoPoint is added
                        // at level 13 and success is reported; 1006 is handled as a network error.
                        case 1005: {
                            if (msg.arg1 == 0) {
                                reverse_geocode_task_.mDesc = "位置";
                            }

                            POI p = new POI();
                            p.setmName(reverse_geocode_task_.mDesc, true);
                            p.setPoint(reGeoPoint.x, reGeoPoint.y);
                            p.mIconId = 24;
                            p.mResponseTap = true;
                            if (map_callback_ != null) {
                                map_callback_.addPoi(p, 13);
                            }
                            onNetWorkSucess(0);
                            break;
                        }
                        case 1006: {
                            onNetWorkError();
                            break;
                        }
                        default:
                            super.handleMessage(msg);
                            if (isHandled()) {
                                return;
                            }
                            break;
                    }
                } catch (Exception e) {
                    String ss = e.toString();
                }
            }
        };
    }
}
