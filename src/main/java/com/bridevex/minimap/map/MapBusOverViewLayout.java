/*
 * Shows several candidate transit plans, one at a time, as a swipeable detail pager with the
 * selected plan drawn on the map overlay. setBusPaths stores the plan array and the selected
 * index, fills the pager and draws that plan. Pager scroll callbacks then redraw the overlay
 * whenever the selected plan changes. onScrollHalf moves the map center and, after a delay, the
 * overlay's bottom padding as the pager is half or fully expanded. onStart and onStop show and
 * hide the overlay.
 */
package com.bridevex.minimap.map;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.views.BusDetailScrollView;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.widget.DotIndicatorView;

public class MapBusOverViewLayout extends MapLayout implements BusRouteOverlay.Notifier {

    /**
     * All candidate plans; mRouteIndex picks the one the overlay currently draws.
     */
    private busPath[] mRoute;
    private BusDetailScrollView mRoutePager = null;
    private BusRouteOverlay mRouteOverlay;
    private int mRouteIndex;
    private NaviPoint mEndPoint;
    private NaviPoint mStartPoint;
    private DotIndicatorView mDotIndicator = null;

    public MapBusOverViewLayout(FragmentActivity activity, MapView mapView,
                                Map map, BusRouteOverlay routeOverlay,
                                View routePager, DotIndicatorView
                                        dotIndicator) {
        super(activity, mapView, map);
        init(routeOverlay, routePager, dotIndicator);
    }

    private void init(BusRouteOverlay routeOverlay, View routePager,
                      DotIndicatorView dotIndicator) {
        mRouteOverlay = routeOverlay;
        mRoutePager = (BusDetailScrollView) routePager;
        mDotIndicator = dotIndicator;
    }

    /**
     * i must be a valid index into path, or the array access throws; onPageScrolled reads mRoute,
     * so this must run before the pager scrolls.
     */
    public void setBusPaths(busPath[] path, int i, NaviPoint startPoint,
                            NaviPoint endPoint) {
        mRoute = path;
        mRouteIndex = i;
        mStartPoint = startPoint;
        mEndPoint = endPoint;
        // The pager gets the whole array plus this layout as its callback, which is how
        // onPageScrolled and onScrollHalf are reached.
        mRoutePager.initDate(path[i], startPoint, endPoint, this, i, mRoute);
        mRouteOverlay.setItem(mRoute[mRouteIndex], mStartPoint, mEndPoint,
                true);
    }

    @Override
    public void onStart() {
        super.onStart();
        mRouteOverlay.setVisible(true);
        mRouteOverlay.adjustMapCenter();
        mRoutePager.onStart();
    }

    @Override
    public void onStop() {
        mDotIndicator.detatchViewPager();
        mRouteOverlay.setVisible(false);
        super.onStop();
    }

    @Override
    public void setVisible(int visibility) {
        mRoutePager.setVisibility(visibility);
        // Hiding also clears the overlay drawing, but showing does not redraw it; a later setItem
        // call is needed for that.
        if (visibility != View.VISIBLE && mRouteOverlay != null) {
            mRouteOverlay.clear();
        }
    }

    @Override
    public boolean isVisible() {
        return mRoutePager.getVisibility() == View.VISIBLE;
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // The modulo maps a pager position onto the plan array, e.g. 3 plans and position 7 give
        // index 1; an empty array makes this throw ArithmeticException.
        int index = position % mRoute.length;
        // Scroll events fire many times within one page, so the overlay is redrawn only when the
        // plan index actually changes.
        if (mRouteIndex != index) {
            this.mRouteIndex = index;
            mRouteOverlay.setItem(
                    mRoute[index],
                    mStartPoint,
                    mEndPoint,
                    true);
        }
    }

    @Override
    public void onNodeShown(int nodeTo, int nodeFrom) {

    }

    public void onScrollHalf(boolean isHalf, final int screenHalf) {
        if (isHalf) {
            // Half-expanded pager: the map center fraction moves from (0.5, 0.5) to (0.5, 0.25).
            mRouteOverlay.setMapCenter(0.5f, 0.25f);
            // The padding change waits 500 ms on a Handler bound to the calling thread's looper;
            // each call posts its own Runnable, so rapid toggles run in order.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Padding is the given half-screen height plus 10 dp converted to pixels.
                    mRouteOverlay.setPaddingBottom(screenHalf + ResUtil.dipToPixel(mActivity, 10));
                }
            }, 500L);
        } else {
            mRouteOverlay.setMapCenter(0.5f, 0.5f);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The collapsed padding comes from a dimension resource, truncated to whole
                    // pixels.
                    mRouteOverlay.setPaddingBottom((int) getActivity().getResources().getDimension(R
                            .dimen.multi_route_padding_bottom));
                }
            }, 500L);
        }
    }

    @Override
    public void onDestroy() {
        // Restores the default center so later users of the same overlay start from (0.5, 0.5).
        super.onDestroy();
        mRouteOverlay.setMapCenter(0.5f, 0.5f);
    }
}
