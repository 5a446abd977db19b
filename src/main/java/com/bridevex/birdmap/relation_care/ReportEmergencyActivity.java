package com.bridevex.birdmap.relation_care;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareListener;
import com.bridevex.birdmap.net.ap.builder.relation_care.RelationCareService;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnCountList;
import com.bridevex.birdmap.relation_care.constants.AuthStatus;
import com.bridevex.birdmap.relation_care.constants.FakeData;
import com.bridevex.birdmap.relation_care.fragment.IMaskFragment;
import com.bridevex.birdmap.relation_care.fragment.PositioningAuthorizationFragment;
import com.bridevex.birdmap.relation_care.fragment.RegionalWarningFragment;
import com.bridevex.birdmap.relation_care.fragment.TrackRecordFragment;
import com.bridevex.birdmap.relation_care.interfaces.IMaskViewListenner;
import com.bridevex.birdmap.relation_care.views.AuthMaskView;
import com.bridevex.birdmap.relation_care.views.RegionMaskView;
import com.bridevex.birdmap.relation_care.views.TrackMaskView;
import com.bridevex.birdmap.ui.MineTitleBarLayout;

/**
 * 一个关爱对象的详情: 定位授权、轨迹记录、区域预警三页. 授权未通过时只能看授权页; 演示模式下三页都可看.
 */
public class ReportEmergencyActivity extends FragmentActivity implements View.OnClickListener,
        IMaskViewListenner, MineTitleBarLayout.OnBackClickListener {

    private static final String BUNDLE_KEY_DATA = "ReportEmergency.data";
    private static final String BUNDLE_KEY_SAMPLE = "ReportEmergency.sample";
    private static final String BUNDLE_KEY_PUSH = "ReportEmergency.push";

    private ChildListInfo.ChildrenBean mChildrenBean;
    private boolean mSample;
    private boolean mIsPush;

    private TextView mTabAuth, mTabTrack, mTabRegion, mTxtRegionNum;
    private AuthMaskView mAuthMask;
    private TrackMaskView mTrackMask;
    private RegionMaskView mRegionMask;
    private Fragment[] mFragments = new Fragment[3];
    private int mCurrentTab = -1;

    /**
     * 演示模式下 bean 可为 null, 显示演示数据
     */
    public static void openMe(Context context, ChildListInfo.ChildrenBean bean, boolean sample) {
        Intent intent = new Intent(context, ReportEmergencyActivity.class);
        intent.putExtra(BUNDLE_KEY_DATA, bean);
        intent.putExtra(BUNDLE_KEY_SAMPLE, sample);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_emergency);
        mSample = getIntent().getBooleanExtra(BUNDLE_KEY_SAMPLE, false);
        mIsPush = getIntent().getBooleanExtra(BUNDLE_KEY_PUSH, false);
        mChildrenBean = getIntent().getParcelableExtra(BUNDLE_KEY_DATA);
        if (mChildrenBean == null) {
            mChildrenBean = FakeData.FAKE_CHILDREN_DATA;
        }

        MineTitleBarLayout titleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setOnBackClickListener(this);
        mTabAuth = (TextView) findViewById(R.id.tab_auth);
        mTabTrack = (TextView) findViewById(R.id.tab_track);
        mTabRegion = (TextView) findViewById(R.id.tab_region);
        mTxtRegionNum = (TextView) findViewById(R.id.tab_region_num);
        mAuthMask = (AuthMaskView) findViewById(R.id.auth_mask);
        mTrackMask = (TrackMaskView) findViewById(R.id.track_mask);
        mRegionMask = (RegionMaskView) findViewById(R.id.region_mask);
        for (View v : new View[]{mTabAuth, mTabTrack, mTabRegion, mAuthMask, mTrackMask, mRegionMask}) {
            v.setOnClickListener(this);
        }
        setTabEnable(mSample || mChildrenBean.getAuthStatus() == AuthStatus.AUTHED);
        selectTab(0);
        if (!mSample) {
            initMessageNum();
        }
    }

    public boolean isIsPush() {
        return mIsPush;
    }

    /**
     * 授权通过后才能打开轨迹与区域预警页
     */
    public void setTabEnable(boolean enable) {
        mTabTrack.setEnabled(enable);
        mTabRegion.setEnabled(enable);
    }

    /**
     * 区域预警页上显示未读预警条数
     */
    public void initMessageNum() {
        RelationCareService.getWarnCountById(this, mChildrenBean.getRelationid())
                .request(new RelationCareListener<Context, WarnCountList.RelationListBean>(this) {
                    @Override
                    public void onUIFinished(HttpResponseAp<WarnCountList.RelationListBean> response) {
                        int count = response.getErrorCode() == 0 && response.getInput() != null
                                ? response.getInput().getCount() : 0;
                        mTxtRegionNum.setText(String.valueOf(count));
                        mTxtRegionNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void errorOperation() {
                    }
                });
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case 0:
                return PositioningAuthorizationFragment.newInstance(mChildrenBean, mSample);
            case 1:
                TrackRecordFragment track = TrackRecordFragment.newInstance(mChildrenBean.getRelationid(),
                        mChildrenBean.getAuthStatus(), mSample);
                track.setIsPush(mIsPush);
                return track;
            default:
                return RegionalWarningFragment.newInstance(mChildrenBean, mSample);
        }
    }

    private void selectTab(int tab) {
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        if (mFragments[tab] == null) {
            mFragments[tab] = createFragment(tab);
            transaction.add(R.id.report_container, mFragments[tab]);
        } else {
            transaction.show(mFragments[tab]);
        }
        transaction.commitNow();
        mCurrentTab = tab;
        mTabAuth.setSelected(tab == 0);
        mTabTrack.setSelected(tab == 1);
        mTabRegion.setSelected(tab == 2);
        final Fragment shown = mFragments[tab];
        if (shown instanceof IMaskFragment) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    ((IMaskFragment) shown).readyShowMask();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_auth) {
            selectTab(0);
        } else if (id == R.id.tab_track) {
            selectTab(1);
        } else if (id == R.id.tab_region) {
            selectTab(2);
        } else if (v instanceof com.bridevex.birdmap.relation_care.views.MaskView) {
            ((com.bridevex.birdmap.relation_care.views.MaskView) v).check(true);
        }
    }

    @Override
    public void onTrackMaskShow(View dateAnchor, View historyAnchor, View traceAnchor, View toggleAnchor) {
        mTrackMask.setVisibility(View.VISIBLE);
        mTrackMask.updateTip(dateAnchor, historyAnchor, traceAnchor, toggleAnchor);
    }

    @Override
    public void onRegionMaskShow(View addAnchor, View ctrlAnchor, View detailAnchor) {
        mRegionMask.setVisibility(View.VISIBLE);
        mRegionMask.updateTip(addAnchor, ctrlAnchor, detailAnchor);
    }

    @Override
    public void onAuthMaskShow(View btnAnchor, View detailAnchor) {
        mAuthMask.setVisibility(View.VISIBLE);
        mAuthMask.updateTip(btnAnchor, detailAnchor);
    }

    @Override
    public void onGoBack() {
        finish();
    }
}
