/*
 * Draws a walking route on the map: a textured route line with a direction overlay, one marker per
 * guidance node, and distance labels placed along the path. setItem is the entry point. It clears
 * everything, builds an Item that turns the path, guides and waypoints into parallel node lists,
 * wraps that Item in a Layer that creates the map objects, and then places the distance markers.
 * Node navigation (setNode, nextNode, preNode, marker clicks) moves a shared current index inside
 * the Layer and reports the node count and selected index through the optional Notifier. The
 * overlay is empty until setItem is called.
 */
package com.bridevex.minimap.route.walk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay extends Overlay {

    /**
     * Optional listener; while it is null, node changes are still applied to the map but nobody is
     * told.
     */
    private Notifier mNotifier;

    public interface Notifier {
        /**
         * Receives the node count and the selected index after a node change; after a click on a
         * non-node marker, or on a node whose info window is already open, current is -1.
         */
        void onNodeShown(int total, int current);
    }

    /**
     * Map objects for the current route; null before the first setItem and after clear, and every
     * public method checks it before use.
     */
    private Layer mLayer;

    /**
     * Distance label markers added by addEndTipsMarker; they are owned here rather than by the
     * Layer, so clear removes them separately.
     */
    private List<Marker> mDistanceMarkers = new ArrayList<Marker>();

    private int mPaddingSide;

    private int mPaddingTop;

    private int mPaddingBottom;

    /**
     * Requires mapView and mMap to be live, because map settings and resources are read
     * immediately.
     */
    public WalkRouteOverlay(Context context, MapView mapView, Map mMap) {
        super(context, mapView, mMap);
        // Map text is set to z-index 2, above the route polylines at 1.1 and 1.2 and below the
        // node-related objects at 6.
        this.mMap.setMapTextZIndex(2);

        mPaddingSide = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_leftright);
        mPaddingTop = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_top);
        mPaddingBottom = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_bottom);
    }

    /**
     * Removes both the Layer's objects and the distance labels, so setItem can call this first
     * without leaving stale markers behind.
     */
    @Override
    public void clear() {
        super.clear();
        if (mLayer != null) {
            mLayer.clear();
            mLayer = null;
        }
        // Each marker is removed from the map before the list is emptied; emptying the list alone
        // would leave the labels drawn.
        if (mDistanceMarkers.size() > 0) {
            for (int i = 0; i < mDistanceMarkers.size(); i++) {
                mDistanceMarkers.get(i).remove();
            }
            mDistanceMarkers.clear();
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (mLayer != null) {
            mLayer.setVisible(b);
        }
    }

    /**
     * Claims a marker event only while the overlay is visible and the marker is one of the Layer's
     * node markers.
     */
    @Override
    public boolean checkEventMarker(Marker marker) {
        if (!isVisible()) {
            return false;
        }
        if (mLayer == null) {
            return false;
        }
        return mLayer.checkEventMarker(marker);
    }

    /**
     * Returns true with no further work when no route is set; otherwise it records the clicked
     * node and then falls through to the base handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mLayer == null) {
            return true;
        }
        // The result is -1 when the marker is not a node or its info window is already open; in
        // both cases the current node index is left unchanged.
        int selected = mLayer.onNodeClicked(marker);
        if (mNotifier != null) {
            mNotifier.onNodeShown(mLayer.getNodeCount(), selected);
        }
        return super.onMarkerClick(marker);
    }

    /**
     * Uses the Layer's custom view; with no route, null is returned.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (mLayer != null) {
            return mLayer.getInfoWindow(marker);
        } else {
            return null;
        }
    }

    /**
     * Requires plan to be non-null, since addEndTipsMarker reads its coordinate list directly.
     * When isStepByKeyboard is true, the camera is fitted to the whole route once the objects are
     * created.
     */
    public void setItem(NaviPoint start, NaviPoint end, MapNaviPath plan, List<MapNaviGuide> naviGuideList, boolean isStepByKeyboard, List<NaviPoint> waypoints) {
        clear();
        final Item item = new Item(start.getName(),
                new LatLng(start.getLatitude(), start.getLongitude()),
                end.getName(),
                new LatLng(end.getLatitude(), end.getLongitude()),
                plan,
                naviGuideList,
                waypoints);
        // A new Layer starts at node 0 and zooms in on the first node it centres.
        mLayer = new Layer(item);
        mLayer.update(isStepByKeyboard);

        // Distance labels are placed after the Layer so they come from the same plan. clear()
        // above has already removed the previous route's labels.
        addEndTipsMarker(plan);
    }

    // Adds distance tip markers at kilometre marks along the route
    private void addEndTipsMarker(final MapNaviPath plan) {

        // distances[k] holds the running length from the first coordinate up to coordinate k+1. In
        // each pass, distances[i-1] is the distance to coordinate i and distances[i-2] is the
        // distance to coordinate i-1.
        int[] distances = new int[plan.getCoordList().size()];  //从起点到该点的累计距离
        int nowlen = plan.getAllLength();  //整条路线的总距离
        // Pass i looks at the segment from coordinate i-1 to coordinate i; on the first pass only
        // the running sum is seeded.
        for (int i = 1; i < plan.getCoordList().size(); i++) {
            int len = RouteHelper.calcDistanceForRouteLatLng(plan.getCoordList().get(i - 1), plan.getCoordList().get(i));

            String s = "";
            NaviLatLng coord = null;
            //累加
            if (i == 1) {
                distances[i - 1] = len;
            }
            if (i > 1) { //累加
                distances[i - 1] = len + distances[i - 2];

                // A mark counts as crossed only when it lies strictly between the two running
                // distances, so a point that lands exactly on the mark gets no label.
                if (distances[i - 1] > 15 * 1000 && distances[i - 2] < 15 *1000) {
                    s = "15KM";
                    // The label goes on whichever endpoint is nearer the mark. Example: with
                    // distances 14,800 and 15,300, |15000−15300| = 300 is greater than
                    // |15000−14800| = 200, so coordinate i-1 is used.
                    if (Math.abs(15000 - distances[i - 1]) > Math.abs(15000 - distances[i - 2])) {
                        coord = plan.getCoordList().get(i - 1);
                    } else {
                        coord = plan.getCoordList().get(i);
                    }
                }
                if (distances[i - 1] > 25 * 1000 && distances[i - 2] < 25 *1000) {
                    s = "25KM";
                    if (Math.abs(25000 - distances[i - 1]) > Math.abs(25000 - distances[i - 2])) {
                        coord = plan.getCoordList().get(i - 1);
                    } else {
                        coord = plan.getCoordList().get(i);
                    }
                }
                // Checks are run in order: 15 km, 25 km, each whole kilometre below 10, then
                // multiples of ten kilometres. A later match on the same segment replaces s and
                // coord, so a segment gets at most one label.
                int distance10 = nowlen / 1000;
                if (distance10 >= 1) {
                    for (int j = 0; j < 10; j++) {//最大10公里
                        if (distances[i - 1] > j * 1000 && distances[i - 2] < j *1000) {
                            s = j + "KM";
                            if (Math.abs(j * 1000 - distances[i - 1]) > Math.abs(j * 1000 - distances[i - 2])) {
                                coord = plan.getCoordList().get(i - 1);
                            } else {
                                coord = plan.getCoordList().get(i);
                            }
                        }
                    }
                }
                // The ten-kilometre marks are limited by the total route length. For example, an
                // allLength of 35,000 gives distance10 = 3, so 0, 10 and 20 km are tested.
                distance10 = nowlen / 10000;
                if (distance10 >= 1) {
                    for (int j = 0; j < distance10; j++) {
                        if (distances[i - 1] > j * 10000 && distances[i - 2] < j *10000) {
                            s = j * 10 + "KM";
                            if (Math.abs(j * 10000 - distances[i - 1]) > Math.abs(j * 10000 - distances[i - 2])) {
                                coord = plan.getCoordList().get(i - 1);
                            } else {
                                coord = plan.getCoordList().get(i);
                            }
                        }
                    }
                }
            }

            if (coord != null) {
                // Casts mContext to an Activity to get its inflater, so the overlay must be built
                // with an Activity context.
                View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.map_walk_distance_window, null);
                TextView item = (TextView) view.findViewById(R.id.time_end);
                item.setText(s);

                // The label is anchored at its bottom centre so it sits above the coordinate, at
                // z-index 6 with the other top-level route objects.
                mDistanceMarkers.add(mMap.addMarker(new MarkerOptions().position(new LatLng(coord.getLatitude(), coord.getLongitude()))
                        .anchor(0.5f, 1.0f)
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .zIndex(6.0f)
                        .visible(true)));

                // Every label added so far is re-evaluated against the current zoom, so a new
                // label is hidden at once when the camera is zoomed out.
                setDistanceMarkerVisible(mMap.getCameraPosition().zoom);

            }

        }
    }

    /**
     * Labels show only when zoom is strictly above 14; at zoom 14 they are hidden.
     */
    public void setDistanceMarkerVisible(final float zoom) {
        for (int i = 0; i < mDistanceMarkers.size(); i++) {
            if (zoom > 14) {
                mDistanceMarkers.get(i).setVisible(true);
            } else {
                mDistanceMarkers.get(i).setVisible(false);
            }
        }
    }

    /**
     * Fits the camera to the whole route line; does nothing when no route is set.
     */
    public void adjustMapCenter() {
        if (mLayer != null) {
            mLayer.ajustRouteToMapCenter();
        }
    }

    public void setNotifier(Notifier notifier) {
        this.mNotifier = notifier;
    }

    /**
     * The Layer clamps the index into the node range, and the notifier then receives nodeIndex as
     * it was passed in.
     */
    public void setNode(int nodeIndex) {
        if (mLayer != null) {
            mLayer.setNode(nodeIndex);
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }
    }

    /**
     * Moves to the following node, staying on the last one, and reports the index the Layer
     * actually selected.
     */
    public void nextNode() {
        if (mLayer != null) {
            int nodeIndex = mLayer.nextNode();
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }
    }

    /**
     * Moves to the preceding node, staying on node 0, and reports the index the Layer selected.
     */
    public void preNode() {
        if (mLayer != null) {
            int nodeIndex = mLayer.preNode();
            if (mNotifier != null) {
                mNotifier.onNodeShown(mLayer.getNodeCount(), nodeIndex);
            }
        }
    }

    /**
     * Returns 0 when no route is set, so callers can size their UI before setItem.
     */
    public int getNodeCount() {
        if (mLayer != null) {
            return mLayer.getNodeCount();
        } else {
            return 0;
        }
    }

    public void setPaddingTop(int paddingTop) {
        this.mPaddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.mPaddingBottom = paddingBottom;
    }

    public void setPaddingSide(int paddingSide) {
        this.mPaddingSide = paddingSide;
    }

    /**
     * Owns the map objects built from one Item: two polylines over the same points, the node
     * markers, and the index of the currently selected node.
     */
    class Layer {
        private Item mItem;
        private Polyline mLine;
        private Polyline mDirLine;

        /**
         * Parallel by index with the Item's node lists; index i is node i for titles, info windows
         * and navigation.
         */
        private List<Marker> mNodeMarkers = new ArrayList<Marker>();
        private List<Integer> mLayerNodeIcon = new ArrayList<Integer>();

        /**
         * True until the first node is centred; that first centring zooms to 16 and later ones
         * only pan.
         */
        private boolean mAjustZoomNeed;
        /**
         * Index of the selected node; it starts at 0 (the start node) and setNode keeps it within
         * the marker list.
         */
        private int mNodeIndex;

        public Layer(Item item) {
            this.mItem = item;
            mAjustZoomNeed = true;
        }

        /**
         * Removes every map object this Layer added through updateLine, updateDirLine and
         * updateNodeMarkers, and drops the Item.
         */
        public void clear() {
            if (mLine != null) {
                mLine.remove();
                mLine = null;
            }
            if (mDirLine != null) {
                mDirLine.remove();
                mDirLine = null;
            }

            for (Marker marker : mNodeMarkers) {
                marker.remove();
            }
            mNodeMarkers.clear();
            mItem = null;
        }

        /**
         * Assumes update() has already created both polylines; setItem calls update right after
         * construction.
         */
        public void setVisible(boolean b) {
            mLine.setVisible(b);
            mDirLine.setVisible(b);
            for (Marker marker : mNodeMarkers) {
                marker.setVisible(b);
            }
        }

        /**
         * Tests membership with Marker.equals, because the map may pass a different object for the
         * same marker.
         */
        public boolean checkEventMarker(Marker marker) {
            for (Marker m : mNodeMarkers) {
                if (marker.equals(m)) {
                    return true;
                }
            }
            return false;
        }

        public int onNodeClicked(Marker marker) {
            int nodeIndex = -1;
            for (int i = 0; i < mNodeMarkers.size(); i++) {
                if (marker.equals(mNodeMarkers.get(i))) {
                    // The index is only taken when the info window is closed, so clicking the
                    // current node again while its window is open returns -1.
                    if (!marker.isInfoWindowShown()) {
                        mNodeIndex = i;
                        nodeIndex = i;
                    }
                    break;
                }
            }
            return nodeIndex;
        }


        public View getInfoWindow(Marker marker) {
            Object o = marker.getObject();
            // The tag is the Integer icon type stored by updateNodeMarkers, so only node markers
            // may reach this method.
            int iconType = (Integer) o;
            // Start, destination and waypoint markers get no custom view.
            if (iconType == ICON_TYPE_START
                    || iconType == ICON_TYPE_DEST
                    || iconType == ICON_TYPE_WAYPOINT) {
                return null;
            }

            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.text_overtip, mMapView, false);

            View head = itemView.findViewById(R.id.mypos_tip_item_title);
            TextView info = (TextView) itemView.findViewById(R.id.txt_info);
            String tip = RouteHelper.transferWalkIconTypeToTip(iconType);
            // When RouteHelper has no text for this icon type, the header view is shown instead of
            // the empty text line.
            if (StringUtils.isBlank(tip)) {
                info.setVisibility(View.GONE);
                head.setVisibility(View.VISIBLE);
            } else {
                head.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                info.setText(tip);
            }

            return itemView;
        }


        /**
         * Clamps the index to [0, size−1]. updateNodeMarkers always adds at least the start node,
         * so size−1 is never below 0 once update() has run.
         */
        public int setNode(int nodeIndex) {
            nodeIndex = nodeIndex < 0 ? 0 : nodeIndex;
            nodeIndex = nodeIndex >= mNodeMarkers.size() ? mNodeMarkers.size() - 1 : nodeIndex;
            if (nodeIndex != mNodeIndex) {
                // Hides the old node's info window before the index changes, so only one window is
                // open at a time.
                Marker preMarker = mNodeMarkers.get(mNodeIndex);
                if (preMarker.isInfoWindowShown()) {
                    preMarker.hideInfoWindow();
                }
                mNodeIndex = nodeIndex;
            }
            // Centring runs both before and after the info window is opened. On the very first
            // use, the first call does the zoom to 16, so the second call only pans.
            ajustNodeToMapCenter();
            mNodeMarkers.get(nodeIndex).showInfoWindow();
            ajustNodeToMapCenter();
            return nodeIndex;
        }

        /**
         * Builds one hidden gray navigate arrow, 10 dp wide, for each step polyline in the Item
         * and keeps them in navigateArrows.
         */
        private void updateStep(){
            ArrayList<List<LatLng>> stepList = mItem.getmStepList();

            navigateArrows = new ArrayList<NavigateArrow>();

            for (List<LatLng> latLngs: stepList){
                NavigateArrow arrow = mMap.addNavigateArrow(new NavigateArrowOptions().
                        color(mContext.getResources().getColor(R.color.gray_light)).
                        width(ResUtil.dipToPixel(mContext, 10)).
                        zIndex(mItem.getStepZIndex()).
                        addAll(latLngs).
                        visible(false)
                );
                navigateArrows.add(arrow);
            }
        }

        private ArrayList<NavigateArrow> navigateArrows;

        /**
         * At the last node the index stays the same, so setNode just re-centres and re-opens that
         * node.
         */
        public int nextNode() {
            int nodeIndex = mNodeIndex == mNodeMarkers.size() - 1 ? mNodeIndex : mNodeIndex + 1;
            return setNode(nodeIndex);
        }

        public int preNode() {
            int nodeIndex = mNodeIndex == 0 ? 0 : mNodeIndex - 1;
            return setNode(nodeIndex);

        }

        public int getNodeCount() {
            return mNodeMarkers.size();
        }

        /**
         * The bounds cover every route line point. Item always adds the start point, so the
         * builder is never empty.
         */
        private void ajustRouteToMapCenter() {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng l : mLine.getPoints()) {
                builder.include(l);
            }
            LatLngBounds latLngBounds = builder.build();

            int retractHeight = ResUtil.dipToPixel(mContext, 110);


            // Fixed padding of 40 dp on the sides, 170 dp at the top and 160 dp at the bottom
            // keeps the route clear of those screen edges.
            int padding = ResUtil.dipToPixel(mContext, 40);
            int paddingTop = ResUtil.dipToPixel(mContext, 170);
            int paddingBottom = ResUtil.dipToPixel(mContext, 160);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,
                    padding, padding, paddingTop, paddingBottom));
        }

        /**
         * The range check makes this do nothing if the markers have not been created yet.
         */
        private void ajustNodeToMapCenter() {
            if (mNodeIndex >= 0 && mNodeIndex < mNodeMarkers.size()) {
                Marker marker = mNodeMarkers.get(mNodeIndex);
                if (mAjustZoomNeed) {
                    mAjustZoomNeed = false;
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16.0f));
                } else {
                    mMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                }
            }
        }

        /**
         * Each update step creates its objects only if they are not there yet, so calling update
         * again adds no duplicates and only the camera fit can repeat.
         */
        public void update(boolean adjustZoom) {
            updateLine();
            updateDirLine();
            updateNodeMarkers();
            if (adjustZoom) {
                ajustRouteToMapCenter();
            }
        }

        /**
         * The main textured route line sits at z-index 1.1, below the direction line.
         */
        private void updateLine() {
            if (mLine == null) {
                mLine = mMap.addPolyline(new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineIcon()))
                        .width(mItem.getLineWidth())
                        .addAll(mItem.getLinePoints())
                        .setUseTexture(true)
                        .zIndex(mItem.getLineZIndex()));
            }
        }

        /**
         * Uses the same points and width as the main line but a different texture and z-index 1.2,
         * so it draws on top of the main line.
         */
        private void updateDirLine() {
            if (mDirLine == null) {
                mDirLine = mMap.addPolyline(new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineDirIcon()))
                        .width(mItem.getLineWidth())
                        .addAll(mItem.getLinePoints())
                        .setUseTexture(true)
                        .zIndex(mItem.getLineDirZIndex()));
            }
        }

        /**
         * Builds markers only when the list is empty, so the order of markers always matches the
         * Item's node index order.
         */
        private void updateNodeMarkers() {
            if (mNodeMarkers.isEmpty()) {
                for (int i = 0; i < mItem.getNodeCount(); i++) {
                    int icon = mItem.getNodeIcon(i);
                    float[] anchor = mItem.getNodeAnchor(i);
                    LatLng position = mItem.getNodePosition(i);
                    String title = mItem.getNodeTitle(i);
                    Marker nodeMarker = mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(WalkRouteOverlay.this.getBitmapByIconId(icon)))
                            .anchor(anchor[0], anchor[1])
                            .position(position)
                            .title(title));
                    // Stores the node's icon type on the marker; checkEventMarker does not use it,
                    // but getInfoWindow reads it to pick the tip text.
                    nodeMarker.setObject(mItem.getNodeIconType(i));
                    mNodeMarkers.add(nodeMarker);
                }
            }
        }
    }

    /**
     * Marker tags that getInfoWindow checks so the start, destination and waypoint nodes get no
     * custom view.
     */
    private static final int ICON_TYPE_START = -100;
    private static final int ICON_TYPE_DEST = -101;
    private static final int ICON_TYPE_WAYPOINT = -102;


    /**
     * Turns one route into drawing data: line points, step polylines, and parallel per-node lists
     * of icon, icon type, anchor, position and title, all with the same length.
     */
    class Item {
        private List<LatLng> mLinePoints = new ArrayList<LatLng>();
        private int mLineIcon;
        private int mLineWidth;
        private int mLineDirIcon;


        //步行道路图片绘制
        private int mStepIcon;
        /**
         * One LatLng list per merged navigation step, filled by initStep.
         */
        private ArrayList<List<LatLng>> mStepList;

        private List<Integer> mNodeIcons = new ArrayList<Integer>();
        private List<Integer> mNodeIconTypes = new ArrayList<Integer>();
        private List<float[]> mNodeAnchors = new ArrayList<float[]>();
        private List<LatLng> mNodePositions = new ArrayList<LatLng>();
        private List<String> mNodeTitles = new ArrayList<String>();

        private List<NaviPoint> mWayPoints = new ArrayList<>();
        private String mStartName;
        private LatLng mStartPoint;
        private String mEndName;
        private LatLng mEndPoint;
        private MapNaviPath mPath;
        private List<MapNaviStep> mMapNaviStep;
        private List<MapNaviGuide> mGuides;

        /**
         * Builds all node and line data in the constructor; initLine and initNodes read the start
         * and end values assigned just above, so those assignments must come first.
         */
        public Item(String startName,
                    LatLng startPoint,
                    String endName,
                    LatLng endPoint,
                    MapNaviPath path,
                    List<MapNaviGuide> guides, List<NaviPoint> wayPoints) {
            this.mStartName = startName;
            this.mStartPoint = startPoint;
            this.mEndName = endName;
            this.mEndPoint = endPoint;
            this.mPath = path;
            if (this.mPath != null) {
                // Steps are merged with the guide list held by the MapNavi instance, not with the
                // guides parameter, which initNodes uses.
                mMapNaviStep = NaviDescriptionHelper.mergeMapNaviStep(mPath.getSteps(), MapNavi.getInstance(mContext).getNaviGuideList());
            }
            this.mGuides = guides;
            this.mWayPoints = wayPoints;
            initLine();
            initNodes();
            initStep();
        }

        //步行道路绘制图片相关
        public ArrayList<List<LatLng>> getmStepList() {
            return mStepList;
        }

        /**
         * Converts each merged step's coordinates into a LatLng list, then clears mMapNaviStep so
         * it stays empty after construction.
         */
        private void initStep() {
            mStepIcon = OverlayMarker.getIcon(26);
            mLineWidth = ResUtil.dipToPixel(mContext, 14);
            mStepList = new ArrayList<List<LatLng>>();
            if (mMapNaviStep != null) {
                //遍历List
                for (MapNaviStep step : mMapNaviStep) {
                    List<NaviLatLng> latlngList = step.getCoords();
                    List<LatLng> list = new ArrayList<LatLng>();
                    for (NaviLatLng latLng : latlngList) {
                        list.add(RouteHelper.convertToLatLng(latLng));
                    }
                    mStepList.add(list);
                }
                mMapNaviStep.clear();
            }
        }

        /**
         * The start point is always the first line point; path coordinates and the end point are
         * added only when a path exists, so with a null path the line holds just the start.
         */
        public void initLine() {
            mLineIcon = OverlayMarker.getIcon(17);
            mLineDirIcon = OverlayMarker.getIcon(16);
            mLineWidth = ResUtil.dipToPixel(mContext, 14);
            mLinePoints.add(mStartPoint);
            if (mPath != null) {
                for (NaviLatLng coord : mPath.getCoordList()) {
                    mLinePoints.add(RouteHelper.convertToLatLng(coord));
                }
                mLinePoints.add(mEndPoint);
            }
        }

        @DrawableRes
        private int transferIconType(int iconType) {
            return RouteHelper.transferWalkIconTypeToIcon(iconType);
        }

        /**
         * Node layout for guides g0, g1 and g2: the start node describes leg g0, then a node at
         * g0's coordinate describes leg g1, a node at g1's coordinate describes leg g2, and then
         * the destination.
         */
        public void initNodes() {
            //起点
            mNodeIcons.add(R.drawable.bus_start_icon);
            mNodeAnchors.add(new float[]{0.5f, 1.0f});
            mNodePositions.add(mStartPoint);
            mNodeIconTypes.add(ICON_TYPE_START);
            //途径点
            if (mWayPoints != null && mWayPoints.size() >= 1) {

                // Only the first waypoint gets a node, and its title is added now, before the
                // start title is put in front of it.
                mNodeIcons.add(R.drawable.mk_waypt);
                mNodeAnchors.add(new float[]{0.5f, 1.0f});
                mNodePositions.add(new LatLng(mWayPoints.get(0).getLatitude(),mWayPoints.get(0).getLongitude()));
                mNodeIconTypes.add(ICON_TYPE_WAYPOINT);
                mNodeTitles.add(mWayPoints.get(0).getName());

            }

            // With no guides, only the start node and an optional waypoint node exist, and there
            // is no destination node. The start title is inserted at index 0 so titles stay
            // aligned with positions.
            if (mGuides == null || mGuides.size() == 0) {
                mNodeTitles.add(0, "从" + mStartName + "出发");
                return;
            }
            MapNaviGuide guide = mGuides.get(0);
            String name = guide.getName();
            String section = "";
            // Road names that are null, empty or the literal unnamed-road value are left out of
            // the description.
            if (name != null && !name.equals("") && !name.equals("无名道路")) {
                section += "沿" + name;
            }
            section += "步行";
            section += RouteHelper.formatDistance(guide.getLength());
            section += "后";
            section += RouteHelper.formatWalkTurn(guide.getIconType());
            // The start title is inserted at index 0, ahead of any waypoint title, to match the
            // start node added first.
            mNodeTitles.add(0, "从" + mStartName + "出发," + section);

            // Each pass adds one turn node for guide i-1, placed at that guide's coordinate with
            // its icon, and titled with the description of the next leg, guide i.
            for (int i = 1; i < mGuides.size(); i++) {
                MapNaviGuide preGuide = mGuides.get(i - 1);
                MapNaviGuide guide1 = mGuides.get(i);
                mNodeIconTypes.add(preGuide.getIconType());
                mNodeIcons.add(transferIconType(preGuide.getIconType()));
                mNodeAnchors.add(new float[]{0.5f, 0.5f});
                // Turn icons are anchored at their centre (0.5, 0.5), while the start, waypoint
                // and end pins use the bottom centre.
                mNodePositions.add(RouteHelper.convertToLatLng(preGuide.getCoord()));
                String section1 = "";
                String name1 = guide1.getName();
                if (name1 != null && !name1.equals("") && !name1.equals("无名道路")) {
                    section1 += "沿" + name1;
                }
                section1 += "步行";
                section1 += RouteHelper.formatDistance(guide1.getLength());
                section1 += "后";
                section1 += RouteHelper.formatWalkTurn(guide1.getIconType());
                mNodeTitles.add(section1);
            }
            //终点
            mNodeIcons.add(R.drawable.bus_end_icon);  //终点
            // The destination is added last, so when guides exist it is always the final node
            // index.
            mNodeAnchors.add(new float[]{0.5f, 1.0f});
            mNodePositions.add(mEndPoint);
            mNodeIconTypes.add(ICON_TYPE_DEST);
            mNodeTitles.add("到达终点" + mEndName);

        }

        public int getLineIcon() {
            return mLineIcon;
        }

        public int getLineWidth() {
            return mLineWidth;
        }

        public List<LatLng> getLinePoints() {
            return mLinePoints;
        }

        public int getLineDirIcon() {
            return mLineDirIcon;
        }

        /**
         * The node count is taken from the positions list; the icon, type, anchor and title lists
         * hold the same number of entries.
         */
        public int getNodeCount() {
            return mNodePositions.size();
        }

        public int getNodeIconType(int position) {
            return mNodeIconTypes.get(position);
        }

        public int getNodeIcon(int position) {
            return mNodeIcons.get(position);
        }

        public float[] getNodeAnchor(int position) {
            return mNodeAnchors.get(position);
        }

        public LatLng getNodePosition(int position) {
            return mNodePositions.get(position);
        }

        public String getNodeTitle(int position) {
            return mNodeTitles.get(position);
        }

        /**
         * The direction line's z-index is fixed at 1.2, just above the main line's 1.1.
         */
        public float getLineDirZIndex() {
            return 1.2f;
        }

        public float getLineZIndex() {
            return 1.1f;
        }

        public float getStepZIndex() {
            return 6.0f;
        }

    }

}
