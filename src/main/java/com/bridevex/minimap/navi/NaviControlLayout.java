/*
 * Runs the on-map controls of a navigation screen. It wires up the menu, exit, traffic and
 * bottom-bar views from the hosting activity, and feeds the stored navigation preferences into the
 * overlay and the MapNavi engine. onCreate first builds views and dialogs in initView, then
 * applies preferences in initData. The activity's dialog mechanism calls back into onCreateDialog
 * for the two dialog ids. Menu changes are written to SharedPreferences and recorded in an
 * UploadNaviSettingBean, and uploadNaviSetting sends that bean when the HUD or back button is
 * used. The back key and exit text swap the normal bottom bar for a feedback bar, and the cancel
 * callback swaps them back.
 */
package com.bridevex.minimap.navi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.BroadcastMode;
import com.bridevex.birdmap.NaviFeedbackService;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.bridevex.birdmap.ui.NaviBottomView;
import com.bridevex.birdmap.ui.NaviFeedbackBottomView;
import com.bridevex.birdmap.ui.NaviMenuDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.TrackNaviActivity;

public class NaviControlLayout extends MapLayout implements
		NaviFeedbackBottomView.OnFeedbackClickListener {
	/**
	 * Dialog ids passed to showDialog/removeDialog and matched in onCreateDialog.
	 */
	private final static int DIALOG_NAVIMENU = 0x1001;
	private final static int DIALOG_EXITHINT = 0x1002;

	private View track_unuseed_line;
	private View mMenuView;
	private CustomSimpleDialog mExitDialog;
	private View mExitView;
	private NaviBottomView mBottomView;
	private NaviFeedbackBottomView mFeedbackBottomView;
	private NaviFeedbackBottomView mLandBottomView;

	private View mTrafficView;
	private View mTrafficLandscapeView;
	private NaviMenuDialog mMenuDialog;

	private MultiRouteNaviOverlay mNaviOverlay;
	private NaviHudLayout mNaviHudLayout;
	/**
	 * Set only by the eight-argument constructor; when true, initView hides the track line and the
	 * menu button and puts the landscape bar into track mode.
	 */
	private boolean isTrack = false;

	private boolean mIsWalkNavi;
	private boolean mIsSimMode;
	/**
	 * True while navigation is paused through the menu.
	 */
	private boolean mIsNaviing;

	private boolean mIsCarHead = true;
	private boolean mIsPlayTraffic; // 是否播报路况
	private boolean mIsOpenTmc; // 是否开启重算
	/**
	 * Index saved under "emulatorSpeedIndex"; NaviHelper.formatSimSpeed turns it into the speed
	 * given to the engine.
	 */
	private int mSimSpeedMode; // 模拟速度

	/**
	 * Collects the changed settings as strings ("1"/"0" for switches). Its change flag decides
	 * whether uploadNaviSetting sends anything.
	 */
	private UploadNaviSettingBean bean;
	/**
	 * Starts true, matching the selected menu button that initView sets in walk mode.
	 */
	private boolean mWalkPlaySound = true;

	public boolean getWalkPlaySound() {
		return mWalkPlaySound;
	}
	/**
	 * Leaves isTrack false. Views are not looked up until onCreate.
	 */
	public NaviControlLayout(BaseActivity activity, MapView mapView, Map map,
			MultiRouteNaviOverlay naviOverlay, NaviHudLayout naviHudLayout,
			boolean isSimMode, boolean isWalkNavi) {
		super(activity, mapView, map);
		mNaviOverlay = naviOverlay;
		mNaviHudLayout = naviHudLayout;
		mIsSimMode = isSimMode;
		mIsWalkNavi = isWalkNavi;
        bean = new UploadNaviSettingBean();
	}
	public NaviControlLayout(BaseActivity activity, MapView mapView, Map map,
			MultiRouteNaviOverlay naviOverlay, NaviHudLayout naviHudLayout,
			boolean isSimMode, boolean isWalkNavi, boolean isTrack) {
		super(activity, mapView, map);
		mNaviOverlay = naviOverlay;
		mNaviHudLayout = naviHudLayout;
		mIsSimMode = isSimMode;
		mIsWalkNavi = isWalkNavi;
		this.isTrack = isTrack;
		bean = new UploadNaviSettingBean();
	}

	@Override
	public void onCreate() {

		// Views and dialogs are built before the stored preferences are applied to the overlay and
		// the engine.
		initView();
		initData();

	}

	@Override
	public void onMapLoadFailure() {
	}

	@Override
	public void setVisible(int visibility) {
		// removeDialog drops the activity's cached dialog, so the next showDialog calls
		// onCreateDialog again, which hands back the same mMenuDialog instance.
		if (visibility == View.VISIBLE)
			mActivity.showDialog(DIALOG_NAVIMENU);
		else
			mActivity.removeDialog(DIALOG_NAVIMENU);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Returns the instances built in initView; any other id gets null.
		if (id == DIALOG_NAVIMENU) {
			return mMenuDialog;
		} else if (id == DIALOG_EXITHINT) {
			return mExitDialog;
		}
		return null;
	}

	@Override
	public void onTouch(MotionEvent event) {
		super.onTouch(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in every orientation. In portrait it exits when the activity is
		// in finder mode, otherwise it shows the feedback bar. In landscape it shows the landscape
		// bar.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mActivity instanceof NaviActivity) {
					if (((NaviActivity) mActivity).mIsFinder) {
						((NaviActivity) mActivity).exit(true);
					} else {
						// The second argument is true when NaviFeedbackService has at least one
						// saved entry.
						mFeedbackBottomView.setVisibility(View.VISIBLE,
								(NaviFeedbackService.newInstance().loadAll()
										.size() > 0));
						mBottomView.setVisibility(View.GONE);
					}
				} else if (mActivity instanceof TrackNaviActivity) {
					if (((TrackNaviActivity) mActivity).mIsFinder) {
						((TrackNaviActivity) mActivity).exit(true);
					} else {
						mFeedbackBottomView.setVisibility(View.VISIBLE,
								(NaviFeedbackService.newInstance().loadAll()
										.size() > 0));
						mBottomView.setVisibility(View.GONE);
					}
				}
			} else {
				mLandBottomView.setVisibility(View.VISIBLE,
						(NaviFeedbackService.newInstance().loadAll().size() > 0));
			}
			return true;
		}
		// Other keys are left to the activity.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does not exit directly; it opens the confirmation dialog, whose confirm button calls
	 * doExitNavi.
	 */
	public void stopNavi() {
		onExitNavi();
	}

	public boolean isPlayTraffic() {
		return mIsPlayTraffic;
	}

	private void initData() {
		// The same private file name is used by every listener write below, so the keys here must
		// match those writes.
		SharedPreferences sp = mActivity.getSharedPreferences(
				"SharedPreferences", Context.MODE_PRIVATE);

		// 1.读取[地图方向]配置
		mIsCarHead = sp.getBoolean("NaviMapMode", true);
		// North-up mode is the inverse of car-head mode.
		mNaviOverlay.setNorthMode(!mIsCarHead);

		// 2.读取[播报路况]配置
		mIsPlayTraffic = sp.getBoolean("RoadStatusPlay", true);

		// 3.读取[是否开启tmc重算]配置
		mIsOpenTmc = sp.getBoolean("isOpenTmc3_1", false);
		MapNavi.getInstance(mActivity).setReCalculateRouteForTrafficJam(
				mIsOpenTmc);

		// 4.读取[模拟行程速度]配置
		mSimSpeedMode = sp.getInt("emulatorSpeedIndex", 0);
		// Walk navigation always uses speed 5; the stored index is still read so the menu can show
		// it.
		if (mIsWalkNavi) { // 步行导航使用固定的模拟速度
			MapNavi.getInstance(mActivity).setEmulatorNaviSpeed(5);
		} else {
			MapNavi.getInstance(mActivity).setEmulatorNaviSpeed(
					NaviHelper.formatSimSpeed(mSimSpeedMode));
		}

		// 5.播报模式
		MapNavi.getInstance(mActivity).setBroadcastMode(
				AutoNaviSettingConfig.instance().isBroadcastModeCONCISE() ? BroadcastMode.CONCISE
						: BroadcastMode.DETAIL);
	}

	private void initView() {
		track_unuseed_line=mActivity.findViewById(R.id.track_unuseed_line);
		// Menu
		mMenuView = mActivity.findViewById(R.id.navi_menu);
		// In walk mode the menu button becomes a voice on/off toggle, with selected meaning voice
		// on.
		if(mIsWalkNavi) {
			mMenuView.setBackgroundResource(R.drawable.navi_walk_sound_selector);
			mMenuView.setSelected(true);
		}
		mMenuView.setOnClickListener(mOnClickListener);

		// Exit Text
		mExitView = mActivity.findViewById(R.id.navi_exit);

		// MiniBarMoreMenu
		mBottomView = (NaviBottomView) mActivity.findViewById(R.id.bottom_view);
		mFeedbackBottomView = (NaviFeedbackBottomView) mActivity
				.findViewById(R.id.feedback_bottom_view);
		mFeedbackBottomView.setLandMode(false);
		mLandBottomView = (NaviFeedbackBottomView) mActivity
				.findViewById(R.id.land_bottom_layout);
		mLandBottomView.setLandMode(true);

		if(isTrack){
				track_unuseed_line.setVisibility(View.GONE);
				mMenuView.setVisibility(View.GONE);
				mLandBottomView.setTrackLandMode(true);
		}
		// Initial state: the normal bar is shown and the feedback bar is hidden; the back key and
		// exit text swap them.
		mBottomView.setVisibility(View.VISIBLE);
		mFeedbackBottomView.setVisibility(View.GONE);

		mExitView.setOnClickListener(mExitTextOnClickListener);
		mFeedbackBottomView.setOnFeedbackClickListener(this);
		mLandBottomView.setOnFeedbackClickListener(this);

		// 交通开关
		mTrafficView = mActivity.findViewById(R.id.btn_traffic);
		mTrafficView.setOnClickListener(mTrafficViewOnClickListener);
		// Both traffic buttons start from the same stored state, and the click listener keeps them
		// in sync.
		mTrafficView.setSelected(AutoNaviSettingConfig.instance()
				.getTrafficState());
		mTrafficLandscapeView = mActivity.findViewById(R.id.btn_traffic_land);
		mTrafficLandscapeView.setOnClickListener(mTrafficViewOnClickListener);
		mTrafficLandscapeView.setSelected(AutoNaviSettingConfig.instance()
				.getTrafficState());
		// Dialog
		mMenuDialog = new NaviMenuDialog(mActivity, mMenuDialogListener);
		// The dialog's "more" button is hidden in simulation and in walk navigation.
		if(mIsSimMode||mIsWalkNavi){
			mMenuDialog.hideMoreBtn();
		}

		// Walk navigation takes the portrait settings whatever the orientation;
		// onConfigurationChanged repeats this choice.
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mIsWalkNavi) {
			loadPortraitSettings();
		} else {
			loadLandscapeSettings();
		}

		// The message depends on sim mode. The cancel button has no listener, and the confirm
		// button exits navigation.
		mExitDialog = CmccDialogBuilder
				.buildCommonDialog(
						mActivity,
						R.string.caution,
						mIsSimMode ? R.string.exit_sim_navigation_prompt
								: R.string.exit_navigation_prompt,
						R.string.cancel, R.string.sure, null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doExitNavi();
							}
						});
	}

	private void onExitNavi() {
		mActivity.showDialog(DIALOG_EXITHINT);
	}

	private void doExitNavi() {
		// Calls exit(true) on whichever of the two navigation activities hosts this layout; any
		// other activity type is left alone.
		if (mActivity != null && mActivity instanceof NaviActivity
				&& mActivity != null) {
			((NaviActivity) mActivity).exit(true);
		} else if (mActivity != null && mActivity instanceof TrackNaviActivity
				&& mActivity != null) {
			((TrackNaviActivity) mActivity).exit(true);
		}
	}

	// 切换车头朝上/正北朝上模式
	public void onNorthModeChange() {
		// Passes the opposite of the current mode through the menu path, so the change is
		// persisted, recorded for upload and applied to the overlay.
		mMenuDialogListener.onCarHeadChange(!mIsCarHead);
	}

	// Menu OnClickListener
	private NaviMenuDialog.NaviMenuDialogListener mMenuDialogListener = new NaviMenuDialog.NaviMenuDialogListener() {

		@Override
		public boolean getCarHead() {
			return mIsCarHead;
		}

		@Override
		public void onCarHeadChange(final boolean enable) {
			// Each change handler keeps the same order: update the field, commit to preferences,
			// record the value in the bean, set its change flag, and apply it to the engine or
			// overlay where needed.
			mIsCarHead = enable;
			// 保存配置
			SharedPreferences sp = mActivity.getSharedPreferences(
					"SharedPreferences", Context.MODE_PRIVATE);
			// commit writes synchronously, so the value is stored before the handler returns.
			sp.edit().putBoolean("NaviMapMode", enable).commit();
			bean.setCarFront(bool2Str(enable));
			bean.setChange(true);
			mNaviOverlay.setNorthMode(!enable);
		}

		@Override
		public boolean getRoadPlay() {
			return mIsPlayTraffic;
		}

		@Override
		public void onRoadPlayChange(boolean enable) {
			mIsPlayTraffic = enable;

			// 保存配置
			SharedPreferences sp = mActivity.getSharedPreferences(
					"SharedPreferences", Context.MODE_PRIVATE);
			sp.edit().putBoolean("RoadStatusPlay", enable).commit();
			bean.setTrafficInfo(bool2Str(enable));
			bean.setChange(true);
		}

		@Override
		public boolean getOpenTmc() {
			return mIsOpenTmc;
		}

		@Override
		public void onOpenTmcChange(boolean enable) {
			mIsOpenTmc = enable;

			// 保存配置
			SharedPreferences sp = mActivity.getSharedPreferences(
					"SharedPreferences", Context.MODE_PRIVATE);
			sp.edit().putBoolean("isOpenTmc3_1", enable).commit();
			bean.setTrafficJam(bool2Str(enable));
			bean.setChange(true);
			MapNavi.getInstance(mActivity).setReCalculateRouteForTrafficJam(
					mIsOpenTmc);
		}

		@Override
		public int getSpeed() {
			return mSimSpeedMode;
		}

		@Override
		public void onSpeedChange(int index) {
			mSimSpeedMode = index;

			// 保存配置
			SharedPreferences sp = mActivity.getSharedPreferences(
					"SharedPreferences", Context.MODE_PRIVATE);
			sp.edit().putInt("emulatorSpeedIndex", index).commit();
			// The index is sent as a decimal string; for example, index 2 becomes "2".
			bean.setSpeedInfo("" + index);
			bean.setChange(true);
			MapNavi.getInstance(mActivity).setEmulatorNaviSpeed(
					NaviHelper.formatSimSpeed(mSimSpeedMode));
		}

		@Override
		public boolean isSim() {
			return mIsSimMode;
		}

		@Override
		public boolean isWalkNavi() {
			return mIsWalkNavi;
		}

		@Override
		public boolean getNaviing() {
			return mIsNaviing;
		}

		@Override
		public void onNaviingChange(boolean enable) {
			mIsNaviing = enable;
			// enable=true pauses the engine and false resumes it, so mIsNaviing means "paused".
			if (enable) {
				MapNavi.getInstance(mActivity).pauseNavi();
			} else {
				MapNavi.getInstance(mActivity).resumeNavi();
			}
		}

		@Override
		public void onHudClick() {
			// Closes the menu, shows the HUD and uploads any pending settings.
			mActivity.removeDialog(DIALOG_NAVIMENU);
			mNaviHudLayout.setVisible(View.VISIBLE);
			uploadNaviSetting();
		}

		@Override
		public void onExitClick() {

			// Closes the menu and opens NaviMoreSettingFragment in navi_more_view. Because the
			// transaction is on the back stack, back removes the fragment.
			mActivity.removeDialog(DIALOG_NAVIMENU);
				FragmentTransaction fragmentTransaction = mActivity
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.navi_more_view,
						new NaviMoreSettingFragment());
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
		}

		@Override
		public void onBackClick() {
			// Pending settings are uploaded before the menu closes.
			uploadNaviSetting();
			mActivity.removeDialog(DIALOG_NAVIMENU);
		}

		// These three callbacks forward to NaviActivity.
		@Override
		public void onDayAndNightChange() {
			((NaviActivity) mActivity).onNaviMoreSettingBack();
		}

		@Override
		public void onMusicChange() {
			((NaviActivity) mActivity).onNaviMoreSettingBack();
		}

		@Override
		public void onNaviPeferenceChange() {
			((NaviActivity) mActivity).onRefreshNavi();
			((NaviActivity) mActivity).pushNaviInfo("正在重新规划路线");
		}

	};

	// Navi OnClickListener
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In walk mode a click toggles voice instead of opening the menu. It flips the flag
			// and the button's selection, stops the player when voice is turned off, and shows a
			// toast.
			if(mIsWalkNavi){
				mWalkPlaySound = !mWalkPlaySound;
				mMenuView.setSelected(!mMenuView.isSelected());
				if(mActivity instanceof NaviActivity){
					NaviActivity mNAvi = (NaviActivity)mActivity;
					if(mWalkPlaySound){
						Toast.makeText(getActivity(),"语音播报已开启",Toast.LENGTH_SHORT).show();
					}else{
						mNAvi.stopNaviPlayer();
						Toast.makeText(getActivity(),"语音播报已关闭",Toast.LENGTH_SHORT).show();
					}
				}else if(mActivity instanceof TrackNaviActivity){
					TrackNaviActivity mNAvi = (TrackNaviActivity)mActivity;
					if(mWalkPlaySound){
						Toast.makeText(getActivity(),"语音播报已开启",Toast.LENGTH_SHORT).show();
					}else{
						mNAvi.stopNaviPlayer();
						Toast.makeText(getActivity(),"语音播报已关闭",Toast.LENGTH_SHORT).show();
					}

				}
				return;
			}
			// In the other modes a click on the menu button opens the menu dialog.
			if (v.equals(mMenuView)) {

				mActivity.showDialog(DIALOG_NAVIMENU);
			}
		}
	};
	private View.OnClickListener mExitTextOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Replaces the normal bar with the feedback bar, whose quit button ends navigation.
			if (v.equals(mExitView)) {
				mFeedbackBottomView.setVisibility(View.VISIBLE,
						(NaviFeedbackService.newInstance().loadAll().size() > 0));
				mBottomView.setVisibility(View.GONE);
			}
		}
	};
	private View.OnClickListener mTrafficViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(mTrafficView) || v.equals(mTrafficLandscapeView)) {
				// The new state is the inverse of the clicked button's state and is copied to both
				// buttons, so v then holds it either way. For example, clicking an unselected
				// portrait button selects both, enables map traffic, stores true and sends a
				// traffic query.
				mTrafficView.setSelected(!v.isSelected());
				mTrafficLandscapeView.setSelected(mTrafficView.isSelected());
				mMap.setTrafficEnabled(v.isSelected());
				AutoNaviSettingConfig.instance().setTrafficState(
						v.isSelected());
				// 打开路况查询
				if (v.isSelected()) {
					// 查询路况
					LogUpdateManager.sendTmcQuery(getActivity());
				}
			}
		}
	};

	// bottom view OnClickListener
	@Override
	public void onQuitNaviClick() {
		// Quitting from the feedback bar exits straight away, without the confirmation dialog.
		doExitNavi();

	}

	@Override
	public void onCancelClick() {
		// Restores the normal bar, resets its progress view with empty text and recenters the map
		// through the host activity.
		mFeedbackBottomView.setVisibility(View.GONE);
		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.setProgressView(true, "");
		if (mActivity != null && mActivity instanceof NaviActivity
				&& mActivity != null) {
			((NaviActivity) mActivity).restoreCenter();
		} else if (mActivity != null && mActivity instanceof TrackNaviActivity
				&& mActivity != null) {
			((TrackNaviActivity) mActivity).restoreCenter();
		}

	}

	// 打开反馈列表
	@Override
	public void onFinishFeedbackClick() {
		// Only NaviActivity opens the feedback list; a TrackNaviActivity host does nothing here.
		if (mActivity instanceof NaviActivity) {
			((NaviActivity) mActivity).goFeedbackList();
		}
	}

	// 更多设置
	@Override
	public void onSettingClick() {
		// Walk mode repeats the voice toggle of the menu button; other modes open the menu dialog.
		if(mIsWalkNavi) {
			mWalkPlaySound  = !mWalkPlaySound;
			mMenuView.setSelected(!mMenuView.isSelected());
			if(mActivity instanceof NaviActivity){
				NaviActivity mNAvi = (NaviActivity)mActivity;
				if(mWalkPlaySound){
					Toast.makeText(getActivity(),"语音播报已开启",Toast.LENGTH_SHORT).show();
				}else{
					mNAvi.stopNaviPlayer();
					Toast.makeText(getActivity(),"语音播报已关闭",Toast.LENGTH_SHORT).show();
				}
			}else if(mActivity instanceof TrackNaviActivity){
				TrackNaviActivity mNAvi = (TrackNaviActivity)mActivity;
				if(mWalkPlaySound){
					Toast.makeText(getActivity(),"语音播报已开启",Toast.LENGTH_SHORT).show();
				}else{
					mNAvi.stopNaviPlayer();
					Toast.makeText(getActivity(),"语音播报已关闭",Toast.LENGTH_SHORT).show();
				}

			}
			return;
		}
		mActivity.showDialog(DIALOG_NAVIMENU);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// walk navi always uses the portrait settings
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT ||  mIsWalkNavi){
			loadPortraitSettings();
		}else{
			loadLandscapeSettings();
		}
	}

	private void loadPortraitSettings() {
		// The dialog is updated only once initView has built it.
		if (mMenuDialog != null) {
			mMenuDialog.loadPortraitSettings();
		}
		// The landscape bar is hidden in portrait and shown in landscape.
		mLandBottomView.setVisibility(View.GONE);
	}

	private void loadLandscapeSettings() {
		if (mMenuDialog != null) {
			mMenuDialog.loadLandscapeSettings();
		}
		mLandBottomView.setVisibility(View.VISIBLE);
	}

	public void onDayAndNightChange() {
		// The restyling is skipped in simulation mode.
		if (!mIsSimMode) {
			mFeedbackBottomView.dayAndNightMode();
			mLandBottomView.dayAndNightMode();
		}
	}

	public void notifyBottomView() {
		// Refreshes the "has feedback" flag only while the feedback bar is showing.
		if (mFeedbackBottomView.getVisibility() == View.VISIBLE) {
			mFeedbackBottomView
					.setVisibility(
							View.VISIBLE,
							(NaviFeedbackService.newInstance().loadAll().size() > 0));
		}
	}

	/**
	 * Encodes switches for the upload bean: true becomes "1", false becomes "0".
	 */
	private String bool2Str(boolean bool) {
		if (bool) {
			return "1";
		} else {
			return "0";
		}
	}

	private void uploadNaviSetting() {
		// Settings are uploaded only for the billing bind type, and only if something changed. The
		// flag is cleared as soon as the request is issued, so later calls send nothing until
		// another setting changes.
		if (CMLoginManager.instance().getRequestInfo().getBindType() == RequestInfo.BindType.billing
				) {
			// 需要对比上次配置是否修改过，如果配置修改，再进行上传
			if (bean.isChange()) {
				UploadNaviSettingRequestBuilder builder = new UploadNaviSettingRequestBuilder(
						getActivity());
				builder.setBean(bean);
				builder.build().request(new HttpTaskAp.BaseApListener());
				bean.setChange(false);
			}
		}
	}
}
