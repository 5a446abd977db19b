/*
 * Draws navigation routes and the moving car on the map, either for routes planned by MapNavi or
 * for a recorded track from TrackNavi. Each MapNaviPath becomes an Item (converted points and
 * traffic texture indices) drawn by a Layer stored under its path ID; a TrackPath becomes a
 * TrackingItem drawn by a TrackLayer under key 0. CarItem holds the car position, passed and
 * remaining points, the turn arrow and traffic-light markers; CarRender animates the car toward
 * each new position from its own timer thread and moves the camera while the follow locks allow
 * it. CarAutoLocker clears those locks on touch and sets them again after ten seconds, and
 * TmcUpdateTimer posts traffic redraws onto the same handler. Route comparison bubbles are
 * computed on a background executor, stamped with timeTemp, and drawn on the UI thread only if the
 * stamp still matches the latest request.
 */
package com.bridevex.minimap.navi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapCameraPointInfo;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.thread.NaviShowRouteMsgRunnable;
import com.bridevex.birdmap.util.PubFunction;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.track.TrackNaviActivity;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.widget.NaviCameraView;
import com.bridevex.navi.tools.NaviUtilTools;
import com.lanraria.TrackNavi;
import com.lanraria.api.TrackNaviInfo;
import com.lanraria.api.TrackPath;
import com.lanraria.api.TrackPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Overrides Overlay's clear, setVisible, camera and marker hooks, and implements the label
 * callback so that NaviShowRouteMsgRunnable can return its computed bubble positions through
 * onCalcuteFinished.
 */
public class MultiRouteNaviOverlay extends Overlay implements
        NaviShowRouteMsgRunnable.OnCalcuteLineLablesListener {

    /**
     * Owns the map objects drawn for one Item: two traffic-textured lines (selected and unselected
     * look), a direction line, and start, end and waypoint markers. Selection changes z-order and
     * the direction line's visibility. clear removes these objects and nulls the fields, so a
     * later update draws them again from scratch.
     */
    class Layer {

        private Item mItem;

        private Polyline mLine;

        private Polyline mTmcLine;

        private Polyline mUnSelectedTmcLine;

        private Polyline mDirLine;

        private Marker mStartMarker;

        private Marker mEndMarker;

        /**
         * Filled by updateStartEndMarker only while it is empty, so waypoint markers are placed
         * once per layer until clear empties the list.
         */
        private List<Marker> mWayMarkers = new ArrayList<Marker>();

        /**
         * Remembered so that setVisible(true) brings back the direction line only for the selected
         * route.
         */
        private boolean mSelected = false;

        private Polygon mCoverPolygon;

        /**
         * Road-name line; updateRouteName creates it at most once.
         */
        private Polyline mRoadNameLine;

        public Polyline getPloyline() {
            return mLine;
        }

        public Layer(Item item) {
            mItem = item;
        }

        public Item getItem() {
            return mItem;
        }

        /**
         * Removes the Item's waypoint markers first, because Item.initWayPoints places those on
         * the map itself, separate from the layer's own mWayMarkers. Each field is nulled after
         * removal, so the null checks in update, select and setVisible then treat the layer as
         * empty.
         */
        public void clear() {
            for (Marker wayPointsMarker : mItem.mWayPointsMarkers) {
                wayPointsMarker.remove();
            }
            mItem.mWayPointsMarkers.clear();
            if (mLine != null) {
                mLine.remove();
                mLine = null;
            }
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
                for (Marker impMarker : mWayMarkers) {
                    impMarker.remove();
                }
                mWayMarkers.clear();
            }
            if (mCoverPolygon != null) {
                mCoverPolygon.remove();
                mCoverPolygon = null;
            }
        }

        /**
         * The direction line depends on two flags. It is shown only when the layer is made visible
         * and the route is selected, so hiding and re-showing an unselected route does not bring
         * its arrows back.
         */
        public void setVisible(boolean visible) {
            if (mLine != null) {
                mLine.setVisible(visible);
            }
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
                for (Marker impMarker : mWayMarkers) {
                    impMarker.setVisible(visible);
                }
            }
            if (mCoverPolygon != null) {
                mCoverPolygon.setVisible(visible);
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
         * Compares the tapped line with each of the four lines using equals. A null field fails
         * the comparison, so a tap on any drawn line of this route counts as a hit, including the
         * direction line. polyline itself must not be null.
         */
        public boolean checkSelected(Polyline polyline) {
            if (polyline.equals(mLine)) {
                return true;
            }
            if (polyline.equals(mTmcLine)) {
                return true;
            }
            if (polyline.equals(mUnSelectedTmcLine)) {
                return true;
            }
            if (polyline.equals(mDirLine)) {
                return true;
            }
            return false;
        }

        /**
         * Puts the selected route above the others: its main and traffic lines go to z-index 1.2
         * and its direction line to 1.5. Unselected routes drop to 1.0, and their direction lines
         * are hidden.
         */
        public void select(boolean selected) {
            mSelected = selected;
            if (mDirLine != null) {
                mDirLine.setVisible(selected);
            }
            if (selected) {
                if (mLine != null) {
                    mLine.setZIndex(1.2f);
                }
                if (mTmcLine != null) {
                    mTmcLine.setZIndex(1.2f);
                }
                if (mDirLine != null) {
                    mDirLine.setZIndex(1.5f);
                }
            } else {
                if (mLine != null) {
                    mLine.setZIndex(1.0f);
                }
                if (mTmcLine != null) {
                    mTmcLine.setZIndex(1.0f);
                }
                if (mDirLine != null) {
                    mDirLine.setZIndex(1.0f);
                }
            }
        }

        /**
         * Redraws the lines from the Item's current data. The Item must already hold fresh points
         * and texture indices, from Item.updatePath or updateTmcLines, because each step reads
         * them directly. Markers are not touched here, and callers follow update with select so
         * that visibility and z-order are applied to the new lines.
         */
        public void update() {
            updateLine();
            updateTmcLines();
            updateUnselectedTmcLines();
            updateDirLine();
        }

        /**
         * Adds the road-name polyline once, and only when the Item has names; later calls keep the
         * existing line even if the names change. The font is 11 sp converted to pixels, and the
         * width is LINEDEFAULTWIDTH in pixels.
         */
        private void updateRouteName() {
            if (mRoadNameLine == null && mItem.getmRouteNameList().size() > 0) {
                mRoadNameLine = mMap.addPolyline(new PolylineOptions()
                        .setLineNameList(mItem.getmRouteNameList())
                        .setLineNameIndex(mItem.getmRouteIndexList())
                        .setLineNameVisible(true)
                        .nameColor(
                                mContext.getResources()
                                        .getColor(R.color.black))
                        .nameEdgeColor(
                                mContext.getResources()
                                        .getColor(R.color.white))
                        .nameFontSize(
                                ScreenUtil.sp2px(mContext, 11))
                        .addAll(mItem.getmRouteNamePoints())
                        .width(ResUtil.dipToPixel(mContext,
                                LINEDEFAULTWIDTH))
                        .setUseTexture(true));
            }
        }

        private void updateLine() {
            if (mLine != null) {
                mLine.remove();
            }
        }

        /**
         * Builds one polyline whose points each pick a texture from
         * RouteHelper.getTmcBitmapDescriptor() through the Item's texture index list, so the
         * colour changes along the line with traffic status. The new line is added before the old
         * one is removed, so a traffic line is on the map at every moment of the swap.
         */
        private void updateTmcLines() {
            Polyline line = mMap.addPolyline(new PolylineOptions()
                    .setCustomTextureIndex(mItem.getCustomTextureIndexList())
                    .setCustomTextureList(
                            RouteHelper.getTmcBitmapDescriptor())
                    .addAll(mItem.getTmcLinePoints())
                    .width(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH))
                    .setUseTexture(true));
            if (mTmcLine != null) {
                mTmcLine.remove();
            }
            mTmcLine = line;
        }

        /**
         * Uses the same points and texture indices as the selected traffic line but the unselected
         * texture set. Both lines are kept for every layer, and changeDayNightRoadColor refreshes
         * them together.
         */
        private void updateUnselectedTmcLines() {
            Polyline line = mMap.addPolyline(new PolylineOptions()
                    .setCustomTextureIndex(mItem.getCustomTextureIndexList())
                    .setCustomTextureList(
                            RouteHelper
                                    .getUnselectedTmcBitmapDescriptor())
                    .addAll(mItem.getTmcLinePoints())
                    .width(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH))
                    .setUseTexture(true));
            if (mUnSelectedTmcLine != null) {
                mUnSelectedTmcLine.remove();
            }
            mUnSelectedTmcLine = line;
        }

        /**
         * Draws the route's plain points with the direction texture at twice the Item's line width
         * (2 × 10 dp in pixels). Visibility is left to select and setVisible.
         */
        private void updateDirLine() {
            if (mDirLine != null) {
                mDirLine.remove();
            }
            mDirLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(
                            BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(
                                    mItem.getDirLineIcon())))
                    .width(mItem.getLineWidth() * 2).setUseTexture(true)
                    .addAll(mItem.getLinePoints()));
        }

        /**
         * Creates each marker only when it is missing, so repeated calls keep the existing ones.
         * The start marker is skipped in path-finder mode; the end marker is not. Both are
         * anchored at (0.5, 1.0), the bottom centre, at z-index 11, so the pin's tip sits on the
         * point above every route line.
         */
        private void updateStartEndMarker() {
            if (mStartMarker == null && mItem.getStartPosition() != null
                    && !mIsPathFinder) {
                int startIcon = mItem.getStartIcon();
                LatLng tempStartNaviLatLng = new LatLng(mItem
                        .getStartPosition().getLatitude(), mItem
                        .getStartPosition().getLongitude());
                mStartMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromResource(startIcon))
                        .anchor(0.5f, 1.0f).position(tempStartNaviLatLng)
                        .zIndex(11.0f));
            }
            if (mEndMarker == null && mItem.getEndPosition() != null) {
                int endIcon = mItem.getEndIcon();
                LatLng tempEndNaviLatLng = new LatLng(mItem.getEndPosition()
                        .getLatitude(), mItem.getEndPosition().getLongitude());
                mEndMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(endIcon))
                        .anchor(0.5f, 1.0f).position(tempEndNaviLatLng)
                        .zIndex(11.0f));
            }

            // Adds waypoint markers only when the layer has none yet. With two or more waypoints,
            // the first three get numbered icons and the rest a generic icon; for example, four
            // waypoints give 1, 2, 3 and generic. A single waypoint gets the generic icon.
            List<NaviLatLng> wayPoints = mItem.getWayPoints();
            if (wayPoints != null && wayPoints.size() > 0
                    && mWayMarkers.size() == 0) {
                if (wayPoints.size() > 1) {
                    for (int i = 0, size = wayPoints.size(); i < size; i++) {
                        NaviLatLng naviLatLng = wayPoints.get(i);
                        LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                                naviLatLng.getLongitude());
                        int wayImp = 0;
                        if (i == 0) {
                            wayImp = R.drawable.mk_waypt_1;
                        } else if (i == 1) {
                            wayImp = R.drawable.mk_waypt_2;
                        } else if (i == 2) {
                            wayImp = R.drawable.mk_waypt_3;
                        } else {
                            wayImp = R.drawable.mk_waypt;
                        }
                        mWayMarkers.add(mMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 1.0f)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(wayImp))
                                .position(latLng)));
                    }
                } else {
                    NaviLatLng naviLatLng = wayPoints.get(0);
                    LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                            naviLatLng.getLongitude());
                    mWayMarkers.add(mMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1.0f)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.mk_waypt))
                            .position(latLng)));
                }
            }
        }

        /**
         * Returns true when no traffic line has been drawn yet or when it is visible.
         * changeDayNightRoadColor uses this to skip routes hidden by clearPath while still drawing
         * routes that were never drawn.
         */
        public boolean isTmcVisible() {
            if (mTmcLine == null || mTmcLine.isVisible()) {
                return true;
            }
            return false;
        }

    }

    /**
     * Same life cycle as Layer, but for a TrackingItem. A track has no traffic status, so both
     * traffic lines are drawn from the raw track points with a single custom texture. update also
     * places the start, end and waypoint markers.
     */
    class TrackLayer {

        private TrackingItem mTrackingItem;

        private Polyline mLine;

        private Polyline mTmcLine;

        private Polyline mUnSelectedTmcLine;

        private Polyline mDirLine;

        private Marker mStartMarker;

        private Marker mEndMarker;

        private List<Marker> mWayMarkers = new ArrayList<Marker>();

        private boolean mSelected = false;

        private Polygon mCoverPolygon;

        public Polyline getPloyline() {
            return mLine;
        }

        public TrackLayer(TrackingItem trackingItem) {
            mTrackingItem = trackingItem;
        }

        public TrackingItem getItem() {
            return mTrackingItem;
        }

        public void clear() {
            if (mLine != null) {
                mLine.remove();
                mLine = null;
            }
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
                for (Marker impMarker : mWayMarkers) {
                    impMarker.remove();
                }
                mWayMarkers.clear();
            }
            if (mCoverPolygon != null) {
                mCoverPolygon.remove();
                mCoverPolygon = null;
            }
        }

        public void setVisible(boolean visible) {
            if (mLine != null) {
                mLine.setVisible(visible);
            }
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
                for (Marker impMarker : mWayMarkers) {
                    impMarker.setVisible(visible);
                }
            }
            if (mCoverPolygon != null) {
                mCoverPolygon.setVisible(visible);
            }
            if (mDirLine != null) {
                if (visible) {
                    mDirLine.setVisible(mSelected);
                } else {
                    mDirLine.setVisible(false);
                }
            }
        }

        public boolean checkSelected(Polyline polyline) {
            if (polyline.equals(mLine)) {
                return true;
            }
            if (polyline.equals(mTmcLine)) {
                return true;
            }
            if (polyline.equals(mUnSelectedTmcLine)) {
                return true;
            }
            if (polyline.equals(mDirLine)) {
                return true;
            }
            return false;
        }

        public void select(boolean selected) {
            mSelected = selected;
            if (mDirLine != null) {
                mDirLine.setVisible(selected);
            }
            if (selected) {
                if (mLine != null) {
                    mLine.setZIndex(1.2f);
                }
                if (mTmcLine != null) {
                    mTmcLine.setZIndex(1.2f);
                }
                if (mDirLine != null) {
                    mDirLine.setZIndex(1.5f);
                }
            } else {
                if (mLine != null) {
                    mLine.setZIndex(1.0f);
                }
                if (mTmcLine != null) {
                    mTmcLine.setZIndex(1.0f);
                }
                if (mDirLine != null) {
                    mDirLine.setZIndex(1.0f);
                }
            }
        }

        /**
         * Unlike Layer.update, also places the markers, so one call after updateTrackPath fully
         * draws the track.
         */
        public void update() {
            updateLine();
            updateTmcLines();
            updateUnselectedTmcLines();
            updateDirLine();
            updateStartEndMarker();
        }

        private void updateLine() {
            if (mLine != null) {
                mLine.remove();
            }
        }

        /**
         * Passes no texture index list. The track's points are drawn with the single texture from
         * OverlayMarker.getIcon(17), at twice the item's line width; the new line is added before
         * the old one is removed.
         */
        private void updateTmcLines() {
            Polyline line = mMap.addPolyline(new PolylineOptions()
                    .setCustomTextureList(
                            RouteHelper.getTmcBitmapDescriptor())
                    .setCustomTexture(
                            BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17)))
                    .addAll(mTrackingItem.getLinePoints())
                    .width(mTrackingItem.getLineWidth() * 2)
                    .setUseTexture(true));
            if (mTmcLine != null) {
                mTmcLine.remove();
            }
            mTmcLine = line;
        }

        private void updateUnselectedTmcLines() {
            Polyline line = mMap.addPolyline(new PolylineOptions()
                    .setCustomTextureList(
                            RouteHelper.getTmcBitmapDescriptor())
                    .setCustomTexture(
                            BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17)))
                    .addAll(mTrackingItem.getLinePoints())
                    .width(mTrackingItem.getLineWidth() * 2)
                    .setUseTexture(true));
            if (mUnSelectedTmcLine != null) {
                mUnSelectedTmcLine.remove();
            }
            mUnSelectedTmcLine = line;
        }

        /**
         * Removes the old direction line before adding the new one, at twice the item's width over
         * the same points as the traffic lines.
         */
        private void updateDirLine() {
            if (mDirLine != null) {
                mDirLine.remove();
            }
            mDirLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(
                            BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(
                                    mTrackingItem.getDirLineIcon())))
                    .width(mTrackingItem.getLineWidth() * 2).setUseTexture(true)
                    .addAll(mTrackingItem.getLinePoints()));
        }

        /**
         * Follows the same rules as Layer's marker placement. Start and end are the first and last
         * track points that updateXunjiPath passes to the TrackingItem.
         */
        private void updateStartEndMarker() {
            if (mStartMarker == null && mTrackingItem.getStartPosition() != null
                    && !mIsPathFinder) {
                int startIcon = mTrackingItem.getStartIcon();
                LatLng tempStartNaviLatLng = new LatLng(mTrackingItem
                        .getStartPosition().getLatitude(), mTrackingItem
                        .getStartPosition().getLongitude());
                mStartMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromResource(startIcon))
                        .anchor(0.5f, 1.0f).position(tempStartNaviLatLng)
                        .zIndex(11.0f));
            }
            if (mEndMarker == null && mTrackingItem.getEndPosition() != null) {
                int endIcon = mTrackingItem.getEndIcon();
                LatLng tempEndNaviLatLng = new LatLng(mTrackingItem.getEndPosition()
                        .getLatitude(), mTrackingItem.getEndPosition().getLongitude());
                mEndMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(endIcon))
                        .anchor(0.5f, 1.0f).position(tempEndNaviLatLng)
                        .zIndex(11.0f));
            }

            List<NaviLatLng> wayPoints = mTrackingItem.getWayPoints();
            if (wayPoints != null && wayPoints.size() > 0
                    && mWayMarkers.size() == 0) {
                if (wayPoints.size() > 1) {
                    for (int i = 0, size = wayPoints.size(); i < size; i++) {
                        NaviLatLng naviLatLng = wayPoints.get(i);
                        LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                                naviLatLng.getLongitude());
                        int wayImp = 0;
                        if (i == 0) {
                            wayImp = R.drawable.mk_waypt_1;
                        } else if (i == 1) {
                            wayImp = R.drawable.mk_waypt_2;
                        } else if (i == 2) {
                            wayImp = R.drawable.mk_waypt_3;
                        } else {
                            wayImp = R.drawable.mk_waypt;
                        }
                        mWayMarkers.add(mMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 1.0f)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(wayImp))
                                .position(latLng)));
                    }
                } else {
                    NaviLatLng naviLatLng = wayPoints.get(0);
                    LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                            naviLatLng.getLongitude());
                    mWayMarkers.add(mMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 1.0f)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.mk_waypt))
                            .position(latLng)));
                }
            }
        }

        public boolean isTmcVisible() {
            if (mTmcLine == null || mTmcLine.isVisible()) {
                return true;
            }
            return false;
        }

    }

    /**
     * Holds the converted data for one TrackPath. The line points come straight from the track
     * points, and the traffic lists are only ever cleared, because the track supplies no traffic
     * status. The waypoint list starts empty and only removeWayPoint changes it.
     */
    class TrackingItem {

        public TrackPath mPath;

        private List<LatLng> mLinePoints = new ArrayList<LatLng>();

        private NaviLatLng mStartPoint;

        private NaviLatLng mEndPoint;

        private List<Integer> mTmcLineIcons = new ArrayList<Integer>();

        private List<Integer> mTmcLineUnselsectedIcons = new ArrayList<Integer>();

        private List<Integer> mTmcLineWidths = new ArrayList<Integer>();

        private List<LatLng> mTmcLinePoints = new ArrayList<LatLng>();

        private List<NaviLatLng> mWayPoints = new LinkedList<NaviLatLng>();

        private List<Marker> mWayPointsMarkers = new ArrayList<Marker>();

        private int mLineIcon;

        private int mLineWidth;

        private int mDirLineIcon;

        private int index;

        private List<Integer> mCustomTextureIndexList = new ArrayList<Integer>();

        private List<String> mRouteNameList = new ArrayList<String>();

        private List<LatLng> mRouteNamePoints;

        private List<Integer> mRouteIndexList;

        /**
         * Runs the three init steps, so the item is ready for TrackLayer.update straight away.
         */
        public TrackingItem(NaviLatLng startPoint, NaviLatLng endPoint,
                 TrackPath path, int index) {
            mStartPoint = startPoint;
            mEndPoint = endPoint;
            this.mPath = path;
            this.index = index;
            initTrackLine();
            initTmcLines();
            initDirLine();
        }

        /**
         * Rebuilds the points from a new track path. The start and end points given to the
         * constructor are kept, as are any existing markers.
         */
        public void updateTrackPath(TrackPath mPath, int index) {
            this.mPath = mPath;
            this.index = index;
            initTrackLine();
            initTmcLines();
            initDirLine();
        }

        /**
         * Checks the marker list and the point list separately, so an index valid for only one of
         * them still removes from that one. index must not be negative.
         */
        public void removeWayPoint(int index) {
            if (mWayPointsMarkers.size() > index) {
                Marker marker = mWayPointsMarkers.remove(index);
                marker.remove();
            }
            if (mWayPoints.size() > index) {
                mWayPoints.remove(index);
            }
        }

        /**
         * Rebuilds mLinePoints in place, so any holder of the list from getLinePoints sees the new
         * points; a null path leaves it empty. The width is LINEDEFAULTWIDTH (10 dp) in pixels.
         */
        private void initTrackLine() {
            mLineIcon = OverlayMarker.getIcon(17);
            mLineWidth = ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH);
            if (mPath == null) {
                mLinePoints.clear();
            } else {
                mLinePoints.clear();
                for (TrackPoint trackPoint : mPath.getPoints()) {
                    LatLng latLng = new LatLng(trackPoint.getLatitude(),
                            trackPoint.getLongitude());
                    mLinePoints.add(latLng);
                }
            }
        }

        /**
         * Only clears the traffic lists; no traffic data is read for a track.
         */
        public void initTmcLines() {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            mCustomTextureIndexList.clear();
        }

        public void updateTmcLines(TrackPath path) {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            mCustomTextureIndexList.clear();
        }

        public void updateTmcLines(TrackPath path, int index) {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            mCustomTextureIndexList.clear();
        }

        private void initDirLine() {
            mDirLineIcon = OverlayMarker.getIcon(16);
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

        public int getUnselectedTmcLineIcon(int index) {
            return mTmcLineUnselsectedIcons.get(index);
        }

        public int getTmcLineWidth(int index) {
            return mTmcLineWidths.get(index);
        }

        public List<LatLng> getTmcLinePoints() {
            return mTmcLinePoints;
        }

        public int getDirLineIcon() {
            return mDirLineIcon;
        }

        public NaviLatLng getStartPosition() {
            return mStartPoint;
        }

        public List<NaviLatLng> getWayPoints() {
            return mWayPoints;
        }

        public NaviLatLng getEndPosition() {
            return mEndPoint;
        }

        public List<Integer> getCustomTextureIndexList() {
            return mCustomTextureIndexList;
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

        public int getStartIcon() {
            return R.drawable.bus_start_icon;
        }

        public int getEndIcon() {
            return R.drawable.bus_end_icon;
        }

        public int getCoverLineIcon() {
            return R.drawable.navi_cover;
        }

    }

    /**
     * Holds the drawing data for one MapNaviPath: plain line points, traffic points each paired
     * with a texture index, and the waypoints with the markers drawn for them. Layer reads the
     * data through the getters. mPath is public and is replaced by updatePath.
     */
    class Item {

        public MapNaviPath mPath;

        private List<LatLng> mLinePoints = new ArrayList<LatLng>();

        private NaviLatLng mStartPoint;

        private NaviLatLng mEndPoint;

        private List<Integer> mTmcLineIcons = new ArrayList<Integer>();

        private List<Integer> mTmcLineUnselsectedIcons = new ArrayList<Integer>();

        private List<Integer> mTmcLineWidths = new ArrayList<Integer>();

        private List<LatLng> mTmcLinePoints = new ArrayList<LatLng>();

        private List<NaviLatLng> mWayPoints = new LinkedList<NaviLatLng>();

        private List<Marker> mWayPointsMarkers = new ArrayList<Marker>();

        private int mLineIcon;

        private int mLineWidth;

        private int mDirLineIcon;

        private int index;

        private List<Integer> mCustomTextureIndexList = new ArrayList<Integer>();

        private List<String> mRouteNameList = new ArrayList<String>();

        private List<LatLng> mRouteNamePoints;

        private List<Integer> mRouteIndexList;

        /**
         * Builds the line and traffic data immediately. Unlike updatePath, it draws no waypoint
         * markers, so a new Item has none until updatePath runs. index is passed to the traffic
         * lookup; callers give either a path ID or mSelectedIndex.
         */
        public Item(NaviLatLng startPoint, NaviLatLng endPoint,
                 MapNaviPath path, int index) {
            mStartPoint = startPoint;
            mEndPoint = endPoint;
            mPath = path;
            this.index = index;
            initLine();
            initTmcLines();
            initDirLine();
        }

        /**
         * Replaces the path and redoes all derived data, including the waypoint markers, which are
         * placed on the map directly from here.
         */
        public void updatePath(MapNaviPath mPath, int index) {
            this.mPath = mPath;
            this.index = index;
            initLine();
            initTmcLines();
            initDirLine();
            initWayPoints(mPath);
        }

        /**
         * Acts only when the path has waypoints; a null path, or one without waypoints, keeps the
         * previous list and markers. Otherwise the old markers are removed and replaced: numbered
         * icons for the first three when there are two or more waypoints, and the generic icon for
         * a single one.
         */
        public void initWayPoints(MapNaviPath mPath) {
            if (mPath == null) {
                return;
            }
            if (mPath.getWayPoint() != null && !mPath.getWayPoint().isEmpty()) {
                mWayPoints.clear();
                if (mWayPointsMarkers.size() > 0) {
                    for (Marker wayPointsMarker : mWayPointsMarkers) {
                        wayPointsMarker.remove();
                    }
                }
                mWayPointsMarkers.clear();
                List<NaviLatLng> naviLatLngList = mPath.getWayPoint();
                if (naviLatLngList.size() > 1) {
                    for (int i = 0, size = naviLatLngList.size(); i < size; i++) {
                        NaviLatLng naviLatLng = naviLatLngList.get(i);
                        mWayPoints.add(naviLatLng);

                        LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                                naviLatLng.getLongitude());
                        int wayImp = 0;
                        if (i == 0) {
                            wayImp = R.drawable.mk_waypt_1;
                        } else if (i == 1) {
                            wayImp = R.drawable.mk_waypt_2;
                        } else if (i == 2) {
                            wayImp = R.drawable.mk_waypt_3;
                        } else {
                            wayImp = R.drawable.mk_waypt;
                        }
                        mWayPointsMarkers.add(mMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 1.0f)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(wayImp))
                                .position(latLng)));
                    }
                } else {
                    NaviLatLng naviLatLng = naviLatLngList.get(0);
                    mWayPoints.add(naviLatLng);

                    LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                            naviLatLng.getLongitude());

                    mWayPointsMarkers
                            .add(mMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 1.0f)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.mk_waypt))
                                    .position(latLng)));
                }
            }
        }

        /**
         * Checks the marker list and the point list separately, so an index valid for only one of
         * them still removes from that one. index must not be negative.
         */
        public void removeWayPoint(int index) {
            if (mWayPointsMarkers.size() > index) {
                Marker marker = mWayPointsMarkers.remove(index);
                marker.remove();
            }
            if (mWayPoints.size() > index) {
                mWayPoints.remove(index);
            }
        }

        /**
         * Rebuilds mLinePoints in place from the path's coordinates, converted with
         * RouteHelper.convertToLatLng; a null path leaves the list empty.
         */
        private void initLine() {
            mLineIcon = OverlayMarker.getIcon(17);
            mLineWidth = ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH);
            if (mPath == null) {
                mLinePoints.clear();
            } else {
                mLinePoints.clear();
                for (NaviLatLng naviLatLng : mPath.getCoordList()) {
                    mLinePoints.add(RouteHelper.convertToLatLng(naviLatLng));
                }
            }
        }

        /**
         * Merges the traffic segments from RouteHelper.calcTmcInfo into one point list, with a
         * parallel list holding one texture index per point, converted from the status of the
         * segment that supplied it. A point equal to the last stored point is skipped, so a joint
         * shared by consecutive segments appears once. Example: segments [A,B] and [B,C] give
         * points A, B, C and three indices; removing the last index leaves two entries for the two
         * gaps between the three points.
         */
        public void initTmcLines() {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            mCustomTextureIndexList.clear();
            for (Pair<List<LatLng>, Integer> info : RouteHelper
                    .calcTmcInfo(index, MapNavi.getInstance(mContext), mPath)) {
                for (int i = 0; i < info.first.size(); i++) {
                    if (mTmcLinePoints.size() == 0) {
                        mCustomTextureIndexList.add(RouteHelper
                                .convertTmcStatusToIndex(info.second));
                        mTmcLinePoints.add(info.first.get(i));
                    } else {
                        if (!(mTmcLinePoints.get(mTmcLinePoints.size() - 1)
                                .equals(info.first.get(i)))) {
                            mCustomTextureIndexList
                                    .add(RouteHelper
                                            .convertTmcStatusToIndex(info.second));
                            mTmcLinePoints.add(info.first.get(i));
                        }
                    }
                }
            }
            mCustomTextureIndexList.remove(mCustomTextureIndexList.size() - 1);
        }

        /**
         * Does the same merge as initTmcLines but calls RouteHelper.calcTmcInfo without a route
         * index, and mPath is not replaced. changeDayNightRoadColor uses it in single-route mode.
         */
        public void updateTmcLines(MapNaviPath path) {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            mCustomTextureIndexList.clear();
            for (Pair<List<LatLng>, Integer> info : RouteHelper
                    .calcTmcInfo(MapNavi.getInstance(mContext), path)) {
                for (int i = 0; i < info.first.size(); i++) {
                    if (mTmcLinePoints.size() == 0) {
                        mCustomTextureIndexList.add(RouteHelper
                                .convertTmcStatusToIndex(info.second));
                        mTmcLinePoints.add(info.first.get(i));
                    } else {
                        if (!(mTmcLinePoints.get(mTmcLinePoints.size() - 1)
                                .equals(info.first.get(i)))) {
                            mCustomTextureIndexList
                                    .add(RouteHelper
                                            .convertTmcStatusToIndex(info.second));
                            mTmcLinePoints.add(info.first.get(i));
                        }
                    }
                }
            }
            mCustomTextureIndexList.remove(mCustomTextureIndexList.size() - 1);
        }

        /**
         * Variant with an explicit route index; changeDayNightRoadColor uses it for each visible
         * layer in multi-route mode.
         */
        public void updateTmcLines(MapNaviPath path, int index) {
            mTmcLineIcons.clear();
            mTmcLineWidths.clear();
            mTmcLinePoints.clear();
            mCustomTextureIndexList.clear();
            for (Pair<List<LatLng>, Integer> info : RouteHelper
                    .calcTmcInfo(index, MapNavi.getInstance(mContext), path)) {
                for (int i = 0; i < info.first.size(); i++) {
                    if (mTmcLinePoints.size() == 0) {
                        mCustomTextureIndexList.add(RouteHelper
                                .convertTmcStatusToIndex(info.second));
                        mTmcLinePoints.add(info.first.get(i));
                    } else {
                        if (!(mTmcLinePoints
                                .get(mTmcLinePoints.size() - 1).equals(info.first.get(i)))) {
                            mCustomTextureIndexList
                                    .add(RouteHelper
                                            .convertTmcStatusToIndex(info.second));
                            mTmcLinePoints.add(info.first.get(i));
                        }
                    }
                }
            }
            mCustomTextureIndexList.remove(mCustomTextureIndexList.size() - 1);
        }

        private void initDirLine() {
            mDirLineIcon = OverlayMarker.getIcon(16);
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

        public int getUnselectedTmcLineIcon(int index) {
            return mTmcLineUnselsectedIcons.get(index);
        }

        public int getTmcLineWidth(int index) {
            return mTmcLineWidths.get(index);
        }

        public List<LatLng> getTmcLinePoints() {
            return mTmcLinePoints;
        }

        public int getDirLineIcon() {
            return mDirLineIcon;
        }

        public NaviLatLng getStartPosition() {
            return mStartPoint;
        }

        public List<NaviLatLng> getWayPoints() {
            return mWayPoints;
        }

        public NaviLatLng getEndPosition() {
            return mEndPoint;
        }

        public List<Integer> getCustomTextureIndexList() {
            return mCustomTextureIndexList;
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

        public int getStartIcon() {
            return R.drawable.bus_start_icon;
        }

        public int getEndIcon() {
            return R.drawable.bus_end_icon;
        }

        public int getCoverLineIcon() {
            return R.drawable.navi_cover;
        }

    }

    /**
     * Optional: selectItem checks it for null before calling onSelected.
     */
    private Notifier mNotifier;

    /**
     * CarRender checks it for null before use, but restoreCenter calls it directly, so it must be
     * set before restoreCenter runs while a car marker exists.
     */
    private NaviOverlay.OnRecoverNaviCameraListener mOnRecoverNaviCameraListener;

    /**
     * Route layers keyed by MapNaviPath.getPathID(). HashMap iteration order is not route order,
     * so loops over this map cannot rely on position.
     */
    private HashMap<Integer, Layer> mLayers = new HashMap<>();

    /**
     * Track layers; updateXunjiPath is the only place that stores one, always under key 0.
     */
    private HashMap<Integer, TrackLayer> mTrackLayers = new HashMap<>();

    private CarItem mCarItem;

    /**
     * Also used as the lock for camera moves made outside the render loop (setNorthMode,
     * setReviewMode, setCarLock, adjustMapPathFinderCenter). update and renderInner synchronise on
     * the same object.
     */
    private CarRender mCarRender = new CarRender();

    private TmcUpdateTimer mTmcUpdateTimer = new TmcUpdateTimer();

    /**
     * Created by a field initialiser, so this Handler binds to the Looper of the thread that
     * constructs the overlay. Its lock messages and the TmcUpdateTimer posts run on that thread.
     */
    private CarAutoLocker mCarAutoLocker = new CarAutoLocker();

    /**
     * In walk mode the code skips the traffic lights, the pass line, route bubbles and the
     * landscape offset of the car icon.
     */
    private boolean mIsWalkNavi = false;

    /**
     * In path-finder mode there is no start marker, no compass, no camera or traffic-light
     * markers, and the car uses a different icon. The render loop forces review mode, so the
     * camera is fitted to the remaining route instead of following the car. setReviewMode turns
     * this mode off.
     */
    private boolean mIsPathFinder;

    private Marker mStrongCarMarker;

    private Marker mWeakCarMarker;

    private boolean mIsSimMode;

    private Marker mCompassCircle;

    private BitmapDescriptor mWeakGpsBitmapDescriptor;

    private BitmapDescriptor mStrongGpsBitmapDescriptor;

    /**
     * mIsCarLock is set by callers through setCarLock. The two auto-lock flags are cleared by
     * touch or zoom gestures through CarAutoLocker and set again after ten seconds. The render
     * loop follows the car only when mIsCarLock and mIsCarAutoLock are both true and review mode
     * is off, and it changes zoom only when mIsZoomAutoLock is also true.
     */
    private boolean mIsCarLock = true;

    private boolean mIsCarAutoLock = true;

    private boolean mIsZoomAutoLock = true;

    /**
     * Set by the long constructor. In tracking mode setReviewMode fits to the TrackPath, and
     * onCalcuteFinished draws no bubbles.
     */
    private boolean mIsTracking;

    /**
     * Starts false, which matches the initial marker visibility in updateCar (weak marker shown,
     * strong marker hidden). setGPS returns early when the value does not change.
     */
    private boolean mGpsStrong = false;

    /**
     * Route line width in dp. It is converted with ResUtil.dipToPixel before use and doubled for
     * the direction, pass and arrival lines.
     */
    private static final int LINEDEFAULTWIDTH = 10;

    /**
     * True between clearPath and refreshPath; while it is set, onCalcuteFinished drops finished
     * label calculations.
     */
    private boolean mIsRefresh;

    /**
     * calculateLine indexes this array by each route's position in MapNavi's path list and fills
     * in time, light count, length and tip point.
     */
    private NaviTipBean[] mNaviTipBeanArray = new NaviTipBean[3];

    /**
     * Filled by CarItem.updateTraffics; the markers are shown only above zoom 14.
     */
    private List<Marker> mTrafficLightMarkers = new ArrayList<Marker>();

    /**
     * When true, only the current route is drawn and no comparison bubbles are requested.
     * updatePath turns it on for a path longer than 80000 by getAllLength, and updateXunjiPath
     * turns it on whenever it has a track.
     */
    private boolean isShowOnlyLine = false;

    /**
     * Created lazily by refreshRouteMsg as a single-thread executor, so label calculations run one
     * at a time in submission order. clear shuts it down and nulls it, so the next refresh creates
     * a new one.
     */
    private ExecutorService executorService;

    private Marker mCameraMarker;

    /**
     * Camera markers from updateCamera. The whole list is replaced on each update; the markers are
     * hidden during review and shown again by restoreCenter.
     */
    private List<Marker> mCameraMarkerList = new ArrayList<Marker>();

    /**
     * Travelled points across all legs. updatePath and updateXunjiPath append the pass points
     * still held from the previous leg, and setArriveOverlay appends the last leg and draws the
     * whole list.
     */
    private List<LatLng> mTotalCoordList = new ArrayList<LatLng>();

    private NaviLatLng mCameraLatLon;
    /**
     * Static, so every overlay instance shares it. When it is set, all routes and bubbles are
     * shown even in simulation or single-line mode.
     */
    public static boolean mIsDebug;
    /**
     * mDistanceList gets one entry per finished leg. currentPassDistance is the distance covered
     * on the current path (total length minus remaining, set by updateInfo); when a new path
     * arrives or navigation ends, a positive value is pushed onto the list and reset. Example:
     * total 5000 with 3200 remaining gives 1800.
     */
    private List<Integer> mDistanceList = new ArrayList<Integer>();
    int currentPassDistance = 0;

    private Marker mArriveStartMarker = null;

    private Marker mArriveEndMarker = null;

    /**
     * Dark cover drawn by setArriveOverlay and removed by removeArriveOverlay.
     */
    private Polygon mCoverPolygon = null;

    /**
     * Turn arrow drawn by updateArrow from CarItem's arrow points; it is created once, then
     * reshaped and hidden or shown.
     */
    private NavigateArrow mArrow;

    /**
     * Travelled part of the route. updatePassLine creates it once and then replaces its points;
     * updateTrackPassLine redraws it for tracks.
     */
    private Polyline mPassLine;

    /**
     * Taken from the first path only and kept across reroutes. setArriveOverlay draws a straight
     * start-to-end line from these two points when no leg recorded any point.
     */
    private NaviLatLng mStartNaviLatLng;
    private NaviLatLng mEndNaviLatLng;

    private int mPaddingTop;
    private int mPaddingBottom;
    private int mPaddingSide;

    /**
     * In north mode the render loop keeps bearing and tilt at 0 and turns the car icon instead of
     * the map.
     */
    private boolean mIsNorthMode;

    /**
     * Points where the routes split. At zoom 17 and above, isReCalculate compares the car's
     * distance to these points.
     */
    private LatLng[] mCrossLatLngs;

    /**
     * Reference point of the most recent route handled by calculateLine; it is overwritten for
     * each route.
     */
    private LatLng screenCenterLatLng;

    /**
     * Leaves the selection at 0 and the simulation, single-line and tracking modes off.
     */
    public MultiRouteNaviOverlay(Context context, MapView mapView, Map map,
            boolean isWalkNavi, boolean isPathFinder) {
        super(context, mapView, map);
        mIsWalkNavi = isWalkNavi;
        mCarItem = new CarItem();
        mIsPathFinder = isPathFinder;
    }

    /**
     * Sets the selected route and the simulation, single-line and tracking modes at creation, so
     * the first updatePath or updateXunjiPath already draws in the right mode.
     */
    public MultiRouteNaviOverlay(Context context, MapView mapView, Map map,
            boolean isWalkNavi, boolean isPathFinder, int index,
            boolean isShowOnlyLine, boolean simMode, boolean isTracking) {
        super(context, mapView, map);
        mIsWalkNavi = isWalkNavi;
        mCarItem = new CarItem();
        mSelectedIndex = index;
        mIsPathFinder = isPathFinder;
        this.isShowOnlyLine = isShowOnlyLine;
        this.mIsSimMode = simMode;
        this.mIsTracking = isTracking;
    }

    /**
     * Removes everything the overlay drew and stops its timers and executor; shutdownNow
     * interrupts a label calculation that is still running. Each layer is cleared before the maps
     * are emptied, because the maps hold the only references to those polylines. The marker
     * descriptors are recycled only after the markers that use them have been removed.
     */
    @Override
    public void clear() {
        super.clear();
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
            entry.getValue().clear();
        }
        mLayers.clear();
        for (Entry<Integer, TrackLayer> entry : mTrackLayers.entrySet()) {
            entry.getValue().clear();
        }
        mTrackLayers.clear();

        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }

        if (mCarItem != null) {
            mCarItem.removeTraffics();
        }

        if (mNaviTipBeanArray != null && mNaviTipBeanArray.length > 0) {
            for (NaviTipBean naviTipBean : mNaviTipBeanArray) {
                if (naviTipBean != null && naviTipBean.getMarker() != null) {
                    naviTipBean.clear();
                }
            }
        }
        if (mStrongCarMarker != null) {
            mStrongCarMarker.remove();
            mStrongCarMarker = null;
        }
        if (mWeakCarMarker != null) {
            mWeakCarMarker.remove();
            mWeakCarMarker = null;
        }
        if (mCompassCircle != null) {
            mCompassCircle.remove();
            mCompassCircle = null;
        }
        mCarRender.clear();
        mTmcUpdateTimer.stop();
        if (mWeakGpsBitmapDescriptor != null) {
            mWeakGpsBitmapDescriptor.recycle();
            mWeakGpsBitmapDescriptor = null;
        }
        if (mStrongGpsBitmapDescriptor != null) {
            mStrongGpsBitmapDescriptor.recycle();
            mStrongGpsBitmapDescriptor = null;
        }
        if (mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }

        if (mCameraMarker != null) {
            mCameraMarker.remove();
            mCameraMarker = null;
        }
        for (Marker routeTip : mRouteTipmarkers) {
            routeTip.remove();
        }
        mRouteTipmarkers.clear();
        if (mCameraMarkerList != null && mCameraMarkerList.size() > 0) {
            for (Marker marker : mCameraMarkerList) {
                marker.remove();
            }
            mCameraMarkerList.clear();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Layer.setVisible keeps the direction lines of unselected routes hidden, even when the whole
     * overlay becomes visible.
     */
    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
            entry.getValue().setVisible(isVisible);
        }
        for (Entry<Integer, TrackLayer> entry : mTrackLayers.entrySet()) {
            entry.getValue().setVisible(isVisible);
        }
    }

    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    public void setPaddingSide(int paddingSide) {
        mPaddingSide = paddingSide;
    }

    /**
     * Rebuilds the route display from MapNavi: moves the car to the start, places markers and
     * traffic lights, then draws either one route or all of them. If the selected path is null,
     * nothing changes. The selected path must have at least two coordinates, because the initial
     * bearing is taken from the first two.
     */
    @SuppressWarnings("deprecation")
    public void updatePath(boolean mIsSimMode, int selectedIndex) {
        mSelectedIndex = selectedIndex;
        this.mIsSimMode = mIsSimMode;
        MapNavi mapNavi = MapNavi.getInstance(mContext);
        List<MapNaviPath> paths = mapNavi.getNaviPaths();
        MapNaviPath path = mapNavi.getNaviPath();
        if (path == null) {
            return;
        }
        // isShowOnlyLine is never reset here, so after a long path, later shorter paths also stay
        // in single-line mode.
        if (path.getAllLength() > 80000) {
            isShowOnlyLine = true;
        }
        mCarItem.updateCar(path);
        mCarItem.updateWayPoints(path);
        updateCar();
        if (!mIsWalkNavi) {
            // info is null here, so CarItem.updatePassLine returns at once. The pass points
            // therefore still hold the previous leg, which the end of this method appends to
            // mTotalCoordList.
            mCarItem.updatePassLine(path, null);
        }
        mCarItem.updateTraffics(path);
        // Single-route branch. With no layers, a new layer is built for the current path;
        // otherwise the existing layer for that path ID is reused. If no layer has that ID, the
        // branch only logs.
        if ((mIsSimMode || isShowOnlyLine) && !mIsDebug) {
            MapNaviPath tmppath = MapNavi.getInstance(mContext).getNaviPath();
            Layer tmpLayer = null;
            if (mLayers.size() == 0) {
                Item item = new Item(tmppath.getStartPoint(),
                        tmppath.getEndPoint(), tmppath, mSelectedIndex);
                tmpLayer = new Layer(item);
            } else {
                tmpLayer = mLayers.get(tmppath.getPathID());
            }
            if (tmpLayer != null) {
                // updatePath re-keys the item's traffic lookup by the path ID before update
                // redraws the lines, and select(true) then raises them.
                tmpLayer.getItem().updatePath(tmppath, tmppath.getPathID());
                tmpLayer.update();
                tmpLayer.select(true);
                mLayers.clear();
                mLayers.put(tmppath.getPathID(), tmpLayer);
            } else {
                Log.i("fzm", "layer is null");
            }
        } else {
            if (paths != null && !paths.isEmpty()) {

                // When the number of routes changes, every layer is removed so that stale route
                // IDs do not stay on the map. With the same count, layers are reused by path ID
                // and only redrawn.
                if (mLayers.size() != paths.size()) {
                    clearLayers();

                }

                for (int i = 0; i < paths.size(); i++) {
                    MapNaviPath tmpPath = paths.get(i);
                    if (!isRouteIdInLayerMap(tmpPath.getPathID())) {
                        Item item = new Item(tmpPath.getStartPoint(),
                                tmpPath.getEndPoint(), tmpPath,
                                tmpPath.getPathID());
                        Layer layer = new Layer(item);
                        layer.update();
                        // A route is selected when its path ID equals mSelectedIndex.
                        layer.select((tmpPath.getPathID() == mSelectedIndex));
                        mLayers.put(tmpPath.getPathID(), layer);
                    } else {

                        mLayers.get(tmpPath.getPathID()).getItem()
                                .updatePath(tmpPath, tmpPath.getPathID());
                        mLayers.get(tmpPath.getPathID()).update();
                        mLayers.get(tmpPath.getPathID())
                                .select(tmpPath.getPathID() == mSelectedIndex);
                    }
                }
            }
        }
        updateCar();
        mTmcUpdateTimer.start();
        // && binds before ||, so bubbles are requested when neither simulation nor single-line
        // mode is on, or in debug mode outside walk navigation. refreshRouteMsg then applies its
        // own checks as well.
        if (!mIsSimMode && !isShowOnlyLine || mIsDebug && !mIsWalkNavi) {
            refreshRouteMsg(mSelectedIndex);
        }
        // The initial bearing comes from the first two coordinates; in path-finder mode the camera
        // is not turned.
        double angle = PubFunction.GetLineAngle(path.getCoordList().get(0), path
                .getCoordList().get(1));
        if (!mIsPathFinder) {
            mMap.animateCamera(CameraUpdateFactory.changeBearing((float) angle));
        }
        // A reroute ends the previous leg, so its covered distance is stored before updateInfo
        // starts counting the new one.
        if (currentPassDistance > 0) {
            mDistanceList.add(currentPassDistance);
            currentPassDistance = 0;
        }
        if (mStartNaviLatLng == null) {
            mStartNaviLatLng = path.getStartPoint();
        }
        if (mEndNaviLatLng == null) {
            mEndNaviLatLng = path.getEndPoint();
        }
        if (mCarItem.getPassPoints() != null
                && mCarItem.getPassPoints().size() > 0) {
            mTotalCoordList.addAll(mCarItem.getPassPoints());
        }
    }

    /**
     * Track counterpart of updatePath: reads the TrackPath from TrackNavi, places the car at the
     * last GPS fix, and draws one TrackLayer under key 0 from the first track point to the last.
     * The track must hold at least two points, since the start bearing uses points 0 and 1.
     */
    @SuppressWarnings("deprecation")
    public void updateXunjiPath(boolean mIsSimMode, int selectedIndex) {
        mSelectedIndex = selectedIndex;
        this.mIsSimMode = mIsSimMode;

        TrackPath path = TrackNavi.getInstance().getPath();
        if (path == null) {
            return;
        }

        path.getTotalDistance();

        isShowOnlyLine = true;
        mCarItem.updateXunjiCar(path);
        updateCar();

        TrackLayer tmpLayer = null;
        if (mTrackLayers.size() == 0) {
            NaviLatLng start = new NaviLatLng(path.getPoints()[0].getLatitude(),
                    path.getPoints()[0].getLongitude());
            NaviLatLng end = new NaviLatLng(path.getPoints()[path.getPoints().length - 1].getLatitude(),
                    path.getPoints()[path.getPoints().length - 1].getLongitude());
            TrackingItem item = new TrackingItem(start, end, path,
                    mSelectedIndex);
            tmpLayer = new TrackLayer(item);
        } else {
            // An existing track layer is reused, and its points are replaced by updateTrackPath.
            tmpLayer = mTrackLayers.get(0);
        }
        tmpLayer.getItem().updateTrackPath(path, 0);
        tmpLayer.update();
        tmpLayer.select(true);
        mTrackLayers.clear();
        mTrackLayers.put(0, tmpLayer);

        updateCar();

        mTmcUpdateTimer.start();
        if (!mIsSimMode && !isShowOnlyLine || mIsDebug && !mIsWalkNavi) {
            refreshRouteMsg(mSelectedIndex);
        }
        NaviLatLng start = new NaviLatLng(path.getPoints()[0].getLatitude(), path.getPoints()[0].getLongitude());
        double angle = PubFunction.GetLineAngle(start,
                new NaviLatLng(path.getPoints()[1].getLatitude(), path.getPoints()[1].getLongitude()));
        if (!mIsPathFinder) {
            mMap.animateCamera(CameraUpdateFactory.changeBearing((float) angle));
        }
        if (currentPassDistance > 0) {
            mDistanceList.add(currentPassDistance);
            currentPassDistance = 0;
        }
        if (mStartNaviLatLng == null) {
            mStartNaviLatLng = start;
        }

        NaviLatLng end = new NaviLatLng(path.getPoints()[path.getPoints().length - 1].getLatitude(),
                path.getPoints()[path.getPoints().length - 1].getLongitude());
        if (mEndNaviLatLng == null) {
            mEndNaviLatLng = end;
        }
        if (mCarItem.getPassPoints() != null
                && mCarItem.getPassPoints().size() > 0) {
            mTotalCoordList.addAll(mCarItem.getPassPoints());
        }
    }

    /**
     * Clears both kinds of layer from the map before emptying the maps.
     */
    private void clearLayers() {
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
            entry.getValue().clear();
        }
        mLayers.clear();
        for (Entry<Integer, TrackLayer> entry : mTrackLayers.entrySet()) {
            entry.getValue().clear();
        }
        mTrackLayers.clear();
    }

    /**
     * Fits the camera to the points of every layer, using the polyline's points when a main line
     * exists and the item's converted coordinates otherwise. Padding is 40 dp left and right, 200
     * dp top and 180 dp bottom.
     */
    public void adjustMapCenter() {

        LatLngBounds bounds = null;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {

            Layer layer = entry.getValue();
            Polyline line = layer.getPloyline();
            List<LatLng> points = line != null ? line.getPoints()
                    : layer.getItem().getLinePoints();

            for (LatLng point : points) {
                builder.include(point);
            }
        }
        bounds = builder.build();
        int left = ResUtil.dipToPixel(mContext, 40);
        int right = ResUtil.dipToPixel(mContext, 40);
        int top = ResUtil.dipToPixel(mContext, 200);
        int bottom = ResUtil.dipToPixel(mContext, 180);
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, left,
                right, top, bottom));
    }

    /**
     * Enters review mode, requests fresh bubbles and fits the camera to all routes at bearing 0,
     * holding the CarRender lock so the render loop cannot move the camera in between. A render is
     * then posted through a new Handler, which binds to the calling thread's Looper, so the call
     * must come from a thread that has one.
     */
    @SuppressWarnings("deprecation")
    public void adjustMapPathFinderCenter() {
        mIsReviewMode = true;
        refreshRouteMsg(mSelectedIndex);
        synchronized (mCarRender) {
            mMap.stopAnimation();
            if (mIsReviewMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
                List<MapNaviPath> paths = MapNavi.getInstance(mContext)
                        .getNaviPaths();
                int left = ResUtil.dipToPixel(mContext, 20);
                int right = ResUtil.dipToPixel(mContext, 20);
                int top = ResUtil.dipToPixel(mContext, 150);
                int bottom = ResUtil.dipToPixel(mContext, 200);
                if (paths == null || paths.size() <= 0) {

                } else {
                    List<List<NaviLatLng>> pointsList = new ArrayList<List<NaviLatLng>>();

                    for (MapNaviPath path : paths) {
                        pointsList.add(path.getCoordList());
                    }
                    LatLngBounds bounds = RouteHelper
                            .naviLatLngListToLatLngBounds(pointsList);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                            left, right, top, bottom));
                }
            } else {
                mCarAutoLocker.reset();
            }

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mCarRender.render(mCarItem.getCarPosition(),
                            mCarItem.getCarAngle());
                }
            });
        }
    }

    /**
     * Performs the same fit as adjustMapPathFinderCenter, but without the lock. It also sets
     * mIsTouchPathFinder, so renderInner stops fitting the camera to the remaining route, and it
     * hides the camera markers.
     */
    public void adjustMapPathFinderReView() {
        mIsReviewMode = true;
        refreshRouteMsg(mSelectedIndex);
        mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
        List<MapNaviPath> paths = MapNavi.getInstance(mContext).getNaviPaths();
        int left = ResUtil.dipToPixel(mContext, 20);
        int right = ResUtil.dipToPixel(mContext, 20);
        int top = ResUtil.dipToPixel(mContext, 150);
        int bottom = ResUtil.dipToPixel(mContext, 200);
        if (paths != null && paths.size() > 0) {
            List<List<NaviLatLng>> pointsList = new ArrayList<List<NaviLatLng>>();

            for (MapNaviPath path : paths) {
                pointsList.add(path.getCoordList());
            }
            LatLngBounds bounds = RouteHelper
                    .naviLatLngListToLatLngBounds(pointsList);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, left,
                    right, top, bottom));
            mIsTouchPathFinder = true;
            // Only a NaviActivity or TrackNaviActivity host is asked to update its zoom and
            // centre; any other context skips this step.
            if (mContext instanceof NaviActivity) {
                ((NaviActivity) mContext).updateMapZoomAndCenter();
            } else if (mContext instanceof TrackNaviActivity) {
                ((TrackNaviActivity) mContext).updateMapZoomAndCenter();
            }
        }
        if (mCameraMarkerList != null && mCameraMarkerList.size() > 0) {
            for (Marker marker : mCameraMarkerList) {
                marker.setVisible(false);
            }
        }
    }

    /**
     * Called by renderInner on every animation step while path-finder mode has not been touched.
     * It fits the camera to the remaining points when there are any, otherwise to all routes. It
     * clears mIsTouchPathFinder, which onTouch and adjustMapPathFinderReView set.
     */
    public void adjustMapPathFinderCamera() {
        mIsTouchPathFinder = false;
        mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
        List<MapNaviPath> paths = MapNavi.getInstance(mContext).getNaviPaths();
        int left = ResUtil.dipToPixel(mContext, 20);
        int right = ResUtil.dipToPixel(mContext, 20);
        int top = ResUtil.dipToPixel(mContext, 150);
        int bottom = ResUtil.dipToPixel(mContext, 200);
        if (paths != null && paths.size() > 0) {
            if (mCarItem != null && mCarItem.getRemainPoints().size() > 0) {
                LatLngBounds bounds = RouteHelper
                        .latLngToLatLngBounds(mCarItem.getRemainPoints());
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        left, right, top, bottom));
            } else {
                List<List<NaviLatLng>> pointsList = new ArrayList<List<NaviLatLng>>();

                for (MapNaviPath path : paths) {
                    pointsList.add(path.getCoordList());
                }
                LatLngBounds bounds = RouteHelper
                        .naviLatLngListToLatLngBounds(pointsList);
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        left, right, top, bottom));
            }
        }
    }

    public void setNotifier(Notifier notifier) {
        mNotifier = notifier;
    }

    /**
     * Finds the layer that owns the tapped polyline. When nothing matches, index stays 0, so key 0
     * is selected. Track layers are checked after route layers, so a track match wins.
     */
    public void selectItemByPolyline(Polyline polyline) {
        int index = 0;
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
            if (entry.getValue().checkSelected(polyline)) {
                index = entry.getKey();
                break;
            }
        }

        for (Entry<Integer, TrackLayer> entry : mTrackLayers.entrySet()) {
            if (entry.getValue().checkSelected(polyline)) {
                index = entry.getKey();
                break;
            }
        }
        Log.e("MEN", "selectItemByPolyline selectedIndex" + index);
        selectItem(index, false);
    }

    /**
     * @param selected
     *            被选中的路线索引
     */
    public void selectItem(int selected, boolean fromUser) {

        // Every layer is re-selected, so the layer keyed by selected is raised and all the others
        // are lowered.
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
            entry.getValue().select(entry.getKey() == selected);
        }
        // Camera markers are removed from the map here; updateCamera draws them again on the next
        // navigation update.
        if (mCameraMarkerList != null && mCameraMarkerList.size() > 0) {
            for (Marker cameraMarker : mCameraMarkerList) {
                cameraMarker.remove();
            }
        }
        // selected is compared with the number of paths before MapNavi.selectRoute, while the
        // layers above were matched by path ID. A value that is not below the path count changes
        // only the layers.
        if (selected < MapNavi.getInstance(mContext).getNaviPaths().size()) {
            MapNavi.getInstance(mContext).selectRoute(selected);
            if ((mIsDebug || !mIsSimMode) && !isShowOnlyLine) {
                refreshRouteMsg(selected);
            }

            mCarItem.updateTraffics(MapNavi.getInstance(mContext).getNaviPath());
            Log.e("MEN", "selectItem selectedIndex" + selected);

            // onSelected fires only for selections made by code (fromUser false) that actually
            // change the route. mSelectedIndex is updated afterwards, so the comparison sees the
            // old value.
            if (mNotifier != null && !fromUser
                    && mSelectedIndex != selected) {
                mNotifier.onSelected(mLayers.size(), selected);
            }
            mSelectedIndex = selected;

        }
    }

    /**
     * Compares only each layer's main line field; unlike checkSelected, the traffic and direction
     * lines are not compared.
     */
    @Override
    public boolean checkPolyLine(Polyline polyLine) {
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
            if (polyLine.equals(entry.getValue().getPloyline())) {
                return true;
            }
        }
        for (Entry<Integer, TrackLayer> entry : mTrackLayers.entrySet()) {
            if (polyLine.equals(entry.getValue().getPloyline())) {
                return true;
            }
        }
        return false;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setUserZoom(float zoom) {
        mCarItem.setUserZoom(zoom);
    }

    /**
     * Uses a strict threshold above 14: zoom 14.0 hides the lights and 14.5 shows them, the same
     * rule updateTraffics applies when it creates them.
     */
    public void setTrafficMarkerVisible(float newZoom) {
        for (int i = 0; i < mTrafficLightMarkers.size(); i++) {
            if (newZoom > 14) {
                mTrafficLightMarkers.get(i).setVisible(true);
            } else {
                mTrafficLightMarkers.get(i).setVisible(false);
            }
        }
    }

    /**
     * 清理路线从哪开始规划之后的其他路线和导航地图上所有提示信息
     */

    public void clearPath(int[] routeIndexs) {
        // mIsRefresh makes onCalcuteFinished drop results until refreshPath clears it. In
        // multi-route mode, the listed routes other than the selected one are hidden rather than
        // removed, and refreshPath later redraws them.
        mIsRefresh = true;
        timeTemp = "";
        if (!mIsSimMode && !isShowOnlyLine || mIsDebug) {
            for (int id : routeIndexs) {
                if (isRouteIdInLayerMap(id)) {
                    if (id != mSelectedIndex) {
                        mLayers.get(id).setVisible(false);
                    }
                }
            }
        }

        for (Marker routeTip : mRouteTipmarkers) {
            routeTip.remove();
        }
        mRouteTipmarkers.clear();
    }

    /**
     * Redraws every non-selected route from MapNavi's paths. New IDs get layers without start or
     * end points, and existing layers are updated and left unselected. It then clears mIsRefresh
     * and requests bubbles for the selected route.
     */
    public void refreshPath(int[] routeId) {

        mIsRefresh = false;
        if (!mIsSimMode && !isShowOnlyLine || mIsDebug) {
            List<MapNaviPath> paths = MapNavi.getInstance(mContext)
                    .getNaviPaths();
            for (int i = 0; i < paths.size(); i++) {
                MapNaviPath tmpPath = paths.get(i);
                int id = tmpPath.getPathID();
                if (id != mSelectedIndex) {
                    if (!isRouteIdInLayerMap(id)) {
                        Item item = new Item(null, null, paths.get(i), id);
                        Layer layer = new Layer(item);
                        layer.update();
                        layer.select((id == mSelectedIndex));
                        mLayers.put(id, layer);
                    } else {
                        mLayers.get(id).getItem().updatePath(paths.get(i), id);
                        mLayers.get(id).update();
                        mLayers.get(id).select(false);
                    }
                }
            }
        }
        refreshRouteMsg(mSelectedIndex);
    }

    /**
     * Scans the keys of both maps, so the key 0 of a track layer also counts as a present route
     * ID.
     */
    private boolean isRouteIdInLayerMap(int rid) {
        for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
            if (rid == entry.getKey()) {
                return true;
            }
        }
        for (Entry<Integer, TrackLayer> entry : mTrackLayers.entrySet()) {
            if (rid == entry.getKey()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the arrival leftovers, including the cover polygon and pass line, and nulls each
     * field so the null checks elsewhere see them gone.
     */
    public void removeArriveOverlay() {
        if (mArriveStartMarker != null) {
            mArriveStartMarker.remove();
            mArriveStartMarker = null;
        }
        if (mArriveEndMarker != null) {
            mArriveEndMarker.remove();
            mArriveEndMarker = null;
        }
        if (mCoverPolygon != null) {
            mCoverPolygon.remove();
            mCoverPolygon = null;
        }
        if (mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }
    }

    /**
     * Loads a new descriptor from OverlayMarker.getIcon(1007) for the strong-signal marker, then
     * calls setGPS(false). mStrongCarMarker must already exist, since updateCar creates it. setGPS
     * returns early when the flag is already false, in which case visibility stays as it was.
     */
    public void switchNaviMode() {
        mStrongGpsBitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(mContext
                        .getResources(),
                        OverlayMarker.getIcon(1007)));
        mStrongCarMarker.setIcon(mStrongGpsBitmapDescriptor);
        setGPS(false);
    }

    /**
     * Turns the bearing to 0 immediately. The render loop reads the flag on every tick, so it then
     * keeps both bearing and tilt at 0.
     */
    public void setNorthMode(boolean isNorthMode) {
        this.mIsNorthMode = isNorthMode;
        synchronized (mCarRender) {
            if (mIsNorthMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            }
        }
    }

    public void setOnRecoverNaviListener(
            NaviOverlay.OnRecoverNaviCameraListener onRecoverNaviCameraListener) {
        mOnRecoverNaviCameraListener = onRecoverNaviCameraListener;
    }

    /**
     * A finger down outside review mode stops the camera from following the car for ten seconds.
     * In path-finder mode it also stops renderInner from fitting the camera, until
     * adjustMapPathFinderCamera clears the flag.
     */
    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mIsReviewMode == false)
                mCarAutoLocker.handleCarUnlock();

            if (mIsPathFinder) {
                mIsTouchPathFinder = true;
            }

        }
    }

    /**
     * Synchronised on the overlay because renderInner calls it from the render timer thread. An
     * empty pass list hides the line, and in path-finder mode the line is neither created nor
     * updated. The first call creates it at twice the car item's line width and z-index 1.3; later
     * calls replace its points and show it.
     */
    public synchronized void updatePassLine() {
        List<LatLng> passPoints = mCarItem.getPassPoints();
        if (passPoints == null || passPoints.isEmpty()) {
            if (mPassLine != null) {
                mPassLine.setVisible(false);
            }
            return;
        } else {
            if (!mIsPathFinder) {
                if (mPassLine == null) {
                    int lineWidth = mCarItem.getLineWidth() * 2;
                    mPassLine = mMap.addPolyline(new PolylineOptions()
                            .setCustomTexture(
                                    BitmapDescriptorFactory
                                            .fromResource(R.drawable.walk_path))
                            .width(lineWidth).zIndex(1.3f)
                            .addAll(passPoints).setUseTexture(true));
                } else {
                    mPassLine.setPoints(passPoints);
                    mPassLine.setVisible(true);
                }
            }
        }
    }

    public void setZoomUnlock() {
        mCarAutoLocker.handleZoomUnlock();
    }

    private boolean mIsStopNavi;

    public void setStopNavi(boolean isStop) {
        mIsStopNavi = isStop;
    }

    /**
     * Sets the follow locks again at once, moves the camera to the car and notifies the recover
     * listener. It does nothing while navigation is stopped. Camera markers hidden during review
     * are shown again.
     */
    public void restoreCenter() {
        if (mStrongCarMarker != null && !mIsStopNavi) {
            mCarAutoLocker.reset();
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCarItem
                    .getCarPosition()));
            mOnRecoverNaviCameraListener.onRecoverNavi();
        }

        if (mWeakCarMarker != null && !mIsStopNavi) {
            mCarAutoLocker.reset();
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCarItem
                    .getCarPosition()));
            mOnRecoverNaviCameraListener.onRecoverNavi();
        }
        if (mCameraMarkerList != null && mCameraMarkerList.size() > 0) {
            for (Marker marker : mCameraMarkerList) {
                marker.setVisible(true);
            }
        }
    }

    /**
     * 回放模式
     */
    private boolean mIsReviewMode;

    /**
     * Set when the user touches the map, or when review is entered, in path-finder mode. While it
     * is set, renderInner stops calling adjustMapPathFinderCamera.
     */
    private boolean mIsTouchPathFinder;

    /**
     * Turning review on fits the camera to the remaining route, or to the whole route or track
     * when nothing remains, at bearing 0. Turning it off resets the follow locks so the render
     * loop follows the car again. Path-finder mode is switched off first; the camera work runs
     * under the CarRender lock, and a render is posted afterwards.
     */
    @SuppressWarnings("deprecation")
    public void setReviewMode(boolean isMode) {
        mIsReviewMode = isMode;
        mIsPathFinder = false;
        if (mIsPathFinder) {
            mIsReviewMode = true;
        }
        refreshRouteMsg(mSelectedIndex);
        if (mCameraMarkerList != null && mCameraMarkerList.size() > 0) {
            for (Marker marker : mCameraMarkerList) {
                marker.setVisible(!isMode);
            }
        }
        synchronized (mCarRender) {
            mMap.stopAnimation();
            if (mIsReviewMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
                int left = 0;
                int top = 0;
                int right = ResUtil.dipToPixel(mContext, 20);
                int bottom = ResUtil.dipToPixel(mContext, 120);
                // Landscape outside walk mode reserves 350 dp on the left and 100 dp at the top;
                // otherwise the margins are 20 dp left and 190 dp top. Right and bottom are 20 dp
                // and 120 dp in both cases.
                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                        && !mIsWalkNavi) {
                    left = ResUtil.dipToPixel(mContext, 350);
                    top = ResUtil.dipToPixel(mContext, 100);
                } else {
                    left = ResUtil.dipToPixel(mContext, 20);
                    top = ResUtil.dipToPixel(mContext, 190);
                }
                // In tracking mode, when no points remain, the bounds come from the track points
                // converted to NaviLatLng, because RouteHelper.naviLatLngListToLatLngBounds takes
                // that type.
                if (mIsTracking) {
                    TrackPath path = TrackNavi.getInstance().getPath();
                    if (path == null) {

                    } else {
                        if (mCarItem != null
                                && mCarItem.getRemainPoints().size() > 0) {
                            LatLngBounds bounds = RouteHelper
                                    .latLngToLatLngBounds(mCarItem
                                            .getRemainPoints());
                            mMap.moveCamera(CameraUpdateFactory
                                    .newLatLngBounds(bounds, left, right, top,
                                            bottom));
                        } else {
                            List<List<NaviLatLng>> pointsList = new ArrayList<List<NaviLatLng>>();
                            List<NaviLatLng> points = new ArrayList<NaviLatLng>();
                            for (TrackPoint trackPoint : path.getPoints()) {
                                NaviLatLng naviLatLng = new NaviLatLng();
                                naviLatLng.setLatitude(trackPoint.getLatitude());
                                naviLatLng.setLongitude(trackPoint.getLongitude());
                                points.add(naviLatLng);
                            }
                            pointsList.add(points);
                            LatLngBounds bounds = RouteHelper
                                    .naviLatLngListToLatLngBounds(pointsList);
                            mMap.moveCamera(CameraUpdateFactory
                                    .newLatLngBounds(bounds, left, right, top,
                                            bottom));
                        }
                    }
                } else {
                    List<MapNaviPath> paths = MapNavi.getInstance(mContext)
                            .getNaviPaths();
                    if (paths == null || paths.size() <= 0) {

                    } else {
                        if (mCarItem != null
                                && mCarItem.getRemainPoints().size() > 0) {

                            LatLngBounds bounds = RouteHelper
                                    .latLngToLatLngBounds(mCarItem
                                            .getRemainPoints());
                            mMap.moveCamera(CameraUpdateFactory
                                    .newLatLngBounds(bounds, left, right, top,
                                            bottom));
                        } else {
                            List<List<NaviLatLng>> pointsList = new ArrayList<List<NaviLatLng>>();

                            for (MapNaviPath path : paths) {
                                pointsList.add(path.getCoordList());
                            }
                            LatLngBounds bounds = RouteHelper
                                    .naviLatLngListToLatLngBounds(pointsList);
                            mMap.moveCamera(CameraUpdateFactory
                                    .newLatLngBounds(bounds, left, right, top,
                                            bottom));
                        }
                    }
                }

            } else {
                mCarAutoLocker.reset();
            }
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mCarRender.render(mCarItem.getCarPosition(),
                            mCarItem.getCarAngle());
                }
            });
        }
    }

    public boolean isIsWalkNavi() {
        return mIsWalkNavi;
    }

    /**
     * Turning the lock off gives both car markers, and the compass, the strong marker's geographic
     * position under the CarRender lock. While mIsCarLock is false, the render loop moves the
     * markers by map position instead of pinning them to the screen.
     */
    public void setCarLock(boolean isCarLock) {
        mIsCarLock = isCarLock;
        if (!mIsCarLock && mStrongCarMarker != null && mWeakCarMarker != null) {// 脱离车标归位
            synchronized (mCarRender) {
                mStrongCarMarker.setPosition(mStrongCarMarker.getPosition());
                mWeakCarMarker.setPosition(mStrongCarMarker.getPosition());
                if (mCompassCircle != null) {
                    mCompassCircle.setPosition(mStrongCarMarker.getPosition());
                }
            }
        }
    }

    /**
     * Handles each navigation update for the selected MapNaviPath: moves the turn arrow, records
     * the distance covered, rebuilds the pass and remaining points, and refreshes the camera
     * markers. The car follows info only in simulation; in real navigation updateLocation moves
     * it. CarItem.updateArrow runs before updateArrow draws, and it also sets the zoom the render
     * loop applies.
     */
    public void updateInfo(NaviInfo info) {
        MapNaviPath path = MapNavi.getInstance(mContext).getNaviPath();
        if (path == null) {
        } else {

            mCarItem.updateArrow(path, info);
            currentPassDistance = path.getAllLength()
                    - info.getPathRetainDistance();
            if (mIsSimMode) {
                mCarItem.updateCar(info);
            }
            if (!mIsWalkNavi) {
                mCarItem.updatePassLine(path, info);
            }
            updateCamera(info);
            updateArrow();

            if (mIsSimMode) {
                updateCar();
            }
        }
    }

    /**
     * 寻迹信息更新
     *
     * @param info
     */
    public void updateTrackInfo(TrackNaviInfo info) {
        // Computes currentPassDistance from getTotalDistance and getRoadId as they stand. It then
        // appends one point to the pass line and redraws the arrow from CarItem's arrow points,
        // which track updates do not recompute.
        TrackPath path = TrackNavi.getInstance().getPath();
        if (path == null) {
        } else {
            currentPassDistance = path.getTotalDistance() - info.getRoadId();

            mCarItem.updateTrackPassLine(path, info);
            updateArrow();
        }
    }

    /**
     * Builds markers for at most the first three camera points reported by info. A camera is
     * skipped when both its latitude and its longitude differ from the previous reported camera by
     * less than 0.0009. Example: (30.0000, 120.0000) followed by (30.0005, 120.0003) differ by
     * 0.0005 and 0.0003, so the second camera gets no marker.
     */
    private void updateCamera(NaviInfo info) {
        if (mIsPathFinder) {
            return;
        }
        List<MapCameraPointInfo> infoList = info.getCameraPointInfoList();
        List<NaviOverlay.CameraViewHolder> viewHolders = new ArrayList<NaviOverlay.CameraViewHolder>();
        // 只取前三个摄像头，离的太近的摄像头会在一起，不好看。
        int circleSize = 3;
        if (infoList.size() <= 3) {
            circleSize = infoList.size();
        }
        for (int i = 0; i < circleSize; i++) {
            NaviLatLng latLng = infoList.get(i).getCameraCoordinate();
            if (i > 0) {
                NaviLatLng srcLatLng = infoList.get(i - 1)
                        .getCameraCoordinate();
                // 设定的值为经纬度精确到小数点后四位时，超过这个误差则认为是不同的点。
                double errorValve = 0.0009;
                if (Math.abs(srcLatLng.getLatitude() - latLng.getLatitude()) < errorValve
                        && Math.abs(srcLatLng.getLongitude()
                                - latLng.getLongitude()) < errorValve) {
                    // 相邻的摄像头经纬度在误差范围内，合并为一个
                    NaviOverlay.CameraViewHolder lastViewHolder = viewHolders
                            .get(viewHolders.size() - 1);
                } else {
                    // 不同的摄像头。
                    NaviCameraView cameraView = new NaviCameraView(mContext);
                    cameraView.addCameraType(infoList.get(i),
                            info.getLimitSpeed());
                    NaviOverlay.CameraViewHolder viewHolder = new NaviOverlay.CameraViewHolder();
                    viewHolder.cameraView = cameraView;
                    viewHolder.latLng = latLng;
                    viewHolders.add(viewHolder);
                }
            } else {

                NaviCameraView cameraView = new NaviCameraView(mContext);
                cameraView
                        .addCameraType(infoList.get(i), info.getLimitSpeed());
                NaviOverlay.CameraViewHolder viewHolder = new NaviOverlay.CameraViewHolder();
                viewHolder.cameraView = cameraView;
                viewHolder.latLng = latLng;
                viewHolders.add(viewHolder);
            }

        }

        List<Marker> tempList = new ArrayList<Marker>();
        // The first camera keeps its full bitmap and later ones are scaled to half size. Markers
        // are created visible only if zoom is above 15 at that moment; they sit at z-index 2.1,
        // anchored at the bottom-left corner.
        if (viewHolders.size() > 0) {
            for (NaviOverlay.CameraViewHolder viewHolder : viewHolders) {
                Marker marker = mMap
                        .addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(getViewBitmap(
                                                viewHolder.cameraView,
                                                viewHolders.indexOf(viewHolder) != 0)))
                                .anchor(0, 1)
                                .zIndex(mCarItem.getEndZIndex())
                                .visible(mMap.getCameraPosition().zoom > 15)
                                .position(
                                        new LatLng(viewHolder.latLng
                                                .getLatitude(),
                                                viewHolder.latLng
                                                        .getLongitude())));
                tempList.add(marker);
            }
        }

        // The new markers are already on the map before the old ones are removed, and the list is
        // then refilled with the new set.
        for (Marker marker : mCameraMarkerList) {
            marker.remove();
        }
        mCameraMarkerList.clear();
        mCameraMarkerList.addAll(tempList);
        tempList.clear();
    }

    /**
     * Renders a view that was never attached to a window. Measuring with UNSPECIFIED lets the view
     * take its natural size, and layout gives it that size; only after that does the drawing cache
     * have content. Shrinking scales both sides by 0.5, so a 200×80 view becomes 100×40.
     */
    private Bitmap getViewBitmap(View view, boolean isNeedShrink) {
        // 设置绘图缓存为可用
        view.setDrawingCacheEnabled(true);
        // 重点：测量View,参数为测量模式和测量值
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // 重点：对view进行布局
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 由缓存的view生成位图（注意：必须在执行view.layout(l, t, r, b)之后调用否则生产的位图没有内容）
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();

        Bitmap resizedBitmap;
        if (isNeedShrink) {
            // 压缩
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            resizedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, true);
        } else {
            resizedBitmap = Bitmap.createBitmap(b);
        }

        return resizedBitmap;

    }

    public void updateRecordTrackCar() {
        updateCar();
    }

    /**
     * Creates the compass ring and both car markers on the first call, then hands the car's
     * position and angle to CarRender. The strong marker starts hidden and the weak one visible,
     * matching the initial false of mGpsStrong. In path-finder mode there is no compass, and the
     * strong marker uses OverlayMarker.getIcon(1009).
     */
    private void updateCar() {

        if (mCompassCircle == null && !mIsPathFinder) {
            mCompassCircle = mMap
                    .addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(getBitmapByIconId(R.drawable.direction_compass)))

                            .anchor(mCarItem.getCarAnchor()[0],
                                    mCarItem.getCarAnchor()[1])
                            .zIndex(mCarItem.getCarZIndex()));
        }

        if (mStrongCarMarker == null) {
            if (mIsPathFinder && mStrongGpsBitmapDescriptor == null) {
                mStrongGpsBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(mContext
                                .getResources(), OverlayMarker
                                .getIcon(1009)));
            } else if (mStrongGpsBitmapDescriptor == null) {
                mStrongGpsBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(mContext
                                .getResources(),
                                OverlayMarker.getIcon(1007)));
            }
            mStrongCarMarker = mMap.addMarker(new MarkerOptions()
                    .icon(mStrongGpsBitmapDescriptor)
                    .anchor(mCarItem.getCarAnchor()[0],
                            mCarItem.getCarAnchor()[1])
                    .zIndex(mCarItem.getCarZIndex()).visible(false));
        }

        if (mWeakCarMarker == null) {
            if (mWeakGpsBitmapDescriptor == null) {
                mWeakGpsBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(mContext
                                .getResources(),
                                OverlayMarker.getIcon(1008)));
            }
            mWeakCarMarker = mMap.addMarker(new MarkerOptions()
                    .icon(mWeakGpsBitmapDescriptor)
                    .anchor(mCarItem.getCarAnchor()[0],
                            mCarItem.getCarAnchor()[1])
                    .zIndex(mCarItem.getCarZIndex()).visible(true));
        }

        mCarRender.render(mCarItem.getCarPosition(), mCarItem.getCarAngle());
    }

    public boolean isNorthMode() {
        return mIsNorthMode;
    }

    /**
     * Shows exactly one of the two car markers. The early return means visibility changes only
     * when the reported signal strength changes.
     */
    public void setGPS(boolean strong) {
        if (mGpsStrong == strong) {
            return;
        }
        mGpsStrong = strong;
        if (mStrongCarMarker != null && mWeakCarMarker != null) {
            mStrongCarMarker.setVisible(strong);
            mWeakCarMarker.setVisible(!strong);
        }
    }

    /**
     * The bearing of Location is not used: CarItem sets the angle to 0, so the car points north
     * until a bearing arrives from another source.
     */
    public void updateLocation(Location location) {
        mCarItem.updateCar(location);
        updateCar();
    }

    /**
     * A MapNaviLocation carries a bearing, which becomes the car angle for the next animation.
     */
    public void updateLocation(MapNaviLocation location) {
        mCarItem.updateCar(location);
        updateCar();
    }

    public void updateTrackLocation(double latitude, double longitude) {
        mCarItem.updateTrackNowCar(latitude, longitude);
        updateCar();
    }

    /**
     * Sets only the angle; it takes effect at the next render call, for example from
     * updateTrackLocation.
     */
    public void updateTrackCarBearing(int bearing) {
        mCarItem.mCarAngle = bearing;
    }

    /**
     * Copies the car item's waypoints into a new array; without waypoints it returns an empty
     * array, never null.
     */
    public LatLng[] getWayPoints() {
        if (mCarItem.getWayPoints().size() > 0) {
            LatLng[] latLngs = new LatLng[mCarItem.getWayPoints().size()];
            return mCarItem.getWayPoints().toArray(latLngs);
        }
        return new LatLng[0];
    }

    public LatLng getCurPosition() {
        if (mCarItem != null) {

            return mCarItem.getCarPosition();
        }
        return null;
    }

    /**
     * Only markers that checkEventMarker accepts carry a LineLable, so the cast depends on clicks
     * being routed for those markers. The selection counts as made by code (fromUser false), so
     * the notifier is told.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        NaviShowRouteMsgRunnable.LineLable lineLable = (NaviShowRouteMsgRunnable.LineLable) marker
                .getObject();
        selectItem(lineLable.pathIndex, false);
        return true;
    }

    @Override
    public boolean checkEventMarker(Marker marker) {

        return marker.getObject() instanceof NaviShowRouteMsgRunnable.LineLable;
    }

    /**
     * For two or three routes, fills one NaviTipBean per route with time, light count, length and
     * selection. It also chooses a point that belongs only to that route, nearest to a screen
     * reference point that differs per route. With a single route it returns at once.
     */
    public void calculateLine() {
        List<MapNaviPath> paths = MapNavi.getInstance(mContext).getNaviPaths();
        if (paths.size() <= 1) {
            return;
        }

        int index = 0;
        List<List<LatLng>> tmcLatLngs = new ArrayList<>();
        for (MapNaviPath path : paths) {
            Projection projection = mMap.getProjection();
            // 每条路线在屏幕上取不同的参考点
            LatLng latLng = projection.fromScreenLocation(new Point(
                    (ScreenUtil.getScreenWidth(mContext) / 3) * (index + 1),
                    mMap.getCameraPosition().zoom >= 17 ? ((ScreenUtil.getScreenHeight(mContext) / 3) * 2)
                            : (ScreenUtil.getScreenHeight(mContext) / 3) * 2
                            / 3 * (index + 1)));

            screenCenterLatLng = latLng;
            List<LatLng> latLngs = new ArrayList<>();

            latLngs.addAll(RouteHelper.convertToLatLngs(path.getCoordList()));
            // Removing the other routes' points leaves only the stretches where this route
            // differs, so its tip lands where no other route runs. removeAll uses LatLng equality,
            // so only exactly equal points are removed.
            if (paths.size() == 2) {
                latLngs.removeAll(RouteHelper.convertToLatLngs(
                        paths.get(1 - index).getCoordList()));
            } else if (paths.size() == 3) {
                switch (index) {
                    case 0:

                        latLngs.removeAll(RouteHelper.convertToLatLngs(paths
                                .get(1).getCoordList()));
                        latLngs.removeAll(RouteHelper.convertToLatLngs(paths
                                .get(2).getCoordList()));
                        break;
                    case 1:

                        latLngs.removeAll(RouteHelper.convertToLatLngs(paths
                                .get(0).getCoordList()));
                        latLngs.removeAll(RouteHelper.convertToLatLngs(paths
                                .get(2).getCoordList()));
                        break;
                    case 2:

                        latLngs.removeAll(RouteHelper.convertToLatLngs(paths
                                .get(0).getCoordList()));
                        latLngs.removeAll(RouteHelper.convertToLatLngs(paths
                                .get(1).getCoordList()));
                        break;
                    default:
                        break;
                }
            }
            tmcLatLngs.add(latLngs);
            if (mNaviTipBeanArray[index] == null) {
                mNaviTipBeanArray[index] = new NaviTipBean();
            }
            mNaviTipBeanArray[index].setTime(path.getAllTime());
            mNaviTipBeanArray[index].setTrafficNum(path.getTrafficLightCount());
            mNaviTipBeanArray[index].setPathLength(path.getAllLength());
            // Here selection compares mSelectedIndex with the route's position in the list.
            mNaviTipBeanArray[index].setSelected(mSelectedIndex == index);
            index++;

            LatLng naviTipLatLng = null;
            float minRate = 0;
            // The first point seeds the minimum even when it is off screen. A later point replaces
            // it only when it is closer and on screen; at zoom 17 and above it must also lie
            // within the upper 66% of the screen height.
            for (LatLng tempLatLng : tmcLatLngs.get(index - 1)) {
                float distance = MapUtils.calculateLineDistance(tempLatLng,
                        screenCenterLatLng);
                if (tmcLatLngs.get(index - 1).indexOf(tempLatLng) == 0) {
                    minRate = distance;
                    naviTipLatLng = tempLatLng;
                } else {

                    if (mMap.getCameraPosition().zoom >= 17) {
                        int y = mMap.getProjection().toScreenLocation(tempLatLng).y;
                        if (distance < minRate && isLatLngInScreen(tempLatLng)
                                && y > 0
                                && y < ScreenUtil.getScreenHeight(mContext)
                                * 0.66) {
                            minRate = distance;
                            naviTipLatLng = tempLatLng;
                        }
                    } else {
                        if (distance < minRate && isLatLngInScreen(tempLatLng)) {
                            minRate = distance;
                            naviTipLatLng = tempLatLng;
                        }
                    }

                }
            }
            if (naviTipLatLng != null) {
                mNaviTipBeanArray[index - 1].setLatLng(naviTipLatLng);
            }
        }

    }

    public void clearNaviTipArray() {
        for (NaviTipBean naviTipBean : mNaviTipBeanArray) {
            if (naviTipBean != null) {
                naviTipBean.clear();
            }
        }
    }

    /**
     * Uses strict bounds: a point exactly on the left or top edge (0), or at the full width or
     * height, counts as off screen.
     */
    private boolean isLatLngInScreen(LatLng latLng) {
        Point pt = mMap.getProjection().toScreenLocation(latLng);
        return (pt.x > 0) && (pt.x < ScreenUtil.getScreenWidth(mContext))
                && (pt.y > 0) && (pt.y < ScreenUtil.getScreenHeight(mContext));
    }

    /**
     * Turns the compass ring by the map bearing after each camera change, so it rotates with the
     * map.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
        if (mCompassCircle != null) {
            mCompassCircle.setRotateAngle(cameraPosition.bearing);
        }
    }

    static class CameraViewHolder {
        NaviCameraView cameraView;
        NaviLatLng latLng;
    }

    /**
     * Below zoom 17, asks for recalculation when any tip slot is empty, lacks a marker, or has its
     * marker off screen. At zoom 17 and above, asks when the car is closer than 300 by
     * MapUtils.calculateLineDistance to any split point in mCrossLatLngs.
     */
    private boolean isReCalculate() {
        if (mMap.getCameraPosition().zoom < 17) {
            for (NaviTipBean naviTipBean : mNaviTipBeanArray) {
                if (naviTipBean != null && naviTipBean.getMarker() != null) {
                    if (!isLatLngInScreen(naviTipBean.getMarker().getPosition
                            ())) {
                        return true;
                    }
                } else {
                    return true;
                }
            }

        } else {
            if (mCrossLatLngs != null && mCrossLatLngs.length > 0) {
                for (LatLng crossLatlng : mCrossLatLngs) {
                    if (crossLatlng != null) {
                        if (MapUtils
                                .calculateLineDistance(crossLatlng,
                                        mCarItem.getCarPosition()) < 300) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Ends the navigation display. It stops the render loop and traffic timer; removes route
     * layers, bubbles, traffic lights, cameras, the arrow, the weak marker and the compass; then
     * draws the whole travelled path at twice the line width, fits the camera to it and dims the
     * map. The layers are cleared but stay in mLayers.
     */
    public void setArriveOverlay() {
        mCarRender.clear();
        mTmcUpdateTimer.stop();
        if (mLayers.size() > 0) {
            for (Entry<Integer, Layer> entry : mLayers.entrySet()) {
                entry.getValue().clear();
            }
        }
        if (mRouteTipmarkers != null && mRouteTipmarkers.size() > 0) {
            for (Marker routeTip : mRouteTipmarkers) {
                routeTip.remove();
            }
        }
        if (currentPassDistance > 0) {
            mDistanceList.add(currentPassDistance);
            currentPassDistance = 0;
        }
        // When no leg recorded any point, the line runs from the first path's start point to its
        // end point instead.
        mTotalCoordList.addAll(mCarItem.getPassPoints());
        if (mTotalCoordList.size() == 0 && mStartNaviLatLng != null
                && mEndNaviLatLng != null) {
            mTotalCoordList.add(RouteHelper.convertToLatLng(mStartNaviLatLng));
            mTotalCoordList.add(RouteHelper.convertToLatLng(mEndNaviLatLng));
        }
        mMap.addPolyline(new PolylineOptions()
                .setCustomTexture(
                        BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(
                                OverlayMarker.getIcon(17))))
                .width(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH) * 2)
                .setUseTexture(true).zIndex(mCarItem.getEndZIndex())
                .addAll(mTotalCoordList));
        if (mPassLine != null) {
            mPassLine.remove();
        }
        if (mTrafficLightMarkers != null && mTrafficLightMarkers.size() > 0) {
            for (Marker marker : mTrafficLightMarkers) {
                marker.remove();
            }
        }
        if (mCameraMarkerList != null && mCameraMarkerList.size() > 0) {
            for (Marker marker : mCameraMarkerList) {
                marker.remove();
            }
        }
        if (mArrow != null) {
            mArrow.remove();
            mArrow = null;
        }
        if (mWeakCarMarker != null) {
            mWeakCarMarker.remove();
            mWeakCarMarker = null;
        }
        if (mCompassCircle != null) {
            mCompassCircle.remove();
            mCompassCircle = null;
        }
        mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
        MapNaviPath path = MapNavi.getInstance(mContext).getNaviPath();
        int left = ResUtil.dipToPixel(mContext, 20);
        int right = ResUtil.dipToPixel(mContext, 20);
        int top = ResUtil.dipToPixel(mContext, 50);
        int bottom = ResUtil.dipToPixel(mContext, 250);
        // The camera fit uses the travelled points, at bearing 0 with 20/20/50/250 dp padding. A
        // current path with coordinates is required, but the bounds come from mTotalCoordList.
        if (path != null && path.getCoordList() != null) {
            LatLngBounds bounds = RouteHelper
                    .latLngToLatLngBounds(mTotalCoordList);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, left,
                    right, top, bottom));
        }
        // 半透明遮罩，覆盖整个中国范围
        List<LatLng> coverPoints = new ArrayList<LatLng>();
        coverPoints.add(new LatLng(3.52, 135.2));
        coverPoints.add(new LatLng(3.52, 73.4));
        coverPoints.add(new LatLng(53.33, 73.4));
        coverPoints.add(new LatLng(53.33, 135.2));
        // Alpha 127 out of 255 makes the cover about half transparent. Its z-index of 1.5 is below
        // the travelled line drawn at 2.1, so that line is not dimmed.
        int coverColor = Color.argb(127, 0, 0, 0);
        PolygonOptions options = new PolygonOptions().addAll(coverPoints)
                .fillColor(coverColor).strokeColor(coverColor)
                .strokeWidth(4.0f).zIndex(1.5f).visible(true);
        mCoverPolygon = mMap.addPolygon(options);
    }

    /**
     * Keeps one NavigateArrow for the whole session: it is created on the first non-empty points,
     * then reshaped, or hidden while the list is empty.
     */
    private void updateArrow() {
        List<LatLng> arrowPoints = mCarItem.getArrowPoints();
        if (arrowPoints.isEmpty()) {
            if (mArrow != null) {
                mArrow.setVisible(false);
            }
        } else if (mArrow == null) {
            mArrow = mMap.addNavigateArrow(new NavigateArrowOptions()
                    .color(mCarItem.getArrowColor())
                    .width(mCarItem.getArrowWidth()).zIndex(1.3f)
                    .addAll(arrowPoints));
        } else {
            mArrow.setPoints(arrowPoints);
            mArrow.setVisible(true);
        }
    }

    /**
     * Flattens each route's links and walks them in step, comparing map and link IDs to find where
     * the routes first differ. With two routes it returns the start of route 0's first differing
     * link. With three routes it returns, for routes 1 and 2, the start of that route's first link
     * that differs from route 0 at the same position, or null where none differs.
     */
    private LatLng[] calculateCrossLatlng() {
        List<List<MapNaviLink>> pathLinks = new ArrayList<List<MapNaviLink>>();
        int minLinkCount = 0;
        for (MapNaviPath path : MapNavi.getInstance(mContext).getNaviPaths()) {
            List<MapNaviStep> steps = path.getSteps();
            List<MapNaviLink> links = new ArrayList<MapNaviLink>();
            for (MapNaviStep step : steps) {
                if (step != null && step.getLinks() != null) {
                    links.addAll(step.getLinks());
                }
            }
            pathLinks.add(links);
            // minLinkCount follows the smallest link count seen; a value of zero is treated as not
            // yet set.
            if (minLinkCount == 0) {
                minLinkCount = links.size();
            }
            if (minLinkCount > links.size()) {
                minLinkCount = links.size();
            }
        }
        LatLng firstCross = null;
        LatLng secondCross = null;
        for (int i = 0; i < minLinkCount; i++) {
            if (pathLinks.size() == 2) {
                MapNaviLink link = pathLinks.get(0).get(i);
                MapNaviLink link1 = pathLinks.get(1).get(i);
                if (link.getMapid() != link1.getMapid()
                        || link.getLinkid() != link1.getLinkid()) {
                    return new LatLng[]{RouteHelper
                            .convertToLatLng(link.getCoords().get(0))};
                }
            } else if (pathLinks.size() == 3) {
                MapNaviLink link = pathLinks.get(0).get(i);
                MapNaviLink link1 = pathLinks.get(1).get(i);
                MapNaviLink link2 = pathLinks.get(2).get(i);
                if (firstCross != null && secondCross != null) {
                    return new LatLng[]{firstCross, secondCross};
                }
                // Every case computes the same pair; a selected index outside 0 to 2 leaves both
                // points null.
                switch (mSelectedIndex) {
                    case 0:
                        if (firstCross == null) {
                            firstCross = calculateLink(link, link1);
                        }
                        if (secondCross == null) {
                            secondCross = calculateLink(link, link2);
                        }
                        break;
                    case 1:
                        if (firstCross == null) {
                            firstCross = calculateLink(link, link1);
                        }
                        if (secondCross == null) {
                            secondCross = calculateLink(link, link2);
                        }
                        break;
                    case 2:
                        if (firstCross == null) {
                            firstCross = calculateLink(link, link1);
                        }
                        if (secondCross == null) {
                            secondCross = calculateLink(link, link2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return new LatLng[]{firstCross, secondCross};
    }

    /**
     * Returns null when both links share map and link ID; otherwise returns the first coordinate
     * of the other route's link.
     */
    private LatLng calculateLink(MapNaviLink link, MapNaviLink otherLink) {
        if (link.getMapid() == otherLink.getMapid()
                && link.getLinkid() == otherLink.getLinkid()) {
            return null;
        }
        return RouteHelper.convertToLatLng(otherLink.getCoords().get(0));
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    /**
     * Per-route tip data filled by calculateLine. clear removes the tip marker and drops the view
     * and holder but keeps the numbers, so the next calculation can reuse the object.
     */
    class NaviTipBean {

        private boolean isSelected;
        LatLng latLng;
        Marker marker;
        int time;
        String roadName;
        int trafficNum;
        int pathLength;
        private View view;
        private ViewHolder object;

        public void setMarker(Marker marker) {
            this.marker = marker;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public int getTrafficNum() {
            return trafficNum;
        }

        public void setTrafficNum(int trafficNum) {
            this.trafficNum = trafficNum;
        }

        public int getPathLength() {
            return pathLength;
        }

        public void setPathLength(int pathLength) {
            this.pathLength = pathLength;
        }

        public void bindMarker(Marker marker) {
            this.marker = marker;
        }

        public Marker getMarker() {
            return marker;
        }

        public void setView(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public ViewHolder getObject() {
            return object;
        }

        public void setObject(ViewHolder object) {
            this.object = object;
        }

        public void clear() {
            if (marker != null) {
                marker.remove();
            }
            marker = null;
            object = null;
            view = null;
        }
    }

    /**
     * Holds the views of one route comparison bubble, looked up once per bubble in
     * showRouteMsgMarker.
     */
    class ViewHolder {
        ImageView imgTraffic;
        View routeTipLayout;
        TextView tvNaviTime;
        TextView tvPassRoad;
        TextView tvTrafficNum;
    }

    /**
     * Refreshes traffic colouring every 60 seconds. The first run comes one full period after
     * start, and each run is posted from the Timer's thread to the overlay's handler thread.
     */
    class TmcUpdateTimer {

        private static final int UPDATE_ELAPSE = 60 * 1000;

        private Timer mTimer;

        private TmcUpdateTimer() {
        }

        /**
         * Calls stop first, so repeated start calls from updatePath keep a single schedule. A
         * cancelled java.util.Timer cannot be scheduled again, so a new one is created each time.
         */
        public void start() {
            stop();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mCarAutoLocker.post(new Runnable() {

                        @Override
                        public void run() {
                            changeDayNightRoadColor();
                        }
                    });
                }
            }, UPDATE_ELAPSE, UPDATE_ELAPSE);
        }

        /**
         * purge drops the cancelled task from the queue. mTimer keeps the dead timer until start
         * replaces it.
         */
        public void stop() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
        }

    }

    /**
     * Car-side state shared with the render loop: position and angle, passed and remaining route
     * points, turn-arrow points, a zoom target, and the start, end and waypoint markers. The
     * update methods are called from updatePath, updateInfo and the location methods. CarRender
     * reads the position, angle and map zoom on its timer thread.
     */
    class CarItem {

        private float mCarAngle;

        private LatLng mCarPosition;

        private Marker mStartMarker;

        private int mArrowColor;

        private Marker mEndMarker;

        private int mArrowWidth;

        /**
         * Zoom chosen by the user; updateArrow uses it only when it is above 17.
         */
        private float mUserZoom = 17.0f;

        /**
         * Cleared and refilled in place by updatePassLine and appended to by updateTrackPassLine.
         * The pass line polyline and mTotalCoordList take their points from this list.
         */
        List<LatLng> mPassPoints = new ArrayList<LatLng>();

        /**
         * Replaced by a new list on each update rather than edited, so a caller still holding the
         * old list keeps a consistent copy.
         */
        List<LatLng> mRemainPoints = new ArrayList<LatLng>();

        private int mLineWidth = ResUtil.dipToPixel(mContext,
                LINEDEFAULTWIDTH);

        /**
         * Zoom that the render loop applies while the zoom auto-lock holds; updateArrow sets it on
         * each navigation update.
         */
        private float mMapZoom = 17.0f;

        private List<LatLng> mArrowPoints = new ArrayList<LatLng>();

        /**
         * Turn point of the last computed arrow. When the next update has the same point, the
         * arrow is not recomputed.
         */
        private NaviLatLng mArrowPosition;

        private List<LatLng> mWayPoints = new ArrayList<LatLng>();

        private List<Marker> mWayPointsMarkers = new ArrayList<Marker>();

        private int mCarIcon;

        /**
         * Created lazily as the centre (0.5, 0.5), so the car icon's middle sits on its position.
         */
        private float[] mCarAnchor;

        public CarItem() {
        }

        public void updateTrackArrow(TrackPath path, TrackNaviInfo info) {
        }

        public LatLng getCarPosition() {
            return mCarPosition;
        }

        public float getCarAngle() {
            return mCarAngle;
        }

        /**
         * The value 6.2 keeps the car and compass above route lines (1.0 to 1.5), the pass line
         * and arrow (1.3), and camera and bubble markers (2.1), but below start and end pins (11).
         */
        public float getCarZIndex() {
            return 6.2f;
        }

        public float[] getCarAnchor() {
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            return mCarAnchor;
        }

        public float getEndZIndex() {
            return 2.1f;
        }

        public void setUserZoom(float zoom) {
            mUserZoom = zoom;
        }

        public List<LatLng> getPassPoints() {
            return mPassPoints;
        }

        public List<LatLng> getRemainPoints() {
            return mRemainPoints;
        }

        public int getLineWidth() {
            return mLineWidth;
        }

        public float getMapZoom() {
            return mMapZoom;
        }

        /**
         * Splits the selected path at info's current point. The pass points are coordinates 0 up
         * to index plus the car's exact position; the remaining points run from index to the end.
         * Example: five coordinates with current point 2 give pass = c0, c1, c2, car and remaining
         * = c2, c3, c4.
         */
        public void updatePassLine(MapNaviPath path, NaviInfo info) {
            if (path == null || info == null) {
                return;
            }

            // A negative current point, or one the path does not hold (the engine's thread empties
            // the route's points when it plans again), leaves both lists as they were.
            int index = info.getCurPoint();
            if (index < 0 || index >= path.getCoordList().size()) {
                return;
            } else {
                mPassPoints.clear();
                List<NaviLatLng> naviLatLngs = path.getCoordList();
                for (int i = 0; i <= index; i++) {
                    mPassPoints.add(RouteHelper.convertToLatLng(naviLatLngs
                            .get(i)));
                }
                NaviLatLng naviLatLng = info.getCoord();
                LatLng pathLatLng = RouteHelper.convertToLatLng(naviLatLng);
                mPassPoints.add(pathLatLng);

                List<LatLng> remainPoints = new ArrayList<LatLng>();
                for (int i = index; i < path.getCoordList().size(); i++) {
                    remainPoints.add(RouteHelper.convertToLatLng(naviLatLngs
                            .get(i)));
                }
                mRemainPoints = remainPoints;
            }
        }

        /**
         * Appends the track point at getRemainingTime() minus one, so each call grows the pass
         * line by one point, then replaces the pass polyline with a new one over all the pass
         * points. getRemainingTime() must lie between 1 and the number of track points.
         */
        public void updateTrackPassLine(TrackPath path, TrackNaviInfo info) {
            if (path == null || info == null) {
                return;
            }

            TrackPoint[] points = path.getPoints();
            LatLng latLng = new LatLng(
                    points[info.getRemainingTime() - 1].getLatitude(),
                    points[info.getRemainingTime() - 1].getLongitude());
            mPassPoints.add(latLng);
            if (mPassLine != null) {
                mPassLine.remove();
            }
            mPassLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(
                            BitmapDescriptorFactory
                                    .fromResource(R.drawable.walk_path))
                    .width(mCarItem.getLineWidth() * 2).zIndex(1.3f)
                    .addAll(mPassPoints).setUseTexture(true));

        }

        /**
         * Puts the car at the path's start point with angle 0; a null path or start leaves the
         * position null, which stops the render loop from animating.
         */
        public void updateCar(MapNaviPath path) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = 0;
            if (path == null) {
                mCarPosition = null;
            } else {
                NaviLatLng pathNaviLatLng = path.getStartPoint();
                if (pathNaviLatLng == null) {
                    mCarPosition = null;
                } else {
                    LatLng pathLatLng = RouteHelper
                            .convertToLatLng(pathNaviLatLng);
                    mCarPosition = pathLatLng;
                }
            }
        }

        /**
         * Places the car at GpsController's last known location, not at the track's start. With no
         * fix yet the position is null, and CarRender stops animating until a position arrives.
         */
        public void updateXunjiCar(TrackPath path) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = 0;
            if (path == null) {
                mCarPosition = null;
            } else {
                Location location = GpsController.instance().getLastLocation();
                LatLng pathLatLng = null;
                if (location != null) {
                    pathLatLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                }
                if (pathLatLng == null) {
                    mCarPosition = null;
                } else {
                    mCarPosition = pathLatLng;
                }
            }
        }

        /**
         * In simulation the engine's info supplies both heading and position; a null info or
         * coordinate leaves the position null.
         */
        public void updateCar(NaviInfo info) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            if (info == null) {
                mCarAngle = 0;
            } else {
                mCarAngle = info.getDirection();
            }
            if (info == null) {
                mCarPosition = null;
            } else {
                NaviLatLng pathNaviLatLng = info.getCoord();
                if (pathNaviLatLng == null) {
                    mCarPosition = null;
                } else {
                    LatLng pathLatLng = RouteHelper
                            .convertToLatLng(pathNaviLatLng);
                    mCarPosition = pathLatLng;
                }
            }
        }

        /**
         * First chooses the zoom the render loop will apply, then builds the turn arrow around the
         * end of the current step. Zoom is the user's zoom if above 17, else 17; in walk mode, or
         * with 100 or less left on the step, it is 18. Example: user zoom 16 with 400 left gives
         * 17; with 80 left it gives 18.
         */
        public void updateArrow(MapNaviPath path, NaviInfo info) {
            float zoom;
            if (mUserZoom > 17.0f) {
                zoom = mUserZoom;
            } else {
                zoom = 17.0f;
            }
            if (!mIsWalkNavi && info.getCurStepRetainDistance() > 100) {
                mMapZoom = zoom;
            } else {
                mMapZoom = 18.0f;
            }
            if (mArrowColor == 0) {
                mArrowColor = 0xEE92DD00;
            }
            if (mArrowWidth == 0) {
                mArrowWidth = ResUtil.dipToPixel(mContext,
                        LINEDEFAULTWIDTH);
            }
            if (path == null || info == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            int curStep = info.getCurStep();
            List<MapNaviStep> steps = path.getSteps();
            if (steps == null || curStep < 0
                    || curStep >= path.getStepsCount()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            // The step's end index picks the turn point among the path's coordinates; an
            // out-of-range step or coordinate index clears the arrow.
            int index = steps.get(curStep).getEndIndex();
            List<NaviLatLng> coords = path.getCoordList();
            if (coords == null || index < 0 || index >= coords.size()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            NaviLatLng pathNaviLatLng = coords.get(index);
            if (pathNaviLatLng == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            if (mArrowPosition != null && mArrowPosition.equals(pathNaviLatLng)) {
                return;
            }
            // Walks backward up to 50 along the path from the turn point. Whole vertices are added
            // while the total is short, and the last segment is cut where the total reaches 50.
            // Example: with segments of 30 and 40 back from the turn, the vertex after 30 is
            // added; after 70 the cut lies 40 + 50 − 70 = 20 along the second segment, giving 50
            // in all.
            int length = 50;
            int distance = 0;
            Vector<NaviLatLng> arrowNaviLatLngs = new Vector<NaviLatLng>();
            int prevIndex = index - 1;
            NaviLatLng prevNaviLatLng = pathNaviLatLng;
            while (prevIndex >= 0) {
                NaviLatLng prePathNaviLatLng = coords.get(prevIndex);
                int tmp = RouteHelper.calcDistanceForRouteLatLng(prevNaviLatLng,
                        prePathNaviLatLng);
                distance += tmp;
                if (distance >= length) {
                    NaviLatLng arrowNaviLatLng = RouteHelper
                            .calcLatLngForRouteLatLngWithDistance(
                                    prevNaviLatLng, prePathNaviLatLng, tmp
                                            + length - distance);
                    arrowNaviLatLngs.add(arrowNaviLatLng);
                    break;
                } else {
                    arrowNaviLatLngs.add(prePathNaviLatLng);
                    prevNaviLatLng = prePathNaviLatLng;
                    prevIndex--;
                }
            }
            // The backward points were collected from the turn outward, so reversing them puts
            // them in travel order before the turn point and the forward part are appended.
            Collections.reverse(arrowNaviLatLngs);
            arrowNaviLatLngs.add(pathNaviLatLng);
            int nextIndex = index + 1;
            NaviLatLng nextNaviLatLng = pathNaviLatLng;
            distance = 0;
            // Walks forward from the turn the same way, cutting the arrow 50 past it, or stopping
            // at the path's last coordinate if that comes first.
            while (nextIndex < coords.size()) {
                NaviLatLng nextPathNaviLatLng = coords.get(nextIndex);
                int tmp = RouteHelper.calcDistanceForRouteLatLng(nextNaviLatLng,
                        nextPathNaviLatLng);
                distance += tmp;
                if (distance >= length) {
                    NaviLatLng arrowNaviLatLng = RouteHelper
                            .calcLatLngForRouteLatLngWithDistance(
                                    nextNaviLatLng, nextPathNaviLatLng, tmp
                                            + length - distance);
                    arrowNaviLatLngs.add(arrowNaviLatLng);
                    break;
                } else {
                    arrowNaviLatLngs.add(nextPathNaviLatLng);
                    nextNaviLatLng = nextPathNaviLatLng;
                    nextIndex++;
                }
            }
            mArrowPosition = pathNaviLatLng;
            mArrowPoints.clear();
            if (arrowNaviLatLngs.size() > 2) { // 如果最终线少于两点，不绘制
                for (NaviLatLng arrowNaviLatLng : arrowNaviLatLngs) {
                    mArrowPoints.add(RouteHelper
                            .convertToLatLng(arrowNaviLatLng));
                }
            }
        }

        /**
         * Sets the position from the raw fix; the angle is reset to 0 for every call.
         */
        public void updateCar(Location location) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = 0;
            mCarPosition = new LatLng(location.getLatitude(), location
                    .getLongitude());
        }

        /**
         * A null location leaves both angle and position cleared.
         */
        public void updateCar(MapNaviLocation location) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            if (location == null) {
                mCarAngle = 0;
            } else {
                mCarAngle = location.getBearing();
            }
            if (location == null) {
                mCarPosition = null;
            } else {
                NaviLatLng pathNaviLatLng = location.getCoord();
                if (pathNaviLatLng == null) {
                    mCarPosition = null;
                } else {
                    LatLng pathLatLng = RouteHelper
                            .convertToLatLng(pathNaviLatLng);
                    mCarPosition = pathLatLng;
                }
            }
        }

        /**
         * Keeps the current angle, which updateTrackCarBearing sets separately.
         */
        public void updateTrackNowCar(double latitude, double longitude) {
            if (mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if (mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarPosition = new LatLng(latitude, longitude);
        }

        /**
         * Replaces the traffic-light markers with one for each link flagged as having lights,
         * placed at the link's last coordinate. Old markers are removed before the walk-mode
         * check, so walk navigation ends with none; path-finder mode leaves the existing ones
         * untouched.
         */
        public void updateTraffics(MapNaviPath path) {
            if (mIsPathFinder) {
                return;
            }
            removeTraffics();
            if (path == null || path.getSteps() == null
                    || path.getSteps().size() == 0) {
                return;
            }
            if (mIsWalkNavi) {
                return;
            }
            List<MapNaviLink> linkList = new ArrayList<MapNaviLink>();// 获取所有link
            for (int i = 0; i < path.getSteps().size(); i++) {
                MapNaviStep step = path.getSteps().get(i);
                if (step.getLinks() != null
                        && step.getLinks().size() > 0) {
                    for (int j = 0; j < step.getLinks().size(); j++) {

                        if (step.getLinks().get(j) == null) {
                            continue;
                        }
                        linkList.add(step.getLinks().get(j));
                    }
                }
            }
            for (int i = 0; i < linkList.size(); i++) {
                MapNaviLink link = linkList.get(i);
                if (link.getTrafficLights()) {
                    int size = link.getCoords().size();
                    if (size < 1) {
                        continue;
                    }
                    Marker impMarker = mMap
                            .addMarker(new MarkerOptions()
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.navi_traffic_light))
                                            .position(
                                                    new LatLng(
                                                            link
                                                                    .getCoords()
                                                                    .get(link
                                                                            .getCoords()
                                                                            .size() - 1)
                                                                    .getLatitude(),
                                                            link
                                                                    .getCoords()
                                                                    .get(link
                                                                            .getCoords()
                                                                            .size() - 1)
                                                                    .getLongitude()))
                                            .zIndex(mCarItem.getEndZIndex()));
                    mTrafficLightMarkers.add(impMarker);
                    if (mMap != null) {
                        impMarker.setVisible(mMap.getCameraPosition().zoom > 14);
                    }
                }
            }
        }

        /**
         * Start and end markers are created once and kept across reroutes. Waypoints and their
         * markers are replaced only when the new path has waypoints, using numbered icons for the
         * first three of several and the generic icon for one.
         */
        public void updateWayPoints(MapNaviPath path) {
            if (path == null) {
                return;
            }

            if (mStartMarker == null && path.getStartPoint() != null
                    && !mIsPathFinder) {
                mStartMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.bus_start_icon))
                        .anchor(0.5f, 1.0f)
                        .position(
                                RouteHelper.convertToLatLng(path
                                        .getStartPoint())).zIndex(11.0f));
            }
            if (mEndMarker == null && path.getEndPoint() != null) {
                mEndMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.bus_end_icon))
                        .anchor(0.5f, 1.0f)
                        .position(
                                RouteHelper.convertToLatLng(path.getEndPoint()))
                        .zIndex(11.0f));
            }

            if (path.getWayPoint() == null || path.getWayPoint().isEmpty()) {
                return;
            }
            mWayPoints.clear();
            if (mWayPointsMarkers.size() > 0) {
                for (Marker wayPointsMarker : mWayPointsMarkers) {
                    wayPointsMarker.remove();
                }
            }
            mWayPointsMarkers.clear();
            List<NaviLatLng> naviLatLngList = path.getWayPoint();
            if (naviLatLngList.size() > 1) {
                for (int i = 0, size = naviLatLngList.size(); i < size; i++) {
                    NaviLatLng naviLatLng = naviLatLngList.get(i);
                    mWayPoints.add(RouteHelper.convertToLatLng(naviLatLng));

                    LatLng latLng = new LatLng(naviLatLng.getLatitude(),
                            naviLatLng.getLongitude());
                    int wayImp = 0;
                    if (i == 0) {
                        wayImp = R.drawable.mk_waypt_1;
                    } else if (i == 1) {
                        wayImp = R.drawable.mk_waypt_2;
                    } else if (i == 2) {
                        wayImp = R.drawable.mk_waypt_3;
                    } else {
                        wayImp = R.drawable.mk_waypt;
                    }
                    mWayPointsMarkers.add(mMap
                            .addMarker(new MarkerOptions()
                                    .anchor(0.5f, 1.0f)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(wayImp))
                                    .position(latLng)));
                }
            } else {
                NaviLatLng naviLatLng = naviLatLngList.get(0);
                mWayPoints.add(RouteHelper.convertToLatLng(naviLatLng));

                LatLng latLng = new LatLng(naviLatLng.getLatitude(), naviLatLng
                        .getLongitude());

                mWayPointsMarkers.add(mMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 1.0f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.mk_waypt))
                        .position(latLng)));
            }
        }

        public void removeTraffics() {
            for (int i = 0; i < mTrafficLightMarkers.size(); i++) {
                mTrafficLightMarkers.get(i).remove();
            }
            mTrafficLightMarkers.clear();
        }

        public List<LatLng> getWayPoints() {
            return mWayPoints;
        }

        public int getArrowColor() {
            return mArrowColor;
        }

        public int getArrowWidth() {
            return mArrowWidth;
        }

        public List<LatLng> getArrowPoints() {
            return mArrowPoints;
        }

    }

    /**
     * Handler that turns the follow locks off on touch or zoom and back on after AUTO_LOCK_ELAPSE,
     * which is ten seconds.
     */
    class CarAutoLocker extends Handler {

        private static final int AUTO_LOCK_ELAPSE = 10000;

        private static final int MSG_CAR_LOCK = 0;

        private static final int MSG_CAR_UNLOCK = 1;

        private static final int MSG_ZOOM_UNLOCK = 2;

        private CarAutoLocker() {
        }

        /**
         * Drops any pending relock first, so each touch restarts the ten-second wait: touches at 0
         * s and 4 s relock at 14 s.
         */
        public void handleCarUnlock() {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_CAR_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }

        /**
         * Unlocks only the zoom; the camera keeps following position and bearing until the relock
         * ten seconds later.
         */
        public void handleZoomUnlock() {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_ZOOM_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }

        /**
         * Locks at once. A relock already queued by an earlier touch still arrives, but it only
         * sets the same flags.
         */
        public void reset() {
            sendEmptyMessage(MSG_CAR_LOCK);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_CAR_LOCK:
                    mIsCarAutoLock = true;
                    mIsZoomAutoLock = true;
                    break;
                // Unlocking also gives the car markers a geographic position, because while
                // following, the render loop places them by screen pixels.
                case MSG_CAR_UNLOCK:
                    mIsCarAutoLock = false;
                    mIsZoomAutoLock = false;
                    if (mStrongCarMarker != null) {
                        mStrongCarMarker.setPosition(mCarItem.getCarPosition());
                    }
                    if (mWeakCarMarker != null) {
                        mWeakCarMarker.setPosition(mCarItem.getCarPosition());
                    }
                    if (mCompassCircle != null) {
                        mCompassCircle.setPosition(mCarItem.getCarPosition());
                    }
                    break;
                case MSG_ZOOM_UNLOCK:
                    mIsZoomAutoLock = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Animates the car between fixes. Each render call sets a new target, and a timer ticking
     * every 100 ms moves the markers, and while following the camera, one tenth of the way. A full
     * move takes 10 ticks, about one second. The shared fields are read and written under this
     * object's monitor.
     */
    class CarRender {

        private final int mLastStep = 10;

        /**
         * Number of steps done in the current move. A value equal to mLastStep means idle, and
         * mPosition is never null while the value is lower, so renderInner can read it safely.
         */
        private int mCurStep = mLastStep;

        private LatLng mPrePosition;

        private LatLng mPosition;

        private float mPreAngle;

        private float mAngle;

        private float mAngleAcc;

        private double mLatAcc;

        private double mLngAcc;

        private Timer mRenderTimer;

        private CarRender() {
        }

        /**
         * 渲染
         */

        public void render(LatLng position, float angle) {
            // The timer is created once and keeps ticking until clear, which nulls it so the next
            // render starts a new one. The first tick runs immediately.
            update(position, angle);
            if (mRenderTimer == null) {
                mRenderTimer = new Timer();
                mRenderTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        renderInner();
                    }

                }, 0, 100);
            }
        }

        public void clear() {
            if (mRenderTimer != null) {
                mRenderTimer.cancel();
                mRenderTimer = null;
            }
            synchronized (this) {
                mPrePosition = null;
                mPosition = null;
                mCurStep = mLastStep;
            }
        }

        /**
         * Sets up a move from the previous target. On the first fix, or after a jump over 200 by
         * MapUtils.calculateLineDistance, the move starts at step 9 with zero increments, so the
         * next tick draws the new position directly. Otherwise the difference is split into 10
         * increments, with the angle taking its shortest turn: 350 to 10 gives −340, corrected to
         * +20, so 2 per step.
         */
        private void update(LatLng position, float angle) {
            synchronized (this) {
                mPrePosition = mPosition;
                mPosition = position;
                mPreAngle = mAngle;
                mAngle = angle;
                if (mPosition == null) {
                    mCurStep = mLastStep;
                } else if (mPrePosition == null) {
                    mAngleAcc = 0;
                    mLatAcc = 0;
                    mLngAcc = 0;
                    mCurStep = mLastStep - 1;
                } else {
                    float distance = MapUtils.calculateLineDistance(
                            mPrePosition, mPosition);
                    if (distance > 200) {
                        mAngleAcc = 0;
                        mLatAcc = 0;
                        mLngAcc = 0;
                        mCurStep = mLastStep - 1;
                    } else {
                        float deltaAngle = mAngle - mPreAngle;
                        if (deltaAngle > 180) {
                            deltaAngle -= 360;
                        } else if (deltaAngle < -180) {
                            deltaAngle += 360;
                        }
                        mAngleAcc = deltaAngle / mLastStep;
                        mLatAcc = (mPosition.latitude - mPrePosition.latitude)
                                / mLastStep;
                        mLngAcc = (mPosition.longitude - mPrePosition.longitude)
                                / mLastStep;
                        mCurStep = 0;
                    }
                }
            }
        }

        /**
         * Each tick draws position = target − increment × steps left. Example: latitude 30.0000 to
         * 30.0010 gives 0.0001 per step; after the first tick the latitude is 30.0010 − 0.0001 × 9
         * = 30.0001, and after the tenth it is exactly 30.0010. The angle is wrapped into 0 to
         * 360, so 10 − 2 × 9 = −8 becomes 352.
         */
        private void renderInner() {
            // Path-finder mode forces review mode, so the following branch below never runs in
            // that mode; the camera is fitted by adjustMapPathFinderCamera instead.
            if (mIsPathFinder) {
                mIsReviewMode = true;
            }
            synchronized (this) {
                if (mCurStep < mLastStep) {
                    mCurStep++;
                    double lat = mPosition.latitude
                            - mLatAcc
                            * (mLastStep - mCurStep);
                    double lng = mPosition.longitude
                            - mLngAcc
                            * (mLastStep - mCurStep);
                    final LatLng renderLatLng = new LatLng(lat, lng);
                    float angle = mAngle - mAngleAcc
                            * (mLastStep - mCurStep);
                    angle = (angle + 360) % 360;
                    // 车标未脱离车标、且未主动拖动地图时，进行画面刷新
                    if (mIsCarLock && mIsCarAutoLock && !mIsReviewMode) {
                        // Following mode sets the camera tilt to 30 degrees, or 0 in north mode,
                        // then applies zoom and bearing before the position.
                        mMap.moveCamera(CameraUpdateFactory.changeTilt(mIsNorthMode ? 0
                                : 30));
                        // With zoom locked, a zoom below 17 is first raised to 17, and then the
                        // car item's zoom is applied: 17 or more, or 18 near a turn.
                        if (mIsZoomAutoLock) {

                            if (mMap.getCameraPosition() != null
                                    && mMap.getCameraPosition().zoom < 17) {
                                mMap.moveCamera(CameraUpdateFactory
                                        .zoomTo(17));
                            }
                            mMap.moveCamera(CameraUpdateFactory
                                    .zoomTo(mCarItem.getMapZoom()));
                        }

                        mMap
                                .moveCamera(CameraUpdateFactory
                                        .changeBearing(mIsNorthMode ? 0 : angle));
                        // Unless navigation has stopped, the camera centres on the interpolated
                        // point and the car markers are pinned to screen pixels. In landscape
                        // outside walk mode they sit two-thirds across and two-thirds down;
                        // otherwise centred across and two-thirds down. With the map turned to the
                        // heading the icon needs no rotation; in north mode it turns by 360 minus
                        // the angle.
                        if (!mIsStopNavi) {
                            mMap.moveCamera(CameraUpdateFactory
                                    .changeLatLng(new LatLng(lat, lng)));
                            if (mOnRecoverNaviCameraListener != null) {
                                mOnRecoverNaviCameraListener.onRecoverNavi();
                            }
                            if (mStrongCarMarker != null) {
                                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                        && !mIsWalkNavi) {
                                    mStrongCarMarker
                                            .setPositionByPixels(
                                                    (int) (mMapView
                                                            .getWidth() * 0.66f),
                                                    (int) (mMapView.getHeight() * 0.66f));
                                } else {
                                    mStrongCarMarker
                                            .setPositionByPixels(mMapView
                                                            .getWidth() / 2,
                                                    (int) (mMapView.getHeight() * 0.66f));
                                }
                                mStrongCarMarker
                                        .setRotateAngle(mIsNorthMode ? (360 - angle)
                                                : 0);
                                mStrongCarMarker.setFlat(false);
                            }
                            if (mWeakCarMarker != null) {
                                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                        && !mIsWalkNavi) {
                                    mWeakCarMarker.setPositionByPixels(
                                            (int) (mMapView.getWidth() * 0.66f),
                                            (int) (mMapView.getHeight() * 0.66f));
                                } else {
                                    mWeakCarMarker.setPositionByPixels(mMapView
                                                    .getWidth() / 2,
                                            (int) (mMapView.getHeight() * 0.66f));
                                }
                                mWeakCarMarker
                                        .setRotateAngle(mIsNorthMode ? (360 - angle)
                                                : 0);
                                mWeakCarMarker.setFlat(false);
                            }
                            if (mCompassCircle != null) {
                                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                                        && !mIsWalkNavi) {
                                    mCompassCircle.setPositionByPixels(
                                            (int) (mMapView.getWidth() * 0.66f),
                                            (int) (mMapView.getHeight() * 0.66f));
                                } else {
                                    mCompassCircle.setPositionByPixels(mMapView
                                                    .getWidth() / 2,
                                            (int) (mMapView.getHeight() * 0.66f));
                                }
                            }

                        } else {

                            // With navigation stopped, the markers lie flat at the interpolated
                            // map position, turned by 360 minus the angle, and the camera stays
                            // where it is.
                            if (mStrongCarMarker != null) { // 有信号状态
                                mStrongCarMarker.setPosition(renderLatLng);
                                mStrongCarMarker.setRotateAngle(360 - angle);
                                mStrongCarMarker.setFlat(true);
                            }
                            if (mWeakCarMarker != null) { // 无信号状态
                                mWeakCarMarker.setPosition(renderLatLng);
                                mWeakCarMarker.setRotateAngle(360 - angle);
                                mWeakCarMarker.setFlat(true);
                            }
                            if (mCompassCircle != null) {
                                mCompassCircle.setPosition(renderLatLng);
                            }
                        }
                    } else {

                        // When the camera is not following, only the markers move; they lie flat
                        // on the map and turn by 360 minus the angle.
                        if (mStrongCarMarker != null) {
                            // 有信号状态
                            mStrongCarMarker.setPosition(renderLatLng);
                            mStrongCarMarker.setRotateAngle(360 - angle);
                            mStrongCarMarker.setFlat(true);
                        }
                        if (mWeakCarMarker != null) { // 无信号状态
                            mWeakCarMarker.setPosition(renderLatLng);
                            mWeakCarMarker.setRotateAngle(360 - angle);
                            mWeakCarMarker.setFlat(true);
                        }
                        if (mCompassCircle != null) {
                            mCompassCircle.setPosition(renderLatLng);
                        }
                        // An untouched path-finder session fits the camera to the remaining route
                        // on every animation step.
                        if (mIsPathFinder && !mIsTouchPathFinder) {
                            adjustMapPathFinderCamera();
                        }
                    }

                    // The pass point list is rebuilt by updateInfo outside this timer thread. If
                    // the two overlap and a ConcurrentModificationException results, this tick's
                    // pass line update is skipped, and the next tick tries again.
                    if (!mIsWalkNavi) {
                        try {
                            updatePassLine();
                        } catch (ConcurrentModificationException e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the number of route layers and the new selection when a selection is made by code
     * (selectItem with fromUser false).
     */
    public interface Notifier {
        void onSelected(int layerCount, int selectedIndex);
    }

    /**
     * Selected route. updatePath and selectItem compare it with path IDs; selectItem and
     * calculateLine also compare it with positions in MapNavi's path list.
     */
    private int mSelectedIndex;

    /**
     * Requests new bubbles when the camera has moved more than 100 pixels or zoom has changed by
     * more than 1 since the last request, and on the first call. Example: zoom 15 to 16.5 triggers
     * a request, 15 to 15.8 does not. The stored centre, zoom and bearing change only when a
     * request is made.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (calculateScreenLength(cameraPosition, centerPosition, zoom)
                || centerPosition == null) {
            refreshRouteMsg(mSelectedIndex);
            zoom = cameraPosition.zoom;
            centerPosition = cameraPosition.target;
            bearing = cameraPosition.bearing;
        }

    }

    /**
     * Bubble markers currently on the map, each carrying its LineLable as the marker object.
     */
    List<Marker> mRouteTipmarkers = new ArrayList<Marker>();
    /**
     * Stamp of the latest label request; results that carry any other stamp are dropped.
     */
    private String timeTemp;

    /**
     * Skips single-line mode, walk navigation, and simulation outside debug. Otherwise it removes
     * the current bubbles and submits a new calculation for every route, with the given route as
     * the reference.
     */
    private void refreshRouteMsg(int selectedIndex) {
        if (isShowOnlyLine || isIsWalkNavi() || (mIsSimMode && !mIsDebug)) {
            return;
        }
        for (Marker routeTip : mRouteTipmarkers) {
            routeTip.remove();
        }
        mRouteTipmarkers.clear();
        // Stamping the request with the current time before submitting it lets onCalcuteFinished
        // ignore earlier requests that finish later.
        timeTemp = "" + System.currentTimeMillis();
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        if (MapNavi.getInstance(mContext).getNaviPaths() != null) {
            executorService.submit(new NaviShowRouteMsgRunnable(mContext,
                    mMap, this, timeTemp, MapNavi.getInstance(mContext)
                    .getNaviPaths().size(), selectedIndex));
        }
    }

    /**
     * Compares the screen positions of the new and stored centres under the current projection. It
     * returns false when either centre is missing, leaving the first-call case to the caller's
     * null check.
     */
    private boolean calculateScreenLength(CameraPosition cameraPosition,
                                          LatLng centerPosition, float zoom) {
        if (cameraPosition == null) {
            return false;
        }
        LatLng newCenterPosition = cameraPosition.target;
        if (newCenterPosition == null || centerPosition == null) {
            return false;
        }
        Point newCenterPoint = mMap.getProjection().toScreenLocation(
                newCenterPosition);
        Point centerPoint = mMap.getProjection().toScreenLocation(
                centerPosition);
        float distance = getDistanceBetween2Points(newCenterPoint, centerPoint);
        if (distance > 100 || Math.abs(cameraPosition.zoom - zoom) > 1) {
            return true;
        }
        return false;
    }

    /**
     * Plain Euclidean pixel distance: (0,0) to (60,80) gives 100, which is not above the threshold
     * of 100 used in calculateScreenLength.
     */
    public static float getDistanceBetween2Points(Point p1, Point p2) {
        float distance = (float) Math.sqrt(Math.pow((p1.y - p2.y), 2)
                + Math.pow((p1.x - p2.x), 2));
        return distance;
    }

    private float zoom = 0.0f;
    private LatLng centerPosition = null;
    private float bearing = 0.0f;
    private List<NaviShowRouteMsgRunnable.LineLable> thislineLables = null;

    @Override
    public void onCalcuteFinished(
            final List<NaviShowRouteMsgRunnable.LineLable> lineLables,
            final String timeMark) {

        // Called from the executor thread, and mContext must be an Activity. The stamp, refresh
        // and tracking checks run inside the posted Runnable, when it executes on the UI thread,
        // not when the result arrives.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (lineLables != null
                            && timeTemp.equals(timeMark) && !mIsRefresh) {
                        Log.i("RouteMsg", lineLables.toString());
                        if (!mIsTracking) {
                            showRouteMsgMarker(lineLables);
                            thislineLables = lineLables;
                        }
                    }
                }

            });
        }
    }

    /**
     * Returns true only when both lists have the same non-zero size and some position holds an
     * unequal label. Lists of different sizes, or empty ones, give false.
     */
    private boolean compare2Last(
            List<NaviShowRouteMsgRunnable.LineLable> lineLables) {
        if (lineLables != null && thislineLables != null
                && lineLables.size() > 0
                && lineLables.size() == thislineLables.size()) {
            for (int i = 0; i < lineLables.size(); i++) {
                if (!lineLables.get(i).equals(thislineLables.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one clickable bubble per label, for the path whose ID matches the label, comparing
     * that path with the selected one. All new markers are built before the previous ones are
     * removed. A label whose ID matches no path gets no bubble.
     */
    private void showRouteMsgMarker(
            List<NaviShowRouteMsgRunnable.LineLable> lineLables) {
        List<MapNaviPath> paths = MapNavi.getInstance(mContext).getNaviPaths();
        MapNaviPath selectedPath = MapNavi.getInstance(mContext).getNaviPath();
        if (selectedPath == null && !mIsRefresh) {
            return;
        }

        List<Marker> lineLabels = new ArrayList<Marker>();
        for (NaviShowRouteMsgRunnable.LineLable lineLable : lineLables) {
            Log.d("lable", " lable : " + lineLable.show_type2 + " - "
                    + lineLable.pathIndex);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.infowindow_multi_route_navi, null);

            final ViewHolder holder = new ViewHolder();
            holder.tvNaviTime = (TextView) layout
                    .findViewById(R.id.tv_navi_time);
            holder.tvPassRoad = (TextView) layout
                    .findViewById(R.id.tv_pass_road);
            holder.tvTrafficNum = (TextView) layout
                    .findViewById(R.id.tv_traffic_num);
            holder.imgTraffic = (ImageView) layout
                    .findViewById(R.id.traffic_img);

            for (MapNaviPath path : paths) {
                if (path.getPathID() == lineLable.pathIndex) {
                    // Differences of 60 or less read as similar. Example: 1500 against 1380 gives
                    // +120, shown as 慢 followed by RouteHelper.formatTime(120). Length uses a
                    // threshold of 50, and light counts show 多 or 少 with the difference, or 相同
                    // when equal.
                    int time = path.getAllTime() - selectedPath.getAllTime();
                    String timeFlag = Math.abs(time) > 60 ? (time > 0 ? "慢"
                            : "快") + RouteHelper.formatTime(Math.abs(time))
                            : "时间相近";

                    int len = path.getAllLength() - selectedPath.getAllLength();
                    String lenFlag = Math.abs(len) > 50 ? (len > 0 ? "多" : "少")
                            + RouteHelper.formatDistance(Math.abs(len), 1)
                            : "距离相近";

                    int traffic = path.getTrafficLightCount()
                            - selectedPath.getTrafficLightCount();
                    String trafficFlag = traffic != 0 ? (traffic > 0 ? "多"
                            : "少")
                            + Math.abs(traffic) + "个" : "相同";

                    holder.tvNaviTime.setText(timeFlag);
                    holder.tvPassRoad.setText(lenFlag);
                    holder.tvTrafficNum.setText(trafficFlag);

                    // 按日夜模式设置颜色
                    if (Math.abs(time) > 60 && time < 0) {
                        // Routes faster by more than 60 get the highlighted colours and image with
                        // 13 sp text; all others get 11 sp. dayAndNightModel values 1 and 2 choose
                        // fixed resource sets; any other value uses mode 1's set when
                        // NaviUtilTools.isDayTime() is true and mode 2's otherwise.
                        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
                            holder.tvNaviTime.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.msg_board_bkclr));
                            holder.tvPassRoad.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.msg_board_bkclr));
                            holder.tvTrafficNum.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.msg_board_bkclr));
                            holder.imgTraffic
                                    .setImageResource(R.drawable.route_traffic_p);
                        } else if (AutoNaviSettingConfig.instance()
                                .dayAndNightModel() == 2) {
                            holder.tvNaviTime.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.white_lightgray));
                            holder.tvPassRoad.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.white_lightgray));
                            holder.tvTrafficNum.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.white_lightgray));
                            holder.imgTraffic
                                    .setImageResource(R.drawable.route_traffic_night);
                        } else {
                            holder.tvNaviTime
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    NaviUtilTools.isDayTime() ? R.color.msg_board_bkclr
                                                            : R.color.white_lightgray));
                            holder.tvPassRoad
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    NaviUtilTools.isDayTime() ? R.color.msg_board_bkclr
                                                            : R.color.white_lightgray));
                            holder.tvTrafficNum
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    NaviUtilTools.isDayTime() ? R.color.msg_board_bkclr
                                                            : R.color.white_lightgray));
                            holder.imgTraffic
                                    .setImageResource(NaviUtilTools.isDayTime() ? R.drawable.route_traffic_p
                                            : R.drawable.route_traffic_night);
                        }
                        holder.tvNaviTime.setTextSize(13);
                        holder.tvPassRoad.setTextSize(13);
                        holder.tvTrafficNum.setTextSize(13);
                    } else {
                        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
                            holder.tvNaviTime.setTextColor(mContext
                                    .getResources().getColor(R.color.gray));
                            holder.tvPassRoad.setTextColor(mContext
                                    .getResources().getColor(R.color.gray));
                            holder.tvTrafficNum.setTextColor(mContext
                                    .getResources().getColor(R.color.gray));
                            holder.imgTraffic
                                    .setImageResource(R.drawable.route_traffic);
                        } else if (AutoNaviSettingConfig.instance()
                                .dayAndNightModel() == 2) {
                            holder.tvNaviTime.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.gray_light));
                            holder.tvPassRoad.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.gray_light));
                            holder.tvTrafficNum.setTextColor(mContext
                                    .getResources().getColor(
                                            R.color.gray_light));
                            holder.imgTraffic
                                    .setImageResource(R.drawable.route_traffic_night_p);
                        } else {
                            holder.tvNaviTime
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    NaviUtilTools.isDayTime() ? R.color.gray
                                                            : R.color.gray_light));
                            holder.tvPassRoad
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    NaviUtilTools.isDayTime() ? R.color.gray
                                                            : R.color.gray_light));
                            holder.tvTrafficNum
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    NaviUtilTools.isDayTime() ? R.color.gray
                                                            : R.color.gray_light));
                            holder.imgTraffic
                                    .setImageResource(NaviUtilTools.isDayTime() ? R.drawable.route_traffic
                                            : R.drawable.route_traffic_night_p);
                        }
                        holder.tvNaviTime.setTextSize(11);
                        holder.tvPassRoad.setTextSize(11);
                        holder.tvTrafficNum.setTextSize(11);
                    }

                    // 气泡方向决定锚点位置
                    int anchorX = 0;
                    // show_type2 decides the bubble background and which corner sits on the label
                    // point: 1 gives anchor (0,1), 2 gives (0,0), 3 gives (1,1) and 4 gives (1,0).
                    // Other values keep (0,0) and the layout's own background.
                    int anchorY = 0;
                    if (lineLable.show_type2 == 1) {

                        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_day_bubble_right_top);
                        } else if (AutoNaviSettingConfig.instance()
                                .dayAndNightModel() == 2) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_night_fast_bubble_right_top);
                        } else {
                            layout.setBackgroundResource(NaviUtilTools
                                    .isDayTime() ? R.drawable.navi_multi_route_day_bubble_right_top
                                    : R.drawable.navi_multi_route_night_fast_bubble_right_top);
                        }
                        anchorY = 1;
                    } else if (lineLable.show_type2 == 2) {

                        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_day_bubble_right_bottom);
                        } else if (AutoNaviSettingConfig.instance()
                                .dayAndNightModel() == 2) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_night_fast_bubble_right_bottom);
                        } else {
                            layout.setBackgroundResource(NaviUtilTools
                                    .isDayTime() ? R.drawable.navi_multi_route_day_bubble_right_bottom
                                    : R.drawable.navi_multi_route_night_fast_bubble_right_bottom);
                        }
                    } else if (lineLable.show_type2 == 3) {

                        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_day_bubble_left_top);
                        } else if (AutoNaviSettingConfig.instance()
                                .dayAndNightModel() == 2) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_night_fast_bubble_left_top);
                        } else {
                            layout.setBackgroundResource(NaviUtilTools
                                    .isDayTime() ? R.drawable.navi_multi_route_day_bubble_left_top
                                    : R.drawable.navi_multi_route_night_fast_bubble_left_top);
                        }
                        anchorX = 1;
                        anchorY = 1;
                    } else if (lineLable.show_type2 == 4) {

                        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_day_bubble_left_bottom);
                        } else if (AutoNaviSettingConfig.instance()
                                .dayAndNightModel() == 2) {
                            layout.setBackgroundResource(R.drawable.navi_multi_route_night_fast_bubble_left_bottom);
                        } else {
                            layout.setBackgroundResource(NaviUtilTools
                                    .isDayTime() ? R.drawable.navi_multi_route_day_bubble_left_bottom
                                    : R.drawable.navi_multi_route_night_fast_bubble_left_bottom);
                        }
                        anchorX = 1;
                    }
                    Marker newImp = mMap
                            .addMarker((new MarkerOptions())
                                    .icon(BitmapDescriptorFactory
                                            .fromView(layout))
                                    .position(lineLable.latLng_show2)
                                    .rotateAngle(0).anchor(anchorX, anchorY)
                                    .clickable(true)
                                    .zIndex(2.1f));
                    // The label is attached so that checkEventMarker and onMarkerClick can
                    // recognise the bubble and select its route.
                    newImp.setObject(lineLable);
                    lineLabels.add(newImp);
                    break;
                }

            }
        }
        if (mRouteTipmarkers.size() > 0) {
            for (Marker routeTip : mRouteTipmarkers) {
                routeTip.remove();
            }
            mRouteTipmarkers.clear();
        }
        mRouteTipmarkers.addAll(lineLabels);
    }

    /**
     * Redraws the last labels with the new colour set, but only while bubbles are shown, so hidden
     * bubbles do not reappear.
     */
    public void onDayAndNightChange() {
        if (thislineLables != null && mRouteTipmarkers.size() > 0) {
            showRouteMsgMarker(thislineLables);
        }
    }

    /**
     * Redraws the traffic textures so they follow the day/night colours and the latest traffic
     * (TmcUpdateTimer runs it every 60 seconds).
     */
    public void changeDayNightRoadColor() {
        // Single-route mode refreshes only the current path's layer, which must be stored under
        // its path ID. Multi-route mode refreshes both textures of each visible layer.
        if (mLayers != null && mLayers.size() > 0) {
            if ((mIsSimMode || isShowOnlyLine) && !mIsDebug) {
                MapNaviPath naviPath = MapNavi.getInstance(mContext)
                        .getNaviPath();
                mLayers.get(naviPath.getPathID()).getItem()
                        .updateTmcLines(naviPath);
                mLayers.get(naviPath.getPathID()).updateTmcLines();
                // select runs again because the traffic lines were just recreated, and the new
                // lines need their selection z-index.
                mLayers.get(naviPath.getPathID()).select(true);
            } else {
                List<MapNaviPath> paths = MapNavi.getInstance(mContext)
                        .getNaviPaths();

                for (int i = 0; i < paths.size(); i++) {
                    MapNaviPath path = paths.get(i);
                    int id = path.getPathID();
                    if (isRouteIdInLayerMap(id)) {
                        if (mLayers.get(id).isTmcVisible()) {
                            mLayers.get(id).getItem().updateTmcLines(path, id);
                            mLayers.get(id).updateTmcLines();
                            mLayers.get(id).updateUnselectedTmcLines();
                            // Selection is applied again to the new lines so the selected route
                            // stays above the others after the redraw.
                            mLayers.get(id)
                                    .select(id == mSelectedIndex);
                        }
                    }
                }
            }
        }
    }

    public void removeWayPoint(int index) {
    }

}
