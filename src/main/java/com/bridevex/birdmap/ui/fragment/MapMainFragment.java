/*
 * Runs the main map screen. It builds the map overlays, then the on-screen layout controllers that
 * take those overlays, and registers itself as the callback target for every controller. Across
 * all callbacks it keeps one rule: the bottom menu hides while a POI card, location card,
 * long-press card or web POI card is open, and it returns when they close. Lifecycle methods save
 * and restore camera state, attach and detach the settings and city-change notifiers, and dismiss
 * popups. A slide-in left menu shows hot-activity items, while three quick buttons and a draggable
 * grid popup show a persisted local menu list whose order is saved when the popup closes.
 */
package com.bridevex.birdmap.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.map.GeoPoint;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.UiSettings;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Event;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.obnofen.api.maps.model.Polyline;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MessageActivity;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.Lock2DSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.menu_util.GetMenuBeanLocal;
import com.bridevex.birdmap.menu_util.MenuItemAdapter;
import com.bridevex.birdmap.menu_util.MenuTouchHelper;
import com.bridevex.birdmap.menu_util.OnItemTouchCallbackListener;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.menu_util.TouchCallback;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.getmenu.GetMenuBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.aboard_record.AboardRecordRequester;
import com.bridevex.birdmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.offlinenavi.OfflineDataIconHelper;
import com.bridevex.birdmap.redenvelope.RedenvelopeLayout;
import com.bridevex.birdmap.roadcamera.CMRoadCameraOverlay;
import com.bridevex.birdmap.routeplan.views.GridMenuPop;
import com.bridevex.birdmap.ui.LiveBoradView;
import com.bridevex.birdmap.ui.ScrollPoiInMapSingleCardView;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.BusFromToResultFragment;
import com.bridevex.minimap.map.ObnoFenRoadCameraPlayLayout;
import com.bridevex.minimap.map.DelicacyShowLayout;
import com.bridevex.minimap.map.HotScenicLayout;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapClickPoiLayout;
import com.bridevex.minimap.map.MapClickPointOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapHandChangeLayout;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayerLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapLongPressLayout;
import com.bridevex.minimap.map.MapLongPressPointOverlay;
import com.bridevex.minimap.map.MapMenuLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapSearchLayout;
import com.bridevex.minimap.map.MapThirdPointLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.OneKeyCallLayout;
import com.bridevex.minimap.map.PointOverlay;
import com.bridevex.minimap.map.RelationCareLayout;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.map.VoiceRouterMapLayout;
import com.bridevex.minimap.map.WebPOIOverlay;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.track.SaveTrackLineActivity;
import com.bridevex.minimap.track.TrackLineShowActivity;
import com.bridevex.minimap.track.TrackingActivity;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every layout created in initLayouts reports back through one of these interfaces, so this
 * fragment coordinates which cards, popups and menus are visible. Most callbacks end in
 * toggleMenuView, so the bottom menu never overlaps an open card.
 */
public class MapMainFragment extends MapHandLayoutBaseFragment implements
        MapMenuLayout.MenuHotAtivityListenner,
        View.OnClickListener,BaseQuickAdapter.OnItemClickListener,

        ObnoFenRoadCameraPlayLayout.OnDianZiYanModListener,
        MapClickPoiLayout.OnMapClickInfoShowListenner,
        MapLocateLayout.OnLocationShowListenner,
        MapThirdPointLayout.IThirdPointShowListener,
        Map.OnEventClickListener,
        MapLongPressLayout.OnMapLongPressInfoShowListener,
        ScreenShotHelper.OnScreenStateListener,
        MapLayerLayout.OnMapWebPoiInfoShowListener,
        MapLayerLayout.isShowTrafficeEventListener,
        MapLayerLayout.CloseEventPopListener {

    private static final Logger logger = LoggerFactory.getLogger("MapMainFragment.aoisdk");
    // 定位图层
    private LocationOverlay mLocationOverlay;

    // 室内图层
    private MapInroomOverlay mInroomOverlay;
    /**
     * Shared in three places: mCardView receives it in initializeView, MapLayerLayout receives it
     * in initLayouts, and onMarkerClick turns a marker whose object is a SaveOverlay.Item into a
     * POI card.
     */
    private SaveOverlay mSaveOverlay;
    /**
     * One of four WebPOIOverlay instances. All four go only to the MapLayerLayout constructor, so
     * switching them on and off happens there and not in this fragment.
     */
    private WebPOIOverlay mRuntimeParkOverlay;

    /**
     * Passed to MapClickPoiLayout in initLayouts, which draws the tapped-point marker for the POI
     * card.
     */
    private MapClickPointOverlay mMapClickOverlay;

    private WebPOIOverlay mRoadVideoOverlay;
    private WebPOIOverlay mViewGuideOverlay;

    private WebPOIOverlay mSichuanFoodOverlay;
    /**
     * Only registered through registerOverLay. No layout built in this fragment receives a
     * reference to it.
     */
    private CMRoadCameraOverlay mRoadCameraOverlay;


    // 长按图标
    private MapLongPressPointOverlay mLongPressPointOverlay;

    //第三方点
    private PointOverlay mThirdPointOverlay;

    // <!--左上角搜索布局-->
    private MapSearchLayout mMapSearchLayout;
    // <!--右上角缩放布局-->
    private MapZoomLayout mMapZoomLayout;
    // <!--右下角定位布局-->
    private MapLocateLayout mMapLocateLayout;
    // <!--右上角指南针布局-->
    private MapCompassLayout mMapCompassLayout;
    // <!--左下角比例尺布局-->
    private MapScaleLayout mMapScaleLayout;
    /**
     * Its visibility follows isAMapDataAvailable for the camera target in mInChinaNotifier.
     * Outside China, setFullScreen hides it. When permission request 3 is granted, it receives
     * goOneKey(false).
     */
    private OneKeyCallLayout mOneKeyCallLayout;
    // <!--下部菜单布局-->
    private MapMenuLayout mMapMenuLayout = null;
    private DelicacyShowLayout mDelicacyShowLayout;// 巴蜀美食

    //  poi信息卡层
    private MapClickPoiLayout mMapClickPoiLayout;
    /**
     * A single card view shared by the locate, click-POI and long-press layouts. Its back and
     * scroll callbacks, set in initView, hide those layouts' cards and bring the bottom menu back.
     */
    private ScrollPoiInMapSingleCardView mCardView;

    //长按布局
    private MapLongPressLayout mMapLongPressLayout;

    // 手势修改布局
    private MapHandChangeLayout mMapHandChangeLayout;

    //第三方Poi展示布局
    private MapThirdPointLayout mThirdPointLayout;

    //热门景点布局
    private HotScenicLayout mMapHotScenicLayout;

    //语音输入布局
    private VoiceRouterMapLayout mVoiceRouterMapLayout;

    //图层布局
    private MapLayerLayout mMapLayerLayout;

    //关爱监控
    private RelationCareLayout mLoveMonitorLayout;

    //红包布局
    private RedenvelopeLayout mRedenvelopeLayout;

    private GetCityinfoRequester cityListRequester;

    private CustomWaitingDialog mWaitDialog;

    /**
     * Lists views whose visibility must suppress the bottom menu. initLayouts fills it with
     * poicardview and poilist, invalidateMenuVisible scans it, and onDetach clears it so a
     * reattach does not keep views from the old root.
     */
    List<View> mHideMenuViewList = new LinkedList<>();

    private boolean mIsSwitch;

    /** 是否需要调整地图的标识，静态共享 */
    private static boolean mIsAjustMap = true;

    //交通实况交通事件地图气泡弹出框
    RelativeLayout layout;
    /**
     * Built once in initView from popup_traffice_event. Map clicks, POI clicks, location display,
     * closeEventPop and onStop all dismiss it. onMapClick returns early when it was showing, so
     * the first tap only closes it.
     */
    private PopupWindow trafficeEventPop;
    /**
     * clearTrafficeEventMarker removes this marker and sets the field to null, so repeated clears
     * do nothing.
     */
    private Marker trafficeEventMarker;

    /**
     * Its activated state is read from the "isSaveOverLay" setting in initView, on city change,
     * and on camera changes outside AMap data. Clicking it flips the state and passes the new
     * value to mMapLayerLayout.reverseSaveOverlay.
     */
    private View btnCollect;
    private TextView mGirlDesText;
    private RelativeLayout container;
    /**
     * Faded and hidden by setRightTopFullScreen. showMoreWithPopWindow opens the grid popup only
     * while this layout is VISIBLE.
     */
    private View mRightTopLayout;

    //左侧菜单
    private MainLeftMenuAdapter mMainLeftMenuAdapter;
    private RecyclerView mLeftMenuList;
    /**
     * Holds the last list delivered by onHotAtivityClick, which is the same list the left adapter
     * displays.
     */
    private List<GetMenuBean> mMenuBeans;

    // 右侧菜单
    private GridMenuPop mGridPopWindow;
    private RecyclerView mGridView;
    /**
     * Recreated, together with menuTouchHelper, each time showMoreWithPopWindow runs. Neither
     * survives past one popup.
     */
    private MenuItemAdapter menuItemAdapter;
    private MenuTouchHelper menuTouchHelper;
    /**
     * The three quick buttons. setOutMenu fills them from the first three entries of localDataMenu
     * and sets GONE on any position beyond the list size.
     */
    private View position_1,position_2,position_3;//外部显示的3个菜单项
    private ImageView position_1_image,position_2_image,position_3_image;//外部显示的3个菜单项图片
    private TextView  position_1_text,position_2_text,position_3_text;//外部显示的3个菜单项文字


    /**
     * The "more" button. Clicking it opens the grid popup, and its width sets the popup's
     * horizontal offset.
     */
    private View mFeedBack;


    public static final int REQUEST_READ_CONTACTS = 1;

    /**
     * Passed to startShot in makeFeedBack and matched in onActivityResult, which hands the result
     * to the screenshot helper after a one-second delay.
     */
    public static final int RQ_SCREEN_SHOT = 10;
    ScreenShotHelper mScreenShotHelper = null;

    /**
     * Argument key for the City placed by newSwitchCityInstance and read by initData.
     */
    public static final String SWITCH_CITY = "switch_city";
    /**
     * Argument key for the JSON centre string placed by newGoToMapCenter and read by initData.
     */
    public static final String CENTER_POSITION = "center_position";
    final public static String TAG_FRAGMENT = "MapMainFragment";

    /**
     * Sets no arguments, so initBundle leaves mRedenvelopeMode at 0 and initData skips both the
     * city switch and the centring step.
     */
    public static MapMainFragment newInstance() {
        MapMainFragment mapMainFragment = new MapMainFragment();
        mIsAjustMap = true;
        return mapMainFragment;
    }

    /**
     * The City is stored as a Serializable. initData later passes it to processSwitchCity with
     * FROM_MANUAL_CHOOSE, which centres the camera on the city at zoom 10 and saves that state.
     */
    public static MapMainFragment newSwitchCityInstance(City city) {
        MapMainFragment mapMainFragment = new MapMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SWITCH_CITY, city);
        mapMainFragment.setArguments(bundle);
        // mIsAjustMap is static, and only newInstance sets it back to true. Once either of these
        // factories runs, later instances in the same process pass false to MapLocateLayout
        // until newInstance runs again.
        mIsAjustMap = false;
        return mapMainFragment;
    }

    /**
     * The position must be a JSON object whose "latitude" and "longitude" values parse as doubles,
     * for example {"latitude":"30.5","longitude":"104.0"}. initData only catches JSONException, so
     * a value such as "abc" surfaces as a NumberFormatException.
     */
    public static MapMainFragment newGoToMapCenter(String position) {
        MapMainFragment mapMainFragment = new MapMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CENTER_POSITION, position);
        mapMainFragment.setArguments(bundle);
        mIsAjustMap = false;
        return mapMainFragment;
    }

    public MapMainFragment() {
    }

    /**
     * Registers the city-change notifier on attach. onDetach removes it, so city changes reach
     * this fragment only while it is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        addSwitchCityNotifier();

    }

    /**
     * Clears any markers left on the map before reading arguments; clearMap tolerates a null map
     * at this point. The screenshot helper gets this fragment as its listener, so onShootStart and
     * onShootEnd arrive here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearMap();
        initBundle(getArguments());

        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(), this);

    }

    /**
     * Read from the "MapActivity.mapmode" argument, with 0 as the default. Any nonzero value makes
     * initLayouts build RedenvelopeLayout with its flag set to true.
     */
    private int mRedenvelopeMode;

    private void initBundle(Bundle bundle) {
        if (bundle != null) {
            mRedenvelopeMode = bundle.getInt("MapActivity.mapmode", 0);
        }
    }

    /**
     * initView runs before super.initializeView because it assigns mCardView and mToggleTraffic,
     * which initLayouts passes to its layouts. After super returns, mSaveOverlay and
     * mMapLocateLayout are expected to exist, since the card receives the overlay and initData
     * uses the locate layout.
     */
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        initView(view);
        super.initializeView(view, savedInstanceState);
        mCardView.setSaveOverlay(mSaveOverlay);
        initData(getArguments());
        // Loads the persisted menu list stored under the key "menu".
        localDataMenu = PreferencesUtil.getMenuList(getActivity(), "menu");
        // Only an empty stored list falls through to the else branch. It is refilled with the four
        // default entries and saved. A null or non-empty result is left for the next checks.
        if (localDataMenu == null || localDataMenu.size() > 0) {

        } else {
            localDataMenu.clear();
            GetMenuBeanLocal  menubean1= new GetMenuBeanLocal();
            menubean1.setHotword("官方鸟点");
            menubean1.setUrl("http://birds.example/birdnet/html/birdp.html?p=birdnetindex");
            menubean1.setDrawableId(R.drawable.birdnews_icon_point_02);
            menubean1.setDrawableIdWuWen(R.drawable.birdnews_icon_point);
            GetMenuBeanLocal  menubean2= new GetMenuBeanLocal();
            menubean2.setHotword("鸟讯");
            menubean2.setUrl("");
            menubean2.setDrawableId(R.drawable.birdnews_icon_ogo02);
            menubean2.setDrawableIdWuWen(R.drawable.birdnews_icon_logo);
            GetMenuBeanLocal  menubean3= new GetMenuBeanLocal();
            menubean3.setHotword("鸟友路线");
            menubean3.setUrl("");
            menubean3.setDrawableId(R.drawable.birdnews_icon_way_02);
            menubean3.setDrawableIdWuWen(R.drawable.birdnews_icon_way);
            GetMenuBeanLocal  menubean4= new GetMenuBeanLocal();
            menubean4.setHotword("鸟种快查");
            menubean4.setUrl("http://birds.example/birdnet/html/bird.html?p=birdnetsearch");
            menubean4.setDrawableId(R.drawable.birdnews_icon_check_03);
            menubean4.setDrawableIdWuWen(R.drawable.birdnews_icon_check);

            localDataMenu.add(menubean1);
            localDataMenu.add(menubean2);
            localDataMenu.add(menubean3);
            localDataMenu.add(menubean4);
            PreferencesUtil.setMenu(getActivity(),localDataMenu);


        }
        // A null list is replaced by a new list with the same four defaults, which is also
        // persisted. From here on localDataMenu is non-null.
        if (localDataMenu==null){

            localDataMenu = new ArrayList<>();
            GetMenuBeanLocal  menubean1= new GetMenuBeanLocal();
            menubean1.setHotword("官方鸟点");
            menubean1.setUrl("http://birds.example/birdnet/html/birdp.html?p=birdnetindex");
            menubean1.setDrawableId(R.drawable.birdnews_icon_point_02);
            menubean1.setDrawableIdWuWen(R.drawable.birdnews_icon_point);
            GetMenuBeanLocal  menubean2= new GetMenuBeanLocal();
            menubean2.setHotword("鸟讯");
            menubean2.setUrl("");
            menubean2.setDrawableId(R.drawable.birdnews_icon_ogo02);
            menubean2.setDrawableIdWuWen(R.drawable.birdnews_icon_logo);
            GetMenuBeanLocal  menubean3= new GetMenuBeanLocal();
            menubean3.setHotword("鸟友路线");
            menubean3.setUrl("");
            menubean3.setDrawableId(R.drawable.birdnews_icon_way_02);
            menubean3.setDrawableIdWuWen(R.drawable.birdnews_icon_way);
            GetMenuBeanLocal  menubean4= new GetMenuBeanLocal();
            menubean4.setHotword("鸟种快查");
            menubean4.setUrl("http://birds.example/birdnet/html/bird.html?p=birdnetsearch");
            menubean4.setDrawableId(R.drawable.birdnews_icon_check_03);
            menubean4.setDrawableIdWuWen(R.drawable.birdnews_icon_check);

            localDataMenu.add(menubean1);
            localDataMenu.add(menubean2);
            localDataMenu.add(menubean3);
            localDataMenu.add(menubean4);
            PreferencesUtil.setMenu(getActivity(),localDataMenu);


        }

        // Overwrites the persisted drawable ids for the four known hotwords with the current R
        // values. Icons therefore come from this build's resources, not from stored integers.
        // Entries with any other hotword keep whatever ids were stored.
        if (localDataMenu!=null&localDataMenu.size()>0){
            for (GetMenuBeanLocal  menubean: localDataMenu
                 ) {
                if (menubean.getHotword().equals("鸟种快查")){
                    menubean.setDrawableId(R.drawable.birdnews_icon_check_03);
                    menubean.setDrawableIdWuWen(R.drawable.birdnews_icon_check);

                }
                if (menubean.getHotword().equals("鸟友路线")){
                    menubean.setDrawableId(R.drawable.birdnews_icon_way_02);
                    menubean.setDrawableIdWuWen(R.drawable.birdnews_icon_way);
                }
                if (menubean.getHotword().equals("鸟讯")){
                    menubean.setDrawableId(R.drawable.birdnews_icon_ogo02);
                    menubean.setDrawableIdWuWen(R.drawable.birdnews_icon_logo);
                }
                if (menubean.getHotword().equals("官方鸟点")){
                    menubean.setDrawableId(R.drawable.birdnews_icon_point_02);
                    menubean.setDrawableIdWuWen(R.drawable.birdnews_icon_point);
                }
            }
            // Fills the three quick buttons from the now-corrected list.
            setOutMenu(localDataMenu);

        }

        // queryNotFinish returns a track whose recording was never closed. When one exists, a
        // dialog lets the user continue recording or end it. Ending opens a second dialog that
        // either saves the track by its id or deletes it. The check repeats every time
        // initializeView runs.
        final TrackLineDataBaseHelper mTrackLineDataBaseHelper=TrackLineDataBaseHelper.newInstance();
        final TrackLineEntry mTrackLineEntry=mTrackLineDataBaseHelper.queryNotFinish();
        if(mTrackLineEntry!=null){
            ((CustomAlertDialog)App.getDialogFactory().getDialog(1, getActivity()))
                    .setDlgTitle("温馨提示")
                    .setMsg("您记录的轨迹尚未结束，是否继续记录?")
                    .setPositiveButton("继续", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "from" extra tells TrackingActivity that it was opened from this
                            // fragment.
                            Intent intent=new Intent(getActivity(), TrackingActivity.class);
                            intent.putExtra("from","mainfragment");
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("结束", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CustomAlertDialog)App.getDialogFactory().getDialog(1, getActivity()))
                                    .setDlgTitle("温馨提示")
                                    .setMsg("是否要保存路线?")
                                    .setPositiveButton("保存路线", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Passes the unfinished track's id so
                                            // SaveTrackLineActivity saves that track.
                                            Intent intent=new Intent(getActivity(), SaveTrackLineActivity.class);
                                            intent.putExtra("from","mainfragment");
                                            intent.putExtra("trackID",mTrackLineEntry.getTrackLineID());
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("放弃路线", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Discards the unfinished track without saving it.
                                            mTrackLineDataBaseHelper  .deleteTrackLine();

                                        }
                                    })
                                    .show();
                        }
                    })
                    .show();
        }

    }

    /**
     * 热词请求开始时显示遮罩并展开左侧菜单
     */
    @Override
    public void onHotWordRequestStart() {

        // The cover starts fully transparent and is shifted 60dp right, so it covers the map
        // beside the opened menu without covering the menu itself. At density 2.0 that margin is
        // 120px. Setting the left_menu margin to 0 slides the menu into view. The cover_view
        // branch of onClick undoes both changes.
        View view = getRootView().findViewById(R.id.cover_view);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60,
                getActivity().getResources().getDisplayMetrics()
        );
        textParams.leftMargin = margin;
        view.setLayoutParams(textParams);
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.left_menu);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                relativeLayout.getLayoutParams();
        params.leftMargin = 0;
        relativeLayout.setLayoutParams(params);

    }

    /**
     * 热点活动回调
     */
    @Override
    public void onHotAtivityClick(List<GetMenuBean> mMenuBeans) {
        // The adapter is created on the first callback and wired to onItemClick. Later callbacks
        // only swap its data through the adapter's own notifyDataSetChanged(List).
        this.mMenuBeans = mMenuBeans;
        if (mMainLeftMenuAdapter == null) {
            mMainLeftMenuAdapter = new MainLeftMenuAdapter(R.layout.left_menu_list_item, mMenuBeans);
            mLeftMenuList.setAdapter(mMainLeftMenuAdapter);
            mMainLeftMenuAdapter.setOnItemClickListener(this);
        } else {
            mMainLeftMenuAdapter.notifyDataSetChanged(mMenuBeans);
        }

    }



    /**
     * Removes the city notifier registered in onAttach and clears the hide-menu list so a later
     * initLayouts starts from an empty list.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        removeSwitchCityNotifier();
        mHideMenuViewList.clear();
        if (mMapLayerLayout != null) {
            mMapLayerLayout.clearDynamicInfo();
        }
    }

    boolean isFirstUpadate = true;

    /**
     * Recomputes menu visibility from the registered views, restores the saved map state,
     * reapplies the 2D lock, and adds the in-China notifier. onStop removes that notifier.
     */
    @Override
    public void onStart() {
        super.onStart();

        invalidateMenuVisible();
        loadMapState();
        process2DLockSetting();
        AutoNaviSettingConfig.instance().addNotifier(mInChinaNotifier);
    }

    /**
     * Only ever set to true, in onCameraChangeFinish. The abroad-record request is therefore sent
     * at most once per fragment instance.
     */
    private boolean isAboardRecordRequester = false;

    /**
     * A tilt above 10 degrees always enables rotation gestures. At 10 or below, the 2D lock
     * setting decides, so a locked map becomes rotatable only while it is tilted.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition camera) {
        super.onCameraChangeFinish(camera);
        if (camera != null) {
            if (camera.tilt > 10) {
                UiSettings settings = getMap().getUiSettings();
                if (!settings.isRotateGesturesEnabled()) {
                    settings.setRotateGesturesEnabled(true);
                }
            } else {
                // 倾斜角不大于10度时按2D锁定设置调整旋转手势
                process2DLockSetting();
            }
        }
        //检查该城市oversea
        CoordinateConverter cd = new CoordinateConverter(getContext());
        // True when AMap data exists for the camera target. It drives both the abroad report and
        // the choice of which collect-state update to run.
        boolean inAMap = cd.isAMapDataAvailable(camera.target.latitude, camera.target.longitude);
        //当前地图中心点坐标不在高德范围内，则上报境外记录
        if (camera.zoom > 5 && AboardOrderManager.instance().checkIsOrder(getActivity(), camera.target.latitude, camera.target.longitude) && !inAMap && !isAboardRecordRequester) {
            isAboardRecordRequester = true;
            AboardRecordRequester.aboardRecordMapMove(getActivity(), camera.target.latitude, camera.target.longitude);
        }
        //不在高德数据范围内时，按保存的设置更新收藏按钮状态
        if (!inAMap) {
            if (btnCollect != null) {
                btnCollect.setActivated(AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
            }
        } else if (inAMap) {
            if (mMapLayerLayout != null) {
                mMapLayerLayout.reverseSaveOverlay(AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
            }
        }
        //如果是第一次进入地图（只加载一次）。
        isFirstUpadate = PreferencesUtil.getBooleanPreferences(getActivity(), "isFirst", true);
        if (isFirstUpadate) {
            LatLng cameraTarget = new LatLng(camera.target.latitude, camera.target.longitude);

        }
    }
    private void requestCurrentMap() {
        Location location = null;
        if (GpsController.instance() != null) {
            location = GpsController.instance().getLastLocation();
            if (location == null) {
                location = new Location("map");
                location.setLatitude(getMap().getCameraPosition().target.latitude);
                location.setLongitude(getMap().getCameraPosition().target.longitude);
            }
        } else {
            location = new Location("map");
            location.setLatitude(getMap().getCameraPosition().target.latitude);
            location.setLongitude(getMap().getCameraPosition().target.longitude);
        }
        cityListRequester = new GetCityinfoRequester(getActivity(), location);
        cityListRequester.request(new ApHandlerListener<Context, RGeoCodeResultBean>(getActivity()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<RGeoCodeResultBean> httpResponse) {
                RGeoCodeResultBean resultBean = httpResponse.getInput();
                if (resultBean != null) {
                    if (resultBean.getResult() != null && resultBean.getResult().size() > 0) {
                        RGeoCodeBean rgeoCodeBean=resultBean.getResult().get(0);
                        CityInfoQuery.getInstance().queryByCode(rgeoCodeBean.getCitycode());
                    }

                }
            }

            @Override
            public void onUIError(Exception e, int retcode) {
            }

            @Override
            public void onUIEnd() {

            }
        });
    }
    /**
     * Records the map's current traffic state in MapStatic, refreshes the offline-download and
     * message badges, and hides the red envelope button when no user is logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        MapStatic.isReallyTrafficeOpen = getMap().isTrafficEnabled();
        checkMineState();

        if (!CMLoginManager.instance().isLogin()) {
            mRedenvelopeLayout.setRedViewVisible(View.GONE);
        }

    }

    /**
     * Status 0 hides the download badge, 1 shows the downloading icon, and 2 shows the paused
     * icon. Any other value leaves the badge as it was. The message badge is shown whenever the
     * "newnotic" setting is non-empty.
     */
    private void checkMineState() {
        // 检查离线数据下载状态
        if (OfflineDataIconHelper.getCurrentOfflineDataStatus() == 0) {
            if (mMapSearchLayout != null) {
                mMapSearchLayout.setDownloadNoticAva(View.GONE);
            }
        } else if (OfflineDataIconHelper.getCurrentOfflineDataStatus() == 1) {
            if (mMapSearchLayout != null) {
                mMapSearchLayout.setDownloadImageView(R.drawable.offline_data_downloading);
                mMapSearchLayout.setDownloadNoticAva(View.VISIBLE);
            }
        } else if (OfflineDataIconHelper.getCurrentOfflineDataStatus() == 2) {
            if (mMapSearchLayout != null) {
                mMapSearchLayout.setDownloadImageView(R.drawable.offline_data_pause);
                mMapSearchLayout.setDownloadNoticAva(View.VISIBLE);
            }
        }

        String isNewNotic = AutoNaviSettingConfig.instance().getString("newnotic", "");
        if (!isNewNotic.equals("")) {
            mMapSearchLayout.setMessageNoticAva(View.VISIBLE);
        } else {
            mMapSearchLayout.setMessageNoticAva(View.GONE);
        }


    }

    /**
     * Saves camera state first. If the left-menu cover is showing, the cover_view branch of
     * onClick runs so the left menu is collapsed when the screen returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveMapState();

        if (getRootView().findViewById(R.id.cover_view).getVisibility() == View.VISIBLE) {
            onClick(getRootView().findViewById(R.id.cover_view));

        }
    }

    /**
     * Dismisses every popup, dialog and card this fragment can show, and removes the traffic-event
     * marker, so none stays attached to a stopped window.
     */
    @Override
    public void onStop() {
        super.onStop();

        AutoNaviSettingConfig.instance().removeNotifier(mInChinaNotifier);

        if (mGridPopWindow != null && mGridPopWindow.isShowing()) {
            mGridPopWindow.dismiss();
        }

        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }

        if (mMapClickPoiLayout != null) {
            mMapClickPoiLayout.hidePoiInfoWindow();
        }

        if (mMapLongPressLayout != null) {
            mMapLongPressLayout.hideLongPressInfo(true);
        }
        clearTrafficeEventMarker();
        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }
    }

    /**
     * Request 2 covers voice input and request 3 covers the one-key call. The result of each is
     * stored in the "Permissions" preferences, and the action starts right away when granted. Any
     * other request code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        SharedPreferences.Editor editor = null;
        switch (requestCode) {
            case 2: {
                editor = getActivity().getSharedPreferences("Permissions", Context.MODE_PRIVATE).edit();
                if (!PermissionChecker.hasDeniedPermission(grantResults)) {
                    editor.putString("RECORD_AUDIO", "false");//true说明被拒绝了
                    mVoiceRouterMapLayout.makeVoiceInput();
                } else {
                    editor.putString("RECORD_AUDIO", "true");//true说明被拒绝了
                }
                editor.commit();
                break;
            }
            case 3: {
                editor = getActivity().getSharedPreferences("Permissions", Context.MODE_PRIVATE).edit();
                if (!PermissionChecker.hasDeniedPermission(grantResults)) {
                    editor.putString("REQUEST_ONEKEY_CALL", "false");
                    mOneKeyCallLayout.goOneKey(false);
                } else {
                    editor.putString("REQUEST_ONEKEY_CALL", "true");
                    Toast.makeText(getActivity(), R.string.no_call_permission_tip, Toast.LENGTH_LONG).show();
                }
                editor.commit();
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * A city switch runs first, then a centre position. If both keys are present, the centre
     * position sets the final camera. When getCameraPosition returns null, the method returns
     * before saving state.
     */
    private void initData(Bundle bundle) {
        if (bundle != null && bundle.containsKey(SWITCH_CITY)) {
            // 解析Bundle进行跳转
            City switchCity = (City) bundle.getSerializable(SWITCH_CITY);
            if (switchCity != null) {
                processSwitchCity(switchCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
            }
        }

        if (bundle != null && bundle.containsKey(CENTER_POSITION)) {
            String bundleStr = bundle.getString(CENTER_POSITION);
            try {
                JSONObject latlng = new JSONObject(bundleStr);
                double latitude = Double.parseDouble(latlng.getString("latitude"));
                double longitude = Double.parseDouble(latlng.getString("longitude"));
                LatLng center = new LatLng(latitude, longitude);
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(center, 10));
                mMapLocateLayout.removeLockStatus();
                CameraPosition cameraPosition = getMap().getCameraPosition();
                if (cameraPosition == null) {
                    return;
                }
                // Stores the chosen centre at the fixed zoom 10 while keeping the current bearing
                // and tilt.
                saveMapStates(center.latitude, center.longitude, 10, cameraPosition.bearing, cameraPosition.tilt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the traffic-event popup and looks up the right-side buttons. mToggleTraffic must be
     * assigned here because initLayouts hands it to MapLayerLayout.
     */
    private void initView(View view) {
        layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popup_traffice_event, null);
        trafficeEventPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trafficeEventPop.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.traffice_event_popup)));
        trafficeEventPop.setAnimationStyle(R.style.mypopwindow_anim_style);
        container = (RelativeLayout) view.findViewById(R.id.container);

        mRightTopLayout = view.findViewById(R.id.right_top_layout);

        // 右侧按钮布局
        View mapLayoutButton = view.findViewById(R.id.right_button_layout);
        mToggleTraffic = (ToggleButton)mapLayoutButton.findViewById(R.id.toggle_traffic);



        position_1=mapLayoutButton.findViewById(R.id.position_1);
        position_2=mapLayoutButton.findViewById(R.id.position_2);
        position_3=mapLayoutButton.findViewById(R.id.position_3);
        position_1_image=(ImageView)mapLayoutButton.findViewById(R.id.position_1_image);
        position_2_image=(ImageView)mapLayoutButton.findViewById(R.id.position_2_image);
        position_3_image=(ImageView)mapLayoutButton.findViewById(R.id.position_3_image);
        position_1_text=(TextView) mapLayoutButton.findViewById(R.id.position_1_text);
        position_2_text=(TextView) mapLayoutButton.findViewById(R.id.position_2_text);
        position_3_text=(TextView) mapLayoutButton.findViewById(R.id.position_3_text);

        mFeedBack = mapLayoutButton.findViewById(R.id.feedback);
        mFeedBack.setOnClickListener(this);


        // 收藏快速方法
        btnCollect = view.findViewById(R.id.btn_collect);
        btnCollect.setOnClickListener(this);
        btnCollect.setActivated(AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
        //反馈
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);

        mCardView = (ScrollPoiInMapSingleCardView) view.findViewById(R.id.poicardview);
        // Closing the detail card hides all three card sources, puts the card back in mode 1,
        // re-centres the map anchor at the middle of the view, and shows the bottom menu again.
        mCardView.setOnDetailBackClickCallback(new ScrollPoiInMapSingleCardView.OnDetailBackClickCallback() {
            @Override
            public void goBack() {
                MapMainFragment.this.mMapLayerLayout.hideInfoWindow();
                MapMainFragment.this.mMapClickPoiLayout.hidePoiInfoWindow();
                MapMainFragment.this.mMapLongPressLayout.hideLongPressInfo(true);
                mCardView.setShowMode(1);
                // 恢复显示menuview
                getMap().setPointToCenter(0.5f, 0.5f);
                toggleMenuView(true);
            }
        });
        mCardView.setAmap(getMap());
        // Scrolling the card to its bottom edge decides whether the bottom menu shows.
        mCardView.setOnScrollBottomCallback(new ScrollPoiInMapSingleCardView.OnScrollBottomCallback() {
            @Override
            public void onShowMenu(boolean show) {
                MapMainFragment.this.toggleMenuView(show);
            }
        });
        // A tap on map_cover runs the same reset as the card's back callback.
        view.findViewById(R.id.map_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MapMainFragment.this.mMapLayerLayout.hideInfoWindow();
                MapMainFragment.this.mMapClickPoiLayout.hidePoiInfoWindow();
                MapMainFragment.this.mMapLongPressLayout.hideLongPressInfo(true);
                mCardView.setShowMode(1);
                // 恢复显示menuview
                getMap().setPointToCenter(0.5f, 0.5f);
                toggleMenuView(true);
            }
        });


        // Taps on the left-menu cover are handled by the cover_view branch of onClick.
        getRootView().findViewById(R.id.cover_view).setOnClickListener(this);
        mLeftMenuList = (RecyclerView)getRootView().findViewById(R.id.left_menu_list);
        mLeftMenuList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Wraps the server bean in a GetMenuBeanLocal so left-menu taps use the same hotword dispatch
     * as the quick buttons and the grid popup.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GetMenuBean  beantp=(GetMenuBean) adapter.getItem(position);
        clickItemMenu(new GetMenuBeanLocal(beantp));
    }

    //    路况开关按钮
    private ToggleButton mToggleTraffic;

    /**
     * MapLayerLayout calls this with the traffic-event layer switch; the value goes straight to
     * the map.
     */
    @Override
    public void isShowTrafficeEvent(boolean isShow) {
        getMap().setTrafficEventEnabled(isShow);

    }

    private void clearTrafficeEventMarker() {
        if (trafficeEventMarker != null) {
            trafficeEventMarker.remove();
            trafficeEventMarker = null;
        }
    }

    /**
     * MapLayerLayout calls this to remove the traffic-event marker and close its popup in one
     * step.
     */
    @Override
    public void closeEventPop() {
        clearTrafficeEventMarker();
        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }
    }

    /**
     * Applies the configured map text size, then builds and registers every overlay. These fields
     * must be set before initLayouts, which passes several of them into layout constructors.
     */
    @Override
    protected void initOverlays() {

        MapView view = super.getMapView();
        Map map = super.getMap();
        map.SetTextSizeZoomRate(AutoNaviSettingConfig.instance().getMapTextSize());

        mLocationOverlay = new LocationOverlay(getActivity(), view, map);

        mInroomOverlay = new MapInroomOverlay(getActivity(), view, map);
        mSaveOverlay = new SaveOverlay(getActivity(), view, map);

        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), view, map);
        mMapClickOverlay = new MapClickPointOverlay(getActivity(), view, map);

        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), view, map);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), view, map);

        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), view, map);
        mRoadCameraOverlay = new CMRoadCameraOverlay(getActivity(), view, map);
        // 长按图标
        mLongPressPointOverlay = new MapLongPressPointOverlay(getActivity(), view, map);

        //第三方
        mThirdPointOverlay = new PointOverlay(getActivity(), view, map);




        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay((mRuntimeParkOverlay));
        registerOverLay(mMapClickOverlay);
        registerOverLay(mRoadCameraOverlay);
        // register longpressoverlay
        registerOverLay(mLongPressPointOverlay);
        registerOverLay(mThirdPointOverlay);

    }

    /**
     * A tap on the locate layout's own marker shows the location card. A tap on a saved item opens
     * the POI card without the flag that onPOIClick passes. The base class still decides whether
     * the tap is consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mMapLocateLayout.checkMarker(marker)) {
            mMapLocateLayout.showLocation();
        }
        // 处理其他点击事件
        if (marker.getObject() instanceof SaveOverlay.Item) {
            SaveOverlay.Item item = (SaveOverlay.Item) marker.getObject();
            mMapClickPoiLayout.setPoi(item.toPoi(), false);
        }

        return super.onMarkerClick(marker);
    }




    /**
     * Closes the traffic-event popup, the web POI card and the long-press card before showing the
     * tapped POI, so only one card is open.
     */
    @Override
    public void onPOIClick(Poi poi) {
        super.onPOIClick(poi);
        clearTrafficeEventMarker();
        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }
        mMapLayerLayout.hideInfoWindow();
        mMapLongPressLayout.hideLongPressInfo(true);
        mMapClickPoiLayout.setPoi(poi,true);
    }

    /**
     * Shows the third-party point as a POI card and stops the locate layout from adjusting the map
     * on its own.
     */
    @Override
    public void onThirdShow(POI poi) {
        mMapClickPoiLayout.setPoi(poi, true);
        if (mMapLocateLayout != null) {
            mMapLocateLayout.setIsAjustMap(false);
        }


    }

    @Override
    public void onThirdShowDetail(POI poi) {
        goFragment(PoiDetailFragment.newInstance(poi.mName, poi),
                "PoiDetailFragment", "PoiDetailFragment");

    }

    /**
     * Opens the bus result page directly with the paths already computed by the caller.
     */
    @Override
    public void onBuslineSearch(POI from, POI to, BusPaths busPaths) {
        // 直接进入公交路线查询页面
        goFragment(BusFromToResultFragment.newInstance(busPaths, from, to),
                "BusFromToResultFragment", "BusFromToResultFragment");

    }

    /**
     * 长按地图空白地方的时候的回调
     *
     * @param latLng
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        // Hides the web POI card and the POI card so that only the long-press card opens at the
        // pressed point.
        super.onMapLongClick(latLng);
        mMapLayerLayout.hideInfoWindow();
        mMapClickPoiLayout.hidePoiInfoWindow();
        mMapLongPressLayout.setPoint(latLng);
    }


    /**
     * If the traffic popup was open, the first tap only closes it. Otherwise, a tap with no card
     * open toggles full screen. Any open card is then hidden and the menu is shown.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        clearTrafficeEventMarker();
        if ((trafficeEventPop != null) && trafficeEventPop.isShowing()) {
            trafficeEventPop.dismiss();
            return;
        }
        if (!mMapLayerLayout.isVisible()
                && !mMapClickPoiLayout.isVisible()
                && !mMapLongPressLayout.isVisible()) {

            setFullScreen();
        }
        //其他地方被点击的时候隐藏 覆盖物
        mMapLayerLayout.hideInfoWindow();
        mMapClickPoiLayout.hidePoiInfoWindow();
        // 地图被点击的时候隐藏长按poi的信息卡
        mMapLongPressLayout.hideLongPressInfo(true);
        toggleMenuView(true);

    }

    /**
     * 是否处于全屏状态
     */
    boolean isFullScreen;

    /**
     * Holds the most recent fade so setFullScreen can ignore taps while it is still running.
     */
    private ObjectAnimator mRightTopAnimator;

    /**
     * 地图模式右上角部分隐藏
     */
    public void setRightTopFullScreen() {
        ObjectAnimator animator = null;
        if (!isFullScreen) {

            animator = android.animation.ObjectAnimator.ofFloat(
                    mRightTopLayout, "alpha", 1, 0);

        } else {
            animator = android.animation.ObjectAnimator.ofFloat(
                    mRightTopLayout, "alpha", 0, 1);
            if (!AutoNaviSettingConfig.instance().mapInChina()) {
                View newView = getRootView().findViewById(R.id.abord_right_top_layout);
                newView.setVisibility(View.VISIBLE);
            } else {
                mRightTopLayout.setVisibility(View.VISIBLE);
            }
        }

        animator.setDuration(500);
        mRightTopAnimator = animator;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits until the fade ends, otherwise the layout would vanish before it
                // became transparent.
                if (!isFullScreen) {
                    mRightTopLayout.setVisibility(View.GONE);
                    View newView = getRootView().findViewById(R.id.abord_right_top_layout);
                    newView.setVisibility(View.GONE);
                    if (mGridPopWindow != null && mGridPopWindow.isShowing()) {
                        mGridPopWindow.dismiss();
                    }
                }
                isFullScreen = !isFullScreen;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 单击地图空白地方的时候设置全屏
     */
    private void setFullScreen() {
        if (mRightTopAnimator != null && mRightTopAnimator.isRunning()) {
            return;
        }

        mMapSearchLayout.setFullScreen();
        mMapCompassLayout.setFullScreen();
        mOneKeyCallLayout.setFullScreen();
        mMapMenuLayout.setFullScreen();

        setRightTopFullScreen();
        // Outside China the right-top layout and the one-key call are hidden no matter which
        // direction the fade took.
        if (!AutoNaviSettingConfig.instance().mapInChina()) {
            mRightTopLayout.setVisibility(View.GONE);
            mOneKeyCallLayout.setVisible(View.GONE);
        }

    }


    /**
     * Showing the location card closes every other card. In either direction the traffic popup and
     * its marker are cleared, and the menu is shown exactly when the location card is hidden.
     */
    @Override
    public void onLocationShow(boolean isLocationShow) {
        if (isLocationShow) {
            if (mMapLayerLayout.isWebPoiInfoShow()) {
                mMapLayerLayout.hideInfoWindow();
            }

            if (mMapClickPoiLayout.isPoiOnMap()) {
                mMapClickPoiLayout.hidePoiInfoWindow();
            }

            if (mMapLongPressLayout.isLongPressInfoShow()) {
                mMapLongPressLayout.hideLongPressInfo(true);
            }

        }

        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }
        clearTrafficeEventMarker();
        // 根据定位信息展示隐藏menuview
        toggleMenuView(!isLocationShow);
    }


    /**
     * 地图上点击poi的时候进行menuview隐藏
     *
     * @param isinfoShow
     */
    @Override
    public void onMapClickInfoShow(boolean isinfoShow) {
        if (isinfoShow) {
            mMapLayerLayout.hideInfoWindow();
        }
        toggleMenuView(!isinfoShow);
    }

    /**
     * 显示覆盖物poi
     */
    @Override
    public void onWebPoiInfoShow(boolean isinfoShow) {
        if (isinfoShow) {
            if (mMapClickPoiLayout.isPoiOnMap()) {
                mMapClickPoiLayout.hidePoiInfoWindow();
            }
            if (mMapLocateLayout.isLocationShow()) {
                mMapLocateLayout.hideLocation(false);
            }
            if (mMapLongPressLayout.isLongPressInfoShow()) {
                mMapLongPressLayout.hideLongPressInfo(true);
            }
        }
        toggleMenuView(!isinfoShow);
    }

    /**
     * details show
     *
     * @param p
     */
    @Override
    public void onDetailShow(POI p) {
        if (mMapClickPoiLayout == null || mCardView == null) {
            return;
        }
        mMapClickPoiLayout.setPoi(p, true);
        mCardView.onDetailShow(p);
    }

    /**
     * 出现和隐藏长按poi的回调
     *
     */
    @Override
    public void onLongPressInfoShow(boolean isinfoShow) {
        // 根据长按结果展示menuview
        toggleMenuView(!isinfoShow);
        mMapLayerLayout.hideInfoWindow();
    }

    /**
     * Each back press closes at most one card, checked in the order POI card, location,
     * long-press, then web POI. The event is consumed in that case. When nothing is open, the base
     * class handles back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMapClickPoiLayout.isPoiOnMap()) {
                mMapClickPoiLayout.hidePoiInfoWindow();
                invalidateMenuVisible();
                return true;
            }
            if (mMapLocateLayout.isLocationShow()) {
                mMapLocateLayout.hideLocation(false);
                invalidateMenuVisible();
                return true;
            }
            if (mMapLongPressLayout.isLongPressInfoShow()) {
                mMapLongPressLayout.hideLongPressInfo(true);
                invalidateMenuVisible();
                return true;
            }

            if (mMapLayerLayout.isWebPoiInfoShow()) {
                mMapLayerLayout.hideInfoWindow();
                invalidateMenuVisible();
                return true;
            }



        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * 初始化所有布局
     */
    @Override
    protected void initLayouts() {
        MapView view = super.getMapView();
        Map map = super.getMap();
        map.setOnEventClickListener(this);
        mVoiceRouterMapLayout = new VoiceRouterMapLayout(getActivity(), this);
        // <!--左上角搜索布局-->
        mMapSearchLayout = new MapSearchLayout(getActivity(), view, map, getRootView(), R.id.searchbox, mVoiceRouterMapLayout);
        // <!--右上角缩放布局-->
        mMapZoomLayout = new MapZoomLayout(getActivity(), view, map, getRootView(), R.id.zoomview);
        // <!--右下角定位布局-->
        mMapLocateLayout = new MapLocateLayout(getActivity(), view, map, getRootView(),
                R.id.gpslocation, mCardView, mLocationOverlay, mIsAjustMap, true, mLongPressPointOverlay);
        mMapLocateLayout.setLocationShowListenner(this);
        mMapLocateLayout.setIsLocationOnce(true);
        // <!--右上角指南针布局-->
        mMapCompassLayout = new MapCompassLayout(getActivity(), view, map, getRootView(), R.id.compass);
        // <!--左下角比例尺布局-->
        mMapScaleLayout = new MapScaleLayout(getActivity(), view, map, getRootView(), R.id.scrollLine);
        mOneKeyCallLayout = new OneKeyCallLayout(getActivity(), getRootView(), R.id.btn_OnekeyCall, R.id.onekeydrop, R.id.onekey_prompt);
        // <!--下部菜单布局-->
        mMapMenuLayout = new MapMenuLayout(getActivity(), view, map, getRootView(), R.id.bottomview, R.id.menu_wrapper);
        mMapMenuLayout.setmMenuHotAtivityListenner(this);
        // poi信息卡
        mMapClickPoiLayout = new MapClickPoiLayout(getActivity(), view, map, mMapClickOverlay, getRootView(), mCardView);
        mMapClickPoiLayout.setOnMapClickInfoShowListenner(this);
        //长按
        mMapLongPressLayout = new MapLongPressLayout(
                getActivity(),
                getMapView(),
                getMap(),
                mLongPressPointOverlay,
                getRootView(),
                mCardView);
        mMapLongPressLayout.setOnMapLongPressInfoShowListener(this);
        //手势修改布局
        mMapHandChangeLayout = new MapHandChangeLayout(
                getActivity(),
                getMapView(),
                getMap(),
                getRootView(),
                R.id.group_wrapper,
                R.id.left_group,
                R.id.mid_group,
                R.id.right_group,
                R.id.zoomview
        );
        // 第三方展示布局
        mThirdPointLayout = new MapThirdPointLayout(getActivity(), getMapView(), getMap(), mThirdPointOverlay);
        mThirdPointLayout.setThirdPointShowListener(this);

        mMapLayerLayout = new MapLayerLayout(getActivity(), view, map, getRootView(),
                (LiveBoradView) getRootView().findViewById(R.id.live_board), this.mToggleTraffic, R.id.container, R.id.btn_togglelayer, R.id.poilist, this.mSaveOverlay, this.mInroomOverlay,
                this.mRuntimeParkOverlay,
                this.mViewGuideOverlay,
                this.mSichuanFoodOverlay,
                this.mRoadVideoOverlay,
                true);
        mMapLayerLayout.setOnMapWebPoiInfoShowListener(this);
        mMapLayerLayout.setisShowTrafficeEventListener(this);
        mMapLayerLayout.setClosePopListener(this);

        mLoveMonitorLayout = new RelationCareLayout(getActivity(), getRootView().findViewById(R.id.btn_openlovemonitor));

        // A nonzero map mode from the arguments is the only thing that makes the red envelope
        // layout start with its flag set to true.
        if (mRedenvelopeMode != 0) {
            mRedenvelopeLayout = new RedenvelopeLayout(getActivity(), getRootView().findViewById(R.id.btn_openredbag), true);
        } else {
            mRedenvelopeLayout = new RedenvelopeLayout(getActivity(), getRootView().findViewById(R.id.btn_openredbag), false);
        }
        // 巴蜀美食
        mDelicacyShowLayout = new DelicacyShowLayout(getActivity(), view, map, getRootView(), R.id.delicacy_show_iv);
        registerMapLayout(mLoveMonitorLayout);
        registerMapLayout(mRedenvelopeLayout);
        registerMapLayout(mMapHandChangeLayout);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapLayerLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mOneKeyCallLayout);
        registerMapLayout(mMapMenuLayout);
        registerMapLayout(mMapSearchLayout);
        registerMapLayout(mMapClickPoiLayout);
        registerMapLayout(mMapLongPressLayout);
        registerMapLayout(mThirdPointLayout);
        registerMapLayout(mDelicacyShowLayout);
        registerHideMenuViews(getRootView().findViewById(R.id.poicardview));
        registerHideMenuViews(getRootView().findViewById(R.id.poilist));


    }

    /**
     * Only RESULT_OK results are handled. The screenshot result is processed after a 1000ms delay
     * on a main-thread Handler. Request code 17 goes to the locate layout, and every other code
     * goes to the voice layout.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RQ_SCREEN_SHOT:

                    // 截图
                    Handler mHandler = new Handler();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScreenShotHelper.handlerScreenBitmap(resultCode, data);
                        }
                    }, 1000);
                    break;
                case 17:
                    mMapLocateLayout.handlerScreenBitmap(resultCode, data);
                    break;

                default:
                    mVoiceRouterMapLayout.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * The GPS result is passed on to the locate layout as its open state.
     */
    @Override
    public void onGpsLocationSuc(boolean isSuc) {
        if (mMapLocateLayout != null) {
            mMapLocateLayout.setDianziyanIsOpen(isSuc);
        }
    }


    @Override
    public void onEventClick(Event event) {

    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onPolylineClick(Polyline line, LatLng latLng) {

    }


    /**
     * 根据地图是否在国内切换右上角控件和一键呼叫的显示
     */
    private AutoNaviSettingConfig.Notifier mInChinaNotifier = new AutoNaviSettingConfig.Notifier() {

        @Override
        public void onMapInChinaChanged() {
            View rtv = getRootView().findViewById(R.id.right_top_layout);
            if (rtv != null) {
                LatLng gcj = getMap().getCameraPosition().target;
                CoordinateConverter cd = new CoordinateConverter(getContext());
                boolean inAMap = cd.isAMapDataAvailable(gcj.latitude, gcj.longitude);

                //根据是否在高德数据范围内显示一键呼叫
                mOneKeyCallLayout.setVisible(inAMap ? View.VISIBLE : View.GONE);

                View view = getRootView().findViewById(R.id.abord_right_top_layout);
                // 海内
                if (AutoNaviSettingConfig.instance().mapInChina()) {

                    if (rtv.getVisibility() == View.GONE) {
                        rtv.setVisibility(View.VISIBLE);
                    }

                    if (view.getVisibility() != View.GONE) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    if (rtv.getVisibility() != View.GONE) {
                        rtv.setVisibility(View.GONE);
                    }

                    if (view.getVisibility() != View.VISIBLE && !isFullScreen) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    //左侧菜单栏数据
    List<GetMenuBeanLocal> localDataMenu=new ArrayList<>();
    /**
     * mData is assigned directly and is replaced again in notifyDataSetChanged(List), so the
     * adapter shows whatever list the last hot-activity callback delivered.
     */
    class MainLeftMenuAdapter extends BaseQuickAdapter<GetMenuBean, BaseViewHolder> {
        public MainLeftMenuAdapter(int layoutResId, @Nullable List<GetMenuBean> data) {
            super(layoutResId, data);
            mData=data;
        }

        @Override
        protected void convert(BaseViewHolder helper, GetMenuBean item) {
            helper.setText(
                    R.id.menu_name, item.getHotword()).setImageBitmap(R.id.menu_icon,stringtoBitmap(item.getImagebase64()));
        }

        public void notifyDataSetChanged(List<GetMenuBean> menuBeans) {
            mData=menuBeans;
            super.notifyDataSetChanged();
        }
    }

    /**
     * Decodes Base64 text into image bytes and then into a Bitmap. Any exception thrown while
     * decoding is caught and the method returns null. BitmapFactory also returns null for bytes
     * that are not a readable image.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0,
                            bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Shows as many quick buttons as there are entries, up to three. For example, a list of 4
     * fills all three positions from entries 0 to 2. Listeners are set on all three positions, but
     * positions past the list size stay GONE.
     */
    private void  setOutMenu(final List<GetMenuBeanLocal> result){
        if (result!=null&&result.size()>0){
            if (result.size()==1){
                position_1.setVisibility(View.VISIBLE);
                position_2.setVisibility(View.GONE);
                position_3.setVisibility(View.GONE);
                position_1_image.setImageResource(result.get(0).getDrawableId());
                position_1_text.setText(result.get(0).getHotword());


            } else if (result.size()==2){
                position_1.setVisibility(View.VISIBLE);
                position_2.setVisibility(View.VISIBLE);
                position_3.setVisibility(View.GONE);
                position_1_image.setImageResource(result.get(0).getDrawableId());
                position_2_image.setImageResource(result.get(1).getDrawableId());
                position_1_text.setText(result.get(0).getHotword());
                position_2_text.setText(result.get(1).getHotword());
            }else {
                position_1.setVisibility(View.VISIBLE);
                position_2.setVisibility(View.VISIBLE);
                position_3.setVisibility(View.VISIBLE);
                position_1_image.setImageResource(result.get(0).getDrawableId());
                position_2_image.setImageResource(result.get(1).getDrawableId());
                position_3_image.setImageResource(result.get(2).getDrawableId());
                position_1_text.setText(result.get(0).getHotword());
                position_2_text.setText(result.get(1).getHotword());
                position_3_text.setText(result.get(2).getHotword());
            }

            position_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItemMenu(result.get(0));

                }
            });
            position_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItemMenu(result.get(1));
                }
            });
            position_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItemMenu(result.get(2));
                }
            });
        }





    }

    private List<GetMenuBeanLocal> isSetHttpList(List<GetMenuBeanLocal> result,List<GetMenuBeanLocal> httpresult){
        List<Integer> mNumberList=new ArrayList<>();
        for (int i=0;i<result.size();i++){
            GetMenuBeanLocal bean=result.get(i);
            for (int j=0;j<httpresult.size();j++){
                GetMenuBeanLocal httpbean=httpresult.get(j);
                if (bean.getHotword().equals(httpbean.getHotword())){
                    if (bean.getImageversion().equals(httpbean.getImageversion())){
                        mNumberList.add(j);
                    }
                }
            }
        }
        List<GetMenuBeanLocal> httpRequstList=new ArrayList<>();
        httpRequstList.clear();
        if (mNumberList.size()>0){
            if (mNumberList.size()==result.size()){
                if (httpresult.size()>result.size()){
                    httpRequstList.addAll(result);
                }else {
                    httpRequstList.addAll(httpresult);
                }
            }else {
                for (int p:mNumberList
                        ) {
                    httpRequstList.add(httpresult.get(p));
                    for (int z =0;z<result.size();z++){
                        if (result.get(z).getHotword().equals(httpresult.get(p).getHotword())){
                            result.remove(z);
                        }
                    }

                }

                httpRequstList.addAll(result);
            }

        }else {
            httpRequstList.addAll(result);
        }

        return  httpRequstList;


    }

    /**
     * Dispatches by hotword; the four labels are distinct, so at most one branch runs. The two web
     * entries open PoiWebFragment with the bean's URL, while the other two start activities and
     * ignore the URL. An unknown hotword does nothing.
     */
    public void clickItemMenu(GetMenuBeanLocal bean){
        String beanname=bean.getHotword();
        String beanurl=bean.getUrl();
        if ("鸟种快查".equals(beanname)){
            goFragment(PoiWebFragment.newInstance(bean.getUrl(),beanname,"no"),
                    "PoiWebFragment.tag", "PoiWebFragment.tag");
        }if ("鸟讯".equals(beanname)){
            Intent mainpage=new Intent(getActivity(),MessageActivity.class);
            startActivity(mainpage);
        }if ("官方鸟点".equals(beanname)){
            goFragment(PoiWebFragment.newInstance(bean.getUrl(),beanname,"no"),
                    "PoiWebFragment.tag", "PoiWebFragment.tag");
        }if ("鸟友路线".equals(beanname)){
            Intent mainpage=new Intent(getActivity(),TrackLineShowActivity.class);
            startActivity(mainpage);
        }
    }
    //显示更多菜单弹窗
    private void showMoreWithPopWindow(View parent) {

        if (localDataMenu==null){
            Toast.makeText(getActivity(),"当前无热门活动！",Toast.LENGTH_SHORT).show();
            return;
        }else if (localDataMenu.size()==0){
            Toast.makeText(getActivity(),"当前无热门活动！",Toast.LENGTH_SHORT).show();
            return;
        }
        if (mGridView!=null){
            mGridView=null;

        }
        if (mGridPopWindow!=null){

            if (mGridPopWindow.isShowing()){
                mGridPopWindow.dismiss();
            }

            mGridPopWindow=null;
        }

        mGridPopWindow = new GridMenuPop(getActivity(), R.layout.pop_list_main);
        mGridView = mGridPopWindow.getAllItemGrid();
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        float density = getResources().getDisplayMetrics().density;

        menuItemAdapter = new MenuItemAdapter(
                getActivity(), localDataMenu);

        mGridView.setAdapter(menuItemAdapter);

        // 拖拽排序
        menuTouchHelper = new MenuTouchHelper(new TouchCallback(
                new OnItemTouchCallbackListener() {
                    @Override
                    public boolean onMove(int oldPosition, int newPosition) {

                        // Moves an item by swapping adjacent pairs, so the items in between shift
                        // by one place. For example, moving from 0 to 2 in [A,B,C] swaps 0 and 1,
                        // then 1 and 2, which gives [B,C,A]. A position outside the list rejects
                        // the move.
                        if (oldPosition >= 0
                                && oldPosition < localDataMenu
                                .size()
                                && newPosition >= 0
                                && newPosition < localDataMenu
                                .size()) {
                            if (oldPosition < newPosition) {
                                for (int i = oldPosition; i < newPosition; i++) {
                                    Collections.swap(localDataMenu, i,
                                            i + 1);
                                }
                            } else {
                                for (int i = oldPosition; i > newPosition; i--) {
                                    Collections.swap(localDataMenu, i,
                                            i - 1);
                                }
                            }
                            menuItemAdapter.notifyItemMoved(oldPosition,
                                    newPosition);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onSelectedChanged(
                            RecyclerView.ViewHolder viewHolder,
                            int selectState) {
                        // Any nonzero state enlarges the item's background by 10% and marks it
                        // selected. clearView restores scale 1, the normal background and full
                        // alpha.
                        if (selectState != 0) {
                            viewHolder.itemView.findViewById(R.id.beijing).setScaleX(1.1f);
                            viewHolder.itemView.findViewById(R.id.beijing).setScaleY(1.1f);
                            viewHolder.itemView.findViewById(R.id.beijing)
                                    .setBackgroundResource(R.drawable.item_selected_po);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean clearView(RecyclerView mRecyclerView,
                                             RecyclerView.ViewHolder viewHolder) {
                        viewHolder.itemView.findViewById(R.id.beijing).setScaleX(1);
                        viewHolder.itemView.findViewById(R.id.beijing).setScaleY(1);
                        viewHolder.itemView.findViewById(R.id.beijing).setBackgroundResource(R.drawable.item_selected_no);
                        viewHolder.itemView.setAlpha(1.f);
                        return true;
                    }

                    @Override
                    public void onSwiped(int position) {
                    }
                }));

        // Dismissing the popup saves the possibly reordered list, refreshes the quick buttons from
        // it, and hides the cover.
        mGridPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                PreferencesUtil.setMenu(getActivity(),localDataMenu);
                setOutMenu(localDataMenu);
                MapMainFragment.this.getRootView().findViewById(R.id.cover_view).setVisibility(View.GONE);

            }
        });


        menuItemAdapter.setOnClickListener(new MenuItemAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //点击以后关闭菜单PopupWindow
                if (mGridPopWindow != null && mGridPopWindow.isShowing()) {
                    mGridPopWindow.dismiss();
                }
                clickItemMenu(menuItemAdapter.getMenuList().get(position));
            }

            // A long press vibrates for 70ms before starting the drag, so the user can tell that
            // drag mode began.
            @Override
            public void onItemLongClick(View v, int position, MenuItemAdapter.ViewHolder holder) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                menuTouchHelper.startDrag(holder);
            }
        });
        menuTouchHelper.attachToRecyclerView(mGridView);
        // The popup opens only while the right-top layout is visible, so in full screen it never
        // appears. For example, with a popup width of 600px, a button width of 100px and density
        // 3, the offsets are x = -485 and y = -(150 + 200) = -350.
        if (mRightTopLayout.getVisibility() == View.VISIBLE) {
            int x = mGridPopWindow.getWidth() - mFeedBack.getWidth() - 15;
            mGridPopWindow.showAsDropDown(parent, -x, -(int)(density * 50 + 200f));
            getRootView().findViewById(R.id.cover_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                showMoreWithPopWindow(v);
                break;
            case R.id.btn_collect:
                // Flips the button's state and passes the new value to the layer layout.
                View button = getRootView().findViewById(R.id.btn_collect);
                button.setActivated(!button.isActivated());
                mMapLayerLayout.reverseSaveOverlay(button.isActivated());
                break;
            case R.id.btn_feedback:
                makeFeedBack();
                break;
            // Undoes onHotWordRequestStart. The left menu moves to -80dp so it is off screen, the
            // cover is hidden with its margin reset, and alpha returns to 0.3, so a later grid
            // popup, which only changes visibility, shows the cover at that alpha.
            case R.id.cover_view:
                View view = getRootView().findViewById(R.id.cover_view);
                view.setVisibility(View.GONE);
                view.setAlpha(0.3f);
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                textParams.leftMargin = 0;
                view.setLayoutParams(textParams);

                RelativeLayout relativeLayout = (RelativeLayout) getRootView().findViewById(R.id.left_menu);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        relativeLayout.getLayoutParams();
                params.leftMargin = -(int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 80,
                        getContext().getResources().getDisplayMetrics()
                );

                relativeLayout.setLayoutParams(params);
                break;
            default:
                break;
        }
    }

    /**
     * 截取屏幕发送反馈
     */
    @Override
    public void onShootStart() {
        Toast.makeText(getContext(), R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int resultCode, Bitmap bitmap, String path) {

        ServerConfigEntryHelper.instance().enterMapEntry(this, path);
    }


    /**
     * Refuses to start while a login is still in progress. Otherwise it asks the screenshot helper
     * to capture with RQ_SCREEN_SHOT, whose result comes back through onActivityResult.
     */
    private void makeFeedBack() {
        if (LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())) {
            Toast.makeText(getContext(), R.string.logining_waiting, Toast.LENGTH_SHORT).show();
            return;
        }

        mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_mapmain;
    }

    /**
     * Returning true makes key events reach this fragment, which lets onKeyDown close cards on
     * back.
     */
    @Override
    public boolean isInterceptKeyEvent() {
        return true;
    }

    private void clearMap() {
        Map map = getMap();
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Does nothing before initLayouts has created the menu layout, so callbacks that arrive early
     * are harmless.
     */
    private void toggleMenuView(boolean isShow) {
        if (mMapMenuLayout != null) {
            mMapMenuLayout.setVisible(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The menu shows only if no registered view is VISIBLE. Null entries, for example an id that
     * is missing from the layout, are skipped.
     */
    private void invalidateMenuVisible() {
        boolean isVisible = false;
        for (View v : mHideMenuViewList) {
            if (v != null && v.getVisibility() == View.VISIBLE) {
                isVisible = true;
                break;
            }
        }
        toggleMenuView(!isVisible);
    }

    private void addSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
    }

    /**
     * Called by the city helper while attached. Besides switching the city, it syncs the collect
     * button with the saved overlay setting.
     */
    private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {
        @Override
        public void onCityChanged(City newCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE code) {
            processSwitchCity(newCity, code);

            // 按保存的设置更新收藏按钮状态
            if (btnCollect != null) {
                btnCollect.setActivated(
                        AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
            }
        }

        @Override
        public void onPositionChanged(String cityName, long adcode, long citycode, float latitude) {

        }
    };

    private void removeSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
    }

    /**
     * A manual choice moves the camera to the city at zoom 10 and saves that state. A choice from
     * search only saves the city as the stored centre without moving the camera. Both show a toast
     * unless the host is MapPageActivity. Other codes skip straight to initMenuData.
     */
    private void processSwitchCity(City newCity, SwitchedCurrentCityHelp.SWITCH_FROM_CODE code) {
        if (newCity == null) {
            return;
        }
        String position = "";
        if (SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE.equals(code)) {
            LatLng center = new LatLng(newCity.getLatitude(), newCity.getLongitude());
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(center, 10));
            mMapLocateLayout.removeLockStatus();
            if (!(getActivity() instanceof MapPageActivity)) {
                position = getActivity().getString(R.string.switch_city_tip) + newCity.getCity();
                Toast.makeText(getActivity(),position, Toast.LENGTH_SHORT).show();
            }

            CameraPosition cameraPosition = getMap().getCameraPosition();
            if (cameraPosition == null) {
                return;
            }
            saveMapStates(center.latitude, center.longitude,
                    10, cameraPosition.bearing, cameraPosition.tilt);
        } else if (SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_SERACH_POS.equals(code)) {
            CameraPosition cameraPosition = getMap().getCameraPosition();
            if (cameraPosition == null) {
                return;
            }
            if (!(getActivity() instanceof MapPageActivity)) {
                position = getActivity().getString(R.string.switch_city_tip) + newCity.getCity();
                Toast.makeText(getActivity(),position, Toast.LENGTH_SHORT).show();
            }
            saveMapStates(newCity.getLatitude(), newCity.getLongitude(),
                    10, cameraPosition.bearing, cameraPosition.tilt);
        }

        LatLng position1 = new LatLng(newCity.getLatitude(), newCity.getLongitude());


        initMenuData(position1, position1);
    }

    private void initMenuData(LatLng position, LatLng positionNow) {
    }

    /**
     * Converts latitude and longitude to pixel coordinates through NaviUtilTools before storing
     * them with zoom, bearing and tilt, which is the form MapViewConfig.saveMapState accepts.
     */
    private void saveMapStates(double lat, double lon, float zoom, float bearing, float tilt) {
        GeoPoint point = NaviUtilTools.latLongToPixels(lat, lon);
        MapViewConfig.saveMapState(point.x, point.y, zoom, bearing, tilt);
    }

    /**
     * 注册可见时需要隐藏菜单的view
     *
     * @param mainPage
     */
    private void registerHideMenuViews(View mainPage) {
        mHideMenuViewList.add(mainPage);
    }

    /**
     * Rotation is allowed exactly when the 2D lock is off, and it is set only when it differs. For
     * example, with the lock on and rotation enabled, both values are true, so rotation is
     * switched off. With the lock on and rotation already off, nothing changes.
     */
    private void process2DLockSetting() {
        boolean status = Lock2DSettingConfig.getInstance().getConfig().booleanValue();
        UiSettings settings = getMap().getUiSettings();
        if (settings.isRotateGesturesEnabled() == status) {
            settings.setRotateGesturesEnabled(!status);
        }
    }
}
