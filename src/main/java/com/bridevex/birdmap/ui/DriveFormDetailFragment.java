/*
 * Runs the driving tab of the route-plan screen. It shows tiles for the saved home and company, a
 * list of past navigation trips, and shortcut entries built from hotwords that the parent
 * supplies. It only works as a child of a RoutePlanFragment: onCreate casts the parent and
 * registers as its listener, and onDestroy unregisters. Hotwords can arrive before or after the
 * view exists, so onGetRoutePlanHtml caches them and onViewCreated replays the cache. Tile and
 * history clicks go back to the parent, either through goFragment or as onActivityResult calls
 * with codes 300, 301, 201 and 202. Route status callbacks then fill in each tile's distance,
 * nearby text and traffic bar.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.NaviSettingFragment;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.DriveRouteShortcutBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchUiOnlyPoiLisenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.utils.RouteNaviHistoryUtil;
import com.bridevex.birdmap.ui.adapter.NaviFromToHisotryAdapter;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.GpsIsOpenFragment;
import com.bridevex.birdmap.ui.fragment.MapPoisFragment;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.minimap.ElecEyeActivity;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.TrackingActivity;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.navi.naviwidget.SimpleTmcBarView;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tile and shortcut, the checked listener for the history
 * checkbox, and the parent's route-plan listener that receives hotwords and new home or company
 * picks.
 */
public class DriveFormDetailFragment extends RouteFormDetailFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,RoutePlanFragment.OnRoutePlanFragmentListener  {

    private static final String DRIVEFORM_HOME = "DriveFormDetailFragment.home";
    //checkbox to show five or more data item in list view
    private CheckBox mCbHistory ;
    /**
     * Set in onAttach, which throws if the host is not a BaseActivity. Used to save home and
     * company and to set mEventCategory before a position search opens.
     */
    BaseActivity mActivity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked expands the adapter to the whole history. While expanded, the label switches to
        // the "show five" text so the next tap collapses the list again.
        mHistoryAdapter.notifyHistoryChanged(isChecked);
        buttonView.setText(isChecked ? R.string.show_five_history :R.string.frg_route_plan_look_all);
    }


    /**
     * 实时查询
     */
    public class OnSearchPoiListenner
            extends OnPoiSearchUiOnlyPoiLisenner {

        /**
         * Keyword that started the search. It is reused as the title of the results fragment.
         */
        private String title = "";

        /**
         * The search params come from the same builder that made the request, so MapPoisFragment
         * gets the query that produced these results.
         */
        public OnSearchPoiListenner(Context context, String title,SearchParams _params) {
            super(context);
            this.title = title;
            mSearchParams = _params;
        }

        SearchParams mSearchParams = null;

        @Override
        public void onPoiReceived(POI[] pois, Bus[] bArr, GroupPoiResultBean result) {
            // Builds a result bean that always starts at page 1 of 10. Only the total size, city
            // code and ad code come from the server result.
            PoiResultBean poiResultBean = new PoiResultBean();
            poiResultBean.setCurPage(1);
            poiResultBean.setTotalPage(10);
            poiResultBean.setPoiTotalSize(result.getPoiTotalSize());
            poiResultBean.setCityCode(result.getCityCode());
            poiResultBean.setAdCode(result.getAdCode());
            // Pushes the results fragment through the parent, so it joins the parent's fragment
            // stack rather than this tab's.
            mFatherFragment.goFragment(
                    MapPoisFragment.newInstance(pois , 0 , bArr , title, mSearchParams ,poiResultBean),
                    "MapPoisFragment" , "MapPoisFragment", 2

            );
        }

        @Override
        public void onCancelSearch() {
            // Aborts the requester made by the latest startSearchStop call. It is still null if no
            // parking search has run yet.
            if(mGroupPoiSearchRequester != null )mGroupPoiSearchRequester.abort();
        }
    }

    /**
     * Created in initHistory and fed new lists by updateHistory. Until initHistory runs it is
     * null, which is why updateHistory checks it.
     */
    private NaviFromToHisotryAdapter mHistoryAdapter = null;
    /**
     * Shared recorder, used here only to clear history. The list shown comes from the parent's
     * fetchNaviHistory.
     */
    private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();
    /**
     * Starts empty, so initHistory builds the adapter and hides the checkbox before the first
     * refresh arrives.
     */
    private List<NaviFromToBean> mLstNaviFromToHistory = new ArrayList<>();
    /**
     * Last hotword list received, kept so it can be shown when the view is (re)created.
     */
    private List<DriveRouteShortcutBean.Hotword> mUrlListBeans = null;

    private CustomWaitingDialog mWaitDialog;
    private ListView mHistoryList = null;
    private View mHistoryDeleteBtn;
    /**
     * Replaced on every parking search, so onCancelSearch can only abort the most recent one.
     */
    GroupPoiSearchRequester mGroupPoiSearchRequester = null;

    private LinearLayout route_track_linearlay;
    private View mHomelayout,mCompanylayout;//首页,设置点击区
    private View mClearhisFootView;//清空按钮
    private TextView mHomeShow,mCompanyShow;//未设置时点击图片文字
    private TextView mMyHomeDis,mMyCompanyDis;//距离文字
    private SimpleTmcBarView mMyHomebar,mMyCompanybar;//bar图片
    private ImageView mHomeSetting,mCompanySetting;
    private LinearLayout mElecEyeJump, mAssistantJump, mLllegalJump, mPakeingJump;
    private View mLoveCarJump,mParkLotJump;
    private TextView mTxtPark,mTxtParkLot;
    private ImageView mHomeSpot,mCompanySpot;
    private TextView mMyhomeNearby,mCompanyNearyby;//附近


    private View mNaviSettingView = null;//导航设置入口
    /**
     * The URL and display-text fields stay null until a matching hotword arrives. They are never
     * reset, so later hotword lists only overwrite entries they contain.
     */
    private String mAssistanStrUrl = null;
    private String mLllegalStrUrl = null;

    private String mAssistanData = null;
    private String mLoveCarData = null;
    private String mLllegalData = null;
    private String mLoveCarStrUrl = null;

    /**
     * Custom tag and keyword for the realtime parking entry, filled only from a hotword whose type
     * is realtime_park.
     */
    private String mParkCustom = null;
    private String mParkKeyword = null;
    /**
     * Parking-lot counterparts, filled from the hotword whose text matches the parking-lot entry.
     */
    private String mParkLotCustom = null;
    private String mParkLotKeyword = null;

    public static DriveFormDetailFragment newInstance() {
        return new DriveFormDetailFragment();
    }

    @Override
    protected void initializeView(View view, Bundle bundle) {
        // initView must run first because the other three steps use the views it finds.
        // initHistory needs both the list view and the checkbox.
        initView(view);
        initListener();
        initSetShow();
        initHistory();
    }

    RoutePlanFragment mFatherFragment = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the parent is another fragment type. If there is no parent
        // at all, the register call on the next line fails.
        mFatherFragment = (RoutePlanFragment)getParentFragment();
        // Registering in onCreate rather than onCreateView means hotwords can arrive before the
        // view exists. mViewCreated and mUrlListBeans handle that case.
        registerRoutePlanHtmlGetListenner();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the registration in onCreate, so the
        // parent stops calling into a destroyed fragment.
        unregisterRoutePlanHtmlGetListenner();
        super.onDestroy();
    }

    private boolean mViewCreated;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Set before replaying the cache so that any later onGetRoutePlanHtml call also updates
        // the views directly.
        mViewCreated = true;
        if(mUrlListBeans != null ){
            showUrlBeans(mUrlListBeans);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so hotwords arriving while no view exists are only
        // cached.
        mViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onGetRoutePlanHtml(List<DriveRouteShortcutBean.Hotword> urlBeans){
        // Always cached, even when shown now, so a recreated view can replay the latest list in
        // onViewCreated.
        mUrlListBeans = urlBeans;
        if(mViewCreated) {
            showUrlBeans(urlBeans);
        }
    }

    @Override
    public void onSetHome(POI poi) {
        // Saves the picked POI as home and hides the "set home" hint. Distance and bar views are
        // left for the route status callbacks.
        BaseActivity.SetMyHome(mActivity, poi);
        mHomeShow.setVisibility(View.GONE);
    }

    @Override
    public void onSetCompany(POI poi) {
        // Same as onSetHome but for the company tile and its hint.
        BaseActivity.SetMyCompany(mActivity, poi);
        mCompanyShow.setVisibility(View.GONE);
    }

    private void registerRoutePlanHtmlGetListenner() {
        // Requires mFatherFragment to be set, so it may only run after the cast in onCreate.
        mFatherFragment.registerRoutePlanListenner(this);
    }

    private void unregisterRoutePlanHtmlGetListenner(){
        mFatherFragment.unregisterRoutePlanListenner(this);
    }

    /**
     * 初始化界面
     * @param view
     */
    private void initView(View view){

        // Both tiles are clickable as a whole. The separate setting icons let the user change an
        // already saved place.
        mHomelayout = view.findViewById(R.id.home_layout);//首页

        mCompanylayout = view.findViewById(R.id.company_layout);//公司
        mHistoryList = (ListView) view.findViewById(R.id.history_lsit);

        mClearhisFootView = view.findViewById(R.id.history_linear);//清空历史按钮
        mHomeShow = (TextView) view.findViewById(R.id.route_drive_set_home);//首页按钮提示
        mCompanyShow = (TextView) view.findViewById(R.id.route_drive_set_comspany);//公司按钮提示
        mMyHomeDis =  (TextView) view.findViewById(R.id.myhomedistance);
        mMyCompanyDis =  (TextView) view.findViewById(R.id.mycompanydistance);
        mMyHomebar = (SimpleTmcBarView) view.findViewById(R.id.myhomebar);
        mMyCompanybar = (SimpleTmcBarView) view.findViewById(R.id.mycompanybar);
        mHomeSetting = (ImageView) view.findViewById(R.id.route_set_myhome);
        mCompanySetting = (ImageView) view.findViewById(R.id.route_set_mycompany);
        mElecEyeJump = (LinearLayout) view.findViewById(R.id.route_eleceye_jump);
        route_track_linearlay = (LinearLayout) view.findViewById(R.id.route_track_linearlay);
        mAssistantJump = (LinearLayout) view.findViewById(R.id.route_assistant_jump);
        mLllegalJump = (LinearLayout) view.findViewById(R.id.route_lllegal_jump);
        mPakeingJump = (LinearLayout) view.findViewById(R.id.route_parking_jump);
        mLoveCarJump = view.findViewById(R.id.route_love_car_jump);
        mParkLotJump = view.findViewById(R.id.route_park_lot_jump);
        mTxtPark = (TextView) view.findViewById(R.id.txt_park);
        mTxtParkLot = (TextView) view.findViewById(R.id.txt_park_lot) ;
        mHomeSpot = (ImageView) view.findViewById(R.id.route_home_spot);
        mCompanySpot = (ImageView) view.findViewById(R.id.route_company_spot);
        mMyhomeNearby = (TextView) view.findViewById(R.id.route_drive_home_nearby);
        mCompanyNearyby = (TextView) view.findViewById(R.id.route_company_nearby);
        mNaviSettingView = view.findViewById(R.id.layout_navi_setting);
        // The checkbox only lets the history list switch between five items and all items. Its
        // visibility is set from the history size.
        mCbHistory = (CheckBox) view.findViewById(R.id.historypoi_check_box);
        mCbHistory.setOnCheckedChangeListener(this);
        mHistoryDeleteBtn = view.findViewById(R.id.history_delete);
        // Delete is wired here rather than in initListener. Both end up in the same onClick
        // switch.
        mHistoryDeleteBtn.setOnClickListener(this);

    }
    /**
     * 初始化监听器
     */
    private void initListener(){
        // Every view uses this fragment as its listener, so onClick tells them apart by view id.
        mHomelayout.setOnClickListener(this);
        mCompanylayout.setOnClickListener(this);
        mHomeSetting.setOnClickListener(this);
        mCompanySetting.setOnClickListener(this);
        mElecEyeJump.setOnClickListener(this);
        route_track_linearlay.setOnClickListener(this);
        mAssistantJump.setOnClickListener(this);
        mLllegalJump.setOnClickListener(this);
        mPakeingJump.setOnClickListener(this);
        mLoveCarJump.setOnClickListener(this);
        mParkLotJump.setOnClickListener(this);
        mNaviSettingView.setOnClickListener(this);
    }

    /**
     * 初始化按钮显示
     */
    private void initSetShow(){
        // 获取当前位置
        POI my = getMyPosition();
        //设置常用地点
        // home
        POI myHome = BaseActivity.getMyHome(getActivity());
        // If a home is saved but there is no GPS fix, this returns early after calling setCompany.
        if( myHome == null){
            // With no home saved, the hint is shown and control falls through to the single
            // setCompany call at the end.
            mHomeShow.setVisibility(View.VISIBLE);
        }else if( my == null){
            // Here a home is saved but there is no GPS fix. setCompany runs here, and the return
            // stops it from running a second time below. In every branch it runs exactly once.
            setCompany(my);
            return;
        }
        // company
        setCompany(my);

    }



    /**
     * 获取车友助理、和爱车、违章查询url
     * @param urlBeans
     */
    private void showUrlBeans(List<DriveRouteShortcutBean.Hotword> urlBeans){

        // Hotwords are matched mostly by their exact text; the realtime parking one is matched by
        // type. The type check sits between text checks, so a hotword whose text matches an
        // earlier branch never reaches it.
        if(urlBeans != null && urlBeans.size()>0){
            for (DriveRouteShortcutBean.Hotword hotword : urlBeans) {
                if( hotword.getHotword().equals("车友助理") ){
                    mAssistanStrUrl = hotword.getUrl();
                    // The display text is only stored when it is non-blank and not the literal
                    // "null". Otherwise the web page opens with whatever text was stored before,
                    // or null.
                    if (hotword.getHotword() != null && !StringUtils.isBlank(hotword.getHotword().toString()) && !hotword.getHotword().toString().equals("null")) {
                        mAssistanData = hotword.getHotword();
                    }
                    // The entry is only shown when the URL is non-blank.
                    if(!StringUtils.isBlank(mAssistanStrUrl)){
                        mAssistantJump.setVisibility(View.VISIBLE);

                    }
                }else if( hotword.getHotword().equals("违章查询") ){
                    mLllegalStrUrl = hotword.getUrl();
                    mLllegalData = hotword.getHotword();

                    if(!StringUtils.isBlank(mLllegalStrUrl)){
                        mLllegalJump.setVisibility(View.VISIBLE);

                    }
                }else if("realtime_park".equals(hotword.getType())){
                    // The keyword is both the entry label and the search keyword used later by
                    // startSearchStop.
                    mTxtPark.setText(hotword.getKeyword());
                    mParkCustom = hotword.getCustom();
                    mParkKeyword = hotword.getKeyword();
                    mPakeingJump.setVisibility(View.VISIBLE);
                }else if(hotword.getHotword().equals("和爱车")){
                    mLoveCarStrUrl = hotword.getUrl();
                    if (hotword.getHotword() != null && !StringUtils.isBlank(hotword.getHotword().toString()) && !hotword.getHotword().toString().equals("null")) {
                        mLoveCarData = hotword.getHotword();
                    }
                    if(!StringUtils.isBlank(mLoveCarStrUrl)){
                        mLoveCarJump.setVisibility(View.VISIBLE);

                    }
                }else if( hotword.getHotword().equals("停车场") ){
                    // The label comes from the keyword. Unlike the realtime entry, this one is
                    // matched by hotword text.
                    mTxtParkLot.setText(hotword.getKeyword());
                    // The parking-lot entry keeps its own keyword and custom tag.
                    mParkLotCustom = hotword.getCustom();
                    mParkLotKeyword = hotword.getKeyword();
                    mParkLotJump.setVisibility(View.VISIBLE);
                }
            }
        }

        // Visibility is restored from the fields, which persist across calls. An entry found by an
        // earlier list stays visible on a recreated view even if this list lacks it.
        if(mAssistanStrUrl != null){
            mAssistantJump.setVisibility(View.VISIBLE);
        }
        if(mLllegalStrUrl!=null){
            mLllegalJump.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Contract for reporting a route status: distance, an action value and traffic segments on
     * success, or an error code on failure.
     */
    interface OnNaviRouteStatusListenner{
        void onNaviRouteStatusSucceed(int distance,int action,List<MapTrafficStatus> mapTrafficStatuses);
        void onNaviRouteStatusFailed(int errcode);
    }

    /**
     * Skips all work if the fragment is detached. Every home detail view is hidden first, so only
     * the branch chosen below decides what shows.
     */
    public void onNaviHomeRouteStatusSucceed(int distance,int action,List<MapTrafficStatus> mapTrafficStatuses) {//首页
        if(isAdded()) {
            mHomeSetting.setVisibility(View.GONE);
            mMyHomeDis.setVisibility(View.GONE);
            mMyhomeNearby.setVisibility(View.GONE);
            mMyHomebar.setVisibility(View.GONE);
            mHomeShow.setVisibility(View.GONE);
            mHomelayout.setEnabled(true);

            // Without traffic segments, the tile stays bare and keeps any guide spot that was
            // shown.
            if (mapTrafficStatuses != null && mapTrafficStatuses.size() > 0) {//有距离信息
                mHomeSetting.setVisibility(View.VISIBLE);
                mHomeSpot.setVisibility(View.GONE);//诱导消失
                // Converts the distance to one decimal of a thousand. For example, 950 gives
                // round(9.5)=10, which becomes 1.0 and counts as near. 50049 gives
                // round(500.49)=500, which becomes 50.0 and falls in the middle range. 50050 gives
                // 501, which becomes 50.1 and counts as far away.
                double tempDis = Math.round(distance / 100.00) / 10.00;//距离
                if (tempDis <= 1) {//1km以内
                    mMyHomeDis.setText("");
                    mMyHomeDis.setVisibility(View.VISIBLE);
                    mMyhomeNearby.setVisibility(View.VISIBLE);
                    // The outer isAdded check already holds here. This repeat guards getResources,
                    // which needs an attached fragment.
                    if (isAdded()) {
                        mMyhomeNearby.setText(getResources().getString(R.string.route_home_nearby));
                    }
                } else if (tempDis > 50) {//50km以外
                    mMyHomeDis.setText("");
                    mMyHomeDis.setVisibility(View.VISIBLE);
                    mMyhomeNearby.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        mMyhomeNearby.setText(getResources().getString(R.string.route_leavehome));
                    }
                } else {//1到50km以内
                    // Only the middle range shows the traffic bar and the text from
                    // NaviUtilTools.getRestTime for the action value. The near and far ranges show
                    // a fixed message instead.
                    mMyHomebar.setVisibility(View.VISIBLE);
                    mMyHomeDis.setVisibility(View.VISIBLE);
                    mMyHomeDis.setText(NaviUtilTools.getRestTime(action));
                    mMyHomebar.updateMapTraffic(mapTrafficStatuses);
                }
            }
        }
    }

    /**
     * Hides every home detail view and re-enables the tile, so it shows only its base content
     * after a failed route request.
     */
    public void onHomeNaviHomeRouteStatusFailed(){
        mHomeSetting.setVisibility(View.GONE);
        mMyHomeDis.setVisibility(View.GONE);
        mMyhomeNearby.setVisibility(View.GONE);
        mMyHomebar.setVisibility(View.GONE);
        mHomeShow.setVisibility(View.GONE);
        mHomelayout.setEnabled(true);
    }


    /**
     * Offline fallback that labels the tile with the saved home. It needs a saved home; a null
     * result from getMyHome fails at getmName.
     */
    public void isHomeNetWorkUnAvailable(){
        POI anchorHome = BaseActivity.getMyHome(getActivity());
        mMyHomeDis.setText("");
        mMyHomeDis.setVisibility(View.VISIBLE);
        mHomeSetting.setVisibility(View.VISIBLE);
        mMyhomeNearby.setVisibility(View.VISIBLE);
        // A home saved from the current position carries the same name string that getMyPosition
        // sets, so its custom name is shown instead.
        if (anchorHome.getmName() != null && "我的位置".equals(anchorHome.getmName())){//自定义我的位置
            mMyhomeNearby.setText(anchorHome.getCustomName());
        }else {//选点
            mMyhomeNearby.setText(anchorHome.getmName());
        }
    }

    /**
     * Same flow as the home callback: hide everything, then pick near, far or middle from the
     * rounded distance. Only the middle range shows the bar and time text.
     */
    public void onNaviCompanyRouteStatusSucceed(int distance,int action,List<MapTrafficStatus> mapTrafficStatuses) {//公司

        if(isAdded()) {
            mMyCompanyDis.setVisibility(View.GONE);
            mCompanyNearyby.setVisibility(View.GONE);
            mMyCompanybar.setVisibility(View.GONE);
            mCompanySetting.setVisibility(View.GONE);
            mCompanyShow.setVisibility(View.GONE);
            mCompanylayout.setEnabled(true);
            if (mapTrafficStatuses != null && mapTrafficStatuses.size() > 0) {//有距离信息
                mCompanySetting.setVisibility(View.VISIBLE);
                mCompanySpot.setVisibility(View.GONE);//诱导消失
                // Same rounding as the home tile. For example, 1049 gives round(10.49)=10, which
                // is 1.0 and counts as near.
                double tempDis = Math.round(distance / 100.00) / 10.00;//距离
                if (tempDis <= 1) {//1km以内
                    mMyCompanyDis.setText("");
                    mMyCompanyDis.setVisibility(View.VISIBLE);
                    mCompanyNearyby.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        mCompanyNearyby.setText(getResources().getString(R.string.route_company_nearby));
                    }
                } else if (tempDis > 50) {//50km以外
                    mMyCompanyDis.setText("");
                    mMyCompanyDis.setVisibility(View.VISIBLE);
                    mCompanyNearyby.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        mCompanyNearyby.setText(getResources().getString(R.string.route_leavecompany));
                    }
                } else {//1到50km以内
                    mMyCompanyDis.setVisibility(View.VISIBLE);
                    mMyCompanyDis.setText(NaviUtilTools.getRestTime(action));
                    mMyCompanybar.setVisibility(View.VISIBLE);
                    mMyCompanybar.updateMapTraffic(mapTrafficStatuses);

                }
            }

        }
    }

    /**
     * Company counterpart of onHomeNaviHomeRouteStatusFailed, applied only while attached.
     */
    public void onCompanyNaviHomeRouteStatusFailed(){
        if(isAdded()) {
        mMyCompanyDis.setVisibility(View.GONE);
        mCompanyNearyby.setVisibility(View.GONE);
        mMyCompanybar.setVisibility(View.GONE);
        mCompanySetting.setVisibility(View.GONE);
        mCompanyShow.setVisibility(View.GONE);
        mCompanylayout.setEnabled(true);}
    }

    /**
     * Offline fallback for the company tile. It reads the saved company, so it needs one to exist.
     */
    public void isCompanyNetWorkUnAvailable(){

        POI anchorComp = BaseActivity.getMyCompany(getActivity());
        //设置"职"显示
        mMyCompanyDis.setText("");
        mMyCompanyDis.setVisibility(View.VISIBLE);
        mCompanySetting.setVisibility(View.VISIBLE);
        mCompanyNearyby.setVisibility(View.VISIBLE);
        // A company saved from the current position is labelled with its custom name, not the
        // shared position name.
        if (anchorComp.getmName() != null && "我的位置".equals(anchorComp.getmName())){//自定义我的位置
            mCompanyNearyby.setText(anchorComp.getCustomName());
        }else {//选点
            mCompanyNearyby.setText(anchorComp.getmName());
        }

    }

    /**
     * 获取公司信息
     * @param my
     */
    public void setCompany(POI my) {
        // company
        POI myCompany = BaseActivity.getMyCompany(getActivity());

        // The only visible effect is showing the hint when no company is saved. The my argument
        // only decides an early return that has nothing after it.
        if( myCompany == null){
            mCompanyShow.setVisibility(View.VISIBLE);
        }else if( my == null){
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_layout://首页
                // Read once for the bundle below. The null check on the next line reads the saved
                // home again.
                POI anchorHome = BaseActivity.getMyHome(mActivity);

                if (BaseActivity.getMyHome(mActivity) == null) {
                    //没有设置
                    mActivity.mEventCategory=65;
                    // With no home saved, opens a position search for home (first argument 0). Its
                    // target is the parent with request code 201, so the pick reaches the parent's
                    // onActivityResult.
                    PositionSearchFragment newInstance = PositionSearchFragment.newInstance(0,true, 11);
                    newInstance.setTargetFragment(mFatherFragment,201);
                    mFatherFragment.goFragment(newInstance,"PositionSearchFragment", "PositionSearchFragment");
                }else {
                    //已设置
                    boolean isConnected = isNetWork();
                    if(isConnected){//有网络，调接口
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                        bundle.putSerializable("POI", anchorHome);
                        intent.putExtras(bundle);
                        // Passes the saved home to the parent as if it were an activity result
                        // with code 301. The parent then plans the route to it.
                        mFatherFragment.onActivityResult(301,Activity.RESULT_OK,intent);
                    }
                }
                break;
            case R.id.company_layout://公司
                POI anchorComp = BaseActivity.getMyCompany(mActivity);
                //判断是否设置
                if (BaseActivity.getMyCompany(mActivity) == null) {
                    //没有设置
                    mActivity.mEventCategory=67;
                    // Company uses first argument 1 and request code 202, so the parent can tell
                    // the two picks apart.
                    PositionSearchFragment naviNewInstance = PositionSearchFragment.newInstance(1,true, 11);
                    naviNewInstance.setTargetFragment(mFatherFragment,202);
                    mFatherFragment.goFragment(naviNewInstance, "PositionSearchFragment", "PositionSearchFragment");
                }else {
                    //已设置
                    boolean isConnected = isNetWork();
                    if(isConnected){//有网络，调接口

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("POI", anchorComp);
                        intent.putExtras(bundle);
                        // Same code 301 as home. The parent only receives the POI, not which tile
                        // was tapped.
                        mFatherFragment.onActivityResult(301,Activity.RESULT_OK,intent);
                    }

                }
                break;
            case R.id.route_set_myhome://调整首页
                POI anchorHome1 = BaseActivity.getMyHome(mActivity);
                mActivity.mEventCategory=65;
                // Reopens the position search with the current saved home, so the user edits it
                // rather than starting empty.
                PositionSearchFragment positionSearchFragment2 = PositionSearchFragment.newInstance(0,true,anchorHome1);
                positionSearchFragment2.setTargetFragment(mFatherFragment,201);
                mFatherFragment.goFragment(positionSearchFragment2,"PositionSearchFragment", "PositionSearchFragment");
                break;
            case R.id.route_set_mycompany://调整公司
                POI anchorComp2 = BaseActivity.getMyCompany(mActivity);
                mActivity.mEventCategory=67;
                // Company edit, using the same target and request code as the first-time company
                // pick.
                PositionSearchFragment positionSearchFragment3 = PositionSearchFragment.newInstance(1,true,anchorComp2);
                positionSearchFragment3.setTargetFragment(mFatherFragment,202);
                mFatherFragment.goFragment(positionSearchFragment3,"PositionSearchFragment", "PositionSearchFragment");
                break;
            case R.id.route_eleceye_jump:
                Intent eleceyeIntent = new Intent(getContext(), ElecEyeActivity.class);
                startActivity(eleceyeIntent);
                break;
            case R.id.route_track_linearlay:
                Intent intent = new Intent(getContext(), TrackingActivity.class);
                // Opens the tracking screen in its car mode.
                intent.putExtra("trackType","car");
                startActivity(intent);
                break;
            case R.id.route_assistant_jump:
                // The click log is sent on every tap, even if no URL has been received yet.
                LogUpdateManager.sendAssistantClickLog(getContext(), 3);
                if(mAssistanStrUrl!=null){
                    // Opens the stored URL in a web fragment, with the hotword text as the last
                    // argument.
                    PoiWebFragment poiWebFragment = PoiWebFragment.newInstance(mAssistanStrUrl,"","no", mAssistanData);
                    mFatherFragment.goFragment(poiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                }
                break;
            case R.id.route_lllegal_jump:
                if(mLllegalStrUrl!=null){
                    PoiWebFragment poiWebFragment = PoiWebFragment.newInstance(mLllegalStrUrl,"","no", mLllegalData);
                    mFatherFragment.goFragment(poiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                }
                break;
            case R.id.route_love_car_jump:
                if(mLoveCarStrUrl!=null){
                    PoiWebFragment poiWebFragment = PoiWebFragment.newInstance(mLoveCarStrUrl,"","no",mLoveCarData);
                    mFatherFragment.goFragment(poiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                }
                break;
            case R.id.route_parking_jump:
                // The realtime parking entry searches with its own keyword and custom tag. The
                // parking-lot entry below passes its own pair.
                startSearchStop();
                break;
            case R.id.route_park_lot_jump:
                startSearchStop(mParkLotKeyword, mParkLotCustom);
                break;
            case R.id.layout_navi_setting:
                mFatherFragment.goFragment(
                        NaviSettingFragment.newInstance(),
                        NaviSettingFragment.TAG_FRAGMENT ,
                        NaviSettingFragment.TAG_FRAGMENT);
                break;
            case R.id.history_delete:
                //確認刪除歷史記錄
                CmccDialogBuilder.buildCommonDialog(getActivity()
                        , R.string.tel_title
                        , R.string.naviclear_history
                        , R.string.cancel, R.string.sure
                        , null
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the stored history, then calls the inherited
                                // updateHistoryByBroadcastReceiver so the list can reload.
                                mHistoryRecorder.clearHistory();
                                updateHistoryByBroadcastReceiver();
                            }
                        }).show();
                break;
        }
    }

    private void startSearchStop(){
        // Default overload for the realtime parking entry.
        startSearchStop(mParkKeyword, mParkCustom);
    }

    private void startSearchStop(String keyword, String custom){
        // The realtime-park click log is sent only for this exact custom tag. Each parking
        // entry searches with its own keyword and custom tag.
        if("EX003:1".equals(custom)) {
                LogUpdateManager.sendRealTimeParkClickLog(getContext(), 3);
        }
        // The search uses the keyword and custom tag plus the current location and map config.
        // Search params for the results screen are built from this same builder.
        GroupPoiSearchBuilder build = new GroupPoiSearchBuilder(getContext());
        mGroupPoiSearchRequester = build
        .setKeyword(keyword)
        .setCustom(custom)
        .useLocation()
        .useMapConfigCenter()
        .build();
        // The new listener holds the keyword as its title, so results open titled with what was
        // searched.
        mGroupPoiSearchRequester.request(new OnSearchPoiListenner(getActivity(),keyword, SearchParamsUtil.buildParamsBySearchBuilder(build)));
    }

    public boolean isNetWork(){
        // Returns false after showing the dialog, so callers only need to check the result.
        boolean isConnected = CMNetWorkTools.isNetWorkAvailable(getActivity());
        if(!isConnected){//弹提示窗，无法连接网络
            GpsIsOpenFragment dialog = GpsIsOpenFragment.newInstance();
            dialog.show(getFragmentManager(),"GpsIsOpenFragment");
            return false;
        }
        return true;
    }

    // 获取Gps当前位置
    private POI getMyPosition(){
        POI my = null;
        // Checks getLocation for presence but uses getLatestLocation for the point. If either is
        // missing, the method returns null.
        if( GpsController.instance() == null  ||  GpsController.instance().getLocation() == null ){
            // 没有位置,不能设置

        }else{
            my = new POI();
            GeoPoint latestLocation = GpsController.instance().getLatestLocation();
            if( latestLocation != null ){
                // This name marks a POI as the current position. The offline tile fallbacks check
                // for the same string.
                my.mName="我的位置";
                my.setPoint(latestLocation);
            }else{
                my = null;
            }

        }
        return my;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host other than a BaseActivity fails here, before any code that uses mActivity can
        // run.
        if(context instanceof BaseActivity){
            this.mActivity = (BaseActivity) context;
        }else{
            throw new UnsupportedOperationException("Exception has occured about mActivity");
        }
    }

    private void initHistory(){


        // The list is still empty at this point, so the checkbox starts hidden until updateHistory
        // sets it from the real size.
        mCbHistory.setVisibility(mLstNaviFromToHistory.size() > 5? View.VISIBLE : View.GONE);
        mHistoryAdapter = new NaviFromToHisotryAdapter(mLstNaviFromToHistory, true);
        mHistoryList.setAdapter(mHistoryAdapter);
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

                 // Reads the current list field, which updateHistory replaces. Tapped positions
                 // match it because the adapter is given the same list.
                 if(mLstNaviFromToHistory != null){
                           NaviFromToBean bean = mLstNaviFromToHistory.get(position);
                           Intent intent = new Intent();
                           intent.putExtras(RouteNaviHistoryUtil.historyToBundle(bean));
                           // Passes the chosen trip to the parent as a result with code 300, the
                           // code used for history.
                           mFatherFragment.onActivityResult(300,Activity.RESULT_OK,intent);
                 }
             }
        });
        // Triggers the first history load once the adapter and click listener are in place.
        updateHistoryByBroadcastReceiver();
    }

    private void updateHistory(){
        // The list field is replaced, not filled. The adapter gets the new list, so taps and rows
        // stay in step.
        mLstNaviFromToHistory = mFatherFragment.fetchNaviHistory();

        if(mHistoryAdapter != null ) {
            mHistoryAdapter.notifyHistoryChanged(mLstNaviFromToHistory);

        }
        // The clear footer shows only when there is an adapter and at least one entry. An empty
        // history hides it.
        if( mHistoryAdapter!=null && mLstNaviFromToHistory.size()>0 ){
            mClearhisFootView.setVisibility(View.VISIBLE);
        }else {
            mClearhisFootView.setVisibility(View.GONE);
        }
        // For example, six entries show the checkbox and five hide it, since five already fit
        // without expanding.
        mCbHistory.setVisibility(mLstNaviFromToHistory.size() > 5? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadHistoryToList() {
        // Posting to the list view defers updateHistory to the UI thread's queue, since it changes
        // adapter data and view visibility.
        mHistoryList.post(new Runnable() {
            @Override
            public void run() {
                updateHistory();
            }
        });
    }

    @Override
    public int getLayoutResource() {
        // Layout inflated by the base class; it holds every view id looked up in initView.
        return R.layout.route_drive_layout;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }





}
