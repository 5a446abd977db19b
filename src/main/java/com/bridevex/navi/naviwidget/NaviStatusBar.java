/*
 * A status bar overlay that shows the clock, GPS strength, battery level and charging state, and a
 * mute icon. The GPS state and the day/night mode are kept in fields because both decide the GPS
 * text color. setGpsEnable and isDayTime each recompute that color from both fields, so they may
 * be called in any order. dayAndNightMode reads the configured mode and applies day or night
 * colors.
 */
package com.bridevex.navi.naviwidget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.widget.BatteryView;
import com.bridevex.navi.tools.NaviUtilTools;

public class NaviStatusBar extends FrameLayout {

    private TextClock mClock;
    private TextView mTvGpsStatus;
    private ImageView mGpsIcon;
    private BatteryView mBatteryView;
    private boolean mIsGpsEnable;
    private boolean mIsDay = true;
    private View mGpsLayout;
    private TextView mTvPercent;

    private View mIvSilence;

    public NaviStatusBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NaviStatusBar(@NonNull Context context) {
        this(context, null);
    }

    public NaviStatusBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.navi_status_bar, this, true);
        mTvGpsStatus = (TextView) view.findViewById(R.id.tv_gps_status);
        mGpsIcon = (ImageView) view.findViewById(R.id.gps_icon);
        mBatteryView = (BatteryView) view.findViewById(R.id.power);
        mClock = (TextClock) view.findViewById(R.id.tv_cur_time);
        mGpsLayout = view.findViewById(R.id.gps_layout);
        mIvSilence = findViewById(R.id.iv_voice_silence);
        mTvPercent = (TextView) findViewById(R.id.tv_percent);

        // On screens with a notch, the clock moves to the left edge and the GPS group is placed
        // left of right_layout; -1 is RelativeLayout.TRUE for the align rule.
        if (ScreenUtil.hasNotch(context)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mClock.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            mClock.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mGpsLayout.getLayoutParams();
            params1.addRule(RelativeLayout.LEFT_OF, R.id.right_layout);
            mGpsLayout.setLayoutParams(params1);
        }
    }

    /**
     * Sets the battery gauge and shows the same value as text; for example, 80 shows "80%".
     */
    public void setPower(int power) {
        mBatteryView.setProgress(power);
        mTvPercent.setText(power + "%");
    }

    /**
     * The Boolean is unboxed, so passing null throws. A strong signal shows 强 in black by day or
     * white by night, and a weak one shows 弱 in light red, each with a matching icon.
     */
    public void setGpsEnable(Boolean isGpsEnable) {
        mIsGpsEnable = isGpsEnable;
        mTvGpsStatus.setText(isGpsEnable ? "强" : "弱");
        mTvGpsStatus.setTextColor(getResources().getColor(
                                                        isGpsEnable
                                                                ? mIsDay
                                                                    ? android.R.color.black
                                                                    : android.R.color.white
                                                                : android.R.color.holo_red_light));
        mGpsIcon.setImageResource(isGpsEnable ? R.drawable.gps_status_strong : R.drawable.gps_status_weak);
    }

    public void dayAndNightMode() {

        // Mode 0 follows the time of day, 1 forces day and 2 forces night; any other value leaves
        // the current colors.
        if(AutoNaviSettingConfig.instance().dayAndNightModel() == 0){
            if(NaviUtilTools.isDayTime()){
                isDayTime(true);
            }else {
                isDayTime(false);
            }

        }else if(AutoNaviSettingConfig.instance().dayAndNightModel() == 1){
            isDayTime(true);
        }else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 2){
            isDayTime(false);
        }

    }

    /**
     * Applies day or night colors: the clock is activated at night, and the battery is drawn white
     * at night and black by day. It always returns false, and dayAndNightMode ignores the result.
     */
    private boolean isDayTime(boolean isDay) {
        mIsDay = isDay;
        mClock.setActivated(!isDay);
        mBatteryView.setBatteryColor(!isDay ? Color.WHITE : Color.BLACK);
        mTvGpsStatus.setTextColor(getResources().getColor(
                                                        mIsGpsEnable
                                                                ? mIsDay
                                                                    ? android.R.color.black
                                                                    : android.R.color.white
                                                                : android.R.color.holo_red_light));
        return false;
    }

    public void setVolume(int volume) {
        // A volume of zero or below shows the mute icon.
        mIvSilence.setVisibility(volume <= 0 ? VISIBLE : GONE);
    }

    /**
     * Only forwards the charging flag to the battery view; the percentage text is unchanged.
     */
    public void setIsCharge(boolean isCharging) {
        mBatteryView.setChargeStatus(isCharging);
    }
}
