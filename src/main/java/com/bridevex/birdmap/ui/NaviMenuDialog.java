/*
 * Full-screen settings menu shown during navigation, in one of two layouts chosen by whether the
 * listener reports walking navigation. Each show() re-reads current state from the
 * NaviMenuDialogListener getters and from AutoNaviSettingConfig, sets which rows are visible for
 * the four combinations of simulated or real and walking or driving, and fills the controls while
 * mInitDataing mutes the change callbacks. Most controls then report user changes to the listener
 * right away. The route-preference toggles only rebuild the pending mPathStrategy, which is
 * written to the config when Back is pressed, while day/night, music and broadcast mode are
 * written to the config as soon as they change.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.BroadcastMode;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.util.ResUtil;

public class NaviMenuDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String REAL_NAVI_TITLE = "导航菜单";
    private static final String SIM_NAVI_TITLE = "模拟导航菜单";
    /**
     * Controls are looked up by id in initLayout and stay null when the chosen layout lacks them,
     * so most uses check for null; the four route-preference toggles, mExit, mMainView and
     * mScrollView are used without a check, so their paths need the layout to provide them.
     */
    private RadioGroup mSpeed;
    private RadioGroup mDayAndNight;
    private RadioGroup mMusic;
    private CheckBox mNaviing;
    private CheckBox mCarHead;
    private CheckBox mRoadPlay;
    private CheckBox mOpenTmc;
    private CheckBox mGoodBroad;
    private TextView mTitle;
    private View mExit;
    private View mBack;
    private View mOpenTmcLayout;
    private View mMainView;
    private View mScrollView;
    // 导航偏好
    private CompoundButton mToggleJam;
    private CompoundButton mToggleFee;
    private CompoundButton mToggleNotHighway;
    private CompoundButton mToggleHightWay;
    private View mNaviPeferenceLayout;

    private View mRoadPlayLayout;
    private View mSpeedLayout;
    private View mNavictrlLayout;
    private View mGoodBroadLayout;
    private View mDayAndNightLayout;
    private View mMusicLayout;

    private View mCarHeadLayout;
    private NaviMenuDialogListener mNaviMenuDialogListener;

    /**
     * Pending route strategy: loaded from the config in initData, rebuilt by processPathCalcType
     * on each toggle click, and saved to the config only when Back is pressed and it differs from
     * the stored value.
     */
    private int mPathStrategy;

    /**
     * True while initData fills the controls from stored state; both onCheckedChanged handlers
     * return early then, so filling the menu does not echo values back to the listener or the
     * config.
     */
    private boolean mInitDataing = false;
    /**
     * Cast from the constructor's context and passed to MapNavi.getInstance when the broadcast
     * mode changes.
     */
    private Activity mActivity;
    private View mHud;

    /**
     * Host side of the menu: the getters supply the state shown each time the dialog opens, and
     * the on... methods receive user changes. getSpeed is read as 0 to 2 by initSpeed, and any
     * other value shows as the low speed.
     */
    public interface NaviMenuDialogListener {
        boolean isSim();

        boolean isWalkNavi();

        boolean getCarHead();

        boolean getRoadPlay();

        boolean getOpenTmc();

        boolean getNaviing();

        int getSpeed();

        // 切换黑白天夜
        void onDayAndNightChange();
        // 音乐播放模式
        void onMusicChange();

        void onCarHeadChange(boolean isChecked);

        void onRoadPlayChange(boolean isChecked);

        void onOpenTmcChange(boolean isChecked);

        void onNaviPeferenceChange();

        void onSpeedChange(int speed);

        void onNaviingChange(boolean isNaving);

        void onBackClick();

        void onHudClick();

        void onExitClick();
    }

    /**
     * The context must be an Activity because it is cast, and the listener must be non-null here
     * because initLayout asks it isWalkNavi to pick the layout, which then stays fixed for the
     * dialog's life.
     */
    public NaviMenuDialog(Context context, NaviMenuDialogListener listener) {
        super(context, R.style.NaviMenuDialog);
        mActivity = (Activity) context;
        mNaviMenuDialogListener = listener;

        initLayout();
    }

    /**
     * Does nothing without a listener; otherwise it refreshes every control from current state
     * before showing, so the menu reflects changes made elsewhere since it was last open.
     */
    @Override
    public void show() {
        if (mNaviMenuDialogListener == null) {
            return;
        }
        initData();
        super.show();
    }

    /**
     * Inflates the driving or walking layout, stretches the window over the whole screen, finds
     * each control and attaches this dialog as its listener. The instanceof checks skip an id that
     * is missing or bound to another view type.
     */
    private void initLayout() {
        if (!mNaviMenuDialogListener.isWalkNavi()) {
            setContentView(R.layout.navimenugps);
        } else {
            setContentView(R.layout.navimenu);
        }
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        mCarHeadLayout = findViewById(R.id.navimenu_carhead);
        // 导航偏好
        mNaviPeferenceLayout = findViewById(R.id.wrapper_preference);
        mToggleJam = (CompoundButton)findViewById(R.id.toggle_jam);
        mToggleFee = (CompoundButton)findViewById(R.id.toggle_fee);
        mToggleHightWay = (CompoundButton)findViewById(R.id.toggle_highway);
        mToggleNotHighway = (CompoundButton)findViewById(R.id.toggle_not_highway);
        mRoadPlayLayout = findViewById(R.id.navimenu_roadplay);
        mOpenTmcLayout = findViewById(R.id.navimenu_opentmc);
        mSpeedLayout = findViewById(R.id.navimenu_speed);
        mNavictrlLayout = findViewById(R.id.navimenu_navictrl);
        mGoodBroadLayout = findViewById(R.id.broad_view);
        mDayAndNightLayout = findViewById(R.id.naviday_and_night);
        mMusicLayout = findViewById(R.id.music_view);

        mMainView = findViewById(R.id.mainlayout);
        mScrollView = findViewById(R.id.scroll_view);
		
		// 导航偏好
        if(mNaviPeferenceLayout!=null){
            mToggleJam.setOnClickListener(this);
            mToggleFee.setOnClickListener(this);
            mToggleNotHighway.setOnClickListener(this);
            mToggleHightWay.setOnClickListener(this);
        }

        mHud = findViewById(R.id.navimenu_hud);
        mExit = findViewById(R.id.btn_exit);
        mBack = findViewById(R.id.btn_back);
        if (mHud != null) {
            mHud.setOnClickListener(this);
        }
        if (mExit != null) {
            mExit.setOnClickListener(this);
        }
        if (mBack != null) {
            mBack.setOnClickListener(this);
        }

        View view;

        view = findViewById(R.id.tv_navititle);
        if (view != null && view instanceof TextView) {
            mTitle = (TextView) view;
        }

        view = findViewById(R.id.cb_carhead);
        if (view != null && view instanceof CheckBox) {
            mCarHead = (CheckBox) view;
            mCarHead.setOnCheckedChangeListener(this);
        }

        view = findViewById(R.id.cb_roadplay);
        if (view != null && view instanceof CheckBox) {
            mRoadPlay = (CheckBox) view;
            mRoadPlay.setOnCheckedChangeListener(this);
        }

        view = findViewById(R.id.cb_opentmc);
        if (view != null && view instanceof CheckBox) {
            mOpenTmc = (CheckBox) view;
            mOpenTmc.setOnCheckedChangeListener(this);
        }

        view = findViewById(R.id.rg_speed);
        if (view != null && view instanceof RadioGroup) {
            mSpeed = (RadioGroup) view;
            mSpeed.setOnCheckedChangeListener(this);
        }

        //music
        view = findViewById(R.id.music);
        if (view != null && view instanceof RadioGroup) {
            mMusic = (RadioGroup) view;
            mMusic.setOnCheckedChangeListener(this);
        }
        //白天和黑夜
        view = findViewById(R.id.day_and_night);
        if (view != null && view instanceof RadioGroup) {
            mDayAndNight = (RadioGroup) view;
            mDayAndNight.setOnCheckedChangeListener(this);
        }

        view = findViewById(R.id.cb_navictrl);
        if (view != null && view instanceof CheckBox) {
            mNaviing = (CheckBox) view;
            mNaviing.setOnCheckedChangeListener(this);
        }

        view = findViewById(R.id.cb_goodbroad);
        if (view != null && view instanceof CheckBox) {
            mGoodBroad = (CheckBox) view;
            mGoodBroad.setOnCheckedChangeListener(this);
        }

        // Shows the stored preference on the toggles at build time; mPathStrategy itself is not
        // loaded until initData.
        refreshDriveStrategy();

        setCanceledOnTouchOutside(true);
    }

    /**
     * Checked means concise broadcasting, as stored in the config; user changes are handled in
     * onCheckedChanged(CompoundButton, boolean).
     */
    private void initGoodBroads() {
        if (mGoodBroad != null) {
            mGoodBroad.setChecked(AutoNaviSettingConfig.instance().isBroadcastModeCONCISE());
        }
    }

    /**
     * Rebuilds mPathStrategy from the four toggles: start at 0x8001, replace it with 0x8005 for
     * avoid-jam, then add 8 for avoid-fee, 32 for highway-first and 16 for no-highway. For
     * example, avoid-jam plus avoid-fee gives 0x8005 + 8 = 0x800D, the value refreshDriveStrategy
     * maps back to those two toggles. Only the in-memory value changes here.
     */
    private void processPathCalcType() {

        int strategy = 0x8001;
        if(mToggleJam.isChecked()){ // 躲避拥堵
            strategy = 0x8005;
        }
        if(mToggleFee.isChecked()){ // 避免收费
            strategy += 8;
        }
        if(mToggleHightWay.isChecked()){ // 高速优先
            strategy += 32;
        }
        if(mToggleNotHighway.isChecked() ){ // 不走高速
            strategy += 16;
        }

        mPathStrategy = strategy;

    }
    
    /**
     * Inverse of processPathCalcType: clears all four toggles, then checks the ones that match the
     * stored strategy. Only the nine listed values are recognised; any other value, including
     * 0x8001 from no option set, leaves every toggle unchecked.
     */
    private void refreshDriveStrategy() {
        mToggleJam.setChecked(false);
        mToggleFee.setChecked(false);
        mToggleNotHighway.setChecked(false);
        mToggleHightWay.setChecked(false);

        int pathStrategy = AutoNaviSettingConfig.instance().getPathStrategy();
        
        if(pathStrategy == 0x8005){ // 躲避拥堵
            mToggleJam.setChecked(true);
        }
        if(pathStrategy == 0x8009){ // 避免收费
            mToggleFee.setChecked(true);
        }
        if(pathStrategy == 0x8011){ // 不走高速
            mToggleNotHighway.setChecked(true);
        }
        if(pathStrategy == 0x8021){ // 高速优先
            mToggleHightWay.setChecked(true);
        }
        if(pathStrategy == 0x800D){ // 躲避拥堵和避免收费
            mToggleJam.setChecked(true);
            mToggleFee.setChecked(true);
        }
        if(pathStrategy == 0x8015){// 躲避拥堵和不走高速
            mToggleJam.setChecked(true);
            mToggleNotHighway.setChecked(true);
        }
        if(pathStrategy == 0x8025){// 躲避拥堵和高速优先
            mToggleJam.setChecked(true);
            mToggleHightWay.setChecked(true);
        }
        if(pathStrategy == 0x8019){// 避免收费和不走高速
            mToggleFee.setChecked(true);
            mToggleNotHighway.setChecked(true);
        }
        if(pathStrategy == 0x801D){// 躲避拥堵和避免收费和不走高速
            mToggleJam.setChecked(true);
            mToggleFee.setChecked(true);
            mToggleNotHighway.setChecked(true);
        }

    }

    /**
     * Loads the stored strategy and the listener's state into the controls and sets row
     * visibility. The control updates are bracketed with mInitDataing, so the setChecked and check
     * calls made here trigger no callbacks.
     */
    private synchronized void initData() {
        if (mNaviMenuDialogListener == null) {
            return;
        }

        mPathStrategy = AutoNaviSettingConfig.instance().getPathStrategy();
        refreshDriveStrategy();

        mInitDataing = true;
        // Simulated walking shows only the navigation-control and music rows. Simulated driving
        // shows the car-head, speed and navigation-control rows, hides road-play, traffic and
        // preferences, and leaves the HUD, broadcast, day/night and music rows as they were.
        if (mNaviMenuDialogListener.isSim()) {
            if (mTitle != null) {
                mTitle.setText(SIM_NAVI_TITLE);
            }
            if (mNaviMenuDialogListener.isWalkNavi()) {
                setVisibility(mCarHeadLayout, View.GONE);
                setVisibility(mRoadPlayLayout, View.GONE);
                setVisibility(mOpenTmcLayout, View.GONE);
                setVisibility(mSpeedLayout, View.GONE);
                setVisibility(mHud, View.GONE);
                setVisibility(mGoodBroadLayout, View.GONE);
                setVisibility(mNavictrlLayout, View.VISIBLE);
                setVisibility(mDayAndNightLayout, View.GONE);
                setVisibility(mMusicLayout, View.VISIBLE);

                setVisibility(mNaviPeferenceLayout, View.GONE);
            } else {
                setVisibility(mCarHeadLayout, View.VISIBLE);
                setVisibility(mRoadPlayLayout, View.GONE);
                setVisibility(mOpenTmcLayout, View.GONE);
                setVisibility(mSpeedLayout, View.VISIBLE);
                setVisibility(mNavictrlLayout, View.VISIBLE);
                setVisibility(mNaviPeferenceLayout, View.GONE);
            }
            initCarHead();
            initSpeed();
            initNavictr();
            initGoodBroads();
            initDayAndNight();
            initMusic();

            // Records user action ACTION137 each time the simulated menu is filled.
            MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION137);
        } else {
            // Real walking shows only the music row. Real driving shows the preference, car-head,
            // road-play and traffic rows, hides speed and navigation control, and leaves the HUD,
            // broadcast, day/night and music rows unchanged.
            if (mTitle != null) {
                mTitle.setText(REAL_NAVI_TITLE);
            }
            if (mNaviMenuDialogListener.isWalkNavi()) {
                setVisibility(mNaviPeferenceLayout, View.GONE);

                setVisibility(mCarHeadLayout, View.GONE);
                setVisibility(mRoadPlayLayout, View.GONE);
                setVisibility(mOpenTmcLayout, View.GONE);
                setVisibility(mSpeedLayout, View.GONE);
                setVisibility(mNavictrlLayout, View.GONE);
                setVisibility(mHud, View.GONE);
                setVisibility(mGoodBroadLayout, View.GONE);
                setVisibility(mDayAndNightLayout, View.GONE);
                setVisibility(mMusicLayout, View.VISIBLE);
            } else {
                setVisibility(mNaviPeferenceLayout, View.VISIBLE);
                setVisibility(mCarHeadLayout, View.VISIBLE);
                setVisibility(mRoadPlayLayout, View.VISIBLE);
                setVisibility(mOpenTmcLayout, View.VISIBLE);
                setVisibility(mSpeedLayout, View.GONE);
                setVisibility(mNavictrlLayout, View.GONE);
            }
            // Unlike the simulated branch, speed and navigation control are not reloaded here;
            // road-play and traffic are loaded instead.
            initCarHead();
            initRoadPlay();
            initOpenTmc();
            initGoodBroads();
            initDayAndNight();
            initMusic();

            MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION153);
        }
        mInitDataing = false;

    }

    /**
     * Null-safe visibility setter that skips the call when the view already has the requested
     * state, so rows missing from the current layout are ignored.
     */
    private void setVisibility(View view, int visibility) {

        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }

    }

    private void initCarHead() {
        if (mCarHead != null) {
            mCarHead.setChecked(mNaviMenuDialogListener.getCarHead());
        }
    }

    private void initRoadPlay() {
        if (mRoadPlay != null) {
            mRoadPlay.setChecked(mNaviMenuDialogListener.getRoadPlay());
        }
    }

    private void initOpenTmc() {
        if (mOpenTmc != null) {
            mOpenTmc.setChecked(mNaviMenuDialogListener.getOpenTmc());
        }
    }

    /**
     * 设置自动切换黑白天夜
     */
    private void initDayAndNight() {
        // Stored modes 0, 1 and 2 select auto, day and night, and any other value shows auto;
        // onCheckedChanged writes the same codes back.
        if (mDayAndNight != null) {
            int mode = AutoNaviSettingConfig.instance().dayAndNightModel();
            int id = R.id.day_and_night_auto;
            switch (mode) {
                //自动
                case 0:
                    id = R.id.day_and_night_auto;
                    break;
                //白天
                case 1:
                    id = R.id.day_and_night_day;
                    break;
                //黑夜
                case 2:
                    id = R.id.day_and_night_night;
                    break;
                default:
                    id = R.id.day_and_night_auto;
                    break;
            }
            mDayAndNight.check(id);
        }
    }

    private void initMusic() {
        // Command 0 selects music_low and 1 selects music_pause, matching the codes saved in
        // onCheckedChanged; unknown values fall back to music_low.
        if (mMusic != null) {
            int command = AutoNaviSettingConfig.instance().naviMusicCommand();
            int id = R.id.music_low;
            switch (command) {
                //不暂停音乐
                case 0:
                    id = R.id.music_low;
                    break;
                //暂停音乐
                case 1:
                    id = R.id.music_pause;
                    break;
                default:
                    id = R.id.music_low;
                    break;
            }
            mMusic.check(id);
        }
    }

    private void initSpeed() {
        // Listener speeds 0, 1 and 2 select low, mid and high, and out-of-range values select low;
        // onCheckedChanged converts back with the same table.
        if (mSpeed != null) {
            int speed = mNaviMenuDialogListener.getSpeed();
            int id = R.id.speed_low;
            switch (speed) {
                case 0:
                    id = R.id.speed_low;
                    break;
                case 1:
                    id = R.id.speed_mid;
                    break;
                case 2:
                    id = R.id.speed_high;
                    break;
                default:
                    id = R.id.speed_low;
                    break;
            }
            mSpeed.check(id);
        }
    }

    private void initNavictr() {
        if (mNaviing != null) {
            mNaviing.setChecked(mNaviMenuDialogListener.getNaviing());
        }
    }

    /**
     * Handles the HUD, Exit and Back buttons by identity, then the preference toggles by id. A
     * CompoundButton has already flipped its state when its click listener runs, so isChecked()
     * here gives the new value. Back commits a changed mPathStrategy and calls
     * onNaviPeferenceChange before onBackClick, so the host sees the new preference first.
     */
    @Override
    public void onClick(View v) {

        if (mNaviMenuDialogListener == null) {
            return;
        }

        if (v == mHud) {
            mNaviMenuDialogListener.onHudClick();
        }
        if (v == mExit) {
            mNaviMenuDialogListener.onExitClick();
        }
        if (v == mBack) {

            // Saving only on a real difference avoids a preference-change callback when the
            // toggles end where they started.
            if (mPathStrategy != AutoNaviSettingConfig.instance().getPathStrategy()) {
                AutoNaviSettingConfig.instance().setPathStrategy(mPathStrategy);
                mNaviMenuDialogListener.onNaviPeferenceChange();
            }

            mNaviMenuDialogListener.onBackClick();
        }

        switch (v.getId()){
            case R.id.toggle_jam: // 躲避拥堵
                processPathCalcType();

                break;
            case R.id.toggle_fee: // 避免收费
                if (mToggleFee.isChecked()) { // 避免收费和高速优先，互斥
                    mToggleHightWay.setChecked(false);
                }
                processPathCalcType();
                break;

            case R.id.toggle_not_highway: // 不走高速
                if (mToggleNotHighway.isChecked()) { // 不走高速和高速优先，互斥
                    mToggleHightWay.setChecked(false);
                }
                processPathCalcType();

                break;
            case R.id.toggle_highway://高速优先
                if (mToggleHightWay.isChecked()) {   //高速优先与避免收费、不走高速，互斥
                    mToggleFee.setChecked(false);
                    mToggleNotHighway.setChecked(false);
                }
                processPathCalcType();

                break;
            default:
                break;
        }
    }

    /**
     * Turns radio selections into codes: speed into levels 0 to 2 passed to onSpeedChange, and
     * day/night into 0 to 2 and music into 0 or 1, both saved in AutoNaviSettingConfig before
     * their callback. An unknown checked id, such as -1 after clearCheck, maps to 0.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (mInitDataing || mNaviMenuDialogListener == null) {
            return;
        }

        if (group == mSpeed) {
            int level = 0;
            switch (checkedId) {
                case R.id.speed_high:
                    level = 2;
                    break;
                case R.id.speed_mid:
                    level = 1;
                    break;
                case R.id.speed_low:
                    level = 0;
                    break;
                default:
                    level = 0;
                    break;
            }
            mNaviMenuDialogListener.onSpeedChange(level);
        }
        if (group == mDayAndNight) {
            switch (checkedId) {
                case R.id.day_and_night_auto:
                    AutoNaviSettingConfig.instance().setDayAndNightModel(0);
                    break;
                case R.id.day_and_night_day:
                    AutoNaviSettingConfig.instance().setDayAndNightModel(1);
                    break;
                case R.id.day_and_night_night:
                    AutoNaviSettingConfig.instance().setDayAndNightModel(2);
                    break;
                default:
                    AutoNaviSettingConfig.instance().setDayAndNightModel(0);
                    break;
            }
            mNaviMenuDialogListener.onDayAndNightChange();
        }
        if (group == mMusic) {
            switch (checkedId) {
                case R.id.music_low:
                    AutoNaviSettingConfig.instance().setNaviMusicCommand(0);
                    break;
                case R.id.music_pause:
                    AutoNaviSettingConfig.instance().setNaviMusicCommand(1);
                    break;
                default:
                    AutoNaviSettingConfig.instance().setNaviMusicCommand(0);
                    break;
            }
            mNaviMenuDialogListener.onMusicChange();
        }

    }

    /**
     * Forwards car-head, road-play, traffic and navigation-control changes to the listener. The
     * broadcast switch is handled here instead: it saves the mode and at once applies CONCISE when
     * checked or DETAIL when not to the MapNavi instance, with no listener callback.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (mInitDataing || mNaviMenuDialogListener == null) {
            return;
        }

        if (buttonView == mCarHead) {
            mNaviMenuDialogListener.onCarHeadChange(isChecked);
        }
        if (buttonView == mRoadPlay) {
            mNaviMenuDialogListener.onRoadPlayChange(isChecked);
        }
        if (buttonView == mOpenTmc) {
            mNaviMenuDialogListener.onOpenTmcChange(isChecked);
        }
		
        if(buttonView == mNaviing) {
            mNaviMenuDialogListener.onNaviingChange(isChecked);
        }
        if (buttonView == mGoodBroad) { // 播报模式开关
            AutoNaviSettingConfig.instance().setBroadcastModeCONCISE(isChecked);
            MapNavi.getInstance(mActivity).setBroadcastMode(isChecked ? BroadcastMode.CONCISE : BroadcastMode.DETAIL);

        }
    }

    /**
     * Hides the Exit button; the layout must contain btn_exit.
     */
    public void hideMoreBtn() {
        mExit.setVisibility(View.GONE);
    }

    /**
     * Portrait placement: the main panel sits at the bottom of the full-screen window with no
     * margins, and the scroll area wraps its content. The param types assume the scroll view's
     * parent is a LinearLayout and the main view's parent is a FrameLayout.
     */
    public void loadPortraitSettings() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mScrollView.setLayoutParams(params);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mainLayoutParams.setMargins(0, 0, 0, 0);
        mMainView.setLayoutParams(mainLayoutParams);

    }

    /**
     * Landscape placement: the panel fills the window, offset 200dp from the left and 30dp from
     * the top. The scroll area's height is the screen height minus 140dp in simulation or 240dp in
     * real navigation, and minus nothing when there is no listener. For example, if 240dp converts
     * to 480px on a 1080px-tall screen, the scroll area gets 600px.
     */
    public void loadLandscapeSettings() {

        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mainLayoutParams.setMargins(
                ResUtil.dipToPixel(getContext(), 200), ResUtil.dipToPixel(getContext(), 30),
                0, 0);
        mMainView.setLayoutParams(mainLayoutParams);

        int screenHeight = ScreenUtil.getHeight(getContext());
        int targetHeight = 0;
        if (mNaviMenuDialogListener != null) {
            targetHeight = mNaviMenuDialogListener.isSim() ?
                    ResUtil.dipToPixel(getContext(), 140) : ResUtil.dipToPixel(getContext(), 240);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                screenHeight - targetHeight);
        mScrollView.setLayoutParams(params);

    }
}
