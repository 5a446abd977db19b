/*
 * Shows road sections that carry live events as LiveOverlay markers, each paired with a polyline
 * of the section's road shape. createItem builds the marker item and, in the same step, appends a
 * RoadBundle holding only the polyline options. The polyline is added to the map the first time
 * onMarkerVisibleChanged reports that marker visible, and afterwards is shown or hidden with it.
 * onMarkerVisibleChanged looks bundles up by the marker index it receives, so the list is relied
 * on to stay in marker order. clear removes every drawn polyline and empties the list.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.graphics.Color;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoundRoadEventBean;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.util.LatLngParseException;
import com.bridevex.birdmap.util.LatLngParser;

import java.util.ArrayList;
import java.util.List;

public class RoadLiveOverlay extends LiveOverlay<RoundRoadEventBean.SectionListBean> {
    public RoadLiveOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
    }

    /**
     * Keeps the options so the polyline can be drawn lazily; roadLine stays null until the marker
     * is first shown.
     */
    public static class RoadBundle {
        Polyline roadLine;
        PolylineOptions option;

        public RoadBundle(PolylineOptions option, Polyline roadLine) {
            this.option = option;
            this.roadLine = roadLine;
        }
    }
    List<RoadBundle> mPolylineBundles = new ArrayList<>();
    private static final int ROAD_COLOR = Color.parseColor("#fb5442");

    @Override
    public void onMarkerVisibleChanged(boolean visible, Marker marker, int index) {
        // Indices past the end of the bundle list are ignored rather than throwing.
        if (index < mPolylineBundles.size()) {
            RoadBundle polylineBundle = mPolylineBundles.get(index);
            if (polylineBundle != null) {
                if (visible) {
                    // First time this marker becomes visible: the polyline is created from the
                    // stored options and kept for later toggles.
                    if (polylineBundle.roadLine == null) {
                        polylineBundle.roadLine = mMap.addPolyline(polylineBundle.option);
                    }
                    polylineBundle.roadLine.setVisible(true);
                } else if (polylineBundle.roadLine != null) {
                    polylineBundle.roadLine.setVisible(false);
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        for (RoadBundle bundle : mPolylineBundles) {
            if (bundle != null && bundle.roadLine != null) {
                bundle.roadLine.remove();
            }
        }
        mPolylineBundles.clear();
    }


    @Override
    protected boolean isAllowAdd(RoundRoadEventBean.SectionListBean sectionListBean, List<MarkerBundle<MarkerObject<LiveItem, RoundRoadEventBean.SectionListBean>>> markerBundles) {
        // Rejects the section when any existing marker already holds data with the same road id,
        // so each road gets at most one marker.
        for (MarkerBundle<MarkerObject<LiveItem, RoundRoadEventBean.SectionListBean>> bundle : mMarkerBundles) {
            MarkerObject<LiveItem, RoundRoadEventBean.SectionListBean> object = bundle.bundle;
            RoundRoadEventBean.SectionListBean obj = object.getData();
            if (obj != null && obj.getRoadId().equals(sectionListBean.getRoadId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected LiveItem createItem(RoundRoadEventBean.SectionListBean sectionListBean, int markerIndex) {
        if (sectionListBean == null) {
            return null;
        }
        LiveItem item = null;

        // Only the first event of the section supplies the picture.
        if (sectionListBean.getEventList() != null && sectionListBean.getEventList().size() > 0) {
            RoundRoadEventBean.SectionListBean.EventListBean eventListBean = sectionListBean.getEventList().get(0);
            String pic = eventListBean.getPicIds();
            if (!StringUtils.isBlank(pic)) {
                // Picture ids are comma separated; only the first one is used, as a 60 by 60
                // thumbnail.
                String[] picArray = pic.split("\\,");
                String pos = sectionListBean.getLineString();
                String center = sectionListBean.getCenterPoint();
                if (picArray.length > 0 && !StringUtils.isBlank(pos) && !StringUtils.isBlank(center)) {
                    try {
                        // The line string is parsed with a space as both separators; the centre
                        // point is parsed separately and anchors the marker.
                        List<LatLng> posArray = LatLngParser.strToLatLngArray(pos, "\\ ", "\\ ");
                        LatLng centerPos = LatLngParser.strToLatLng(center, " ");
                        if (posArray.size() > 0) {
                            // The bundle is appended only together with an item, which keeps
                            // bundle positions in step with marker indices.
                            mPolylineBundles.add(new RoadBundle(new PolylineOptions().visible(true).addAll(posArray).color(ROAD_COLOR).width(12), null));
                            item = new LiveItem(markerIndex, sectionListBean.getRoadName(), ImageUrlGetter.getApThumbPicUrl(picArray[0], 60, 60, false), centerPos, false);
                        }
                    } catch (LatLngParseException e) {
                        // unparsable coordinates: no item for this section
                    }

                }
            }
        }
        // Null means no marker: no events, a blank picture list, blank or unparsable coordinates,
        // or an empty point list.
        return item;
    }
}
