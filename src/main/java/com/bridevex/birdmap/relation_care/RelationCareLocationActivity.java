/*
 * Shows a cared-for person's position and track on a map in one of three modes chosen by the
 * launch extras: sample mode draws bundled fake data, history mode draws one stored track point,
 * and live mode requests today's trace over the network and reverse-geocodes the latest fix. The
 * openMe overloads write the extras. onCreate reads them through handleData, fills the labels in
 * initView and then calls requestTrack, which the refresh button repeats. The overlays built in
 * addOverlays are handed to the locate layout in addMapLayouts and are used by onCreate and
 * onMapLoaded, so all of these rely on addOverlays having already run.
 */
package com.bridevex.birdmap.relation_care;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.TraceInfo;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.relation_care.constants.FakeData;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.BaseLocationMapActivity;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.RelationCareTrackOverlay;
import com.bridevex.minimap.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RelationCareLocationActivity extends BaseLocationMapActivity implements View
        .OnClickListener, ScreenShotHelper.OnScreenStateListener, MineTitleBarLayout
        .OnBackClickListener {


    /**
     * Both openMe overloads and handleData share these keys; whether the history key is present,
     * not its value, decides which bean type is read back from the data key.
     */
    private static final String BUNDLE_KEY_SAMPLE = "RelationCareLocation.sample";
    private static final String BUNDLE_KEY_HISTORY = "RelationCareLocation.history";
    private static final String BUNDLE_KEY_DATA = "RelationCareLocation.data";

    /**
     * Writes no history key, so handleData reads the data extra as a ChildrenBean; with sample
     * true the passed bean is ignored and fake data is used instead, which lets callers pass null.
     */
    public static final void openMe(Context context, ChildListInfo.ChildrenBean childrenBean, boolean sample) {
        Intent intent = new Intent(context, RelationCareLocationActivity.class);
        intent.putExtra(BUNDLE_KEY_DATA, childrenBean);
        intent.putExtra(BUNDLE_KEY_SAMPLE, sample);
        context.startActivity(intent);
    }

    /**
     * Of the two launchers, only this one writes the history key, so handleData reads the data
     * extra as a HistoryBean even when history is false.
     */
    public static final void openMe(Context context, TraceInfo.HistoryBean historyBean, boolean sample, boolean history) {
        Intent intent = new Intent(context, RelationCareLocationActivity.class);
        intent.putExtra(BUNDLE_KEY_DATA, historyBean);
        intent.putExtra(BUNDLE_KEY_SAMPLE, sample);
        intent.putExtra(BUNDLE_KEY_HISTORY, history);
        context.startActivity(intent);
    }


    private MapScaleLayout mMapScaleLayout;
    private MapLocateLayout mMapLocateLayout;

    private MineTitleBarLayout mTitlebar;
    private View mBtnLoc;
    private TextView mTxtName;
    private TextView mTxtPhone;
    private TextView mTxtTime;
    private TextView mTxtAddress;
    private ProgressBar mWaitingBar;

    private LocationOverlay mLocationOverlay;
    private RelationCareTrackOverlay mTrackOverlay;

    private ScreenShotHelper mScreenShotHelper;

    /**
     * Both flags are set once in handleData and steer initView, requestTrack and onMapLoaded; with
     * both false the screen is in live mode.
     */
    private boolean mSample = false;
    private boolean mHistory = false;

    /**
     * handleData fills at most one of these beans; live mode also uses mChildrenBean for the child
     * name on the labels and the drawn track, and history mode uses mHistoryBean for its
     * coordinates and texts.
     */
    ChildListInfo.ChildrenBean mChildrenBean = null;
    TraceInfo.HistoryBean mHistoryBean = null;

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Outside sample mode the no-argument moveToLocation runs first; in history mode the
        // stored point is moved to afterwards, so it becomes the final camera target.
        if (!mSample) {
            mTrackOverlay.moveToLocation();
        }
        if (mHistory && mHistoryBean != null && mTrackOverlay != null) {
            mTrackOverlay.moveToLocation(new LatLng(mHistoryBean
                    .getLat(), mHistoryBean.getLng()));
        }
    }

    @Override
    public void addMapLayouts(List<IMapLayout> mapLayouts, MapView mapView, Map amap) {
        // Both layouts receive the overlay fields, which are non-null only once addOverlays has
        // run.
        mMapScaleLayout = new MapScaleLayout(this, mapView, amap, R.id
                .relationcare_location_scrollLine);

        mMapLocateLayout = new MapLocateLayout(this,
                mapView,
                amap,
                R.id.relationcare_location_gpslocation,
                R.id.poicardview,
                mLocationOverlay,
                mTrackOverlay, false, false);
        mMapLocateLayout.setIsLocationOnce(true);

        mapLayouts.add(mMapScaleLayout);
        mapLayouts.add(mMapLocateLayout);
    }

    @Override
    public void addOverlays(List<Overlay> overlays, MapView mapView, Map amap) {
        // Both overlays are kept in fields because onCreate, onMapLoaded, requestTrack and the
        // network callbacks drive them directly.
        mLocationOverlay = new LocationOverlay(this, mapView, amap);
        mTrackOverlay = new RelationCareTrackOverlay(this, mapView, amap);
        overlays.add(mLocationOverlay);
        overlays.add(mTrackOverlay);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_relationcar_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleData must set the mode flags and beans before initView fills the labels and before
        // requestTrack picks its branch.
        handleData(getIntent().getExtras());
        initView();
        requestTrack();
        mLocationOverlay.setVisible(true);

        mScreenShotHelper = ScreenShotHelper.newInstance(RelationCareLocationActivity.this,
                RelationCareLocationActivity.this);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The refresh button re-runs requestTrack in whatever mode was set at launch and logs
            // a relation-care event.
            case R.id.relationcare_location_btn:
                requestTrack();
                LogUpdateManager.relationCareRecord(RelationCareLocationActivity.this, 9);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onShootStart() {

    }

    @Override
    public void onShootEnd(int errorcode, final Bitmap bitmap, final String iconPath) {

    }

    /**
     * A sample launch without the history key takes FakeData.FAKE_CHILDREN_DATA instead of the
     * extra; a launch with the history key leaves mChildrenBean null and reads the extra as a
     * HistoryBean.
     */
    private void handleData(final Bundle bundle) {
        if (bundle != null) {
            mSample = bundle.getBoolean(BUNDLE_KEY_SAMPLE);
            if (bundle.containsKey(BUNDLE_KEY_HISTORY)) {
                mHistory = bundle.getBoolean(BUNDLE_KEY_HISTORY);
                mHistoryBean = bundle.getParcelable(BUNDLE_KEY_DATA);
            } else {
                if (mSample) {
                    mChildrenBean = FakeData.FAKE_CHILDREN_DATA;
                } else {
                    mChildrenBean = bundle.getParcelable(BUNDLE_KEY_DATA);
                }
            }
        }
    }

    private void initView() {
        mTitlebar = (MineTitleBarLayout) findViewById(R.id.title);
        mBtnLoc = findViewById(R.id.relationcare_location_btn);
        mTxtName = (TextView) findViewById(R.id.txtName);
        mTxtPhone = (TextView) findViewById(R.id.txtPhone);
        mTxtTime = (TextView) findViewById(R.id.txtTime);
        mTxtAddress = (TextView) findViewById(R.id.txtAddress);
        mWaitingBar = (ProgressBar) findViewById(R.id.waitingBar);
        // SRC_IN recolours the spinner's indeterminate drawable white wherever it is opaque,
        // keeping its shape.
        mWaitingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor
                        (this, R.color.white),
                PorterDuff.Mode.SRC_IN);

        mTitlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                RelationCareLocationActivity.this.finish();
            }
        });
        mBtnLoc.setOnClickListener(this);

        // History mode hides the relationcare_location view and reuses the labels: the name field
        // shows the stored address and the address field shows the formatted timestamp;
        // requestTrack then writes the same values again.
        if (mHistory) {
            mTitlebar.setTitleName("轨迹记录详情");
            findViewById(R.id.relationcare_location).setVisibility(View.GONE);
            if (mHistoryBean != null) {
                mTxtName.setText(mHistoryBean.getAddress());
                mTxtAddress.setText(TimeInfoUtil.generateChinaSecondTime(mHistoryBean.getLocdate()));
            }
        } else {
            // In live and sample mode the name field shows the child name and the phone field
            // shows the alias inside the bracket_inner string resource.
            if (mChildrenBean != null) {
                mTxtName.setText(mChildrenBean.getChildName());
                mTxtPhone.setText(getString(R.string.bracket_inner, mChildrenBean.getChildAlias()));
            }
        }
    }

    /**
     * A null point clears both labels; otherwise substring(8) drops the first eight characters of
     * locdate, the length of a yyyyMMdd prefix like the one the request bounds use, and formats
     * the rest as the time.
     */
    private void showTrackInfo(TraceInfo.HistoryBean historyBean) {
        if (historyBean != null) {
            mTxtAddress.setText(historyBean.getAddress());
            mTxtTime.setText(TimeInfoUtil.generateSecondInfo(historyBean.getLocdate().substring(8)));
        } else {
            mTxtAddress.setText("");
            mTxtTime.setText("");
        }
    }

    /**
     * Sample and history modes draw from local data and return without any network call. Live
     * mode needs mChildrenBean for the relation id.
     */
    private void requestTrack() {
        if (mSample || mHistory) {
            if (mHistory) {
                // The history path draws a single point with a null track list.
                LatLng latLng = new LatLng(mHistoryBean.getLat(), mHistoryBean.getLng());
                mTrackOverlay.drawTrack(null, latLng);
                mTxtName.setText(mHistoryBean.getAddress());
                mTxtAddress.setText(TimeInfoUtil.generateChinaSecondTime(mHistoryBean.getLocdate()));
            } else {
                // Sample mode draws the fake track around a fixed fake position and shows the
                // first fake history entry in the labels.
                LatLng latLng = FakeData.FAKE_LATLON;
                TraceInfo traceInfo = FakeData.TRACE_INFO;
                mTrackOverlay.drawTrack(traceInfo.getHistory(), latLng);
                showTrackInfo(traceInfo.getHistory().get(0));
            }
            return;
        }
        // getCurrentformateDate returns eight digits, so each bound below becomes a fourteen-digit
        // yyyyMMddHHmmss string.
        final String formateDate = getCurrentformateDate();
        // Request the whole of today's track, from 00:00:00 to 23:59:59
        RelationCareService.getTrace(this,
                mChildrenBean.getRelationid(),

                formateDate + "000000",
                formateDate + "235959", 1, Integer.MAX_VALUE, true).request(new
                                                                     RelationCareListener<Activity, TraceInfo>(this) {
                    @Override
                    public void onUIStart() {
                        super.onUIStart();
                        // The refresh button is hidden while the request runs and shown again in
                        // onUIEnd, which also hides the spinner, so a second request cannot be
                        // started from it meanwhile; the previous trace is cleared before the new
                        // one arrives.
                        mWaitingBar.setVisibility(View.VISIBLE);
                        mBtnLoc.setVisibility(View.INVISIBLE);
                        mTrackOverlay.emptyMapTrace();
                    }


                    @Override
                    public void onUIFinished(HttpResponseAp<TraceInfo> result) {
                        // Only error code 0 is handled here; any other code leaves the map and
                        // labels as they were after onUIStart cleared the trace.
                        if (result.getErrorCode() == 0) {
                            final TraceInfo resultData = result.getInput();
                            if (resultData != null) {
                                final TraceInfo.Loc location = resultData.getLoc();
                                // A successful fix starts a reverse-geocode, whose callback later
                                // fills the address and time labels, and draws the history ending
                                // at that fix, labelled with the child name.
                                if (location != null && location.getStatus().equals("success")) {
                                    requestRegion(location.getLatitude(), location.getLongitude());
                                    mTrackOverlay.drawTrack(resultData
                                            .getHistory(), new LatLng(location.getLatitude(),
                                            location.getLongitude()), mChildrenBean
                                            .getChildName());
                                } else {
                                    // Without a usable fix the labels are cleared, any history is
                                    // still drawn, and an empty history only adjusts the zoom.
                                    showTrackInfo(null);
                                    if (resultData.getHistory() != null && resultData.getHistory()
                                            .size() > 0) {
                                        mTrackOverlay.drawTrack(resultData.getHistory());
                                    } else {
                                        mTrackOverlay.adujustZomm();
                                    }
                                    // These two status codes choose the user_close_phone message;
                                    // every other failed or missing fix gets relation_no_location.
                                    if (location != null && !TextUtils.isEmpty(location
                                            .getStatus_code()) && (location.getStatus_code()
                                            .equals("11195") || location.getStatus_code().equals
                                            ("1119005"))) {
                                        ToastUtil.showShortToast(RelationCareLocationActivity.this,
                                                R.string.user_close_phone);
                                    } else {
                                        ToastUtil.showShortToast(RelationCareLocationActivity.this,
                                                R.string.relation_no_location);
                                    }
                                }
                            } else {
                                // A response with no body is treated like a missing fix.
                                showTrackInfo(null);
                                ToastUtil.showShortToast(RelationCareLocationActivity.this,
                                        R.string.relation_no_location);
                                mTrackOverlay.adujustZomm();
                            }
                        }

                    }

                    @Override
                    public void onUIEnd() {
                        super.onUIEnd();
                        mWaitingBar.setVisibility(View.GONE);
                        mBtnLoc.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cancel() {

                    }


                    @Override
                    public void errorOperation() {
                        showToast(R.string.net_device_error);
                        mTrackOverlay.adujustZomm();
                    }

                });
    }


    private void toaster(@StringRes int msgResId) {
        Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * SimpleDateFormat uses the device's default time zone, so the day is the local calendar day
     * at the moment of the call, not the day of the last fix.
     */
    private String getCurrentformateDate() {
        SimpleDateFormat formateter = new SimpleDateFormat("yyyyMMdd");
        String dateResult = formateter.format(new Date());
        return dateResult;
    }


    /**
     * The coordinates are wrapped in a Location with an empty provider name only to pass them to
     * RgeocodeHelper.
     */
    private void requestRegion(double lat, final double lon) {
        Location tmpLocation = new Location("");
        tmpLocation.setLatitude(lat);
        tmpLocation.setLongitude(lon);
        RgeocodeHelper.newInstance().request(this, tmpLocation, new RgeocodeHelper
                .OnRgeocodeListenner() {
            @Override
            public void onReqRecived(RGeoCodeResultBean result) {
                // Only the first geocode result is used; its description becomes the address, and
                // the time label shows the current time via generateChinaTime rather than the time
                // of the fix.
                RGeoCodeBean tmpBean = result.getResult().get(0);
                if (tmpBean != null) {
                    mTxtAddress.setText(tmpBean.getDesc());
                    mTxtTime.setText(TimeInfoUtil.generateChinaTime(new Date()));
                } else {
                    mTxtAddress.setText("");
                    mTxtTime.setText("");
                }
            }

            @Override
            public void onReqStart() {

            }

            // A failed lookup changes nothing, so the labels keep their previous text.
            @Override
            public void onReqError() {

            }

            @Override
            public void onReqEnd() {

            }
        });
    }

}
