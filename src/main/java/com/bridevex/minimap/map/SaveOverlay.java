/*
 * Shows the user's saved POIs as clickable markers, starting hidden. loadAllItems clears the
 * overlay, reads the saved POIs from FavoriteDataBaseHelper and adds one marker per POI, each
 * holding an Item wrapper as its object. mMarkers keeps the same order as the returned list, which
 * is how indices passed to the listener map back to POIs. Info window buttons find their POI
 * through the marker stored as the view tag and run the around, route or share actions, while
 * tapping the window itself opens the POI detail screen.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存的图层
 */
public class SaveOverlay extends Overlay implements View.OnClickListener {

    public SaveOverlay(Context context, MapView mapView, Map map) {
        // Passing false makes the overlay start hidden.
        super(context, mapView, map,false);
    }
    MapLayerLayout.SaveOverLayListenner mOnMarkerShowListener = null;
    Overlay.OnOverLayShowListenner mOnOverLayShowListenner = null;


    /**
     * Same order as the POI list from the last loadAllItems, so a marker's index is its POI's
     * index.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();

    @Override
    public void clear() {
        super.clear();

        for(Marker marker:mMarkers) {
            marker.remove();
        }

        mMarkers.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        for (Marker marker : mMarkers) {
            // Reads the state back from the base class after the super call, so every marker
            // follows what the overlay actually stored.
            marker.setVisible(isVisible());
        }

        if(mOnOverLayShowListenner != null){
            mOnOverLayShowListenner.onOverLayShow(visible,SaveOverlay.this);
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The index is read before loadAllItems below, because that call removes and re-adds every
        // marker, after which the tapped marker is no longer in the list.
        int index = mMarkers.indexOf(marker);
        if(mOnMarkerShowListener != null) {
            //先设置一下数据再去显示tip
            mOnMarkerShowListener.setSavePois(loadAllItems());
            mOnMarkerShowListener.onMarkerShow(index, marker, Overlay.OnMarkerShowListener.SHOW_TYPE.from_tap);
        }

        // Always reports the click as handled, whether or not a listener is set.
        return true;
    }
    @Override
    public boolean checkEventMarker(Marker marker) {
        // A hidden overlay claims none of its markers, so events fall through to other overlays.
        if(!isVisible()){
            return false;
        }
        boolean checked = false;

        for (Marker checkMarker : mMarkers) {
            if(checkMarker.equals(marker))
            {
                checked = true;
                break;
            }
        }

        return checked;
    }

    public List<POI> loadAllItems() {
        // Clearing first prevents duplicate markers when the list is reloaded, as happens on every
        // marker tap.
        clear();

        List<POI> list = getSavePois();
        for (POI poi : list) {
            addItem(poi);
        }

        return list;
    }


    /**
     * describe：获取所有存储POI信息
     */
    public List<POI> getSavePois(){

        // Whatever the helper returns is passed through as is, null included.
        List<POI> pois = FavoriteDataBaseHelper.newInstance().getBeanToPoi();

        if(pois == null){
            return pois;
        }

        return pois;
    }

    public void addItem(POI poi){
        Item item = new Item(poi);
        // The marker takes the overlay's current visibility, so POIs added while the overlay is
        // hidden stay hidden until setVisible.
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(item.getPosition()).icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())))
                .title(item.getTitle()).snippet(item.getSnippet()).visible(isVisible()).clickable(true));

        // Attaching the Item lets the info window and click handlers recover the POI from the
        // marker alone.
        marker.setObject(item);
        mMarkers.add(marker);
    }

    public void showItem(int idx) {
        // Negative indices are clamped to the first marker; an index past the end, or an empty
        // list, makes get throw IndexOutOfBoundsException.
        if(idx < 0){
            idx = 0;
        }
        mMarkers.get(idx).showInfoWindow();
    }

    public void showItemAjust(int idx) {
        showItem(idx);
        ajustToMapCenter(idx);
    }

    /**
     * A negative index means "fit all markers around the first one"; any other index zooms to that
     * marker at level 17.
     */
    private void ajustToMapCenter(int idx) {
        int centerIdx = idx;
        if(centerIdx < 0){
            centerIdx = 0;
        }
        LatLng center = mMarkers.get(centerIdx).getPosition();//地图中心
        if (idx < 0) {
            //想知道地图中心离最远的POI的距离
            double disLat = 0.0;
            double disLng = 0.0;

            // Finds the largest latitude and longitude offsets from the centre: with centre (30,
            // 120) and others at (30.02, 120.01) and (29.99, 120.03), disLat is 0.02 and disLng is
            // 0.03.
            for (int i = 0; i < mMarkers.size(); i++) {
                if(i == centerIdx){
                    continue;
                }
                LatLng pos = mMarkers.get(i).getPosition();
                double dLng = Math.abs(pos.longitude - center.longitude);
                if (dLng > disLng) {
                    disLng = dLng;
                }

                double dLat = Math.abs(pos.latitude - center.latitude);
                if (dLat > disLat) {
                    disLat = dLat;
                }
            }

            LatLngBounds.Builder builder = LatLngBounds.builder();
            // The four corners are symmetric about the centre, so the first marker stays in the
            // middle; the example gives bounds from (29.98, 119.97) to (30.02, 120.03).
            builder.include(new LatLng(center.latitude + disLat, center.longitude + disLng));
            builder.include(new LatLng(center.latitude - disLat, center.longitude + disLng));
            builder.include(new LatLng(center.latitude + disLat, center.longitude - disLng));
            builder.include(new LatLng(center.latitude - disLat, center.longitude - disLng));
            LatLngBounds bounds = builder.build();

            // 40 dp of padding on each side, converted to pixels for the camera update.
            int pad = ResUtil.dipToPixel(mContext, 40);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, pad, pad, pad, pad));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 17f));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes whichever info window is open.
        for (Marker marker : mMarkers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The cast relies on addItem having attached an Item to every marker of this overlay.
        final Item item = (Item)marker.getObject();

        // Inflated against the map view without attaching, so the layout's root parameters
        // resolve.
        View view =  LayoutInflater.from(mMapView.getContext()).inflate(R.layout.overlay_tip, mMapView, false);

        TextView txtTitle = (TextView)view.findViewById(R.id.tip_item_title);
        txtTitle.setText(item.getTitle());

        TextView txtContent = (TextView)view.findViewById(R.id.tip_item_snippet);

        String snippet = item.getSnippet();
        // getSnippet never returns null, so an empty string is the only "no snippet" case.
        if (snippet.isEmpty()) {
            txtContent.setVisibility(View.GONE);
        } else {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(snippet);
        }

        View layoutRound = view.findViewById(R.id.tip_round_layout);
        // The marker is stored as the tag so onClick can get back to its Item.
        layoutRound.setTag(marker);
        layoutRound.setOnClickListener(this);

        View layoutErrLoc = view.findViewById(R.id.tip_error_location_layout);
        // The error-location action is always hidden for saved POIs.
        layoutErrLoc.setVisibility(View.GONE);

        View layoutRoute = view.findViewById(R.id.tip_route_layout);
        layoutRoute.setTag(marker);
        layoutRoute.setOnClickListener(this);

        View layoutShare = view.findViewById(R.id.tip_share_layout);
        layoutShare.setTag(marker);
        layoutShare.setOnClickListener(this);

        return view;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        final Item item = (Item)marker.getObject();
        onDetail(item);
    }

    @Override
    public void onClick(View v) {
        // Only the three tip buttons are registered with this listener, and each carries its
        // marker as the tag.
        Marker marker = (Marker)v.getTag();
        Item item = (Item)marker.getObject();

        switch (v.getId()) {
            case R.id.tip_round_layout:
                onAround(item);
                break;

            case R.id.tip_route_layout:
                onRoute(item);
                break;

            case R.id.tip_share_layout:
                onShare(item);
                break;

            default:
                break;
        }
    }

    public OnMarkerShowListener getOnMarkerShowListener() {
        return mOnMarkerShowListener;
    }

    public void setOnMarkerShowListener(MapLayerLayout.SaveOverLayListenner onMarkerShowListener) {
        this.mOnMarkerShowListener = onMarkerShowListener;
    }

    public OnOverLayShowListenner getOnOverLayShowListenner() {
        return mOnOverLayShowListenner;
    }

    public void setOnOverLayShowListenner(OnOverLayShowListenner onOverLayShowListenner) {
        this.mOnOverLayShowListenner = onOverLayShowListenner;
    }

    private void onDetail(Item item) {

        Bundle b = new Bundle();
        // The same POI goes under both keys, and SaveButton is set to true for the detail screen.
        POI latelyPoi = item.toPoi();
        b.putSerializable("POI", latelyPoi);
        b.putSerializable("DETAIL_POI", latelyPoi);
        b.putBoolean("SaveButton", true);
        Intent intent = new Intent(mContext, PoiDetailActivity.class);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    private void onAround(Item item) {
        OverlayHelper.onAround(mContext,item.toPoi());
    }

    private void onRoute(Item item) {
        OverlayHelper.onRoute(mContext,item.toPoi());
    }

    private void onShare(Item item) {
        OverlayHelper.onShare(mContext,item.toPoi());
    }

    public class Item {
        private POI mPoi;
        public Item(POI poi){
            mPoi = poi;
        }

        public LatLng getPosition(){
            // The POI's x and y are treated as pixel coordinates at level 20 and converted to
            // latitude and longitude; the point's y is latitude and x is longitude.
            CDPoint lp = VirtualEarthProjection.PixelsToLatLong(mPoi.getX(), mPoi.getY(), 20);
            return new LatLng(lp.y, lp.x);
        }

        public String getTitle(){
            // The name wins; the custom name is used only when the name is null or empty, and the
            // result is "" if both are missing.
            String name = mPoi.getmName() == null ? "" : mPoi.getmName();
            String cusName = mPoi.getCustomName() == null ? "" : mPoi.getCustomName();
            return name.isEmpty() ? cusName : name;
        }

        private String getSnippet(){
            // The snippet is preferred over the address; null fields count as empty, so the result
            // is never null.
            String sinppet = mPoi.mSinppet == null ? "" : mPoi.mSinppet;
            String addr = mPoi.getmAddr() == null ? "" : mPoi.getmAddr();
            return sinppet.isEmpty() ? addr : sinppet;
        }

        public POI toPoi(){
            return mPoi;
        }

        public int getIcon(){
            // Every saved POI uses the same favourite icon.
            return R.drawable.favor;
        }
    }
}
