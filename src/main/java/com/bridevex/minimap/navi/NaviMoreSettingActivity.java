/*
 * Lets the user view and change the navigation settings held by the AutoNaviSettingConfig
 * singleton: day/night mode, guidance panel style, how music is treated during guidance, and
 * whether the crossing enlargement image is shown. onCreate binds the views and attaches this
 * class as their listener. It then shows the stored integer codes in the radio groups and the
 * checkbox. Each later change is written straight back by the two onCheckedChanged overloads.
 * Choosing a music option also requests audio focus for the music stream, which onDestroy
 * abandons, and going back sets RESULT_OK before the activity closes.
 */
package com.bridevex.minimap.navi;

import android.media.AudioManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.base.FragmentRouterActivity;

public class NaviMoreSettingActivity extends FragmentRouterActivity
        implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,
        MineTitleBarLayout.OnBackClickListener{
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
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_more_setting_view);

        mTitleBar = (MineTitleBarLayout)findViewById(R.id.more_titlebar);
        mRdGdayNight = (RadioGroup)findViewById(R.id.day_night_radio_group);
        mRdBtnAuto = (RadioButton)findViewById(R.id.day_and_night_auto);
        mRdBtnDay = (RadioButton)findViewById(R.id.day_and_night_day);
        mRdBtnNight = (RadioButton)findViewById(R.id.day_and_night_night);
        mRdGPanel = (RadioGroup)findViewById(R.id.panel_radio_group);
        mRdBtnClassics = (RadioButton)findViewById(R.id.classics_model);
        mRdBtnSimple = (RadioButton)findViewById(R.id.simple_model);
        mRdGMusic = (RadioGroup)findViewById(R.id.music_radio_group);
        mRdBtnLowMusic = (RadioButton)findViewById(R.id.low_music_model);
        mRdBtnPauseMusic = (RadioButton)findViewById(R.id.pause_music_model);
        mCkBCross = (CheckBox)findViewById(R.id.cross_check_box);

        // Listeners are attached before the stored values are applied. Any check() or setChecked()
        // below that changes the selection therefore runs onCheckedChanged, which writes the same
        // value back to the config and, for the music group, already requests audio focus at this
        // point.
        mTitleBar.setOnBackClickListener(this);
        mCkBCross.setOnCheckedChangeListener(this);
        mRdGdayNight.setOnCheckedChangeListener(this);
        mRdGPanel.setOnCheckedChangeListener(this);
        mRdGMusic.setOnCheckedChangeListener(this);
        // Day/night codes are 0 auto, 1 day and 2 night; any other stored code leaves the group in
        // the state the layout gives it.
        if(AutoNaviSettingConfig.instance().dayAndNightModel() == 0){
            mRdGdayNight.check(mRdBtnAuto.getId());
        }else if(AutoNaviSettingConfig.instance().dayAndNightModel() == 1){
            mRdGdayNight.check(mRdBtnDay.getId());
        }else if(AutoNaviSettingConfig.instance().dayAndNightModel() == 2){
            mRdGdayNight.check(mRdBtnNight.getId());
        }
        AutoNaviSettingConfig.instance().showCrossImg();
        mCkBCross.setChecked(AutoNaviSettingConfig.instance().showCrossImg());
        // Panel codes are 0 classic and 1 simple.
        if(AutoNaviSettingConfig.instance().naviPanel() == 0){
            mRdGPanel.check(mRdBtnClassics.getId());
        }else if(AutoNaviSettingConfig.instance().naviPanel() == 1){
            mRdGPanel.check(mRdBtnSimple.getId());
        }
        // Music codes are 0 lower music and 1 pause music; a stored 1, for example, checks the
        // pause button.
        if(AutoNaviSettingConfig.instance().naviMusicCommand() == 0){
            mRdGMusic.check(mRdBtnLowMusic.getId());
        }else if(AutoNaviSettingConfig.instance().naviMusicCommand() == 1){
            mRdGMusic.check(mRdBtnPauseMusic.getId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Dispatches on the group object, then maps the checked button back to the same integer
        // codes that onCreate reads from the config; an id that matches no known button writes
        // nothing.
        if(group == mRdGdayNight){
            if(checkedId == mRdBtnAuto.getId()){
                AutoNaviSettingConfig.instance().setDayAndNightModel(0);
            }else if(checkedId == mRdBtnDay.getId()){
                AutoNaviSettingConfig.instance().setDayAndNightModel(1);
            }else if(checkedId == mRdBtnNight.getId()){
                AutoNaviSettingConfig.instance().setDayAndNightModel(2);
            }
        }else if(group == mRdGPanel){
            if(checkedId == mRdBtnClassics.getId()){
                AutoNaviSettingConfig.instance().setNaviPanel(0);
            }else if(checkedId == mRdBtnSimple.getId()){
                AutoNaviSettingConfig.instance().setNaviPanel(1);
            }
        }else if(group == mRdGMusic){
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if(checkedId == mRdBtnLowMusic.getId()){
                // Requests transient focus with ducking allowed, so other music may keep playing
                // at a lower volume; the null listener matches the abandonAudioFocus(null) call in
                // onDestroy.
                audioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                AutoNaviSettingConfig.instance().setNaviMusicCommand(0);
            }else if(checkedId == mRdBtnPauseMusic.getId()){
                // Transient focus without ducking asks other music players to pause while focus is
                // held.
                audioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                AutoNaviSettingConfig.instance().setNaviMusicCommand(1);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the crossing-image checkbox is registered with this overload, so every call maps
        // directly to that setting.
        AutoNaviSettingConfig.instance().setShowCrossImg(isChecked);
    }

    @Override
    public void onGoBack() {
        // The result is set before finish() so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        onGoBack();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Releases any audio focus requested through the music radio group.
        audioManager.abandonAudioFocus(null);
        super.onDestroy();
    }
}
