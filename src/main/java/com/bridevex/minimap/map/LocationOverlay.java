/*
 * Draws the user's own position on the map as a location marker, an optional track-mode marker and
 * an accuracy circle, and keeps them in step with each new Location. setLocation feeds the fix
 * into the inner Item, which derives position, icon, rotation, camera bearing, title, snippet and
 * radius; the overlay then copies only the values that changed onto the map objects. The Item is
 * stored as the location marker's attached object, so setSensorAngle, setDirectionMode,
 * startRequest and onInfoWindowClick read it back from mMarker. Showing the marker, with a
 * listener registered, starts a reverse-geocode request whose result fills the Item's content and
 * notifies the listener.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Circle;
import com.obnofen.api.maps.model.CircleOptions;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeDetailBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.util.PositionUtil;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The marker, track marker and circle are created lazily on the first fix and released by clear();
 * the update and camera methods return early while mMarker is null, so calls made before the first
 * setLocation do nothing.
 */
public class LocationOverlay extends Overlay {

    /**
     * Values kept in Item.mLocationMode, chosen by whether the latest fix came from the GPS
     * provider.
     */
    public static final int LOCATION_MODE_NET = 0;
    public static final  int LOCATION_MODE_GPS = 1;
    /**
     * Values kept in Item.mDirectionMode; any other value falls to the last branch of
     * Item.initAngle, which turns the camera to 360 minus the heading.
     */
    public static final int DIRECTION_MODE_NORTH_UP_ALWAYS = 0;//正北朝上
    public static final int DIRECTION_MODE_HEAD_UP_ALWAYS = 1;//车头朝上

    public Marker mMarker;//poi定位用的图标
    /**
     * Second marker with the track icon; created only in track mode and given the same position,
     * rotation, flatness, title and snippet as mMarker on each update.
     */
    public Marker mTriangleMarker;
    /**
     * Accuracy ring; created and updated only while not in track mode.
     */
    private Circle mCircle;
    /**
     * Nothing in this class sets it back to false; once true, the circle is no longer created or
     * moved by later fixes.
     */
    public boolean isTrackMode = false;
    private static final long REQUEST_INTERVAL_TIME = 15 * 1000L;

    private Timer mRequestTimer;
    /**
     * Latest reverse-geocode result, shared by onRequestFinished and Item.toPoi for the address
     * and type code.
     */
    private RGeoCodeBean resultbean;
    /**
     * When null, triggerMarkerShow neither notifies nor starts the geocode request.
     */
    private OnLocateMarkerShowListener mPoiMarkerShowListener = null;

    public static interface OnLocateMarkerShowListener extends Overlay.OnMarkerShowListener{

        /**
         * Called after a result with a non-empty description has been copied into the marker's
         * Item, or at once from startRequest when the marker carries no Item.
         */
        public void onAddressGetted(Marker poiMarker);

    }

    public LocationOverlay(Context context, MapView mapView, Map aMap) {
        super(context, mapView, aMap);
    }

    @Override
    public void clear() {
        // Nulling each object after removal lets the next setLocation rebuild all of them from
        // scratch.
        super.clear();
        if (mRequestTimer != null) {
            mRequestTimer.cancel();
            mRequestTimer = null;
        }
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        if (mTriangleMarker != null) {
            mTriangleMarker.remove();
            mTriangleMarker = null;
        }
        if (mCircle != null) {
            mCircle.remove();
            mCircle = null;
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        if (mMarker != null ) {
            mMarker.setVisible(isVisible);
        }
        if (mTriangleMarker != null) {
            mTriangleMarker.setVisible(isVisible);
        }
        if (mCircle != null) {
            mCircle.setVisible(isVisible);
        }

    }

    /**
     * Returns true before the first fix, so Item.initIcon still picks an icon for the very first
     * Item, which is built while mMarker is still null.
     */
    public boolean getVisible() {
        if (mMarker == null) {
            return true;
        }

        return mMarker.isVisible();
    }

    @Override
    public boolean checkEventMarker(Marker marker) {
        // Only the location marker, and only while the overlay is visible, counts as this
        // overlay's marker; the track marker does not.
        return isVisible() && marker != null && marker.equals(mMarker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    public void showLocation() {
        showMarker(mMarker);
    }

    /**
     * Zooms only when the current zoom is below 12, as decided in moveAndCheckZoomToMapCenter,
     * then notifies the listener.
     */
    public void showLocationZoom(float newZoom) {
        if (mMarker != null) {
            moveAndCheckZoomToMapCenter(newZoom);
            triggerMarkerShow(mMarker);
        }
    }

    public void showMarker(Marker marker) {
        if (marker == null) {
            return;
        }

        // Pans to the marker without changing zoom before the listener is told.
        mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        triggerMarkerShow(marker);
    }

    private void triggerMarkerShow(Marker marker) {
        if(mPoiMarkerShowListener != null) {
            // The geocode request is started before the listener hears of the show; the show type
            // passed is always from_code.
            startRequest();
            mPoiMarkerShowListener.onMarkerShow(0, marker, Overlay.OnMarkerShowListener.SHOW_TYPE.from_code);
        }
    }

    public void setTrackMarker() {
        isTrackMode = true;
        if (mMarker != null) {
            // Only the icon changes here; the track marker itself is added by the next setLocation
            // call.
            mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.direction_compass)));

        }
    }

    /**
     * Reuses the Item attached to the existing marker so that state carried between fixes (held
     * GPS bearing, sensor heading, direction mode, content) survives; a fresh Item is made only
     * when no marker exists yet.
     */
    public void setLocation(Location location) {
        if (location == null) {
            return ;
        }

        Item item = null;
        if (mMarker == null) {
            item = new Item();
        } else {
            item = (Item)mMarker.getObject();
        }
        if (item == null) {
            return ;
        }

        item.setLocation(location);
        CameraPosition cameraPosition = mMap.getCameraPosition();
        // A map angle of -1, set in north-up mode, fails the >= 0 test, so the camera bearing is
        // left as it is in that mode.
        if (cameraPosition != null && item.getMapAngle() >= 0 && cameraPosition.bearing != item.getMapAngle() ) {
            mMap.moveCamera(CameraUpdateFactory.changeBearing(item.getMapAngle()));
        }
        if (mMarker == null) {
            mMarker = mMap.addMarker(new MarkerOptions()
                        .position(item.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(item.getIcon()))
                        .anchor(0.5f, 0.5f)
                        .title(item.getTitle())
                        .snippet(item.getSnippet())
                        .setFlat(item.isFlat())
                        .visible(isVisible()));
            // The rotation is applied after addMarker, and the Item is attached so later calls can
            // read it back from the marker.
            mMarker.setRotateAngle(item.getAngle());
            mMarker.setObject(item);

        } else {
            // Each property is compared before it is set, so only changed values reach the map;
            // the track marker mirrors each change only in track mode.
            if (item.isFlat() != mMarker.isFlat()) {
                mMarker.setFlat(item.isFlat());
                if (isTrackMode && mTriangleMarker != null) {
                    mTriangleMarker.setFlat(item.isFlat());
                }
            }
            if (item.getAngle() != mMarker.getRotateAngle()) {
                mMarker.setRotateAngle(item.getAngle());
                if (isTrackMode && mTriangleMarker != null) {
                    mTriangleMarker.setRotateAngle(item.getAngle());
                }
            }

            if (!item.getPosition().equals(mMarker.getPosition())) {
                mMarker.setPosition(item.getPosition());
                if (isTrackMode && mTriangleMarker != null) {
                    mTriangleMarker.setPosition(item.getPosition());
                }
            }
            // initTitle and initSnippet never leave the title or snippet null, so these equals
            // calls always have a receiver.
            if (!item.getTitle().equals(mMarker.getTitle())) {
                mMarker.setTitle(item.getTitle());
                if(isTrackMode && mTriangleMarker != null){
                    mTriangleMarker.setTitle(item.getTitle());
                }
            }
            if(!item.getSnippet().equals(mMarker.getSnippet())) {
                mMarker.setSnippet(item.getSnippet());
                if(isTrackMode && mTriangleMarker != null){
                    mTriangleMarker.setSnippet(item.getSnippet());
                }
            }
        }

        // Built on the first fix after setTrackMarker, sharing the same Item object as mMarker.
        if (mTriangleMarker == null && isTrackMode) {
            mTriangleMarker = mMap.addMarker(new MarkerOptions()
                    .position(item.getPosition())
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.marker_gpstracker)))
                    .anchor(0.5f, 0.5f)
                    .title(item.getTitle())
                    .snippet(item.getSnippet())
                    .setFlat(item.isFlat())
                    .visible(isVisible()));
            mTriangleMarker.setRotateAngle(item.getAngle());
            mTriangleMarker.setObject(item);
        }

        if (!isTrackMode) {
            if (mCircle == null) {
                // Stroke and fill share one colour; the stroke is nearly opaque (alpha 225) and
                // the fill faint (alpha 75).
                mCircle = mMap.addCircle(new CircleOptions()
                            .strokeColor(Color.argb(225, 131, 182, 222))
                            .fillColor(Color.argb(75, 131, 182, 222))
                            .strokeWidth(1f)
                            .center(item.getPosition())
                            .radius(item.getRadius())
                            .visible(isVisible()));
            } else {
                // Item.initRadius gives 0 for an accuracy of 10 m or less, so the ring collapses
                // on precise fixes.
                if (item.getRadius() != mCircle.getRadius()) {
                   mCircle.setRadius(item.getRadius());
                }
                if (!item.getPosition().equals(mCircle.getCenter())) {
                    mCircle.setCenter(item.getPosition());
                }
            }
        }

    }

	//地图是否已经定位
	public boolean isLocated() {
		return mMarker != null;
	}

	/**
	 * Item.setAngle stores the heading and recomputes rotation, flatness and map angle; the same
	 * compare-and-copy steps as in setLocation then push them to the markers and camera. Example:
	 * north-up mode with a network fix and heading 90 gives a marker rotation of 270 and no camera
	 * change.
	 */
	public void setSensorAngle(float sensorAngle) {
        if (mMarker != null) {
            Item item = (Item)mMarker.getObject();
            if (item != null) {
                item.setAngle(sensorAngle);
                if (item.isFlat() != mMarker.isFlat()) {
                    mMarker.setFlat(item.isFlat());
                    if (isTrackMode && mTriangleMarker != null) {
                        mTriangleMarker.setFlat(item.isFlat());
                    }
                }
                if (item.getAngle() != mMarker.getRotateAngle()) {
                    mMarker.setRotateAngle(item.getAngle());
                    if (isTrackMode && mTriangleMarker != null) {
                        mTriangleMarker.setRotateAngle(item.getAngle());
                    }
                }
                if (item.getMapAngle() >= 0 && mMap.getCameraPosition().bearing != item.getMapAngle() ) {
                    mMap.moveCamera(CameraUpdateFactory.changeBearing(item.getMapAngle()));
                }
            }
        }
    }

	/**
	 * Example: switching to head-up with heading 90 leaves the marker rotation at 0, makes it not
	 * flat and turns the camera bearing to 90.
	 */
	public void setDirectionMode(int mode) {
        if (mMarker != null) {
            Item item = (Item)mMarker.getObject();
            if (item != null) {
                item.setDirectionMode(mode);
                if (item.isFlat() != mMarker.isFlat()) {
                    mMarker.setFlat(item.isFlat());
                    if (isTrackMode && mTriangleMarker != null) {
                        mTriangleMarker.setFlat(item.isFlat());
                    }
                }
                if (item.getAngle() != mMarker.getRotateAngle()) {
                    mMarker.setRotateAngle(item.getAngle());
                    if (isTrackMode && mTriangleMarker != null) {
                        mTriangleMarker.setRotateAngle(item.getAngle());
                    }
                }
                if (item.getMapAngle() >= 0 && mMap.getCameraPosition().bearing != item.getMapAngle() ) {
                    mMap.moveCamera(CameraUpdateFactory.changeBearing(item.getMapAngle()));
                }
            }
        }
    }

    /**
     * Falls back to north-up until a fix has created the marker and its Item.
     */
    public int getDirectionMode() {
        if (mMarker == null) {
            return DIRECTION_MODE_NORTH_UP_ALWAYS;
        }

        Item item = (Item)mMarker.getObject();
        return item != null ? item.getDirectionMode() : DIRECTION_MODE_NORTH_UP_ALWAYS;
    }

    @Deprecated
    public void setTipVisible(boolean isEnable) {
        if (mMarker != null) {
            if (isEnable) {
                mMarker.showInfoWindow();
            } else {
                mMarker.hideInfoWindow();
            }
        }
    }

    public void moveAndCheckZoomToMapCenter(float zoomLevel) {
        if (mMarker == null)
            return;

        LatLng latLng = mMarker.getPosition();
        if (latLng != null) {
            // Below zoom 12 the camera centres and zooms to zoomLevel; at 12 or above it only
            // centres, keeping the closer zoom. Example: at zoom 10 with zoomLevel 16 it goes to
            // 16; at zoom 14 it stays at 14.
            if (mMap.getCameraPosition().zoom < 12) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
            } else {
                mMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    /**
     * Unlike moveAndCheckZoomToMapCenter, this always applies zoomLevel.
     */
    public void moveAndZoomToMapCenter(float zoomLevel) {
        if (mMarker == null)
            return ;
        LatLng latLng = mMarker.getPosition();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    public void moveToMapCenter() {
        if (mMarker == null)
            return;
        LatLng latLng = mMarker.getPosition();
        if (latLng != null) {
            mMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    /**
     * A fix with an "Address" extra already carries its address; toPoi uses this test to pick
     * where the address comes from.
     */
    private boolean isFppLocation(Location location) {
        Bundle bundle = location.getExtras();
        return bundle != null && bundle.containsKey("Address");
    }

    /**
     * Skips the network request when the fix already has an Address extra, because
     * Item.initContent has put that address into the Item.
     */
    private void startRequest() {
        if (mMarker == null) {
            return;
        }
        Item item = (Item)mMarker.getObject();
        if (item == null) {
            if (mPoiMarkerShowListener != null) {
                mPoiMarkerShowListener.onAddressGetted(mMarker);
            }
            return;
        }
        Bundle bundle = item.getLocation().getExtras();
        if (bundle != null && bundle.containsKey("Address"))
            return;

        LatLng latlog = item.getPosition();
        // The position is projected by VirtualEarthProjection.LatLongToPixels at level 20 and
        // wrapped in a GeoPoint, the form NaviUtilTools.geoPointToLocation takes.
        Point point = VirtualEarthProjection.LatLongToPixels(latlog.latitude, latlog.longitude, 20);
        RgeocodeHelper.newInstance().request(mContext, NaviUtilTools.geoPointToLocation(new GeoPoint(point.x, point.y), ""),
                new RgeocodeHelper.OnRgeocodeListenner() {
                    @Override
                    public void onReqStart() {

                    }

                    @Override
                    public void onReqEnd() {

                    }

                    @Override
                    public void onReqError() {

                    }

                    @Override
                    public void onReqRecived(RGeoCodeResultBean bean) {
                        // Only the first entry of the result list is kept, in the shared
                        // resultbean.
                        resultbean = bean.getResult().get(0);
                        if (resultbean != null) {
                            // The address is applied only when the description is non-empty; the
                            // marker passed is whatever mMarker holds when the reply arrives.
                            onRequestFinished(mMarker, resultbean.getDesc() != null && resultbean.getDesc().length()>0);
                        }
                    }
                });
    }

    private void startRequestTimely() {
    }

    /**
     * Copies the nearby text and list into the Item; setContent ties that content to the current
     * position and rebuilds the title and snippet, so the snippet then shows the nearby text.
     */
    private void onRequestFinished(Marker marker, boolean showAddress) {
    	if(resultbean!=null){
            if (marker == null) {
                return;
            }

            Item item = (Item) marker.getObject();
            if (showAddress) {
                if (item != null) {
                    item.setContent(resultbean.getNear());
                    item.setNearList(resultbean.getNearlist());
                }
                if(mPoiMarkerShowListener != null){
                    mPoiMarkerShowListener.onAddressGetted(marker);
                }
            }
    	}	
    }

    @Override
    public void onMapClick(LatLng tLatlng) {
        /**
         * 点击地图时关闭InfoWindow
         */
        if (mMarker != null){
            // A map tap closes the location marker's info window.
            mMarker.hideInfoWindow();
        }
    }


    @Override
    public void onInfoWindowClick(Marker tMarker) {
        // Opens the detail page for the tapped marker's Item, then closes its window.
        onDetail((Item)tMarker.getObject());
        tMarker.hideInfoWindow();
    }

    private void onDetail(Item item) {
        // The same POI goes under both "POI" and "DETAIL_POI", and ISGPS marks it as the user's
        // own position.
        Bundle bundle = new Bundle();
        POI poi = item.toPoi();
        bundle.putSerializable("POI", poi);
        bundle.putSerializable("DETAIL_POI", poi);
        bundle.putBoolean("ISGPS", true);
        bundle.putString("userPunctuation", "longpress");

        Intent intent = new Intent(mContext, PoiDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Per-fix state behind the location marker. setLocation must run before any getter, since
     * every init step reads mLocation; the steps run in a fixed order because later ones read
     * fields set by earlier ones, such as mLocationMode from initBearing, used by initAngle and
     * initSnippet.
     */
    public class Item {
        private int mIcon;
        private LatLng mPosition;
        private float mAngle;
        private float mMapAngle;
        private boolean mFlat;
        private float mRadius;
        private String mTitle;
        private String mSnippet;
        private Location mLocation;
        private int mDirectionMode = DIRECTION_MODE_NORTH_UP_ALWAYS;
        private int mLocationMode = LOCATION_MODE_NET;
        private float mSensorAngle = 0;
        private float mBearing = 0;
        /**
         * Counts the remaining later fixes through which mBearing is held; see initBearing.
         */
        private int mBearingKeepTimes = 0;
        /**
         * Above this GPS speed the travel bearing is used as heading instead of the sensor
         * heading.
         */
        private static final float SPEED_EFFETIVE_THRESHOLD = 3.0f;//(m/s)
        private static final int   BEARING_MAX_KEEP_TIMES = 5;
        /**
         * Content stays current until the position moves more than this from where it was set.
         */
        private static final float CONTENT_DISTANCE_THRESHOLD = 100;//(meters)
        private String mContent;
        /**
         * Position at the time setContent was last called.
         */
        private LatLng mContentPostion;
        private boolean mContentNeedUpdate;
        private ArrayList<RGeoCodeDetailBean> nearList;

        public Item() {
            // Starts flat, matching the north-up default direction mode.
            mFlat = true;
        }

        private void initPosition() {
            //因为GPS所提供的格式为84右边格式 所以需要转换成高德所需的0-2格式
            if (mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                // The converter takes longitude first and its result is read as longitude then
                // latitude, hence the swapped indexes when building the LatLng.
                double[] result = PositionUtil.gps84_To_Gcj02(mLocation.getLongitude(), mLocation.getLatitude());
                mPosition = new LatLng(result[1], result[0]);
            } else {
                mPosition = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            }
        }

        /**
         * A positive GPS bearing is held through up to 5 later fixes whose bearing is 0, and it is
         * cleared on the 6th. Only GPS fixes touch the bearing, and other fixes set the mode to
         * network.
         */
        private void initBearing() {
            if (!mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                mLocationMode = LOCATION_MODE_NET;
            } else {
                mLocationMode = LOCATION_MODE_GPS;
                if (mLocation.getBearing() > 0) {
                    mBearing = mLocation.getBearing();
                    mBearingKeepTimes = BEARING_MAX_KEEP_TIMES;
                } else {
                    if (mBearingKeepTimes > 0) {
                         --mBearingKeepTimes;
                    } else {
                        mBearing = 0;
                    }
                }
            }
        }

        /**
         * True when no content has been set; false at the exact content position; otherwise true
         * only beyond 100 m. Example: after content is set, moving 150 m gives true and moving 60
         * m gives false.
         */
        private void initContentNeedUpdate() {
            if (mContentPostion == null) {
                mContentNeedUpdate = true;
            } else {
                if (mPosition.equals(mContentPostion)) {
                    mContentNeedUpdate = false;
                } else {
                    float[] distance = new float[1];
                    Location.distanceBetween(mPosition.latitude, mPosition.longitude,
                                             mContentPostion.latitude, mContentPostion.longitude, distance);
                    mContentNeedUpdate = distance[0] > CONTENT_DISTANCE_THRESHOLD;
                }
            }
        }
        /**
         * While the overlay is hidden the previous icon id is kept; mIcon is read only when
         * mMarker is first created.
         */
        private void initIcon() {
            if (!LocationOverlay.this.getVisible()) {
                return ;
            }
            if (mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                mIcon = OverlayMarker.getIcon(1010);
            } else {
                mIcon = OverlayMarker.getIcon(1002);
            }
        }

        /**
         * Heading source: the held GPS bearing when a GPS fix moves faster than 3 m/s, otherwise
         * the sensor heading. North-up rotates the flat marker by 360 minus the heading and leaves
         * the camera (-1); head-up keeps the marker unrotated and upright and turns the camera to
         * the heading. Example: GPS at 5 m/s with bearing 45 in north-up gives an angle of 315.
         */
        private void initAngle() {
            float temp = 0;

            // mLocationMode follows the provider of the latest fix.
            if (mLocationMode == LOCATION_MODE_GPS) {
                if (mLocation.getSpeed() > SPEED_EFFETIVE_THRESHOLD) {
                    temp = mBearing;
                } else {
                    temp = mSensorAngle;
                }
            } else if (mLocationMode == LOCATION_MODE_NET) {
                temp = mSensorAngle;
            } else {
                temp = 0;
            }

            if (mDirectionMode == DIRECTION_MODE_NORTH_UP_ALWAYS) {
                mAngle = 360 - temp;
                mMapAngle = -1;
                mFlat = true;
            } else if (mDirectionMode == DIRECTION_MODE_HEAD_UP_ALWAYS) {
                mAngle = 0;
                mMapAngle = temp;
                mFlat = false;
            } else {
                mAngle = 0;
                mMapAngle = 360 - temp;
                mFlat = false;
            }
        }
        private void initTitle() {

            // The cast truncates, so 12.7 m shows as 12.
            int accuracy = (int) mLocation.getAccuracy();
            // The accuracy suffix appears only when accuracy is positive and content is present.
            if (accuracy <= 0 || (mContent == null || mContent.isEmpty())) {
            	mTitle = "我的位置 ";
            } else {
            	mTitle = "我的位置  (精度:"+ accuracy +"米)";
            }

        }
        /**
         * Empty when accuracy truncates to 0 or less; otherwise content wins over the provider
         * text. Example: a network fix of 35.6 m with no content gives the network text with 35.
         */
        private void initSnippet() {
            String desc = "";
            int accuracy = (int)mLocation.getAccuracy();

            if (accuracy > 0) {
                if (mContent == null || mContent.isEmpty()) {
                    if (mLocationMode == LOCATION_MODE_NET){
                        desc = "网络定位 精度:" + accuracy + "米";
                    } else if (mLocationMode == LOCATION_MODE_GPS) {
                        desc =  "GPS定位 精度:" + accuracy + "米";
                    }
                } else {
                    desc = mContent;
                }              
            }       	
            mSnippet = desc;
        }

        private void initRadius() {
            float radius = mLocation.getAccuracy();
            // Example: 8 m gives 0, no visible ring; 25 m gives a 25 m ring.
            mRadius = radius > 10 ? radius : 0;
        }

        public LatLng getPosition() {
            return mPosition;
        }

        public int getIcon() {
            return mIcon;
        }

        public boolean isFlat() {
            return mFlat;
        }

        public float getAngle() {
            return mAngle;
        }

        public float getMapAngle() {
            return mMapAngle;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSnippet() {
            return mSnippet;
        }

        public float getRadius() {
            return mRadius;
        }

        public boolean isContentNeedUpdate() {
            return mContentNeedUpdate;
        }

        /**
         * initContent runs last so that an Address extra overrides the title and snippet just
         * built; content from an earlier geocode is not reset here and still feeds them.
         */
        public void setLocation(Location location) {
            mLocation = location;
            initPosition();
            initIcon();
            initBearing();
            initContentNeedUpdate();
            initIcon();
            initAngle();
            initTitle();
            initSnippet();
            initRadius();
            initContent();
        }

        private void initContent() {
            Bundle bundle = mLocation.getExtras();
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("Address"))) {
                setContent(bundle.getString("Address"));
            }
        }

        public Location getLocation() {
            return mLocation;
        }

        /**
         * The sensor heading only takes effect when the fix is not GPS moving faster than 3 m/s.
         */
        public void setAngle(float angle) {
            mSensorAngle = angle;
            initAngle();
        }

        public int getLocationMode() {
            return mLocationMode;
        }

        public void setDirectionMode(int mode) {
            mDirectionMode = mode;
            initAngle();
        }

        public int getDirectionMode() {
            return mDirectionMode;
        }

        /**
         * Anchoring the content to the current position makes initContentNeedUpdate false until
         * the position moves more than 100 m.
         */
        public void setContent(String content) {
            mContent = content;
            mContentPostion = mPosition;
            initContentNeedUpdate();
            initTitle();
            initSnippet();
        }

        /**
         * With an Address extra the address comes from mContent; otherwise from the last geocode
         * result, if any.
         */
        public POI toPoi() {
            POI poi = new POI();
            poi.setmName("我的位置", true);
            if (!isFppLocation(mLocation)) {
                if (resultbean != null) {
                    poi.setmAddr(resultbean.getDesc(), true);
                    poi.setAmapTypeCode(resultbean.getTypeCode());
                }
            } else {
                poi.setmAddr(mContent, true);
            }

            // Same level-20 projection as startRequest.
            Point point = VirtualEarthProjection.LatLongToPixels(mPosition.latitude, mPosition.longitude, 20);
            poi.setPoint(point.x, point.y);
            poi.setMyPlace(true);
            return poi;
        }

        public void setNearList(ArrayList<RGeoCodeDetailBean> nearList) {
            this.nearList = nearList;
        }

        public ArrayList<RGeoCodeDetailBean> getNearList() {
            return nearList;
        }

    }

    public OnLocateMarkerShowListener getPoiMarkerShowListener() {
        return mPoiMarkerShowListener;
    }

    /**
     * Registering a listener also enables the geocode request made in triggerMarkerShow.
     */
    public void setPoiMarkerShowListener(OnLocateMarkerShowListener poiMarkerShowListener) {
        this.mPoiMarkerShowListener = poiMarkerShowListener;
    }
}
