/*
 * Shows a POI result on the map and in a horizontal card list, keeping overlay markers, list
 * position and live parking data in step. setPois stores the array, drops the cached adapters and
 * clears the list tag; preparePoiListView then rebuilds the adapters and tags the list with
 * TAG_SHOW_POI. Marker events move the list through onMarkerShow, and list swipes move the overlay
 * through PoiItemSwitchListener. When any POI carries runtime parking data, the order status is
 * requested or applied, and per-POI info tasks refresh the overlay and list through postUIThread.
 * onStart registers this layout for order status changes and onStop hides the overlay and removes
 * every task and the notifier.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.birdmap.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.HorizontalInfiniteRecycleView;
import com.bridevex.birdmap.ui.PoiTitleView;
import com.bridevex.birdmap.ui.adapter.ParkingRouteShowAdapter;
import com.bridevex.birdmap.ui.adapter.PoiInMapAdapter;
import com.bridevex.birdmap.ui.fragment.AroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.util.ViewGuide51GuideLogic;

/**
 * Serves as listener for order status, title view, parking renavigation, list card actions and
 * marker display.
 */
public class MapParkingPoisLayout extends MapLayout implements IOrderNotifier,
        PoiTitleView.OnPoiTitleViewActionListener, ParkingRouteShowAdapter.OnParkingReNaviListener,
        PoiInMapAdapter.OnPoiInMapItemInteractionListener, Overlay.OnMarkerShowListener {

    // 列表已显示 POI 时设置的 tag
    private static final int TAG_SHOW_POI = 12;
    private POIOverlay mPoiOverlay = null;
    private ViewGroup mPoiListTitleView = null;
    private HorizontalInfiniteRecycleView mPoiListView = null;
    /**
     * Null until setPois receives a non-null array; the parking checks skip work while it is null.
     */
    private POI[] mPois = null;
    private POI mStartPoi = null;
    /**
     * Position last shown or swiped to; -1 until setPois, and a negative index makes the list use
     * its default position.
     */
    private int mCurPoiIndex = -1;
    private OnRouteReNaviListener mOnParkingListener = null;
    private OnMapPoiInfoShowListener mMapPoiInfoShowListener = null;
    private PoiItemSwitchListener mPoiItemSwitchListener = null;
    private ParkingRouteShowAdapter mParkingRouteShowAdapter = null;
    private PoiInMapAdapter mMapAdapter = null;
    /**
     * Chooses the parking route adapter over the map adapter; only the second constructor sets it.
     */
    private boolean mIsNavi = false;
    /**
     * Decides whether onStart shows the overlay.
     */
    private boolean mIsDriveLine = true;
    /**
     * Created eagerly; registerRuntimeParkerTasks recreates it if it has become null.
     */
    private RuntimeParkTaskManager mRuntimeParkTask =
            RuntimeParkTaskManager.newInstance();

    public MapParkingPoisLayout(FragmentActivity activity, MapView mapView, Map map, POIOverlay poiOverlay, View rootView, int titleId, int listId) {
        super(activity, mapView, map);
        init(poiOverlay, rootView, titleId, listId);
    }

    public MapParkingPoisLayout(FragmentActivity activity, MapView mapView, Map map, boolean isNavi, POIOverlay poiOverlay, View rootView, int titleId, int listId) {
        super(activity, mapView, map);
        init(poiOverlay, rootView, titleId, listId);
        mIsNavi = isNavi;
    }

    private void init(POIOverlay poiOverlay, View rootView, int titleId, int listId) {
        init(poiOverlay, (ViewGroup) rootView.findViewById(titleId), (HorizontalInfiniteRecycleView) rootView.findViewById(listId));
    }

    private void init(POIOverlay poiOverlay, ViewGroup poiOverlayViewGroup, HorizontalInfiniteRecycleView horizontalInfiniteRecycleView) {
        mPoiOverlay = poiOverlay;
        mPoiListTitleView = poiOverlayViewGroup;
        mPoiListView = horizontalInfiniteRecycleView;
    }

    @Override
    public void notifierOrderStatusChanged(boolean isOrder) {
        // A change in order status switches adapter, tasks and overlay together.
        switchRuntimeParkOverlayStatus(isOrder);
    }

    @Override
    public void onPoiClicked(int i, POI[] pois) {
        goDetail(i, pois);
    }

    @Override
    public void onDetail(int i, POI[] pois) {
        goDetail(i, pois);
    }

    @Override
    public void onLines(int i, POI[] pois) {
        // i must index into pois; the route plan screen gets the chosen POI and the extra argument
        // 2.
        goFragment(RoutePlanFragment.newInstance(pois[i]), "RoutePlan", "RoutePlan", 2);
    }

    @Override
    public void onPoiViewGuide(int i, POI[] pois) {
        // Opens the guide for the view point of the chosen POI.
        new ViewGuide51GuideLogic(mActivity,pois[i].getViewPot()).goGuide();
    }

    @Override
    public void onGoList() {

    }

    @Override
    public void onEditTap(boolean bEditing) {

    }

    @Override
    public void setVisible(int status) {
        mPoiListView.setVisibility(status);
        mPoiListTitleView.setVisibility(status);
        // Any status other than VISIBLE, such as INVISIBLE or GONE, hides the overlay markers too.
        if(status != View.VISIBLE ){
            mPoiOverlay.setVisible(false);
        }else {
            mPoiOverlay.setVisible(true);
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility is judged from the title view alone.
        return mPoiListTitleView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onNearby(int i, POI[] pois) {
        goFragment(AroundSearchFragment.newInstance(pois[i]), "AroundSearchFragment", "AroundSearchFragment");
    }

    @Override
    public void onPoiImage(int i, POI[] pois) {
    }

    @Override
    public void onPoiRoadVedio(int i, POI[] pois) {
    }

    @Override
    public void onNavi(int i, POI[] pois) {
    }

    @Override
    public void onPunc(int i, POI[] pois) {

    }

    @Override
    public void onMarkerShow(int index, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE type) {
        // Markers shown with the from_code type only move a list that is already shown; any other
        // type forces the list open. Example: from_code at index 3 with an untagged list returns
        // early in preparePoiListView.
        if (type.equals(Overlay.OnMarkerShowListener.SHOW_TYPE.from_code)) {
            preparePoiListView(index, false);
        } else {
            preparePoiListView(index, true);
        }
    }

    @Override
    public void onParkReNavi(POI poi) {
        // Requires setmOnParkingRouteReNaviListener to have been called first; a null listener
        // throws here.
        mOnParkingListener.onRouteRenavi(poi);
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Overlay visibility follows mIsDriveLine, then parking info is applied before this layout
        // starts receiving order status changes.
        mPoiOverlay.setVisible(mIsDriveLine);
        processRuntimeParkInfo();
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPoiOverlay.setVisible(false);
        // All parking tasks are dropped before the notifier is removed, so no update arrives after
        // stop.
        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Null entries are skipped; one POI with runtime parking is enough to apply the order status.
     */
    protected void processRuntimeParkInfo() {
        if (mPois != null) {
            boolean found = false;
            for (POI poi : mPois) {
                if (poi != null && poi.hasRuntimePark()) {
                    found = true;
                    break;
                }
            }
            if (found) {
                showRuntimeParkInfo();
            }
        }
    }

    /**
     * 未请求过订单状态时先请求, 否则按订单状态切换停车标注
     */
    private void showRuntimeParkInfo() {
        RuntimeParkOrderStatus status =
                RuntimeParkOrderStatus.instance();
        if (!status.isRequested()) {
            status.requestOrderStatus();
        } else {
            switchRuntimeParkOverlayStatus(status.isOrdered());
        }
    }

    /**
     * 切换停车标注状态
     */
    private void switchRuntimeParkOverlayStatus(boolean isOrder) {
        // Before the list is first prepared there is no map adapter, so only tasks and overlay
        // change.
        if (mMapAdapter != null) {
            mMapAdapter.setRuntimeParkOrder(isOrder);
        }

        // An order registers info tasks for every POI in mPois; no order drops them all.
        if (isOrder) {
            registerRuntimeParkerTasks(mPois);
        } else {
            unRegisterRuntimeParkerTask();
        }
        // The overlay's paid state is changed through postUIThread, as are the task results below.
        postUIThread(new Runnable() {
            @Override
            public void run() {
                mPoiOverlay.setPaid(isOrder);
            }
        });
    }

    public void goDetail(int index, POI[] pois) {
        // The whole array goes to the detail screen, wrapped in a PoiList, with index selecting
        // the entry.
        goFragment(PoiDetailFragment.newInstance("", new
                PoiList(pois), index, null, null), "PoiDetailFragment", "PoiDetailFragment");
    }

    private void unRegisterRuntimeParkerTask() {
        if (mRuntimeParkTask != null) {
            mRuntimeParkTask.unRegisterAllTasks();
        }
    }

    private void registerRuntimeParkerTasks(POI[] pois) {
        // A null array returns before unregistering, so tasks from an earlier call keep running.
        if (pois == null) {
            return;
        }
        if (mRuntimeParkTask == null) {
            mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
        }
        // Old tasks are cleared first so repeated calls do not register the same POI twice.
        mRuntimeParkTask.unRegisterAllTasks();
        for (POI poi : pois) {
            mRuntimeParkTask.registerRuntimeParkInfoTask(poi,
                    new RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger(poi) {
                        @Override
                        public void onRuntimeParkInfoRecieved(final POI poi,
                                                              final String free,
                                                              final String billing,
                                                              final String timer,
                                                              final int parkId,
                                                              final int parkIdFree,
                                                              final int parkIdTimer) {
                            postUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The marker is always updated; the list is refreshed only
                                    // once it is tagged as showing POIs.
                                    mPoiOverlay.updatePoi(poi);
                                    if (mPoiListView != null) {
                                        Object tag = mPoiListView.getTag();
                                        if (tag != null && tag.equals(TAG_SHOW_POI)) {
                                            mPoiListView.getAdapter().notifyDataSetChanged();
                                            if (mMapAdapter != null) {
                                                mMapAdapter.notifyPoiChange(mPois);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }, false);
        }
        // Requests start only after every POI has its trigger registered.
        mRuntimeParkTask.requestAll();
    }

    public void setPois(POI[] poiList,
                        int currentPage, int totalPage,
                        int currentPoiIndex, POI startPoi,
                        boolean isShowList) {
        // A null list is ignored and the previous POIs, adapters and tag stay as they were.
        if (poiList != null) {
            mPois = poiList;
            // Dropping the adapters and the tag makes the next preparePoiListView build adapters
            // from the new array.
            mMapAdapter = null;
            mParkingRouteShowAdapter = null;
            mPoiListView.setTag(null);
            // At this point the map adapter is null, so an order status applied here affects only
            // tasks and overlay.
            processRuntimeParkInfo();
            mStartPoi = startPoi;
            mPoiOverlay.setPois(mPois, false);
            // Registering here routes the new markers' display events back to onMarkerShow.
            mPoiOverlay.setPoiMarkerShowListener(this);
            mCurPoiIndex = currentPoiIndex;

            PoiResultBean poiResultBean = new PoiResultBean();
            poiResultBean.setCurPage(currentPage);
            poiResultBean.setTotalPage(totalPage);
            // With isShowList true the list opens at currentPoiIndex; otherwise it waits for a
            // marker event or resumePoiListView.
            if (isShowList) {
                preparePoiListView(currentPoiIndex, true);
            }
        }
    }

    private void preparePoiListView(int index, boolean isShow) {

        boolean isShowListView;
        // The tag marks a list already filled from the current array; setPois clears it.
        if (mPoiListView.getTag() != null && mPoiListView.getTag().equals(TAG_SHOW_POI)) {
            isShowListView = true;
        } else {
            isShowListView = false;
        }

        // Nothing happens when showing was not asked for and the list is not yet filled.
        if (!isShow && !isShowListView) {
            return;
        }
        if (mMapPoiInfoShowListener != null) {
            // The listener is told the info view is shown before the views become visible.
            mMapPoiInfoShowListener.onPoiInfoShow(true);
        }
        mPoiListTitleView.setVisibility(View.VISIBLE);
        mPoiListView.setVisibility(View.VISIBLE);
        if (!isShowListView) {
            // Adapters are created once per POI list, from the mPois of that moment. setPois drops
            // them so a new list rebuilds them.
            if (mMapAdapter == null) {
                mMapAdapter = new PoiInMapAdapter(mPois, this);
            }
            if (mParkingRouteShowAdapter == null) {
                mParkingRouteShowAdapter = new ParkingRouteShowAdapter
                        (new PoiList(mPois), index, mStartPoi, this);
            }
            if (mPoiItemSwitchListener == null) {
                mPoiItemSwitchListener = new PoiItemSwitchListener();
            }
            // Example: index 2 opens the list at the third card; index -1 uses the adapter's
            // default position.
            if (index >= 0) {
                if (mIsNavi) {
                    mPoiListView.setAdapter(mParkingRouteShowAdapter, index);

                } else {
                    mPoiListView.setAdapter(mMapAdapter, index);
                }
            } else {
                if (mIsNavi) {
                    mPoiListView.setAdapter(mParkingRouteShowAdapter);
                } else {
                    mPoiListView.setAdapter(mMapAdapter);
                }
            }

            // Forces a rebind so cards reflect parking data already received.
            if(mPoiListView.getAdapter()!=null){
                mPoiListView.getAdapter().notifyDataSetChanged();
            }

            mPoiListView.setItemSwitchListener(mPoiItemSwitchListener);
            // Tagging last means later calls only scroll, until setPois clears the tag.
            mPoiListView.setTag(TAG_SHOW_POI);
        } else {
            // A list already filled only scrolls to the requested card.
            mPoiListView.goAt(index);
        }
        // Runs on each call, so the new adapter receives the current order status.
        processRuntimeParkInfo();
    }

    public void disActiveOverlay() {
        mPoiOverlay.activeAll(false);
    }

    public void resumePoiListView() {
        // Reopens at the last shown or swiped index, or at the list's default position if it is
        // still -1.
        preparePoiListView(mCurPoiIndex, true);
    }

    public void setOverlayVisible(boolean visible) {
        if (mPoiOverlay != null) {
            mPoiOverlay.setVisible(visible);
        }
    }

    public void setPoiListViewVisiable(boolean visiable) {
        // Title and list switch together between VISIBLE and GONE; the overlay is left unchanged.
        mPoiListTitleView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        mPoiListView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        if(mPoiListView.getAdapter()!=null){
            mPoiListView.getAdapter().notifyDataSetChanged();
        }
    }

    public boolean getParkListViewVisibilty() {
        return mPoiListView.getVisibility() == View.VISIBLE;
    }

    public void setmOnParkingRouteReNaviListener(OnRouteReNaviListener mOnParkingListener) {
        this.mOnParkingListener = mOnParkingListener;
    }

    public OnRouteReNaviListener getmOnParkingListener() {
        return mOnParkingListener;
    }

    public void setOnMapPoiInfoShowListener(OnMapPoiInfoShowListener mOnMapPoiInfoShowListener) {
        this.mMapPoiInfoShowListener = mOnMapPoiInfoShowListener;
    }

    public OnMapPoiInfoShowListener getOnMapPoiInfoShowListener() {
        return mMapPoiInfoShowListener;
    }

    public void setIsDriveLine(boolean mIsDriveLine) {
        this.mIsDriveLine = mIsDriveLine;
    }

    public boolean getmIsDriveLine() {
        return mIsDriveLine;
    }

    /**
     * Keeps the overlay's highlighted marker and mCurPoiIndex in step with the card the user
     * swipes to.
     */
    class PoiItemSwitchListener implements HorizontalInfiniteRecycleView.OnItemSwitchListener {
        private PoiItemSwitchListener() {
        }

        @Override
        public void OnItemSwitched(HorizontalInfiniteRecycleView horizontalInfiniteRecycleView, int position) {
            mPoiOverlay.showItem(position);
            mCurPoiIndex = position;
        }
    }

    public interface OnMapPoiInfoShowListener {
        public void onPoiInfoShow(boolean isShow);
    }

    public interface OnRouteReNaviListener {
        public void onRouteRenavi(POI poi);
    }
}
