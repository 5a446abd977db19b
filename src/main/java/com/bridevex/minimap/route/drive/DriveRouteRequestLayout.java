/*
 * Requests a driving route between two points from the navigation engine, showing a cancellable
 * waiting dialog until the engine answers, then reports the outcome to a caller-supplied Notifier.
 * The request method stores the names, points and strategy, registers an inner listener, starts a
 * timer and asks the engine to calculate. The engine's success or failure callback reaches the
 * listener, which forwards to this layout's handlers. Success, failure and cancel each call
 * endRequest first, which unregisters the listener and dismisses the dialog, and only then tell
 * the Notifier. The success and failure handlers also log the route when the engine holds a path,
 * and record a quality entry under key 2.
 */
package com.bridevex.minimap.route.drive;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.layout.BaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call to request must end in endRequest, or the listener stays registered on the engine and
 * the dialog stays open.
 */
public class DriveRouteRequestLayout extends BaseLayout {

    // Async
    private MapNavi mAMapNavi;
    /**
     * Null while no request is pending; createProgressBar and endRequest keep this true.
     */
    private CustomWaitingDialog mProgressDialog;
    /**
     * May be null; every use checks it first.
     */
    private Notifier mNotifier;
    // Params
    private int mStrategy;
    /**
     * The point and name fields are written by request; the strategy is also read when the success
     * and failure handlers log the route.
     */
    private String mStartName;
    private LatLng mStartPoint;
    private String mEndName;
    private LatLng mEndPoint;

    /**
     * The navigation object is fetched once here and used by every request made through this
     * layout.
     */
    public DriveRouteRequestLayout(Context context, Notifier notifier) {
        super(context);
        mAMapNavi = MapNavi.getInstance(context);
        mNotifier = notifier;
    }

    /**
     * The default strategy comes from the app's navigation settings. If either point is null, the
     * call returns without a dialog, a listener or a Notifier callback.
     */
    public void request(String sname, LatLng spt, String ename, LatLng ept) {
        int strategy = AutoNaviSettingConfig.instance().getPathStrategy();
        if (spt == null || ept == null) {
            return;
        }
        request(sname, spt, ename, ept, strategy);
    }

    /**
     * The points must not be null, because their coordinates are read directly. The listener is
     * added before the calculation starts so that no result callback is missed.
     */
    public void request(String sname, LatLng spt, String ename, LatLng ept, int strategy) {
        mStartName = sname;
        mStartPoint = spt;
        mEndName = ename;
        mEndPoint = ept;
        mStrategy = strategy;
        // 注册监听
        mAMapNavi.addMapNaviListener(mAMapNaviListener);
        List<NaviLatLng> mStartPoints = new ArrayList<>();
        NaviLatLng naviStart = new NaviLatLng(mStartPoint.latitude, mStartPoint.longitude);
        mStartPoints.add(naviStart);
        List<NaviLatLng> mEndPoints = new ArrayList<>();
        NaviLatLng naviEnd = new NaviLatLng(mEndPoint.latitude, mEndPoint.longitude);
        mEndPoints.add(naviEnd);
        // 统计点
        QualityHelp.instance().setStartQualityTime(2);
        List<NaviLatLng> mWayPoints = new ArrayList<>();
        if (mAMapNavi != null && mAMapNavi.getNaviPath() != null) {
            if (mAMapNavi.getNaviPath().getWayPoint() != null && mAMapNavi.getNaviPath().getWayPoint().size() > 0) {
                mWayPoints = mAMapNavi.getNaviPath().getWayPoint();
            }
        }
        // The dialog is shown before the calculation starts. If a dialog already exists,
        // createProgressBar leaves it as it is.
        createProgressBar();
        mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, new ArrayList<NaviLatLng>(), mStrategy);
    }

    /**
     * Removing the listener first means later engine callbacks no longer reach this layout, so a
     * cancelled request cannot also report success. The dialog is nulled so that the next request
     * builds a fresh one.
     */
    private void endRequest() {
        mAMapNavi.removeMapNaviListener(mAMapNaviListener);
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The dialog is built as cancellable with a cancel listener. Cancelling ends the request and
     * reports failure, just as an engine error does.
     */
    private void createProgressBar() {
        if (null == mProgressDialog) {
            mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, true,
                    new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    endRequest();
                    if (mNotifier != null) {
                        mNotifier.onFailed();
                    }
                }
            });
            mProgressDialog.show();
        }
    }

    /**
     * Cleans up and tells the Notifier before it builds the message, so the caller learns of the
     * failure even if the toast or the logging fails.
     */
    private void onCalculateRouteFailure(int errorInfo) {
        // Error Toast.
        endRequest();
        if (mNotifier != null) {
            mNotifier.onFailed();
        }
        String error;
        // Codes 3 to 17 each map to a fixed message, and any other code falls to the default. Code
        // 2 depends on the network type: when MapStatic.getAPNType returns -1, the data_error
        // resource string is shown; otherwise a fixed literal is used.
        switch (errorInfo) {
            case 2:
                if (-1 == MapStatic.getAPNType()) {
                    error = mActivity.getString(R.string.data_error);
                } else {
                    error = "请求超时";
                }
                break;
            case 3:
                error = "起点错误";
                break;
            case 4:
                error = "途经点错误";
                break;
            case 5:
                error = "终点错误";
                break;
            case 6:
                error = "起点和终点距离太近";
                break;
            case 7:
                error = "起点没有找到道路";
                break;
            case 8:
                error = "途经点没有找到道路";
                break;
            case 9:
                error = "途径点没有找到道路";
                break;
            case 10:
                error = "规划路线过长";
                break;
            case 11:
                error = "协议解析错误";
                break;
            case 12:
                error = "用户Key非法或过期";
                break;
            case 13:
                error = "请求服务不存在";
                break;
            case 14:
                error = "请求服务响应错误";
                break;
            case 15:
                error = "无权限访问此服务";
                break;
            case 16:
                error = "请求超出配额";
                break;
            case 17:
                error = "请求参数非法";
                break;
            default:
                error = "未知错误";
                break;
        }

        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
        // LogUpdateManager
        if (mAMapNavi != null && mAMapNavi.getNaviPath() != null) {
            LogUpdateManager.sendDriveRouteCalc(mActivity, errorInfo,
                    mStrategy,
                    mAMapNavi.getNaviPath().getStartPoint(),
                    mAMapNavi.getNaviPath().getEndPoint(),
                    mAMapNavi.getNaviPath().getAllLength(),
                    mAMapNavi.getNaviPath().getAllTime());
        }

        // Failures are recorded under key 2 with status 1 and "-1" in place of an elapsed time.
        QualityMonitoringRecorder.instance()
                .putQualityInfo(2, 1, "-1");
    }

    /**
     * Mirrors the failure path: first cleanup, then the Notifier, then logging with result code 0.
     */
    private void onCalculateRouteSuccess() {
        endRequest();
        if (mNotifier != null) {
            mNotifier.onRequested();
        }
        if (mAMapNavi.getNaviPath() != null) {
            LogUpdateManager.sendDriveRouteCalc(mActivity, 0,
                    mStrategy,
                    mAMapNavi.getNaviPath().getStartPoint(),
                    mAMapNavi.getNaviPath().getEndPoint(),
                    mAMapNavi.getNaviPath().getAllLength(),
                    mAMapNavi.getNaviPath().getAllTime());
        }
        // 统计点
        String qualityTimes = QualityHelp.instance().getQualityTime(2) + "ms";
        QualityMonitoringRecorder.instance()
                .putQualityInfo(2, 0,
                        qualityTimes);
    }

    /**
     * Of all these callbacks, only the route-calculation results do anything; every
     * navigation-progress callback is left empty.
     */
    private MapNaviListener mAMapNaviListener = new MapNaviListener() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onStartNavi(int type) {
        }


        @Override
        public void onTrafficStatusUpdate() {
        }

        // 定位信息
        @Override
        public void onLocationChange(MapNaviLocation location) {
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            /**
             * 导航播报信息回调函数
             */
        }

        @Override
        public void onEndEmulatorNavi() {
            /**
             * 返回模拟导航终点
             */
        }

        @Override
        public void onArriveDestination() {
            /**
             * 返回真实导航终点回调函数
             */
        }


        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            // Error Toast.
            DriveRouteRequestLayout.this.onCalculateRouteFailure(errorInfo);
        }

        @Override
        public void onReCalculateRouteForYaw() {
            /**
             * 偏航后重新计算路线回调
             */
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
        }

        @Override
        public void onArrivedWayPoint(int wayID) {
            /**
             * 达到途径点回调函数
             */
        }

        @Override
        public void onGetRadarFindPathTipsText(int type, String text) {
        }

        @Override
        public void onSectionSpeedUpdate(int roadIndex, int sectionIndex, int nSpeed) {
        }

        @Override
        public void onSectionSpeedStart(int roadIndex, int sectionIndex) {
        }

        @Override
        public void onSectionSpeedEnd(int roadIndex, int sectionIndex) {
        }

        @Override
        public void onCalculateRouteSuccess() {
            DriveRouteRequestLayout.this.onCalculateRouteSuccess();
        }

        // A multi-route result is handled the same way as a single route; routeCount is not used.
        @Override
        public void onCalculateMultipleRoutesSuccess(int routeCount) {
            /**
             * 多路径规划成功的回调
             */
            DriveRouteRequestLayout.this.onCalculateRouteSuccess();
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo info) {
        }

        @Override
        public void refreshMapNaviPath(int[] pathIds) {

        }

        @Override
        public void onServiceAreaUpdate(MapServiceAreaInfo[] mapServiceAreaInfo) {

        }

        @Override
        public void showCross(MapNaviCross mapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showLaneInfo(MapLaneInfo[] mapLaneInfos) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void roadMatchStatus(int status) {

        }

        @Override
        public void fasterroad(boolean isfaster) {

        }

        @Override
        public void notifyParallelRoad(int state) {
            /**
             * 是否切换到侧边路
             */
        }

        @Override
        public void hideMapNaviPath(int[] pathIds) {

        }
    };

    /**
     * The caller's hook for the outcome: onRequested after success, and onFailed after an engine
     * error or a cancel of the dialog.
     */
    public static interface Notifier {
        public void onRequested();
        public void onFailed();
    }

}
