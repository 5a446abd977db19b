/*
 * Places a fixed set of markers on the map and shows them only at zoom 16 or closer. Each marker
 * gets an info window whose rows open nearby search, route and share actions, and a tap on the
 * window itself opens a detail page. The markers are created once in the constructor and held in
 * mMarkers, which the visibility, hit-test, map-click and clear calls walk. Each marker carries an
 * Item through setObject, and the info window and click handlers read it back with getObject to
 * build the POI they pass on.
 */
package com.bridevex.birdmap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayHelper;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

public class CmccOverLay extends Overlay implements View.OnClickListener {

    /**
     * A camera zoom at or above this value shows the markers. For example, zoom 15.5 hides them
     * and zoom 16 shows them.
     */
    private float VISIBLE_ZOOM_LEVEL = 16f;
    /**
     * Holds only the markers created by this overlay. clear() empties it, and nothing in this
     * class refills it afterwards.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();

    public CmccOverLay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
        initMarkers();
    }

    @Override
    public void clear() {
        super.clear();
        for(Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for(Marker marker : mMarkers) {
            marker.setVisible(visible);
        }
    }

    @Override
    public boolean checkEventMarker(Marker m) {
        if(!isVisible()) return false;

        for(Marker marker : mMarkers) {
            if(marker.equals(m)) return true;
        }
        return false;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if(position != null) {
            setVisible(position.zoom >= VISIBLE_ZOOM_LEVEL);
        }
    }
    
	// 添加固定位置的标注点（像素坐标为 20 级）
	private void initMarkers() {
			mMarkers.add(createMarker(new GeoPoint(226271817, 99924790), OverlayMarker.getIcon(2001), "示例公司甲"));
			mMarkers.add(createMarker(new GeoPoint(226268713, 99926308), OverlayMarker.getIcon(2002), "示例园区"));
			mMarkers.add(createMarker(new GeoPoint(220981354, 101709954), OverlayMarker.getIcon(2003), "示例公司乙"));		
	}

    /**
     * Wraps the data in an Item, adds a marker centred on its point through the 0.5 anchors, and
     * stores the Item on the marker so later callbacks can recover the title and point.
     */
    private Marker createMarker(GeoPoint pt, int iconRes, String title) {
        Item item = new Item(pt, iconRes, title);

        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(item.getPosition())
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())))
                .title(item.getTitle()));
        marker.setObject(item);
        return marker;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        for (Marker marker : mMarkers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Item item = (Item)marker.getObject();
        View convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.overlay_tip,
                mMapView, false);

        TextView tipItemTitle = (TextView)convertView.findViewById(R.id.tip_item_title);
        tipItemTitle.setText(item.getTitle());

        TextView tipItemSnippet = (TextView)convertView.findViewById(R.id.tip_item_snippet);
        tipItemSnippet.setVisibility(View.GONE);

        View tipRoundLayout = convertView.findViewById(R.id.tip_round_layout);
        tipRoundLayout.setTag(marker);
        tipRoundLayout.setOnClickListener(this);

        View tipErrorLayout = convertView.findViewById(R.id.tip_error_location_layout);
        tipErrorLayout.setVisibility(View.GONE);

        View tipRouteLayout = convertView.findViewById(R.id.tip_route_layout);
        tipRouteLayout.setTag(marker);
        tipRouteLayout.setOnClickListener(this);

        View tipShareLayout = convertView.findViewById(R.id.tip_share_layout);
        tipShareLayout.setTag(marker);
        tipShareLayout.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Item item = (Item) marker.getObject();
        onDetail(item);
        marker.hideInfoWindow();
    }

    @Override
    public void onClick(View view) {
        Marker marker = (Marker)view.getTag();
        Item item = (Item)marker.getObject();
        switch (view.getId()) {
            case R.id.tip_round_layout:
                onAround(item);
                break;
            case R.id.tip_route_layout:
                onRoute(item);
                break;
            case R.id.tip_share_layout:
                onShare(item);
                break;
        }
    }
    private  void onDetail(Item item) {
        // Packs the item's POI as a serializable extra together with a fixed source string, then
        // starts PoiDetailActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DETAIL_POI", item.toPoi());
        bundle.putString("userPunctuation", "mappoint");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(mContext, PoiDetailActivity.class);
        mContext.startActivity(intent);
    }

    private void onAround(Item item) {
        OverlayHelper.onAround(mContext, item.toPoi());
    }

    private void onRoute(Item item) {
        OverlayHelper.onRoute(mContext, item.toPoi());
    }

    private void onShare(Item item) {
        OverlayHelper.onShare(mContext, item.toPoi());
    }

    /**
     * Holds one marker's point in level-20 pixels, its icon id and its title.
     */
    class Item {
        private GeoPoint mPoint;
        private int mIcon;
        private String mTitle;

        public Item(GeoPoint pt, int icon, String title) {
            mPoint = pt;
            mIcon = icon;
            mTitle = title;
        }

        public LatLng getPosition() {
            // The projected point's y becomes the first LatLng argument and its x the second,
            // matching the latitude-then-longitude order.
            CDPoint pt = VirtualEarthProjection.PixelsToLatLong(mPoint.x, mPoint.y, 20);
            return new LatLng(pt.y, pt.x);
        }

        public int getIcon() {
            return mIcon;
        }

        public String getTitle() {
            return mTitle;
        }

        public POI toPoi() {
            // The POI receives the raw level-20 pixel point, not the converted LatLng.
            POI poi = new POI();
            poi.setmName(mTitle, true);
            poi.setPoint(mPoint.x, mPoint.y);

            return poi;
        }
    }
}
