/*
 * Draws one warning record on the map: a marker and a translucent circle at the record's centre
 * point, a marker at the record's own position, and a navigate arrow from centre to position. It
 * then moves the camera so both points fit in view. The four fields keep these map objects between
 * calls, so a first call to drawTrack creates them and later calls move them. The arrow is the
 * exception and is rebuilt on every call.
 */
package com.bridevex.minimap.map;

import android.content.Context;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.Circle;
import com.obnofen.api.maps.model.CircleOptions;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.requester.relation_care.WarnRecordDetail;

public class RelationRegionOverlay extends Overlay {
    Marker mLocMark;
    Marker mPositionMark;
    NavigateArrow mArrow;
    Circle mRegionCircle;

    public RelationRegionOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
    }

    public RelationRegionOverlay(Context context, MapView mapView, Map map, boolean isVisible) {
        super(context, mapView, map, isVisible);
    }


    public void drawTrack(WarnRecordDetail warnRecordDetail) {
        //画圆
        LatLng roomPosition = new LatLng(warnRecordDetail.getCenterLat(), warnRecordDetail.getCenterLng());
        LatLng trackPostion = new LatLng(warnRecordDetail.getLat(), warnRecordDetail.getLng());
        if (mLocMark != null) {
            mLocMark.setPosition(roomPosition);
        } else {
            //家的位置
            mLocMark = mMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(roomPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_track)));
        }

        if (mRegionCircle != null) {
            mRegionCircle.setCenter(roomPosition);
            // Radius is half of the distance string parsed as a double, so "400" gives 200; a
            // non-numeric or null value throws out of drawTrack before the arrow and position
            // marker are updated.
            mRegionCircle.setRadius(Double.parseDouble(warnRecordDetail.getDis()) / 2);
        } else {
            //家所在区域
            mRegionCircle = mMap.addCircle(new CircleOptions().strokeColor(0xff1C7AF7)
                    .fillColor(0x4B1C7AF7).strokeWidth(1).center(roomPosition)
                    .radius(Double.parseDouble(warnRecordDetail.getDis()) / 2));

        }

        if (mArrow != null) {
            // The arrow is rebuilt from fresh options rather than moved, so the previous one is
            // removed first or a stale arrow would stay on the map.
            mArrow.remove();
        }
        //方向箭头
        mArrow = mMap.addNavigateArrow(new NavigateArrowOptions()
                .add(roomPosition, trackPostion)
                .color(0xff1C7AF7)
                .width(8));


        if (mPositionMark != null) {
            mPositionMark.setPosition(trackPostion);
        } else {
            //当前位置
            mPositionMark = mMap.addMarker(new MarkerOptions()
                    .position(trackPostion)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_biaoji)));
        }

        //地图自适应，正好包含
        LatLngBounds bounds = LatLngBounds.builder().include(roomPosition)
                .include(trackPostion).build();
        // Bounds built from exactly the two points, with the four padding values given here, keep
        // both markers on screen whatever their distance.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 36, 36, 150, 150));
    }
}
