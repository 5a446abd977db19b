/*
 * Shows one saved track on a map screen. The track summary, its point list and its upload
 * coordinates are read from PreferencesUtil in onCreate, and putvalue draws them only once the map
 * reports it has loaded. putvalue fills the summary labels, draws the route as a textured polyline
 * with start, end and collection markers, and fits the camera to the points. Three buttons open
 * navigation or tracking screens when GPS is on, and they share one 2-second tap guard. The
 * fourth, after confirmation, fetches the track image as base64 and then posts the whole track
 * with it through TrackLinesAddOneRequester.
 */
package com.bridevex.minimap.track;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.global.bean.util.CenterCity;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.net.ApCoordinate;
import com.bridevex.minimap.track.net.ApImageid;
import com.bridevex.minimap.track.net.ApTrackLinesEntry;
import com.bridevex.minimap.track.net.GetImageBaseRequester;
import com.bridevex.minimap.track.net.TrackLinesAddOneRequester;
import com.bridevex.minimap.util.ResUtil;

import java.io.Serializable;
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

public class MapHttpTrackDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG_FRAGMENT = "MapTrackDetailFragment";
    private Polyline currentPolyline;
    private LinearLayout delete_xunji;
    private TextView endadd_track_line;
    private LinearLayout goto_end_point;
    private LinearLayout goto_start_point;
    private LinearLayout goto_xunji;
    private TextView kil_track_line;
    private Map mMap;
    private MapView mMapView;
    /**
     * Summary of the shown track. putvalue skips all labels and overlays when it is null.
     */
    TrackLineEntry mTrackLineEntry;
    private TextView position_track_line;
    private TextView rids_track_line;
    private TextView startaddr_track_line;
    private TextView time_track_line;
    private LinearLayout title_goback;
    private TextView totaltime_track_line;
    private int track_line_position;
    /**
     * Filled from httpPoints in putvalue and turned into pointsLatlng in the same order, so index
     * 0 is the start and the last index is the end.
     */
    List<TrackPointEntry> points = new ArrayList();
    List<LatLng> pointsLatlng = new ArrayList();
    List<TrackPointEntry> httpPoints = new ArrayList();
    /**
     * Sent unchanged in the upload. onCreate replaces this empty list with the list from
     * preferences.
     */
    List<ApCoordinate> apCoordinates = new ArrayList();
    CustomWaitingDialog waitDialog = null;
    /**
     * Time of the last accepted navigation tap, shared by all three navigation buttons.
     */
    private long mLastClickTime = 0;

    /**
     * Same value as the literal 2000 used in onClick.
     */
    public final long TIME_INTERVAL = 2000;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_http_trackline_detail);
        mMapView = (MapView) findViewById(R.id.tracking_line_map_detail);
        // MapView needs onCreate with the saved state before getMap is used. The lifecycle methods
        // below forward onResume, onPause and onDestroy the same way.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        title_goback = (LinearLayout) findViewById(R.id.title_goback);
        Intent intent = getIntent();
        track_line_position = intent.getIntExtra("position", -1);
        mTrackLineEntry = PreferencesUtil.getmTrackLineEntry(this);
        httpPoints = PreferencesUtil.getHttpPoints(this);
        apCoordinates = PreferencesUtil.getApHttpPoints(this);
        // Built once and reused by the upload flow. Every finish and error callback there
        // dismisses it if it is showing.
        waitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this, R.string.sns_dialog_loading, false, null);
        waitDialog.setCanceledOnTouchOutside(false);
        // A missing "position" extra gives -1, which becomes 0 here; an extra of 2 becomes 3.
        track_line_position++;
        title_goback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MapHttpTrackDetailActivity.this.finish();
            }
        });
        initView();
        // Labels and overlays are set only after the map has loaded, so putvalue runs inside this
        // callback. On load failure nothing is drawn or filled in.
        mMap.setOnMapLoadedListener(new Map.OnMapLoadedListener() {
            public void onMapLoaded() {
                // The saved "trackLineState" flag picks the satellite map over the normal one; the
                // default is normal.
                MapHttpTrackDetailActivity.this.mMap.setMapType(PreferencesUtil.getBooleanPreferences(MapHttpTrackDetailActivity.this, "trackLineState", false) ? Map.MAP_TYPE_SATELLITE : Map.MAP_TYPE_NORMAL);
                MapHttpTrackDetailActivity.this.putvalue();
            }

            public void onMapLoadFailure() {
            }
        });
    }

    protected void handleIntent(Intent data) {
    }

    protected void onResume() {
        super.onResume();
        this.mMapView.onResume();
    }

    protected void onPause() {
        super.onPause();
        this.mMapView.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.mMapView.onDestroy();
        // Runs after the map view is destroyed. onCreate reads its track data from the same
        // preferences helper.
        PreferencesUtil.clearDataPre(this);
    }

    private void initView() {
        this.position_track_line = (TextView) findViewById(R.id.position_track_line);
        this.time_track_line = (TextView) findViewById(R.id.time_track_line);
        this.startaddr_track_line = (TextView) findViewById(R.id.startaddr_track_line);
        this.endadd_track_line = (TextView) findViewById(R.id.endadd_track_line);
        this.totaltime_track_line = (TextView) findViewById(R.id.totaltime_track_line);
        this.kil_track_line = (TextView) findViewById(R.id.kil_track_line);
        this.rids_track_line = (TextView) findViewById(R.id.rids_track_line);
        this.goto_end_point = (LinearLayout) findViewById(R.id.goto_end_point);
        this.goto_xunji = (LinearLayout) findViewById(R.id.goto_xunji);
        this.goto_start_point = (LinearLayout) findViewById(R.id.goto_start_point);
        this.delete_xunji = (LinearLayout) findViewById(R.id.delete_xunji);
        this.goto_end_point.setOnClickListener(this);
        this.goto_xunji.setOnClickListener(this);
        this.goto_start_point.setOnClickListener(this);
        this.delete_xunji.setOnClickListener(this);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded with a leading 0 when
     * below 10; hours of 100 or more keep all their digits. Example: 3725 gives hour 1, shown as
     * "01", leaving 125; that gives minute 2, "02", leaving 5, "05"; the result is "01:02:05".
     */
    public String formatseconds(long mycouts) {
        StringBuilder append;
        long hour = mycouts / 3600;
        if (hour > 9) {
            append = new StringBuilder().append(hour).append("");
        } else {
            append = new StringBuilder().append("0").append(hour);
        }
        String ahour = append.toString();
        mycouts -= 3600 * hour;
        if (mycouts / 60 > 9) {
            append = new StringBuilder().append(mycouts / 60).append("");
        } else {
            append = new StringBuilder().append("0").append(mycouts / 60);
        }
        String amin = append.toString();
        // Removes whole minutes, leaving the seconds 0 to 59 for non-negative input.
        mycouts -= (mycouts / 60) * 60;
        if (mycouts > 9) {
            append = new StringBuilder().append(mycouts).append("");
        } else {
            append = new StringBuilder().append("0").append(mycouts);
        }
        return ahour + ":" + amin + ":" + append.toString();
    }

    /**
     * Depends on initView having found the labels and on the map having loaded, as onCreate
     * arranges.
     */
    private void putvalue() {
        UiSettings uiSettings = this.mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        if (this.mTrackLineEntry != null) {
            this.position_track_line.setText(this.mTrackLineEntry.getTrackLineName());
            // The created time is read as epoch milliseconds and formatted in the device's default
            // time zone.
            this.time_track_line.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(this.mTrackLineEntry.getCreatedTime()).longValue())));
            this.startaddr_track_line.setText(this.mTrackLineEntry.getTrackLineStartName());
            this.endadd_track_line.setText(this.mTrackLineEntry.getTrackLineEndName());
            // The total time is parsed as a whole number of seconds; non-numeric text throws
            // NumberFormatException.
            this.totaltime_track_line.setText(formatseconds(Long.parseLong(this.mTrackLineEntry.getTotalTime())));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The stored distance is in metres; 1500 becomes 1.5 and is shown as "1.50".
            this.kil_track_line.setText(decimalFormat.format(Float.valueOf(this.mTrackLineEntry.getTotalKilometres()).floatValue() / 1000.0f));
            // Appends rather than replaces, so each further call would add the points and their
            // overlays again.
            this.points.addAll(this.httpPoints);
            // With no points, no overlay, height label or camera move is made, but the summary
            // labels above still show.
            if (this.points.size() != 0) {
                LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                for (TrackPointEntry trackPointEntry : this.points) {
                    LatLng latLng = new LatLng(Double.valueOf(trackPointEntry.getLatitude()).doubleValue(), Double.valueOf(trackPointEntry.getLongitude()).doubleValue());
                    this.pointsLatlng.add(latLng);
                    boundsBuilder.include(latLng);
                    // Points whose collection flag is the string "2" get a track_favor marker on
                    // top of the line.
                    if ("2".equals(trackPointEntry.getIsCollection())) {
                        this.mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.track_favor)));
                    }
                }
                // The line is 14 dp wide and drawn with textures. Its z-index of 1.1 places it
                // relative to other overlays.
                this.currentPolyline = this.mMap.addPolyline(new PolylineOptions().setCustomTextureList(RouteHelper.getTmcBitmapDescriptor()).setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17))).width(ResUtil.dipToPixel(this, 14)).addAll(this.pointsLatlng).zIndex(1.1f).setUseTexture(true));
                // For a single-point track, the start and end markers sit on the same spot.
                this.mMap.addMarker(new MarkerOptions().position(this.pointsLatlng.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_start_icon)));
                this.mMap.addMarker(new MarkerOptions().position(this.pointsLatlng.get(this.pointsLatlng.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_end_icon)));
                // Rounding mode 3 is BigDecimal.ROUND_FLOOR, so the end height is cut to one
                // decimal toward negative infinity: 123.46 gives 123.4 and -1.25 gives -1.3.
                Double endHeight = Double.valueOf(new BigDecimal(this.mTrackLineEntry.getTrackLineEndHeight()).setScale(1, 3).doubleValue());
                this.rids_track_line.setText(String.valueOf(endHeight));
                // Fits the camera to the bounds of all points, with padding on each side.
                this.mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 80, 100, 140, 80));
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. finish is called, and the event still goes on to super.
        if (event.getKeyCode() == 4) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        Intent intent;
        long nowTime;
        switch (v.getId()) {
            // Each navigation button asks to enable GPS when it is off. When GPS is on, the shared
            // guard drops a tap unless more than 2000 ms have passed since the last accepted tap
            // on any of the three. Example: a tap at 10000 opens a screen, one at 11500 is dropped
            // because 1500 is not over 2000, and one at 12001 opens again.
            case R.id.goto_start_point:
                if (MapStatic.isGpsOpen(this)) {
                    nowTime = System.currentTimeMillis();
                    if (nowTime - this.mLastClickTime > 2000) {
                        this.mLastClickTime = nowTime;
                        intent = new Intent(this, TrackNaviActivity.class);
                        // The start and end buttons open the same activity and differ only in this
                        // extra, "begin" or "end".
                        intent.putExtra("destination", "begin");
                        startActivity(intent);
                        return;
                    }
                    return;
                }
                hasGpsEnable();
                return;
            case R.id.goto_end_point:
                if (MapStatic.isGpsOpen(this)) {
                    nowTime = System.currentTimeMillis();
                    if (nowTime - this.mLastClickTime > 2000) {
                        this.mLastClickTime = nowTime;
                        intent = new Intent(this, TrackNaviActivity.class);
                        intent.putExtra("destination", "end");
                        startActivity(intent);
                        return;
                    }
                    return;
                }
                hasGpsEnable();
                return;
            case R.id.goto_xunji:
                if (MapStatic.isGpsOpen(this)) {
                    nowTime = System.currentTimeMillis();
                    if (nowTime - this.mLastClickTime > 2000) {
                        this.mLastClickTime = nowTime;
                        intent = new Intent(this, TrackingActivity.class);
                        intent.putExtra("destination", "track");
                        // The point list from preferences is passed as a Serializable extra, along
                        // with destination "track".
                        intent.putExtra("httpPoints", (Serializable) this.httpPoints);
                        startActivity(intent);
                        return;
                    }
                    return;
                }
                hasGpsEnable();
                return;
            case R.id.delete_xunji:
                // Only the positive button has a listener. That listener fetches the track image
                // and then uploads the track; it removes nothing.
                CmccDialogBuilder.buildCommonDialog(this, R.string.tel_title, R.string.delete_save_local_track, R.string.cancle, R.string.sure, null, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Goes on only with an image id that is neither empty nor the literal text
                        // "null". Otherwise the dialog just closes and nothing is sent.
                        if (!TextUtils.isEmpty(MapHttpTrackDetailActivity.this.mTrackLineEntry.getHttpTrackPicID()) && !MapHttpTrackDetailActivity.this.mTrackLineEntry.getHttpTrackPicID().equals("null")) {
                            if (MapHttpTrackDetailActivity.this.waitDialog != null) {
                                MapHttpTrackDetailActivity.this.waitDialog.show();
                            }
                            ApImageid apImageid = new ApImageid();
                            apImageid.setImageid(MapHttpTrackDetailActivity.this.mTrackLineEntry.getHttpTrackPicID());
                            // The first request fetches the image by its id. The upload starts
                            // only from this request's success callback, so the two requests run
                            // one after the other.
                            new GetImageBaseRequester(MapHttpTrackDetailActivity.this, apImageid).request(new HttpTaskAp.ApListener<String>() {
                                public void onStart() {
                                }

                                public void onEnd() {
                                }

                                public void onFinished(HttpResponseAp<String> response) {
                                    try {
                                        // The response must be JSON with a "base64" field. A parse
                                        // failure or a missing field throws JSONException, which
                                        // is logged and closes the waiting dialog, so no upload
                                        // is made.
                                        JSONObject imageJson = new JSONObject(response.getInput());
                                        // Used only for its picture URL, sent below as headbase64.
                                        UserInfoBean userInfoCache = GetUserInfoHelper.getInstance().getUserInfoCache();
                                        // The province, city and the lat/lng sent all come from
                                        // the city of the current location code, not from the
                                        // track points.
                                        CenterCity queryCity = CenterCityHelper.queryCity(AutoNaviSettingConfig.instance().getCurrentLocateCityCode(""), true);
                                        ApTrackLinesEntry apTrackLinesEntry = new ApTrackLinesEntry();
                                        apTrackLinesEntry.setName(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineName());
                                        apTrackLinesEntry.setStartname(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineStartName());
                                        apTrackLinesEntry.setEndname(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineEndName());
                                        apTrackLinesEntry.setKilometres(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTotalKilometres());
                                        apTrackLinesEntry.setCreated(MapHttpTrackDetailActivity.this.mTrackLineEntry.getCreatedTime());
                                        // The start time reuses the created time; the end time
                                        // comes from the entry's end time.
                                        apTrackLinesEntry.setStarted(MapHttpTrackDetailActivity.this.mTrackLineEntry.getCreatedTime());
                                        apTrackLinesEntry.setEnded(MapHttpTrackDetailActivity.this.mTrackLineEntry.getEndTrackTime());
                                        apTrackLinesEntry.setDeleted("0");
                                        apTrackLinesEntry.setPicid("0");
                                        // The entry's own track line ID is sent as the key.
                                        apTrackLinesEntry.setKey(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineID());
                                        apTrackLinesEntry.setStartaddress(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineBeginAddress());
                                        apTrackLinesEntry.setEndaddress(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineEndAddress());
                                        apTrackLinesEntry.setTriptype(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineType());
                                        apTrackLinesEntry.setAlltime(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTotalTime());
                                        apTrackLinesEntry.setChannel("ex2");
                                        apTrackLinesEntry.setImgbase64(imageJson.getString("base64"));
                                        apTrackLinesEntry.setPoiid(MapHttpTrackDetailActivity.this.mTrackLineEntry.getPoiid());
                                        apTrackLinesEntry.setPublicmark("2");
                                        apTrackLinesEntry.setProvincename(queryCity.getProvinceName());
                                        // The suffix 市 is added to the city name from the lookup.
                                        apTrackLinesEntry.setCityname(queryCity.getCityName() + "市");
                                        apTrackLinesEntry.setCitycode(queryCity.getCityCode());
                                        apTrackLinesEntry.setDescs("描述");
                                        apTrackLinesEntry.setHeadbase64(userInfoCache.getPic_url());
                                        apTrackLinesEntry.setLat(queryCity.getLat() + "");
                                        apTrackLinesEntry.setLng(queryCity.getLngt() + "");
                                        // The coordinate list loaded in onCreate, sent as it is.
                                        apTrackLinesEntry.setCoordinates(MapHttpTrackDetailActivity.this.apCoordinates);
                                        // Uses the same floor-to-one-decimal rounding as the
                                        // height label in putvalue.
                                        apTrackLinesEntry.setRises(String.valueOf(Double.valueOf(new BigDecimal(MapHttpTrackDetailActivity.this.mTrackLineEntry.getTrackLineEndHeight()).setScale(1, 3).doubleValue())));
                                        new TrackLinesAddOneRequester(MapHttpTrackDetailActivity.this, apTrackLinesEntry).request(new HttpTaskAp.ApListener<String>() {
                                            public void onStart() {
                                            }

                                            public void onEnd() {
                                            }

                                            // Closes the wait dialog first, then reads the reply.
                                            // A non-empty trackid shows a short success toast, and
                                            // an empty trackid shows nothing. A body that is not
                                            // JSON or has no trackid throws JSONException, which
                                            // is only logged. An empty body shows the toast
                                            // reporting that the same route was already collected.
                                            public void onFinished(HttpResponseAp<String> response) {
                                                if (MapHttpTrackDetailActivity.this.waitDialog != null && MapHttpTrackDetailActivity.this.waitDialog.isShowing()) {
                                                    MapHttpTrackDetailActivity.this.waitDialog.dismiss();
                                                }
                                                if (!TextUtils.isEmpty(response.getInput())) {
                                                    try {
                                                        if (!TextUtils.isEmpty(new JSONObject(response.getInput()).getString("trackid"))) {
                                                            Toast.makeText(MapHttpTrackDetailActivity.this, "收藏成功", 0).show();
                                                            return;
                                                        }
                                                        return;
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(MapHttpTrackDetailActivity.this, "您已经收藏过相同路线", 0).show();
                                                }
                                            }

                                            // An upload error only closes the wait dialog; no
                                            // message is shown.
                                            public void onError(Exception e, int time) {
                                                if (MapHttpTrackDetailActivity.this.waitDialog != null && MapHttpTrackDetailActivity.this.waitDialog.isShowing()) {
                                                    MapHttpTrackDetailActivity.this.waitDialog.dismiss();
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (MapHttpTrackDetailActivity.this.waitDialog != null && MapHttpTrackDetailActivity.this.waitDialog.isShowing()) {
                                            MapHttpTrackDetailActivity.this.waitDialog.dismiss();
                                        }
                                    }
                                }

                                // An image request error closes the wait dialog, and the upload is
                                // never started.
                                public void onError(Exception e, int time) {
                                    if (MapHttpTrackDetailActivity.this.waitDialog != null && MapHttpTrackDetailActivity.this.waitDialog.isShowing()) {
                                        MapHttpTrackDetailActivity.this.waitDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }).show();
                return;
            default:
                return;
        }
    }

    /**
     * Collects the distinct heights and drops exact 0.0, so zero readings never count, then
     * returns the largest. Heights 0, 12.5 and 30 give 30. If every height is 0, or the list is
     * empty, Collections.max throws NoSuchElementException.
     */
    private double getMaxHeight(List<TrackPointEntry> points) {
        Set<Double> data = new HashSet();
        for (TrackPointEntry trackPointEntry : points) {
            data.add(Double.valueOf(trackPointEntry.getHeight()));
        }
        data.remove(Double.valueOf(0.0d));
        return Collections.max(data).doubleValue();
    }

    /**
     * Mirrors getMaxHeight but returns the smallest non-zero height, so 0, 12.5 and 30 give 12.5,
     * not 0. It throws the same way when no non-zero height is left.
     */
    private double getMinHeight(List<TrackPointEntry> points) {
        Set<Double> data = new HashSet();
        for (TrackPointEntry trackPointEntry : points) {
            data.add(Double.valueOf(trackPointEntry.getHeight()));
        }
        data.remove(Double.valueOf(0.0d));
        return Collections.min(data).doubleValue();
    }

    /**
     * Dialog type 1 from the app's dialog factory is cast to CustomAlertDialog. Its positive
     * button opens the system location settings.
     */
    private void hasGpsEnable() {
        ((CustomAlertDialog) App.getDialogFactory().getDialog(1, this)).setDlgTitle("温馨提示").setMsg("GPS设备已关闭，现在是否打开?").setPositiveButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                it.setFlags(268435456);
                MapHttpTrackDetailActivity.this.startActivity(it);
            }
        }).setNegativeButton("取消").show();
    }
}
