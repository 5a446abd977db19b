/*
 * Shows one bus line on the map with a title bar and a horizontal list that holds either the
 * line's stations or a point-of-interest card. setOnPOiToBus picks the adapter by the station
 * index and draws the line on the overlay. Swiping the list selects the matching overlay node, and
 * a node shown on the overlay moves the list to it, so both stay in step. Title bar and station
 * card actions leave this screen through goBack or goFragment.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.HorizontalInfiniteRecycleView;
import com.bridevex.birdmap.ui.PoiTitleView;
import com.bridevex.birdmap.ui.adapter.BusLineDetailResultAdater;
import com.bridevex.birdmap.ui.adapter.BusLinePoiResultAdapter;
import com.bridevex.birdmap.ui.fragment.AroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.OneBoxSearchFragment;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;

public class MapBusRealTimeRouteLayout extends MapLayout implements
        HorizontalInfiniteRecycleView.OnItemSwitchListener,
        PoiTitleView.OnPoiTitleViewActionListener
        , BusLineDetailResultAdater.OnBusLineStationListener
        , BusLineOverlay.Notifier {
    private HorizontalInfiniteRecycleView mRouteListView = null;

    private ViewGroup mRouteListContainer = null;

    private PoiTitleView mTitleBarLayout = null;
    private BusLineOverlay mBusLineOverlay;
    private BusLineDetailResultAdater mBusLineDetailResultAdater;
    private BusLinePoiResultAdapter mBusLinePoiResultAdapter;

    public MapBusRealTimeRouteLayout(FragmentActivity activity, MapView mapView,
                                     Map map, BusLineOverlay busLineOverlay,
                                     View view,
                                     int titleId, int containerId, int listId) {
        super(activity, mapView, map);
        init(busLineOverlay, view, titleId, containerId, listId);
    }

    /**
     * The three ids are looked up in view and cast; a view of another type throws
     * ClassCastException.
     */
    private void init(BusLineOverlay busLineOverlay, View view, int titleId,
                      int containerId, int listId) {
        init(busLineOverlay, (PoiTitleView) view.findViewById(titleId),
                (ViewGroup) view.findViewById(containerId),
                (HorizontalInfiniteRecycleView) view.findViewById(listId));

    }

    private void init(BusLineOverlay busLineOverlay, PoiTitleView titleBar,
                      ViewGroup viewGroup, HorizontalInfiniteRecycleView
                              recycleView) {
        mBusLineOverlay = busLineOverlay;
        // Registering as notifier is what delivers onNodeShown from the overlay.
        mBusLineOverlay.setNotifier(this);
        mRouteListView = recycleView;
        mRouteListContainer = viewGroup;
        mTitleBarLayout = titleBar;
        // Title bar actions arrive at onBack, onGoList and onEditTap.
        mTitleBarLayout.setOnPoiTitleViewClickListener(this);
    }

    @Override
    public void setVisible(int visibility) {
        mRouteListView.setVisibility(visibility);
        mRouteListContainer.setVisibility(visibility);
        mTitleBarLayout.setVisibility(visibility);
        // Hiding clears the overlay drawing; showing again needs a new setOnPOiToBus to redraw it.
        if (visibility != View.VISIBLE && mBusLineOverlay != null) {
            mBusLineOverlay.clear();
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility is judged by the list alone, though setVisible changes all three views.
        return mRouteListView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onStart() {
        super.onStart();
        mBusLineOverlay.setVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBusLineOverlay.setVisible(false);
    }

    public void setTitle(CharSequence title) {
        // A null title is ignored and the previous title stays.
        if (title != null) {
            mTitleBarLayout.setTitle(title);
        }
    }

    @Override
    public void onNodeShown(int nodeTo, int nodeFrom) {
        // The list follows the overlay using nodeFrom as its item position.
        mRouteListView.goAt(nodeFrom);
    }

    @Override
    public void OnItemSwitched(HorizontalInfiniteRecycleView view,
                               int position) {
        // The list position is used directly as the overlay node index, so list items and line
        // nodes must share the same order.
        mBusLineOverlay.setNode(position);
    }

    public void setOnPOiToBus(Bus bus, int index) {
        // A non-negative index means a station is selected: the station list opens at that index
        // and the overlay draws the line with false and selects the same node.
        if (index > -1) {
            mBusLineDetailResultAdater = new BusLineDetailResultAdater(bus, this);
            mRouteListView.setAdapter(mBusLineDetailResultAdater, index);
            mBusLineOverlay.setItem(bus, false);
            mBusLineOverlay.setNode(index);
        } else {
            // Any negative index, e.g. -1, shows the point-of-interest card instead, draws with
            // true and selects no node.
            mBusLinePoiResultAdapter = new BusLinePoiResultAdapter(bus, getActivity());
            mRouteListView.setAdapter(mBusLinePoiResultAdapter);
            mBusLineOverlay.setItem(bus, true);
        }
        // The switch listener is set after the adapter in both branches.
        mRouteListView.setItemSwitchListener(this);

    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onGoList() {
        goBack();
    }

    @Override
    public void onEditTap(boolean fromMap) {
        // Opens the search screen seeded with the current title text.
        goFragment(
                OneBoxSearchFragment.newInstance(mTitleBarLayout.getTitle()),
                "OneBoxSearchFragment",
                "OneBoxSearchFragment",
                2
        );
    }

    /**
     * Returns to the previous screen, the same as onBack and onGoList.
     */
    @Override
    public void onBusStation(String cityCode, POI poi) {
        goBack();
    }


    @Override
    public void onBusNearby(POI poi) {
        goFragment(
                AroundSearchFragment.newInstance(
                        poi
                ),
                "AroundSearchFragment",
                "AroundSearchFragment"
        );
    }

    @Override
    public void onBusNavietion(POI poi) {
        goFragment(
                RoutePlanFragment.newInstance(poi),
                "RoutePlan",
                "RoutePlan");
    }
}
