/*
 * Drives a head-up display screen that holds parallel portrait and landscape layouts, showing only
 * the one that matches the current orientation, while updateInfo writes the turn icon, distances
 * and road name into both. A mirror checkbox in each layout is kept in step with the other; it
 * flips the HUD image, saves the choice to shared preferences and marks an UploadNaviSettingBean
 * as changed, which uploadNaviSetting sends on back, go-back and destroy. Touching the HUD image
 * or toggling mirror shows the title bars, and a Handler hides them after a delay. onCreate must
 * run first, since the other methods use views found in initView.
 */
package com.bridevex.minimap.navi;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.model.NaviInfo;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.navi.naviwidget.AutoNaviHudMirroImage;
import com.bridevex.navi.tools.NaviUtilTools;

public class NaviHudLayout extends MapLayout implements MineTitleBarLayout.OnBackClickListener {

    private TextView mLandNextRoadDistanceView;
    private TextView mLandNextRoadNameView;
    private ImageView mLandNextRoadTurnView;
    private TextView mLandPathRemainedDistanceView;
    private TextView mPortNextRoadDistanceView;
    private TextView mPortNextRoadNameView;
    private ImageView mPortNextRoadTurnView;
    private TextView mPortPathRemainedDistanceView;

    /**
     * True for any orientation other than portrait, including undefined. It decides which of the
     * two layouts setVisible shows.
     */
    private boolean mIsLandscape;

    private View mLandLayoutView;
    private View mPortLayoutView;

    private AutoNaviHudMirroImage mPortHudView;
    private AutoNaviHudMirroImage mLandHudView;

    private CheckBox mPortMirrorSwitchView;
    private CheckBox mLandMirrorSwitchView;

    private MineTitleBarLayout mPortBackView;
    private MineTitleBarLayout mLandBackView;

    private View mPortTitleView;
    private View mLandTitleView;

    /**
     * Created with the layout, so this Handler binds to the looper of the thread that constructs
     * NaviHudLayout.
     */
    private TitleAutoHider mTitleAutoHider = new TitleAutoHider();

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN on either HUD image restarts the title show-and-hide cycle.
            // Returning false lets the touch still reach the view.
            if ((view.equals(mPortHudView) || view.equals(mLandHudView)) && event.getAction() == MotionEvent.ACTION_DOWN) {
                mTitleAutoHider.handle();
            }
            return false;
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking one box sets the other, which fires this listener again with the same
            // value. That nested call ends because setChecked on an unchanged state does not
            // notify, so setMirror runs twice per user toggle.
            if (buttonView.equals(mPortMirrorSwitchView) || buttonView.equals(mLandMirrorSwitchView)) {
                if (mTitleAutoHider != null) {
                    mTitleAutoHider.handle();
                }
                // The land box is still null when initView first sets the port box, so these
                // checks let that early callback run without failing.
                if (mPortMirrorSwitchView != null) {
                    mPortMirrorSwitchView.setChecked(isChecked);
                }
                if (mLandMirrorSwitchView != null) {
                    mLandMirrorSwitchView.setChecked(isChecked);
                }
                setMirror(isChecked);
            }

        }
    };
    /**
     * Holds the pending mirror setting for upload. setMirror sets its change flag, and
     * uploadNaviSetting clears it once the setting is sent.
     */
    private UploadNaviSettingBean bean = new UploadNaviSettingBean();

    public NaviHudLayout(BaseActivity activity, MapView mapView, Map map) {
        super(activity, mapView, map);
    }

    @Override
    public boolean isVisible() {
        // The screen counts as visible if either orientation's layout is shown, since setVisible
        // keeps at most one of them non-GONE.
        return mPortLayoutView.getVisibility() == View.VISIBLE || mLandLayoutView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        mIsLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;

        // If the screen was showing, calling setVisible again after mIsLandscape is updated hides
        // the old orientation's layout and shows the new one. A hidden screen stays hidden.
        boolean isShow = mPortLayoutView.getVisibility() == View.VISIBLE || mLandLayoutView.getVisibility() == View.VISIBLE;
        if (isShow) {
            setVisible(View.VISIBLE);
        }
    }

    @Override
    public void onCreate() {
        initView();
        mIsLandscape = mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;

    }

    @Override
    public void onDestroy() {
        // Sends any pending mirror change before teardown.
        uploadNaviSetting();
    }

    @Override
    public void onMapLoadFailure() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The upload runs on every back press, even when the screen is hidden. The key is
            // consumed only when the screen was visible; otherwise back passes on to the caller.
            uploadNaviSetting();

            boolean consume = isVisible();
            if (consume) {
                setVisible(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGoBack() {
        uploadNaviSetting();
        setVisible(View.GONE);
    }

    @Override
    public void setVisible(int visible) {
        // Only one layout receives the requested visibility, and the other is forced GONE.
        // Example: in landscape, setVisible(VISIBLE) shows land_hud and hides port_hud.
        if (mIsLandscape) {
            mPortLayoutView.setVisibility(View.GONE);
            mLandLayoutView.setVisibility(visible);
        } else {
            mPortLayoutView.setVisibility(visible);
            mLandLayoutView.setVisibility(View.GONE);
        }
    }

    public void updateInfo(NaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }
        // Both layouts are filled on every update, so a later orientation switch shows current
        // data without waiting for the next NaviInfo.
        mPortNextRoadTurnView.setImageResource(NaviHelper.formatNaviTurnHudIcon(naviInfo.getIconType()));
        mLandNextRoadTurnView.setImageResource(NaviHelper.formatNaviTurnHudIcon(naviInfo.getIconType()));
        // The first two returned strings are joined with no separator.
        String[] distanceAndDesc = NaviUtilTools.switchStrFromMeter(naviInfo.getCurStepRetainDistance());
        mPortNextRoadDistanceView.setText(distanceAndDesc[0] + distanceAndDesc[1]);
        mLandNextRoadDistanceView.setText(distanceAndDesc[0] + distanceAndDesc[1]);
        mPortNextRoadNameView.setText(naviInfo.getNextRoadName());
        mLandNextRoadNameView.setText(naviInfo.getNextRoadName());
        // The remaining path distance goes through getRestDistance and gets a fixed KM suffix.
        mPortPathRemainedDistanceView.setText(NaviUtilTools.getRestDistance(naviInfo.getPathRetainDistance()) + "KM");
        mLandPathRemainedDistanceView.setText(NaviUtilTools.getRestDistance(naviInfo.getPathRetainDistance()) + "KM");
        // postInvalidate queues a redraw of the HUD images and may be called from a non-UI thread.
        mPortHudView.postInvalidate();
        mLandHudView.postInvalidate();
    }

    private void initView() {
        // Both layouts share child IDs, so each child is looked up inside its own layout rather
        // than through the activity.
        mPortLayoutView = mActivity.findViewById(R.id.port_hud);
        mLandLayoutView = mActivity.findViewById(R.id.land_hud);

        mPortHudView = (AutoNaviHudMirroImage) mPortLayoutView.findViewById(R.id.autonaviHudMirrosImage);
        mPortHudView.setOnTouchListener(mOnTouchListener);
        // Reads the stored mirror flag, which defaults to true when nothing has been saved.
        mPortHudView.setIsHudMirror(isMirror());

        mLandHudView = (AutoNaviHudMirroImage) mLandLayoutView.findViewById(R.id.autonaviHudMirrosImage);
        mLandHudView.setOnTouchListener(mOnTouchListener);
        mLandHudView.setIsHudMirror(isMirror());

        mPortNextRoadTurnView = (ImageView) mPortLayoutView.findViewById(R.id.roadsignimg);
        mLandNextRoadTurnView = (ImageView) mLandLayoutView.findViewById(R.id.roadsignimg);

        mPortNextRoadNameView = (TextView) mPortLayoutView.findViewById(R.id.nextRoadNameText);
        mLandNextRoadNameView = (TextView) mLandLayoutView.findViewById(R.id.nextRoadNameText);

        mPortNextRoadDistanceView = (TextView) mPortLayoutView.findViewById(R.id.nextRoadDistanceText);
        mLandNextRoadDistanceView = (TextView) mLandLayoutView.findViewById(R.id.nextRoadDistanceText);

        mPortPathRemainedDistanceView = (TextView) mPortLayoutView.findViewById(R.id.restDistanceText);
        mLandPathRemainedDistanceView = (TextView) mLandLayoutView.findViewById(R.id.restDistanceText);

        mPortTitleView = mPortLayoutView.findViewById(R.id.hudmirrortitle);
        mLandTitleView = mLandLayoutView.findViewById(R.id.hudmirrortitle);

        mPortMirrorSwitchView = (CheckBox) mPortLayoutView.findViewById(R.id.save);
        // The listener is attached before setChecked. If the box's initial state differs from the
        // stored value, the listener runs right away, which re-saves the value and marks the bean
        // changed.
        mPortMirrorSwitchView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mPortMirrorSwitchView.setChecked(isMirror());

        mLandMirrorSwitchView = (CheckBox) mLandLayoutView.findViewById(R.id.save);
        mLandMirrorSwitchView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mLandMirrorSwitchView.setChecked(isMirror());

        mPortBackView = (MineTitleBarLayout) mPortLayoutView.findViewById(R.id.title_btn_goback);
        mPortBackView.setOnBackClickListener(this);

        mLandBackView = (MineTitleBarLayout) mLandLayoutView.findViewById(R.id.title_btn_goback);
        mLandBackView.setOnBackClickListener(this);

        // Applies the stored flag once more after the checkboxes are set, so both HUD images end
        // in the stored state without touching preferences or the bean.
        initMirror(isMirror());
    }

    private void initMirror(boolean mirror) {
        mPortHudView.setIsHudMirror(mirror);
        mPortHudView.postInvalidate();

        mLandHudView.setIsHudMirror(mirror);
        mLandHudView.postInvalidate();
    }

    /**
     * Updates both HUD images, writes HudMirrorConfig synchronously with commit, and records the
     * value as "1" or "0" for upload.
     */
    private void setMirror(boolean mirror) {
        mPortHudView.setIsHudMirror(mirror);
        mPortHudView.postInvalidate();

        mLandHudView.setIsHudMirror(mirror);
        mLandHudView.postInvalidate();

        mActivity.getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE).edit().putBoolean("HudMirrorConfig", mirror).commit();

        bean.setHud(bool2Str(mirror));
        bean.setChange(true);
    }

    private boolean isMirror() {
        return mActivity.getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE).getBoolean("HudMirrorConfig", true);
    }

    private void uploadNaviSetting() {
        // Uploads only for a billing bind type, and only when setMirror has marked a change since
        // the last send.
        if (CMLoginManager.instance().getRequestInfo().getBindType() == RequestInfo.BindType.billing && bean.isChange()) {
            UploadNaviSettingRequestBuilder uploadNaviSettingRequestBuilder = new UploadNaviSettingRequestBuilder(getActivity());
            uploadNaviSettingRequestBuilder.setBean(bean);
            // The request runs asynchronously, and the listener callbacks take no action on the
            // result.
            uploadNaviSettingRequestBuilder.build().request(new HttpTaskAp.ApListener<String>() {
                @Override
                public void onFinished(HttpResponseAp<String> stringHttpResponseAp) {
                    if (stringHttpResponseAp != null) {
                        String input = stringHttpResponseAp.getInput();
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onError(Exception e, int code) {

                }
            });

            // The flag is cleared as soon as the request is issued rather than on completion, so
            // back followed by destroy does not send the same change twice.
            bean.setChange(false);
        }
    }

    private String bool2Str(boolean b) {
        return b ? "1" : "0";
    }


    /**
     * Shows both title bars at once and hides them after AUTO_HIDE_ELAPSE milliseconds with no
     * further call to handle.
     */
    class TitleAutoHider extends Handler {
        private static final int AUTO_HIDE_ELAPSE = 2000;

        private static final int MSG_TITLE_HIDE = 0;
        private static final int MSG_TITLE_SHOW = 1;

        private TitleAutoHider() {
        }

        public void handle() {

            // Cancelling the pending hide first makes each call restart the timer. Example: calls
            // at 0 ms and 1500 ms give a single hide at 3500 ms.
            removeMessages(MSG_TITLE_HIDE);

            sendEmptyMessage(MSG_TITLE_SHOW);

            sendEmptyMessageDelayed(MSG_TITLE_HIDE, AUTO_HIDE_ELAPSE);
        }

        @Override
        public void handleMessage(Message msg) {
            // The titles for both orientations change together, so the hidden layout is already in
            // step if the orientation switches.
            switch (msg.what) {
                case MSG_TITLE_SHOW:
                    mPortTitleView.setVisibility(View.VISIBLE);
                    mLandTitleView.setVisibility(View.VISIBLE);
                    break;
                case MSG_TITLE_HIDE:
                    mPortTitleView.setVisibility(View.GONE);
                    mLandTitleView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
