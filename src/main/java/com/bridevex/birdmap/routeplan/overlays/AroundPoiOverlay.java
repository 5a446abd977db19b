/*
 * Draws a list of POIs as clickable map markers, each with an info window that shows its title and
 * a route button. addItem creates one marker per POI and tags it with an Item that holds the POI
 * and its index. It keeps mMarkers and mPoiList aligned by position. getInfoWindow reads that Item
 * back; pressing the route button passes the index and POI to the AroundPoiListener and then
 * clears the whole overlay. Overlay visibility is pushed to every marker, and a hidden overlay
 * claims no marker events.
 */
package com.bridevex.birdmap.routeplan.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.map.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay showing POI markers with a route button in their info window
 */
public class AroundPoiOverlay extends Overlay {

    /**
     * Each Item's index is its position here and in mPoiList. This stays true only because both
     * lists are appended and cleared together.
     */
    List<Marker> mMarkers = new ArrayList<>();
    //集合元素与mMarkers元素一一对应
    List<POI> mPoiList = new ArrayList<>();
    AroundPoiListener mPoiListener = null;

    public void setPoiListener(AroundPoiListener roRoutePlanListener) {
        mPoiListener = roRoutePlanListener;
    }

    /**
     * Removes each marker from the map, not just from the list, so the next addItem starts
     * indexing at zero again.
     */
    @Override
    public void clear() {
        super.clear();
        mPoiList.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    @Override
    public void setVisible(boolean visible) {

        super.setVisible(visible);
        for (Marker marker : mMarkers) {
            marker.setVisible(visible);
        }
    }

    /**
     * Claims an event only while visible, and only for markers this overlay created.
     */
    @Override
    public boolean checkEventMarker(Marker marker) {
        if (!isVisible()) return false;

        for (Marker marker1 : mMarkers) {
            if (marker1.equals(marker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates a new view on each call. The cast relies on addItem having stored an Item as the
     * marker's object.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.infowindow_around_poi, null);

        Item item = (Item) marker.getObject();

        ItemClickListener itemClickListener = new ItemClickListener(item);
        View view1 = view.findViewById(R.id.btn_route);
        view1.setOnClickListener(itemClickListener);

        TextView titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setText(item.getTitle());

        return view;
    }

    /**
     * A tap on empty map closes any info window this overlay has open.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        for (Marker marker : mMarkers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }
    /**
     * An index outside 0..size-1 is ignored; for example, active(3) with three markers does
     * nothing.
     */
    public void active(int i){
        if(mMarkers.size()>i&&i>=0){
            Marker marker = mMarkers.get(i);
            if(!marker.isInfoWindowShown()){
                marker.showInfoWindow();
            }
        }
    }
    /**
     * The index is mMarkers.size() before the add, so the first POI gets 0 and the second gets 1.
     * Markers copy the overlay's current visibility, so markers added while hidden stay hidden.
     */
    public void addItem(POI poi) {
        Item item = new Item(poi, mMarkers.size());
        MarkerOptions markerOptions = new MarkerOptions()
                .position(item.getPosition())
                .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())))
                .title(item.getTitle())
                .zIndex(10.0f)
                .visible(isVisible())
                .clickable(true);
        Marker marker = mMap.addMarker(markerOptions);
        marker.setObject(item);
        mMarkers.add(marker);
        mPoiList.add(poi);
    }

    /**
     * Replaces rather than appends, because existing markers are removed first.
     */
    public void setItems(List<POI> itemList) {
        clear();
        for (POI item : itemList) {
            addItem(item);
        }
    }

    public AroundPoiOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
    }

    static class Item {

        private LatLng mPosition = null;
        private POI mPoi = null;
        private boolean selected = false;
        private int mIndex= 0;

        public Item(POI poi,int index) {
            mPoi = poi;
            mIndex=index;
            mPosition = new LatLng(mPoi.getLatitude(), mPoi.getLongitude());
        }

        public LatLng getPosition() {
            return mPosition;
        }

        public POI getPoi(){
            return mPoi;
        }
        public int getIndex(){
            return  mIndex;
        }

        /**
         * Runtime park data takes priority over the type code. Otherwise, three specific codes
         * pick dedicated drawables, and any other code, including null, falls back to the generic
         * marker.
         */
        public int getIcon() {
            if (mPoi.hasRuntimePark()) {
                return R.drawable.runtimepark_unpaid;
            }else{

                String code = mPoi.getAmapTypeCode();
                if("150202".equals(code)){
                    return R.drawable.mk_train_entrance;
                }else if("150203".equals(code)){
                    return R.drawable.mk_train_exit;
                }else if("150105".equals(code)){
                    return R.drawable.mk_airport_depart;
                }else{
                    return R.drawable.map_icon_biaoji;
                }
            }
        }

        /**
         * Prefers the POI name and falls back to the custom name. A null value counts as empty, so
         * the result is never null.
         */
        public String getTitle() {
            String poiName = mPoi.getmName() == null ? "" : mPoi.getmName();
            String customName = mPoi.getCustomName() == null ? "" : mPoi.getCustomName();
            return poiName.isEmpty() ? customName : poiName;
        }

        public POI toPoi() {
            return mPoi;
        }
    }

    /**
     * Non-static so it can reach the overlay's listener and clear().
     */
    public class ItemClickListener implements View.OnClickListener {

        private Item mItem;

        public ItemClickListener(Item item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mPoiListener != null) {
                mPoiListener.onRoute(mItem.getIndex(), mItem.getPoi());
            }
            clear();
        }
    }

    public interface AroundPoiListener {
        public void onRoute(int index, POI poi);
    }

}
