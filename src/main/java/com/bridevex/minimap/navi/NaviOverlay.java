/*
 * Draws a turn-by-turn route on a map and moves a car marker along it, keeping the camera behind
 * the car. updatePath reads the route from the navigation singleton into the inner Item model,
 * then creates or refreshes the route, traffic, direction, end, waypoint, traffic-light and car
 * overlays from that model; updateInfo and updateLocation feed guidance and position fixes into
 * the same model. CarRender spreads each car move over ten 100 ms ticks on a Timer thread and,
 * while the follow flags allow, also sets tilt, zoom, bearing and centre. CarAutoLocker releases
 * following after a touch or zoom and restores it 10 seconds later, and TmcUpdateTimer refreshes
 * the traffic colours every minute under the overlay lock. setArriveOverlay swaps in the arrival
 * view, removeArriveOverlay removes it, and clear tears down the navigation overlays and timers.
 */
package com.bridevex.minimap.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.MapView;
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
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.widget.NaviCameraView;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class NaviOverlay extends Overlay {
    /**
     * Each of the four polylines is created on first use and set to null when removed, so the
     * update methods test for null to choose between adding a new polyline and updating the
     * existing one.
     */
    private Polyline mLine;
    private Polyline mTmcLine;
    private Polyline mDirLine;
    private Polyline mPassLine;
    private NavigateArrow mArrow;
    private NaviLatLng mCameraLatLon;
    private Marker mEndMarker;
    private Marker mStrongCarMarker;
    private Marker mWeakCarMarker;
    private Marker mCameraMarker;
    private Marker mCompassCircle;
    private Item mItem;
    /**
     * These camera-follow switches are read by the render timer thread. mIsCarLock is set by
     * callers, while the two auto flags are cleared by a touch or zoom and restored by
     * CarAutoLocker. The camera follows only while mIsCarLock and mIsCarAutoLock are both true,
     * and zoom is reapplied only while mIsZoomAutoLock is true as well.
     */
    private boolean mIsCarLock = true;
    private boolean mIsCarAutoLock  = true;
    private boolean mIsZoomAutoLock = true;
    /**
     * Also serves as the monitor that setReviewMode, setNorthMode and setCarLock take, the same
     * one CarRender holds while updating and stepping, so a mode switch never lands in the middle
     * of a render tick.
     */
    private CarRender mCarRender  = new CarRender();
    /**
     * CarAutoLocker is a Handler built with the no-argument constructor, so it binds to the Looper
     * of the thread that constructs the overlay, and that thread must have one.
     */
    private CarAutoLocker mCarAutoLocker = new CarAutoLocker();
    private TmcUpdateTimer mTmcUpdateTimer = new TmcUpdateTimer();
    /**
     * Mode flags read on each render tick. In sim mode the car follows NaviInfo instead of
     * location fixes; north mode keeps bearing and tilt at 0; review mode stops camera following
     * and hides the arrow; a stopped navigation places the car markers by coordinates instead of
     * at fixed screen pixels.
     */
    private boolean mIsSimMode;
    private boolean mIsNorthMode;
    private boolean mIsReviewMode;
    private boolean mIsStopNavi;
    /**
     * Decides which of the two car markers is visible. It starts false, so the weak-signal marker
     * shows until setGPS(true) is called.
     */
    private boolean mGpsStrong = false;
    private float sensorAngle;
    /**途经点标记*/
    private List<Marker> mWayPointsMarkers = new ArrayList<Marker>();
    //定义红绿灯的点
    private List<Marker> mTrafficLightMarkers = new ArrayList<>();
    /**是否是步行*/
    private boolean mIsWalkNavi = false;
    /**重定位中点所需要的回调*/
    private OnRecoverNaviCameraListener mOnRecoverNaviCameraListener;
    /**摄像头标志*/
    private List<Marker> mCameraMarkerList =  new ArrayList<>();
    /**保存指南针图片对象*/
    private BitmapDescriptor mCompassBitmapDescriptor;
    /**保存夜间指南针图片对象*/
    private BitmapDescriptor mCompassWhiteBitmapDescriptor;
    /**保存强GPS车标图片对象*/
    private BitmapDescriptor mStrongGpsBitmapDescriptor;
    /**保存弱GPS车标图片对象*/
    private BitmapDescriptor mWeakGpsBitmapDescriptor;

    /**到达目的地时描述路线*/
    private Marker mArriveStartMarker = null;
    /**
     * Arrival overlays are added by setArriveOverlay and removed only by removeArriveOverlay;
     * clear leaves them in place.
     */
    private Marker mArriveEndMarker = null;
    private Polygon mCoverPolygon = null;

    /**
     * Map text labels go to z-index 2, below every overlay added here, the lowest being the
     * arrival mask at 3.5. isWalkNavi is fixed for the overlay's lifetime. In walk mode traffic
     * lights and the driven trace are skipped, and the portrait screen offsets are used whatever
     * the orientation.
     */
    public NaviOverlay(Context context, MapView mapView, Map map, boolean isWalkNavi) {
        super(context, mapView, map);
        mMap.setMapTextZIndex(2);
        mItem = new Item();
        this.mIsWalkNavi = isWalkNavi;
    }

    /**
     * Removes the navigation overlays and stops both timers, leaving the overlay ready for a new
     * updatePath. The car descriptors are recycled and nulled so updateCar decodes fresh ones, and
     * removing the car markers and the compass lets updateCar create them again.
     */
    public void clear() {
        super.clear();
        if(mItem != null) {
            mItem.removeTraffics();
            mItem.removeWayPoints();
        }
        if(mLine != null) {
            mLine.remove();
            mLine = null;
        }

        if(mTmcLine != null) {
            mTmcLine.remove();
            mTmcLine = null;
        }

        if(mDirLine != null) {
            mDirLine.remove();
            mDirLine = null;
        }

        if(mArrow != null) {
            mArrow.remove();
            mArrow = null;
        }

        if(mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }

        if(mStrongCarMarker != null) {
            mStrongCarMarker.remove();
            mStrongCarMarker = null;
        }

        if(mWeakCarMarker != null) {
            mWeakCarMarker.remove();
            mWeakCarMarker = null;
        }

        if(mCompassCircle != null) {
            mCompassCircle.remove();
            mCompassCircle = null;
        }

        // Cancels the 100 ms render timer and resets the interpolation state, so a later render
        // starts a new timer and shows its first position in a single step.
        mCarRender.clear();

        mTmcUpdateTimer.stop();

        if(mWeakGpsBitmapDescriptor != null) {
            mWeakGpsBitmapDescriptor.recycle();
            mWeakGpsBitmapDescriptor = null;
        }

        if(mStrongGpsBitmapDescriptor != null) {
            mStrongGpsBitmapDescriptor.recycle();
            mStrongGpsBitmapDescriptor = null;
        }

        if(mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }

        if(mCameraMarker != null) {
            mCameraMarker.remove();
            mCameraMarker = null;
        }

        // Camera markers are rebuilt on every updateInfo, so the list is emptied here as well as
        // the markers removed.
        if(mCameraMarkerList != null && mCameraMarkerList.size() > 0) {
            for(Marker marker : mCameraMarkerList) {
                marker.remove();
            }
            mCameraMarkerList.clear();
        }
    }

    /**
     * Shows or hides the route lines, arrow, car markers, end marker and trace together; traffic
     * lights, waypoints, camera markers and the compass keep their own visibility.
     */
    public void setVisible(boolean visible) {
        if(mLine != null) {
            mLine.setVisible(visible);
        }

        if(mTmcLine != null) {
            mTmcLine.setVisible(visible);
        }

        if(mDirLine != null) {
            mDirLine.setVisible(visible);
        }

        if(mArrow != null) {
            mArrow.setVisible(visible);
        }

        if(mStrongCarMarker != null) {
            mStrongCarMarker.setVisible(visible);
        }

        if(mWeakCarMarker != null) {
            mWeakCarMarker.setVisible(visible);
        }

        if(mEndMarker != null) {
            mEndMarker.setVisible(visible);
        }
        if(mPassLine != null) {
            mPassLine.setVisible(visible);
        }
    }

    /**
     * Reports the state of the main route line, so it returns false until an updatePath has drawn
     * a non-empty route.
     */
    public boolean isVisible() {
        return mLine != null && mLine.isVisible();
    }

    public void selectItemByPolyline(Polyline polyline) {

    }

    @Override
    public void onTouch(MotionEvent event) {
        // A finger going down outside review mode hands the camera back to the user; CarAutoLocker
        // locks it again 10 seconds later unless another touch restarts that delay.
        if(event.getAction() == MotionEvent.ACTION_DOWN && !mIsReviewMode) {
            mCarAutoLocker.handleCarUnlock();
        }
    }

    /**
     * 恢复车标位置，并将地图移回车标处
     */
    public void restoreCenter() {
        // Each car marker that exists runs the same steps: follow flags restored, camera moved to
        // the model car position, listener told. The listener is used without a null check, so
        // setOnRecoverNaviListener must be called first. Nothing happens after setStopNavi(true).
        if(mStrongCarMarker != null && !mIsStopNavi) {
            mCarAutoLocker.reset();
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(mItem.getCarPosition()));
            mOnRecoverNaviCameraListener.onRecoverNavi();
        }
        if(mWeakCarMarker != null && !mIsStopNavi) {
            mCarAutoLocker.reset();
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(mItem.getCarPosition()));
            mOnRecoverNaviCameraListener.onRecoverNavi();
        }
    }

    public void restoreLocationCenter() {
        // Only recentres the camera. Unlike restoreCenter it leaves the follow flags as they are,
        // and it does nothing in review mode.
        if (mItem != null){
            if (mStrongCarMarker != null && !mIsReviewMode) {
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(mItem.getCarPosition()));
            }
            if (mWeakCarMarker != null && !mIsReviewMode) {
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(mItem.getCarPosition()));
            }
        }
    }

    /**
     * 概览状态
     * @param isReviewMode
     */
    public void setReviewMode(boolean isReviewMode) {
        // The flag is written before the lock is taken so the render thread sees it at once; the
        // remaining steps run while holding the CarRender monitor.
        mIsReviewMode = isReviewMode;
        synchronized (mCarRender) {
            // Stops any running camera animation so it cannot override the overview camera moves
            // below.
            mMap.stopAnimation();
            if(mArrow != null) {
                mArrow.setVisible(!isReviewMode);
            }

            // Entering review resets the bearing to north, then fits the whole route with padding.
            // Portrait or walk mode leaves 20 dp on the left and 190 dp on the right; landscape
            // leaves 250 dp left and 100 dp right; top is 20 dp and bottom 150 dp in both.
            if(mIsReviewMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
                MapNaviPath path = MapNavi.getInstance(mContext).getNaviPath();
                int left, right, top , bottom;
                if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mIsWalkNavi) {
                    left = ResUtil.dipToPixel(mContext, 20);
                    right = ResUtil.dipToPixel(mContext, 190);
                }
                else {
                    left = ResUtil.dipToPixel(mContext, 250);
                    right = ResUtil.dipToPixel(mContext, 100);
                }
                top = ResUtil.dipToPixel(mContext, 20);
                bottom = ResUtil.dipToPixel(mContext, 150);
                // With no route or no coordinates the camera stays north-up without fitting the
                // route.
                if(path != null && path.getCoordList() != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(RouteHelper.naviLatLngToLatLngBounds(path.getCoordList()), left, top, right, bottom));
                }
            }
            else {
                // Leaving review posts an immediate lock message, so the next render tick follows
                // the car again.
                mCarAutoLocker.reset();
            }
            // The Handler binds to the calling thread's Looper, so the render runs after the
            // current message. Rendering the same position again gives a zero step and restarts
            // the ten ticks without moving the car, so renderInner reapplies the camera and marker
            // placement of the new mode.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    mCarRender.render(mItem.getCarPosition(), mItem.getCarAngle());
                }
            });
        }
    }

    /**
     * Undoes setArriveOverlay by removing the kept route line, both arrival markers, the cover
     * polygon and any trace line. Each removal is guarded, so a second call does nothing more.
     */
    public void removeArriveOverlay() {
        if(null != mLine) {
            mLine.remove();
            mLine = null;
        }

        if (mArriveStartMarker != null){
            mArriveStartMarker.remove();
            mArriveStartMarker = null;
        }

        if (mArriveEndMarker != null){
            mArriveEndMarker.remove();
            mArriveEndMarker = null;
        }

        if (null != mCoverPolygon){
            mCoverPolygon.remove();
            mCoverPolygon = null;
        }

        if (mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }

    }

    /**
     * Switches to the arrival view. Only the main route line stays; the end marker and the strong
     * car marker are replaced by arrival markers; the render and traffic timers stop; and the
     * camera fits the route above a translucent mask.
     */
    public void setArriveOverlay() {
        if (null != mLine) {
            mLine.setVisible(true);
        }

        if (mPassLine != null) {
            mPassLine.remove();
            mPassLine = null;
        }

        if(null != mTmcLine) {
            mTmcLine.remove();
            mTmcLine = null;
        }

        if(null != mDirLine) {
            mDirLine.remove();
            mDirLine = null;
        }

        if(null != mArrow) {
            mArrow.remove();
            mArrow = null;
        }

        if(null != mEndMarker) {
            // The arrival end marker copies the end marker's position before that marker is
            // removed, and uses the model's end anchor and z-index, so this step needs mEndMarker
            // to still exist.
            int resId = OverlayMarker.getIcon(13);
            mArriveEndMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(resId)))
                    .anchor(mItem.getEndAnchor()[0], mItem.getEndAnchor()[1])
                    .zIndex(mItem.getEndZIndex())
                    .position(mEndMarker.getPosition()));
            mEndMarker.remove();
            mEndMarker = null;
        }

        if(null != mStrongCarMarker) {
            // The start marker goes on the first point of the route line, not on the car's current
            // position, and is added only when both the strong car marker and the line exist.
            int resId = OverlayMarker.getIcon(25);
            if (null != mLine){
                mArriveStartMarker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(resId)))
                        .anchor(mItem.getEndAnchor()[0], mItem.getEndAnchor()[1])
                        .zIndex(mItem.getEndZIndex())
                        .position(mLine.getPoints().get(0)));
            }
            mStrongCarMarker.remove();
            mStrongCarMarker = null;
        }

        if(null != mWeakCarMarker) {
            mWeakCarMarker.remove();
            mWeakCarMarker = null;
        }

        if(null != mCompassCircle) {
            mCompassCircle.remove();
            mCompassCircle = null;
        }

        // Stopping the render timer keeps pending interpolation ticks from moving the camera off
        // the arrival view.
        mCarRender.clear();
        mTmcUpdateTimer.stop();

        // Fits the route with 20 dp padding on the left and top, 50 dp on the right and 250 dp at
        // the bottom; the left value is passed for the top as well.
        mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
        MapNaviPath path = MapNavi.getInstance(mContext).getNaviPath();
        int left = ResUtil.dipToPixel(mContext, 20);
        int right = ResUtil.dipToPixel(mContext, 50);
        int bottom = ResUtil.dipToPixel(mContext, 250);
        if(path != null && path.getCoordList() != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(RouteHelper.naviLatLngToLatLngBounds(path.getCoordList()), left, left, right, bottom));
        }

        // Corners of a fixed latitude/longitude rectangle used as the mask. Its z-index of 3.5
        // lies below the route line at 5.1 and the arrival markers at 6.1, so both stay above the
        // darkening.
        LatLng point1 = new LatLng(3.52, 135.2);
        LatLng point2 = new LatLng(3.52, 73.4);
        LatLng point3 = new LatLng(53.33, 73.4);
        LatLng point4 = new LatLng(53.33, 135.2);

        List<LatLng> list = new ArrayList<LatLng>();
        list.add(point1);
        list.add(point2);
        list.add(point3);
        list.add(point4);

        //绘制半透明遮罩多边形
        int coverColor = Color.argb(127, 0, 0, 0);
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(list)
                .fillColor(coverColor)
                .strokeColor(coverColor)
                .strokeWidth((float) 4)
                .zIndex(3.5f)
                .visible(true);

        mCoverPolygon = mMap.addPolygon(polygonOptions);
    }

    public void setNorthMode(boolean isNorthMode) {
        // Only turning north mode on resets the bearing at once. Turning it off lets the next
        // following render tick restore the heading bearing and the 30 degree tilt.
        mIsNorthMode = isNorthMode;
        synchronized(mCarRender) {
            if(mIsNorthMode) {
                mMap.moveCamera(CameraUpdateFactory.changeBearing(0));
            }
        }
    }

    public boolean isNorthMode() {
        return mIsNorthMode;
    }

    public void setCarLock(boolean isCarLock) {
        // Turning the lock off pins both car markers and the compass to the strong marker's
        // current coordinates, because while following they were placed by screen pixels. The
        // compass is used without a check; updateCar always creates it before the car markers, and
        // every place that removes the car markers also removes it.
        mIsCarLock = isCarLock;
        if(!mIsCarLock && mStrongCarMarker != null && mWeakCarMarker != null) {
            synchronized(mCarRender) {
                mStrongCarMarker.setPosition(mStrongCarMarker.getPosition());
                mWeakCarMarker.setPosition(mStrongCarMarker.getPosition());
                mCompassCircle.setPosition(mStrongCarMarker.getPosition());
            }
        }
    }

    public void setZoomUnlock() {
        // Stops only the automatic zoom, for example after a pinch, while the camera keeps
        // following. Both auto flags return after 10 seconds.
        mCarAutoLocker.handleZoomUnlock();
    }

    public void updatePath(boolean isSimMode) {
        // Loads the current route into the Item model first, then turns each part of the model
        // into map objects. Each model update has to come before the draw method that reads it.
        mIsSimMode = isSimMode;
        MapNavi mn = MapNavi.getInstance(mContext);
        MapNaviPath path = mn.getNaviPath();
        mItem.updateLine(path);
        // Traffic colours are also rebuilt by TmcUpdateTimer on its own thread, so this model
        // rebuild holds the overlay lock just as the timer does.
        synchronized (this) {
            mItem.updateTmcLines(mn, path);
        }
        mItem.updateDirLine(path);
        mItem.updateEnd(path);
        mItem.updateCar(path);
        mItem.updateWayPoints(path);
        // The driven trace is tracked only outside walk mode. With no NaviInfo yet, this call
        // returns without changing the trace points.
        if (!mIsWalkNavi){
            mItem.updatePassLine(path, null);
        }
        mItem.updateTraffics(path);
        updateLine();
        updateTmcLines();
        updateDirLine();
        updateEnd();
        updateCar();
        // Drops the trace line of the previous route; the next render tick adds it again from the
        // trace points.
        if (mPassLine != null){
            mPassLine.remove();
            mPassLine = null;
        }
        // Restarts the minute-based traffic refresh for the new route.
        mTmcUpdateTimer.start();
    }

    /**
     * 删除途经点
     * @param idx
     */
    public void removeWayPoint(int idx) {
        // Removes one waypoint marker and its model point by index; an index at or beyond the
        // current count is ignored.
        mItem.removeWayPoint(idx);
    }

    /**
     * 车辆导航过程中缩放地图，小于闭值时，隐藏红绿灯
     * @param zoom
     */
    public void setTrafficMarkerVisible(float zoom) {
        // Traffic light markers show only above zoom 14: zoom 14 hides them and 14.5 shows them.
        for(int i = 0; i < mTrafficLightMarkers.size(); i++) {
            if(zoom > 14) {
                mTrafficLightMarkers.get(i).setVisible(true);
            }
            else {
                mTrafficLightMarkers.get(i).setVisible(false);
            }
        }
    }

    public LatLng[] getWayPoints(){
        // Returns the waypoint coordinates in route order as a new array, or an empty array when
        // the route has none.
        if (mItem.getWayPoints().size() > 0 ){
            return mItem.getWayPoints().toArray(new LatLng[mItem.getWayPoints().size()]);
        }
        return new LatLng[0];
    }

    public float getMapZoom(){
        // Returns the zoom chosen by Item.updateArrow, which the render tick applies while zoom
        // following is on.
        return mItem.getMapZoom();
    }

    public void updateInfo(NaviInfo info) {
        // Handles a guidance update: the arrow and target zoom are recomputed from the current
        // step, the car follows the guidance position only in sim mode, and the camera markers are
        // rebuilt. info must not be null, because its remaining distance and camera list are read
        // directly.
        MapNavi mn = MapNavi.getInstance(mContext);
        MapNaviPath path = mn.getNaviPath();
        mItem.updateArrow(path, info);
        // Outside sim mode only updateLocation moves the car.
        if(mIsSimMode) {
            mItem.updateCar(info);
        }
        if (!mIsWalkNavi) {
            mItem.updatePassLine(path, info);
        }
        updateCamera(info);
        updateArrow();
        if(mIsSimMode) {
            updateCar();
        }
    }

    public void updateLocation(MapNaviLocation phoneLoc) {
        // Moves the car model to the location fix and restarts interpolation, with the fix bearing
        // as the heading. The trace overloads called here have empty bodies, so the trace advances
        // only through updateInfo.
        mItem.updateCar(phoneLoc);
        mItem.updatePassLine(phoneLoc);
        updateCar();
    }

    public void updateLocation(Location location) {
        // Android Location variant. The heading is reset to 0, and location must not be null
        // because its coordinates are read directly.
        mItem.updateCar(location);
        mItem.updatePassLine(location);
        updateCar();
    }

    private void updateLine() {
        // Creates the textured route polyline on the first call and swaps its points in place
        // afterwards. An empty route hides the line instead of removing it, so it can be reused.
        List<LatLng> linePoints = mItem.getLinePoints();
        if(linePoints.isEmpty()) {
            if(mLine != null) {
                mLine.setVisible(false);
            }
        }
        else if(mLine == null) {
            mLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(BitmapDescriptorFactory.fromResource(mItem.getLineIcon()))
                    .width(mItem.getLineWidth())
                    .zIndex(mItem.getLineZIndex())
                    .addAll(linePoints)
                    .setUseTexture(true));
        }
        else {
            mLine.setPoints(linePoints);
            mLine.setVisible(true);
        }
    }

    //实现tmc的多色绘制
    private synchronized void updateTmcLines() {
        // The line is rebuilt rather than updated because the per-segment texture indexes change
        // with traffic. The method is synchronized on the overlay so it cannot overlap the timer's
        // model rebuild. Both lists must be non-empty; the index list holds one entry per span,
        // one fewer than the points.
        if(mTmcLine != null) {
            mTmcLine.remove();
            mTmcLine = null;
        }
        if(mItem.getCustomTextureIndexList().size() > 0 && mItem.getTmcLinePoints().size() > 0) {
            mTmcLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTextureIndex(mItem.getCustomTextureIndexList())
                    .setCustomTextureList(RouteHelper.getTmcBitmapDescriptor())
                    .addAll(mItem.getTmcLinePoints())
                    .width(mItem.getLineWidth())
                    .zIndex(mItem.getTmcLineZIndex())
                    .setUseTexture(true));
        }
    }

    private void updateDirLine() {
        // Draws the same route points again with the direction texture at a fixed 24 dp width and
        // z-index 5.3, above the traffic line at 5.2 and the main line at 5.1.
        List<LatLng> linePoints = mItem.getLinePoints();
        if(linePoints.isEmpty()) {
            if(mDirLine != null) {
                mDirLine.setVisible(false);
            }
        }
        else if(mDirLine == null) {
            mDirLine = mMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(BitmapDescriptorFactory.fromResource(
                            mItem.getDirLineIcon()))
                    .width(ResUtil.dipToPixel(mContext,24))
                    .zIndex(mItem.getDirLineZIndex())
                    .addAll(linePoints)
                    .setUseTexture(true));
        }
        else {
            mDirLine.setPoints(linePoints);
            mDirLine.setVisible(true);
        }
    }

    private void updateArrow() {
        // An empty point list, which Item.updateArrow leaves when the maneuver is missing or too
        // short, hides the arrow. A later update shows it again only outside review mode.
        List<LatLng> arrowPoints = mItem.getArrowPoints();
        if(arrowPoints.isEmpty()) {
            if(mArrow != null) {
                mArrow.setVisible(false);
            }
        }
        else if(mArrow == null) {
            mArrow = mMap.addNavigateArrow(new NavigateArrowOptions()
                    .color(mItem.getArrowColor())
                    .width(mItem.getArrowWidth())
                    .zIndex(mItem.getArrowZIndex())
                    .addAll(arrowPoints));
        }
        else {
            mArrow.setPoints(arrowPoints);
            if(!mIsReviewMode) {
                mArrow.setVisible(true);
            }
        }
    }

    private synchronized void updateCamera(NaviInfo info) {
        //添加摄像头标志
        List<MapCameraPointInfo> cameraPointInfoList = info.getCameraPointInfoList();
        List<CameraViewHolder> cameraViewHolders = new ArrayList<>();

        // At most three cameras are considered; a list of five gives three.
        int size = cameraPointInfoList.size() > 3 ? 3 : cameraPointInfoList.size();
        for(int i = 0; i < size; i++) {
            NaviLatLng naviLatLng = cameraPointInfoList.get(i).getCameraCoordinate();
            if(i > 0) {
                NaviLatLng tempLatLng = cameraPointInfoList.get(i - 1).getCameraCoordinate();
                if(Math.abs((tempLatLng.getLatitude() - naviLatLng.getLatitude())) < 0.0009 &&
                        Math.abs(tempLatLng.getLongitude() - naviLatLng.getLongitude()) < 0.0009) {
                    CameraViewHolder viewHolder = cameraViewHolders.get(cameraViewHolders.size() - 1);
                } else {
                    NaviCameraView cameraView = new NaviCameraView(mContext);
                    cameraView.addCameraType(cameraPointInfoList.get(i), info.getLimitSpeed());
                    CameraViewHolder cameraViewHolder = new CameraViewHolder();
                    cameraViewHolder.cameraView = cameraView;
                    cameraViewHolder.latLng = naviLatLng;
                    cameraViewHolders.add(cameraViewHolder);
                }
            } else {
                NaviCameraView cameraView = new NaviCameraView(mContext);
                cameraView.addCameraType(cameraPointInfoList.get(i), info.getLimitSpeed());
                CameraViewHolder cameraViewHolder = new CameraViewHolder();
                cameraViewHolder.cameraView = cameraView;
                cameraViewHolder.latLng = naviLatLng;
                cameraViewHolders.add(cameraViewHolder);
            }
        }
        List<Marker> markerList = new ArrayList<>();
        if(cameraViewHolders.size() > 0) {
            // The first marker uses the full-size view and later ones are drawn at half size. Each
            // starts visible only above zoom 15, the same rule onCameraChangeFinish applies.
            // Anchor (0, 1) puts the view's bottom-left corner on the camera point.
            for(CameraViewHolder viewHolder : cameraViewHolders) {
                //地图缩放等级小于阈值时，不显示摄像头图标
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewHolder.cameraView,
                                cameraViewHolders.indexOf(viewHolder) == 0 ? false : true))).
                        anchor(0.0f, 1.0f).
                        zIndex(mItem.getEndZIndex())
                        .visible(mMap.getCameraPosition().zoom > 15 ? true : false)
                        .position(
                                new LatLng(
                                    viewHolder.latLng.getLatitude(),
                                    viewHolder.latLng.getLongitude()
                                )
                        ));
                markerList.add(marker);
            }
        }
        // The old markers are removed only after the new ones are added, and then the list is
        // replaced.
        for (Marker marker : mCameraMarkerList){
            marker.remove();
        }
        mCameraMarkerList.clear();
        mCameraMarkerList.addAll(markerList);
        markerList.clear();
    }

    /**
     * 将单个视图转换成位图
     * @param view
     * @param isAsync 为true时缩小一半
     * @return
     */
    private Bitmap getViewBitmap(View view, boolean isAsync) {
        // Measures the view with unspecified specs so it takes its natural size, lays it out at
        // that size and renders it through the drawing cache. With isAsync true the bitmap is
        // scaled by 0.5 on both axes, so 120×80 px becomes 60×40 px.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        Bitmap bitmap;
        if(isAsync) {
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, true);
        }
        else {
            bitmap = Bitmap.createBitmap(cacheBitmap);
        }
        return bitmap;
    }

    private void updateEnd() {
        // Follows the same pattern as the lines, create once and update afterwards, keyed on the
        // model's end position; a route with no end point hides the marker.
        LatLng endPosition = mItem.getEndPosition();
        if(endPosition == null) {
            if(mEndMarker != null) {
                mEndMarker.setVisible(false);
            }
        }
        else if(mEndMarker == null) {
            mEndMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(mItem.getEndIcon())))
                    .anchor(mItem.getEndAnchor()[0], mItem.getEndAnchor()[1])
                    .zIndex(mItem.getEndZIndex())
                    .position(endPosition));
        }
        else {
            mEndMarker.setPosition(endPosition);
            mEndMarker.setVisible(true);
        }
    }

    /**
     * 根据日夜模式切换指南针样式
     */
    public void switchCompassStatus(){
        // Setting 0 follows the current time of day, 1 forces the day compass and 2 the night
        // compass; any other value leaves the icon unchanged. The compass marker must already
        // exist, so this belongs after updateCar.
        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0){
            if (NaviUtilTools.isDayTime()){
                isDayTime(true);
            }else {
                isDayTime(false);
            }

        }else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1){
            isDayTime(true);
        }else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 2){
            isDayTime(false);
        }
    }

    /**
     * Decodes each compass descriptor once and reuses it on later switches.
     */
    private void isDayTime(boolean isNormal){
        if (isNormal){
            if (mCompassBitmapDescriptor == null){
                mCompassBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(getBitmapByIconId(R.drawable.direction_compass));
            }
            mCompassCircle.setIcon(mCompassBitmapDescriptor);
        }else {
            if (mCompassWhiteBitmapDescriptor == null){
                mCompassWhiteBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(getBitmapByIconId(R.drawable.direction_compass_white));
            }
            mCompassCircle.setIcon(mCompassWhiteBitmapDescriptor);
        }
    }

    /**
     * Creates the compass and both car markers once and then reuses them. Each new car marker
     * starts visible or hidden to match mGpsStrong; setGPS flips them.
     * The descriptors stay cached until clear() recycles them.
     */
    private void updateCar(){
        // The compass is added without a position; renderInner places it together with the car.
        if(mCompassCircle == null) {
            Bitmap bitmap = getBitmapByIconId(R.drawable.direction_compass);
            mCompassCircle = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(mItem.getCarAnchor()[0], mItem.getCarAnchor()[1])
                    .zIndex(mItem.getCarZIndex()));
        }
        if(mStrongCarMarker == null) {
            if(mStrongGpsBitmapDescriptor == null) {
                mStrongGpsBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), OverlayMarker.getIcon(1007)));
            }
            mStrongCarMarker = mMap.addMarker(new MarkerOptions()
                    .icon(mStrongGpsBitmapDescriptor)
                    .anchor(mItem.getCarAnchor()[0], mItem.getCarAnchor()[1])
                    .zIndex(mItem.getCarZIndex())
                    .visible(mGpsStrong));
        }
        if(mWeakCarMarker == null) {
            if(mWeakGpsBitmapDescriptor == null) {
                mWeakGpsBitmapDescriptor = BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), OverlayMarker.getIcon(1008)));
            }
            mWeakCarMarker = mMap.addMarker(new MarkerOptions()
                    .icon(mWeakGpsBitmapDescriptor)
                    .anchor(mItem.getCarAnchor()[0], mItem.getCarAnchor()[1])
                    .zIndex(mItem.getCarZIndex())
                    .visible(!mGpsStrong));
        }
        // Feeds the model position and heading into the interpolator, which starts its timer on
        // the first call.
        mCarRender.render(mItem.getCarPosition(), mItem.getCarAngle());
    }

    public void setGPS(boolean isStrong) {
        // Returns early when the signal state is unchanged; otherwise exactly one of the two car
        // markers is shown. Before updateCar has created the markers only the flag changes, and
        // updateCar applies it when it adds them.
        if(mGpsStrong == isStrong) {
            return;
        }
        mGpsStrong = isStrong;

        if(mStrongCarMarker != null && mWeakCarMarker != null) {
            mStrongCarMarker.setVisible(mGpsStrong);
            mWeakCarMarker.setVisible(!mGpsStrong);
        }
    }

    /**
     * 保存用户放大/缩小地图时的级别
     */
    public void setUserZoom(float zoom){
        // Stored in the model; updateArrow uses it as the follow zoom on long steps when it is
        // above 17.
        mItem.setUserZoom(zoom);
    }

    public void setSensorAngle(float sensorAngle) {
        this.sensorAngle = sensorAngle;
    }

    /**
     * Holds the route model that the overlay's draw methods read: route, traffic and arrow points,
     * end and car positions, waypoints and the trace. Icons, widths and anchors are looked up on
     * the first update and kept after that.
     */
    class Item {
        private static final int LINEDEFAULTWIDTH = 12;
        private LatLng position;
        private int mLineIcon;
        private int mLineWidth;
        private List<LatLng> mLinePoints = new ArrayList<LatLng>();
        private List<Integer> mTmcLineIcons = new ArrayList<Integer>();
        private List<LatLng> mTmcLinePoints = new ArrayList<LatLng>();
        private int mDirLineIcon;
        private int mArrowColor;
        private int mArrowWidth;
        private NaviLatLng mArrowPosition;
        private List<LatLng> mArrowPoints = new ArrayList<LatLng>();
        List<LatLng> mPassPoints = new ArrayList<>();
        /**
         * Follow zoom applied by renderInner; it stays 17 until the first guidance update.
         */
        private float mMapZoom = 17.0f;
        private int mEndIcon;
        private float[] mEndAnchor;
        private LatLng mEndPosition;
        private int mCarIcon;
        private float[] mCarAnchor;
        private LatLng mCarPosition;
        private float mCarAngle;
        /**
         * prePosition, curStep and the two increments belong to update, which plans steps like
         * CarRender but without a heading.
         */
        private LatLng prePosition;
        private int curStep;
        private final int lastStep = 10;
        private double latAcc;
        private double lngAcc;
        private List<LatLng> mWayPoints = new ArrayList<>();
        private float mUserZoom = 17.0f;

        /**存储不同颜色Tmc索引列表*/
        private List<Integer> mCustomTextureIndexList = new ArrayList<>();

        private Item() {
            // Starting at lastStep marks the model as having no step to walk through.
            curStep = lastStep;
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

        public int getTmcLineIcon(int idx) {
            return mTmcLineIcons.get(idx);
        }

        public List<LatLng> getTmcLinePoints() {
            return mTmcLinePoints;
        }

        public int getDirLineIcon() {
            return mDirLineIcon;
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

        //返回途径点集合
        public List<LatLng> getWayPoints(){
            return mWayPoints;
        }

        /**车辆经过的轨迹*/
        public List<LatLng> getPassPoints() {
            return mPassPoints;
        }

        public int getEndIcon() {
            return mEndIcon;
        }

        public float[] getEndAnchor() {
            return mEndAnchor;
        }

        public LatLng getEndPosition() {
            return mEndPosition;
        }

        public int getCarIcon() {
            // Recomputes the icon from the current GPS state on every call instead of returning
            // the cached one.
            mCarIcon =  OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            return mCarIcon;
        }

        public float[] getCarAnchor() {
            return mCarAnchor;
        }

        public LatLng getCarPosition() {
            return mCarPosition;
        }

        public float getCarAngle() {
            return mCarAngle;
        }

        public float getMapZoom() {
            return mMapZoom;
        }

        /**
         * 设置用户 放大/缩小地图操作的zoom
         */
        public void setUserZoom(float zoom){
            mUserZoom = zoom;
        }

        public void updateCar(MapNaviPath path) {
            // Puts the car at the route start with heading 0. No route or no start point clears
            // the position, which CarRender treats as nothing to step through.
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = 0.0F;
            if(path == null) {
                mCarPosition = null;
            }
            else {
                NaviLatLng start = path.getStartPoint();
                if(start == null) {
                    mCarPosition = null;
                }
                else {
                    mCarPosition = RouteHelper.convertToLatLng(start);
                }
            }
        }

        /**
         * 更新小车
         * @param loc 定位信息
         */
        public void updateCar(MapNaviLocation loc) {
            // Uses the fix bearing as the heading; a null fix sets the heading to 0 and clears the
            // position, and a null coordinate clears the position.
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = loc == null ? 0.0F : loc.getBearing();
            if(loc == null) {
                mCarPosition = null;
            }
            else {
                NaviLatLng coord = loc.getCoord();
                if(coord == null) {
                    mCarPosition = null;
                }
                else {
                    mCarPosition = RouteHelper.convertToLatLng(coord);
                }
            }
        }

        public void updateCar(Location location) {
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            mCarAngle = 0.0F;
            mCarPosition = new LatLng(location.getLatitude(), location.getLongitude());
        }

        /**
         *
         * @param info 更新 车 的朝向以及位置信息
         */
        public void updateCar(NaviInfo info) {
            if(mCarIcon == 0) {
                mCarIcon = OverlayMarker.getIcon(mGpsStrong ? 1007 : 1008);
            }
            if(mCarAnchor == null) {
                mCarAnchor = new float[]{0.5f, 0.5f};
            }
            // The guidance direction becomes the heading; the overlay calls this only in sim mode.
            mCarAngle = info == null ? 0.0F : info.getDirection();
            if(info == null) {
                mCarPosition = null;
            }
            else {
                NaviLatLng coord = info.getCoord();
                if(coord == null) {
                    mCarPosition = null;
                }
                else {
                    mCarPosition = RouteHelper.convertToLatLng(coord);
                }
            }
        }

        public void updateEnd(MapNaviPath path) {
            // The default anchor (0.5, 1.0) puts the icon's bottom centre on the destination.
            if(mEndIcon == 0) {
                mEndIcon = OverlayMarker.getIcon(15);
            }
            if(mEndAnchor == null) {
                mEndAnchor = new float[]{0.5f, 1.0f};
            }
            if(path == null) {
                mEndPosition = null;
            }
            else {
                if(path.getEndPoint() == null) {
                    mEndPosition = null;
                }
                else {
                    mEndPosition = RouteHelper.convertToLatLng(path.getEndPoint());
                }
            }
        }

        public void updateLine(MapNaviPath path) {
            // The width is 12 dp converted to pixels once. The point list is cleared and refilled
            // in route order, so updateLine can hand the same list to the polyline.
            if(mLineIcon == 0) {
                mLineIcon = OverlayMarker.getIcon(19);
            }
            if(mLineWidth == 0) {
                mLineWidth = ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH);
            }
            if(path == null) {
                mLinePoints.clear();
            }
            else {
                mLinePoints.clear();
                List<NaviLatLng> coordList = path.getCoordList();
                if(coordList != null) {
                    for(NaviLatLng naviLatLng : coordList) {
                        mLinePoints.add(RouteHelper.convertToLatLng(naviLatLng));
                    }
                }
            }
        }

        /**
         *
         * @param path 更新红绿灯
         */
        public void updateTraffics(MapNaviPath path) {
            // Old lights are removed before any early return, so a missing route or walk mode also
            // clears them.
            removeTraffics();
            if (path == null || path.getSteps() == null || path.getSteps().size() == 0) return;
            //步行直接返回
            if (mIsWalkNavi) return;

            // Flattens the links of all steps in order, skipping null links, then places one light
            // at the last coordinate of each link flagged with traffic lights, that is, at the
            // link's end. A flagged link with no coordinates gets no light.
            List<MapNaviLink> listLinks = new ArrayList<>();
            for (int i = 0; i < path.getSteps().size(); i++) {
                //遍历所有的Link
                MapNaviStep step = path.getSteps().get(i);
                if (step.getLinks() != null && step.getLinks().size() > 0){
                    for (int j = 0; j < step.getLinks().size(); j++){
                        if (step.getLinks().get(j) != null){
                            listLinks.add(step.getLinks().get(j));
                        }
                    }
                }
            }

            for (int i = 0; i < listLinks.size(); i++){
                MapNaviLink link = listLinks.get(i);
                if (link.getTrafficLights()){
                    if (link.getCoords().size() >= 1){
                        //标出红绿灯位置
                        Marker marker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_traffic_light))
                                .position(new LatLng(link.getCoords().get(link.getCoords().size() - 1).getLatitude(),
                                        link.getCoords().get(link.getCoords().size() - 1).getLongitude())).zIndex(mItem.getEndZIndex()));
                        mTrafficLightMarkers.add(marker);
                    }
                }
            }
        }

        /**
         * 清除红绿灯交通灯
         */
        public void removeTraffics(){
            for (int i = 0; i < mTrafficLightMarkers.size(); i++){
                mTrafficLightMarkers.get(i).remove();
            }
            mTrafficLightMarkers.clear();
        }

        /**
         * 清除途经点及其Marker
         */
        public void removeWayPoints(){
            //清空之前的数据
            mWayPoints.clear();
            //清除marker
            if (mWayPointsMarkers.size() > 0){
                for (Marker marker : mWayPointsMarkers){
                    marker.remove();
                }
            }
            mWayPointsMarkers.clear();
        }

        /**
         * 绘制途经点
         */
        public void updateWayPoints(MapNaviPath path){
            // A null route keeps the current waypoints; otherwise they are cleared and rebuilt.
            // With two or more waypoints the first three get numbered icons 1 to 3 and the rest a
            // plain icon, so five waypoints give 1, 2, 3, plain, plain; a single waypoint gets the
            // plain icon.
            if (path == null) return;
            removeWayPoints();
            //设置途经点
            if (path.getWayPoint() == null || path.getWayPoint().isEmpty()) return;

            List<NaviLatLng> listNaviLatlng = path.getWayPoint();
            int size = listNaviLatlng.size();
            if (size > 1){
                int count = listNaviLatlng.size();
                for (int i = 0; i < count; i++){
                    NaviLatLng naviLatLng = listNaviLatlng.get(i);
                    mWayPoints.add(RouteHelper.convertToLatLng(naviLatLng));
                    LatLng wp = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                    int resId = R.drawable.mk_waypt;
                    if (i == 0){
                        resId = R.drawable.mk_waypt_1;
                    }else if (i == 1){
                        resId = R.drawable.mk_waypt_2;
                    }else if (i == 2){
                        resId = R.drawable.mk_waypt_3;
                    }
                    Marker wpMarker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(resId)).position(wp));
                    mWayPointsMarkers.add(wpMarker);
                }
            }else {
                NaviLatLng naviLatLng = listNaviLatlng.get(0);
                mWayPoints.add(RouteHelper.convertToLatLng(naviLatLng));
                LatLng wp = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
                Marker wpMarker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.mk_waypt)).position(wp));
                mWayPointsMarkers.add(wpMarker);
            }
        }

        /**
         * 删除某个途经点Marker
         * @param idx
         */
        public void removeWayPoint(int idx) {
            // Marker and model lists are trimmed separately, each only when idx is below its size.
            // Removing an entry shifts later indexes down by one, so a caller removing several
            // must adjust its indexes.
            if(mWayPointsMarkers.size() > idx) {
                mWayPointsMarkers.remove(idx).remove();
            }
            if(mWayPoints.size() > idx) {
                mWayPoints.remove(idx);
            }
        }

        public void updateTmcLines(MapNavi mn, MapNaviPath path) {
            // Flattens the traffic segments into one point list, skipping a point equal to the one
            // before it, and records the texture index of the segment where each point first
            // appears. The last index is then dropped so each span between neighbouring points has
            // one index. Example: ([A,B], s1) and ([B,C], s2) give points A, B, C and indexes for
            // s1, s1, s2, cut to s1, s1.
            mTmcLineIcons.clear();
            mTmcLinePoints.clear();
            mCustomTextureIndexList.clear();
            List<Pair<List<LatLng>, Integer>> info = RouteHelper.calcTmcInfo(mn, path);
            for(Pair<List<LatLng>, Integer> pairInfo : info) {
                for(int i = 0; i < pairInfo.first.size(); i++) {
                    if(mTmcLinePoints.size() == 0) {
                        mCustomTextureIndexList.add(RouteHelper.convertTmcStatusToIndex(pairInfo.second));
                        mTmcLinePoints.add(pairInfo.first.get(i));
                    }
                    else if(!mTmcLinePoints.get(mTmcLinePoints.size() - 1).equals(pairInfo.first.get(i))){
                        mCustomTextureIndexList.add(RouteHelper.convertTmcStatusToIndex(pairInfo.second));
                        mTmcLinePoints.add(pairInfo.first.get(i));
                    }
                }
            }
            if(!mCustomTextureIndexList.isEmpty()) {
                mCustomTextureIndexList.remove(mCustomTextureIndexList.size() - 1);
            }
        }

        private void update(LatLng position) {
            // Plans steps like CarRender.update but without a heading: a first position or a jump
            // over 200 m goes straight to one final step, and any other move is split into tenths.
            synchronized(this) {
                this.prePosition = this.position;
                this.position = position;
                if(this.position == null) {
                    curStep = lastStep;
                }
                else {
                    if(this.prePosition == null) {
                        curStep = lastStep - 1;
                        latAcc = 0;
                        lngAcc = 0;
                    }
                    else {
                        if(MapUtils.calculateLineDistance(this.prePosition, this.position) > 200F) {
                            curStep = lastStep - 1;
                            latAcc = 0;
                            lngAcc = 0;
                        }
                        else {
                            curStep = 0;
                            latAcc = (this.position.latitude - this.prePosition.latitude) / lastStep;
                            lngAcc = (this.position.longitude - this.prePosition.longitude) / lastStep;
                        }
                    }
                }
            }
        }

        public void updateDirLine(MapNaviPath path) {
            // Only the icon is set here; the direction line reuses the route points from
            // updateLine.
            if(mDirLineIcon == 0) {
                mDirLineIcon = OverlayMarker.getIcon(16);
            }
        }

        public void updateArrow(MapNaviPath path, NaviInfo info) {
            // Follow zoom: walking always uses 18. Driving uses 18 within 100 m of the step end,
            // and otherwise the user's zoom raised to at least 17. For example, user zoom 16 on a
            // step with 300 m left gives 17, and user zoom 19 gives 19.
            float zoom = mUserZoom > 17f ? mUserZoom : 17f;
            mMapZoom = mIsWalkNavi ? 18.0f : (info.getCurStepRetainDistance() > 100 ? zoom : 18.0f);

            // Colour and width are fixed on first use.
            if(mArrowColor == 0) {
                mArrowColor = 0xEE92DD00;
            }
            if(mArrowWidth == 0) {
                mArrowWidth = ResUtil.dipToPixel(mContext, 10);
            }
            if(path == null || info == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            // Each invalid case clears the arrow so updateArrow hides it: null route or info, a
            // step index out of range, an end index outside the coordinates, or a null point.
            int curStep = info.getCurStep();
            List<MapNaviStep> stepList = path.getSteps();
            if(stepList == null || curStep < 0 || curStep >= path.getStepsCount()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            int curPos = stepList.get(curStep).getEndIndex();
            List<NaviLatLng> coordList = path.getCoordList();
            if(coordList == null || curPos < 0 || curPos >= coordList.size()) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            NaviLatLng pos = coordList.get(curPos);
            if(pos == null) {
                mArrowPosition = null;
                mArrowPoints.clear();
                return;
            }
            // The same maneuver point as last time keeps the arrow points as they are.
            if(mArrowPosition != null && mArrowPosition.equals(pos)) {
                return;
            }
            // Walks backwards from the maneuver point adding route points until 50 m are covered,
            // cutting the last segment at the remainder. With 30 m segments, the first point is
            // added at 30 m; the next brings the total to 60 m, so 50 + 30 - 60 = 20 m of that
            // segment is passed on for the cut point.
            Vector<NaviLatLng> vector = new Vector<NaviLatLng>();
            int distance = 0;
            int distanceRange = 50;
            NaviLatLng pre = pos;
            for(int i = curPos - 1; i >= 0; i--) {
                NaviLatLng cur = coordList.get(i);
                int segDis = RouteHelper.calcDistanceForRouteLatLng(pre, cur);
                distance += segDis;
                if(distance >= distanceRange) {
                    vector.add(RouteHelper.calcLatLngForRouteLatLngWithDistance(pre, cur, distanceRange + segDis - distance));
                    break;
                }
                else {
                    vector.add(cur);
                }
                pre = cur;
            }
            // Reversing puts the earlier points back in route order; the maneuver point and the
            // forward 50 m are appended after them.
            Collections.reverse(vector);
            vector.add(pos);
            distance = 0;
            pre = pos;
            for(int i = curPos + 1; i < coordList.size(); i++) {
                NaviLatLng cur = coordList.get(i);
                int segDis = RouteHelper.calcDistanceForRouteLatLng(pre, cur);
                distance += segDis;
                if(distance >= distanceRange) {
                    vector.add(RouteHelper.calcLatLngForRouteLatLngWithDistance(pre, cur, distanceRange + segDis - distance));
                    break;
                }
                else {
                    vector.add(cur);
                }
                pre = cur;
            }
            // The position is stored even when too few points were gathered, so the same maneuver
            // is not recomputed; two or fewer points leave the arrow empty.
            mArrowPosition = pos;
            mArrowPoints.clear();
            if(vector.size() <= 2) {
                return;
            }
            for(NaviLatLng latLng : vector) {
                mArrowPoints.add(RouteHelper.convertToLatLng(latLng));
            }
        }

        public void updatePassLine(MapNaviLocation loc){};
        public void updatePassLine(Location loc){};

        /**
         * 更新车辆经过轨迹
         **/
        public void updatePassLine(MapNaviPath path, NaviInfo info){
            // The trace is the route coordinates from index 0 through the guidance's current
            // point, followed by the exact guidance position; current point 3 gives five points. A
            // negative current point keeps the old trace.
            if(path == null || info == null) {
                return;
            }
            int currPoint = info.getCurPoint();
            if(currPoint < 0) {
                return;
            }
            // Holds the overlay lock, the same one the public updatePassLine holds while it reads
            // these points on the render thread.
            synchronized (NaviOverlay.this) {
                mPassPoints.clear();
                List<NaviLatLng> coordList = path.getCoordList();
                for(int i = 0; i <= currPoint; i++) {
                    mPassPoints.add(RouteHelper.convertToLatLng(coordList.get(i)));
                }
                mPassPoints.add(RouteHelper.convertToLatLng(info.getCoord()));
            }
        }

        public List<Integer> getCustomTextureIndexList() {
            return mCustomTextureIndexList;
        }

        public float getArrowZIndex() {
            return 5.4f;
        }

        public float getCarZIndex() {
            return 6.2f;
        }

        public float getDirLineZIndex() {
            return 5.3f;
        }

        public float getEndZIndex() {
            return 6.1f;
        }

        public float getLineZIndex() {
            return 5.1f;
        }

        public float getTmcLineZIndex() {
            return 5.2f;
        }

    }
    /**
     * Pairs a camera view with the coordinate its marker is placed at.
     */
    static class CameraViewHolder {
        NaviCameraView cameraView;
        NaviLatLng latLng;
    }

    /**
     * Smooths car movement: each new position and heading is split into ten steps, and a Timer
     * thread advances one step every 100 ms, so a move takes about one second. The same tick
     * drives the camera while following is on.
     */
    class CarRender {
        private LatLng mPosition;
        private LatLng mPrePosition;
        private double mLatAcc;
        private double mLngAcc;
        private float mAngle;
        private float mPreAngle;
        private float mAngleAcc;
        private Timer mRenderTimer;
        private final int mLastStep = 10;
        private int mCurStep = mLastStep;

        private CarRender() {

        }

        public void render(LatLng position, float angle) {
            // The timer is created once and keeps ticking until clear, even when no step is left
            // to show.
            update(position, angle);
            if(mRenderTimer == null) {
                mRenderTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    public void run() {
                        renderInner();
                    }
                };
                mRenderTimer.schedule(timerTask, 0, 100);
            }
        }

        public void clear() {
            if(mRenderTimer != null) {
                mRenderTimer.cancel();
                mRenderTimer = null;
            }
            synchronized(this) {
                mPrePosition = null;
                mPosition = null;
                mCurStep = mLastStep;
            }
        }

        private void update(LatLng position, float angle) {
            // A first position, or a jump over 200 m, is shown in one step with no animation.
            // Otherwise the difference is split into ten increments, and the heading difference is
            // first wrapped into -180..180 so the car turns the short way: 350° to 10° gives -340,
            // wrapped to 20, so 2° per step.
            synchronized(this) {
                mPrePosition = mPosition;
                mPosition = position;
                mPreAngle = mAngle;
                mAngle = angle;
                if(mPosition == null) {
                    mCurStep = mLastStep;
                }
                else {
                    if(mPrePosition == null) {
                        mCurStep = mLastStep - 1;
                        mAngleAcc = 0;
                        mLatAcc = 0;
                        mLngAcc = 0;
                    }
                    else {
                        if(MapUtils.calculateLineDistance(mPrePosition, mPosition) > 200F) {
                            mCurStep = mLastStep - 1;
                            mAngleAcc = 0;
                            mLatAcc = 0;
                            mLngAcc = 0;
                        }
                        else {
                            mCurStep = 0;
                            float angleDiff = mAngle - mPreAngle;;
                            if(angleDiff > 180) {
                                angleDiff = angleDiff - 360;
                            }
                            else if(angleDiff < -180) {
                                angleDiff = angleDiff + 360;
                            }
                            mAngleAcc = angleDiff / mLastStep;
                            mLatAcc = (mPosition.latitude - mPrePosition.latitude) / mLastStep;
                            mLngAcc = (mPosition.longitude - mPrePosition.longitude) / mLastStep;
                        }
                    }
                }
            }
        }

        /**
         * 按步插值更新车标位置、角度以及地图视角
         */
        private void renderInner() {
            // The position after step n is the target minus (10 - n) increments, so step 10 lands
            // exactly on the target; from latitude 30.0000 to 30.0010 the increment is 0.0001 and
            // step 1 gives 30.0001. The heading follows the same rule and is folded into 0..360:
            // from 350° to 10°, step 1 gives (10 - 2×9 + 360) % 360 = 352°.
            synchronized(this) {
                if(mCurStep < mLastStep) {
                    mCurStep++;
                    double lat = mPosition.latitude - mLatAcc * (mLastStep - mCurStep);
                    double lng = mPosition.longitude - mLngAcc * (mLastStep - mCurStep);
                    LatLng position = new LatLng(lat, lng);
                    float angle = (mAngle - mAngleAcc * (mLastStep - mCurStep) + 360) % 360;
                    // Following: tilt is 30, or 0 in north mode, zoom and bearing follow the car,
                    // and then the camera centres on it.
                    if(mIsCarLock && mIsCarAutoLock && !mIsReviewMode) {
                        mMap.moveCamera(CameraUpdateFactory.changeTilt(mIsNorthMode ? 0 : 30));
                        if(mIsZoomAutoLock) {
                            //第一次设置zoom成17下才行，为什么？
                            if((mMap.getCameraPosition() != null) && (mMap.getCameraPosition().zoom) < 17f) {
                                mMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
                            }
                            mMap.moveCamera(CameraUpdateFactory.zoomTo(mItem.getMapZoom()));
                        }
                        // Bearing follows the heading unless north mode pins it to 0.
                        mMap.moveCamera(CameraUpdateFactory.changeBearing(mIsNorthMode ? 0 : angle));
                        // While navigation runs the markers are pinned to screen pixels, not
                        // coordinates: the horizontal centre in portrait or walk mode, 66% of the
                        // width in landscape, and 66% of the height in both. The map is already
                        // turned to the heading, so the car needs no rotation, except in north
                        // mode where it is turned by 360 minus the heading; heading 90 gives 270.
                        if(!mIsStopNavi) {
                            //跟随车移动屏幕
                            mMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
                            if (mOnRecoverNaviCameraListener != null){
                                mOnRecoverNaviCameraListener.onRecoverNavi();
                            }
                            //实时更新车标位置
                            if(mStrongCarMarker != null) {
                                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mIsWalkNavi) {
                                    mStrongCarMarker.setPositionByPixels((int) (mMapView.getWidth() * 0.5), (int) (mMapView.getHeight() * 0.66f));
                                } else
                                    mStrongCarMarker.setPositionByPixels((int) (mMapView.getWidth() * 0.66f), (int) (mMapView.getHeight() * 0.66f));
                                mStrongCarMarker.setRotateAngle(mIsNorthMode ? (360.0f - angle) : 0);
                                mStrongCarMarker.setFlat(false);
                            }
                            if(mWeakCarMarker != null) {
                                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mIsWalkNavi) {
                                    mWeakCarMarker.setPositionByPixels((int) (mMapView.getWidth() * 0.5), (int) (mMapView.getHeight() * 0.66f));
                                } else
                                    mWeakCarMarker.setPositionByPixels((int) (mMapView.getWidth() * 0.66f), (int) (mMapView.getHeight() * 0.66f));
                                mWeakCarMarker.setRotateAngle(mIsNorthMode ? (360.0f - angle) : 0);
                                mWeakCarMarker.setFlat(false);
                            }
                            if(mCompassCircle != null) {
                                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mIsWalkNavi) {
                                    mCompassCircle.setPositionByPixels((int) (mMapView.getWidth() * 0.5),
                                            (int) (mMapView.getHeight() * 0.66f));
                                } else{
                                    mCompassCircle.setPositionByPixels((int) (mMapView.getWidth() * 0.66f),
                                            (int) (mMapView.getHeight() * 0.66f));
                                }
                            }
                        }else {
                            //实时更新车标位置
                            if(mStrongCarMarker != null) {
                                // After navigation stops, the markers return to coordinates, lie
                                // flat and rotate by 360 minus the heading.
                                mStrongCarMarker.setPosition(position);
                                mStrongCarMarker.setRotateAngle(360.0f - angle);
                                mStrongCarMarker.setFlat(true);
                            }
                            if(mWeakCarMarker != null) {
                                mWeakCarMarker.setPosition(position);
                                mWeakCarMarker.setRotateAngle(360.0f - angle);
                                mWeakCarMarker.setFlat(true);
                            }
                            if(mCompassCircle != null) {
                                mCompassCircle.setPosition(position);
                            }
                        }
                    }
                    else {
                        //车标未锁定或处于概览模式时，屏幕不跟随车进行移动
                        if(mStrongCarMarker != null) {
                            mStrongCarMarker.setPosition(position);
                            mStrongCarMarker.setRotateAngle(360.0f - angle);
                            mStrongCarMarker.setFlat(true);
                        }
                        if(mWeakCarMarker != null) {
                            mWeakCarMarker.setPosition(position);
                            mWeakCarMarker.setRotateAngle(360.0f - angle);
                            mWeakCarMarker.setFlat(true);
                        }
                        if(mCompassCircle != null) {
                            mCompassCircle.setPosition(position);
                        }
                    }
                    // The trace is redrawn on every tick outside walk mode. Any exception while
                    // drawing removes the trace line, and a later tick can add it again.
                    if (!mIsWalkNavi){
                        try {
                            updatePassLine();
                        }catch (Exception e){
                            if(mPassLine != null) {
                                mPassLine.remove();
                                mPassLine = null;
                            }
                        }

                    }
                }
            }
        }
    }
    /**
     * renderInner实时更新车标后，更新蹚过的轨迹
     * */
    public synchronized void updatePassLine() {
        // Reads the trace points under the overlay lock that Item.updatePassLine holds while
        // rebuilding them. An empty list hides the line; otherwise the line is created at twice
        // the route width (36 px becomes 72 px), or its points are replaced.
        List<LatLng> list = mItem.getPassPoints();
        if (list != null && list.isEmpty()) {
            if (mPassLine != null) {
                mPassLine.setVisible(false);
            }
        }else {
            if (mPassLine == null) {
                mPassLine = mMap.addPolyline(new PolylineOptions()
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.pass_path))
                        .width(mItem.getLineWidth() << 1)
                        .zIndex(5.3f)
                        .addAll(list)
                        .setUseTexture(true));
            } else {
                mPassLine.setPoints(list);
                mPassLine.setVisible(true);
            }
        }
    }

    class TmcUpdateTimer {
        /**
         * The first refresh comes after 60 s and then every 60 s; start cancels any earlier timer
         * first, so one timer runs per route.
         */
        private static final int UPDATE_ELAPSE = 60 * 1000;
        private Timer mTimer;

        private TmcUpdateTimer() {

        }

        public void start() {
            stop();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    // Runs on the timer thread; the model rebuild and the redraw share the overlay
                    // lock with updatePath and updateTmcLines.
                    MapNavi mn = MapNavi.getInstance(mContext);
                    MapNaviPath path = mn.getNaviPath();
                    synchronized (NaviOverlay.this) {
                        mItem.updateTmcLines(mn, path);
                        updateTmcLines();
                    }
                }
            }, UPDATE_ELAPSE, UPDATE_ELAPSE);
        }

        /**
         * A cancelled Timer cannot be scheduled again, which is why start always creates a new
         * one.
         */
        public void stop() {
            if(mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
        }
    }

    class CarAutoLocker extends Handler {
        /**
         * Messages run on the Looper of the thread that built the overlay. A touch or zoom clears
         * any pending relock, applies its unlock at once and schedules a full relock 10 s later,
         * so repeated touches keep pushing the relock back.
         */
        private static final int AUTO_LOCK_ELAPSE = 10 * 1000;
        private static final int MSG_CAR_LOCK = 0;
        private static final int MSG_CAR_UNLOCK = 1;
        private static final int MSG_ZOOM_UNLOCK = 2;

        private CarAutoLocker() {

        }

        public void handleCarUnlock() {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_CAR_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }

        public void handleZoomUnlock() {
            removeMessages(MSG_CAR_LOCK);
            sendEmptyMessage(MSG_ZOOM_UNLOCK);
            sendEmptyMessageDelayed(MSG_CAR_LOCK, AUTO_LOCK_ELAPSE);
        }

        public void reset() {
            // Relocks at once; a relock that is already pending still arrives later and sets the
            // same flags.
            sendEmptyMessage(MSG_CAR_LOCK);
        }

        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_CAR_LOCK:
                    mIsCarAutoLock = true;
                    mIsZoomAutoLock = true;
                    break;
                case MSG_CAR_UNLOCK:
                    mIsCarAutoLock = false;
                    mIsZoomAutoLock = false;
                    // When following stops, the markers leave their screen-pixel placement and
                    // move to the model car position.
                    if (mStrongCarMarker != null) {
                        mStrongCarMarker.setPosition(mItem.getCarPosition());
                    }
                    if (mWeakCarMarker != null) {
                        mWeakCarMarker.setPosition(mItem.getCarPosition());
                    }
                    if(mCompassCircle !=null){
                        mCompassCircle.setPosition(mItem.getCarPosition());
                    }
                    break;
                case MSG_ZOOM_UNLOCK:
                    mIsZoomAutoLock = false;
                    break;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);

        if (mCompassCircle != null){
            // The compass turns with the map bearing on every camera change.
            mCompassCircle.setRotateAngle(cameraPosition.bearing);
        }

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        if (null != cameraPosition){
            // Camera markers show only above zoom 15, the same rule updateCamera uses when adding
            // them.
            if (null != mCameraMarkerList && mCameraMarkerList.size() > 0){
                for (Marker marker : mCameraMarkerList){
                    marker.setVisible(cameraPosition.zoom > 15 ? true : false);
                }
            }
        }
    }

    public LatLng getCurPosition(){

        // Returns the model car position, which is null before the first update or after a null
        // fix.
        if (null != mItem) return mItem.getCarPosition();
        return null;

    }

    public void setOnRecoverNaviListener(OnRecoverNaviCameraListener l){

        // The listener is called from restoreCenter and from each following render tick while
        // navigation runs, so it fires on the timer thread up to ten times per position update.
        this.mOnRecoverNaviCameraListener = l;

    }

    /**
     * 地图跟随车标移动时的回调
     * **/
    public interface OnRecoverNaviCameraListener {

        void onRecoverNavi();

    }

    public boolean isIsWalkNavi(){

        return mIsWalkNavi;
    }

    /**
     * 设置是否停止导航
     * **/
    public void setStopNavi(boolean isStopNavi){

        // Read by renderInner and restoreCenter; while it is true the car markers stay at
        // coordinates and restoreCenter does nothing.
        mIsStopNavi = isStopNavi;
    }

	@Override
	public LatLngBounds getRouteBounds() {
		// Returns no bounds for this overlay; callers get null.
		return null;
	}

}
