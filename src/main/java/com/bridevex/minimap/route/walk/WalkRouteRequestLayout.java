/*
 * Requests a walking route between two points from MapNavi and reports the outcome to a
 * caller-supplied Notifier. request stores the endpoints, registers the anonymous listener, starts
 * timing and a monitoring event, asks for the route, and shows a cancellable waiting dialog. Only
 * the listener's success and failure callbacks are wired. Both go through endRequest, which
 * unregisters the listener and dismisses the dialog before the Notifier is told, so a finished or
 * cancelled request gets no more engine events. The failure path also turns the error code into a
 * toast message and, for most codes, logs the requested endpoints.
 */
package com.bridevex.minimap.route.walk;

import android.app.Activity;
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
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.layout.BaseLayout;

import java.util.ArrayList;

public class WalkRouteRequestLayout extends BaseLayout {

    private MapNavi mMapNavi;

    /**
     * May be null; each call site checks it before notifying.
     */
    private Notifier mNotifier;

    private String mStartName;

    private String mEndName;

    /**
     * The start and end points are kept so the failure path can log the requested points, while
     * the success path reads them from the engine's computed path.
     */
    private LatLng mStartPoint;

    private LatLng mEndPoint;

    /**
     * Non-null only while a request is waiting. createProgressBar relies on that to avoid opening
     * a second dialog, and endRequest clears it.
     */
    private CustomWaitingDialog mProgressDialog;

    public WalkRouteRequestLayout(Activity activity, Notifier notifier){
        super(activity);
        mMapNavi = MapNavi.getInstance(activity);
        mNotifier = notifier;
    }

    /**
     * Returns with no side effect when either point is null, so no dialog appears and the Notifier
     * is never called.
     */
    public void request(String startname, LatLng start, String endName, LatLng end) {

        if(start == null || end == null){
            return;
        }

        mStartName = startname;
        mStartPoint = start;
        mEndName = endName;
        mEndPoint = end;

        // Registered before the route is calculated so the result callback has a receiver;
        // endRequest removes it again.
        mMapNavi.addMapNaviListener(mMapNaviListener);
        NaviLatLng from = new NaviLatLng(start.latitude, start.longitude);
        NaviLatLng to = new NaviLatLng(end.latitude, end.longitude);

        // Starts the timer that onCalculateRouteSuccess reads back with the same key 2 to record
        // the elapsed milliseconds.
        QualityHelp.instance().setStartQualityTime(2);
        // Opens the monitoring event that monEventEnd closes with the same tags, on success and on
        // some failures.
        ChaMaUtil.instance().monEventStart(mActivity, "DRL", "步行路线", "", "", "", "", "", "");
        // The empty list passes no waypoints.
        mMapNavi.calculateWalkRoute(from, to, new ArrayList<NaviLatLng>());

        // The dialog is shown after the calculation has been requested; if one is already open it
        // is kept.
        createProgressBar();
    }

    /**
     * Shared teardown for success, failure and cancellation. Unregistering the listener stops
     * later engine callbacks from reaching this layout, and nulling the dialog lets the next
     * request create a fresh one.
     */
    private void endRequest() {
        mMapNavi.removeMapNaviListener(mMapNaviListener);

        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void createProgressBar() {

        if(mProgressDialog != null){
            return;
        }

        // The cancel handler ends the request and reports failure to the Notifier. The route
        // calculation itself is not stopped, but its result is dropped because the listener has
        // been removed.
        mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                endRequest();

                if(mNotifier != null){
                    mNotifier.onRequestfailed();
                }
            }
        });
        mProgressDialog.show();
    }

    /**
     * Only the two route-calculation callbacks forward to this class; every other navigation event
     * is ignored.
     */
    private MapNaviListener mMapNaviListener = new MapNaviListener() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(MapNaviLocation mapNaviLocation) {

        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void onCalculateRouteSuccess() {
            WalkRouteRequestLayout.this.onCalculateRouteSuccess();
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            WalkRouteRequestLayout.this.onCalculateRouteFailure(errorCode);
        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onGetRadarFindPathTipsText(int i, String s) {

        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int i) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void refreshMapNaviPath(int[] ints) {

        }

        @Override
        public void hideMapNaviPath(int[] ints) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void showCross(MapNaviCross mapNaviCross) {

        }

        @Override
        public void showLaneInfo(MapLaneInfo[] mapLaneInfos) {

        }

        @Override
        public void onServiceAreaUpdate(MapServiceAreaInfo[] mapServiceAreaInfos) {

        }

        @Override
        public void onSectionSpeedUpdate(int i, int i1, int i2) {

        }

        @Override
        public void onSectionSpeedStart(int i, int i1) {

        }

        @Override
        public void onSectionSpeedEnd(int i, int i1) {

        }

        @Override
        public void roadMatchStatus(int i) {

        }

        @Override
        public void fasterroad(boolean b) {

        }
    };

    /**
     * Tears down before notifying, then logs with code 0 and the start and end of the engine's
     * computed path. It records the time since request as text such as "350ms" under key 2 with
     * status 0.
     */
    private void onCalculateRouteSuccess() {
        endRequest();

        if(mNotifier != null){
            mNotifier.onRequested();
        }

        LogUpdateManager.sendWalkRouteCalc(mActivity, 0, mMapNavi.getNaviPath().getStartPoint(), mMapNavi.getNaviPath().getEndPoint());
        String qualityTime = QualityHelp.instance().getQualityTime(2) + "ms";
        QualityMonitoringRecorder.instance().putQualityInfo(2, 0, qualityTime);
        ChaMaUtil.instance().monEventEnd(mActivity, "DRL", "步行路线");
    }

    /**
     * Example: errorCode 10 dismisses the dialog, notifies failure, and toasts the
     * no-road-at-start message. It then logs code 10 with the stored endpoints, records status 1
     * with time "-1", and ends the monitoring event.
     */
    private void onCalculateRouteFailure(int errorCode) {

        endRequest();

        if(mNotifier != null){
            mNotifier.onRequestfailed();
        }

        String errorInfo = "";
        // For code 2 the message depends on MapStatic.getAPNType: -1 selects data_error, and any
        // other value selects net_error.
        if (errorCode == 2) {
            if(-1 == MapStatic.getAPNType()){
                errorInfo = mActivity.getString(R.string.data_error);
            }else{
                errorInfo = mActivity.getString(R.string.net_error);
            }
        } else if (errorCode == 3) {
            errorInfo = "起点错误";
        } else if (errorCode == 4) {
            errorInfo = "协议解析错误";
        } else if (errorCode == 6) {
            errorInfo = "终点错误";
        } else if (errorCode == 10) {
            errorInfo = "起点没有找到道路";
        } else if (errorCode == 11) {
            errorInfo = "终点没有找到道路";
        } else if (errorCode == 12) {
            errorInfo = "途经点没有找到道路";
        } else if (errorCode == 13) {
            errorInfo = "用户Key非法或过期";
        } else if (errorCode == 14) {
            errorInfo = "请求服务不存在";
        } else if (errorCode == 15) {
            errorInfo = "请求服务响应错误";
        } else if (errorCode == 16) {
            errorInfo = "无权限访问此服务";
        } else if (errorCode == 17) {
            errorInfo = "请求超出配额";
        } else if (errorCode == 18) {
            errorInfo = "请求参数非法";
        } else if (errorCode == 20) {
            errorInfo = "请求超时";
        } else {
            errorInfo = "未知错误";
        }

        Toast.makeText(mActivity, errorInfo, Toast.LENGTH_SHORT).show();

        // Code 20 stops after the toast, so it is not logged, no quality info is recorded and
        // monEventEnd is not called.
        if (errorCode == 20) {
            return;
        }

        // Uses the endpoints stored by request rather than the engine's path as on success.
        LogUpdateManager.sendWalkRouteCalc(mActivity, errorCode, new NaviLatLng(mStartPoint.latitude, mStartPoint.longitude), new NaviLatLng(mEndPoint.latitude, mEndPoint.longitude));
        QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
        // Only these five codes call monEventEnd on this path; the other codes that reach here do
        // not.
        if (errorCode == 3 ||  errorCode == 6 ||  errorCode == 10 ||  errorCode == 11 ||  errorCode == 12) {
            ChaMaUtil.instance().monEventEnd(mActivity, "DRL", "步行路线");
        }
    }

    /**
     * Called after teardown. onRequestfailed covers both a failed calculation and a cancelled
     * dialog.
     */
    public interface Notifier{
        void onRequested();
        void onRequestfailed();
    }
}
