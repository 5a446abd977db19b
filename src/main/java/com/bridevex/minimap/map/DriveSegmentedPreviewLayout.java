/*
 * Shows a drive route one guide segment at a time. setDetailResult selects a route in MapNavi and
 * merges its guide list. It gives the merged segments to the pager adapter and to the route
 * overlay, then keeps the pager, the prev/next buttons and the overlay node in step. Page changes
 * from swiping or from the buttons move the overlay's node, and onNodeShown moves the pager back
 * to match. mAdapter exists only after setDetailResult, which is also where the page listener is
 * registered. Hiding the layout clears the overlay.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.birdmap.ui.adapter.DriveDetailResultAdapter;
import com.bridevex.minimap.route.drive.DriveRouteOverlay;
import com.bridevex.minimap.widget.DotIndicatorView;

import java.util.List;

public class DriveSegmentedPreviewLayout extends MapLayout implements ViewPager.OnPageChangeListener,
        View.OnClickListener, MineTitleBarLayout.OnBackClickListener,
        DriveDetailResultAdapter.OnDriveRouteSegmentationListener, DriveRouteOverlay.Notifier{

    private ViewPager mRoutePager = null;

    /**
     * Root view used to find the prev and next buttons by their fixed ids.
     */
    private final View mRootView;

    private DriveRouteOverlay mDriveOverlay;

    private DriveDetailResultAdapter mAdapter;
    private View mPreBtn, mNextBtn;


    public DriveSegmentedPreviewLayout(FragmentActivity fragmentActivity, MapView mapView, Map map, DriveRouteOverlay driveRouteOverlay, View rootLayout, int  mineTitleBarResId, int mRoutePagerResId, int mRouteIndicatorResId) {
        super(fragmentActivity, mapView, map);
        mRootView = rootLayout;
        init(driveRouteOverlay, rootLayout, mineTitleBarResId, mRoutePagerResId, mRouteIndicatorResId);
    }

    /**
     * Resolves the views from the given ids and passes them to the overload that stores the state.
     */
    private void init(DriveRouteOverlay driveRouteOverlay, View rootLayout,int  mineTitleBarResId, int mRoutePagerResId, int mRouteIndicatorResId) {
        ViewGroup titleBar = (ViewGroup) rootLayout.findViewById(mineTitleBarResId);
        ViewPager routePager = (ViewPager) rootLayout.findViewById(mRoutePagerResId);
        DotIndicatorView indicatorView = (DotIndicatorView) rootLayout.findViewById(mRouteIndicatorResId);
        init(driveRouteOverlay, titleBar, routePager, indicatorView);
    }

    private void init(DriveRouteOverlay driveRouteOverlay, ViewGroup titleBar, ViewPager routePager, DotIndicatorView indicatorView) {
        mDriveOverlay = driveRouteOverlay;
        // Makes this layout the overlay's Notifier, so the overlay's events reach this layout.
        mDriveOverlay.setNotifier(this);
        mRoutePager = routePager;
        mPreBtn = mRootView.findViewById(R.id.pre_btn);
        mNextBtn = mRootView.findViewById(R.id.next_btn);
        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
    }

    @Override
    public void setVisible(int visiable) {
        mRoutePager.setVisibility(visiable);
        // Any value other than VISIBLE, GONE as well as INVISIBLE, also clears the route drawn by
        // the overlay.
        if (visiable != View.VISIBLE ) {
            if (null != mDriveOverlay) {
                mDriveOverlay.clear();
            }
        }
    }

    @Override
    public boolean isVisible() {
        return mRoutePager.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onNodeShown(int segmentationIndex, int groupIndex) {
        // If the index differs from the current page, the pager fires onPageSelected, which sets
        // the overlay node and the buttons for that index.
        mRoutePager.setCurrentItem(groupIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Selects the route, builds the pages, and sets the start page to id. It also creates
     * mAdapter, which the button visibility logic reads. Each call registers this layout as a page
     * listener again.
     */
    public void setDetailResult(int routeIndex,
            NaviPoint start, NaviPoint end,
                                List<NaviPoint> viaList,
            int id,
            String[] data) {
        MapNavi mapNavi = MapNavi.getInstance(getActivity());
        // The route must be selected first, because getNaviPath and getNaviGuideList then return
        // the data of that selected route.
        mapNavi.selectRoute(routeIndex);
        MapNaviPath drivePath = mapNavi.getNaviPath();
        List<MapNaviGuide> guideList = mapNavi.getNaviGuideList();
        List<MapNaviGuide> mergeMapNaviGuide = NaviDescriptionHelper.mergeMapNaviGuide(guideList);
        // The pages come from the merged guide list, not the raw one, so a page index and an
        // overlay node index point to the same merged segment.
        mAdapter = new DriveDetailResultAdapter(this, mergeMapNaviGuide, start.getName(), end.getName(), data);
        mRoutePager.setAdapter(mAdapter);
        // The listener is added only after the start page is set, so onPageSelected does not fire
        // for id. The buttons and the overlay node are therefore set for id directly.
        mRoutePager.setCurrentItem(id);
        mRoutePager.addOnPageChangeListener(this);
        setPreNextButtionVisible(id);
        mDriveOverlay.setItem(start, end, viaList, drivePath, mergeMapNaviGuide, data, id, false);
        mDriveOverlay.setNode(id);
    }

    @Override
    public void onDriveRouteOverview(int segmentationIndex) {
        // Leaves the preview by going back through the back stack under the RoutePlan tag.
        backFragmentByBackStack("RoutePlan", 3);
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onPageSelected(int position) {
        mDriveOverlay.setNode(position);
        setPreNextButtionVisible(position);
    }

    /**
     * Example with 5 pages: at position 0, prev is hidden and disabled; at 4, next is hidden and
     * disabled; positions 1 to 3 show both.
     */
    private void setPreNextButtionVisible(int position) {
        mPreBtn.setVisibility(position == 0 ? View.INVISIBLE:View.VISIBLE);
        mPreBtn.setEnabled(position == 0 ? false:true);
        mNextBtn.setVisibility(position < mAdapter.getCount() - 1 ?View.VISIBLE:View.INVISIBLE );
        mNextBtn.setEnabled(position == mAdapter.getCount() - 1 ? false:true);
    }

    @Override
    public void onClick(View v) {
        // There is no bounds check here. The end buttons are disabled, and ViewPager clamps an
        // out-of-range item anyway.
        if (v == mNextBtn) {
            mRoutePager.setCurrentItem(mRoutePager.getCurrentItem() + 1);
        }else if (v == mPreBtn) {
            mRoutePager.setCurrentItem(mRoutePager.getCurrentItem() - 1);
        }
    }


}
