/*
 * Runs the public-transport tab inside a route-planning parent fragment. It fills a from/to
 * history list, shows home and company shortcut rows, and hands every chosen place back to the
 * parent. A choice either goes into an Intent passed straight to the parent's onActivityResult, or
 * pushes a PositionSearchFragment through the parent with the parent as its target. initializeView
 * wires the views, listeners and history in that order, and later refreshes arrive through
 * loadHistoryToList. Public status methods redraw the home and company rows from route results or
 * from lost network.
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
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.log.LogUpdateManager;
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
import com.bridevex.navi.naviwidget.SimpleTmcBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs two hosts: onAttach requires a BaseActivity and onCreate casts the parent fragment to
 * RoutePlanFragment, so it only works as a child of that fragment inside such an activity.
 */
public class BusFormDetailFragment extends RouteFormDetailFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RoutePlanFragment.OnRoutePlanFragmentListener {

    private NaviFromToHisotryAdapter mHistoryAdapter = null;

    //删除历史
    private View mHistoryDeleteBtn;
    /**
     * Singleton recorder; only the history_delete confirmation touches it, to clear all stored
     * entries.
     */
    private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();
    private View mClearhisFootView;
    //历史记录的checkbox
    private CheckBox mCbHistory;

    /**
     * Each updateHistory replaces this reference rather than mutating it. The item-click listener
     * reads the field at click time, so a position always indexes the latest merged list.
     */
    private List<NaviFromToBean> mNaviFromToHistory = new ArrayList<NaviFromToBean>();

    private ListView mHistoryList = null;
    private ImageView mBusBackground;
    private TextView mBusText;

    private View mHomelayout;
    private View mCompanylayout;

    private String mBusStrUrl = null;

    private String mTainStrUrl = null;

    private String mCarStrUrl = null;

    private String mFlightStrUrl = null;

    private String mBusData = null;
    private String mTainData = null;
    private String mCarData = null;
    private String mFlightData = null;
    /**
     * Parent route-plan fragment, set in onCreate. It is the target of every search screen opened
     * here and the receiver of every direct result.
     */
    RoutePlanFragment mTargetFragment = null;

    private TextView mHomeShow;
    private TextView mCompanyShow;

    private TextView mMyHomeDis;
    private TextView mMyCompanyDis;

    private ImageView mHomeSetting;
    private ImageView mCompanySetting;

    private ImageView mHomeSpot;
    private ImageView mCompanySpot;

    private TextView mMyhomeNearby;
    private TextView mCompanyNearyby;

    private View mNaviSettingView = null;

    private String mParkKeyword;
    private String mParkCustom;

    private String mAssistanStrUrl = null;
    private String mLllegalStrUrl = null;

    private String mAssistanData = null;
    private String mLllegalData = null;
    private TextView mTxtPark;
    private LinearLayout mAssistantJump;
    private LinearLayout mLllegalJump;
    private SimpleTmcBarView mMyCompanybar;
    private SimpleTmcBarView mMyHomebar;
    private LinearLayout mElecEyeJump;
    private LinearLayout mPakeingJump;
    /**
     * Host activity set in onAttach, used for the saved home and company and for mEventCategory.
     */
    BaseActivity mActivity;
    public static BusFormDetailFragment newInstance() {
        return new BusFormDetailFragment();
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        // initView must run first because initListener, initHistory and initSetShow all use the
        // views it looks up.
        initView(rootView);
        initListener();
        initHistory();
        initSetShow();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the parent is not a RoutePlanFragment, and leaves the field
        // null if there is no parent fragment.
        mTargetFragment = (RoutePlanFragment) getParentFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host type fails fast here instead of failing later when mActivity is used.
        if(context instanceof BaseActivity){
            mActivity = (BaseActivity) context;
        }else{
            throw new UnsupportedOperationException("Exception has occured about mActivity");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initView(View rootView) {
        mHistoryList = (ListView) rootView.findViewById(R.id.history_lsit);
        mClearhisFootView = rootView.findViewById(R.id.history_linear);
        mBusBackground = (ImageView) rootView.findViewById(R.id.route_bus_background);
        mBusText = (TextView) rootView.findViewById(R.id.route_bus_text);


        mHomelayout = rootView.findViewById(R.id.home_layout);
        mCompanylayout = rootView.findViewById(R.id.company_layout);


        mHomeShow = (TextView) rootView.findViewById(R.id.route_drive_set_home);
        mCompanyShow = (TextView) rootView.findViewById(R.id.route_drive_set_comspany);


        mMyHomeDis = (TextView) rootView.findViewById(R.id.myhomedistance);
        mMyCompanyDis = (TextView) rootView.findViewById(R.id.mycompanydistance);


        mHomeSetting = (ImageView) rootView.findViewById(R.id.route_set_myhome);
        mCompanySetting = (ImageView) rootView.findViewById(R.id.route_set_mycompany);


        mHomeSpot = (ImageView) rootView.findViewById(R.id.route_home_spot);
        mCompanySpot = (ImageView) rootView.findViewById(R.id.route_company_spot);


        mMyhomeNearby = (TextView) rootView.findViewById(R.id.route_drive_home_nearby);
        mCompanyNearyby = (TextView) rootView.findViewById(R.id.route_company_nearby);
        // The checkbox listener is attached before initHistory creates the adapter that
        // onCheckedChanged uses.
        mCbHistory = (CheckBox) rootView.findViewById(R.id.historypoi_check_box);
        mCbHistory.setOnCheckedChangeListener(this);

        mHistoryDeleteBtn = rootView.findViewById(R.id.history_delete);
        mHistoryDeleteBtn.setOnClickListener(this);
    }

    private void initListener() {
        mClearhisFootView.setOnClickListener(this);
        mHomelayout.setOnClickListener(this);
        mCompanylayout.setOnClickListener(this);

        mClearhisFootView.setOnClickListener(this);
        mHomeSetting.setOnClickListener(this);
        mCompanySetting.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                // With no saved home, the search screen opens with request code 201, the code this
                // class pairs with home. With a saved home, the POI goes to the parent under key
                // "POI" with request 301 and result -1 (Activity.RESULT_OK). This only happens
                // when isNetWork passes; otherwise its dialog shows and nothing is delivered.
                if (BaseActivity.getMyHome(mActivity) == null) {
                    mActivity.mEventCategory = 65;
                    PositionSearchFragment fragment = PositionSearchFragment.newInstance(0, true, 11);
                    fragment.setTargetFragment(mTargetFragment, 201);
                    mTargetFragment.goFragment(fragment, PositionSearchFragment.class.getSimpleName(), PositionSearchFragment.class.getSimpleName());
                } else {
                    if (isNetWork()) {
                        POI myHome = BaseActivity.getMyHome(mActivity);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("POI", myHome);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        mTargetFragment.onActivityResult(301, -1, intent);
                    }
                }
                break;
            case R.id.company_layout:
                // The company is read once and reused for the delivery. The empty case uses
                // category 67 and request 202, mirroring the home branch's 65 and 201.
                POI mycompnay = BaseActivity.getMyCompany(mActivity);

                if (BaseActivity.getMyCompany(mActivity) == null) {
                    mActivity.mEventCategory = 67;
                    PositionSearchFragment fragment = PositionSearchFragment.newInstance(1, true, 11);
                    fragment.setTargetFragment(mTargetFragment, 202);
                    mTargetFragment.goFragment(fragment, PositionSearchFragment.class.getSimpleName(), PositionSearchFragment.class.getSimpleName());
                } else {
                    if (isNetWork()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("POI", mycompnay);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        mTargetFragment.onActivityResult(301, -1, intent);
                    }
                }
                break;
            case R.id.route_bus_jump:
                // The click log fires only when the label exactly equals that string; the web page
                // opens either way.
                if (mBusText.getText().toString().equals("实时公交"))
                    LogUpdateManager.sendRealTimeBusClickLog(getActivity(), 3);
                PoiWebFragment poiWebFragment = PoiWebFragment.newInstance(mBusStrUrl
                        , "", "no", mBusData);

                mTargetFragment.goFragment(poiWebFragment
                        , "PoiWebFragment.tag"
                        , "PoiWebFragment.tag");
                break;
            case R.id.route_tain_jump:
                PoiWebFragment tainRoute = PoiWebFragment.newInstance(mTainStrUrl
                        , "", "no", mTainData);

                mTargetFragment.goFragment(tainRoute
                        , "PoiWebFragment.tag"
                        , "PoiWebFragment.tag");
                break;
            case R.id.route_car_jump:
                // Car and flight pages open only once their URL is non-null, so an earlier tap
                // does nothing.
                if (mCarStrUrl != null) {
                    PoiWebFragment carWebFragment = PoiWebFragment.newInstance(mCarStrUrl
                            , "", "no", mCarData);

                    mTargetFragment.goFragment(carWebFragment
                            , "PoiWebFragment.tag"
                            , "PoiWebFragment.tag");
                }
                break;
            case R.id.route_flight_jump:
                if (mFlightStrUrl != null) {
                    PoiWebFragment flightWebFragment = PoiWebFragment.newInstance(mFlightStrUrl
                            , "", "no", mFlightData);

                    mTargetFragment.goFragment(flightWebFragment
                            , "PoiWebFragment.tag"
                            , "PoiWebFragment.tag");
                }
                break;

            case R.id.route_set_mycompany:   // 设置公司
                // Lets the user re-pick the company even when one is saved. The current company,
                // possibly null, is passed to the search screen, using the same request code 202
                // as the empty-company row.
                POI myhome = BaseActivity.getMyCompany(mActivity);
                mActivity.mEventCategory = 67;
                PositionSearchFragment fragment = PositionSearchFragment.newInstance(1, true, myhome);
                fragment.setTargetFragment(mTargetFragment, 202);
                mTargetFragment.goFragment(fragment, PositionSearchFragment.class.getSimpleName(), PositionSearchFragment.class.getSimpleName());

                break;
            case R.id.route_set_myhome:
                POI myhome1 = BaseActivity.getMyHome(mActivity);
                mActivity.mEventCategory = 65;
                PositionSearchFragment fragment1 = PositionSearchFragment.newInstance(0, true, myhome1);
                fragment1.setTargetFragment(mTargetFragment, 201);
                mTargetFragment.goFragment(fragment1, PositionSearchFragment.class.getSimpleName(), PositionSearchFragment.class.getSimpleName());
                break;
            case R.id.history_delete:
                // The cancel button has no listener. Only the confirm button clears every recorded
                // entry and then refreshes the list.
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.tel_title, R.string.naviclear_history, R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHistoryRecorder.clearHistory();
                        updateHistoryByBroadcastReceiver();
                    }
                }).show();
                break;
            default:
                break;
        }

    }


    private void initHistory() {
        // The list is still empty here, so the checkbox starts hidden; updateHistory shows it once
        // there are more than 5 entries.
        mCbHistory.setVisibility(mNaviFromToHistory.size() > 5 ? View.VISIBLE : View.GONE);

        mHistoryAdapter = new NaviFromToHisotryAdapter(mNaviFromToHistory, false);
        mHistoryList.setAdapter(mHistoryAdapter);

        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if (mNaviFromToHistory != null) {
                    NaviFromToBean naviFromToBean = mNaviFromToHistory.get(position);
                    Bundle bundle = RouteNaviHistoryUtil.historyToBundle(naviFromToBean);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    mTargetFragment.onActivityResult(300, -1, intent);
                }

            }

        });

        // Fills the list for the first time after the adapter and click listener are in place.
        updateHistoryByBroadcastReceiver();

    }

    private void updateHistory() {
        // The parent supplies the history, and entries with the same start and end are merged in
        // place before the adapter sees the list.
        mNaviFromToHistory = mTargetFragment.fetchNaviHistory();
        RouteNaviHistoryUtil.mergeSameStartEndBean(mNaviFromToHistory);
        if (mHistoryAdapter != null) {
            mHistoryAdapter.notifyHistoryChanged(mNaviFromToHistory);
        }
        // The clear-history footer shows only when the adapter exists and at least one entry
        // remains, so an empty history hides it.
        if (mHistoryAdapter != null && mNaviFromToHistory.size() > 0) {
            mClearhisFootView.setVisibility(View.VISIBLE);
        } else {
            mClearhisFootView.setVisibility(View.GONE);
        }

        // Example: 5 merged entries keep the show-all checkbox hidden; 6 show it.
        mCbHistory.setVisibility(mNaviFromToHistory.size() > 5 ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void loadHistoryToList() {
        // Posting to the list's queue runs updateHistory on the UI thread after pending view work,
        // whatever thread calls this.
        mHistoryList.post(new Runnable() {
            @Override
            public void run() {
                updateHistory();
            }
        });
    }


    //获取我的位置
    private POI getMyPosition() {
        // Returns null unless GpsController exists, reports a location, and yields a non-null
        // latest point. A found point is wrapped in a fresh POI named with the fixed my-location
        // label.
        POI poi = new POI();
        POI myPosition = null;

        if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
            GeoPoint myLocation = GpsController.instance().getLatestLocation();
            if (myLocation != null) {
                poi.mName = "我的位置";
                poi.setPoint(myLocation);
                myPosition = poi;
            }

        }
        return myPosition;
    }

    /**
     * 未设置家或公司时显示设置提示
     */
    private void initSetShow() {
        // Shows the set-home hint when no home is saved. If a home exists but there is no position
        // yet, it returns early after calling setCompany.
        POI myPosition = getMyPosition();

        // Every path reaches setCompany exactly once, so the company hint is evaluated whether or
        // not home or a position is known.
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

    /**
     * Resets the home row to show only the settings icon, then uses the route length to decide
     * whether a nearby or leave-home hint appears.
     */
    public void onNaviHomeRouteStatusSucceed(int length,int spent,List<MapTrafficStatus> staticses) {
        mHomeSetting.setVisibility(View.GONE);
        mMyHomeDis.setVisibility(View.GONE);
        mMyhomeNearby.setVisibility(View.GONE);
        mHomeShow.setVisibility(View.GONE);
        mHomelayout.setEnabled(false);
        mHomelayout.setEnabled(true);
        mHomeSetting.setVisibility(View.VISIBLE);
        mHomeSpot.setVisibility(View.GONE);
        // Divides by 1000 with one decimal place. Example: 1049 gives 10.49, rounded to 10, then
        // 1.0; 1050 gives 10.5, rounded to 11, then 1.1.
        double distance = Math.round(length / 100.0) / 10.0;
        // At 1.0 or below the nearby hint shows, and above 50 the leave-home hint shows. Values
        // between leave both text views hidden.
        if (distance <= 1) {
            mMyHomeDis.setText("");
            mMyHomeDis.setVisibility(View.VISIBLE);
            mMyhomeNearby.setVisibility(View.VISIBLE);
            // getResources() needs the fragment attached, so the hint text is only set while
            // isAdded() holds.
            if(isAdded()) {
                mMyhomeNearby.setText(getResources().getString(R.string.route_home_nearby));
            }
        } else if (distance > 50) {
            mMyHomeDis.setText("");
            mMyHomeDis.setVisibility(View.VISIBLE);
            mMyhomeNearby.setVisibility(View.VISIBLE);
            if(isAdded()) {
                mMyhomeNearby.setText(getResources().getString(R.string.route_leavehome));
            }
        }
    }

    /**
     * Hides every status view, including the settings icon and the set-home hint, and leaves the
     * row clickable.
     */
    public void onHomeNaviHomeRouteStatusFailed() {
        mHomeSetting.setVisibility(View.GONE);
        mMyHomeDis.setVisibility(View.GONE);
        mMyhomeNearby.setVisibility(View.GONE);
        mHomeShow.setVisibility(View.GONE);
        mHomelayout.setEnabled(false);
        mHomelayout.setEnabled(true);
    }

    /**
     * Shows the saved home's name, or its custom name when the stored name is the fixed
     * my-location label. This requires a saved home, since myHome is dereferenced unchecked.
     */
    public void isHomeNetWorkUnAvailable(){
        POI myHome = BaseActivity.getMyHome(getActivity());
        mMyHomeDis.setText("");
        mMyHomeDis.setVisibility(View.VISIBLE);
        mHomeSetting.setVisibility(View.VISIBLE);
        mMyhomeNearby.setVisibility(View.VISIBLE);
        if("我的位置".equals(myHome.getmName())){
            mMyhomeNearby.setText(myHome.getCustomName());
        }else{
            mMyhomeNearby.setText(myHome.getmName());
        }
    }

    /**
     * Same flow as the home version, with the same 1.0 and 50 thresholds, but using the company
     * views and strings.
     */
    public void onNaviCompanyRouteStatusSucceed(int length,int spent,List<MapTrafficStatus> staticses) {
        mMyCompanyDis.setVisibility(View.GONE);
        mCompanyNearyby.setVisibility(View.GONE);
        mCompanySetting.setVisibility(View.GONE);
        mCompanyShow.setVisibility(View.GONE);
        mCompanylayout.setEnabled(true);
        mCompanySetting.setVisibility(View.VISIBLE);
        mCompanySpot.setVisibility(View.GONE);
        double distance =  Math.round(length / 100.0) / 10.0;
        if (distance <= 1) {
            mMyCompanyDis.setText("");
            mMyCompanyDis.setVisibility(View.VISIBLE);
            mCompanyNearyby.setVisibility(View.VISIBLE);
            if(isAdded()) {
                mCompanyNearyby.setText(getResources().getString(R.string.route_company_nearby));
            }
        } else if (distance > 50) {
            mMyCompanyDis.setText("");
            mMyCompanyDis.setVisibility(View.VISIBLE);
            mCompanyNearyby.setVisibility(View.VISIBLE);
            if(isAdded()) {
                mCompanyNearyby.setText(getResources().getString(R.string.route_leavecompany));
            }
        }
    }

    /**
     * Hides every company status view and the set-company hint, and keeps the row clickable.
     */
    public void onCompanyNaviHomeRouteStatusFailed() {
        mMyCompanyDis.setVisibility(View.GONE);
        mCompanyNearyby.setVisibility(View.GONE);
        mCompanySetting.setVisibility(View.GONE);
        mCompanyShow.setVisibility(View.GONE);
        mCompanylayout.setEnabled(true);
    }
    /**
     * Offline counterpart for the company row. It requires a saved company for the same reason as
     * the home version.
     */
    public void isCompanyNetWorkUnAvailable(){
        POI myCompany = BaseActivity.getMyCompany(getActivity());
        mMyCompanyDis.setText("");
        mMyCompanyDis.setVisibility(View.VISIBLE);
        mCompanySetting.setVisibility(View.VISIBLE);
        mCompanyNearyby.setVisibility(View.VISIBLE);
        if("我的位置".equals(myCompany.getmName())){
            mCompanyNearyby.setText(myCompany.getCustomName());
        }else{
            mCompanyNearyby.setText(myCompany.getmName());
        }

    }

    /**
     * Only a missing company changes the view, by showing the set-company hint; with a saved
     * company nothing changes, whatever myPosition is.
     */
    public void setCompany(POI myPosition) {
        if (BaseActivity.getMyCompany(getActivity()) == null) {
            mCompanyShow.setVisibility(View.VISIBLE);
        } else {
            if (myPosition == null) {
                return;
            }
        }
    }

    /**
     * Returns false and shows the network dialog when offline, so callers must skip their action
     * on false.
     */
    public boolean isNetWork() {
        if (!CMNetWorkTools.isNetWorkAvailable(getActivity())) {
            GpsIsOpenFragment networkShowDialog = GpsIsOpenFragment.newInstance();
            networkShowDialog.show(getFragmentManager(), GpsIsOpenFragment.class.getSimpleName());

            return false;
        }
        return true;
    }

    @Override
    public void onSetHome(POI poi) {
        // Persists the chosen home through BaseActivity and hides the set-home hint, since a home
        // now exists.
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
        // Persists the chosen company and hides the set-company hint.
        BaseActivity.SetMyCompany(getContext(), poi);
        mCompanyShow.setVisibility(View.GONE);
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 切换显示最近历史与全部历史
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked switches the adapter to its full history. The label then offers the opposite
        // choice, so checked shows the show-five text.
        mHistoryAdapter.notifyHistoryChanged(isChecked);
        buttonView.setText(isChecked ? R.string.show_five_history : R.string.frg_route_plan_look_all);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.route_bus_layout;
    }

    @Override
    public void onGetRoutePlanHtml(List<DriveRouteShortcutBean.Hotword> htmlUrlList) {

    }

}
