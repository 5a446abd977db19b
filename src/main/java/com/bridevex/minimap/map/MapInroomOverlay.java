/*
 * Places one marker for each indoor mall of a city and shows the markers only while the overlay is
 * visible and the camera zoom is at least 13. loadAllItems clears the overlay, registers a
 * mall-list callback with IndoorMapMallList and builds markers for the switched city. Each later
 * successful list update is moved to the UI thread and rebuilds the markers through
 * onMallDataUpdated. Every marker carries an Item as its object. getInfoWindow, onInfoWindowClick
 * and onClick read that Item back to open the floor selector, or turn it into a POI for
 * OverlayHelper's nearby, route and share actions. mCurZoom is state shared by setVisible,
 * onCameraChangeFinish and onMallDataUpdated, and each of them uses it to decide marker
 * visibility.
 */
package com.bridevex.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.melridex.amap.FloorSelectorActivity;
import com.melridex.amap.IndoorMapMallList;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallListDataUpdatedCallback;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

/** 室内图覆盖物. */
public class MapInroomOverlay extends Overlay implements View.OnClickListener {
    
    // 当地图级别小于该级别时不显示该覆盖物
    private final float VISIBLE_ZOOM_LEVEL = 13;
    /**
     * Markers belong to this overlay and are removed from the map in clear() and before a mall list
     * update adds its markers.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    
    /**
     * After this call the overlay gets no more mall-list updates until loadAllItems registers the
     * callback again.
     */
    @Override
    public void clear() {
        super.clear();
        IndoorMapMallList.getInstance().removeCallbackListener(mMallDataUpdatedListener);
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }
    
    @Override
    public void setVisible(boolean isVisible) {
        // Example: turning the overlay on at zoom 12.5 keeps every marker hidden. They appear once
        // a later camera change crosses 13.
        super.setVisible(isVisible);
        //判断缩放级别是否满足显示，如果这里置false会消失所有孩子。
        boolean isMarkerVisible = isVisible && (mCurZoom >= VISIBLE_ZOOM_LEVEL);
        for (Marker marker : mMarkers) {
            marker.setVisible(isMarkerVisible);
        }
    }
    
    /**
     * Compares the given marker by equals against this overlay's own markers. While the overlay is
     * hidden it answers false for every marker.
     */
    @Override
    public boolean checkEventMarker(Marker marker) {
        if (isVisible()) {
            for (Marker marker_point : mMarkers) {
                if (marker_point.equals(marker)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Example: a change from 12 to 14 shows the markers, 14 to 15 leaves them alone, and 14 to 11
     * hides them. A null position leaves mCurZoom unchanged. Zoom changes made while hidden are
     * still applied later, because setVisible recomputes from mCurZoom.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition curPos) {
        if (curPos == null) return;
        // Captured before mCurZoom is overwritten, so the old zoom and the new one can be
        // compared.
        boolean wasAboveLevel = mCurZoom >= VISIBLE_ZOOM_LEVEL;
        mCurZoom = curPos.zoom;
        if(isVisible()){
            // mCurZoom is updated on every change, even while hidden. Markers are updated only
            // when the zoom crosses 13.
            if (curPos.zoom >= VISIBLE_ZOOM_LEVEL && !wasAboveLevel ||
                    curPos.zoom <  VISIBLE_ZOOM_LEVEL  && wasAboveLevel) {
                boolean isMarkerVisible = (mCurZoom >= VISIBLE_ZOOM_LEVEL);
                for (Marker marker : mMarkers) {
                    marker.setVisible(isMarkerVisible);
                }
            }
        }
    }

    public MapInroomOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
    }
    
    /**
     * Starts at 0, so markers stay hidden until the first camera change to zoom 13 or more.
     */
    private float mCurZoom = 0;
    /**
     * A successful update is forwarded through runOnUiThread, so the markers change on the UI
     * thread. The cast requires mContext to be an Activity. A null city code and a failure both
     * leave the markers as they are.
     */
    private MallListDataUpdatedCallback mMallDataUpdatedListener = new MallListDataUpdatedCallback() {
        
        @Override
        public void onMallListDataUpdateSuccess(final String cityCode) {
            if (cityCode == null) {
                return;
            }
            ((Activity)mContext).runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    onMallDataUpdated(cityCode);
                }
            });
            
        }
       
        @Override
        public void onMallListDataUpdateFailure(String cityCode) {
            
        }
        
        @Override
        public int getClassTag() {
            return 0;
        }
    };
    
    /**
     * 加载所有间覆盖物资源.
     * 
     * @return void
     */
    public void loadAllItems() {
        // Clearing first removes the old markers and the earlier registration, and then the
        // callback is set again. When a switched city exists its markers are built at once.
        // Without a city, markers arrive only through a later successful update.
        clear();
        IndoorMapMallList.getInstance().setCallbackListener(mMallDataUpdatedListener);
        City city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
        if (city != null) {
            onMallDataUpdated(city.getCitycode());
        }
    }
    
    /**
     * 室内地图切换城市时,数据更新后添加覆盖物.
     * 
     * @param cityCode
     * @return void
     */
    private void onMallDataUpdated(String cityCode) {
        Marker marker;
        // Visibility is decided once for the whole batch. Earlier markers are removed first.
        boolean isVisible = isVisible() && (mCurZoom >= VISIBLE_ZOOM_LEVEL);
        for (Marker oldMarker : mMarkers) {
            oldMarker.remove();
        }
        mMarkers.clear();
        // A mall whose marker cannot be built, such as one with an unparsable coordinate, is
        // logged and skipped.
        try {
            ArrayList<MBSMallItemInfo> list = IndoorMapMallList.getInstance()
                    .getCityMallList(cityCode);
            if (list != null) {
                for (MBSMallItemInfo entity : list) {
                    try {
                        Item item = new Item(entity, cityCode);
                        marker = mMap.addMarker(new MarkerOptions().position(item.getPosition())
                                .icon(BitmapDescriptorFactory.fromBitmap(
                                        getBitmapByIconId(item.getIcon()))).title(item.getTitle())
                                .visible(isVisible));
                        // The Item is stored on the marker so the info window and the click
                        // handlers can read the mall back.
                        marker.setObject(item);
                        mMarkers.add(marker);
                    } catch (Exception e) {
                        Log.w("MapInroomOverlay", "Skipping mall marker", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("MapInroomOverlay", "Failed to load mall markers", e);
        }
    }
    
    /**
     * Only moves an info window that is already open. It finds the first marker whose window is
     * shown, and if that marker is not the one at index, it hides it and opens the one at index.
     * Example: with marker 2 open, showItem(5) switches to 5. showItem(2), or any call while no
     * window is open, does nothing. An index out of range is ignored.
     */
    public void showItem(int index) {
        int lastIndex = -1;
        if(index < 0 || index >= mMarkers.size()) {
            return;
        }
        for(int i = 0 ; i < mMarkers.size(); i++){
            if(mMarkers.get(i).isInfoWindowShown()){
                lastIndex = i;
                break;
            }
        }
        if(index != lastIndex && lastIndex >= 0) {
            mMarkers.get(lastIndex).hideInfoWindow();
            mMarkers.get(index).showInfoWindow();
        }
    }
    
    /**
     * Hides every open info window, whatever point was clicked.
     */
    public void onMapClick(LatLng latLng) {
        for (Marker marker : mMarkers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }
    
    /**
     * 显示气泡窗口响应.
     * 
     * @param marker
     * @return View
     */
    public View getInfoWindow(Marker marker) {
        // The marker's object must be an Item, as set in onMallDataUpdated. The view is inflated
        // against mMapView without being attached. The snippet and error rows are hidden, and the
        // nearby, route and share rows are tagged with the marker so onClick can recover it.
        Item item = (Item) marker.getObject();
        View popView = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.overlay_tip,
                mMapView, false);
        TextView titleTextView = (TextView) popView.findViewById(R.id.tip_item_title);
        titleTextView.setText(item.getTitle());
        TextView snippetTextView = (TextView) popView.findViewById(R.id.tip_item_snippet);
        snippetTextView.setVisibility(View.GONE);
        View aroundView = popView.findViewById(R.id.tip_round_layout);
        aroundView.setTag(marker);
        aroundView.setOnClickListener(this);
        View errorView = popView.findViewById(R.id.tip_error_location_layout);
        errorView.setVisibility(View.GONE);
        View routeView = popView.findViewById(R.id.tip_route_layout);
        routeView.setTag(marker);
        routeView.setOnClickListener(this);
        View shareView = popView.findViewById(R.id.tip_share_layout);
        shareView.setTag(marker);
        shareView.setOnClickListener(this);
        return popView;
    }
    
    public void onInfoWindowClick(Marker marker) {
        Item item = (Item) marker.getObject();
        onDetail(item);
    }
    
    public void onClick(View view) {
        // The tag holds the Marker set in getInfoWindow. The view id chooses the action, and any
        // other id does nothing.
        Marker marker = (Marker) view.getTag();
        switch (view.getId()) {
            // 周边
            case R.id.tip_round_layout:
                onAround((Item) marker.getObject());
                break;
            // 路径规划
            case R.id.tip_route_layout:
                onRoute((Item) marker.getObject());
                break;
            // 分享
            case R.id.tip_share_layout:
                onShare((Item) marker.getObject());
                break;
            default:
                break;
        }
    }
    
    /**
     * 详情.
     * 
     * @param item
     * @return void
     */
    private void onDetail(Item item) {
        // Sends the mall id, the title and the city code as the extras mallId, mallName and
        // cityCode. A mall with no name sends an empty title.
        Bundle bundle = new Bundle();
        bundle.putString("mallId", item.getMallId());
        bundle.putString("mallName", item.getTitle());
        bundle.putString("cityCode", item.getCityCode());
        Intent intent = new Intent(mContext, FloorSelectorActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    
    /**
     * 周边.
     * 
     * @param item
     * @return void
     */
    private void onAround(Item item) {
        OverlayHelper.onAround(mContext, item.toPoi());
    }
    
    /**
     * 路径规划.
     * 
     * @param item
     * @return void
     */
    private void onRoute(Item item) {
        OverlayHelper.onRoute(mContext, item.toPoi());
    }
    
    /**
     * 分享.
     * 
     * @param item
     * @return void
     */
    private void onShare(Item item) {
        OverlayHelper.onShare(mContext, item.toPoi());
    }
    
    /** 室内图覆盖物节点. */
    class Item {
        private MBSMallItemInfo mMall;
        private String mCityCode;
        
        public Item(MBSMallItemInfo mall, String cityCode) {
            this.mMall = mall;
            this.mCityCode = cityCode;
        }
        
        public LatLng getPosition() {
            // Latitude is taken from mLat and longitude from mLng. A null or malformed string
            // makes parseDouble throw.
            return new LatLng(Double.parseDouble(mMall.mLat), Double.parseDouble(mMall.mLng));
        }
        
        public int getIcon() {
            // All malls use the same icon id.
            return OverlayMarker.getIcon(1012);
        }
        
        public String getTitle() {
            return mMall.mNm == null ? "" : mMall.mNm;
        }
        
        public String getMallId() {
            return mMall.mId;
        }
        
        public String getCityCode() {
            return mCityCode;
        }
        
        /**
         * Converts the position to integer pixel coordinates with VirtualEarthProjection, passing
         * 20 as the last argument, and uses the title as the POI name.
         */
        public POI toPoi() {
            POI poi = new POI();
            LatLng latLng = getPosition();
            Point point = VirtualEarthProjection.LatLongToPixels(latLng.latitude, latLng.longitude,
                        20);        
            poi.setPoint(point.x, point.y);
            poi.setmName(getTitle(), true);
            return poi;
        }
    }
    
}
