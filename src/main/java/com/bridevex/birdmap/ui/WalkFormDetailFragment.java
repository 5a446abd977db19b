/*
 * Fragment for the walk tab of a route-planning screen that shows shortcut rows for a saved home
 * and a saved company, plus a list of earlier start/end searches. It runs inside a
 * RoutePlanFragment parent and hands most work to it: tapping a row or a history entry packs a POI
 * or history bundle into an Intent and calls the parent's onActivityResult, and a row with no
 * saved place opens PositionSearchFragment with the parent as target. The public ...Succeed,
 * ...Failed and ...NetWorkUnAvailable methods update each row's icons and text from route results
 * passed in by a caller. History entries are fetched from the parent and merged by start and end,
 * and mNaviFromToHistory is shared by the adapter and the item-click handler.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.DriveRouteShortcutBean;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.utils.RouteNaviHistoryUtil;
import com.bridevex.birdmap.ui.adapter.NaviFromToHisotryAdapter;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.GpsIsOpenFragment;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own view clicks, the history checkbox and the parent RoutePlanFragment callbacks for
 * setting home, setting company and hotwords.
 */
public class WalkFormDetailFragment extends RouteFormDetailFragment implements
		View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RoutePlanFragment.OnRoutePlanFragmentListener {

	/**
	 * Host activity, set in onAttach; its mEventCategory is written before a search page opens.
	 */
	BaseActivity mActivity;
	private ImageView mCompanySpot;
	private ImageView mCompanySetting;
	private ImageView mHomeSpot;
	private ImageView mHomeSetting;
	private LinearLayout route_track_linearlay;
	private NaviFromToHisotryAdapter mHistoryAdapter = null;
	/**
	 * Shared recorder instance; here it is used only to clear all history after the confirm
	 * dialog.
	 */
	private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();
	/**
	 * Backing list for both the adapter and the item-click handler; updateHistory swaps in the
	 * parent's fetched list and passes it to the adapter, so a clicked position indexes the list
	 * the adapter last received.
	 */
	private List<NaviFromToBean> mNaviFromToHistory = new ArrayList<>();
	private ListView mHistoryList = null;

	/**
	 * Switches between the short and the full history list; it is visible only when more than five
	 * entries exist.
	 */
	private CheckBox mCbHistory;

	private View mHomelayout;
	private View mCompanylayout;
	private TextView mHomeShow;
	private TextView mCompanyShow;
	private TextView mCompanyNearyby;
	private TextView mMyhomeNearby;
	private TextView mMyHomeDis;
	private TextView mMyCompanyDis;


	/**
	 * Footer row, shown only while the history list has entries.
	 */
	private View mClearhisFootView;
	private View mHistoryDeleteBtn;

	/**
	 * onCreate points both references at the parent fragment; history taps report through
	 * mTargetFragment, and home and company actions go through mFatherFragment.
	 */
	RoutePlanFragment mTargetFragment = null;
	RoutePlanFragment mFatherFragment = null;

	public static WalkFormDetailFragment newInstance() {
		return new WalkFormDetailFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A parent that is not a RoutePlanFragment makes this cast throw ClassCastException.
		mTargetFragment = (RoutePlanFragment) getParentFragment();
		mFatherFragment = (RoutePlanFragment) getParentFragment();

	}

	@Override
	protected void initializeView(View rootView, Bundle savedInstanceState) {
		mHistoryList = (ListView) rootView.findViewById(R.id.history_lsit);
		mClearhisFootView = rootView.findViewById(R.id.history_linear);
		mHomelayout = rootView.findViewById(R.id.home_layout);
		mCompanylayout = rootView.findViewById(R.id.company_layout);
		mHomeShow = (TextView) rootView
				.findViewById(R.id.route_drive_set_home);
		mCompanyShow = (TextView) rootView
				.findViewById(R.id.route_drive_set_comspany);
		mMyHomeDis = (TextView) rootView.findViewById(R.id.myhomedistance);
		mMyCompanyDis = (TextView) rootView
				.findViewById(R.id.mycompanydistance);

		mHomeSetting = (ImageView) rootView.findViewById(R.id.route_set_myhome);
		mCompanySetting = (ImageView) rootView
				.findViewById(R.id.route_set_mycompany);
		mHomeSpot = (ImageView) rootView.findViewById(R.id.route_home_spot);
		mCompanySpot = (ImageView) rootView
				.findViewById(R.id.route_company_spot);
		mMyhomeNearby = (TextView) rootView
				.findViewById(R.id.route_drive_home_nearby);
		mCompanyNearyby = (TextView) rootView
				.findViewById(R.id.route_company_nearby);

		mCbHistory = (CheckBox) rootView.findViewById(R.id.historypoi_check_box);
		mCbHistory.setOnCheckedChangeListener(this);
		mHistoryDeleteBtn = rootView.findViewById(R.id.history_delete);
		mHistoryDeleteBtn.setOnClickListener(this);
		mClearhisFootView.setOnClickListener(this);

		mHomelayout.setOnClickListener(this);
		mCompanylayout.setOnClickListener(this);
		mClearhisFootView.setOnClickListener(this);

		mHomeSetting.setOnClickListener(this);
		mCompanySetting.setOnClickListener(this);

		// initSetShow and initHistory read mHomeShow, mCompanyShow, mHistoryList and mCbHistory at
		// once, so they must run after the lookups above.
		initSetShow();
		initHistory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The static BaseActivity helpers and mEventCategory need a BaseActivity host, so any
		// other host is rejected at attach time.
		if (!(context instanceof BaseActivity)) {
			throw new UnsupportedOperationException("Exception has occured about mActivity");
		}
		mActivity = (BaseActivity) context;
	}

	/*******
	 * 获取到当前位置
	 ***************/

	private POI getMyPosition() {
		// Returns a POI with a fixed label at the latest GPS point, or null when there is no
		// controller, no location yet or no latest point; callers treat null as having no fix.
		POI eman = new POI();
		POI poi = null;
		GeoPoint point = null;
		GpsController gpsController = GpsController.instance();
		if (gpsController != null && GpsController.instance().getLocation() != null) {
			point = GpsController.instance().getLatestLocation();
			if (point != null) {
				eman.mName = "我的位置";
				eman.setPoint(point);
				poi = eman;
			}
		}
		return poi;
	}


	/**
	 * setCompany runs on every path, so the company prompt is set whether or not a home is saved.
	 */
	private void initSetShow() {
		POI myPosition = getMyPosition();

		// Shows the "set home" prompt when no home is saved. If a home is saved but there is no
		// fix, this returns early after calling setCompany.
		if (BaseActivity.getMyHome(getActivity()) == null) {
			mHomeShow.setVisibility(View.VISIBLE);
		} else {
			if (myPosition == null) {
				setCompany(myPosition);
				return;
			}
		}

		setCompany(myPosition);
	}

	/*****************
	 * 导航网络正常时的展示状态
	 **********************************/
	public void onNaviHomeRouteStatusSucceed(int distance, int time, List<MapTrafficStatus> mapTrafficStatusList) {
		// Results can arrive after the fragment is detached; isAdded guards the view updates and
		// getResources.
		if (!isAdded())
			return;
		// Resets every home indicator first, so each call starts from the same state before the
		// distance branch picks what to show.
		mHomeSetting.setVisibility(View.GONE);
		mMyHomeDis.setVisibility(View.GONE);
		mMyhomeNearby.setVisibility(View.GONE);
		mHomeShow.setVisibility(View.GONE);
		mHomelayout.setEnabled(false);
		mHomelayout.setEnabled(true);

		mHomeSetting.setVisibility(View.VISIBLE);

		mHomeSpot.setVisibility(View.GONE);
		double distanceKm;
		// Rounds to one decimal after dividing by 1000: 1549 → 15.49 → 15 → 1.5. Input below 1050
		// gives at most 1.0 (the nearby text), 1050 → 10.5 → 11 → 1.1 falls in the middle branch,
		// and input from 50050 up exceeds 50.0 (the far text).
		distanceKm = distance / 100.0;
		distanceKm = Math.round(distanceKm) / 10.0;
		if (distanceKm <= 1.0) {
			// The near and far cases blank the distance text and show a label instead of a time.
			mMyHomeDis.setText("");
			mMyHomeDis.setVisibility(View.VISIBLE);
			mMyhomeNearby.setVisibility(View.VISIBLE);
			if (isAdded()) {
				mMyhomeNearby.setText(getResources().getString(
						R.string.route_home_nearby));
			}
		} else if (distanceKm > 50.0) {
			mMyHomeDis.setText("");
			mMyHomeDis.setVisibility(View.VISIBLE);
			mMyhomeNearby.setVisibility(View.VISIBLE);
			if (isAdded()) {
				mMyhomeNearby.setText(getResources().getString(
						R.string.route_leavehome));
			}
		} else {
			mMyHomeDis.setVisibility(View.VISIBLE);
			// In the middle range the row shows the remaining time that NaviUtilTools formats from
			// the time argument; the distance itself is not displayed.
			mMyHomeDis.setText(NaviUtilTools.getRestTime(time));
		}
	}

	/*******
	 * 回家失败状态
	 *****************/
	public void onHomeNaviHomeRouteStatusFailed() {

		if (!isAdded())
			return;
		// Hides every home indicator, including the settings icon that the success path shows, and
		// leaves the row enabled so a tap still reaches onClick.
		mHomeSetting.setVisibility(View.GONE);
		mMyHomeDis.setVisibility(View.GONE);
		mMyhomeNearby.setVisibility(View.GONE);
		mHomeShow.setVisibility(View.GONE);
		mHomelayout.setEnabled(false);
		mHomelayout.setEnabled(true);
	}

	/*******
	 * 家无网络展示状态
	 *****************/
	public void isHomeNetWorkUnAvailable() {

		// Shows the saved home's name in the nearby label; when that name equals the label that
		// getMyPosition assigns, the custom name is shown instead.
		POI mHome = BaseActivity.getMyHome(getActivity());
		mMyHomeDis.setText("");
		mMyHomeDis.setVisibility(View.VISIBLE);
		mHomeSetting.setVisibility(View.VISIBLE);
		mMyhomeNearby.setVisibility(View.VISIBLE);
		if ("我的位置".equals(mHome.getmName())) {
			mMyhomeNearby.setText(mHome.getCustomName());
		} else {
			mMyhomeNearby.setText(mHome.getmName());
		}
	}

	/*******
	 * 导航至公司正常状态
	 ***************************/
	public void onNaviCompanyRouteStatusSucceed(int distance, int time,
												List<MapTrafficStatus> mapTrafficStatusList) {

		if (!isAdded())
			return;
		// Same layout steps as the home version, applied to the company row.
		mMyCompanyDis.setVisibility(View.GONE);
		mCompanyNearyby.setVisibility(View.GONE);
		mCompanySetting.setVisibility(View.GONE);
		mCompanyShow.setVisibility(View.GONE);
		mCompanylayout.setEnabled(true);

		mCompanySetting.setVisibility(View.VISIBLE);
		mCompanySpot.setVisibility(View.GONE);

		// Same thresholds as for home: 49999 → 499.99 → 500 → 50.0 still takes the time branch.
		double distanceKm;
		distanceKm = distance / 100.0;
		distanceKm = Math.round(distanceKm) / 10.0;
		if (distanceKm <= 1.0) {
			mMyCompanyDis.setText("");
			mMyCompanyDis.setVisibility(View.VISIBLE);
			mCompanyNearyby.setVisibility(View.VISIBLE);
			if (isAdded()) {
				mCompanyNearyby.setText(getResources().getString(
						R.string.route_company_nearby));
			}
		} else if (distanceKm > 50.0) {
			mMyCompanyDis.setText("");
			mMyCompanyDis.setVisibility(View.VISIBLE);
			mCompanyNearyby.setVisibility(View.VISIBLE);
			if (isAdded()) {
				mCompanyNearyby.setText(getResources().getString(
						R.string.route_leavecompany));
			}
		} else {
			mMyCompanyDis.setVisibility(View.VISIBLE);
			mMyCompanyDis.setText(NaviUtilTools.getRestTime(time));
		}
	}

	/********
	 * 导航至公司失败状态
	 *******************/
	public void onCompanyNaviHomeRouteStatusFailed() {
		if (!isAdded())
			return;
		// Hides every company indicator and leaves the row enabled for taps.
		mMyCompanyDis.setVisibility(View.GONE);
		mCompanyNearyby.setVisibility(View.GONE);
		mCompanySetting.setVisibility(View.GONE);
		mCompanyShow.setVisibility(View.GONE);
		mCompanylayout.setEnabled(true);
	}

	/**************
	 * 公司无网络展示状态
	 **********************************/
	public void isCompanyNetWorkUnAvailable() {
		// Shows the saved company's name, or its custom name when the name equals the label that
		// getMyPosition assigns.
		POI mCompany = BaseActivity.getMyCompany(getActivity());
		mMyCompanyDis.setText("");
		mMyCompanyDis.setVisibility(View.VISIBLE);
		mCompanySetting.setVisibility(View.VISIBLE);
		mCompanyNearyby.setVisibility(View.VISIBLE);
		if ("我的位置".equals(mCompany.getmName())) {
			mCompanyNearyby.setText(mCompany.getCustomName());
		} else {
			mCompanyNearyby.setText(mCompany.getmName());
		}
	}

	/**
	 * Shows the set-company prompt when no company is saved; with a saved company the views are
	 * not changed, whatever mPoi holds.
	 */
	public void setCompany(POI mPoi) {
		if (BaseActivity.getMyCompany(getActivity()) == null) {
			mCompanyShow.setVisibility(View.VISIBLE);
		} else {
			if (mPoi == null) {
				return;
			}
		}

	}

	private void initHistory() {
		// The list is still empty here, so the checkbox stays hidden until updateHistory finds
		// more than five entries.
		mCbHistory.setVisibility(mNaviFromToHistory.size() > 5 ? View.VISIBLE : View.GONE);
		mHistoryAdapter = new NaviFromToHisotryAdapter(mNaviFromToHistory, true, true);
		mHistoryList.setAdapter(mHistoryAdapter);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// Packs the tapped entry with RouteNaviHistoryUtil and passes it to the parent's
				// onActivityResult with result -1 (Activity.RESULT_OK), as if a child screen had
				// returned it.
				if (mNaviFromToHistory != null) {
					NaviFromToBean naviFromToBean = mNaviFromToHistory
							.get(position);
					Intent intent = new Intent();
					intent.putExtras(RouteNaviHistoryUtil.historyToBundle(naviFromToBean));
					mTargetFragment.onActivityResult(300, -1, intent);
				}
			}
		});
		updateHistoryByBroadcastReceiver();
	}

	private void updateHistory() {
		// Replaces the list reference with the parent's fetched list and merges entries that share
		// a start and end before the adapter sees it.
		mNaviFromToHistory = mTargetFragment.fetchNaviHistory();
		RouteNaviHistoryUtil.mergeSameStartEndBean(mNaviFromToHistory);
		if (mHistoryAdapter != null) {
			mHistoryAdapter.notifyHistoryChanged(mNaviFromToHistory);
		}
		// The footer appears only with an adapter and at least one entry; an empty list hides it.
		if (mHistoryAdapter != null && mNaviFromToHistory.size() > 0) {
			mClearhisFootView.setVisibility(View.VISIBLE);
		} else {
			mClearhisFootView.setVisibility(View.GONE);
		}

		// For example, six entries show the checkbox and five hide it.
		mCbHistory.setVisibility(mNaviFromToHistory.size() > 5 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onGetRoutePlanHtml(List<DriveRouteShortcutBean.Hotword> list) {
		//nothing todo
	}

	@Override
	public void onSetHome(POI poi) {
		// Saves the new home through BaseActivity and hides the set-home prompt.
		BaseActivity.SetMyHome(getActivity(), poi);
		mHomeShow.setVisibility(View.GONE);
		postUIThreadRunnable(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onSetCompany(POI poi) {
		BaseActivity.SetMyCompany(getContext(), poi);
		mCompanyShow.setVisibility(View.GONE);
		postUIThreadRunnable(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	protected void loadHistoryToList() {
		// Posting to the list's queue runs updateHistory on the UI thread, so the adapter and the
		// footer are changed from the thread that owns them.
		mHistoryList.post(new Runnable() {
			@Override
			public void run() {
				updateHistory();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// With no saved company, opens PositionSearchFragment targeted at the parent with
			// request 202 so the chosen place goes back to the parent. Otherwise, if a network is
			// available, sends the saved company under key "POI" straight to the parent's
			// onActivityResult.
			case R.id.company_layout: {
				POI poi_c = BaseActivity.getMyCompany(mActivity);
				if (BaseActivity.getMyCompany(mActivity) == null) {
					mActivity.mEventCategory = 67;
					PositionSearchFragment companySearchFragment = PositionSearchFragment.newInstance(1, true, 11);
					companySearchFragment.setTargetFragment(mFatherFragment, 202);
					mFatherFragment.goFragment(companySearchFragment, "PositionSearchFragment", "PositionSearchFragment");
				} else {
					if (isNetWork()) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("POI", poi_c);
						intent.putExtras(bundle);
						mFatherFragment.onActivityResult(301, -1, intent);
					}

				}

				break;
			}
			case R.id.history_delete:
				// Asks for confirmation first; the last listener clears the recorder's whole
				// history and then refreshes the list.
				CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title
						, R.string.naviclear_history
						, R.string.cancel
						, R.string.sure
						, null
						, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mHistoryRecorder.clearHistory();
								updateHistoryByBroadcastReceiver();
							}
						}).show();
				break;

			// Mirrors the company case, with request 201 and the saved home.
			case R.id.home_layout: {
				if (BaseActivity.getMyHome(mActivity) == null) {
					mActivity.mEventCategory = 65;
					PositionSearchFragment homeSearchFragment = PositionSearchFragment.newInstance(0, true, 11);
					homeSearchFragment.setTargetFragment(mFatherFragment, 201);
					mFatherFragment.goFragment(homeSearchFragment, "PositionSearchFragment", "PositionSearchFragment");
				} else {
					if (isNetWork()) {
						POI poi_h2 = BaseActivity.getMyHome(mActivity);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("POI", poi_h2);
						intent.putExtras(bundle);
						mFatherFragment.onActivityResult(301, -1, intent);

					}

				}
				break;
			}


			// The settings icons open the search in every case and pass the saved place so it can
			// be edited, while the row taps above do so only when no place is saved.
			case R.id.route_set_mycompany:
				POI mCompany = BaseActivity.getMyCompany(mActivity);
				mActivity.mEventCategory = 67;
				PositionSearchFragment companySearchFragment = PositionSearchFragment.newInstance(1, true, mCompany);
				companySearchFragment.setTargetFragment(mFatherFragment, 202);
				mFatherFragment.goFragment(companySearchFragment, "PositionSearchFragment", "PositionSearchFragment");
				break;
			case R.id.route_set_myhome:
				POI mHome = BaseActivity.getMyHome(mActivity);
				mActivity.mEventCategory = 65;
				PositionSearchFragment homeSearchFragment = PositionSearchFragment.newInstance(0, true, mHome);
				homeSearchFragment.setTargetFragment(mFatherFragment, 201);
				mFatherFragment.goFragment(homeSearchFragment, "PositionSearchFragment", "PositionSearchFragment");
				break;
		}
	}

	/**
	 * Returns true when CMNetWorkTools reports a network; otherwise shows GpsIsOpenFragment as a
	 * dialog and returns false, so callers skip their action.
	 */
	public boolean isNetWork() {
		boolean flag = false;
		if (!CMNetWorkTools.isNetWorkAvailable(getActivity())) {
			GpsIsOpenFragment.newInstance().show(getFragmentManager(), "GpsIsOpenFragment");

		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.route_walk_layout;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isShowMore) {
		// isShowMore comes from the checkbox; the adapter switches between the short and full
		// list, and the label changes to offer the other choice.
		mHistoryAdapter.notifyHistoryChanged(isShowMore);
		compoundButton.setText(isShowMore ? R.string.show_five_history : R.string.frg_route_plan_look_all);

	}
}
