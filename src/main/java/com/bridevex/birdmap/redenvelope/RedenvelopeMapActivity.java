/*
 * Shows a map of red envelopes from the network and handles opening them, plus invitation and
 * invite-code entry. When the map loads, the activity zooms in and, a second later, asks the
 * server for envelopes around the current camera centre. It keeps the returned list in mListbean
 * and draws it through mRedOverlay. A marker tap is matched back to that list by coordinates.
 * Within the configured distance of the latest GPS fix, the envelope's detail screen opens at
 * once. Otherwise the server decides, and a result code of 0 offers a walking route to the
 * envelope. Each resume checks again whether to show the invite-code and invitation buttons.
 */
package com.bridevex.birdmap.redenvelope;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.internal.driver.base.MapTool;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.bridevex.birdmap.guide.FloateGuide;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.red_envelope.RedEnvelopeService;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckUserFlowCityBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.EnvelopeDetailBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.NewUserBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.SearchFlowBean;
import com.bridevex.birdmap.net.ap.requester.red_envelope.LimitFlowBean;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleEditDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.BaseLocationMapActivity;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.route.walk.WalkRouteOverlay;
import com.bridevex.minimap.route.walk.WalkRouteRequestLayout;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

public class RedenvelopeMapActivity extends BaseLocationMapActivity implements View.OnClickListener, MineTitleBarLayout.OnBackClickListener {
    /**
     * 覆盖物
     */
    private LocationOverlay mLocationOverlay;
    /**
     * Holds the walking route that dealRoute draws from the user's position to an out-of-range
     * envelope.
     */
    private WalkRouteOverlay mWalkOverlay;
    /**
     * Draws the markers from the latest envelope search; the marker positions are what
     * getMakerIndex compares against mListbean.
     */
    private RedenvelopeOverlay mRedOverlay;
    private MineTitleBarLayout mTitlebar;


    private MapZoomLayout mMapZoomLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;

    /**
     * 控件
     */
    private ImageView mBtnInvitation;
    private ImageView mBtnCode;
    private ImageView mBtnRefesh;
    
    /**
     * Camera target saved by onCameraChangeFinish and sent as the search centre by requestRedBag,
     * so a refresh searches wherever the map was last moved to.
     */
    private LatLng mCenterLatLng;
    /**
     * Route-offer dialog built by showCusDialog; each call replaces the previous reference.
     */
    private CustomSimpleDialog mCustomDialog = null;
    /**
     * Created lazily by showProgressDialog and reused by both the envelope search and the
     * out-of-range open request.
     */
    private CustomWaitingDialog progDialog = null;
    /**
     * Envelopes from the last successful search, in the order used by getMakerIndex; indexes into
     * it are valid only until the next search replaces it.
     */
    private List<SearchFlowBean.PoiListBean> mListbean = new ArrayList<>();

    /**
     * Rebuilt by initFloateView each time the new-user check finishes.
     */
    private FloateGuide mFloateGuide = null;
    /**
     * 配置文件参数
     */
    private int mActivityId;
    /**
     * Read from RedenvelopeSettingConfig in initData and sent as a string to the activity-detail
     * request.
     */
    private int mInvitationId;
    /**
     * Limit in the units returned by MapUtils.calculateLineDistance; a tap closer than this opens
     * the envelope directly, and the value is also shown in the route-offer dialog text.
     */
    private int mLimitDistance;
    /**
     * 当前点击的红包及打开结果
     */
    private String mPoiId = "";
    /**
     * Result code of the last out-of-range open request; 0 means the route offer is shown, and 1
     * to 6 and any other value each map to their own toast.
     */
    private int mOpenPicCode = 0;

    /**
     * Sets zoom 14, then waits 1000 ms before the first search, which gives the camera time to
     * report a centre through onCameraChangeFinish.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        mMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //这里面是请求
                requestRedBag();
            }
        }, 1000);
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Builds the scale, zoom, locate and compass controls and registers them with the base map.
     * mLocationOverlay is passed to MapLocateLayout, so addOverlays must already have set it when
     * this runs. The locate control is set to locate once rather than follow continuously.
     */
    @Override
    public void addMapLayouts(List<IMapLayout> list, MapView mapView, Map map) {
        mMapScaleLayout = new MapScaleLayout(this, mapView, map, R.id.redenvelope_scrollLine);
        mMapZoomLayout = new MapZoomLayout(this, mapView, map, R.id.redenvelope_zoomview);
        mMapLocateLayout = new MapLocateLayout(this, mapView, map, R.id.redenvelope_gpslocation, R.id
                .poicardview, mLocationOverlay, true, false);
        mMapLocateLayout.setIsLocationOnce(true);
        mMapCompassLayout = new MapCompassLayout(this, mapView, map, R.id.redenvelope_compass);

        list.add(mMapScaleLayout);
        list.add(mMapCompassLayout);
        list.add(mMapZoomLayout);
        list.add(mMapLocateLayout);

    }

    /**
     * Creates the three overlays this screen uses and registers them with the base map in the
     * order location, walk route, envelopes.
     */
    @Override
    public void addOverlays(List<Overlay> overlays, MapView mapView, Map map) {
        mLocationOverlay = new LocationOverlay(this, mapView, map);
        mWalkOverlay = new WalkRouteOverlay(this, mapView, map);
        mRedOverlay = new RedenvelopeOverlay(this, mapView, map);
        overlays.add(mLocationOverlay);
        overlays.add(mWalkOverlay);
        overlays.add(mRedOverlay);

    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_redenvelope_main;
    }

    /**
     * Marks the app status before the base onCreate runs, but only when this activity starts a
     * fresh task. Views are wired before config values are read; neither step needs the map to be
     * loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isTaskRoot()) {
            MapStatic.APP_STATUS = 1;
        }
        super.onCreate(savedInstanceState);
        //这里面是我们代码初始化的地方
        initView();
        initData();
    }

    //对配置文件的数据初始化
    private void initData() {
        mInvitationId = RedenvelopeSettingConfig.instance().getInvitationid();
        mActivityId = RedenvelopeSettingConfig.instance().getActivityid();
        mLimitDistance = RedenvelopeSettingConfig.instance().getDistance();
    }

    /**
     * Anchors a floating hint from common_guide_view to the invite-code button inside the
     * AbsoluteLayout map wrapper, then lets setFloateGuide decide whether to show it.
     */
    private void initFloateView() {
        mFloateGuide = new FloateGuide(this, (AbsoluteLayout) findViewById(R.id.reden_mapwrapper));
        View floateView = getLayoutInflater().inflate(R.layout.common_guide_view, null);
        mFloateGuide.addView(findViewById(R.id.redenvelope_code_btn), floateView, R.id.guid_id);
        setFloateGuide();
    }

    /**
     * The "redeninvite" flag is set right after the first display, so the hint appears at most
     * once per stored setting, and only while the invite-code button is visible. If the button is
     * hidden, the flag stays false and the hint can still appear on a later resume.
     */
    private void setFloateGuide() {
        if (!AutoNaviSettingConfig.instance().getBoolean("redeninvite", false) && mBtnCode.getVisibility() == View.VISIBLE) {//是第一次使用并且显示邀请码按钮才显示悬浮按钮的文字指示
            mFloateGuide.show();//启动浮动框
            AutoNaviSettingConfig.instance().setBoolean("redeninvite", true);
        }
    }

    /**
     * The title bar's back action goes through onBackPressed rather than this class's onGoBack.
     * The three image buttons share this activity's onClick.
     */
    private void initView() {
        mTitlebar = findViewById(R.id.title);
        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                onBackPressed();
            }
        });
        mBtnInvitation = findViewById(R.id.redenvelope_invitation_btn);
        mBtnInvitation.setOnClickListener(this);
        mBtnCode = findViewById(R.id.redenvelope_code_btn);
        mBtnCode.setOnClickListener(this);
        mBtnRefesh = findViewById(R.id.redenvelope_refesh_btn);
        mBtnRefesh.setOnClickListener(this);
    }

    /**
     * 检查是否新用户
     * * 是否展示邀请码的输入框
     */
    private void checkNewUser() {
        RedEnvelopeService.checkNewUser(this)
                .request(new HttpTaskAp.ApListener<NewUserBean>() {
                    @Override
                    public void onStart() {
                        mBtnCode.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinished(HttpResponseAp<NewUserBean> ap) {
                        if (ap == null || !ap.getStatus().equals("success")) {
                        } else {
                            NewUserBean newUserBean = ap.getInput();
                            if (newUserBean != null && newUserBean.isshow()) {
                                mBtnCode.setVisibility(View.VISIBLE);
                            }
                        }
                        initFloateView();
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onError(Exception error, int errorCode) {

                    }
                });

    }

    /**
     * 红包请求
     */
    void requestRedBag() {
        RedEnvelopeService.searchFlow(getApplicationContext(), mActivityId, mCenterLatLng)
                .request(new HttpTaskAp.ApListener<SearchFlowBean>() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onEnd() {
                        dissmissProgressDialog();
                    }

                    @Override
                    public void onError(Exception error, int errorCode) {
                        Toast.makeText(RedenvelopeMapActivity.this, "获取红包失败，请稍后重试", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFinished(HttpResponseAp<SearchFlowBean> ap) {
                        if (ap == null || !ap.getStatus().equals("success")) {
                        } else {
                            if (ap.getInput() != null) {
                                mListbean.clear();
                                mListbean = ap.getInput().getPoiList();
                                mRedOverlay.addMakers(ap.getInput());
                            }
                        }

                    }
                });
    }
    /**
     * Shows the invitation button only when the configured invitation id is non-zero. Because it
     * runs from onResume, a config change is picked up when the user returns to the screen.
     */
    private void checkInvitetation(){
        if(RedenvelopeSettingConfig.instance().getInvitationid()!=0){
            mBtnInvitation.setVisibility(View.VISIBLE);
        }else{
            mBtnInvitation.setVisibility(View.GONE);
        }
    }
    /**
     * 显示邀请码的Dialog
     */
    private void showInviteValidationDialog() {
        Intent intent = new Intent(this, RedenvelopsInviteDialogActivity.class);
        startActivity(intent);
    }

    /**
     * 活动详情请求
     */
    private void activityInstroduceRequest() {
        final Dialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, R.string.reden_activity_introduce, true, null);
        RedEnvelopeService.invitationDetail(this, mInvitationId + "")
                .request(new HttpTaskAp.ApListener<EnvelopeDetailBean>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onEnd() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Exception error, int errorCode) {

                    }

                    @Override
                    public void onFinished(HttpResponseAp<EnvelopeDetailBean> ap) {
                        boolean show = false;
                        if (ap != null && ap.getStatus().equals("success")) {
                            EnvelopeDetailBean bean = ap.getInput();
                            if (bean != null) {
                                show = true;
                                entryShareAct(bean);
                            }
                        }
                        if (!show) {
                            toastMsg(R.string.reden_activity_introduce_failed);
                        }
                    }
                });
    }

    /**
     * Passes title, explain, startTime and endTime as string extras. With a null bean, the share
     * activity still starts, just without extras.
     */
    private void entryShareAct(EnvelopeDetailBean bean) {
        Intent intent = new Intent(this, RedenvelopsShareActivity.class);
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", bean.getTitle());
            bundle.putString("explain", bean.getExplain());
            bundle.putString("startTime", bean.getStartTime());
            bundle.putString("endTime", bean.getEndTime());
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Accepts only a string of exactly 11 digits; for example a 10-digit entry, or one with a
     * space or plus sign, gets the un_login_number toast. A valid number triggers no further
     * action here.
     */
    DialogInterface.OnClickListener validationClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            String number = ((CustomSimpleEditDialog) dialog).getEdittext().toString();
            if (number == null || !number.matches("\\d{11}")) {
                toastMsg(R.string.un_login_number);
            }
        }
    };

    /**
     * Records only the target; no new search starts until onMapLoaded's delayed call or the
     * refresh button.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        mCenterLatLng = cameraPosition.target;
    }

    /**
     * Both checks run on every return to the screen, not just on creation, so button visibility
     * follows the server and config each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkNewUser();
        checkInvitetation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs the tap, then compares distance from the latest GPS fix against mLimitDistance.
     * calcDistance returns -1 when there is no fix, and -1 fails the distance >= 0 test. For
     * example, with a limit of 500 and no fix, the tap goes to the server check instead of opening
     * directly. A marker not found in mListbean returns early without any action. The method
     * returns false on every path.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        ChaMaUtil.instance().monEvent(RedenvelopeMapActivity.this, "DJHB", "reden_open", "", "", "", "", "", "");
        float distance = calcDistance(marker.getPosition());
        int index = getMakerIndex(marker);
        if (index == -1)
            return false;
        if (distance >= 0 && distance < mLimitDistance) {  // 在限制距离内直接打开红包详情
            Intent intent = new Intent(RedenvelopeMapActivity.this, RedenvelopeDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("poiid", mListbean.get(index).getPoiid());
            bundle.putString("entrytype", "nomal");
            intent.putExtras(bundle);
            startActivity(intent);
        } else { //超出限制距离,先请求判断能否打开
            mPoiId = mListbean.get(index).getPoiid();
            limitRedRequest(marker);
        }
        return false;
    }


    /**
     * 超出距离时的红包打开请求
     */
    public void limitRedRequest(final Marker marker) {
        RedEnvelopeService.limitFlow(getApplicationContext(), mActivityId, mPoiId)
                .request(new HttpTaskAp.ApListener<LimitFlowBean>() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onEnd() {
                        dissmissProgressDialog();
                    }

                    @Override
                    public void onError(Exception error, int errorCode) {

                        Toast.makeText(RedenvelopeMapActivity.this, "红包打开失败，请稍后重试", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFinished(HttpResponseAp<LimitFlowBean> ap) {
                        if (ap == null || !ap.getStatus().equals("success")) {
                        } else {
                            if (ap.getInput() != null) {
                                mOpenPicCode = ap.getInput().getResultCode();
                                switch (mOpenPicCode) {
                                    case 0:
                                        showCusDialog(marker.getPosition());
                                        break;
                                    case 1:
                                        Toast.makeText(getApplicationContext(), "活动不存在!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2:
                                        Toast.makeText(getApplicationContext(), "您来晚了，奖励发没了!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 3:
                                        Toast.makeText(getApplicationContext(), "非常遗憾，您领到一个空包!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 4:
                                        Toast.makeText(getApplicationContext(), "您已领取过该红包，请选择其他红包呦!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 5:
                                        Toast.makeText(getApplicationContext(), "您当月红包领取总量已达上限，请下月尝试领取！", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 6:
                                        Toast.makeText(getApplicationContext(), "今天您已用完领取红包的机会，请明天再来！", Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(getApplicationContext(), "不能再打开红包啦!", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Linear scan returning the first entry whose coordinates equal the marker's exactly, or -1.
     * Exact double equality works only because both sides pass through the same MapTool
     * conversion. Two envelopes at identical coordinates would both resolve to the lower index.
     */
    private int getMakerIndex(Marker marker) {
        for (int index = 0; index < mListbean.size(); index++) {
            if (marker.getPosition().latitude == formate2Marker(Double.valueOf(mListbean.get(index).getLat())) && marker.getPosition().longitude == formate2Marker(Double.valueOf(mListbean.get(index).getLng()))) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 转换为与Marker坐标相同的精度
     */
    private Double formate2Marker(Double coord) {
        return MapTool.longToDouble(MapTool.doubleToLong(coord));
    }

    /**
     * Formats the tip with the distance limit and offers cancel and check-route buttons. The
     * listener dismisses the dialog and then plans a walking route to endPoint. The neutral button
     * is the one marked active before showing.
     */
    private void showCusDialog(final LatLng endPoint) {
        String text = getResources().getString(R.string.redenvelope_dialoginfo, mLimitDistance + "");
        mCustomDialog = CmccDialogBuilder.buildCommonDialog(RedenvelopeMapActivity.this, getResources().getString(R.string.alert_tip), text, getResources().getString(R.string.cancel), getResources().getString(R.string.reden_checkline), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //去规划路线
                dealRoute(endPoint);
            }
        });
        mCustomDialog.activeButton(DialogInterface.BUTTON_NEUTRAL);
        mCustomDialog.show();
    }

    /**
     * Safe to call with no dialog built or already closed, since it checks both before dismissing.
     */
    private void dismissCusDialog() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }


    /**
     * 显示Dialog
     */
    private void showProgressDialog() {
        if (progDialog == null) {
            progDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, R.string.rdlv_roadloadling, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
        progDialog.show();
    }

    /**
     * 隐藏Dialog
     */
    private void dissmissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 计算起点到终点之间的距离
     */
    private float calcDistance(LatLng endPoint) {
        LatLng mStartPoint = null;
        if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
            GeoPoint point = GpsController.instance().getLatestLocation();
            if (point != null) {
                CDPoint poi = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
                mStartPoint = new LatLng(poi.y, poi.x);
            }
        }
        if (mStartPoint == null || endPoint == null) {
            return -1;
        } else {
            float distance = MapUtils.calculateLineDistance(mStartPoint, endPoint);
            return distance;
        }
    }

    private void toastMsg(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the screen directly. The title bar in initView uses its own listener that calls
     * onBackPressed instead.
     */
    @Override
    public void onGoBack() {
        finish();

    }

    /**
     * Dispatches on view id. The invitation and code buttons each log a tracking event before
     * acting, while refresh re-runs the envelope search around mCenterLatLng.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.redenvelope_invitation_btn) {//邀请回执
            ChaMaUtil.instance().monEvent(RedenvelopeMapActivity.this, "YQR", "reden_invite", "", "", "", "", "", "");
            checkUserNumberInvitation();
        } else if (v.getId() == R.id.redenvelope_code_btn) {//输入邀请码
            ChaMaUtil.instance().monEvent(RedenvelopeMapActivity.this, "BYQR", "reden_invited", "", "", "", "", "", "");
            showInviteValidationDialog();
        } else if (v.getId() == R.id.redenvelope_refesh_btn) {//刷新红包
            requestRedBag();
        }
    }

    /**
     * 校验输入号码是否能够收到红包邀请返回
     */
    private void checkUserNumberInvitation() {
        int invitationid=RedenvelopeSettingConfig.instance().getInvitationid();
        if(invitationid!=0){
            RedEnvelopeService.checkUserNumberCity(this, invitationid)
                    .request(new HttpTaskAp.ApListener<CheckUserFlowCityBean>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onEnd() {
                        }

                        @Override
                        public void onError(Exception error, int errorCode) {
                            toastMsg(error.getMessage());
                        }

                        @Override
                        public void onFinished(HttpResponseAp<CheckUserFlowCityBean> ap) {
                            if (ap != null && ap.getStatus().equals("success")) {
                                CheckUserFlowCityBean bean = ap.getInput();
                                if (bean != null && bean.isFlowSupport()) {
                                    activityInstroduceRequest();
                                } else if (bean != null) {
                                    String msg = bean.getMsg();
                                    toastMsg(msg);
                                }
                            }
                        }
                    });
        }else{
            toastMsg("该活动不存在");
        }

    }

    /**
     * Needs a current GPS fix; without one it toasts and stops before any request. The start point
     * is converted the same way as in calcDistance. On a successful walk request, the path and
     * guide list are read from the MapNavi singleton. An empty or null guide list counts as
     * failure. A valid route is drawn on mWalkOverlay, which then centres the map on it.
     */
    private void dealRoute(final LatLng endPoint) {
        if (GpsController.instance() == null
                || GpsController.instance().getLocation() == null) {
            Toast.makeText(this, "无法获取到起点数据，请定位成功之后再试",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        GeoPoint point = GpsController.instance().getLatestLocation();
        if (point != null) {// 查询默认起点终点路线
            LatLng startPoint = null;
            CDPoint poi = VirtualEarthProjection.PixelsToLatLong(point.x,
                    point.y, 20);
            startPoint = new LatLng(poi.y, poi.x);
            if ((startPoint == null) || (endPoint == null)) {
                Toast.makeText(this, "获取算路数据异常，请稍后重试", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The anonymous Notifier below needs a final copy of the start point, since startPoint
            // itself is not final.
            final LatLng startPointTmp = startPoint;
            WalkRouteRequestLayout walk = new WalkRouteRequestLayout(this, new WalkRouteRequestLayout.Notifier() {
                @Override
                public void onRequested() {
                    MapNavi instance = MapNavi.getInstance(RedenvelopeMapActivity.this);
                    MapNaviPath walkPath = instance.getNaviPath();
                    List<MapNaviGuide> naviGuides = instance.getNaviGuideList();
                    if (naviGuides == null || walkPath == null || naviGuides.size() <= 0) {
                        Toast.makeText(RedenvelopeMapActivity.this, "路线详情获取失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        mWalkOverlay.setItem(new
                                        NaviPoint("", startPointTmp.latitude, startPointTmp.longitude),
                                new NaviPoint("", endPoint.latitude,
                                        endPoint.longitude),
                                walkPath, naviGuides, true, null);
                        mWalkOverlay.adjustMapCenter();
                    }
                }

                @Override
                public void onRequestfailed() {
                    Toast.makeText(RedenvelopeMapActivity.this, "路线详情获取失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            });
            // The empty strings go in the name slots of the start and end points; only their
            // coordinates are supplied.
            walk.request("", startPoint, "", endPoint);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
