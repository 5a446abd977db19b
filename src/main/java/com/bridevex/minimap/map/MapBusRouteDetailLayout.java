/*
 * Shows one transit plan step by step: a ViewPager of segments with a dot indicator and left and
 * right arrows, kept in step with the selected node on the route overlay. setBusLineSegmentDate
 * builds the pages from station strings, selects the starting page, hooks up the listener and
 * indicator, sets the arrows and draws the route. Selecting a page selects the overlay node, a
 * node shown on the overlay turns the pager to it, and the arrows step one page at a time.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.adapter.BusLineSegmentAdapter;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.widget.DotIndicatorView;

public class MapBusRouteDetailLayout extends MapLayout implements ViewPager.OnPageChangeListener
        , BusLineSegmentAdapter.OnBusLineSegmentListener
        , BusRouteOverlay.Notifier {
    private ViewPager mRouteListView = null;
    DotIndicatorView mDotIndicator = null;
    private ViewGroup mRouteListContainer = null;
    private busPath mRoute;
    private BusRouteOverlay mRouteOverlay;
    /**
     * Null until setBusLineSegmentDate runs; the right arrow and setImageShow read its page count.
     */
    BusLineSegmentAdapter adapter;
    private ImageView mStartImg;
    private ImageView mEndImg;

    public MapBusRouteDetailLayout(FragmentActivity activity, MapView mapView,
                                   Map map, BusRouteOverlay routeOverlay, View rootView,
                                   int titleId, int containerId, int dotId) {
        super(activity, mapView, map);
        init(routeOverlay, rootView, titleId, containerId, dotId);
        // The arrow views are found by fixed resource ids, not by the ids passed to the
        // constructor.
        mStartImg = (ImageView) rootView.findViewById(R.id.left_arrow);
        mStartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one page; clicks on the first page are ignored.
                if(mRouteListView.getCurrentItem() > 0){
                    mRouteListView.setCurrentItem(mRouteListView.getCurrentItem() -1);
                }
            }
        });

        mEndImg = (ImageView) rootView.findViewById(R.id.right_arrow);
        mEndImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps setCurrentItem to its last page, so a click on the last page
                // leaves it there.
                if(mRouteListView.getCurrentItem() < adapter.getCount()){
                    mRouteListView.setCurrentItem(mRouteListView.getCurrentItem() + 1);
                }
            }
        });
    }

    private void init(BusRouteOverlay routeOverlay, View rootView,
                      int titleId, int containerId, int listId) {
        // By position, titleId resolves the container group, containerId the ViewPager and listId
        // the dot indicator.
        init(routeOverlay, (ViewGroup) rootView.findViewById(titleId),
                (ViewPager) rootView.findViewById(containerId),
                (DotIndicatorView) rootView.findViewById(listId));

    }

    private void init(BusRouteOverlay busLineOverlay, ViewGroup viewGroup,
                      ViewPager recycleView, DotIndicatorView dotIndicatorView) {
        mRouteOverlay = busLineOverlay;
        mRouteOverlay.setNotifier(this);
        mRouteListContainer = viewGroup;
        mRouteListView = recycleView;
        mDotIndicator = dotIndicatorView;
    }

    public void setBusLineSegmentDate(busPath item, NaviPoint startP,
                                      NaviPoint endP, int index, String[] stations) {
        mRoute = item;
        adapter = new BusLineSegmentAdapter(stations
                , this);
        mRouteListView.setAdapter(adapter);
        // The page is chosen before this layout is added as a listener, so this first selection
        // fires no onPageSelected; the overlay node is set explicitly at the end instead.
        mRouteListView.setCurrentItem(index);
        mRouteListView.addOnPageChangeListener(this);
        mDotIndicator.attatchViewPager(mRouteListView);
        setImageShow(index);
        mRouteOverlay.setItem(mRoute, startP, endP, false);
        // The node is selected after setItem so it applies to the route just drawn.
        mRouteOverlay.setNode(index);
    }

    @Override
    public void setVisible(int visibility) {
        mRouteListView.setVisibility(visibility);
        mRouteListContainer.setVisibility(visibility);
        if (visibility != View.VISIBLE && mRouteOverlay != null) {
            mRouteOverlay.clear();
        }
    }

    @Override
    public boolean isVisible() {
        return mRouteListView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onNodeShown(int nodeTo, int nodeFrom) {
        // Turning the pager to a new page fires onPageSelected, which sets the same node on the
        // overlay again.
        mRouteListView.setCurrentItem(nodeFrom);
    }

    @Override
    public void onBusLineOverview(int index) {
        // Pops the back stack to the entry tagged MapBusOverview; index is not read.
        backFragmentByBackStack("MapBusOverview", 3);
    }

    /**
     * With 4 pages, selection 0 hides the left arrow, 3 hides the right, 1 or 2 show both; a
     * single page hides both.
     */
    private void setImageShow(int selection){
        if(selection == 0){
            mStartImg.setVisibility(View.INVISIBLE);
        }else{
            mStartImg.setVisibility(View.VISIBLE);
        }
        if(selection == adapter.getCount() -1){
            mEndImg.setVisibility(View.INVISIBLE);
        }else{
            mEndImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge during a drag, so the arrows update while
        // scrolling, not only after a page settles.
        setImageShow(position);
    }

    @Override
    public void onPageSelected(int position) {
        // The overlay node follows the settled page, using the page index as the node index.
        mRouteOverlay.setNode(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
