/*
 * Shows one emergency-region warning for a followed relative: a map overlay with the track, plus
 * labels for the relative, the region, its active times, and the leave place and time. It opens
 * either from the in-app list, with full beans and a sample flag, or from a push, with bare ids
 * and the static push flag set. onCreate reads the extras, fills labels from whatever beans came
 * in, then forces a login, and only after login does it fetch data. A push first checks that the
 * relation belongs to the logged-in account, and leaving a push-opened screen goes to the main map
 * screen instead of just closing.
 */
package com.bridevex.birdmap.relation_care;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnRecordInfo;
import com.bridevex.birdmap.net.ap.requester.relation_care.WarnRecordDetail;
import com.bridevex.birdmap.relation_care.constants.FakeData;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.BaseMapActivity;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.RelationRegionOverlay;
import com.bridevex.minimap.splash.SplashyActivity;

import java.util.List;

/**
 * @desc 查看紧急区域界面
 */
public class CheckEmergencyRegionActivity extends BaseMapActivity implements MineTitleBarLayout.OnBackClickListener {


    /**
     * Static, so the push flag outlives this instance. Every activity started later sees it until
     * onGoBack, the back key or a failed login clears it.
     */
    private static boolean mIsPush = false;

    @Override
    public void addOverlays(List<Overlay> overlays, MapView mapView, final Map map) {
        // Kept in mOverlay because showWarnRecordInfo draws the track on it and dereferences the
        // field, so this has to have run before any detail is shown. It builds the overlay from
        // getMapView() and getMap(), not from the passed mapView and map.
        mOverlay = new RelationRegionOverlay(this, getMapView(), getMap());
        overlays.add(mOverlay);
    }

    @Override
    public void addMapLayouts(List<IMapLayout> mapLayouts, MapView mapView, Map map) {

    }

    /**
     * From the RELATION_DATA extra; the push entry builds it from only the relation id, phone and
     * nickname. requestListInfo and requestWarnDetail both read its relation id, so it must be
     * non-null before either runs.
     */
    private ChildListInfo.ChildrenBean mChildrenInfo;
    /**
     * Null when opened by push, since that entry puts no PLAN_DATA extra, so intiView leaves the
     * region labels unset until a warn detail arrives.
     */
    private WarnPlanInfo.PlansBean mPlansBean;
    /**
     * For a push this holds only the warn id. requestWarnDetail sends that id and does nothing
     * when the field is null.
     */
    private WarnRecordInfo mWarnRecordInfo;
    private RelationRegionOverlay mOverlay;


    private TextView mUserName, mUserNum, mLeaveTime, mLeaveSite, mTxtRegionName,
            mTxtRegionAddress, mTxtRegionTime, mTxtRegionWeek;

    private static final String SAMPLE_TAG = "sample";
    /**
     * When true, requestWarnDetail shows the bundled FakeData record and makes no network call.
     */
    private boolean mSample;

    /**
     * In-app entry that passes all three beans and the sample flag. It leaves mIsPush as it is, so
     * back handling follows any value set by an earlier push open.
     */
    public static final void openMe(Context context, ChildListInfo.ChildrenBean bean, WarnPlanInfo.PlansBean planBean,
                                    WarnRecordInfo warnRecordInfo, boolean sample) {
        Intent intent = new Intent(context, CheckEmergencyRegionActivity.class);
        intent.putExtra(WARN_DATA, warnRecordInfo);
        intent.putExtra(PLAN_DATA, planBean);
        intent.putExtra(RELATION_DATA, bean);
        intent.putExtra(SAMPLE_TAG, sample);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleData must come before intiView, which reads mChildrenInfo and mPlansBean to fill
        // the labels.
        handleData(getIntent().getExtras());
        intiView();
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                // A push carries ids from outside the app, so the relation is matched against the
                // account's list before the detail is loaded. In-app opens go straight to the
                // detail.
                if (mIsPush) {
                    requestListInfo();
                } else {
                    requestWarnDetail();
                }
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
                // Cleared so that the next activity opened does not see a push left over from this
                // failed attempt.
                mIsPush = false;
                finish();
            }
        });
    }

    private static final String PLAN_DATA = "plan_data";
    private static final String WARN_DATA = "warn_data";
    private static final String RELATION_DATA = "relation_data";


    /**
     * Assumes extras is non-null. An absent key gives null from getParcelable, as with PLAN_DATA
     * on the push path, and false from getBoolean.
     */
    private void handleData(Bundle extras) {
        mWarnRecordInfo = extras.getParcelable(WARN_DATA);
        mPlansBean = extras.getParcelable(PLAN_DATA);
        mChildrenInfo = extras.getParcelable(RELATION_DATA);
        mSample = extras.getBoolean(SAMPLE_TAG);
    }

    /**
     * Fetches the logged-in account's children; a child anywhere in the list whose relation id
     * equals mChildrenInfo's counts as a match. A match requests the warn detail, while no match,
     * including an empty list, shows a toast and leaves through onGoBack. A non-zero error code
     * does neither, so the screen stays as it is.
     */
    private void requestListInfo() {
        RelationCareListener<Context, ChildListInfo> listener = new RelationCareListener<Context, ChildListInfo>(this) {
            @Override
            public void onUIFinished(HttpResponseAp<ChildListInfo> responseAp) {
                if (responseAp.getErrorCode() == 0) {
                    boolean matched = false;
                    List<ChildListInfo.ChildrenBean> list = responseAp.getInput().getChildren();
                    for (ChildListInfo.ChildrenBean bean : list) {
                        if (bean.getRelationid() == mChildrenInfo.getRelationid()) {
                            matched = true;
                        }
                    }
                    if (matched) {
                        requestWarnDetail();
                    } else {
                        Toast.makeText(CheckEmergencyRegionActivity.this, R.string.relation_no_match_phone, Toast.LENGTH_SHORT).show();
                        onGoBack();
                    }

                }
            }

            @Override
            public void errorOperation() {
                showToast(R.string.net_device_error);
            }

            @Override
            public void cancel() {
            }
        };
        RelationCareService.childrenList(this).request(listener);
    }

    /**
     * Each group of labels is filled only when its bean is present. showWarnRecordInfo later
     * overwrites the region labels from the detail.
     */
    private void intiView() {
        MineTitleBarLayout titleBarLayout = (MineTitleBarLayout) findViewById(R.id.titlebar);
        titleBarLayout.setOnBackClickListener(this);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserNum = (TextView) findViewById(R.id.user_num);
        mTxtRegionName = (TextView) findViewById(R.id.region_name);
        mTxtRegionAddress = (TextView) findViewById(R.id.region_address);
        mTxtRegionTime = (TextView) findViewById(R.id.warning_time);
        mTxtRegionWeek = (TextView) findViewById(R.id.warning_day);
        mLeaveTime = (TextView) findViewById(R.id.leave_time);
        mLeaveSite = (TextView) findViewById(R.id.leave_site);
        if (null != mChildrenInfo) {
            mUserName.setText(mChildrenInfo.getChildName());
            mUserNum.setText(getString(R.string.bracket_inner, mChildrenInfo.getChildAlias()));
        }
        if (null != mPlansBean) {
            mTxtRegionName.setText(getString(R.string.regional_name, mPlansBean.getName()));
            mTxtRegionAddress.setText(getString(R.string.regional_position, mPlansBean.getPoiName()));
            mTxtRegionTime.setText(getString(R.string.regional_time_to_time,
                    TimeInfoUtil.generateMinuteInfo(mPlansBean.getStartTime()),
                    TimeInfoUtil.generateMinuteInfo(mPlansBean.getEndTime())));
            mTxtRegionWeek.setText(TimeInfoUtil.generateWeekInfo(mPlansBean.getWeek()));
        }
    }

    private void requestWarnDetail() {
        // The sample check comes before the null check, so a sample open shows fake data even
        // without a warn record.
        if (mSample) {//样例
            showWarnRecordInfo(FakeData.WARN_RECORD_DETAIL);
            return;
        }
        if (null == mWarnRecordInfo) {
            return;
        }
        // The request pairs the relation id from mChildrenInfo with the warn id from the record. A
        // non-zero error code in the reply leaves the labels as intiView set them.
        RelationCareService.warnDetail(this, mChildrenInfo.getRelationid(), mWarnRecordInfo.getWarnId())
                .request(new RelationCareListener<Context, WarnRecordDetail>(this) {
                    @Override
                    public void errorOperation() {
                        showToast(R.string.net_device_error);
                    }

                    @Override
                    public void onUIFinished(HttpResponseAp<WarnRecordDetail> responseAp) {
                        if (responseAp.getErrorCode() == 0) {
                            WarnRecordDetail warnRecordInfo = responseAp.getInput();
                            showWarnRecordInfo(warnRecordInfo);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private String foramteDate(String start, String end, String week) {
        return start + "-" + end + "  每周" + TimeInfoUtil.generateWeekInfo(week);
    }

    /**
     * Refills the region labels from the detail, replacing what intiView took from the plan. The
     * detail's POI name feeds both the leave-place and region-address labels. The week text is
     * wrapped in the every_week string here, unlike in intiView.
     */
    private void showWarnRecordInfo(WarnRecordDetail warnRecordDetail) {
        if (null == warnRecordDetail) {
            return;
        }
        mOverlay.drawTrack(warnRecordDetail);
        mLeaveSite.setText(getString(R.string.relation_leave_place, warnRecordDetail.getPoiName()));
        mLeaveTime.setText(TimeInfoUtil.generateChinaTime(warnRecordDetail.getWarnTime()));
        mTxtRegionName.setText(getString(R.string.regional_name, warnRecordDetail.getWarnName()));
        mTxtRegionAddress.setText(getString(R.string.regional_position, warnRecordDetail.getPoiName()));
        mTxtRegionTime.setText(getString(R.string.regional_time_to_time,
                TimeInfoUtil.generateMinuteInfo(warnRecordDetail.getStartTime()),
                TimeInfoUtil.generateMinuteInfo(warnRecordDetail.getEndTime())));
        mTxtRegionWeek.setText(getString(R.string.every_week, TimeInfoUtil.generateWeekInfo(warnRecordDetail.getWeek())));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_check_emergency_region;
    }


    @Override
    public void onGoBack() {
        // Only a push open redirects. It starts MapActivity, or SplashyActivity when MapActivity
        // cannot be resolved, and clears the flag before starting. Every path finishes this
        // activity.
        if (mIsPush) {
            Intent intent = new Intent();
            // 跳转到地图主界面
            intent.setClass(this, MapActivity.class);
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent.setClass(this, SplashyActivity.class);
            }
            mIsPush = false;
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same redirect as onGoBack for the back key in push mode, except that resolution
        // is checked by class name before the class is set. Returning false after finish skips
        // super; other keys and a non-push back go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsPush) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.bridevex.minimap.MapActivity");
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent.setClass(this, SplashyActivity.class);
            } else {
                intent.setClass(this, MapActivity.class);
            }
            startActivity(intent);
            mIsPush = false;
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Push entry that sets the static flag before starting, so the login callback and the back
     * handlers see it. Integer.parseInt throws NumberFormatException for a non-numeric relationId
     * before any intent is sent. NEW_TASK allows a start from a non-activity context, and
     * CLEAR_TOP drops activities above an existing instance in the task. No plan bean is passed
     * and sample is forced false.
     */
    public static void openMe(Context context, String relationId, String warnId, String nickName,
                              String phoneNum, boolean isPush){
        mIsPush = isPush;
        Intent intent = new Intent(context, CheckEmergencyRegionActivity.class);
        WarnRecordInfo warnRecordInfo = new WarnRecordInfo(warnId);
        ChildListInfo.ChildrenBean childBean = new ChildListInfo.ChildrenBean(Integer.parseInt(relationId),phoneNum,nickName);
        intent.putExtra(WARN_DATA, warnRecordInfo);
        intent.putExtra(RELATION_DATA, childBean);
        intent.putExtra(SAMPLE_TAG, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
