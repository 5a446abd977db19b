/*
 * Draws several alternative driving routes on the map, one Layer per path, and lets one of them be
 * highlighted. setItem turns each MapNaviPath into an Item, which precomputes point lists and
 * per-segment texture and road-name indices. It then wraps that Item in a Layer, which adds the
 * polylines and markers to the map and restyles them through select. The shared selection state is
 * mSelectedIndex plus the order of mLayers. selectItem and selectItemByPolyline update it, notify
 * the Notifier and refit the camera to every route using the configured padding. clear removes
 * every map object before a new set is drawn.
 */
package com.bridevex.minimap.route.drive;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.util.ResUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MultiDriveRouteOverlay extends Overlay {
    /**
     * One Layer per path passed to setItem, kept in list order. A layer's position is the route
     * index given to MapNavi.selectRoute and the index used by selectItem and the Notifier.
     */
    private List<Layer> mLayers = new ArrayList<>();

    /**
     * Callback raised by selectItem with the number of layers and the newly chosen index. It fires
     * only when the index changes and the call is not silent.
     */
    public interface Notifier {
        void onSelected(int count, int index);
    }

    /**
     * Pixel padding for the camera fit in adjustMapCenter. Filled from dimension resources in the
     * constructor; the setters below take effect on the next camera fit.
     */
    private int mPaddingSide, mPaddingTop, mPaddingBottom;
    private Notifier mNotifier;

    @Override
    public void clear() {
        super.clear();
        for (Layer layer : mLayers) {
            layer.clear();
        }
        mLayers.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (Layer layer : mLayers) {
            layer.setVisible(visible);
        }
        mMap.setMapType(5);
    }

    /**
     * Index of the highlighted layer, stored by setItem and selectItem. selectItem compares
     * against it, so reselecting the current index skips the restyle and the notification.
     */
    private int mSelectedIndex;

    public MultiDriveRouteOverlay(Context context, MapView mapView, Map aMap) {
        super(context, mapView, aMap);
        // getDimension returns pixels as a float, which is truncated to int here.
        mPaddingSide = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_leftright);
        mPaddingTop = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_top);
        mPaddingBottom = (int) mContext.getResources().getDimension(R.dimen.multi_route_padding_bottom);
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
     * Single-path form: wraps the path in a one-element list and selects index 0.
     */
    public void setItem(NaviPoint midPoint, NaviPoint naviPoint, MapNaviPath path,
                        boolean adjustMapCenter, List<NaviPoint> wayPoint) {
        List<MapNaviPath> list = new ArrayList<MapNaviPath>();
        list.add(0, path);
        setItem(midPoint, naviPoint, list, 0, adjustMapCenter, wayPoint);
    }

    public void setItem(NaviPoint midPoint, NaviPoint naviPoint, List<MapNaviPath> list, int selectedIndex,
                        boolean adjustMapCenter, List<NaviPoint> wayPoint) {
        // Starts from an empty overlay, so calling setItem again replaces every drawn route
        // instead of adding to them.
        clear();
        if (list != null && !list.isEmpty()) {
            int index = 0;
            for (MapNaviPath path : list) {
                // Selects the route with the same index in MapNavi before this path's Item is
                // built; Item passes that MapNavi instance to RouteHelper.calcTmcInfo.
                MapNavi.getInstance(mContext).selectRoute(index);
                NaviPoint from = null, to = null;
                // Only the first path carries start and end points, so only layer 0 gets start and
                // end markers; every layer still gets the waypoint markers.
                if (index == 0) {
                    from = midPoint;
                    to = naviPoint;
                }
                Item item = new Item(from, to, path, wayPoint);
                Layer layer = new Layer(item);
                // update adds the lines and markers to the map, then select sets z-order, arrow
                // visibility and label style. Example: three paths with selectedIndex 1 leave
                // layers 0 and 2 at z-index 2 and raise layer 1 to 3.2.
                layer.update();
                layer.select(index == selectedIndex);
                mLayers.add(layer);
                ++index;
            }
        }
        if (adjustMapCenter) {
            adjustMapCenter();
        }
        // When the list is not empty, the loop leaves MapNavi on the last route, so the chosen
        // route is selected again here and mSelectedIndex is stored to match.
        MapNavi.getInstance(mContext).selectRoute(selectedIndex);
        this.mSelectedIndex = selectedIndex;
    }

    public void adjustMapCenter() {
        // Fits the camera to the union of every layer's main line, not just the selected one, so
        // all alternatives stay in view after a switch.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (Layer layer : mLayers) {
            List<LatLng> listPoints = layer.getPloyline().getPoints();
            for (LatLng latLng : listPoints) {
                b.include(latLng);
            }
        }
        LatLngBounds bounds = b.build();
        // mPaddingSide fills two of the four padding arguments, alongside the top and bottom
        // padding.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mPaddingSide,
                mPaddingSide, mPaddingTop, mPaddingBottom));
    }

    public void setNotifier(Notifier notifier) {
        mNotifier = notifier;
    }

    /**
     * Finds the tapped polyline's layer by checking each layer's four route lines. The resulting
     * selection is not silent, so the Notifier hears about a change.
     */
    public void selectItemByPolyline(Polyline clickedPolyline) {
        int index = 0;
        for (; index < mLayers.size(); ++index) {
            Layer layer = mLayers.get(index);
            if (layer.checkSelected(clickedPolyline)) {
                break;
            }
        }
        // No layer matched the tapped polyline, so selection falls back to the first route.
        if (index >= mLayers.size()) {
            index = 0;
        }
        selectItem(index, false);
    }

    /**
     * Raises only the layer at index, lowers all the others, records the index and notifies. The
     * camera is refit on every call, even when the index is unchanged.
     */
    public void selectItem(int index, boolean silent) {
        if (index != mSelectedIndex) {
            for (int i = 0; i < mLayers.size(); ++i) {
                Layer layer = mLayers.get(i);
                if (i == index) {
                    layer.select(true);
                } else {
                    layer.select(false);
                }
            }
            mSelectedIndex = index;
            // silent suppresses only the callback; the restyle and camera fit still happen.
            if (mNotifier != null && !silent) {
                mNotifier.onSelected(mLayers.size(), index);
            }
        }
        adjustMapCenter();
    }

    @Override
    public boolean checkPolyLine(Polyline polyline) {
        for (Layer layer : mLayers) {
            if (polyline.equals(layer.getPloyline())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Owns the map objects drawn for one path: a textured traffic line and a second one over the
     * same points with unselected textures, an arrow line, a road-name line, and start, end and
     * waypoint markers. update adds them and clear removes them.
     */
    class Layer {
        private List<Marker> mWayMarkers = new ArrayList<Marker>();
        private Marker mStartMarker, mEndMarker;
        private Polyline mTmcLine, mUnSelectedTmcLine, mDirLine;
        private Polygon mCoverPolygon;
        private Polyline mRoadNameLine;
        /**
         * Remembered so setVisible can keep the arrow line hidden on layers that are not selected.
         */
        private boolean mSelected = false;
        private Item mItem;
        /**
         * The main traffic line stands for the whole layer in camera fitting and in checkPolyLine;
         * it is null before update and after clear.
         */
        public Polyline getPloyline() {
            return mTmcLine;
        }
        public Layer(Item item) {
            mItem = item;
        }

        public Item getItem() {
            return mItem;
        }

        /**
         * Removes each map object and nulls its field, so a later update rebuilds it instead of
         * skipping it.
         */
        public void clear() {


            if (mTmcLine != null) {
                mTmcLine.remove();
                mTmcLine = null;
            }

            if (mUnSelectedTmcLine != null) {
                mUnSelectedTmcLine.remove();
                mUnSelectedTmcLine = null;
            }


            if (mDirLine != null) {
                mDirLine.remove();
                mDirLine = null;
            }

            if (mStartMarker != null) {
                mStartMarker.remove();
                mStartMarker = null;
            }
            if (mEndMarker != null) {
                mEndMarker.remove();
                mEndMarker = null;
            }
            if (mWayMarkers.size() > 0) {
                for (Marker m : mWayMarkers) {
                    m.remove();
                }
                mWayMarkers.clear();
            }

            if (mCoverPolygon != null) {
                mCoverPolygon.remove();
                mCoverPolygon = null;
            }

            if (mRoadNameLine != null) {
                mRoadNameLine.remove();
                mRoadNameLine = null;
            }
        }

        /**
         * Applies visibility to each object; the arrow line shows only when the layer is both
         * visible and selected.
         */
        public void setVisible(boolean visible) {

            if (mTmcLine != null) {
                mTmcLine.setVisible(visible);
            }

            if (mUnSelectedTmcLine != null) {
                mUnSelectedTmcLine.setVisible(visible);
            }

            if (mStartMarker != null) {
                mStartMarker.setVisible(visible);
            }
            if (mEndMarker != null) {
                mEndMarker.setVisible(visible);
            }
            if (mWayMarkers.size() > 0) {
                for (Marker m : mWayMarkers) {
                    m.setVisible(visible);
                }
            }

            if (mCoverPolygon != null) {
                mCoverPolygon.setVisible(visible);
            }

            if (mRoadNameLine != null) {
                mRoadNameLine.setVisible(visible);
            }


            if (mDirLine != null) {
                if (visible) {
                    mDirLine.setVisible(mSelected);
                } else {
                    mDirLine.setVisible(false);
                }

            }


        }

        /**
         * True when the tapped polyline is any of this layer's four lines. equals is called on the
         * tapped line, so fields that are still null simply fail to match.
         */
        public boolean checkSelected(Polyline clickedPolyline) {
            if (clickedPolyline.equals(mTmcLine)) {
                return true;
            }

            if (clickedPolyline.equals(mUnSelectedTmcLine)) {
                return true;
            }

            if (clickedPolyline.equals(mRoadNameLine)) {
                return true;
            }

            if (clickedPolyline.equals(mDirLine)) {
                return true;
            }


            return false;
        }

        /**
         * A selected layer lifts its main line to 3.2 and its arrow line to 3.5, so the arrows sit
         * on top, and uses 11sp black road names. An unselected layer drops to 2, the unselected
         * line's z-index, and uses 9sp gray names. The arrow line is shown only while selected.
         */
        public void select(boolean selected) {
            mSelected = selected;
            if (mDirLine != null) {
                mDirLine.setVisible(selected);
            }
            if (selected) {
                if (mTmcLine != null) {
                    mTmcLine.setZIndex(3.2f);
                }
                if (mDirLine != null) {
                    mDirLine.setZIndex(3.5f);
                }
                if (mRoadNameLine != null) {
                    mRoadNameLine.nameFontSize(ScreenUtil.sp2px(mContext, 11));
                    mRoadNameLine.nameColor(mContext.getResources().getColor(R.color.black));
                    mRoadNameLine.nameEdgeColor(mContext.getResources().getColor(R.color.white));
                    mRoadNameLine.setZIndex(3.2f);
                }
            } else {
                if (mTmcLine != null) {
                    mTmcLine.setZIndex(2f);
                }

                if (mDirLine != null)
                    mDirLine.setZIndex(2f);

                if (mRoadNameLine != null) {
                    mRoadNameLine.setZIndex(2f);
                    mRoadNameLine.nameFontSize(ScreenUtil.sp2px(mContext, 9));
                    mRoadNameLine.nameColor(mContext.getResources().getColor(R.color.gray));
                    mRoadNameLine.nameEdgeColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }

        /**
         * Each step adds its object only when the field is still null, so calling update twice
         * adds nothing new.
         */
        public void update() {
            updateTmcLines();
            updateUnselectedTmcLines();
            updateDirLine();
            updateStartEndMarker();
            updateRouteName();
        }

        private void updateCoverPolygon() {
            LatLng latLng1 = new LatLng(3.52, 135.20);
            LatLng latLng2 = new LatLng(3.52, 73.4);
            LatLng latLng3 = new LatLng(53.33, 73.4);
            LatLng latLng4 = new LatLng(53.33, 135.20);

            List<LatLng> list = new ArrayList<LatLng>();
            list.add(latLng1);
            list.add(latLng2);
            list.add(latLng3);
            list.add(latLng4);

            int color = Color.argb(20, 0, 120, 120);
            PolygonOptions polygonOptions = new PolygonOptions()
                    .addAll(list)
                    .fillColor(color)
                    .strokeColor(color)
                    .strokeWidth(4.0f)
                    .zIndex(5.0f)
                    .visible(true);
            mCoverPolygon = mMap.addPolygon(polygonOptions);
        }

        /**
         * Skipped when the path had no main roads; in that case Item leaves the name list empty
         * and the name points and index list null. Names are drawn along the points, with
         * mRouteIndexList choosing an entry of mRouteNameList for each segment.
         */
        private void updateRouteName() {
            if (mRoadNameLine == null && mItem.getmRouteNameList().size() > 0) {
                PolylineOptions options = new PolylineOptions()
                        .setLineNameList(mItem.getmRouteNameList())
                        .setLineNameIndex(mItem.getmRouteIndexList())
                        .setLineNameVisible(true)
                        .nameColor(mContext.getResources().getColor(R.color.black))
                        .nameEdgeColor(mContext.getResources().getColor(R.color.white))
                        .nameFontSize(ScreenUtil.sp2px(mContext, 11))
                        .addAll(mItem.getmRouteNamePoints())
                        .width(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH)).setUseTexture(true);
                mRoadNameLine = mMap.addPolyline(options);
            }
        }

        /**
         * Textured per segment: getCustomTextureIndexList holds one texture index for each pair of
         * consecutive points, each one an index into the day traffic textures.
         */
        private void updateTmcLines() {
            if (mTmcLine == null) {
                PolylineOptions options = new PolylineOptions()
                        .setCustomTextureIndex(mItem.getCustomTextureIndexList())
                        .setCustomTextureList(RouteHelper.getDayTmcBitmapDescriptor())
                        .addAll(mItem.getTmcLinePoints())
                        .width(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH)).setUseTexture(true);
                mTmcLine = mMap.addPolyline(options);
            }
        }

        /**
         * Same points and indices as the main line but with the unselected textures. It is fixed
         * at z-index 2, so a selected layer's main line at 3.2 draws above it.
         */
        private void updateUnselectedTmcLines() {
            if (mUnSelectedTmcLine == null) {
                PolylineOptions options = new PolylineOptions()
                        .setCustomTextureIndex(mItem.getCustomTextureIndexList())
                        .setCustomTextureList(RouteHelper.getDayUnselectedTmcBitmapDescriptor())
                        .addAll(mItem.getTmcLinePoints())
                        .width(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH)).setUseTexture(true).zIndex(2f);
                mUnSelectedTmcLine = mMap.addPolyline(options);
            }
        }

        /**
         * Arrow line over the raw path coordinates, drawn at 22 dp, wider than the other route
         * lines, using the texture from the Item's arrow icon.
         */
        private void updateDirLine() {
            if (mDirLine == null) {
                PolylineOptions options = new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(mItem.getDirLineIcon())))
                        .width(ResUtil.dipToPixel(mContext, 22)).setUseTexture(true)
                        .addAll(mItem.getLinePoints());
                mDirLine = mMap.addPolyline(options);
            }
        }


        /**
         * Start and end markers are added only when the Item has those points, which setItem gives
         * to layer 0 alone. Anchor 0.5,1.0 puts the icon's bottom center on the position, and
         * z-index 11 keeps the markers above every route line.
         */
        private void updateStartEndMarker() {
            if (mStartMarker == null && mItem.getStartPosition() != null) {
                int startIcon = mItem.getStartIcon();
                LatLng from = new LatLng(mItem.getStartPosition().getLatitude(), mItem.getStartPosition().getLongitude());
                mStartMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(startIcon))
                        .anchor(0.5f, 1.0f)
                        .position(from)
                        .zIndex(11));
            }
            if (mEndMarker == null && mItem.getEndPosition() != null) {
                int endIcon = mItem.getEndIcon();
                LatLng to = new LatLng(mItem.getEndPosition().getLatitude(), mItem.getEndPosition().getLongitude());
                mEndMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(endIcon))
                        .anchor(0.5f, 1.0f)
                        .position(to)
                        .zIndex(11));
            }

            List<NaviPoint> wayPoints = mItem.getWayPoints();
            // The empty-list check keeps repeated updates from adding the waypoint markers again.
            if (wayPoints != null && wayPoints.size() > 0 && mWayMarkers.size() == 0) {
                // With several waypoints, the first three get numbered icons and any later ones
                // the generic icon; a lone waypoint always uses the generic icon. Example: four
                // waypoints get icons 1, 2, 3 and then the generic one.
                if (wayPoints.size() > 1) {
                    int i = 0;
                    for (NaviPoint naviPoint : wayPoints) {
                        LatLng wayPoint = new LatLng(naviPoint.getLatitude(), naviPoint.getLongitude());
                        int waypoidx = R.drawable.mk_waypt;
                        if (i == 0) {
                            waypoidx = R.drawable.mk_waypt_1;
                        }
                        if (i == 1) {
                            waypoidx = R.drawable.mk_waypt_2;
                        }
                        if (i == 2) {
                            waypoidx = R.drawable.mk_waypt_3;
                        }
                        mWayMarkers.add(mMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 1.0f)
                                .icon(BitmapDescriptorFactory.fromResource(waypoidx))
                                .position(wayPoint)));
                        i++;
                    }
                } else {
                    NaviPoint naviPoint = wayPoints.get(0);
                    LatLng wayPoint = new LatLng(naviPoint.getLatitude(), naviPoint.getLongitude());
                    mWayMarkers.add(mMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1.0f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mk_waypt))
                            .position(wayPoint)));
                }
            }
        }
    }

    /**
     * Precomputed geometry for one path, built entirely in the constructor. It holds the raw path
     * points for the arrow line, the deduplicated traffic points with their texture indices, and
     * the road-name points with their name indices.
     */
    class Item {
        private List<LatLng> mLinePoints = new ArrayList<LatLng>();
        private int mLineIcon, mLineWidth;
        private List<Integer> mTmcLineIcons = new ArrayList<Integer>();
        private List<Integer> mUnselectedTmcLineIcons = new ArrayList<Integer>();
        private List<Integer> mTmcLineWidths = new ArrayList<Integer>();
        private List<LatLng> mTmcLinePoints = new ArrayList<LatLng>();
        private int mDirLineIcon;

        /**
         * A new list of its own, so later adds or removals on the caller's list do not reach this
         * Item.
         */
        private List<NaviPoint> mWayPoints = new LinkedList<NaviPoint>();
        public MapNaviPath mPath;
        private List<Integer> mCustomTextureIndexList = new ArrayList<Integer>();
        private List<String> mRouteNameList = new ArrayList<String>();
        private List<LatLng> mRouteNamePoints;
        private List<Integer> mRouteIndexList;

        private NaviPoint mStartPoint, mEndPoint;

        public Item(NaviPoint midPoint, NaviPoint naviPoint,
                    MapNaviPath path, List<NaviPoint> wayPoint) {
            // midPoint and naviPoint become the start and end markers; setItem passes null for
            // both on every path after the first.
            this.mStartPoint = midPoint;
            this.mEndPoint = naviPoint;
            if (wayPoint != null) {
                this.mWayPoints.addAll(wayPoint);
            }
            this.mPath = path;
            initLine();
            initTmcLines();
            initDirLine();
            initRouteName();
        }

        /**
         * Converts every coordinate of the path to a map LatLng for the arrow line. The arrow line
         * takes its texture from mDirLineIcon, not from the icon recorded here.
         */
        private void initLine() {
            mLineIcon = OverlayMarker.getIcon(17);
            mLineWidth = ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH);
            List<NaviLatLng> pointList = mPath.getCoordList();

            for (NaviLatLng naviLatLng : pointList) {
                LatLng ll = RouteHelper.convertToLatLng(naviLatLng);
                mLinePoints.add(ll);
            }
        }

        /**
         * RouteHelper.calcTmcInfo returns runs of points, each paired with a traffic status. The
         * runs are flattened into one list, and a point equal to the one just added is dropped, so
         * a shared boundary point is kept once. Each kept point records the texture index of its
         * run's status. Example: runs [A,B] and [B,C] give points A, B, C and three indices before
         * the last is dropped.
         */
        public void initTmcLines() {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            List<Pair<List<LatLng>, Integer>> result = RouteHelper.calcTmcInfo(
                    MapNavi.getInstance(mContext), mPath);
            for (Pair<List<LatLng>, Integer> pair : result) {
                for (int i = 0; i < pair.first.size(); i++) {
                    if (mTmcLinePoints.size() == 0) {
                        mCustomTextureIndexList.add(RouteHelper.convertTmcStatusToIndex(pair.second));
                        mTmcLinePoints.add(pair.first.get(i));
                    } else if (!mTmcLinePoints.get(mTmcLinePoints.size() - 1).equals(pair.first.get(i))) {
                        mCustomTextureIndexList.add(RouteHelper.convertTmcStatusToIndex(pair.second));
                        mTmcLinePoints.add(pair.first.get(i));
                    }
                }
            }
            // one texture index per segment, so one fewer than the points
            mCustomTextureIndexList.remove(mCustomTextureIndexList.size() - 1);
        }

        private void initDirLine() {
            mDirLineIcon = OverlayMarker.getIcon(16);
        }

        /**
         * Builds road-name data only when the path lists main roads. The name list is the main
         * roads plus a trailing empty entry. Every point of every link in every step gets the
         * index of its link's road name, or the empty entry's index if that road is not listed.
         * Example: main roads [R1, R2] give [R1, R2, ""], so a point on R2 gets 1 and a point on
         * any other road gets 2.
         */
        private void initRouteName() {
            List<MapNaviStep> mapNaviSteps = mPath.getSteps();
            mRouteNameList.clear();
            if (mPath.getMainRoads() != null && mPath.getMainRoads().size() > 0) {
                mRouteNameList.addAll(mPath.getMainRoads());
                mRouteNameList.add("");
                mRouteNamePoints = new ArrayList<LatLng>();
                mRouteIndexList = new ArrayList<Integer>();

                for (MapNaviStep mapNaviStep : mapNaviSteps) {
                    List<MapNaviLink> links = mapNaviStep.getLinks();
                    for (MapNaviLink link : links) {
                        List<NaviLatLng> points = link.getCoords();
                        for (NaviLatLng point : points) {
                            if (mRouteNameList.contains(link.getRoadName())) {
                                mRouteIndexList.add(mRouteNameList.indexOf(link.getRoadName()));
                            } else {
                                mRouteIndexList.add(mRouteNameList.size() - 1);
                            }
                            mRouteNamePoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
                        }
                    }
                }
                // One index was added per point, so dropping the last leaves one per pair of
                // consecutive points, matching the traffic line's per-segment indices.
                mRouteIndexList.remove(mRouteIndexList.size() - 1);
            }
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

        public int getTmcLineCount() {
            return mTmcLinePoints.size();
        }

        public int getTmcLineIcon(int index) {
            return mTmcLineIcons.get(index);
        }

        public List<Integer> getCustomTextureIndexList() {
            return mCustomTextureIndexList;
        }

        public int getUnselectedTmcLineIcon(int index) {
            return mUnselectedTmcLineIcons.get(index);
        }

        public int getTmcLineWidth(int index) {
            return mTmcLineWidths.get(index);
        }

        /**
         * Shared by both traffic lines of a layer; getCustomTextureIndexList holds one fewer entry
         * than this list.
         */
        public List<LatLng> getTmcLinePoints() {
            return mTmcLinePoints;
        }

        public int getDirLineIcon() {
            return mDirLineIcon;
        }

        public int getCoverLineIcon() {
            return R.drawable.navi_cover;
        }

        public NaviPoint getStartPosition() {
            return this.mStartPoint;
        }

        public List<NaviPoint> getWayPoints() {
            return this.mWayPoints;
        }

        public NaviPoint getEndPosition() {
            return this.mEndPoint;
        }

        public int getEndIcon() {
            return R.drawable.bus_end_icon;
        }

        public int getStartIcon() {
            return R.drawable.bus_start_icon;
        }

        public int getmLineIcon() {
            return mLineIcon;
        }

        public List<String> getmRouteNameList() {
            return mRouteNameList;
        }

        public List<LatLng> getmRouteNamePoints() {
            return mRouteNamePoints;
        }

        public List<Integer> getmRouteIndexList() {
            return mRouteIndexList;
        }
    }

    /**
     * Index last stored by setItem or selectItem.
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Width in dp for the traffic and road-name lines, converted to pixels with
     * ResUtil.dipToPixel; the arrow line uses its own 22 dp.
     */
    private static final int LINEDEFAULTWIDTH = 10;
}
