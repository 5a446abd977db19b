/*
 * Shows one saved track on a map and lets the user navigate to its start or end, follow it, or
 * delete it. onCreate reads the local track ID, list position and remote ID from the launching
 * Intent and wires the views. Only when the map reports it has loaded does putvalue query the
 * track and its points through the two database helpers, fill the text fields, draw the polyline
 * and markers, and fit the camera. The three navigation buttons first check GPS and share one
 * click timestamp for debouncing. Deletion removes the local record first, may ask the server to
 * delete the remote copy, and then returns RESULT_OK and finishes.
 */
package com.bridevex.minimap.track;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.UiSettings;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.net.ApTrackid;
import com.bridevex.minimap.track.net.ApTrackids;
import com.bridevex.minimap.track.net.TrackLinesDelRequester;
import com.bridevex.minimap.util.ResUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轨迹线详细信息
 */
public class MapTrackDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG_FRAGMENT = "MapTrackDetailFragment";


    private MapView mMapView;
    private Map mMap;
    /**
     * Key for both local queries in putvalue and the ID passed on to the navigation and tracking
     * screens.
     */
    String currentTrackID;
    private LinearLayout title_goback;

    private TrackLineDataBaseHelper mTrackLineDataBaseHelper;
    private TrackPointDataBaseHelper mPointDataBaseHelper;

    private TextView position_track_line, time_track_line, startaddr_track_line, endadd_track_line,
            totaltime_track_line, kil_track_line, rids_track_line;
    private LinearLayout goto_end_point, goto_xunji, goto_start_point, delete_xunji;


    TrackLineEntry mTrackLineEntry;
    /**
     * Appended to by putvalue; pointsLatlng holds the same points in the same order as map
     * coordinates and feeds the polyline, the bounds and the start and end markers.
     */
    List<TrackPointEntry> points = new ArrayList<TrackPointEntry>();
    List<LatLng> pointsLatlng = new ArrayList<LatLng>();


    private int track_line_position;
    /**
     * Remote ID of the track; when null or empty, deletion never contacts the server.
     */
    private String httpttrackId;
    /**
     * Every show and dismiss in the delete callbacks checks this for null first.
     */
    CustomWaitingDialog waitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackline_detail);
        mMapView = (MapView) findViewById(R.id.tracking_line_map_detail);
        // Forwards the lifecycle call to the map view, as onResume, onPause and onDestroy do
        // below.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        title_goback = (LinearLayout) findViewById(R.id.title_goback);

        currentTrackID = getIntent().getStringExtra("favtrackID");
        // A missing extra gives -1, so after the increment the stored position is 0; an index of 2
        // becomes 3.
        track_line_position = getIntent().getIntExtra("position", -1);
        httpttrackId = getIntent().getStringExtra("httptrackid");
        track_line_position = track_line_position + 1;

        title_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Views must be looked up before putvalue writes to them, which can only happen after the
        // map-loaded callback below.
        initView();
        mTrackLineDataBaseHelper = TrackLineDataBaseHelper.newInstance();
        mPointDataBaseHelper = TrackPointDataBaseHelper.newInstance();
        // Drawing is deferred to the load callback; a true "trackLineState" preference selects
        // satellite imagery, otherwise the normal map. If loading fails, the empty failure
        // callback leaves the map and text fields unfilled.
        mMap.setOnMapLoadedListener(new Map.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //地图加载完成后再进行点的绘制
                mMap.setMapType(PreferencesUtil.getBooleanPreferences(MapTrackDetailActivity.this, "trackLineState", false) ?
                        Map.MAP_TYPE_SATELLITE : Map.MAP_TYPE_NORMAL);
                putvalue(currentTrackID);
            }

            @Override
            public void onMapLoadFailure() {
            }
        });
    }

    /**
     * Caches the text views and routes all four action buttons to this activity's onClick.
     */
    private void initView() {
        position_track_line = (TextView) findViewById(R.id.position_track_line);
        time_track_line = (TextView) findViewById(R.id.time_track_line);
        startaddr_track_line = (TextView) findViewById(R.id.startaddr_track_line);
        endadd_track_line = (TextView) findViewById(R.id.endadd_track_line);
        totaltime_track_line = (TextView) findViewById(R.id.totaltime_track_line);
        kil_track_line = (TextView) findViewById(R.id.kil_track_line);
        rids_track_line = (TextView) findViewById(R.id.rids_track_line);
        goto_end_point = (LinearLayout) findViewById(R.id.goto_end_point);
        goto_xunji = (LinearLayout) findViewById(R.id.goto_xunji);
        goto_start_point = (LinearLayout) findViewById(R.id.goto_start_point);
        delete_xunji = (LinearLayout) findViewById(R.id.delete_xunji);
        goto_end_point.setOnClickListener(this);
        goto_xunji.setOnClickListener(this);
        goto_start_point.setOnClickListener(this);
        delete_xunji.setOnClickListener(this);
    }

    /**
     * Splits seconds into hours, minutes and seconds, padding each below 10 with a leading zero;
     * hours are not capped. For 3725: 3725/3600 = 1 gives "01", 125/60 = 2 gives "02", 3725%60 = 5
     * gives "05", so "01:02:05".
     */
    public String formatseconds(long seconds) {
        String hour, minute, second;
        long hour_c = seconds / 3600;
        if (hour_c > 9) {
            hour = hour_c + "";
        } else {
            hour = "0" + hour_c;
        }
        long minute_c = (seconds % 3600) / 60;
        if (minute_c > 9) {
            minute = minute_c + "";
        } else {
            minute = "0" + minute_c;
        }
        long second_c = seconds % 60;
        if (second_c > 9) {
            second = second_c + "";
        } else {
            second = "0" + second_c;
        }
        return hour + ":" + minute + ":" + second;
    }

    /**
     * New intents delivered through the base class are ignored here.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()


        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
    }

    private Polyline currentPolyline;

    private void putvalue(final String trackId) {
        // Zoom, scale and compass controls are hidden before the track is drawn.
        UiSettings settings = mMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setScaleControlsEnabled(false);
        settings.setCompassEnabled(false);

        // A null result leaves every field and the map empty.
        mTrackLineEntry = mTrackLineDataBaseHelper.queryTrackInfo(trackId);
        if (mTrackLineEntry != null) {
            position_track_line.setText(mTrackLineEntry.getTrackLineName());
            //创建时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The created time is parsed as epoch milliseconds with Long.valueOf, so a non-numeric
            // value throws NumberFormatException; formatting uses the device's default time zone.
            String d = dateFormat.format(new Date(Long.valueOf(mTrackLineEntry.getCreatedTime())));
            time_track_line.setText(d);
            startaddr_track_line.setText(mTrackLineEntry.getTrackLineStartName());
            endadd_track_line.setText(mTrackLineEntry.getTrackLineEndName()
            );
            // Total time is stored as a string of seconds; Long.parseLong throws on anything
            // non-numeric.
            totaltime_track_line.setText(formatseconds(Long.parseLong(mTrackLineEntry.getTotalTime())));
            DecimalFormat dff = new DecimalFormat("0.00");
            // The distance is stored in metres and parsed as a float, then divided by 1000 and
            // shown with two decimals: "1500" becomes 1.5, shown as "1.50".
            double kilo_s = Float.valueOf(mTrackLineEntry.getTotalKilometres()) / 1000;
            String s = dff.format(kilo_s);
            kil_track_line.setText(s);
        //绘制轨迹线
            points.addAll(mPointDataBaseHelper.queryCurrentTrackPoints(trackId));
            // With no points, the polyline, the markers, the end height and the camera move are
            // all skipped, so the height field stays unset.
            if (points.size() != 0) {
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                for (TrackPointEntry point : points) {
                    // Latitude and longitude are stored as strings and parsed with Double.valueOf;
                    // each point also widens the bounds.
                    LatLng mLatLng = new LatLng(Double.valueOf(point.getLatitude()), Double.valueOf(point.getLongitude()));
                    pointsLatlng.add(mLatLng);
                    bounds.include(mLatLng);
                    // Points whose isCollection value is "2" get the track_favor marker on top of
                    // the line.
                    if ("2".equals(point.getIsCollection())) {
                        mMap.addMarker(new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.track_favor)));
                    }
                }
                // The line width is 14 dp converted to pixels through ResUtil, and the line is
                // textured with the route helper's texture list and the overlay icon.
                currentPolyline = mMap.addPolyline(new PolylineOptions()
                        .setCustomTextureList(RouteHelper.getTmcBitmapDescriptor())
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17)))
                        .width(ResUtil.dipToPixel(this, 14))
                        .addAll(pointsLatlng)
                        .zIndex(1.1f)
                        .setUseTexture(true));

                // The first point gets the start icon and the last gets the end icon; a one-point
                // track puts both on the same spot.
                mMap.addMarker(new MarkerOptions().position(pointsLatlng.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_start_icon)));
                mMap.addMarker(new MarkerOptions().position(pointsLatlng.get(pointsLatlng.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_end_icon)));

                // The end height is cut to one decimal with ROUND_FLOOR, toward negative infinity:
                // 123.47 becomes 123.4 and -5.25 becomes -5.3.
                Double endHeight = new BigDecimal(mTrackLineEntry.getTrackLineEndHeight()).setScale(1, BigDecimal.ROUND_FLOOR).doubleValue();
                rids_track_line.setText(String.valueOf(endHeight));
                LatLngBounds trackBounds = bounds.build();//获取能包含所有点的区域
                // The camera fits the bounds of every point, and the four padding values keep the
                // track clear of the screen edges and overlaid panels.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(trackBounds, 80,100,140,80));
                    }
            }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity, and the key is still passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by all three navigation buttons, so a tap on any of them blocks the other two for the
     * interval as well.
     */
    private long mLastClickTime = 0;
    /**
     * Milliseconds. The check is strictly greater-than: after a tap at 10000, a tap at 11500 or at
     * exactly 12000 is ignored, while one at 12001 opens a screen.
     */
    public final long TIME_INTERVAL = 2000;//点击间隔时间

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_end_point://到达终点
            // With GPS off, only the settings prompt appears and the click timestamp is left
            // unchanged.
            if (!MapStatic.isGpsOpen(this)){
                hasGpsEnable();
            }else {

                long nowTime = System.currentTimeMillis();
                if ((nowTime - mLastClickTime) > TIME_INTERVAL) {
                    mLastClickTime = nowTime;

                    // The "end" value for "destination" tells the navigation screen to head for
                    // the track's last point.
                    Intent intent = new Intent(this, TrackNaviActivity.class);
                    intent.putExtra("currentTrackID", currentTrackID);
                    intent.putExtra("destination", "end");
                    startActivity(intent);
                }
            }
                break;
            case R.id.goto_xunji://去寻迹
                if (!MapStatic.isGpsOpen(this)){
                    hasGpsEnable();
                }else { long nowTime = System.currentTimeMillis();
                    if ((nowTime - mLastClickTime) > TIME_INTERVAL) {
                        mLastClickTime = nowTime;
                        // Track following gets "track" as the destination and "local" as the data
                        // location, together with the local track ID.
                        Intent intent = new Intent(this, TrackingActivity.class);
                        intent.putExtra("currentTrackID", currentTrackID);
                        intent.putExtra("destination", "track");
                        intent.putExtra("dataLocation", "local");
                        startActivity(intent);
                    }}
                break;
            case R.id.goto_start_point://回到起点
                if (!MapStatic.isGpsOpen(this)){
                    hasGpsEnable();
                }else {
                    long nowTime = System.currentTimeMillis();
                    if ((nowTime - mLastClickTime) > TIME_INTERVAL) {
                        mLastClickTime = nowTime;
                        Intent intent = new Intent(this, TrackNaviActivity.class);
                        intent.putExtra("currentTrackID", currentTrackID);
                        // "begin" points the same navigation screen at the track's first point
                        // instead.
                        intent.putExtra("destination", "begin");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.delete_xunji://删除
                // The negative button has no listener and only closes the dialog; the positive
                // button runs the deletion below.
                CmccDialogBuilder.buildCommonDialog(this, R.string.tel_title, R.string.delete_select_track, R.string.cancle, R.string.sure,
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                List<ApTrackid> apTrackidList = new ArrayList<ApTrackid>();
                                // The request list holds at most one ID, added only when a remote
                                // ID came with the Intent.
                                if (!TextUtils.isEmpty(httpttrackId)) {
                                    ApTrackid apTrackid = new ApTrackid();
                                    apTrackid.setTrackid(httpttrackId);
                                    apTrackidList.add(apTrackid);
                                }
                                //删除数据库存储
                                mTrackLineDataBaseHelper.deleteTrackLine(mTrackLineEntry);
                                // The server is only asked when the user is logged in and a remote
                                // ID exists; otherwise the activity returns at once, since the
                                // local record is already gone.
                                if (CMLoginManager.instance().isLogin() && apTrackidList.size() > 0) {
                                    ApTrackids trackisd = new ApTrackids();
                                    trackisd.setTrackids(apTrackidList);
                                    //删除云端轨迹
                                    TrackLinesDelRequester trackLinesDelRequester = new TrackLinesDelRequester(MapTrackDetailActivity.this, trackisd);
                                    trackLinesDelRequester.request(new HttpTaskAp.ApListener<Void>() {
                                        @Override
                                        public void onStart() {
                                            /**请求开始时显示等待对话框*/
                                            if (waitDialog != null)
                                                waitDialog.show();
                                        }

                                        @Override
                                        public void onEnd() {
                                            /**请求完成时将等待对话框取消*/
                                            if (waitDialog != null && waitDialog.isShowing()) {
                                                waitDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Exception error, int errorCode) {
                                            if (waitDialog != null && waitDialog.isShowing()) {
                                                waitDialog.dismiss();
                                            }
                                            Toast.makeText(MapTrackDetailActivity.this, "云端轨迹删除失败", Toast.LENGTH_SHORT).show();
                                            setResult(RESULT_OK, getIntent());
                                            MapTrackDetailActivity.this.finish();
                                        }

                                        @Override
                                        public void onFinished(HttpResponseAp<Void> response) {
                                            if (waitDialog != null && waitDialog.isShowing()) {
                                                waitDialog.dismiss();
                                            }
                                            setResult(RESULT_OK, getIntent());
                                            MapTrackDetailActivity.this.finish();
                                        }
                                    });
                                } else {
                                    setResult(RESULT_OK, getIntent());
                                    MapTrackDetailActivity.this.finish();
                                }
                            }
                        }).show();
                break;
            default:
                break;
        }
    }


    /**
     * Gets dialog type 1 from the app's dialog factory and casts it to CustomAlertDialog.
     * Confirming opens the system location settings as a new task; cancelling just closes the
     * prompt.
     */
    private void hasGpsEnable() {
        ((CustomAlertDialog) App.getDialogFactory().getDialog(1, this))
                .setDlgTitle("温馨提示")
                .setMsg("GPS设备已关闭，现在是否打开?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent setting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(setting);
                    }
                }).setNegativeButton("取消")
                .show();
    }
}
