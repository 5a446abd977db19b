/*
 * Fragment form of the navigation settings screen. It inflates the same settings layout, binds the
 * radio groups and the crossing-image checkbox to AutoNaviSettingConfig, and writes each change
 * back to that singleton. Unlike the activity form it requests no audio focus; choosing a music
 * option instead swaps in an explanatory description string. The title bar's back button pops the
 * fragment back stack. Whenever the fragment pauses, it calls onNaviMoreSettingBack on a hosting
 * NaviActivity or TrackNaviActivity.
 */
package com.bridevex.minimap.navi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.track.TrackNaviActivity;

public class NaviMoreSettingFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,
        MineTitleBarLayout.OnBackClickListener {
    //交叉路口放大图
    private CheckBox mCkBCross;
    private MineTitleBarLayout mTitleBar;
    private RadioGroup mRdGdayNight;
    private RadioButton mRdBtnAuto;
    private RadioButton mRdBtnDay;
    private RadioButton mRdBtnNight;
    private RadioGroup mRdGPanel;
    private RadioButton mRdBtnClassics;
    private RadioButton mRdBtnSimple;
    private RadioGroup mRdGMusic;
    private RadioButton mRdBtnLowMusic;
    private RadioButton mRdBtnPauseMusic;
    private TextView mTextMusicDesc;
    private TextView mPathText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.navi_more_setting_view, container, false);

        // The right_text view is emptied each time the view is created.
        mPathText = (TextView)parentView.findViewById(R.id.right_text);
        mPathText.setText("");

        mTitleBar = (MineTitleBarLayout) parentView.findViewById(R.id.more_titlebar);
        mRdGdayNight = (RadioGroup) parentView.findViewById(R.id.day_night_radio_group);
        mRdBtnAuto = (RadioButton) parentView.findViewById(R.id.day_and_night_auto);
        mRdBtnDay = (RadioButton) parentView.findViewById(R.id.day_and_night_day);
        mRdBtnNight = (RadioButton) parentView.findViewById(R.id.day_and_night_night);
        mRdGPanel = (RadioGroup) parentView.findViewById(R.id.panel_radio_group);
        mRdBtnClassics = (RadioButton) parentView.findViewById(R.id.classics_model);
        mRdBtnSimple = (RadioButton) parentView.findViewById(R.id.simple_model);
        mRdGMusic = (RadioGroup) parentView.findViewById(R.id.music_radio_group);
        mRdBtnLowMusic = (RadioButton) parentView.findViewById(R.id.low_music_model);
        mRdBtnPauseMusic = (RadioButton) parentView.findViewById(R.id.pause_music_model);
        mCkBCross = (CheckBox) parentView.findViewById(R.id.cross_check_box);
        mTextMusicDesc = (TextView) parentView.findViewById(R.id.music_desc);
        mTitleBar.setOnBackClickListener(this);
        mCkBCross.setOnCheckedChangeListener(this);
        mRdGdayNight.setOnCheckedChangeListener(this);
        mRdGPanel.setOnCheckedChangeListener(this);
        // As in the activity form, listeners are set before the stored codes are applied, so a
        // check() that changes the selection runs onCheckedChanged. For the music group this also
        // sets the description text, so the text matches the stored mode on first display.
        mRdGMusic.setOnCheckedChangeListener(this);
        // Day/night codes are 0 auto, 1 day and 2 night; other values leave the layout's default
        // state.
        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) {
            mRdGdayNight.check(mRdBtnAuto.getId());
        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
            mRdGdayNight.check(mRdBtnDay.getId());
        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 2) {
            mRdGdayNight.check(mRdBtnNight.getId());
        }
        AutoNaviSettingConfig.instance().showCrossImg();
        mCkBCross.setChecked(AutoNaviSettingConfig.instance().showCrossImg());
        // Panel codes are 0 classic and 1 simple.
        if (AutoNaviSettingConfig.instance().naviPanel() == 0) {
            mRdGPanel.check(mRdBtnClassics.getId());
        } else if (AutoNaviSettingConfig.instance().naviPanel() == 1) {
            mRdGPanel.check(mRdBtnSimple.getId());
        }
        // Music codes are 0 lower music and 1 pause music; a stored 0 checks the lower button and,
        // through the listener, shows music_low_desc.
        if (AutoNaviSettingConfig.instance().naviMusicCommand() == 0) {
            mRdGMusic.check(mRdBtnLowMusic.getId());
        } else if (AutoNaviSettingConfig.instance().naviMusicCommand() == 1) {
            mRdGMusic.check(mRdBtnPauseMusic.getId());
        }
        return parentView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Identifies the source by group reference and converts the checked button back into the
        // same integer code that onCreateView reads; unmatched ids change nothing.
        if (group == mRdGdayNight) {
            if (checkedId == mRdBtnAuto.getId()) {
                AutoNaviSettingConfig.instance().setDayAndNightModel(0);
            } else if (checkedId == mRdBtnDay.getId()) {
                AutoNaviSettingConfig.instance().setDayAndNightModel(1);
            } else if (checkedId == mRdBtnNight.getId()) {
                AutoNaviSettingConfig.instance().setDayAndNightModel(2);
            }
        } else if (group == mRdGPanel) {
            if (checkedId == mRdBtnClassics.getId()) {
                AutoNaviSettingConfig.instance().setNaviPanel(0);
            } else if (checkedId == mRdBtnSimple.getId()) {
                AutoNaviSettingConfig.instance().setNaviPanel(1);
            }
        } else if (group == mRdGMusic) {
            if (checkedId == mRdBtnLowMusic.getId()) {
                // The config write and the description update stay paired, so the text always
                // describes the mode just saved.
                AutoNaviSettingConfig.instance().setNaviMusicCommand(0);
                mTextMusicDesc.setText(R.string.music_low_desc);
            } else if (checkedId == mRdBtnPauseMusic.getId()) {
                AutoNaviSettingConfig.instance().setNaviMusicCommand(1);
                mTextMusicDesc.setText(R.string.music_pause_desc);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only mCkBCross is registered here, so isChecked maps directly to the crossing-image
        // setting.
        AutoNaviSettingConfig.instance().setShowCrossImg(isChecked);
    }

    @Override
    public void onGoBack() {
        // Removes this fragment by popping the back stack of its fragment manager; the resulting
        // pause then runs the host notification in onPause.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only after going back, so the host is notified when the screen
        // is left by any route; hosts other than these two activity types are not notified.
        if (getActivity() instanceof NaviActivity) {
            ((NaviActivity) getActivity()).onNaviMoreSettingBack();
        } else if (getActivity() instanceof TrackNaviActivity) {
            ((TrackNaviActivity) getActivity()).onNaviMoreSettingBack();
        }
    }
}
