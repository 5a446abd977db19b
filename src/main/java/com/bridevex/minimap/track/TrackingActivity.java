/*
 * Records a GPS track on a satellite map and can also show an earlier track to follow. Start,
 * pause, continue, end and favourite-point actions are sent to TrackGpsService as intents whose
 * "dowhat" extra names the action. The activity also keeps the track row's status current through
 * TrackLineDataBaseHelper. The service broadcasts each new point back, and MyTrackReceiver passes
 * it to updateUI, which extends the polylines, distance and coordinate labels. A one-second
 * Handler task advances the elapsed-time counter. When an unfinished track is in the database,
 * onCreate redraws it from stored points and resumes it either recording or paused.
 */
package com.bridevex.minimap.track;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.UiSettings;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.map.TrackMapLayerLayout;
import com.bridevex.minimap.navi.NaviPlayer;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.ResUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//轨迹采集Activity
public class TrackingActivity extends BaseActivity implements
        View.OnClickListener, Map.OnCameraChangeListener,
        Map.OnMapLoadedListener, Map.OnMapTouchListener,
        MineTitleBarLayout.OnBackClickListener {

    /**
     * Map controls that get the touch, camera and lifecycle callbacks this activity forwards.
     * initView adds four of them (scale, compass, zoom, locate); the layer toggle is built but not
     * added.
     */
    private List<IMapLayout> mLayouts = new ArrayList<IMapLayout>();
    /**
     * Points of the track being recorded. incompleteView seeds the list from the database, and
     * updateUI appends one point per broadcast. Both polylines are then given the whole list
     * again.
     */
    List<LatLng> lastData = new ArrayList<LatLng>();// 绘制轨迹的数据点
    /**
     * Latest point, used by gotoSaveTrack for the end address lookup and the end altitude. It
     * stays null until the first broadcast, or until a resumed track with stored points is
     * redrawn.
     */
    private Location currentLocation;
    /**
     * currentPolyline and mDirLine are drawn over the same lastData with two different textures,
     * so they must always be updated together.
     */
    private Polyline currentPolyline;// 用于绘制地图轨迹

    /**
     * Elapsed seconds. formatseconds(false) shows the value and then increments it, so after each
     * tick it is one ahead of the display. That is why gotoSaveTrack stores seconds - 1.
     */
    private long seconds = 0;// 时长
    /**
     * Distance in metres, shown in kilometres. updateUI replaces it with the service's running
     * total rather than adding to it. Ending with less than 10 discards the track.
     */
    private float distanceM = 0;// 里程
    /**
     * Timer task, created lazily and then reused, so that the same instance can be cancelled with
     * removeCallbacks when pausing, saving or destroying.
     */
    private MyRunnable mRunnable = null;
    private MyTrackReceiver mMyTrackReceiver; // 后台服务发送的更新地图界面信息的广播接收者
    private MapView mMapView;
    private LinearLayout tracking_setting;

    private Map mMap;

    private LinearLayout pause_collect_layout;
    private LinearLayout over_continue_layout;

    private LinearLayout pause_track_lay;// 暂停轨迹
    private LinearLayout continue_track_lay;// 继续采集
    private LinearLayout over_track_lay;// 结束采集
    private LinearLayout collect_track_point_lay;// 收藏当前点

    private LinearLayout begin_xunji_layout;// 开始巡迹
    private TextView total_distance_value;// 累计总里程
    private TextView total_time_value;// 累计总时长
    private TextView beiwei_txt, dongjing_txt, haiba_txt;
    private TextView collect_track_point;

    private RelativeLayout popuplayout;
    private PopupWindow isSaveTrackPw;// 是否保存轨迹的窗口

    private TrackPointDataBaseHelper mPointDataBaseHelper;// 数据库辅助操作类，用来得到数据
    private TrackLineDataBaseHelper mTrackLineDataBaseHelper;

    private Polyline mDirLine;

    private TextView mTxtvWatingGps;
    View mWaitingGpsPanel = null;
    /**
     * One minute in milliseconds. If no GPS fix has arrived after this delay, mGpsLocatedRunnable
     * warns the user.
     */
    private final int ROAD_CAMERA_GPS_DELAY = 1000 * 60;

    private SharedPreferences sp;// 获取轨迹保存的配置项

    private View all_layout;

    /**
     * Milliseconds during which a second tap on the save button is ignored.
     */
    public final long TIME_INTERVAL = 2000;// 保存轨迹按钮点击小于2秒，无效
    private long mLastClickTime = 0;

    /**
     * Only the value 1 makes pause() speak when the screen stops. The value 3 is set when saving
     * starts.
     */
    private int isRecording = 0;// 0 初始化，1 正在采集，2 暂停,3保存停止

    private boolean isCollected = false;// 收藏状态

    /**
     * Created on the UI thread, so every posted task runs there. It drives the clock, the delayed
     * GPS check and the 10-second hiding of the settings entry; no messages are handled beyond the
     * default.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    private TextView go_xunji_list, saveTrack, give_up_track, cancel_txt;// 各种文本控件
    private LinearLayout pick_up_layout;

    private LocationOverlay mLocationOverlay;
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapZoomLayout mMapZoomLayout;
    private TrackMapLayerLayout mTrackMapLayerLayout;

    private MineTitleBarLayout mMineTitle;

    /**
     * Initialised again on every onResume and used by pause() to speak while recording.
     */
    private NaviPlayer mNaviPlayer = new NaviPlayer();

    /**
     * Taken from the launching intent and written as the type of any new track row created in
     * beginTrack.
     */
    private String trackType;

    /**
     * The value "mainfragment" makes a paused unfinished track resume recording at once instead of
     * showing the end/continue buttons.
     */
    private String from;

    /**
     * Set by beginTrack for a new track, or from the unfinished database row. It is sent to the
     * service as a string with each start or favourite request.
     */
    private String currentTrackLineID;

    // 显示巡迹轨迹算代码 start
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();

    // 巡迹
    String xunjiID;
    /**
     * Description of the end point from reverse geocoding, or "" when the request fails.
     * gotoSaveTrack writes it to the track row.
     */
    private String endAddress;
    /**
     * The followed track's line and its start and end markers. displayXunjiPolyline removes them
     * before redrawing, so a new intent never leaves duplicates.
     */
    Polyline selectedTrackPolyline;
    Marker xunjiBegin;
    Marker xunjiEnd;
    // 显示巡迹轨迹算代码 end

    private CustomAlertDialog customAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        mMapView = (MapView) findViewById(R.id.tracking_map);
        // The map view needs its onCreate before getMap, and the listeners are attached before any
        // camera move so the controls see every change.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        mMap.setOnMapTouchListener(this);
        mMap.setOnCameraChangeListener(this);
        // If traffic was really on, it is switched off for this screen and the setting is updated;
        // onDestroy turns map traffic back on under the same flag.
        if (MapStatic.isReallyTrafficeOpen) {
            mMap.setTrafficEnabled(false);
            AutoNaviSettingConfig.instance().setTrafficState(false);
        }

        // Both helpers must exist before displayXunjiPolyline, which reads local points through
        // mPointDataBaseHelper, and before queryNotFinish below.
        mTrackLineDataBaseHelper = TrackLineDataBaseHelper.newInstance();
        mPointDataBaseHelper = TrackPointDataBaseHelper.newInstance();
        // 显示巡迹轨迹算代码 start
        displayXunjiPolyline();
        // 显示巡迹轨迹算代码 end
        trackType = this.getIntent().getStringExtra("trackType");

        from = this.getIntent().getStringExtra("from");

        initUiSetting();

        mMap.setMapType(Map.MAP_TYPE_SATELLITE);
        initView();

        // 首先校验gps是否已经开启
        boolean isGpsOpen = MapStatic.isGpsOpen(this);
        // With GPS on, the one-minute fix check is armed. With GPS off, a dialog offers the
        // location settings page instead, and the check is not armed here.
        if (isGpsOpen) {
            postDelayGpsLocatedRunnable();
        } else {
            CustomAlertDialog mCustomAlertDialog = (CustomAlertDialog) App
                    .getDialogFactory().getDialog(1,
                            TrackingActivity.this);
            mCustomAlertDialog.setDlgTitle("温馨提示");
            String message = "GPS设备已关闭，现在是否打开?";
            mCustomAlertDialog.setMsg(message).setPositiveButton("确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Starts the settings screen in a new task.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TrackingActivity.this.startActivity(it);
                        }
                    });

            mCustomAlertDialog.setNegativeButton("取消").show();
        }

        // 首先判断是否存在未完成的轨迹
        TrackLineEntry entry = mTrackLineDataBaseHelper.queryNotFinish();
        // Resuming: restore the point counter, distance and track id, hide the start button,
        // redraw the stored points, then restart the service with the stored totals if it is not
        // already running.
        if (entry != null) {// 有未完成的轨迹进入到轨迹中
            // Shared flag that tells the rest of the app the first fix for this track is already
            // done. It is reset to false when the track is given up or discarded as too short.
            MapStatic.isTrackFirstLocationSuccess = true;

            if (!StringUtils.isEmpty(entry.getMileagePointNum())) {
                mileagePointNum = Integer.valueOf(entry.getMileagePointNum());
            }
            // The stored total is used as metres here, the same unit as distanceM, and is later
            // divided by 1000 for display.
            distanceM = Float.valueOf(entry.getTotalKilometres());// 上个轨迹中已经采集的公里数
            currentTrackLineID = entry.getTrackLineID();

            begin_xunji_layout.setVisibility(View.GONE);

            // 连点绘制出上次采集的轨迹线和标注点
            incompleteView();
            // 如果service已经运行，则无需再次启动
            if (!isServiceRunning(this,
                    "com.bridevex.minimap.track.TrackGpsService")) {
                Intent i = new Intent(this, TrackGpsService.class);
                i.putExtra("dowhat", "updateDistance");
                // All values go as strings. lastLat and lastLon were just filled by incompleteView
                // and stay "" when the track has no stored points.
                i.putExtra("lichengidan", mileagePointNum + "");
                i.putExtra("totalDistance", distanceM + "");
                i.putExtra("totalTime", entry.getTotalTime() + "");
                i.putExtra("lastLat", lastLat + "");
                i.putExtra("lastLon", lastLon + "");
                i.putExtra("currentTrackLineID", currentTrackLineID + "");
                startService(i);
            }

            // beginTrack stores status "1" for a new track, and that status resumes straight into
            // recording. Any other status does the same when opened from "mainfragment"; otherwise
            // the screen opens paused with end/continue showing.
            if ("1".equals(entry.getTrackLineStatus())) {
                outInto(entry);
            }
            else {
                if ("mainfragment".equals(from)) {
                    outInto(entry);
                } else {
                    // 显示结束/继续采集的按钮
                    over_continue_layout.setVisibility(View.VISIBLE);
                    isRecording = 2;
                    distanceM = Float.valueOf(entry.getTotalKilometres());
                    // Two decimals of kilometres, e.g. a stored 1234.5 m shows "1.23".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    total_distance_value.setText(decimalFormat
                            .format(distanceM / 1000));
                    // Shows the stored total as is, with formatseconds(true) so the paused display
                    // does not tick. seconds is then kept one past the display, as after a tick.
                    seconds = Long.valueOf(entry.getTotalTime());
                    total_time_value.setText(formatseconds(true));
                    seconds++;
                }

            }

        }

        // 生成广播处理
        mMyTrackReceiver = new MyTrackReceiver();
        IntentFilter trackFilter = new IntentFilter();

        trackFilter.addAction("com.bridevex.minimap.track.TrackGpsService");

        this.registerReceiver(mMyTrackReceiver, trackFilter);

        IntentFilter locationFilter = new IntentFilter();
        // Both location actions are registered, but mLocationBr only acts on the success one.
        locationFilter.addAction("jalnovio.autonavi.location.ok");
        locationFilter.addAction("jalnovio.autonavi.location.fail");
        registerReceiver(mLocationBr, locationFilter);

        // 轨迹配置信息
        sp = this.getSharedPreferences("trackSettings", Activity.MODE_PRIVATE);

        // Moves the camera to the last saved map position. Later point broadcasts recentre it on
        // the track.
        loadMapState();//载入上次地图位置

        // The background-settings entry is hidden 10 seconds (1000 * 10 ms) after the screen
        // opens.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tracking_setting.setVisibility(View.GONE);
            }
        }, 1000 * 10);
    }

    /**
     * Restores the saved camera. A target whose latitude or longitude is exactly 0 counts as no
     * saved position, so only zoom level 4 is applied. For example, (0, 116.4) only zooms, while
     * (39.9, 116.4) restores the full camera.
     */
    private void loadMapState() {
        CameraPosition mapState = MapViewConfig.getMapState();
        if (mapState == null) {
            return;
        }
        if (mapState.target.latitude != 0 && mapState.target.longitude != 0) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mapState));
        } else {
            mMap.moveCamera(CameraUpdateFactory.zoomTo(4f));
        }

    }

    // 显示巡迹轨迹算代码 start

    private void displayXunjiPolyline() {
        // Only acts when destination is "track". The points then come either from the database by
        // currentTrackID (dataLocation "local") or from the serialized "httpPoints" list in the
        // intent.
        destination = getIntent().getStringExtra("destination");
        if ("track".equals(destination)) {
            List<LatLng> latNQlon = new ArrayList<LatLng>();
            xunjiID = getIntent().getStringExtra("currentTrackID");
            dataLocation = getIntent().getStringExtra("dataLocation");
            if ("local".equals(dataLocation)) {
                List<TrackPointEntry> queryCurrentTrackPoints = mPointDataBaseHelper
                        .queryCurrentTrackPoints(xunjiID);
                for (int i = 0; i < queryCurrentTrackPoints.size(); i++) {
                    // Each stored coordinate must be a numeric string; Double.valueOf throws
                    // NumberFormatException otherwise.
                    double la = Double.valueOf(queryCurrentTrackPoints.get(i)
                            .getLatitude());
                    double lo = Double.valueOf(queryCurrentTrackPoints.get(i)
                            .getLongitude());
                    LatLng latLng = new LatLng(la, lo);
                    latNQlon.add(latLng);
                }

            } else {
                List<TrackPointEntry> list = (List<TrackPointEntry>) getIntent()
                        .getSerializableExtra("httpPoints");
                for (int i = 0; i < list.size(); i++) {
                    double la = Double.valueOf(list.get(i).getLatitude());
                    double lo = Double.valueOf(list.get(i).getLongitude());
                    LatLng latLng = new LatLng(la, lo);
                    latNQlon.add(latLng);
                }
            }

            if (selectedTrackPolyline != null) {
                selectedTrackPolyline.remove();
                selectedTrackPolyline = null;
            }

            // Drawn with the same width and z-index as the recording lines, but with its own
            // texture, so the followed track can be told apart.
            selectedTrackPolyline = mMap
                    .addPolyline(new PolylineOptions()
                            .setCustomTextureList(
                                    RouteHelper.getTmcBitmapDescriptor())
                            .setCustomTexture(
                                    BitmapDescriptorFactory
                                            .fromResource(R.drawable.selected_xunji_track))
                            .width(ResUtil.dipToPixel(this, 14))
                            .addAll(latNQlon).zIndex(1.1f).setUseTexture(true));

            // 添加起止点marker
            // 起点绘制
            if (xunjiBegin != null) {
                xunjiBegin.remove();
                xunjiBegin = null;
            }

            // 终点绘制
            if (xunjiEnd != null) {
                xunjiEnd.remove();
                xunjiEnd = null;
            }
            // Markers are added only when there is at least one point; with a single point, start
            // and end share one position.
            if (latNQlon.size() != 0) {
                xunjiBegin = mMap.addMarker(new MarkerOptions()
                        .position(latNQlon.get(0)).icon(
                                BitmapDescriptorFactory
                                        .fromResource(R.drawable.bus_start_icon)));
                xunjiEnd = mMap.addMarker(new MarkerOptions()
                        .position(latNQlon.get(latNQlon.size() - 1)).icon(
                                BitmapDescriptorFactory
                                        .fromResource(R.drawable.bus_end_icon)));
            }
        }
    }

    /**
     * Called when the activity is brought back with a new intent, and redraws the followed track.
     */
    protected void onNewIntent(Intent intent) { // 重新绘制巡迹轨迹
        super.onNewIntent(intent);
        displayXunjiPolyline();
    }

    // 显示巡迹轨迹算代码 end

    private boolean isServiceRunning(Context mContext, String className) {
        // Asks ActivityManager for up to 30 running services and looks for one whose class name
        // equals className. An empty name, or an empty list, gives false. On newer Android
        // versions the list holds only the caller's own services, which is enough for this check.
        boolean isRunning = false;
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString()
                    .equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Point counter forwarded to the service as "lichengidan". It starts at 1 and is replaced by
     * the stored value when a track resumes.
     */
    private int mileagePointNum = 1;

    /**
     * Puts a resumed track back into recording. It restarts the service, shows the pause controls
     * and the distance, rebuilds the elapsed time, and starts the clock.
     */
    private void outInto(TrackLineEntry entry) {
        isRecording = 1;
        getLocation();

        pause_collect_layout.setVisibility(View.VISIBLE);

        distanceM = Float.valueOf(entry.getTotalKilometres());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        total_distance_value
                .setText(decimalFormat.format(distanceM / 1000));// 单位米转成千米要除以1000

        String currentTime = entry.getCurrentTime();
        long mCurrentMiles = System.currentTimeMillis();

        // currentTime is read as epoch milliseconds. No stored total means time since currentTime
        // only, no currentTime means the stored total only, and both means their sum. Example:
        // currentTime 60 000 ms ago with total "300" gives 60 + 300 = 360 seconds.
        if (StringUtils.isEmpty(entry.getTotalTime())) {
            seconds = (mCurrentMiles - Long.parseLong(currentTime)) / 1000;
        } else {
            if (StringUtils.isEmpty(currentTime)) {
                seconds = Long.valueOf(entry.getTotalTime());
            } else {
                seconds = (mCurrentMiles - Long.parseLong(currentTime))
                        / 1000
                        + Long.valueOf(entry.getTotalTime());
            }
        }

        // Reuses the existing task so that removeCallbacks can still cancel it; a 0 delay shows
        // the time at once.
        if (mRunnable == null) {
            mRunnable = new MyRunnable();
        }

        handler.postDelayed(mRunnable, 0);
    }

    /**
     * 按照数据库中点，连点画线
     */
    private void incompleteView() {

        List<TrackPointEntry> queryCurrentTrackPoints = mPointDataBaseHelper
                .queryCurrentTrackPoints(currentTrackLineID);

        if (queryCurrentTrackPoints == null || queryCurrentTrackPoints.size() == 0) {
            return;
        } else {

            // The last stored point becomes currentLocation, and its raw strings become
            // lastLat/lastLon for the service restart in onCreate.
            currentLocation = new Location(LocationManager.GPS_PROVIDER);
            int point = queryCurrentTrackPoints.size() - 1;
            lastLat = queryCurrentTrackPoints.get(point).getLatitude();
            lastLon = queryCurrentTrackPoints.get(point).getLongitude();
            currentLocation.setLatitude(Double.valueOf(queryCurrentTrackPoints
                    .get(point).getLatitude()));
            currentLocation.setLongitude(Double.valueOf(queryCurrentTrackPoints
                    .get(point).getLongitude()));

            // 连点画线
            for (TrackPointEntry entry : queryCurrentTrackPoints) {
                String strLatitude = entry.getLatitude();
                String strLongitude = entry.getLongitude();

                LatLng latLng = new LatLng(Double.valueOf(strLatitude),
                        Double.valueOf(strLongitude));

                lastData.add(latLng);

            }
        }

        // Built here so that updateUI later finds the lines non-null and only calls setPoints on
        // them.
        currentPolyline = mMap
                .addPolyline(new PolylineOptions()
                        .setCustomTextureList(RouteHelper.getTmcBitmapDescriptor())
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17)))
                        .width(ResUtil.dipToPixel(this, 14))
                        .addAll(lastData).zIndex(1.1f).setUseTexture(true));

        mDirLine = mMap.addPolyline(new PolylineOptions()
                .setCustomTextureList(RouteHelper.getTmcBitmapDescriptor())
                .setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(16)))
                .width(ResUtil.dipToPixel(this, 14))
                .addAll(lastData).zIndex(1.1f).setUseTexture(true));

        //起点绘制
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.valueOf(queryCurrentTrackPoints
                        .get(0).getLatitude()), Double
                        .valueOf(queryCurrentTrackPoints.get(0)
                                .getLongitude())))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.bus_start_icon)));
    }

    /**
     * 更新GPS位置
     */
    private void updateUI(Location locationResult, String beiwei,
                          String dongjing, String haiba, Float totalDistance, String isfirst) {

        // The service flags the first point of a track, which gets the start marker; resumed
        // tracks get theirs from incompleteView instead.
        if ("isFirstPoint".equals(isfirst)) {
            // 起点绘制
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(locationResult.getLatitude(),
                            locationResult.getLongitude()))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.bus_start_icon)));
        }

        distanceM = totalDistance;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        total_distance_value
                .setText(decimalFormat.format(distanceM / 1000));// 单位米转成千米要除以1000

        currentLocation = locationResult;
        double latitude = locationResult.getLatitude();
        // The labels show the service's preformatted strings, not the raw Location values.
        beiwei_txt.setText("北纬:" + beiwei);
        double longitude = locationResult.getLongitude();
        dongjing_txt.setText("东经:" + dongjing);
        haiba_txt.setText("海拔:" + haiba);

        LatLng latLng = new LatLng(latitude, longitude);
        // 轨迹绘制
        lastData.add(latLng);

        // The lines are created on the first point and then updated in place, so only one pair
        // ever exists on the map.
        if (currentPolyline == null) {
            currentPolyline = mMap
                    .addPolyline(new PolylineOptions()
                            .setCustomTextureList(RouteHelper.getTmcBitmapDescriptor())
                            .setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17)))
                            .width(ResUtil.dipToPixel(this, 14))
                            .addAll(lastData).zIndex(1.1f).setUseTexture(true));
        } else {
            currentPolyline.setPoints(lastData);
        }

        if (mDirLine == null) {
            mDirLine = mMap
                    .addPolyline(new PolylineOptions()
                            .setCustomTextureList(RouteHelper.getTmcBitmapDescriptor())
                            .setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(16)))
                            .width(ResUtil.dipToPixel(this, 14))
                            .addAll(lastData).zIndex(1.1f).setUseTexture(true));
        } else {
            mDirLine.setPoints(lastData);
        }

        // Keeps the newest point in the centre while recording.
        mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // 将收藏图标恢复为未收藏
        Drawable drawable = this.getResources().getDrawable(
                R.drawable.track_unfavor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        collect_track_point.setCompoundDrawables(drawable, null, null, null);
    }

    // 广播接收者,用来更新UI使用的
    class MyTrackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the point and labels the service put in the broadcast. A missing
            // "totalDistance" reads as 0, because Bundle.getFloat defaults to 0.
            Bundle bundle = intent.getExtras();
            Location locationResult = bundle
                    .getParcelable("locationResult");

            String beiwei = bundle.getString("beiwei");
            String dongjing = bundle.getString("dongjing");
            String haiba = bundle.getString("haiba");
            Float totalDistance = bundle.getFloat("totalDistance");
            String isfirst = bundle.getString("isFirstPoint");

            /**
             * 更新地图信息
             */
            updateUI(locationResult, beiwei, dongjing, haiba, totalDistance,
                    isfirst);

        }
    }

    /**
     * Coordinates of the last stored point, kept as the database strings and forwarded to the
     * service on restart.
     */
    String lastLat = "";// 最后一次采集点的纬度/经度
    String lastLon = "";
    /**
     * destination and dataLocation are read from the intent in displayXunjiPolyline and decide
     * where the followed track's points come from.
     */
    String destination;
    String dataLocation;

    // 用来更新UI界面时间的任务
    class MyRunnable implements Runnable {

        @Override
        public void run() {

            total_time_value.setText(formatseconds(false));
            handler.postDelayed(this, 1000);

        }

    }

    private void getLocation() {
        // Starts the service, or delivers to the running one, with "beginGps" and the current
        // track id. Callers set currentTrackLineID first.
        Intent intent = new Intent(this, TrackGpsService.class);
        intent.putExtra("dowhat", "beginGps");
        intent.putExtra("currentTrackLineID", currentTrackLineID + "");
        startService(intent);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        tracking_setting = (LinearLayout) findViewById(R.id.tracking_setting);
        tracking_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(TrackingActivity.this,
                        BackgroundTrackSettingActivity.class));
            }
        });

        // Save/give-up/cancel popup, inflated once and sized to fill the screen. over_track_lay
        // shows it and the handlers dismiss it.
        popuplayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.popup_is_save_track, null);
        if (popuplayout != null) {
            saveTrack = (TextView) popuplayout.findViewById(R.id.save_track);
            give_up_track = (TextView) popuplayout
                    .findViewById(R.id.give_up_track);
            cancel_txt = (TextView) popuplayout.findViewById(R.id.cancel_txt);

            saveTrack.setOnClickListener(this);
            give_up_track.setOnClickListener(this);
            cancel_txt.setOnClickListener(this);

        }
        isSaveTrackPw = new PopupWindow(popuplayout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        isSaveTrackPw.setAnimationStyle(R.style.mypopwindow_anim_style);
        pick_up_layout = (LinearLayout) findViewById(R.id.pick_up_layout);
        pick_up_layout.setOnClickListener(this);
        go_xunji_list = (TextView) findViewById(R.id.go_xunji_list);
        go_xunji_list.setOnClickListener(this);
        mWaitingGpsPanel = this.findViewById(R.id.wating_gps);
        mTxtvWatingGps = (TextView) mWaitingGpsPanel
                .findViewById(R.id.progress_bar_text);
        // The hint's last two characters open the GPS help dialog, which is why the link movement
        // method is set.
        mTxtvWatingGps.setText(getGpsNotReadyHintInfo());
        mTxtvWatingGps.setMovementMethod(LinkMovementMethod.getInstance());

        beiwei_txt = (TextView) findViewById(R.id.beiwei_txt);
        dongjing_txt = (TextView) findViewById(R.id.dongjing_txt);
        haiba_txt = (TextView) findViewById(R.id.haiba_txt);

        pause_collect_layout = (LinearLayout) findViewById(R.id.pause_collect_layout);
        over_continue_layout = (LinearLayout) findViewById(R.id.over_continue_layout);
        over_track_lay = (LinearLayout) findViewById(R.id.over_track_lay);
        over_track_lay.setOnClickListener(this);
        continue_track_lay = (LinearLayout) findViewById(R.id.continue_track_lay);
        continue_track_lay.setOnClickListener(this);

        collect_track_point = (TextView) findViewById(R.id.collect_track_point);// 收藏按钮
        collect_track_point_lay = (LinearLayout) findViewById(R.id.collect_track_point_lay);// 收藏按钮
        collect_track_point_lay.setOnClickListener(this);
        pause_track_lay = (LinearLayout) findViewById(R.id.pause_track_lay);
        pause_track_lay.setOnClickListener(this);

        total_distance_value = (TextView) findViewById(R.id.total_distance_value);

        total_time_value = (TextView) findViewById(R.id.total_time_value);

        begin_xunji_layout = (LinearLayout) findViewById(R.id.begin_xunji_layout);
        begin_xunji_layout.setOnClickListener(this);

        mMineTitle = (MineTitleBarLayout) findViewById(R.id.mminetitle);
        mMineTitle.setOnBackClickListener(this);
        mMineTitle.setTitleName("记录轨迹");

        all_layout = findViewById(R.id.all_layout);

        // Custom scale, compass and zoom controls take the place of the built-in ones disabled in
        // initUiSetting.
        mMapScaleLayout = new MapScaleLayout(this, mMapView, mMap, all_layout, R.id.scrollLine);
        mMapCompassLayout = new MapCompassLayout(this, mMapView, mMap, all_layout, R.id.mccompass);
        mMapZoomLayout = new MapZoomLayout(this, mMapView, mMap, R.id.zoomview);
        mLocationOverlay = new LocationOverlay(this, mMapView, mMap);
        // The location overlay gets touch and camera callbacks through mOverlayList, separately
        // from mLayouts.
        mOverlayList.add(mLocationOverlay);
        mMapLocateLayout = new MapLocateLayout(this, mMapView, mMap, R.id.gpslocation, R.id.poicardview, mLocationOverlay, false, false);

        // The layer toggle is constructed but not put in mLayouts, so it gets none of the
        // forwarded callbacks.
        mTrackMapLayerLayout = new TrackMapLayerLayout(this, mMapView, mMap, R.id.btn_mctogglelayer, R.id.all_layout, true);

        mLayouts.add(mMapScaleLayout);
        mLayouts.add(mMapCompassLayout);
        mLayouts.add(mMapZoomLayout);
        mLayouts.add(mMapLocateLayout);
    }

    @Override
    public void onClick(View v) {

        // Every case except save, give up, cancel and list first checks the waiting-GPS panel.
        // Once mLocationBr hides that panel, nothing here shows it again.
        switch (v.getId()) {

            case R.id.save_track:
                //防抖动
                long currentClickTime = System.currentTimeMillis();
                // Debounce: taps at 10 000 ms and then 11 500 ms differ by 1 500, which is not
                // more than 2 000, so the second returns early. A tap at 12 100 ms would be
                // accepted.
                if ((currentClickTime - mLastClickTime) > TIME_INTERVAL) {
                    mLastClickTime = currentClickTime;
                } else {
                    return;
                }

                // The clock stops before the address lookup, so the saved time does not grow while
                // the request is in flight.
                isRecording = 3;
                handler.removeCallbacks(mRunnable);
                // Asynchronous; gotoSaveTrack runs from the geocode callback.
                getEndAddress();

                break;

            case R.id.give_up_track: {
                // 放弃轨迹,删除data表中的数据，并且跳转回到首页
                deleteTrackLine();

                if (isSaveTrackPw != null && isSaveTrackPw.isShowing()) {
                    isSaveTrackPw.dismiss();
                }

                // 首次定位成功重置标志位
                MapStatic.isTrackFirstLocationSuccess = false;
                Intent intent = new Intent(this, TrackGpsService.class);
                stopService(intent);
                finish();
                break;
            }
            case R.id.cancel_txt:
                if (isSaveTrackPw != null && isSaveTrackPw.isShowing()) {
                    isSaveTrackPw.dismiss();
                }
                break;
            case R.id.go_xunji_list:// 跳转到巡迹列表
                Intent mIntent = new Intent(this, FavoritesActivity.class);
                mIntent.putExtra("outData", 24);
                startActivity(mIntent);
                break;

            // beginTrack must run before getLocation so the new track id is set when the service
            // is started. With neither location permission granted, the tap is ignored silently.
            case R.id.begin_xunji_layout:// 开始轨迹

                // 首先判断GPS信号，若GPS信号弱，则提示到户外，确保有良好GPS
                if (mWaitingGpsPanel.getVisibility() == View.VISIBLE) {
                    String tipStr = "当前GPS信号弱，请您到户外试试";
                    Toast.makeText(this, tipStr, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                beginTrack();

                begin_xunji_layout.setVisibility(View.INVISIBLE);
                pause_collect_layout.setVisibility(View.VISIBLE);

                isRecording = 1;

                if (mRunnable == null) {
                    mRunnable = new MyRunnable();
                }
                // Starts the clock immediately from the current seconds value.
                handler.postDelayed(mRunnable, 0);

                /**
                 * 开启服务
                 */
                getLocation();

                break;
            // Restarts the clock and the service, then marks the track row as being recorded
            // again.
            case R.id.continue_track_lay:

                // 首先判断GPS信号，若GPS信号弱，则提示到户外，确保有良好GPS
                if (mWaitingGpsPanel.getVisibility() == View.VISIBLE) {
                    String tipStr = "当前GPS信号弱，请您到户外试试";
                    Toast.makeText(this, tipStr, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mRunnable == null) {
                    mRunnable = new MyRunnable();
                }

                handler.postDelayed(mRunnable, 0);

                getLocation();

                isRecording = 1;

                pause_collect_layout.setVisibility(View.VISIBLE);
                over_continue_layout.setVisibility(View.INVISIBLE);

                // 更新轨迹表的状态,更新为绘制中的状态
                mTrackLineDataBaseHelper.updateToContinueStatus();

                break;

            // 里程不足10米时丢弃轨迹，否则弹出保存轨迹界面
            case R.id.over_track_lay:
                // 首先判断GPS信号，若GPS信号弱，则提示到户外，确保有良好GPS
                if (mWaitingGpsPanel.getVisibility() == View.VISIBLE) {
                    String tipStr = "当前GPS信号弱，请您到户外试试";
                    Toast.makeText(this, tipStr, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: 8.5 m is below 10, so the track is deleted, the service stopped and the
                // screen closed; 12 m opens the save popup instead.
                if (distanceM < 10) {
                    //轨迹采集首次定位成功标志重置为false
                    MapStatic.isTrackFirstLocationSuccess = false;

                    deleteTrackLine();// 删除trackline字段中的数据

                    //结束后台服务
                    Intent intent = new Intent(this, TrackGpsService.class);
                    stopService(intent);

                    Toast.makeText(TrackingActivity.this, "数据点过少，放弃了本次记录",
                            Toast.LENGTH_SHORT).show();

                    finish();
                } else if (isSaveTrackPw != null) {
                    isSaveTrackPw.showAtLocation(all_layout, Gravity.BOTTOM, 0,
                            0);
                }

                break;
            case R.id.pick_up_layout:
                // 首先判断GPS信号，若GPS信号弱，则提示到户外，确保有良好GPS
                if (mWaitingGpsPanel.getVisibility() == View.VISIBLE) {
                    String tipStr = "当前GPS信号弱，请您到户外试试";
                    Toast.makeText(this, tipStr, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Leaves the screen without stopping the service or changing the track.
                finish();
                break;

            case R.id.collect_track_point_lay: {
                // 首先判断GPS信号，若GPS信号弱，则提示到户外，确保有良好GPS
                if (mWaitingGpsPanel.getVisibility() == View.VISIBLE) {
                    String tipStr = "当前GPS信号弱，请您到户外试试";
                    Toast.makeText(this, tipStr, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The service is asked to favourite its current point, and the icon switches to
                // favourited until updateUI resets it on the next point.
                isCollected = true;
                /**
                 * 通知GPS Service收藏当前点
                 */
                Intent intent = new Intent(this, TrackGpsService.class);
                intent.putExtra("dowhat", "iscollected");
                intent.putExtra("currentTrackLineID", currentTrackLineID + "");
                startService(intent);

                Toast.makeText(TrackingActivity.this, "收藏成功", Toast.LENGTH_SHORT)
                        .show();

                Drawable drawable = this.getResources().getDrawable(
                        R.drawable.track_favor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                collect_track_point.setCompoundDrawables(drawable, null, null,
                        null);
                break;
            }

            case R.id.pause_track_lay:
                // 首先判断GPS信号，若GPS信号弱，则提示到户外，确保有良好GPS
                if (mWaitingGpsPanel.getVisibility() == View.VISIBLE) {
                    String tipStr = "当前GPS信号弱，请您到户外试试";
                    Toast.makeText(this, tipStr, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stops the clock and tells the service "endGps", but the track stays unfinished
                // and can be continued or ended later.
                isRecording = 2;// 0 初始化，1 正在采集，2 暂停
                handler.removeCallbacks(mRunnable);

                pause_collect_layout.setVisibility(View.INVISIBLE);
                over_continue_layout.setVisibility(View.VISIBLE);

                /**
                 * 通知GPS Service暂停采集
                 */
                Intent mintent = new Intent(this, TrackGpsService.class);
                mintent.putExtra("dowhat", "endGps");
                startService(mintent);

                // 更新轨迹表的状态,更新为暂停的状态
                mTrackLineDataBaseHelper.updateToPauseStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Reverse-geocodes currentLocation. A result leads to gotoSaveTrack with its first
     * description; an error leads there with an empty address. When the bean, its result or first
     * entry is null, nothing further happens.
     */
    private void getEndAddress() {// 查询终点地址后跳到保存页面
        RgeocodeHelper.newInstance().request(TrackingActivity.this,
                currentLocation, new RgeocodeHelper.OnRgeocodeListenner() {

                    @Override
                    public void onReqStart() {

                    }

                    @Override
                    public void onReqRecived(RGeoCodeResultBean bean) {
                        if (bean == null || bean.getResult() == null
                                || bean.getResult().get(0) == null) {
                            return;
                        }
                        endAddress = bean.getResult().get(0).getDesc();
                        gotoSaveTrack();
                    }

                    @Override
                    public void onReqError() {
                        endAddress = "";
                        gotoSaveTrack();
                    }

                    @Override
                    public void onReqEnd() {

                    }
                });
    }

    /**
     * 跳到保存页面
     */
    private void gotoSaveTrack() {

        // 通知service结束采集
        Intent mintent = new Intent(this, TrackGpsService.class);
        mintent.putExtra("dowhat", "endGps");
        startService(mintent);

        // seconds - 1 undoes the extra step the last clock tick added. With no location, altitude
        // 0 is stored.
        if (currentLocation != null) {
            updateFinishLocationInfo(endAddress,
                    currentLocation.getAltitude(), seconds - 1, distanceM);// 采集结束时，首先在轨迹表中更新结束点的位置信息
        } else {
            updateFinishLocationInfo(endAddress, 0, seconds - 1, distanceM);// 采集结束时，首先在轨迹表中更新结束点的位置信息
        }

        if (isSaveTrackPw != null && isSaveTrackPw.isShowing()) {
            isSaveTrackPw.dismiss();
        }

        //保存轨迹
        Intent mIntent = new Intent(this, SaveTrackLineActivity.class);
        mIntent.putExtra("trackID", currentTrackLineID);
        startActivityForResult(mIntent, 1024);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the save page returns result 1025 for request 1024; other
        // results keep it open.
        if (requestCode == 1024 && resultCode == 1025) {
            this.finish();
        } else {
            return;
        }
    }

    /**
     * 开启轨迹 ：生成一条新的轨迹记录
     */
    private void beginTrack() {

        // 生成离线轨迹
        long currentTimeMillis = System.currentTimeMillis();
        TrackLineEntry entry = new TrackLineEntry();
        entry.setTrackLineName("轨迹名称");
        entry.setTrackLineStartName("");
        entry.setTrackLineEndName("");
        entry.setTotalKilometres("0");
        entry.setTotalTime("0");
        entry.setCreatedTime(String.valueOf(currentTimeMillis));
        entry.setEndTrackTime("");
        entry.setMileagePointNum("0");
        entry.setTrackLineBeginAddress("");// 用来显示起点名称
        entry.setTrackLineEndAddress("");// 用来显示终点名称
        entry.setTrackLineType(trackType);// 轨迹类型
        entry.setTrackLineBeginHeight("轨迹开始时海拔");// 轨迹起点海拔
        entry.setTrackLineEndHeight("轨迹结束时海拔");// 轨迹结束海拔
        entry.setCurrentPhone("手机号");// 手机号
        entry.setTrackLinePicId("图片id");// 图片ID
        entry.setKey(currentTimeMillis
                + Settings.System.getString(getContentResolver(),
                Settings.System.ANDROID_ID));

        entry.setTrackLineID(currentTimeMillis
                + Settings.System.getString(getContentResolver(),
                Settings.System.ANDROID_ID));

        // Read back after being set so the later service intents carry the same id as the inserted
        // row.
        currentTrackLineID = entry.getTrackLineID();

        entry.setTrackLineStatus("1");

        mTrackLineDataBaseHelper.inserNewTrackLine(entry);

    }

    /**
     * Touch events go to the overlays first, then to the map controls.
     */
    @Override
    public void onTouch(MotionEvent event) {
        for (Overlay overlay : mOverlayList) {
            overlay.onTouch(event);
        }
        for (IMapLayout maplayout : mLayouts) {
            maplayout.onTouch(event);
        }
    }

    @Override
    public void onMapLoaded() {
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onMapLoaded();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (MapStatic.isReallyTrafficeOpen) {
            mMap.setTrafficEnabled(true);
        }
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onDestroy();
        }
        if (currentPolyline != null) {
            currentPolyline.remove();
            currentPolyline = null;
        }
        if (mDirLine != null) {
            mDirLine.remove();
            mDirLine = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacks(mGpsLocatedRunnable);
            handler.removeCallbacks(mRunnable);
        }

        unregisterReceiver(mMyTrackReceiver);

        unregisterReceiver(mLocationBr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view has to get resume and pause from the activity. The voice player is set up
        // again on every resume before pause() can use it.
        mMapView.onResume();
        mNaviPlayer.init(TrackingActivity.this);// 播放初始化
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onStop();
        }
        // Leaving the screen while recording speaks a prompt that recording continues; the service
        // is not stopped here.
        pause();
    }

    public void pause() {
        if (isRecording == 1) {
            String mPlayVoice = "和地图持续为您记录轨迹";
            mNaviPlayer.play(mPlayVoice);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onPause();
        }
    }

    /**
     * 该方法用来动态显示时间,自建一个时间变量，判断是否需要叠加
     */
    public String formatseconds(boolean is) {

        String hourst = (seconds / 3600) > 9 ? (seconds / 3600) + ""
                : "0" + (seconds / 3600);
        String minutest = ((seconds % 3600) / 60) > 9 ? ((seconds % 3600) / 60)
                + "" : "0" + ((seconds % 3600) / 60);
        String secondst = ((seconds % 3600) % 60) > 9 ? ((seconds % 3600) % 60)
                + "" : "0" + ((seconds % 3600) % 60);
        if (!is) {
            seconds++;
        }

        return hourst + ":" + minutest + ":" + secondst;
    }

    @Override
    public void onGoBack() {
        // Closes the screen without stopping the service or changing the track row.
        finish();
    }

    /**
     * 初始化地图控制器
     */
    private void initUiSetting() {
        // Built-in compass, scale and zoom controls are off because the custom layouts draw their
        // own; all gestures stay on.
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setLogoPosition(2);
    }

    /**
     * GPS信号弱的提示文字，末尾两个字可点击弹出GPS工具对话框
     */
    private SpannableString getGpsNotReadyHintInfo() {
        String hint = getString(R.string.gps_search_waitting_tip);
        SpannableString ssb = new SpannableString(hint);
        ClickableSpan cs = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                showGpsNotReadyWarningDialog();
            }

        };
        ssb.setSpan(cs, ssb.length() - 2, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xff1c7af7), ssb.length() - 2,
                ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * When a GPS test tool is installed, its button label changes to "open". The dialog's first
     * listener dismisses and closes this screen, the second only dismisses.
     */
    private void showGpsNotReadyWarningDialog() {
        final View layout = LayoutInflater.from(this).inflate(
                R.layout.track_waring_dialog_gps, null);
        TextView downLoadView = (TextView) layout.findViewById(R.id.btn_down_gps);
        Intent intent = getPackageManager().getLaunchIntentForPackage(
                "com.chartcross.gpstestplus");
        if (intent != null) {
            downLoadView.setText(R.string.open_gps_tool);
        }

        final CustomSimpleDialog dlg = CmccDialogBuilder.buildCommonDialog(
                TrackingActivity.this, R.string.caution, R.string.null_char,
                R.string.cancel_tracking, R.string.retry_search_statelite,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // Launches the installed tool, or otherwise opens its download page in a browser and
        // closes this screen.
        downLoadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent intent = getPackageManager()
                        .getLaunchIntentForPackage("com.chartcross.gpstestplus");
                if (intent != null) {
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                } else {
                    Uri gpsToolDownUrl = Uri
                            .parse("http://gpstool.example/client/mobileNav/GPS_test.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, gpsToolDownUrl);
                    startActivity(it);
                    finish();
                }
            }
        });

        dlg.setView(layout);
        dlg.show();
    }

    /**如果1分钟内没有接收到gps信号，弹框提示没有gps */
    private void postDelayGpsLocatedRunnable() {
        // Removing before posting keeps at most one pending GPS check.
        handler.removeCallbacks(mGpsLocatedRunnable);
        handler.postDelayed(mGpsLocatedRunnable,
                ROAD_CAMERA_GPS_DELAY);
    }

    /**
     * After the delay, warns when there is no controller, no location, or a location whose
     * provider is not GPS. A GPS fix ends the checks, since this runnable does not post itself
     * again.
     */
    private Runnable mGpsLocatedRunnable = new Runnable() {

        @Override
        public void run() {
            if (GpsController.instance() == null
                    || GpsController.instance().getLocation() == null
                    || !GpsController.instance().getLocation().getProvider().equals(LocationManager.GPS_PROVIDER)) {
                showGpsUnLocatedDlg();
            }
        }
    };

    /**
     * Retrying, or cancelling with back, re-arms the one-minute check; the exit button closes the
     * screen. Touching outside does not dismiss it.
     */
    private void showGpsUnLocatedDlg() {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(this);
        dialog.setTitle(R.string.caution);
        dialog.setMessage(R.string.track_gps_low);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dlg) {
                postDelayGpsLocatedRunnable();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setSureButton(R.string.retry,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        postDelayGpsLocatedRunnable();
                    }
                });

        dialog.setCancelButton(R.string.exit_track,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        for (Overlay overlay : mOverlayList) {
            overlay.onCameraChange(cameraPosition);
        }
        for (IMapLayout maplayout : mLayouts) {
            maplayout.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        for (Overlay overlay : mOverlayList) {
            overlay.onCameraChangeFinish(cameraPosition);
        }
        for (IMapLayout maplayout : mLayouts) {
            maplayout.onCameraChangeFinish(cameraPosition);
        }
    }

    private void deleteTrackLine() {
        // No track id is passed; which rows are deleted is decided inside the helper.
        mTrackLineDataBaseHelper.deleteTrackLine();
    }

    /**更新数据库信息
     * @param endAddress
     * @param currentAltitude
     * @param seconds
     * @param distanceM
     */
    private void updateFinishLocationInfo(String endAddress, double currentAltitude, long seconds, float distanceM) {
        // Adds the current time as the track's end timestamp alongside the address, altitude,
        // seconds and metres.
        mTrackLineDataBaseHelper.updateFinishLocationInfo(endAddress,
                currentAltitude, seconds, distanceM,
                System.currentTimeMillis());
    }

    /**
     * Required by BaseActivity; this screen reads its intent in onCreate and onNewIntent instead.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    // 定义一个定位广播
    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                // 当定位方式为GPS时，隐藏等待GPS的面板
                if (GpsController.instance().getLocation().getProvider()
                        .equals(LocationManager.GPS_PROVIDER)) {
                    if(mWaitingGpsPanel.getVisibility()==View.VISIBLE){
                        mWaitingGpsPanel.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onMapLoadFailure() {
    }
}
