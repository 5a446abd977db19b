/*
 * Bottom bar of the navigation screen, inflated from navi_bottom_view into this FrameLayout. It
 * switches between the main layout and a temporary road-switch notice. It also switches between a
 * progress message, remaining distance and time, and a continue-navigation button.
 * showRoadSwitchView hides the main layout and schedules its return after 3000 ms; the delete
 * image restores it at once. Day and night mode toggles the activated state of the child views,
 * and the expected-time view's visibility depends on both the isShowExpectedTime flag and what
 * else is showing.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.navi.tools.NaviUtilTools;

public class NaviBottomView extends FrameLayout {

    private View mBlackgroundView;
    private View mMainView;
    private View mRoadSwitchView;
    private TextView mRoadNamesText;
    private View mExitView;
    private View mMenuView;
    private TextView mRemainedDistanceTimeView;
    private TextView mExpectedTimeView;
    private View mProgressView;
    private TextView mProgressText;
    private View mBtnNavi;
    private ImageView mDeleteSwitchImg;
    /**
     * Kept as a pair so a new road-switch call can cancel the restore still pending from an
     * earlier one.
     */
    private Handler mRoadChangeHandle;
    private Runnable mRoadChangeRunnable;

    /**
     * Remembered preference; setProgressView shows expected time only when this is true.
     */
    private boolean isShowExpectedTime = true;

    public NaviBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        LayoutInflater.from(getContext()).inflate(R.layout.navi_bottom_view, NaviBottomView.this, true);
        mBlackgroundView = findViewById(R.id.blackground_view);
        mRoadSwitchView = findViewById(R.id.road_change_toast);
        mMainView = findViewById(R.id.mainlayout);
        mRoadNamesText = (TextView) findViewById(R.id.road_names);
        mExitView = findViewById(R.id.navi_exit);
        mMenuView = findViewById(R.id.navi_menu);
        mRemainedDistanceTimeView = (TextView) findViewById(R.id.navi_remained_distance_time);
        mExpectedTimeView = (TextView) findViewById(R.id.navi_expected_time);
        mProgressView = findViewById(R.id.progress);
        mProgressText = (TextView) findViewById(R.id.progress_bar_text);
        mBtnNavi = findViewById(R.id.btn_container_navi);
        // 区车道切换图
        mDeleteSwitchImg = (ImageView) findViewById(R.id.delete_img);
        mDeleteSwitchImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainView.setVisibility(View.VISIBLE);
                mRoadSwitchView.setVisibility(View.GONE);
                mRoadNamesText.setText("");
            }
        });
    }

    public void showRoadSwitchView(String roadNames) {
        mMainView.setVisibility(View.GONE);
        mRoadSwitchView.setVisibility(View.VISIBLE);
        // An empty string clears the text; any other value is shown with the "途径" prefix.
        mRoadNamesText.setText(roadNames.equals("") == true ? "" : "途径" + roadNames);

        // Cancels the earlier timer, so two calls 2 s apart keep the notice for a full 3 s after
        // the second, not 1 s.
        if (mRoadChangeHandle != null && mRoadChangeRunnable != null) {
            mRoadChangeHandle.removeCallbacks(mRoadChangeRunnable);
            mRoadChangeRunnable = null;
            mRoadChangeHandle = null;
        }

        mRoadChangeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMainView != null) {
                    mMainView.setVisibility(View.VISIBLE);
                    mRoadSwitchView.setVisibility(View.GONE);
                    mRoadNamesText.setText("");
                }
            }
        };
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a thread that has one, such as the UI thread.
        mRoadChangeHandle = new Handler();
        mRoadChangeHandle.postDelayed(mRoadChangeRunnable, 3000);
    }

    public void setRemainedDistanceTime(CharSequence time) {
        if (mRemainedDistanceTimeView != null) {
            mRemainedDistanceTimeView.setText(time);
        }
    }

    public void setExpectedTime(CharSequence time) {
        if (mExpectedTimeView != null) {
            mExpectedTimeView.setText(time);
        }
    }

    /**
     * 修改底部界面日夜模式
     */
    public void dayAndNightMode() {
        // Setting 0 follows NaviUtilTools.isDayTime, 1 forces day, and 2 forces night; any other
        // value leaves the current state unchanged.
        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) {
            if (NaviUtilTools.isDayTime()) {
                isDayTime(true);
            } else {
                isDayTime(false);
            }
        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
            isDayTime(true);
        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 2) {
            isDayTime(false);
        }
    }

    /**
     * 底部界面状态
     */
    private void isDayTime(boolean dayTime) {
        // Day clears the activated state and night sets it, on the same eight views in both
        // branches.
        if (dayTime) {
            mProgressView.setActivated(false);
            mProgressText.setActivated(false);
            mBlackgroundView.setActivated(false);
            mExitView.setActivated(false);
            mMenuView.setActivated(false);
            mRemainedDistanceTimeView.setActivated(false);
            mExpectedTimeView.setActivated(false);
            mBtnNavi.setActivated(false);
        } else {
            mProgressView.setActivated(true);
            mProgressText.setActivated(true);
            mBlackgroundView.setActivated(true);
            mExitView.setActivated(true);
            mMenuView.setActivated(true);
            mRemainedDistanceTimeView.setActivated(true);
            mExpectedTimeView.setActivated(true);
            mBtnNavi.setActivated(true);
        }
    }

    /**
     * The continue button is hidden and msgText is written in both branches. true shows distance
     * views and, if allowed, expected time; false shows only the progress view.
     */
    public void setProgressView(boolean ShowDistance, CharSequence msgText) {
        mBtnNavi.setVisibility(View.GONE);
        if (ShowDistance) {
            mProgressView.setVisibility(View.GONE);
            mProgressText.setText(msgText);
            mRemainedDistanceTimeView.setVisibility(View.VISIBLE);
            if (isShowExpectedTime) {
                mExpectedTimeView.setVisibility(View.VISIBLE);
            }
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressText.setText(msgText);
            mRemainedDistanceTimeView.setVisibility(View.GONE);
            mExpectedTimeView.setVisibility(View.GONE);
        }
    }

    public void setExpectedTimeViewVisible(boolean isVisible) {
        isShowExpectedTime = isVisible;
        // While the button or progress view is visible the expected time stays hidden, but the
        // flag is still stored for the next setProgressView call.
        if (mBtnNavi.getVisibility() == View.VISIBLE || mProgressView.getVisibility() == View.VISIBLE) {
            mExpectedTimeView.setVisibility(View.GONE);
        } else {
            mExpectedTimeView.setVisibility(isVisible == true ? View.VISIBLE : View.GONE);
        }
    }

    public void setContinueNaviBtnShow() {
        mBtnNavi.setVisibility(View.VISIBLE);
        // 设置占位 让底栏高度不变
        mProgressView.setVisibility(View.INVISIBLE);
        mRemainedDistanceTimeView.setVisibility(View.INVISIBLE);
        mExpectedTimeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reports whether the continue-navigation state set by setContinueNaviBtnShow is still
     * showing.
     */
    public boolean isBtnShow() {
        return mBtnNavi.getVisibility() == View.VISIBLE;
    }

}
