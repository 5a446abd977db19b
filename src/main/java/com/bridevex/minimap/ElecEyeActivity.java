/*
 * Shows a map with a location marker and road cameras, and warns the driver about the next camera
 * ahead. The base activity calls addOverlays and addMapLayouts to build the map parts; once the
 * map has loaded, camera playback starts on the layout. The eye service then calls onNearByData
 * and onCurData, which set the warning text and choose a camera label from a type code. A
 * broadcast receiver listens for location results; the first GPS fix hides the waiting panel and
 * shows the speed line, and later fixes update the speed. While no GPS fix has come in, the
 * waiting hint holds a link that opens a dialog offering a GPS test tool.
 */
package com.bridevex.minimap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.roadcamera.CMRoadCameraOverlay;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.map.ObnoFenRoadCameraPlayLayout;
import com.bridevex.minimap.map.ObnoFenRoadCameraStatusListenner;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.Overlay;
import com.zenvivio.entity.geo.EyeLocation;
import com.zenvivio.surveillanceservice.EyeServiceOperator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElecEyeActivity extends BaseLocationMapActivity
        implements View.OnClickListener, ObnoFenRoadCameraPlayLayout.OnDianZiYanModListener,
        ObnoFenRoadCameraStatusListenner, EyeServiceOperator.EyeServiceDataListener {
    private static final String TAG_LOG = "ElecEyeActivity.dianziyan";
    private static final Logger logger = LoggerFactory.getLogger(TAG_LOG);

    private MapZoomLayout mMapZoomLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private ObnoFenRoadCameraPlayLayout mJalnoVioRoadCameraLayout;
    private LocationOverlay mLocationOverlay;
    private CMRoadCameraOverlay mRoadCameraOverlay;

    /**
     * Camera callbacks show or hide mNearEyeInfo. mSpeedEyeInfo shows the speed in km/h and only
     * becomes visible after a GPS fix.
     */
    TextView mNearEyeInfo = null;
    TextView mSpeedEyeInfo = null;

    // 添加电子眼，控制按钮的布局
    View mCloseElecEye = null;
    /**
     * The waiting panel stays visible until the first GPS-provider fix hides it. mTxtvWatingGps is
     * the hint text inside that panel.
     */
    View mWaitingGpsPanel = null;
    TextView mTxtvWatingGps = null;

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Playback starts here, not in onCreate, because the layout it runs on is built in
        // addMapLayouts and needs a loaded map.
        mJalnoVioRoadCameraLayout.openCameraRoadPlay();

    }

    @Override
    protected void onDestroy() {
        // Undoes both setup steps: it stops camera playback and unregisters the receiver that
        // onCreate registered. Android throws IllegalArgumentException when asked to unregister a
        // receiver that is not registered, so the two calls must stay paired.
        mJalnoVioRoadCameraLayout.closeCameraRoadPlay();
        unregisterReceiver(this.mLocationBr);
        super.onDestroy();
    }

    @Override
    public void addMapLayouts(List<IMapLayout> layouts, MapView mapView, Map map) {
        mMapZoomLayout = new MapZoomLayout(this, mapView, map, R.id.zoomview);
        mMapCompassLayout = new MapCompassLayout(this, mapView, map, R.id.compass);
        mMapScaleLayout = new MapScaleLayout(this, mapView, map, R.id.scrollLine);
        // The layout gets the two overlay fields as they stand at this call. If addOverlays has
        // not run yet, both are null. This activity is passed in twice, once as the status
        // listener and once as the eye-service data listener.
        mJalnoVioRoadCameraLayout = new ObnoFenRoadCameraPlayLayout(this, mapView, map,
                mRoadCameraOverlay, mLocationOverlay, this, this);
        mJalnoVioRoadCameraLayout.setOnDianZiYanModListener(this);
        // The order of these adds sets the layouts' order in the list.
        layouts.add(mMapZoomLayout);
        layouts.add(mMapCompassLayout);
        layouts.add(mJalnoVioRoadCameraLayout);
        layouts.add(mMapScaleLayout);

    }

    @Override
    public void addOverlays(List<Overlay> overlays, MapView mapView, Map map) {
        // addMapLayouts reads these fields, so they must be set before that method runs.
        mLocationOverlay = new LocationOverlay(this, mapView, map);
        mRoadCameraOverlay = new CMRoadCameraOverlay(this, mapView, map);
        overlays.add(mLocationOverlay);
        overlays.add(mRoadCameraOverlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before the receiver is registered, because a broadcast arriving at
        // once already touches mWaitingGpsPanel and mSpeedEyeInfo.
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jalnovio.autonavi.location.ok");
        intentFilter.addAction("jalnovio.autonavi.location.fail");
        // Both the ok and fail actions are registered, but the receiver only acts on ok.
        registerReceiver(mLocationBr, intentFilter);

    };

    private void initView() {
        mNearEyeInfo = (TextView) findViewById(R.id.elec_info);
        mSpeedEyeInfo = (TextView) findViewById(R.id.txt_speedinfo);
        mCloseElecEye = findViewById(R.id.btn_close);
        mWaitingGpsPanel = findViewById(R.id.wating_gps);
        mTxtvWatingGps = (TextView) mWaitingGpsPanel.findViewById(R.id.progress_bar_text);
        mCloseElecEye.setOnClickListener(this);
        mTxtvWatingGps.setText(this.getGpsNotReadyHintInfo());
        // The ClickableSpan in the hint only responds to touches when the TextView has
        // LinkMovementMethod.
        mTxtvWatingGps.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCloseRaodCamera() {
        exitEleceye();
    }

    @Override
    public void onNearByData(ArrayList<EyeLocation> arrayLists) {
        // An empty list changes nothing, so the last warning stays on screen. Only the first
        // element is used.
        if (arrayLists.size() > 0) {
            EyeLocation eyeLocation = arrayLists.get(0);
            logger.debug("移动前olddistance：" + eyeLocation.getOldDistance() + "onNearByData");
            logger.debug("附加是否有电子眼：" + eyeLocation.hasEye() + "onNearByData");
            logger.debug("移动后distance：" + eyeLocation.getDistance() + "onNearByData");
            logger.debug("角度Angle：" + eyeLocation.getAngle() + "onCurData");
            logger.debug("角度Type：" + eyeLocation.getType() + "onCurData");
            if (eyeLocation.hasEye()) {
                mNearEyeInfo.setVisibility(View.VISIBLE);
                String strType = "闯红灯电子眼";
                int type = eyeLocation.getType();
                // Type codes 4, 5, 28 and 29 each pick a label. Any other code keeps the default,
                // which is the same label as type 5.
                if (type == 4) {
                    strType = "限速电子眼";
                } else if (type == 5) {
                    strType = "闯红灯电子眼";
                } else if (type == 28) {
                    strType = "监控电子眼";
                } else if (type == 29) {
                    strType = "专用道电子眼";
                }
                // The distance is put into the warning string resource and the label is added
                // after it. For example, distance 120 with type 4 gives the formatted warning for
                // 120 followed by the type 4 label.
                mNearEyeInfo.setText(getString(R.string.dianziyan_warning,
                        String.valueOf(eyeLocation.getDistance())) + strType);
            } else {
                // GONE rather than INVISIBLE, so the empty warning takes up no space in the
                // layout.
                mNearEyeInfo.setText("");
                mNearEyeInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCurData(EyeLocation eyeold) {
        logger.debug("移动前olddistance：" + eyeold.getOldDistance() + "onCurData");
        logger.debug("附加是否有电子眼：" + eyeold.hasEye() + "onCurData");
        logger.debug("移动后distance：" + eyeold.getDistance() + "onCurData");
        logger.debug("角度Angle：" + eyeold.getAngle() + "onCurData");

        // This is the same labelling as onNearByData but for a single location. Here there is no
        // empty-list guard.
        if (eyeold.hasEye()) {
            String strType = "闯红灯电子眼";
            int type = eyeold.getType();
            if (type == 4) {
                strType = "限速电子眼";
            } else if (type == 5) {
                strType = "闯红灯电子眼";
            } else if (type == 28) {
                strType = "监控电子眼";
            } else if (type == 29) {
                strType = "专用道电子眼";
            }
            mNearEyeInfo.setVisibility(View.VISIBLE);
            mNearEyeInfo.setText(getString(R.string.dianziyan_warning,
                    String.valueOf(eyeold.getDistance())) + strType);
        } else {
            mNearEyeInfo.setText("");
            mNearEyeInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServiceStart() {

    }

    @Override
    public void onClick(View btn) {
        // The close button is the only view registered to this listener.
        if (btn.getId() == R.id.btn_close) {
            exitEleceye();
        }
    }

    public void exitEleceye() {
        finish();
    }

    @Override
    public void setRoadCameraVisibility(int visibility) {

    }

    @Override
    public int getRoadCameraVisibility() {
        // Returns 0, which is the value of View.VISIBLE. isRoadCameraSelected below likewise
        // always returns true.
        return 0;
    }

    @Override
    public void setRoadCameraSelected(boolean selected) {

    }

    @Override
    public boolean isRoadCameraSelected() {
        return true;
    }

    private SpannableString getGpsNotReadyHintInfo() {
        String strTip = this.getString(R.string.gps_search_waitting_tip);
        SpannableString spString = new SpannableString(strTip);
        // the last two characters of the tip act as a link to the warning dialog
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                showGpsNotReadyWarningDialog();
            }
        }, spString.length() - 2, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(0xff1c7af7),
                spString.length() - 2, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spString;
    }

    private void showGpsNotReadyWarningDialog() {
        LayoutInflater inflater = LayoutInflater.from(ElecEyeActivity.this);
        View alerView = inflater.inflate(R.layout.waring_dialog_gps, null);
        TextView btnDownGps = (TextView) alerView.findViewById(R.id.btn_down_gps);
        // This lookup only picks the button label: the open-tool text if the test app is
        // installed, otherwise the layout's own text.
        Intent testIntent = getPackageManager().getLaunchIntentForPackage("com.chartcross.gpstestplus");
        if (testIntent != null) {
            btnDownGps.setText(R.string.open_gps_tool);
        }
        // The first click listener dismisses the dialog and finishes the activity. The second only
        // dismisses it, so the user keeps waiting for a fix.
        CustomSimpleDialog warningdlg = CmccDialogBuilder
                .buildCommonDialog(ElecEyeActivity.this,
                        R.string.caution, R.string.null_char,
                        R.string.cancel_navi, R.string.retry_search_statelite,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exitEleceye();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        // Cancelling with the back key only dismisses the dialog and leaves the activity running.
        warningdlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

            }
        });
        // This final copy lets the anonymous click listener below capture the dialog.
        final CustomSimpleDialog tempDlg = warningdlg;
        btnDownGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDlg.dismiss();
                // The package is looked up again at click time, because the app may have been
                // installed or removed since the dialog opened.
                Intent testIntent = getPackageManager().getLaunchIntentForPackage(
                        "com.chartcross.gpstestplus");
                if (testIntent != null) {
                    // With the MAIN action and LAUNCHER category set, the intent starts the app at
                    // its launcher entry.
                    testIntent.setAction("android.intent.action.MAIN");
                    testIntent.addCategory("android.intent.category.LAUNCHER");
                    startActivity(testIntent);
                } else {
                    // When the app is missing, this opens a web page instead and finishes this
                    // activity. When the app is installed, this activity stays open.
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://gpstest.example/client/mobileNav/GPS_test.html"));
                    startActivity(intent);
                    exitEleceye();
                }
            }
        });

        // The inflated custom view, holding the tool button, becomes the dialog's content.
        warningdlg.setView(alerView);
        warningdlg.show();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.act_elec_eye;
    }

    @Override
    public void onMapLoadFailure() {

    }

    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, so the equals call below never runs on null.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                Location gpsLoc = GpsController.instance().getLocation();
                // Only fixes from the GPS provider update the screen. Fixes from other providers
                // are ignored.
                if (gpsLoc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                    // Only the first GPS fix swaps the waiting panel for the speed line. Later
                    // fixes find the panel gone and skip this step.
                    if (mWaitingGpsPanel.getVisibility() == View.VISIBLE) {
                        mWaitingGpsPanel.setVisibility(View.GONE);
                        mSpeedEyeInfo.setVisibility(View.VISIBLE);
                    }
                    // getSpeed is in metres per second. Multiplying by 3.6 gives km/h, and ceil
                    // rounds up: 10 m/s gives 36, and 10.1 m/s gives 36.36, then 37.
                    int speed_Km = (int) Math.ceil(gpsLoc.getSpeed() * 3.6);// KM每小时
                    String strlatitude = "" + gpsLoc.getLatitude();
                    String strlongitude = "" + gpsLoc.getLongitude();
                    String strGps = "定位经纬度：" + strlatitude + "--" + strlongitude;
                    logger.debug(strGps);
                    mSpeedEyeInfo.setText(getString(R.string.raodcamer_speed_info, speed_Km));
                }
            }
        }

    };

    @Override
    public void onGpsLocationSuc(boolean isSuc) {

    }
}
