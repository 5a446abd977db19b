/*
 * Drives the map's POI search result screen. It feeds an array of POI results to a map overlay and
 * to a draggable, horizontally swiping list, and keeps both on the same selected index in either
 * direction. List scrolls adjust the overlay's bottom padding, marker shows refresh the list, and
 * list swipes move the marker. Item actions (details, nearby, routes, navigation, images) log
 * analytics and then open other fragments or activities. Between onStart and onStop it follows the
 * shared parking order status and polls live parking info into the overlay and list; for bus
 * results it asks which lines report buses in real time.
 */
package com.bridevex.minimap.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.net.task.RequestTaskDeque;
import com.bridevex.birdmap.net.task.RequestTaskListenner;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.HorizontalInfiniteRecycleView;
import com.bridevex.birdmap.ui.PoiBackTitleView;
import com.bridevex.birdmap.ui.PoiResultTitleBar;
import com.bridevex.birdmap.ui.adapter.ParkingRouteShowAdapter;
import com.bridevex.birdmap.ui.adapter.PoiInMapAdapter;
import com.bridevex.birdmap.ui.adapter.PoiItemAdapter;
import com.bridevex.birdmap.ui.adapter.ScrollRecyclerViewAdapter;
import com.bridevex.birdmap.ui.fragment.BusResultFragment;
import com.bridevex.birdmap.ui.fragment.ForeignAroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.MapBusFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.birdmap.ui.fragment.OneBoxSearchFragment;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.widget.DragRelativeLayout;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.busline.BusLineRemindManager;
import com.bridevex.minimap.chama.ChamaHelper;
import com.bridevex.minimap.chama.POIChaMa;
import com.bridevex.minimap.chama.PoiPageChaMa;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.SonPoi;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.poidetail.PoiExtraImagActivity;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;
import com.bridevex.minimap.util.Log;
import com.bridevex.minimap.util.RoadVideoLogic;
import com.bridevex.minimap.util.ViewGuide51GuideLogic;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as listener for the title views, drag layout, list adapter and overlay, so every widget
 * reports back to this one object; the registrations happen in initListener, setPois and
 * preparePoiListView.
 */
public class MapPoisLayout extends MapLayout implements IOrderNotifier, PoiBackTitleView.OnPoiBackTitleViewActionListener,
        PoiResultTitleBar.OnPoiResultInterActListener, ParkingRouteShowAdapter.OnParkingReNaviListener, PoiInMapAdapter.OnPoiInMapItemInteractionListener,
        PoiItemAdapter.OnBusInterActListenner, DragRelativeLayout.OnMarkerChangedListenr, DragRelativeLayout.OnPOIListScrollListener, DragRelativeLayout.OnPoiNotifyChangedListener, Overlay.OnMarkerShowListener {
    /**
     * Tag put on the drag view once the list adapter has been attached; preparePoiListView
     * compares against it to choose between first-time setup and moving to an index.
     */
    private static final int TAG_SHOW_POI = 0xc;
    /**
     * List display modes that setListStatus maps onto the drag view: half map, full list, one
     * item, and map only.
     */
    public static final int LIST_HALF = 0;
    public static final int LIST_FULL = 1;
    public static final int LIST_ITEM = 2;
    public static final int LIST_NONE = 3;
    private ViewGroup mPoiListContainer = null;
    private POI[] mPois = null;
    //是否导航中
    private boolean mIsNavi = false;
    //POI list 的适配器
    private PoiInMapAdapter mMapAdapter = null;
    //停靠点路线适配器
    private ParkingRouteShowAdapter mParkingRouteShowAdapter = null;
    //poi item onpage监听
    private PoiItemSwitchListener mPoiItemSwitchListener = null;
    private OnRouteReNaviListener mOnParkingRouteReNavi = null;
    private POIOverlay mPoiOverlay = null;
    // 翻页参数
    PoiResultBean mPoiResultBean = null;
    /**
     * Stays -1 until setPois or a list swipe sets it; resumePoiListView reopens the list at this
     * index.
     */
    private int mCurPoiIndex = -1;  // poisearch result active item

    /**
     * Holds the per-POI live parking requests; registerRuntimeParkerTasks refills it and onStop
     * cancels them all.
     */
    private RuntimeParkTaskManager mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
    private SearchHistoryRecoder mHistorySaver;

    private String mTitle = null;

    private SearchParams mSearchParams = null;

    private PoiBackTitleView mPoiTitleView = null;

    private DragRelativeLayout mPoiResultView;
    /**
     * GOOGLE POI地点搜索结果上方的title标题栏及反回按钮
     */
    private View mTitleLayout;
    /**
     * Set by onPoiNotifyChanged and cleared by preparePoiListView, so the next refresh after a
     * drag-view data change switches the adapter item instead of scrolling the view.
     */
    private boolean mIsPoiNotifyChanged;
    private PoiResultTitleBar mPoiTitleBar;
    private OnMapPoiInfoShowListener mMapPoiInfoShowListener = null;
    private ScrollRecyclerViewAdapter mScrollAdapter;
    private int mDetailSelectedIndex = 0;
    /**
     * The layout never assigns this field.
     */
    private POI mStartPoi;
    VoiceRouterMapLayout mVoiceRouterMapLayout = null;


    /**
     * The view ids are looked up in rootView by init, so every id must exist there and be of the
     * expected view type or the casts fail.
     */
    public MapPoisLayout(FragmentActivity activity, VoiceRouterMapLayout voiceRouterMapLayout, MapView mapView, Map map,
                         POIOverlay poiOverlay, View rootView,
                         int poiListContainer, int horizontalRecycleView, int dragView, int moudleTitleView, int dragTitleLayout) {
        super(activity, mapView, map);
        mVoiceRouterMapLayout = voiceRouterMapLayout;
        init(poiOverlay, rootView, poiListContainer, horizontalRecycleView, dragView, moudleTitleView, dragTitleLayout);
    }


    @Override
    public void onParkReNavi(POI poi) {
        mOnParkingRouteReNavi.onRouteRenavi(poi);
    }


    @Override
    public void onPoiNotifyChanged(POI[] pois, int curIndex, PoiResultBean bean) {
        // The flag must be set before setPois, because setPois ends in preparePoiListView, which
        // reads and clears it.
        mIsPoiNotifyChanged = true;
        setPois(pois, curIndex, bean);
    }

    public void setStationBean(BusStationBean stationBean) {
        this.mStationBean = stationBean;
    }

    private BusStationBean mStationBean;

    @Override
    public void onScrollTop(int padding, View contentView) {
        // With exactly one POI the overlay gets that POI's position as well as the padding. The
        // POI stores pixel coordinates at zoom level 20, which are turned back into latitude (y)
        // and longitude (x). With several POIs only the padding is passed.
        if(mPois!=null && mPois.length==1){
            POI poi = mPois[0];
            CDPoint latlon = VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), 20);
            LatLng latLng = new LatLng(latlon.y,latlon.x);
            mPoiOverlay.setScreenPaddingBottom(padding,latLng);
        }else{
            mPoiOverlay.setScreenPaddingBottom(padding);
        }
    }

    @Override
    public void onScrolling(int padding, View contentView) {
    }

    @Override
    public void onScrollMiddle(int padding, View contentView) {
        Log.d("POILIST middle", "" + padding);
        // At the middle stop only multi-POI results move the overlay padding; a single POI keeps
        // the framing set at the top stop.
        if(mPois != null && mPois.length > 1)
            mPoiOverlay.setScreenPaddingBottom(padding);
    }

    @Override
    public void onScrollBottom(int padding, View contentView) {
        Log.d("POILIST bottom", "" + padding);
    }

    @Override
    public void onPoibus(Bus[] bus, int pos) {
        MapBusFragment fragment = MapBusFragment.newInstance(bus[pos], -1);
        goFragment(fragment, "MapBusFragment", "MapBusFragment");
    }

    @Override
    public void onLoadMoreBus() {
        PoiResultBean poiResultBean = mPoiResultBean;

        // Ceiling of the bus count over a page size of 10: 23 buses give 23 % 10 = 3, so 2 + 1 = 3
        // pages, while 20 buses give exactly 2.
        int totalPage = mBus.length % 10 == 0 ? mBus.length / 10 : (mBus.length / 10 + 1);
        // The local variable refers to the same object as mPoiResultBean, so resetting the page
        // here also changes the bean the rest of this layout uses.
        poiResultBean.setCurPage(1);
        poiResultBean.setTotalPage(totalPage);
        BusResultFragment fragment = BusResultFragment.newInstance(getActivity().getString(R.string.bus_route), mSearchParams, null, mBus, poiResultBean);
        goFragment(fragment, "BusResultFragment", "BusResultFragment", 2);
    }

    @Override
    public void onLoadMoreStation() {

    }


    @Override
    public void onEditClick(PoiResultTitleBar titleBar, boolean isFavorite) {
        // When the edit comes from the favorites title bar, the search box opens empty rather than
        // prefilled with the current title.
        OneBoxSearchFragment fragment = OneBoxSearchFragment.newInstance(!isFavorite ? mTitle : "", mPoiResultBean);
        goFragment(fragment, "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
    }

    @Override
    public void onMap(PoiResultTitleBar titleBar) {
        backFragmentByBackStack("MapMainFragment", 3);
    }

    @Override
    public void onVoice() {
        onSpeak();
    }

    @Override
    public void onBack(PoiResultTitleBar titleBar) {
        // A registered host listener takes over back handling completely; goBack is used only when
        // none is set.
        if (mMapPoiInfoShowListener != null) {
            mMapPoiInfoShowListener.onBackClick();
        } else {
            goBack();
        }
    }

    @Override
    public void onMarkerChanged(POI[] mPoiInfos, int index) {
        // Replaces the overlay's POIs with the drag view's current set before selecting the
        // marker, so the index refers to the new array.
        mPoiOverlay.setPois(mPoiInfos);
        mPoiOverlay.showItem(index);
    }

    public void showOneItem() {
        mPoiResultView.showOneItem();
    }

    public interface OnMapPoiInfoShowListener {

        public void onPoiInfoShow(boolean isShow);

        public void goDetailByList(POI poi);

        public void onBackClick();

        public void saveListStatus();
    }

    public interface OnRouteReNaviListener {
        void onRouteRenavi(POI poi);
    }

    /**
     * Resolves every view from the root by id and hands them to the typed overload.
     */
    private void init(POIOverlay poiOverlay, View poiRootView,
                      int poiListContainer,
                      int horizontalRecycleView,
                      int dragView, int moudleTitleView, int dragTitleLayout) {
        init(poiOverlay,
                (ViewGroup) poiRootView.findViewById(poiListContainer),
                (HorizontalInfiniteRecycleView) poiRootView.findViewById(horizontalRecycleView),
                (DragRelativeLayout) poiRootView.findViewById(dragView),
                (PoiBackTitleView) poiRootView.findViewById(moudleTitleView)
                , poiRootView.findViewById(dragTitleLayout));
    }

    private void init(POIOverlay poiOverlay, ViewGroup poiListContainer, HorizontalInfiniteRecycleView recycleView,
                      DragRelativeLayout mPoiResultView, PoiBackTitleView poititle, View titleLayout) {
        mPoiOverlay = poiOverlay;
        mPoiListContainer = poiListContainer;
        mPoiTitleView = poititle;
        this.mPoiResultView = mPoiResultView;
        mTitleLayout = titleLayout;
        // The title bar must sit inside the drag title layout under R.id.titlebar.
        mPoiTitleBar = (PoiResultTitleBar) mTitleLayout.findViewById(R.id.titlebar);
        mPoiTitleBar.setMapBtnImage(R.drawable.select_poititleclose);
        // Listeners are attached before initData defers the title wiring to the first layout pass.
        initListener();
        initData();

    }

    private void initListener() {
        mPoiTitleView.setOnPoiTitleViewClickListener(this);
        mPoiResultView.setOnPoiNotifyChangedListener(this);
        mPoiTitleBar.setOnPoiResultInterActListener(this);
        mPoiResultView.setOnPOIListScrollListener(this);
    }

    private void initData() {
        mHistorySaver = SearchHistoryRecoder.getInstance();
        // The drag view gets its title bar and POI title only after the title layout has been laid
        // out, presumably so their sizes are known. The listener removes itself after the first
        // call, and before API 16 only the older removeGlobalOnLayoutListener name exists.
        mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPoiResultView.setTitleBar(mTitleLayout);
                mPoiResultView.setPOITitle(mPoiTitleView);
                if (Build.VERSION.SDK_INT < 16) {
                    mTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mTitleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void setVisible(int visible) {
        mPoiListContainer.setVisibility(visible);
        mPoiTitleView.setVisibility(visible);
        // Any value other than VISIBLE, INVISIBLE as well as GONE, hides the markers together with
        // the list.
        if (visible != View.VISIBLE)
            mPoiOverlay.setVisible(false);
        else
            mPoiOverlay.setVisible(true);
    }

    @Override
    public boolean isVisible() {
        return mPoiListContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * set current show pois data
     *
     * @param poiInfoArray poi data to show
     * @param curSelect    current poi item show initially
     */
    public void setPois(POI[] poiInfoArray, int curSelect, PoiResultBean poiResultBean) {
        // An offset of -1f is passed on to the overlay's showItem as the default initial offset.
        setPois(poiInfoArray, curSelect, -1f, poiResultBean);
    }

    /**
     * set current show pois data
     *
     * @param poiInfoArray poi data to show
     * @param curSelect    current poi item show initially
     * @param offset       初始化时的偏移量
     */
    public void setPois(POI[] poiInfoArray, int curSelect, float offset, PoiResultBean poiResultBean) {
        // If the array is null, the previous POIs and markers stay, but the index and bean are
        // still replaced and the list is refreshed with them.
        mTitleLayout.setVisibility(View.VISIBLE);
        if (poiInfoArray != null) {
            mPois = poiInfoArray;
            // Results from a chosen point give the overlay that round point along with the POIs.
            // This reads poiResultBean, so the bean must not be null whenever an array is passed.
            if (poiResultBean.isChoosePoint()) {
                mPoiOverlay.setPois(mPois, poiResultBean.getRoundPoint());
            } else {
                mPoiOverlay.setPois(mPois);
            }
            mPoiOverlay.showItem(curSelect, offset);
            // Registering after showItem means the marker show for the initial selection may not
            // reach onMarkerShow, which leaves the list update to preparePoiListView below.
            mPoiOverlay.setPoiMarkerShowListener(this);

            // New POIs may include ones with live parking, so the order status check runs again
            // for the new set.
            processRuntimeParkInfo();
        }
        mCurPoiIndex = curSelect;
        mPoiResultBean = poiResultBean;

        preparePoiListView(curSelect, true);
    }

    private Bus[] mBus;

    public void setBus(Bus[] bus) {
        this.mBus = bus;
        // The array is stored first and then flagged in place when the server answers, so the list
        // built from mBus sees the support flags on the same Bus objects.
        requestRuntimeBus(bus);
    }

    /**
     * Asks which of the lines report their buses in real time, as the result lists do
     * (PoiResultFragment, BusResultFragment): the line pages opened from here show live buses and
     * take get-off reminders only for those.
     */
    private void requestRuntimeBus(final Bus[] buses) {
        // Nothing is requested for a null or empty array, which also keeps buses[0] below in
        // range.
        if (buses == null || buses.length == 0)
            return;
        // Both lists start every entry with ";" and substring(1) drops the first one. For line A
        // with stations [x, y] and line B with no stations, names becomes "A;B" and stations "y;",
        // since a line without stations contributes an empty terminal name.
        StringBuilder names = new StringBuilder();
        StringBuilder stations = new StringBuilder();
        for (Bus bus : buses) {
            names.append(";").append(bus.name);
            stations.append(";").append(bus.stations.length > 0 ? bus.stations[bus.stations.length - 1] : "");
        }
        RequestTaskDeque.getNewInstance().registerTaskOnce(BusLineRemindManager.instance().searchBusStationNameRealTime(
                buses[0].cityCode, names.substring(1), stations.substring(1)), new RequestTaskListenner() {
            @Override
            public void onTaskDone(IHttpTask task, IHttpResponse response) {
                // Only an HttpResponseAp whose input is a JSONArray is read; any other answer, an
                // exception or a quit leaves every bus with its current runtime support flag.
                if (!(response instanceof HttpResponseAp) || !(((HttpResponseAp<?>) response).getInput() instanceof JSONArray))
                    return;
                JSONArray answers = (JSONArray) ((HttpResponseAp<?>) response).getInput();
                for (int i = 0; i < answers.length(); i++) {
                    JSONObject answer = answers.optJSONObject(i);
                    for (Bus bus : buses) {
                        // An entry counts only with RspCode 0, and it marks every bus whose name
                        // equals its KeyName, so duplicate names are all flagged. Entries that are
                        // not objects are skipped.
                        if (answer != null && answer.optInt("RspCode", -1) == 0 && bus.name.equals(answer.optString("KeyName")))
                            bus.setSupportRuntime(true);
                    }
                }
            }

            @Override
            public void onException(IHttpTask task, Exception e, String error) {
            }

            @Override
            public void onTaskQuit(IHttpTask task) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering as notifier lets a status change requested by showRuntimeParkInfo come back
        // through notifierOrderStatusChanged.
        mPoiOverlay.setVisible(true);
        processRuntimeParkInfo();
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPoiOverlay.setVisible(false);
        if (mPoiResultView != null)
            mPoiResultView.stopLoad();
        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    /**
     * 返回选择地点*
     */
    @Override
    public void onBack() {
        if (mMapPoiInfoShowListener != null) {
            mMapPoiInfoShowListener.onBackClick();
        } else {
            goBack();
        }
    }

    /**
     * 关闭按钮点击*
     */
    @Override
    public void onExit() {
        backFragmentByBackStack("MapMainFragment", 3);
    }

    /**
     * 编辑点击
     */
    @Override
    public void onEditTap() {
        // Can be null when the map has no camera target; the null point is then handed on to the
        // search fragment.
        GeoPoint point = generateScreenCenterWithOffset();

        if (mPoiResultBean != null) {
            // An existing bean is reused with the offset center as its round point and a source
            // code of 5, so the search keeps the result context.
            mPoiResultBean.setRoundPoint(point);
            mPoiResultBean.setFrom((byte) 5);
            OneBoxSearchFragment fragment = OneBoxSearchFragment.newInstance(mTitle, mPoiResultBean);
            goFragment(fragment, "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
        } else {
            OneBoxSearchFragment fragment = OneBoxSearchFragment.newInstance(mTitle, point);
            goFragment(fragment, "OneBoxSearchFragment", "OneBoxSearchFragment", 2);
        }
    }

    @Override
    public void onPoiClicked(int index, POI[] pois) {
        // Remembered so that setListStatus(LIST_ITEM) can reopen the list on the item the user
        // clicked.
        mDetailSelectedIndex = index;
        goDetail(index, pois);
    }

    private SonPoi mSelectSonPoi;

    @Override
    public void onNavi(int index, POI[] pois) {
        // A selected child POI takes priority over the list item: navigation goes to it, with its
        // y as latitude and x as longitude, and no log or track entry is written.
        if (mSelectSonPoi != null) {
            CDPoint point = mSelectSonPoi.getLatLng();
            new NaviStartLayout(mActivity).start(new NaviPoint(
                    mSelectSonPoi.getPoiname(),
                    point.getY(),
                    point.getX()));
            return;
        }
        POI pi = pois[index];
        if (pi == null) return;

        // POI points are pixel coordinates at zoom level 20 and are converted to
        // latitude/longitude before navigation starts.
        CDPoint point = VirtualEarthProjection.PixelsToLatLong(pi.getPoint().x, pi.getPoint().y, 20);
        new NaviStartLayout(mActivity).start(new NaviPoint(
                pi.getmName(),
                point.y,
                point.x));
        // Records the navigation tap as page 5, action 1, button 4 at the POI's pixel position.
        // The user track uses action type 3 and falls back to page 0 when there are no search
        // params.
        LogBody logBody = new LogBody();
        logBody.setPage(5);
        logBody.setAction((byte) 1);
        logBody.setX(pi.getX());
        logBody.setY(pi.getY());
        logBody.setBtn(4);
        LogRecorder.getInstance().addLog(logBody);
        UserTrack.getInstance().poi(pi.mId, (mSearchParams != null ? mSearchParams.getPage() : 0), index, 3);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION147);
    }

    @Override
    public void onDetail(int index, POI[] pois) {
        // Opening details from the item's detail action also stores the POI in search history; a
        // plain item click through onPoiClicked does not.
        mHistorySaver.saveWord(pois[index]);
        goDetail(index, pois);
    }

    /**
     * Copies a POI's address, position, city, id and custom name into a history entry tagged
     * "POIWord".
     */
    private HistoryWord transPOI2HistoryWord(POI poi) {
        HistoryWord hw = new HistoryWord();
        hw.setAddress(poi.getmAddr());
        hw.setLat(poi.getLatitude());
        hw.setLon(poi.getLongitude());
        hw.setCityCode(poi.getmCityCode());
        hw.setCityName(poi.getmCityName());
        hw.setWord(poi.getCustomName());
        hw.setIdentification("POIWord");
        hw.setPoiId(poi.getmId());
        return hw;
    }

    public void onPoiClickShowFullMap() {
        mPoiResultView.onPoiClickShowFullMap();
    }


    public int getListStatus() {
        return mPoiResultView.showMapStatus();
    }

    public void setListStatus(int status) {
        // LIST_HALF is skipped in favorites mode (title "我的收藏") and for zero or one POI, which
        // leaves the drag view in its current state; LIST_ITEM goes to the last clicked item.
        if (status == LIST_FULL) mPoiResultView.showList();
        else if (status == LIST_HALF) {
            if ("我的收藏".equals(mTitle)) {//收藏夹模式，不处理，保持默认
                return;
            }
            if (mPois == null || mPois.length == 1) {//单个数据时，不处理，保持默认
                return;
            }
            mPoiResultView.showHalfMap();

        } else if (status == LIST_ITEM) {
            mPoiResultView.goAt(mDetailSelectedIndex);
        } else if (status == LIST_NONE) {
            mPoiResultView.onPoiClickShowFullMap();
        }
    }

    @Override
    public void onNearby(int index, POI[] pois) {
        if (mMapPoiInfoShowListener != null) {
            // The host saves the list state before leaving, so the same mode can be restored on
            // return.
            mMapPoiInfoShowListener.saveListStatus();
        }

        // Page-level events use code "AHP" for nearby-search results and "BHP" for box-search
        // results, with page 1 when there is no bean.
        if (isRoundSearchChaMa()) {
            PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1 : mPoiResultBean.getCurPage(), "AHP", "周边搜结果,poi地图首页周边", "", "", "", "", "", "");
        } else {
            PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1 : mPoiResultBean.getCurPage(), "BHP", "一框搜结果,poi地图首页周边", "", "", "", "", "", "");
        }
        // The first-place event is sent only for index 0 on the first page, or when there is no
        // bean at all.
        if (index == 0 && (mPoiResultBean == null || mPoiResultBean.getCurPage() == 1)) {
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(getActivity(), pois[index], "AFT", "周边搜结果,poi地图首位周边", "", "", "", "", "", "");
            } else {
                POIChaMa.instance().monEvent(getActivity(), pois[index], "BFT", "一框搜结果,poi地图首位周边", "", "", "", "", "", "");
            }
        }

        // The user track passes page and index from the bean, or page 1 and index 1 without it;
        // action type 4 marks nearby, just as 2 marks routes, 1 details and 3 navigation.
        if (mPoiResultBean != null) {
            UserTrack.getInstance().poi(pois[index].mId, mPoiResultBean.getCurPage(), index, 4);
        } else {
            UserTrack.getInstance().poi(pois[index].mId, 1, 1, 4);
        }

        POI poi = pois[index];
        //AMAP
        new CoordinateConverter(mActivity.getBaseContext());
        // POIs inside the coverage that CoordinateConverter reports for their latitude/longitude
        // get category search; all others get the foreign nearby search.
        if (CoordinateConverter.isAMapDataAvailable(poi.getLatitude(), poi.getLongitude())) {
            goFragment(MoreCategoryFragment.newInstance(pois[index]), "MoreCategoryFragment", "MoreCategoryFragment");
        } else {
            goFragment(ForeignAroundSearchFragment.newInstance(pois[index]), "ForeignAroundSearchFragment", "ForeignAroundSearchFragment");
        }
    }

    @Override
    public void onLines(int index, POI[] pois) {
        if (mMapPoiInfoShowListener != null) {
            mMapPoiInfoShowListener.saveListStatus();
        }
        if (isRoundSearchChaMa()) {
            PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1 : mPoiResultBean.getCurPage(), "AHP", "周边搜结果,poi地图首页路线", "", "", "", "", "", "");
        } else {
            PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1 : mPoiResultBean.getCurPage(), "BHP", "一框搜结果,poi地图首页路线", "", "", "", "", "", "");
        }

        // A selected child POI routes to its own position. It returns after the page event but
        // before the first-place event and the user track, so those two are not recorded for child
        // POIs.
        if (mSelectSonPoi != null) {
            NaviPoint naviPoint = new NaviPoint();
            naviPoint.setName(mSelectSonPoi.getPoiname());
            naviPoint.setLatitude(mSelectSonPoi.getLatLng().getY());
            naviPoint.setLongitude(mSelectSonPoi.getLatLng().getX());
            goFragment(RoutePlanFragment.newInstance(naviPoint), "RoutePlan", "RoutePlan");
            return;
        }


        if (index == 0 && (mPoiResultBean == null || mPoiResultBean.getCurPage() == 1)) {
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(getActivity(), pois[index], "AFT", "周边搜结果,poi地图首位路线", "", "", "", "", "", "");
            } else {
                POIChaMa.instance().monEvent(getActivity(), pois[index], "BFT", "一框搜结果,poi地图首位路线", "", "", "", "", "", "");
            }
        }

        if (mPoiResultBean != null) {
            UserTrack.getInstance().poi(pois[index].mId, mPoiResultBean.getCurPage(), index, 2);
        } else {
            UserTrack.getInstance().poi(pois[index].mId, 1, 1, 2);
        }
        goFragment(RoutePlanFragment.newInstance(pois[index]), "RoutePlan", "RoutePlan");
    }

    @Override
    public void onPoiImage(int index, POI[] pois) {
        Intent mIntent = new Intent(mActivity, PoiExtraImagActivity.class);
        Bundle mBundle = new Bundle();
        // The image page receives the whole POI under "POI" and starts at image index 0.
        mBundle.putSerializable("POI", pois[index]);
        mBundle.putInt("poiCurImgIndex", 0);
        mIntent.putExtras(mBundle);
        mActivity.startActivity(mIntent);
    }

    @Override
    public void onPoiRoadVedio(int index, POI[] pois) {
        RoadVideoLogic.onVideo(mActivity, pois[index]);
    }

    @Override
    public void onPoiViewGuide(int index, POI[] pois) {
        ViewGuide51GuideLogic guideLogic = new ViewGuide51GuideLogic(mActivity, pois[index].getViewPot());
        guideLogic.goGuide();
    }

    @Override
    public void onMarkerShow(int index, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE from) {
        // Markers shown from code do not refresh the list (preparePoiListView returns early),
        // which avoids feeding a list-driven selection back into the list; markers shown any other
        // way move the list to that index.
        if (from.equals(Overlay.OnMarkerShowListener.SHOW_TYPE.from_code)) {
            preparePoiListView(index, false);
        } else {
            preparePoiListView(index, true);
        }
    }

    @Override
    public void notifierOrderStatusChanged(boolean hasOrder) {
        // Called by RuntimeParkOrderStatus after this layout registers in onStart; it starts or
        // stops live parking polling.
        switchRuntimeParkOverlayStatus(hasOrder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mScrollAdapter = null;
    }

    /**
     * 获取地图中心与屏幕中心偏移的距离
     */
    private GeoPoint generateScreenCenterWithOffset() {
        // Returns the camera target converted to the pixel coordinates of NaviUtilTools, with its
        // y moved by the list's height expressed in those same units.
        CameraPosition cameraPosition = mMap.getCameraPosition();
        LatLng latLng = cameraPosition != null ? cameraPosition.target : null;
        if (latLng == null) return null;
        int listHeight = mPoiResultView.getPOIsListLayoutHeight();
        GeoPoint point = NaviUtilTools.latLongToPixels(latLng.latitude, latLng.longitude);
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Projecting the screen's top-left and bottom-left corners gives the bounds of one full
        // screen height.
        builder.include(mMap.getProjection().fromScreenLocation(new Point(0, 0)));
        builder.include(mMap.getProjection().fromScreenLocation(new Point(0, metrics.heightPixels)));
        LatLngBounds bounds = builder.build();
        LatLng from = bounds.northeast;
        LatLng to = bounds.southwest;
        GeoPoint geoFrom = NaviUtilTools.latLongToPixels(from.latitude, from.longitude);
        GeoPoint geoTo = NaviUtilTools.latLongToPixels(to.latitude, to.longitude);
        // geoOffset is the screen height in pixel-coordinate units, so offset = listHeight *
        // geoOffset / heightPixels. With heightPixels 1920, geoOffset 3840 and a 600-pixel list,
        // this gives 600 * 2 = 1200 units added to y.
        int geoOffset = geoTo.y - geoFrom.y;
        float offset = listHeight * (geoOffset * 1.0f / metrics.heightPixels);
        point.y = (int) (point.y + offset);
        return point;
    }

    public void setMapPoiInfoShowListener(OnMapPoiInfoShowListener mapPoiInfoShowListener) {
        mMapPoiInfoShowListener = mapPoiInfoShowListener;
    }


    public void goDetail(int index, POI[] pois) {
        // The host hides the info panel first; the list state is saved just before it navigates to
        // the detail page.
        if (mMapPoiInfoShowListener != null) {
            mMapPoiInfoShowListener.onPoiInfoShow(false);
        }
        if (isRoundSearchChaMa()) {
            PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1 : mPoiResultBean.getCurPage(), "AHP", "周边搜结果,poi地图首页详情", "", "", "", "", "", "");
        } else {
            PoiPageChaMa.instance().monEvent(getActivity(), mPoiResultBean == null ? 1 : mPoiResultBean.getCurPage(), "BHP", "一框搜结果,poi地图首页详情", "", "", "", "", "", "");
        }
        // The analytics follow the same rules as onNearby and onLines, with action type 1 in the
        // user track.
        if (index == 0 && (mPoiResultBean == null || mPoiResultBean.getCurPage() == 1)) {
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(getActivity(), pois[index], "AFT", "周边搜结果,poi地图首位详情", "", "", "", "", "", "");
            } else {
                POIChaMa.instance().monEvent(getActivity(), pois[index], "BFT", "一框搜结果,poi地图首位详情", "", "", "", "", "", "");
            }
        }
        if (mPoiResultBean != null) {
            UserTrack.getInstance().poi(pois[index].mId, mPoiResultBean.getCurPage(), index, 1);
        } else {
            UserTrack.getInstance().poi(pois[index].mId, 1, 1, 1);
        }
        // Without a host listener this method only logs and does not open details.
        if (mMapPoiInfoShowListener != null) {
            mMapPoiInfoShowListener.saveListStatus();
            mMapPoiInfoShowListener.goDetailByList(pois[index]);
        }
    }

    public void clearPois() {
        mPoiOverlay.clear();
    }

    public void setTitle(CharSequence title) {
        // A null title keeps the previous one. The title bar receives a cast to String, so the
        // argument must really be a String.
        if (title != null) {
            mTitle = title.toString();
            mPoiTitleView.setTitle(title);
            mPoiTitleBar.setTitleName((String) title);
        }
        // The voice button is shown for every title except favorites, including when no title has
        // been set yet.
        if (!"我的收藏".equals(mTitle)) {
            mPoiTitleView.setVoiceBtnVisible(true);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setSearchParams(SearchParams searchParams) {
        this.mSearchParams = searchParams;
    }

    public SearchParams getSearchParams() {
        return mSearchParams;
    }

    public void disActiveOverlay() {
        mPoiOverlay.activeAll(false);
    }


    public void resumePoiListView() {
        preparePoiListView(mCurPoiIndex, true);
    }

    private void preparePoiListView(int index, boolean refresh) {
        // The tag check runs before the refresh test so both branches below see whether the
        // adapter is already attached.
        final boolean poiHasAdded = mPoiResultView.getTag() != null && mPoiResultView.getTag().equals(TAG_SHOW_POI) ? true : false;
        if (!refresh)
            return;

        // The list is shown, and the host is told so, before the adapter is created or moved.
        mPoiListContainer.setVisibility(View.VISIBLE);
        if (mMapPoiInfoShowListener != null) {
            mMapPoiInfoShowListener.onPoiInfoShow(true);
        }

        if (!poiHasAdded) {
            // The adapter is built once, from the current POIs, buses and bean. The header count
            // prefers the bean's total size, and a total of 0 falls back to the array length: 0
            // total with 8 POIs shows 8.
            if (mScrollAdapter == null&& mPois != null) {
                mScrollAdapter = new ScrollRecyclerViewAdapter(mActivity, mPois,mBus,mPoiResultBean, this,this);
                mPoiResultView.setSearchParams(mSearchParams,mPoiResultBean);
                mPoiResultView.setAdapter(mScrollAdapter, index);
                mPoiResultView.setTitleContent(mTitle, mPoiResultBean.getPoiTotalSize() == 0 ? mPois.length : mPoiResultBean.getPoiTotalSize());
                mPoiResultView.setTag(TAG_SHOW_POI);

                if (mPoiItemSwitchListener == null) {
                    mPoiItemSwitchListener = new PoiItemSwitchListener();
                }
                mScrollAdapter.setItemSwitchListener(mPoiItemSwitchListener);

                mScrollAdapter.setBusInterActListenner(this);
            }
        } else {
            // After a drag-view data change the adapter switches item directly; otherwise the drag
            // view scrolls to the index. Either way the flag is cleared.
            if (mIsPoiNotifyChanged) {
                mScrollAdapter.switchItem(index);
            } else {
                mPoiResultView.goAt(index);
            }
            mIsPoiNotifyChanged = false;
        }
        // Any child POI marker is removed whenever the list is refreshed.
        mPoiOverlay.clearLatLonMarker();
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
    }

    public void showFullMap() {
        if (mPoiResultView != null && !mPoiResultView.isShowFullMap()) {
            // The full map is not forced for zero or one POI, or when it is already showing.
            if (mPois == null || mPois.length <= 1) {//单个数据时，不处理
                return;
            }
            mPoiResultView.showFullMap();
        }
    }

    protected void processRuntimeParkInfo() {
        if (mPois == null) return;

        boolean shouldReqeustRuntime = false;
        // Null entries are skipped, and the first POI with live parking is enough to start the
        // check.
        for (POI poi : mPois) {
            if (poi == null) continue;

            if (poi.hasRuntimePark()) {
                shouldReqeustRuntime = true;
                break;
            }
        }

        if (shouldReqeustRuntime) {
            showRuntimeParkInfo();
        }
    }

    private void showRuntimeParkInfo() {
        RuntimeParkOrderStatus challege = RuntimeParkOrderStatus.instance();
        // The order status is requested only once; later calls reuse the known order state right
        // away.
        if (!challege.isRequested()) {
            challege.requestOrderStatus();
        } else {
            switchRuntimeParkOverlayStatus(challege.isOrdered());
        }
    }

    private void switchRuntimeParkOverlayStatus(final boolean isOrder) {
        // The adapter may not exist yet, in which case only the overlay and the tasks follow the
        // order state.
        if (mScrollAdapter != null)
            mScrollAdapter.setRuntimeParkOrder(isOrder);

        if (isOrder) {
            registerRuntimeParkerTasks(mPois);
        } else {
            unRegisterRuntimeParkerTask();
        }
        // The paid state reaches the overlay through postUIThread so the overlay is updated on the
        // UI thread.
        postUIThread(new Runnable() {
            @Override
            public void run() {
                mPoiOverlay.setPaid(isOrder);
            }
        });
    }

    private void unRegisterRuntimeParkerTask() {
        if (mRuntimeParkTask != null) {
            mRuntimeParkTask.unRegisterAllTasks();
        }
    }

    private void registerRuntimeParkerTasks(POI[] pois) {
        if (pois == null) return;
        // Existing tasks are cancelled first, so repeated calls replace the task set instead of
        // adding duplicates.
        if (mRuntimeParkTask == null) mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
        mRuntimeParkTask.unRegisterAllTasks();

        for (POI poi : pois) {
            // One task is registered per POI. Each answer is posted to the UI thread, where it
            // redraws that POI's marker and refreshes the adapter with the whole POI array.
            mRuntimeParkTask.registerRuntimeParkInfoTask(poi,
                    new RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger(poi) {
                        @Override
                        public void onRuntimeParkInfoRecieved(final POI poi,
                                                              String imgUrl, String imgLink,
                                                              String parkNeededDesc,
                                                              int orgId, int carId,
                                                              int totalCnt) {
                            postUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPoiOverlay.updatePoi(poi);
                                    if (mScrollAdapter != null)
                                        mScrollAdapter.notifyRuntimePark(mPois);
                                }
                            });
                        }
                    }, false);
        }
        // Nothing is sent until every task is registered; requestAll then starts them together.
        mRuntimeParkTask.requestAll();
    }


    /**
     * Keeps the overlay, the current index and the drag view in step with list swipes, and tracks
     * the child POI selected inside an item.
     */
    public class PoiItemSwitchListener implements HorizontalInfiniteRecycleView.OnItemSwitchListener {
        @Override
        public void OnItemSwitched(HorizontalInfiniteRecycleView recycleView, int selected) {
            mPoiOverlay.showItem(selected);
            mCurPoiIndex = selected;
            mPoiResultView.switchAt(selected);
            // Swiping to another item drops the child POI selection and its marker, so navigation
            // and routes again target the list item.
            mSelectSonPoi = null;
            mPoiOverlay.clearLatLonMarker();
        }

        public void onSonPoiItemSwitched(SonPoi sonPoi) {
            // The child POI's marker is shown, and the selection then redirects onNavi and onLines
            // to it until the next swipe.
            mPoiOverlay.showLatLon(sonPoi.getLatLng());
            mSelectSonPoi = sonPoi;
        }
    }

    private boolean isRoundSearchChaMa() {
        // Decides whether the analytics calls use the nearby-search codes or the box-search codes.
        return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
    }

    @Override
    public void onPunc(int index, POI[] pois) {
    }

    private void onSpeak() {
        // The voice button on the title bar hands voice input to the voice router layout given to
        // the constructor.
        mVoiceRouterMapLayout.makeVoiceInput();
    }


}
