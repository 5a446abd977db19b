/*
 * Controls a map entry view for a red-envelope campaign. On start and on a city change it asks
 * RedEnvelopeService whether the location has a campaign and an invitation. When a campaign exists
 * it then checks whether the user is eligible, and shows or hides the view from the answer. Each
 * outcome is mirrored into the shared RedenvelopeSettingConfig singleton so that other screens can
 * read it. The flags mIsRequest and mIsNeedRequest carry retries across onStart calls, and
 * mActivityId carries the campaign found to checkUserCity. A broadcast with action
 * "RedenvelopeLayout" either re-runs the eligibility check or hides the view. A visible view
 * shakes on a delay, and clicking it opens RedenvelopeMapActivity.
 */
package com.bridevex.birdmap.redenvelope;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.red_envelope.RedEnvelopeService;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckCityBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.CheckUserFlowCityBean;
import com.bridevex.birdmap.net.ap.requester.red_envelope.CheckUserFlowCityRequester;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.map.BaseFragLayout;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.List;

public class RedenvelopeLayout extends BaseFragLayout implements View.OnClickListener {
	private View mRedView;
	/**
	 * Both flags start true so the first onStart runs both checks. Each is cleared only by a
	 * success response and set again on error, city change or a new campaign check, so onStart retries until a check
	 * succeeds.
	 */
	private boolean mIsRequest = true;
	private boolean mIsNeedRequest = true;
	/**
	 * Id of the first campaign from the last successful city check; 0 means there is none, and
	 * checkUserCity then does nothing.
	 */
	private int mActivityId = 0;
	private Activity mActivity;
	private CustomWaitingDialog mProgDialog = null;
	/**
	 * When true, the eligibility check shows a cancelable waiting dialog, opens the map activity
	 * directly on success and aborts the request when it ends.
	 */
	private  boolean mThiredMode = false;
	private RedenvelopeBroadCast broadCast;

	/**
	 * The constructor already registers the broadcast receiver through initView, so onDestroy must
	 * run to unregister it.
	 */
	public RedenvelopeLayout(FragmentActivity fragmentActivity, View contentView,boolean thiredMode) {
		super(fragmentActivity);
		this.mActivity = fragmentActivity;
		this.mThiredMode = thiredMode;
		initView(contentView);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with removeNotifier in onDestroy.
		SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
	}

	@Override
	public void onStart() {
		super.onStart();
		// hideRedView hides the view, resets the shared config and sets mIsNeedRequest, so a
		// campaign re-check always brings an invitation re-check with it.
		if (mIsRequest) {
			hideRedView();
			sendRequest();
		}
		
		if(mIsNeedRequest){
			sendInvitationRequest();
		}
	}

	private void hideRedView() {
		if (mRedView != null) {
			this.mRedView.setVisibility(View.GONE);
			RedenvelopeSettingConfig.instance().setFlowSupport(false);
		}

		resetData();
		mIsNeedRequest = true;
	}

	private void sendRequest() {
		// Both checks in onStart use the current map center; a city change uses the city's
		// coordinates instead.
		Location point = NaviUtilTools.geoPointToLocation(MapViewConfig.getMapCenter(), "");
		LatLng p = new LatLng(point.getLatitude(), point.getLongitude());
		requestRedBagInfo(p);
	}
	
	private void sendInvitationRequest(){
		Location point = NaviUtilTools.geoPointToLocation(MapViewConfig.getMapCenter(), "");
		LatLng p = new LatLng(point.getLatitude(), point.getLongitude());
		requestInvitation(p);
	}

	private void requestInvitation(LatLng p) {
		// When the user is logged out, nothing is sent and the flag stays true, so a later onStart
		// retries.
		if (CMLoginManager.instance().isLogin()) {
			// 城市是否有邀请
			if (p == null || p.latitude == 0 || p.longitude == 0) {
				// A zero latitude or longitude is treated as no position; the check is skipped and
				// retried on the next onStart.
				return;
			}
			RedEnvelopeService.checkCityInvitation(mActivity, p).request(new HttpTaskAp.ApListener<CheckCityBean>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int code) {
					mIsNeedRequest = true;
				}

				@Override
				public void onFinished(HttpResponseAp<CheckCityBean> entry) {
					// Only a "success" status clears the flag; any other status leaves it as it
					// was.
					if (entry != null && entry.getStatus().equals("success")) {
						mIsNeedRequest = false;
						CheckCityBean checkCityBean = entry.getInput();
						List<CheckCityBean.CheckCityListBean> list = checkCityBean != null ? checkCityBean.getActivityList() : null;
						if (list != null && list.size() > 0) {
							// Only the first campaign in the list is used; an empty list resets
							// the invitation id to 0.
							RedenvelopeSettingConfig.instance().setInvitationid(list.get(0).getActivityid());
						} else {
							RedenvelopeSettingConfig.instance().setInvitationid(0);
						}
					}
				}

				@Override
				public void onEnd() {
					
				}

			});
		}
	}

	/**
	 * Keeps the config's flow-support flag equal to whether the view is visible; setVisible does
	 * the same.
	 */
	public void setRedViewVisible(int visibility) {
		mRedView.setVisibility(visibility);
		RedenvelopeSettingConfig.instance().setFlowSupport(visibility == View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
		// Also drops any delayed shake, so that the runnable never runs after destroy.
		stopAni();
		if(broadCast!=null){
			mActivity.unregisterReceiver(broadCast);
		}
	}
	
	private ObjectAnimator mAnimator;
	private final Handler mAniHandler = new Handler();
	/**
	 * Posted 5000 ms after a successful eligibility check; it ends any running shake and restarts
	 * it only while the view is visible.
	 */
	private final Runnable mShowAniRunnable = new Runnable() {

		@Override
		public void run() {
			stopAni();
			if (isVisible()) {
				showAni();
			}
		}
	};
	private void showAni(){
		mAnimator = dealAnimator(mRedView);
		// Ten repeats plus the first run give 11 cycles of 1000 ms, about 11 seconds of shaking.
		mAnimator.setRepeatCount(10);
		mAnimator.start();
	}
	
	private void stopAni(){
		// Both removes a shake that is still pending and ends one that is running.
		mAniHandler.removeCallbacks(mShowAniRunnable);
		if(mAnimator!=null&&mAnimator.isRunning()){
			mAnimator.end();
		}
	}
	

    /**
     * A scale of 1.0 rotates by plus or minus 3 degrees.
     */
    public static ObjectAnimator dealAnimator(final View view){
		return dealAnimator(view, 1.0f);
	}
	
	 /**
	  * 返回抖动动画
	  * @param view 执行动画的控件
	  * @param scale
	  *            旋转抖动幅度的倍数
	  */
	public static ObjectAnimator dealAnimator(final View view, float scale){
		 	// X and Y scale share one curve: they shrink to 0.9 by 10% of the run, hold until 20%,
		 	// grow to 1.1 by 30%, hold until 90%, and return to 1.0 at the end.
		 	PropertyValuesHolder aniScaleX = PropertyValuesHolder.ofKeyframe(
	        		View.SCALE_X, 
	        		Keyframe.ofFloat(0f, 1.0f),
	        		Keyframe.ofFloat(0.1f, 1.0f - 0.1f),
	        		Keyframe.ofFloat(0.2f, 1.0f - 0.1f),
	        		Keyframe.ofFloat(0.3f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.4f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.5f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.6f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.7f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.8f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.9f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(1.0f, 1.0f));
	        
	        PropertyValuesHolder aniScaleY = PropertyValuesHolder.ofKeyframe(
	        		View.SCALE_Y, 
	        		Keyframe.ofFloat(0f, 1.0f),
	        		Keyframe.ofFloat(0.1f, 1.0f - 0.1f),
	        		Keyframe.ofFloat(0.2f, 1.0f - 0.1f),
	        		Keyframe.ofFloat(0.3f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.4f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.5f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.6f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.7f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.8f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(0.9f, 1.0f + 0.1f),
	        		Keyframe.ofFloat(1.0f, 1.0f));
	        
	        // Rotation swings between -3*scale and +3*scale degrees each tenth of the run from 20%
	        // on, and starts and ends at 0; with scale 2 it swings by 6 degrees.
	        PropertyValuesHolder aniRot = PropertyValuesHolder.ofKeyframe(
	        		View.ROTATION, 
	        		Keyframe.ofFloat(0f, 0f),
	        		Keyframe.ofFloat(0.1f, -3 * scale),
	        		Keyframe.ofFloat(0.2f, -3 * scale),
	        		Keyframe.ofFloat(0.3f, 3 * scale),
	        		Keyframe.ofFloat(0.4f, -3 * scale),
	        		Keyframe.ofFloat(0.5f, 3 * scale),
	        		Keyframe.ofFloat(0.6f, -3 * scale),
	        		Keyframe.ofFloat(0.7f, 3 * scale),
	        		Keyframe.ofFloat(0.8f, -3 * scale),
	        		Keyframe.ofFloat(0.9f, 3 * scale),
	        		Keyframe.ofFloat(1.0f, 0f));
	        return ObjectAnimator.ofPropertyValuesHolder(view, aniScaleX, aniScaleY, aniRot).setDuration(1000);
	}

	private void initView(View contentView) {
		mRedView = contentView;
		mRedView.setOnClickListener(this);
		broadCast = new RedenvelopeBroadCast();
		IntentFilter itf = new IntentFilter();
		// The action string doubles as the key of the boolean extra that RedenvelopeBroadCast
		// reads.
		itf.addAction("RedenvelopeLayout");
		mActivity.registerReceiver(broadCast, itf);
	}
	@Override
	public void onClick(View v) {
		// An analytics event is recorded before the map activity is opened.
		ChaMaUtil.instance().monEvent(mActivity, "QHB", "reden_entrance", "", "", "", "", "", "");
		getActivity().startActivity(new Intent(getActivity(), RedenvelopeMapActivity.class));
	}

	/**
	 * 切换城市时重新检测是否出现红包
	 */
	private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {

		@Override
		public void onCityChanged(City currenCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE from) {
			// Both flags are set first so that if either request is skipped or fails, the next
			// onStart retries it.
			mIsRequest = true;
			mIsNeedRequest = true;
			stopAni();
			LatLng p = new LatLng(currenCity.getLatitude(), currenCity.getLongitude());
			requestRedBagInfo(p);
			requestInvitation(p);
		}

		@Override
		public void onPositionChanged(String lastSaveAddr, long lastTime, long savedCount, float distance) {

		}
	};

	/**
	 * Runs only for a logged-in user and a non-zero position. On success it stores the first
	 * campaign in the config and goes on to checkUserCity; the view is shown only after that check
	 * passes.
	 */
	void requestRedBagInfo(final LatLng p) {
		if (CMLoginManager.instance().isLogin()) {
			// 城市是否有红包
			if (p == null || p.latitude == 0 || p.longitude == 0) {
				return;
			}
			RedEnvelopeService.checkCity(mActivity, p).request(new HttpTaskAp.ApListener<CheckCityBean>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int code) {
					mIsRequest = true;
				}

				@Override
				public void onFinished(HttpResponseAp<CheckCityBean> entry) {
					if (entry != null && entry.getStatus().equals("success")) {
						mIsRequest = false;
						// Resets the config's exit flag on every successful city check.
						RedenvelopeSettingConfig.instance().setIsExit(false);
						CheckCityBean checkCityBean = entry.getInput();
						if (checkCityBean != null) {
							List<CheckCityBean.CheckCityListBean> list = checkCityBean.getActivityList();
							if (list != null) {
								// An empty list means there is no campaign here, so the id is
								// cleared and the view is hidden.
								if (list.size() == 0) {
									mActivityId = 0;
									mRedView.setVisibility(View.GONE);
									RedenvelopeSettingConfig.instance().setFlowSupport(false);

								} else {
									mActivityId = list.get(0).getActivityid();
									RedenvelopeSettingConfig.instance().setActivityid(list.get(0).getActivityid());
									// The flag follows the view's current visibility; it is
									// switched on for real only once checkUserCity succeeds.
									RedenvelopeSettingConfig.instance().setFlowSupport(isVisible());

									// Overwrites the default distance of 200 that resetData sets.
									RedenvelopeSettingConfig.instance().setDistance(list.get(0).getDistance());
									// Login is checked again because the response arrives
									// asynchronously.
									if (CMLoginManager.instance().isLogin()) {
										checkUserCity();
									}
								}
							} else {
								// A null list hides the view but leaves mActivityId unchanged.
								mRedView.setVisibility(View.GONE);
								RedenvelopeSettingConfig.instance().setFlowSupport(false);
							}
						}
					} else {
						// A non-success response hides the view but leaves mIsRequest true, so the
						// next onStart asks again.
						mRedView.setVisibility(View.GONE);
						RedenvelopeSettingConfig.instance().setFlowSupport(false);
					}
				}

				@Override
				public void onEnd() {
					
				}

			});
		}
	}

	public void checkUserCity() {
		if (mActivityId == 0) {
			return;
		}
		// Cleared for every new request so that its result is not dropped; only onEnd in third
		// mode sets it back to true.
		isEnd = false;
		final CheckUserFlowCityRequester requester = RedEnvelopeService.checkUserCity(mActivity, mActivityId);
		requester.request(new HttpTaskAp.ApListener<CheckUserFlowCityBean>() {

			@Override
			public void onStart() {
				if(mThiredMode){
					// The listener is passed so that cancelling the dialog calls onEnd, which
					// dismisses the dialog, aborts the request and marks it ended.
					showProgressDialog(this);
				}
			}

			@Override
			public void onError(Exception e, int code) {
				if(mThiredMode){
					dissmissProgressDialog();
				}
			}

			@Override
			public void onFinished(HttpResponseAp<CheckUserFlowCityBean> entry) {
				// Drops a response that arrives after the request was ended or cancelled.
				if (isEnd) {
					return;
				}
				if (entry != null && entry.getStatus().equals("success")) {
					CheckUserFlowCityBean userFlowCityBean = entry.getInput();
					if (userFlowCityBean != null) {
						if (userFlowCityBean.isFlowSupport() && CMLoginManager.instance().isLogin()) {
							RedenvelopeSettingConfig.instance().setRedAllSupport(true);
							if(mThiredMode){
								getActivity().startActivity(new Intent(getActivity(), RedenvelopeMapActivity.class));
							}
							mRedView.setVisibility(View.VISIBLE);
							RedenvelopeSettingConfig.instance().setFlowSupport(true);
							mAniHandler.removeCallbacks(mShowAniRunnable);
							// Any pending shake is removed first, so only one delayed shake is
							// queued at a time.
							mAniHandler.postDelayed(mShowAniRunnable, 5000);
						} else {
							RedenvelopeSettingConfig.instance().setRedAllSupport(false);
							mRedView.setVisibility(View.GONE);
							RedenvelopeSettingConfig.instance().setFlowSupport(false);
						}
					}

				}
			}

			@Override
			public void onEnd() {
				// Outside third mode nothing is aborted and isEnd stays false.
				if(mThiredMode){
					dissmissProgressDialog();
					requester.abort();
					isEnd = true;
				}
			}

		});
	}
	
	/**
	 * Shared by every checkUserCity call; it tells onFinished to ignore results of a request that
	 * has ended.
	 */
	boolean isEnd = false;

	@Override
	public void setVisible(int visibility) {
		mRedView.setVisibility(visibility);
		RedenvelopeSettingConfig.instance().setFlowSupport(visibility == View.VISIBLE);
	}

	@Override
	public boolean isVisible() {
		// Used to decide the flow-support flag and whether the delayed shake runs.
		return mRedView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Restores the config defaults: no campaign, no invitation, no support, and a distance of 200.
	 */
	void resetData() {
		RedenvelopeSettingConfig.instance().setActivityid(0);
		RedenvelopeSettingConfig.instance().setFlowSupport(false);
		RedenvelopeSettingConfig.instance().setRedAllSupport(false);
		RedenvelopeSettingConfig.instance().setDistance(200);
		RedenvelopeSettingConfig.instance().setInvitationid(0);
	}

	private void showProgressDialog(final HttpTaskAp.ApListener listener){
		
		// Built on the first call and reused by later calls.
		if(mProgDialog == null ){
		    mProgDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, R.string.rdlv_roadloadling, true,
		    		new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							listener.onEnd();
						}
					});
		}
		
		mProgDialog.show();
		
	}
	
	private void dissmissProgressDialog(){
		if(mProgDialog!=null){
			mProgDialog.dismiss();
		}
	}
	
	class RedenvelopeBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				// True re-runs the eligibility check with the current mActivityId; false or a
				// missing extra hides the view.
				boolean isShow = intent.getBooleanExtra("RedenvelopeLayout", false);
				if(isShow){
					checkUserCity();
				}else{
					mRedView.setVisibility(View.GONE);
					RedenvelopeSettingConfig.instance().setFlowSupport(false);
				}
			}
		}
		
	}

}
