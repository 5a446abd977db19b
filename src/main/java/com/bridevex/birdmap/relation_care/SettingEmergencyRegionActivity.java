/*
 * Lets the user pick a circular region on a map: its centre is the camera target and its size is a
 * distance of 1000 to 5000 metres, set by a seek bar or by plus and minus buttons. A circle view
 * on the screen is resized on every camera move so that it spans that distance. Each settled
 * camera position is reverse geocoded into the address label, unless a plan or a picked POI has
 * just supplied the address. Confirming draws the region as a real map circle and screenshots the
 * map a second later. It then writes a PNG to external storage and returns the centre, address,
 * distance and file path to the caller.
 */
package com.bridevex.birdmap.relation_care;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.CircleOptions;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.widget.SelectCircleView;
import com.bridevex.minimap.BaseMapActivity;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.Overlay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 设置紧急服务区域
 */
public class SettingEmergencyRegionActivity extends BaseMapActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
        , MineTitleBarLayout.OnBackClickListener {
    /**
     * Screen overlay whose pixel radius is set to show the chosen distance; it is hidden while the
     * map screenshot is taken.
     */
    private SelectCircleView mSelectCirlce;
    private SeekBar mSeekBar;
    private TextView mTxtAddress;
    /**
     * True until the first camera change calls initDistance; after that, camera changes only
     * rescale the current distance.
     */
    private boolean mIsInit = true;
    /**
     * On-screen position of the circle view, filled in onResume; setDistance reads its y value, so
     * setDistance cannot run before onResume.
     */
    private int[] mLocation;
    private View mBtnConfirm, mBtnCancel;
    /**
     * Last settled camera centre, sent back as the region centre and compared in
     * onCameraChangeFinish to ignore repeated settles at the same spot.
     */
    private LatLng mTarget;
    private TextView mTxtRetionTip;
    private View mPlusBtn, mMinusBtn;
    private DecimalFormat mDistanceFormat = new DecimalFormat("#.0");

    /**
     * 选择的覆盖范围的米数
     */
    private float mDistance;
    private TextView mTvDistance;
    /**
     * Existing plan passed in as the PLAN extra; null when no such extra was given.
     */
    private WarnPlanInfo.PlansBean mPlanBean;
    /**
     * When true, the next settle at a new centre skips reverse geocoding and clears the flag, so
     * an address taken from a plan or POI is not overwritten.
     */
    private boolean mIsNoRequestRegeo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMap().getUiSettings().setZoomControlsEnabled(false);
        initView();
    }

    private void initView() {
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSelectCirlce = (SelectCircleView) findViewById(R.id.select_circle);
        mTxtAddress = (TextView) findViewById(R.id.txtAddres);
        MineTitleBarLayout mMineTitleBarLayout = (MineTitleBarLayout) findViewById(R.id.titlebar);
        View mBtnSelectRegion = findViewById(R.id.btn_select_region);
        mTxtRetionTip = (TextView) findViewById(R.id.txtViewRegionTip);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mTvDistance = (TextView) findViewById(R.id.distance);
        mMinusBtn = findViewById(R.id.minus);
        mPlusBtn = findViewById(R.id.plus);

        mMineTitleBarLayout.setOnBackClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mBtnSelectRegion.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mMinusBtn.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        initLocate();
    }

    /**
     * The seek bar holds the distance minus 1000, so a plan distance of 2500 puts progress at
     * 1500; setting the progress can also fire onProgressChanged, which calls setDistance with the
     * same value.
     */
    private void initDistance() {
        if (mPlanBean != null) {
            setDistance(mPlanBean.getDis());
            mSeekBar.setProgress(mPlanBean.getDis() - 1000);
        } else {
            mSeekBar.setProgress(0);
            setDistance(1000);
        }
        mIsInit = false;
    }

    private void initLocate() {
        Intent intent = getIntent();
        // Without a plan, the camera centres on the current GPS fix at zoom 17 if one exists;
        // otherwise it stays where the map starts.
        if (!intent.hasExtra("PLAN")) {
            Location curLocation = GpsController.instance().getLocation();
            if (curLocation != null) {
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curLocation.getLatitude(), curLocation.getLongitude()), 17));
            }
        } else {
            // The address comes from the plan itself, so the geocode lookup for this camera move
            // is suppressed.
            mIsNoRequestRegeo = true;
            mPlanBean = intent.getParcelableExtra("PLAN");
            mTxtAddress.setText(mPlanBean.getPoiName());
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mPlanBean.getLat(), mPlanBean.getLng()), 15));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume; setDistance uses the y coordinate to find the circle's
        // vertical middle on screen.
        mLocation = new int[2];
        mSelectCirlce.getLocationOnScreen(mLocation);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress p means p + 1000 metres, so progress 0 is 1000 m.
        setDistance(progress + 1000);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 21 with data counts as a picked POI; any other result leaves the region
        // unchanged.
        if (resultCode == 21 && data != null) {
            POI mPoi = (POI) data.getSerializableExtra("POI");
            // Skips the reverse geocode for the camera move below, since the POI already supplies
            // the label.
            mIsNoRequestRegeo = true;
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mPoi.getLatitude(), mPoi.getLongitude()), 13));
            // For the entry named 我的位置, the POI's custom name is shown instead of that fixed name.
            if (mPoi.getmName().equals("我的位置")) {
                mTxtAddress.setText(mPoi.getCustomName());
            } else {
                mTxtAddress.setText(mPoi.getmName());
            }

        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_select_region:
                // Opens the map page to pick a POI, which comes back through onActivityResult.
                Intent mIntent = new Intent();
                mIntent.setClass(this, MapPageActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("MapActivity.mapmode", 1);
                mBundle.putInt("mCategory", 2);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, 0);
                break;

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_confirm:
                // Guards the same 1000 to 5000 metre range that the plus and minus buttons keep.
                if (mDistance < 1000 || mDistance > 5000) {
                    Toast.makeText(this, getResources().getString(R.string.warning_region_error_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                shotMapSnap();
                break;
            case R.id.minus:
                if (mDistance > 1000) {
                    // Steps down by 100 m and moves the seek bar to match; the seek bar's callback
                    // then sets the distance from its progress, e.g. 1500 becomes 1400 with
                    // progress 400.
                    float distance = mDistance - 100;
                    setDistance(distance);
                    mSeekBar.setProgress((int) (distance - 1000));
                }
                break;

            case R.id.plus:
                if (mDistance < 5000) {
                    float distance = mDistance + 100;
                    setDistance(distance);
                    mSeekBar.setProgress((int) (distance - 1000));
                }
                break;
        }
    }

    /**
     * Swaps the screen circle view for a circle drawn on the map itself, so the circle appears in
     * the map screenshot.
     */
    private void shotMapSnap() {
        getMap().clear();
        mSelectCirlce.setVisibility(View.INVISIBLE);
        // The radius is half the distance times 1.37, so 2000 m gives a 1370 m circle around the
        // current camera centre.
        getMap().addCircle(new CircleOptions().strokeColor(Color.argb(225, 131, 182, 222)).fillColor(Color.argb(75, 131, 182, 222)).strokeWidth(1)
                .center(getMap().getCameraPosition().target)
                .radius(mDistance / 2 * 1.37D));

        // The screenshot is taken one second later on this thread's handler, giving the map that
        // long to draw the added circle.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shotScreen();
            }
        }, 1000);
    }

    /**
     * Only the two-argument callback does any work; its int is treated as a failure when it is 0.
     */
    private void shotScreen() {
        getMap().getMapScreenShot(new Map.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                FileOutputStream out = null;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                if (bitmap == null) {
                    return;
                }
                // Files go under RelationCare/shot on external storage and are named
                // yyyyMMddHHmmss.png from the current time.
                String filePath = Environment.getExternalStorageDirectory() + "/RelationCare" + "/shot";
                File folder = new File(filePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                try {
                    String path = filePath + "/" + dateFormat.format(new Date()) + ".png";
                    out = new FileOutputStream(path);
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    try {
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    StringBuffer result = new StringBuffer();
                    boolean isSnap = true;
                    // A failed compress or a zero status returns no region; only a toast is shown
                    // and the activity stays open.
                    if (!compressed || i == 0) {
                        isSnap = false;
                        result.append(getString(R.string.shot_screen_error));
                    }

                    if (isSnap) {
                        // On success, saveRegion sets the result and finishes the activity.
                        saveRegion(path);
                        getMap().clear();
                    } else {
                        Toast.makeText(SettingEmergencyRegionActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    getMap().clear();
                    mSelectCirlce.setVisibility(View.VISIBLE);
                    Toast.makeText(SettingEmergencyRegionActivity.this, getString(R.string.shot_screen_error), Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path once the stream is open, including the failure toast
                    // path.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }


        });
    }

    /**
     * Returns the last settled centre, the shown address text, the distance truncated to whole
     * metres (2345.6 becomes 2345) and the screenshot path.
     */
    private void saveRegion(String path) {
        Intent successIntent = new Intent();
        successIntent.putExtra("Latln", mTarget);
        successIntent.putExtra("address", mTxtAddress.getText().toString());
        successIntent.putExtra("distance", (int) mDistance);
        successIntent.putExtra("shotpath", path);
        setResult(RESULT_OK, successIntent);
        finish();
    }

    /**
     * Reverse geocodes a point through RgeocodeHelper and writes the description of the first
     * result into the address label.
     */
    private void requestRegion(double lat, double lon) {
        Location curLocation = new Location("");
        curLocation.setLatitude(lat);
        curLocation.setLongitude(lon);
        RgeocodeHelper.newInstance().request(this, curLocation, new RgeocodeHelper.OnRgeocodeListenner() {
            @Override
            public void onReqStart() {

                // Confirm stays disabled while the lookup runs, and onReqEnd enables it again.
                mTxtRetionTip.setText(R.string.warning_region_fetching);
                mBtnConfirm.setEnabled(false);
            }

            @Override
            public void onReqEnd() {
                mTxtRetionTip.setText(R.string.warning_alarm);
                mBtnConfirm.setEnabled(true);
            }

            @Override
            public void onReqError() {
            }

            @Override
            public void onReqRecived(RGeoCodeResultBean resultBean) {
                RGeoCodeBean rGeoCodeBean = resultBean.getResult().get(0);
                mTxtAddress.setText(rGeoCodeBean.getDesc());

            }
        });
    }

    @Override
    public void addMapLayouts(List<IMapLayout> list, MapView mapView, Map map) {

    }

    @Override
    public void addOverlays(List<Overlay> list, MapView mapView, Map map) {

    }

    /**
     * 设置布局的资源ID
     *
     * @return 布局的ID
     */
    @Override
    public int getLayoutResource() {
        return R.layout.activity_setting_emergency_region;
    }

    @Override
    public void onMapLoadFailure() {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // The first camera change sets the starting distance; later changes reapply the current
        // distance so the circle's pixel radius follows the new map scale.
        if (mIsInit) {
            initDistance();
        } else {
            setDistance(mDistance);
        }

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {

        // A settle at the same centre as before does nothing, so zooming in place starts no new
        // lookup.
        if (!position.target.equals(mTarget)) {
            mTarget = position.target;
        } else {
            return;
        }
        if (mTarget == null) {
            return;
        }
        // The suppress flag is used up by exactly one settle at a new centre.
        if (!mIsNoRequestRegeo) {
            requestRegion(mTarget.latitude, mTarget.longitude);
        }else{
            mIsNoRequestRegeo = false;
        }


    }

    private void setDistance(float distance) {
        // 圆控件右侧边缘与中心点之间的地图距离，乘2得到控件宽度对应的地图距离
        LatLng leftToppoint = getMap().getProjection().fromScreenLocation(new Point(mSelectCirlce.getWidth(), mLocation[1] + mSelectCirlce.getHeight() / 2));
        LatLng centralPoint = getMap().getProjection().fromScreenLocation(new Point(mSelectCirlce.getWidth() / 2, mLocation[1] + mSelectCirlce.getHeight() / 2));
        float screenDistance = 2 * MapUtils.calculateLineDistance(leftToppoint, centralPoint);
        // Pixels per metre is the view width over screenDistance, and the radius covers half the
        // distance: a 1000 px view spanning 2000 m gives 0.5 px per metre, so 1000 m gives a 250
        // px radius.
        float radius = mSelectCirlce.getWidth() / screenDistance * distance / 2;
        mSelectCirlce.setRadius(radius);
        // The label rounds to the nearest 100 m, so 1234 becomes 1200 and shows as 1.2 km through
        // the #.0 format; values below 1000 show in metres.
        int i = Math.round(distance / 100) * 100;
        if (i < 1000) {
            mTvDistance.setText(getString(R.string.suffix_m, String.valueOf(i)));
        } else {
            mTvDistance.setText(getString(R.string.suffix_km, mDistanceFormat.format(i / 1000.0F)));
        }
        // The unrounded value is stored, so the range checks and the returned distance use the
        // exact value, not the label.
        mDistance = distance;
    }
}
