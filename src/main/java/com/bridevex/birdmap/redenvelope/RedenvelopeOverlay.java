/*
 * Shows search-result POIs as red-envelope markers on the map and frames the camera around them.
 * addMakers takes the POI list from the bean and calls clear, which removes every marker this
 * overlay drew before. It then adds one marker per POI and moves the camera so all of their
 * positions fit. mMarkers is the state that clear, setVisible and the camera fit share, so markers
 * added to the map elsewhere are left alone.
 */
package com.bridevex.birdmap.redenvelope;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.SearchFlowBean;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class RedenvelopeOverlay extends Overlay {

    /**
     * Markers created by addMakers; clear and setVisible act on exactly these, after the base
     * Overlay has handled its own state.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    private List<SearchFlowBean.PoiListBean> mListbean = new ArrayList<SearchFlowBean.PoiListBean>();

    public RedenvelopeOverlay(Context c, MapView mv, Map m) {
        super(c, mv, m);
    }

    @Override
    public void clear() {
        super.clear();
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



    public void addMakers(SearchFlowBean userLoginBean){
        mListbean.clear();
        mListbean = userLoginBean.getPoiList();
        // Removes the previous result set before drawing, so repeated searches replace the markers
        // instead of stacking them.
        this.clear();

        for (int i = 0;i<mListbean.size();i++){

            LatLng latLng = new LatLng(mListbean.get(i).getLat(),
                    mListbean.get(i).getLng());

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            // Each marker is fixed in place, lies flat on the map and takes clicks.
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_mapredbag)));
            markerOptions.setFlat(true);
            markerOptions.clickable(true);
            Marker marker = mMap.addMarker(markerOptions);
            mMarkers.add(marker);

        }
        ajustMakerToMapCenter();


    }

    /**
     * Builds the bounding box of all marker positions and fits it into an area 40dp narrower and
     * 200dp shorter than the map view, with no padding. For example, with a 1080 by 1920 px view,
     * and dipToPixel giving 120 and 600, the box is fitted into 960 by 1320 px.
     */
    private void ajustMakerToMapCenter(){
        LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
        for (int i = 0; i < mMarkers.size(); i++) {
            boundBuilder.include(mMarkers.get(i).getPosition());
        }

        LatLngBounds bound = boundBuilder.build();
        int trafficInfoView = mMapView.getWidth() - ResUtil.dipToPixel(mContext, 40);
        int hotView = mMapView.getHeight() - ResUtil.dipToPixel(mContext, 200);

        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, trafficInfoView, hotView, 0, 0));
    }

}
