/*
 * Shows a walking route one merged guide segment per pager page, kept in step with a
 * WalkRouteOverlay on the map. setDetailResult fills the pager from the current MapNavi path and
 * guides, and hands the same data to the overlay. Selecting a page moves the overlay to that node,
 * and the overlay's onNodeShown callback moves the pager back, so either side can drive the other.
 * Left and right arrow images step the pager and are hidden at the ends.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.birdmap.ui.adapter.WalkDetailResultAdapter;
import com.bridevex.minimap.route.walk.WalkRouteOverlay;
import com.bridevex.minimap.widget.DotIndicatorView;

import java.util.List;

public class WalkSegmentedPreviewLayout extends MapLayout implements ViewPager.OnPageChangeListener, WalkDetailResultAdapter.OnWalkRouteSegmentationListener, WalkRouteOverlay.Notifier {
    private WalkRouteOverlay mWalkOverlay;
    private ViewPager mRoutePannel;
    private ViewGroup mRouteListContainer = null;
    private ImageView mStartImg;
    private ImageView mEndImg;
    /**
     * Number of merged guides, 0 when there are none; it is the upper bound for the right arrow
     * and its hiding.
     */
    private int pages = 0;
    private DotIndicatorView mIndicator;


    public WalkSegmentedPreviewLayout(FragmentActivity activity, MapView mapView, Map map, WalkRouteOverlay routeOverlay, View view, int id, int viewpagerid) {
        super(activity, mapView, map);
        init(routeOverlay, view, id, viewpagerid);
    }


    /**
     * Looks up the container and pager by the given ids and the arrows by fixed ids, then
     * delegates to the second init, which registers this as the overlay's notifier.
     */
    private void init(WalkRouteOverlay overlay, View view, int containerId, int routePagerId) {
        init(overlay, (ViewGroup) view.findViewById(containerId), (ViewPager) view.findViewById(routePagerId));
        mStartImg = (ImageView) view.findViewById(R.id.left_arrow);
        mStartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRoutePannel.getCurrentItem() > 0) {
                    mRoutePannel.setCurrentItem(mRoutePannel.getCurrentItem() - 1);
                }
            }
        });
        mEndImg = (ImageView) view.findViewById(R.id.right_arrow);
        mEndImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow advances only while the current index is below pages.
                if (mRoutePannel.getCurrentItem() < pages) {
                    mRoutePannel.setCurrentItem(mRoutePannel.getCurrentItem() + 1);
                }
            }
        });
    }

    private void init(WalkRouteOverlay overlay, ViewGroup listContainer, ViewPager pager) {
        mWalkOverlay = overlay;
        mWalkOverlay.setNotifier(this);
        mRoutePannel = pager;
        mRouteListContainer = listContainer;
    }

    @Override
    public boolean isVisible() {
        return mRoutePannel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void setVisible(int visibility) {
        mRoutePannel.setVisibility(visibility);
        mRouteListContainer.setVisibility(visibility);
        // Hiding clears the overlay so the route drawing is removed from the map; showing leaves
        // the overlay as it is.
        if (visibility != View.VISIBLE && mWalkOverlay != null) {
            mWalkOverlay.clear();
        }
    }


    /**
     * Reads the path and guide list from the shared MapNavi instance, so a walking route must
     * already be calculated there. selected is both the first page shown and the overlay's
     * starting node. The page listener is added again on each call.
     */
    public void setDetailResult(NaviPoint start, NaviPoint end, int selected, String[] routeLayers, List<NaviPoint> passingPois) {
        MapNavi mapNavi = MapNavi.getInstance(getActivity());
        MapNaviPath path = mapNavi.getNaviPath();
        List<MapNaviGuide> guides = NaviDescriptionHelper.mergeMapNaviGuide(mapNavi.getNaviGuideList());
        pages = guides != null ? guides.size() : 0;
        pages = pages > 0 ? pages : 0;
        mRoutePannel.setAdapter(new WalkDetailResultAdapter(this, guides, start.getName(),
                end.getName(), routeLayers));
        mRoutePannel.setCurrentItem(selected);
        mRoutePannel.addOnPageChangeListener(this);
        setImageShow(selected);
        mWalkOverlay.setItem(start, end, path, guides, false, passingPois);
        mWalkOverlay.setNode(selected);
    }

    private void setImageShow(int index) {
        // For example, with pages at 4: index 0 hides the left arrow, index 4 hides the right, and
        // indices 1 to 3 show both.
        if (index == 0) {
            mStartImg.setVisibility(View.INVISIBLE);
        } else {
            mStartImg.setVisibility(View.VISIBLE);
        }
        if (index == pages) {
            mEndImg.setVisibility(View.INVISIBLE);
        } else {
            mEndImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWalkRouteOverview() {
        // Returns to the back-stack entry tagged "RoutePlan".
        backFragmentByBackStack("RoutePlan", 3);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates the arrows continuously during a drag, using the page index the pager reports.
        setImageShow(position);
    }

    @Override
    public void onNodeShown(int node, int segment) {
        mRoutePannel.setCurrentItem(segment);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes, arrow taps and onNodeShown alike, so the overlay node always follows
        // the selected page.
        mWalkOverlay.setNode(position);
    }
}
