/*
 * Shows one recorded track for editing and saving: it reads the track and its points through the
 * database helpers, draws the route on a map, and writes a map screenshot to a PNG on external
 * storage. When the map finishes loading, putvalue fills the fields (mTrackLineEntry, points,
 * rise) that the save handler later reads, and saveImageToGallery sets httpFile and
 * polylinePicAddrss. The save handler therefore depends on both of these having run. Pressing the
 * title bar's right text saves the edited names locally. When the network is available and the
 * user is logged in, it also uploads the track with its image as Base64 and its coordinates. A
 * copy of the request without the image is appended to a log file on external storage.
 */
package com.bridevex.minimap.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;
import com.obdetra.jalnovio.utils.FileReaderUtil;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.global.bean.util.CenterCity;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.net.ApCoordinate;
import com.bridevex.minimap.track.net.ApTrackLinesEntry;
import com.bridevex.minimap.track.net.TrackLinesAddOneRequester;
import com.bridevex.minimap.util.ResUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map-loaded and touch callbacks this class implements do nothing; the real map-load handling
 * is the anonymous listener set in onCreate.
 */
public class SaveTrackLineActivity extends BaseActivity implements Map.OnMapLoadedListener, Map.OnMapTouchListener,
        MineTitleBarLayout.OnBackClickListener, MineTitleBarLayout.OnRightTextClickListener {

    private MineTitleBarLayout mMineTitle;
    private MapView mMapView;
    private Map mMap;

    private EditText begin_track_name;
    private EditText end_track_name;
    private TextView time_value;
    private TextView total_time;
    private TextView total_distance;
    private RadioGroup rg_1;
    private RadioButton isgong;
    private RadioButton isnogong;
    private Button bird_point_selet_btn;
    private TextView bird_point_selet;
    /**
     * Kept so onDestroy can remove the route line from the map.
     */
    private Polyline currentPolyline;
    /**
     * Formats the track's creation time as a date only.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Filled once by putvalue from the database and read again on save, both for the rise value
     * and for the uploaded coordinates.
     */
    List<TrackPointEntry> points = new ArrayList<TrackPointEntry>();
    List<LatLng> pointsLatlng = new ArrayList<>();
    CustomWaitingDialog waitDialog = null;
    /**
     * Holds "1" or "2", following the radio group; it is sent as publicmark and stored through
     * updatePoiidAndPublicmark.
     */
    private String isGongString;
    private TrackPointDataBaseHelper mPointDataBaseHelper;
    private TrackLineDataBaseHelper mTrackLineDataBaseHelper;
    TrackLineEntry mTrackLineEntry;
    /**
     * Comes from the "trackID" intent extra; it keys every database query and update, and it names
     * the screenshot file.
     */
    String currentTrackID;
    /**
     * When this equals "mainfragment" the activity finishes without a result; otherwise it sets
     * result code 1025 first.
     */
    private String from;
    /**
     * Absolute path of the PNG written by saveImageToGallery; it stays null until that method
     * runs, and it is stored together with the begin and end names.
     */
    private String polylinePicAddrss;
    /**
     * Maximum minus minimum height, set by putvalue and stored locally without rounding; the
     * upload recomputes this value and floors it to one decimal place.
     */
    private String rise;
    /**
     * Set by saveImageToGallery; on save, if this file exists its bytes are sent, otherwise a
     * default image is written to the same path first.
     */
    private File httpFile;
    private String httPicId;
    private String httpPicBase64;
    /**
     * Request code for the bird point picker; onActivityResult accepts the reply only together
     * with result code 120.
     */
    private int REQUEST_BIRD_POI = 1209;
    /**
     * Stays empty until a point is picked; the request then sends "0" in its place, and the name
     * field of the request ends with an empty poiname.
     */
    private String poiid = "";
    private String poiname = "";
    private PathSmoothTool mpathSmoothTool = null;
    List<LatLng> resultData = null;
    /**
     * Clicks on save that come within TIME_INTERVAL (2000 ms) of the last accepted click are
     * ignored. For example, clicks at t=0 and t=1500 run only once, while a third click at t=2100
     * runs again.
     */
    private long mLastClickTime = 0;
    public final long TIME_INTERVAL = 2000;
    LatLng centerLatLng;

    /**
     * Appends the text and then a dashed separator to saveTrackLineActivity.txt under
     * cmccmapbird/log. It returns quietly when external storage is not mounted, and any write
     * error is swallowed.
     */
    private void LotToSDCard(String strContent) {
        String mSDCardPath = GetSDCardPath();
        if (null == mSDCardPath) {
            return;
        }
        File vDir = new File(mSDCardPath + "/cmccmapbird/log");
        if (!vDir.exists()) {
            vDir.mkdirs();
        }
        try {
            String filename = vDir.getAbsolutePath() + "/saveTrackLineActivity" + ".txt";
            // The second argument opens the file in append mode, so each call adds to the log
            // rather than replacing it.
            FileWriter writer = new FileWriter(filename, true);
            writer.write(strContent);
            writer.write("\r\n" + "-------------------" + "\r\n");
            writer.close();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_trackline);
        mMapView = (MapView) findViewById(R.id.tracking_line_map);
        // The MapView needs the activity's lifecycle forwarded to it; onResume, onPause and
        // onDestroy do the same further down.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();

        // The traffic layer is turned off while this screen is shown, and onDestroy turns it back
        // on under the same flag.
        if (MapStatic.isReallyTrafficeOpen) {
            mMap.setTrafficEnabled(false);
        }
        // Must run after mMap is assigned, because initView reads the map's UiSettings.
        initView();
        // Shown during the upload and dismissed on every outcome of the request: success, an empty
        // reply, a JSON error, a network error, or an exception.
        waitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this,
                R.string.sns_dialog_loading, false, null);
        waitDialog.setCanceledOnTouchOutside(false);

        currentTrackID = getIntent().getStringExtra("trackID");
        from = getIntent().getStringExtra("from");
        mTrackLineDataBaseHelper = TrackLineDataBaseHelper.newInstance();
        mPointDataBaseHelper = TrackPointDataBaseHelper.newInstance();

        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4); // 平滑力度

        // Drawing waits for the map to load. putvalue runs right away in this callback, while the
        // screenshot is posted to run 200 ms later, so the route and markers are already added
        // when the screenshot is requested.
        mMap.setOnMapLoadedListener(new Map.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

                // 2 = satellite, 0 = normal
                mMap.setMapType(PreferencesUtil.getBooleanPreferences(SaveTrackLineActivity.this, "trackLineState", false) ? Map.MAP_TYPE_SATELLITE
                        : Map.MAP_TYPE_NORMAL);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMap.getMapScreenShot(new Map.OnMapScreenShotListener() {
                            @Override
                            public void onMapScreenShot(Bitmap bitmap) {
                            }

                            @Override
                            public void onMapScreenShot(Bitmap bitmap, int i) {
                                // A status of 1 writes the bitmap to the PNG. Any other status
                                // only shows a toast and leaves httpFile unset, so the save falls
                                // back to the default drawable.
                                if (i == 1) {
                                    saveImageToGallery(bitmap);

                                } else {
                                    Toast.makeText(SaveTrackLineActivity.this, "当前地图截图没有截取成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }, 200);
                putvalue(currentTrackID);
            }

            @Override
            public void onMapLoadFailure() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as the user backing out, leave poiid and poiname as they were.
        if (resultCode == 120 && requestCode == REQUEST_BIRD_POI) {
            poiid = data.getStringExtra("poiid");
            poiname = data.getStringExtra("name");
            bird_point_selet.setText(poiname);
            Toast.makeText(SaveTrackLineActivity.this, poiname + "已被选择", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    /**
     * Example: heights 0, 12.5, 30.0 and 30.0 give the set {12.5, 30.0}, so the result is 30.0.
     */
    private double getMaxHeight(List<TrackPointEntry> points) {
        Set<Double> list = new HashSet<Double>();
        for (TrackPointEntry trackPointEntry : points) {
            list.add(Double.valueOf(trackPointEntry.getHeight()));
        }
        // A height of exactly 0.0 is treated as no reading and left out; duplicates collapse in
        // the set, which does not change the maximum. If no non-zero height remains, 0 is
        // returned.
        list.remove(0.0);
        if (list.isEmpty()) {
            return 0;
        }
        return Collections.max(list);
    }

    /**
     * Drops zero heights the same way as getMaxHeight. With heights 0, 12.5 and 30.0 it returns
     * 12.5, which makes the rise 17.5. When every height is zero, both methods return 0 and the
     * rise is 0.
     */
    private double getMinHeight(List<TrackPointEntry> points) {
        Set<Double> list = new HashSet<Double>();
        for (TrackPointEntry trackPointEntry : points) {
            list.add(Double.valueOf(trackPointEntry.getHeight()));
        }
        list.remove(0.0);
        if (list.isEmpty()) {
            return 0;
        }
        return Collections.min(list);
    }

    /**
     * Loads the track entry and its points, fills the text fields, and draws the route, its start
     * and end markers, and the markers for collected points. The province and city of the current
     * located city serve as a fallback for missing names.
     */
    private void putvalue(String trackLineID) {
        mTrackLineEntry = mTrackLineDataBaseHelper.queryTrackInfo(trackLineID);
        CenterCity centerCity = CenterCityHelper.queryCity(AutoNaviSettingConfig.instance().getCurrentLocateCityCode(""), true);

        if (mTrackLineEntry != null) {

            // The literal string "null" is treated the same as an empty name.
            if ("null".equals(mTrackLineEntry.getTrackLineStartName()) || TextUtils.isEmpty(mTrackLineEntry.getTrackLineStartName())) {
                begin_track_name.setText(centerCity.getProvinceName() + "省" + centerCity.getCityName() + "市");
            } else {
                begin_track_name.setText(mTrackLineEntry.getTrackLineStartName());
            }

            if ("null".equals(mTrackLineEntry.getTrackLineEndName()) || TextUtils.isEmpty(mTrackLineEntry.getTrackLineEndName())) {
                end_track_name.setText(centerCity.getProvinceName() + "省" + centerCity.getCityName() + "市");
            } else {
                end_track_name.setText(mTrackLineEntry.getTrackLineEndName());
            }
            /***
             * 秒转化为时分秒
             */
            total_time.setText(formatseconds((Long.parseLong(mTrackLineEntry.getTotalTime()))));

            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            // The stored distance is in metres and is shown in kilometres with two decimals; for
            // example, 1500 is shown as 1.50.
            total_distance.setText(decimalFormat1.format(Float.valueOf(mTrackLineEntry.getTotalKilometres()) / 1000));

            // The creation time is parsed as epoch milliseconds.
            time_value.setText(simpleDateFormat.format(new Date(Long.valueOf(mTrackLineEntry.getCreatedTime()))));

        }
        // The points are added to the list rather than replacing it.
        points.addAll(mPointDataBaseHelper.queryCurrentTrackPoints(currentTrackID));
        if (points.size() != 0) {
            double distance = getMaxHeight(points) - getMinHeight(points);
            rise = "" + distance;

            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (TrackPointEntry pointEntry : points) {
                LatLng point = new LatLng(Double.valueOf(pointEntry.getLatitude()), Double.valueOf(pointEntry.getLongitude()));
                boundsBuilder.include(point);
                pointsLatlng.add(point);
                // Only points whose collection flag equals "2" get the favourite marker.
                if ("2".equals(pointEntry.getIsCollection())) {
                    mMap.addMarker(new MarkerOptions().position(point)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.track_favor)));
                }
            }

            LatLngBounds bounds = boundsBuilder.build();
            // Fits the camera so every point is visible, with fixed pixel paddings.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80, 100, 140, 80));

            // The line uses a texture, a width of 14 dp converted to pixels, and zIndex 1.1.
            currentPolyline = mMap.addPolyline(new PolylineOptions()
                    .setCustomTextureList(RouteHelper.getTmcBitmapDescriptor())
                    .setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17)))
                    .width(ResUtil.dipToPixel(this, 14)).addAll(pointsLatlng).zIndex(1.1f)
                    .setUseTexture(true));
            // 起始点终止点绘制
            if (pointsLatlng.size() != 0) {
                // The first point gets the start icon and the last point the end icon; a track
                // with one point gets both icons at the same place.
                mMap.addMarker(new MarkerOptions().position(pointsLatlng.get(0)).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.bus_start_icon)));
                mMap.addMarker(new MarkerOptions().position(pointsLatlng.get(pointsLatlng.size() - 1)).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.bus_end_icon)));

            }

        }
    }

    /**
     * Splits the seconds into hours, minutes and seconds, and pads each part below 10 with a
     * leading zero. Hours are not wrapped at 24: 90061 gives 25:01:01, and 360000 gives 100:00:00.
     */
    public String formatseconds(long seconds) {
        String timeStr;

        long hour = seconds / 3600;
        String hourStr = "";
        if (hour > 9) {
            hourStr = hour + "";
        } else {
            hourStr = "0" + hour;
        }

        long temp = seconds % 3600;

        long minute = temp / 60;
        String minuteStr = "";
        if (minute > 9) {
            minuteStr = minute + "";
        } else {
            minuteStr = "0" + minute;
        }

        long second = temp % 60;
        String secondStr = "";
        if (second > 9) {
            secondStr = second + "";
        } else {
            secondStr = "0" + second;
        }
        timeStr = hourStr + ":" + minuteStr + ":"
                + secondStr;

        return timeStr;
    }

    /**
     * The begin and end name fields are disabled, so only this code changes their text. The radio
     * selection starts from isGongString, which defaults to "1".
     */
    private void initView() {
        isGongString = "1";
        mMineTitle = (MineTitleBarLayout) findViewById(R.id.mminetitle);

        mMineTitle.setOnBackClickListener(this);
        mMineTitle.setTitleName("行程编辑");

        mMineTitle.setRightText("保存", getResources().getColor(R.color.common_sky_blue), android.R.color.transparent);
        mMineTitle.setRightTextClickedListener(this);
        UiSettings mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);
        begin_track_name = (EditText) findViewById(R.id.begin_track_name);
        begin_track_name.setEnabled(false);
        end_track_name = (EditText) findViewById(R.id.end_track_name);
        end_track_name.setEnabled(false);
        time_value = (TextView) findViewById(R.id.time_value);
        total_time = (TextView) findViewById(R.id.total_time);
        total_distance = (TextView) findViewById(R.id.total_distance);
        rg_1 = (RadioGroup) findViewById(R.id.rg_1);
        isgong = (RadioButton) findViewById(R.id.isgong);
        isnogong = (RadioButton) findViewById(R.id.isnogong);
        if ("1".equals(isGongString)) {
            isgong.setChecked(true);
        }
        if ("2".equals(isGongString)) {
            isnogong.setChecked(true);
        }
        // Keeps isGongString in step with the checked radio button.
        rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == isgong.getId()) {
                    isGongString = "1";
                } else if (checkedId == isnogong.getId()) {
                    isGongString = "2";
                }
            }
        });

        bird_point_selet_btn = (Button) findViewById(R.id.bird_point_selet_btn);
        bird_point_selet = (TextView) findViewById(R.id.bird_point_selet);
        // The picked point comes back through onActivityResult under REQUEST_BIRD_POI.
        bird_point_selet_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaveTrackLineActivity.this, BirdPointActivity.class);
                startActivityForResult(intent, REQUEST_BIRD_POI);
            }
        });
    }

    @Override
    public void onGoBack() {
        finish();
    }

    public boolean isNetWork() {
        boolean available = CMNetWorkTools.isNetWorkAvailable(this);
        if (!available) {
            return false;
        }
        return true;
    }

    /**
     * After the 2000 ms debounce, this fills any empty begin or end name with the current city and
     * stops the recording service. It then either uploads the track and saves it locally, or,
     * without network or login, saves only the names, image path and rise and then closes.
     */
    @Override
    public void onRightTextClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
            mLastClickTime = currentTimeMillis;
            CenterCity centerCity = CenterCityHelper.queryCity(AutoNaviSettingConfig.instance().getCurrentLocateCityCode(""), true);
            if (StringUtils.isEmpty(begin_track_name.getText().toString())) {
                begin_track_name.setText(centerCity.getProvinceName() + "省" + centerCity.getCityName() + "市");
            }
            if (StringUtils.isEmpty(end_track_name.getText().toString())) {
                end_track_name.setText(centerCity.getProvinceName() + "省" + centerCity.getCityName() + "市");
            }

            // The GPS recording service is stopped on both paths, before anything is saved.
            Intent stopTrackServiceIntent = new Intent(SaveTrackLineActivity.this, TrackGpsService.class);
            stopService(stopTrackServiceIntent);

            if (isNetWork() && CMLoginManager.instance().isLogin()) {
                try {
                    if (waitDialog != null) {
                        waitDialog.show();
                    }

                    UserInfoBean userInfoCache = GetUserInfoHelper.getInstance().getUserInfoCache();
                    ApTrackLinesEntry request = new ApTrackLinesEntry();

                    // The name joins province, city, " | " and the picked point name; for example,
                    // province P and city C with no point chosen give "P省C市 | ".
                    request.setName(centerCity.getProvinceName() + "省" + centerCity.getCityName() + "市" + " | " + poiname);
                    request.setStartname(begin_track_name.getText().toString());
                    request.setEndname(end_track_name.getText().toString());
                    request.setKilometres(mTrackLineEntry.getTotalKilometres());
                    request.setCreated(mTrackLineEntry.getCreatedTime());

                    // The start time sent is the track's creation time.
                    request.setStarted(mTrackLineEntry.getCreatedTime());
                    request.setEnded(mTrackLineEntry.getEndTrackTime());
                    request.setDeleted("0");

                    request.setStartaddress(mTrackLineEntry.getTrackLineBeginAddress());
                    request.setEndaddress(mTrackLineEntry.getTrackLineEndAddress());
                    request.setPicid("0");

                    request.setKey(mTrackLineEntry.getTrackLineID());
                    request.setTriptype("car");
                    request.setAlltime(mTrackLineEntry.getTotalTime());
                    request.setChannel("ex2");
                    if (!TextUtils.isEmpty(poiid)) {
                        request.setPoiid(poiid);
                    } else {
                        request.setPoiid("0");
                    }

                    // The map screenshot is reused when it was written. Otherwise the default
                    // drawable is written to the same currentTrackID.png path, and that file is
                    // read instead.
                    if (httpFile != null && httpFile.exists()) {
                        httpPicBase64 = FileReaderUtil.readFileBase64(httpFile);

                    } else {
                        saveImageToGallery(BitmapFactory.decodeResource(this.getResources(), R.drawable.bird_trackline_def));
                        httpPicBase64 = FileReaderUtil.readFileBase64(httpFile);
                    }

                    request.setImgbase64(httpPicBase64);

                    request.setPublicmark(isGongString);
                    request.setProvincename(centerCity.getProvinceName());
                    request.setCityname(centerCity.getCityName() + "市");
                    request.setCitycode(centerCity.getCityCode());
                    request.setDescs("描述");
                    request.setHeadbase64(userInfoCache.getPic_url());
                    request.setLat(centerCity.getLat() + "");
                    request.setLng(centerCity.getLngt() + "");

                    List<ApCoordinate> coordinates = new ArrayList<>();

                    // The rise is floored to one decimal place through a BigDecimal built from its
                    // string form; for example, 17.56 becomes 17.5. It cannot be negative, because
                    // the maximum is never below the minimum.
                    if (points.size() != 0) {
                        double distance = getMaxHeight(points) - getMinHeight(points);
                        BigDecimal b = new BigDecimal(distance + "");
                        double roundedRise = b.setScale(1, BigDecimal.ROUND_FLOOR).doubleValue();
                        request.setRises(roundedRise + "");
                        for (TrackPointEntry pointEntry : points) {
                            LatLng point = new LatLng(Double.valueOf(pointEntry.getLatitude()), Double.valueOf(pointEntry.getLongitude()));
                            pointsLatlng.add(point);
                            ApCoordinate coordinate = new ApCoordinate();
                            // cx carries the longitude and cy the latitude.
                            coordinate.setCx(pointEntry.getLongitude());
                            coordinate.setCy(pointEntry.getLatitude());
                            coordinate.setDirection(pointEntry.getDirection());
                            // The type code comes from two emptiness tests: no mileage number and
                            // no collection flag gives "0", collection flag only gives "2",
                            // mileage number only gives "1", and both give "3". Here any non-empty
                            // collection flag counts, unlike the exact "2" test used for markers.
                            if (TextUtils.isEmpty(pointEntry.getPointMileagePointNum())) {
                                if (TextUtils.isEmpty(pointEntry.getIsCollection())) {
                                    coordinate.setType("0");
                                } else {
                                    coordinate.setType("2");
                                }

                            } else {
                                if (TextUtils.isEmpty(pointEntry.getIsCollection())) {
                                    coordinate.setType("1");
                                } else {
                                    coordinate.setType("3");
                                }
                            }
                            coordinates.add(coordinate);
                        }
                    }
                    request.setCoordinates(coordinates);
                    // These local updates run before the request is sent, so they remain even when
                    // the upload fails.
                    mTrackLineDataBaseHelper.updateHttpTrackLinePicId(currentTrackID, "0", httpPicBase64);
                    mTrackLineDataBaseHelper.updatePoiidAndPublicmark(currentTrackID, poiid, isGongString);
                    mTrackLineDataBaseHelper.updateBeginNameAndEndName(begin_track_name.getText().toString(), end_track_name.getText().toString(),
                            currentTrackID, polylinePicAddrss, rise);
                    // Copy of the request without the image data, written to the log file
                    ApTrackLinesEntry requestLog = new ApTrackLinesEntry();
                    requestLog.setName(request.getName());
                    requestLog.setStartname(request.getStartname());
                    requestLog.setEndname(request.getEndname());
                    requestLog.setKilometres(request.getKilometres());
                    requestLog.setCreated(request.getCreated());
                    requestLog.setStarted(request.getStarted());
                    requestLog.setEnded(request.getEnded());
                    requestLog.setDeleted(request.getDeleted());

                    requestLog.setPicid(request.getPicid());
                    requestLog.setKey(request.getKey());
                    requestLog.setPoiid(request.getPoiid());
                    requestLog.setStartaddress(request.getStartaddress());
                    requestLog.setEndaddress(request.getEndaddress());
                    requestLog.setTriptype(request.getTriptype());

                    requestLog.setAlltime(request.getAlltime());
                    requestLog.setChannel(request.getChannel());
                    requestLog.setPublicmark(request.getPublicmark());
                    requestLog.setProvincename(request.getProvincename());
                    requestLog.setCityname(request.getCityname());
                    requestLog.setCitycode(request.getCitycode());
                    requestLog.setDescs(request.getDescs());
                    requestLog.setLat(request.getLat());
                    requestLog.setLng(request.getLng());
                    requestLog.setRises(request.getRises());

                    requestLog.setTriptype(request.getTriptype());
                    // The log copy leaves out the image and the coordinates; each coordinate is
                    // then appended to the log as its own entry.
                    Gson gson = new Gson();
                    LotToSDCard(gson.toJson(requestLog));
                    List<ApCoordinate> getcoordinates = request.getCoordinates();
                    for (ApCoordinate apCoordinate : getcoordinates) {
                        LotToSDCard("cx:" + apCoordinate.getCx() + "cy:" + apCoordinate.getCy());
                    }

                    TrackLinesAddOneRequester requester = new TrackLinesAddOneRequester(this, request);
                    requester.request(new HttpTaskAp.ApListener<String>() {
                        @Override
                        public void onFinished(HttpResponseAp<String> response) {

                            // The first-location flag is reset on every finished response,
                            // whatever its body.
                            MapStatic.isTrackFirstLocationSuccess = false;
                            // A non-empty body is parsed as JSON, and its "trackid" is saved as
                            // the server id of the local track. If the key is missing, a
                            // JSONException is thrown; the dialog is then dismissed and the screen
                            // stays open.
                            if (!TextUtils.isEmpty(response.getInput())) {
                                try {
                                    JSONObject json = new JSONObject(response.getInput());
                                    String str = json.getString("trackid");
                                    if (!TextUtils.isEmpty(response.getInput())) {
                                        mTrackLineDataBaseHelper.updateHttpTrackId(currentTrackID, str);
                                        if (waitDialog != null && waitDialog.isShowing()) {
                                            waitDialog.dismiss();
                                        }

                                        Toast.makeText(SaveTrackLineActivity.this, "轨迹保存成功", Toast.LENGTH_SHORT).show();
                                        // The same rule as the offline path: the value
                                        // "mainfragment" finishes without a result, and any other
                                        // value returns 1025.
                                        if ("mainfragment".equals(from)) {
                                            finish();
                                        } else {
                                            setResult(1025);
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        waitDialog.dismiss();
                                    }
                                }
                            } else {
                                // An empty body dismisses the dialog, shows a toast and keeps the
                                // screen open.
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                Toast.makeText(SaveTrackLineActivity.this, "当前路线已经收藏", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Exception e, int errorCode) {
                            // An error only logs the code and dismisses the dialog; the screen
                            // stays open, so the user can press save again once the debounce has
                            // passed.
                            Log.i("fzm", "errorCode:" + errorCode);
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }

                        @Override
                        public void onEnd() {
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or sending the request dismisses the dialog and
                    // leaves the screen open.
                    e.printStackTrace();
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            } else {
                MapStatic.isTrackFirstLocationSuccess = false;
                // The offline path stores only the names, image path and rise; it does not store
                // the picture data, poiid or publicmark.
                mTrackLineDataBaseHelper.updateBeginNameAndEndName(begin_track_name.getText().toString(), end_track_name.getText().toString(),
                        currentTrackID, polylinePicAddrss, rise);
                if ("mainfragment".equals(from)) {
                    finish();
                } else {
                    setResult(1025);
                    finish();
                }
            }
        }
    }

    @Override
    public void onMapLoadFailure() {
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the traffic layer that onCreate turned off under the same flag.
        if (MapStatic.isReallyTrafficeOpen) {
            mMap.setTrafficEnabled(true);
        }
        if (currentPolyline != null) {
            currentPolyline.remove();
            currentPolyline = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Returns null unless external storage is mounted; both file writers check for null and return
     * early.
     */
    private String GetSDCardPath() {
        boolean bExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File path = null;
        if (bExist) {
            path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        }
        return path != null ? path.toString() : null;
    }

    /**
     * Writes the bitmap to cmccmapbird/tmp/<currentTrackID>.png and replaces any earlier file of
     * that name. httpFile and polylinePicAddrss are assigned before the write, so they are set
     * even if the write fails. For PNG the quality value of 60 is ignored, because that format is
     * lossless. Errors are printed, and the stream is closed in the finally block.
     */
    public void saveImageToGallery(Bitmap bmp) {

        String mSDCardPath = GetSDCardPath();
        if (null == mSDCardPath) {
            return;
        }
        File appDir = new File(mSDCardPath + "/cmccmapbird/tmp");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = currentTrackID + ".png";
        File file = new File(appDir, fileName);
        httpFile = file;

        polylinePicAddrss = file.getAbsolutePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
