/*
 * Keeps the track points and the position it last drew so that later camera moves can use them,
 * and holds the map objects it added so that emptyMapTrace can remove them. Each drawTrack starts
 * by clearing everything, so a call replaces the previous drawing rather than adding to it. The
 * overloads build on each other: two arguments add the position marker, and three also give it a
 * title. The camera methods fit bounds around two or more points, zoom to a single point and do
 * nothing when there are none.
 */
package com.bridevex.minimap.map;

import android.content.Context;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.TraceInfo;
import com.bridevex.minimap.util.ResUtil;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a cared-for member's track (a line through the recorded points, a marker at the last
 * one) and position, and moves the camera to them.
 */
public class RelationCareTrackOverlay extends Overlay {
    /**
     * Points are kept in history order; the end marker and moveToLocation both use index 0, the
     * first history entry.
     */
    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private LatLng mPosition;
    private Polyline mTrackLine;
    private Marker mTrackEndMarker;
    private Marker mPositionMarker;

    public RelationCareTrackOverlay(Context context, MapView mapView, Map map) {
        super(context, mapView, map);
    }

    public void drawTrack(List<TraceInfo.HistoryBean> history) {
        emptyMapTrace();
        if (history == null) {
            return;
        }
        for (TraceInfo.HistoryBean bean : history) {
            mPoints.add(new LatLng(bean.getLat(), bean.getLng()));
        }
        // A line needs at least two points; a single point gets only the marker.
        if (mPoints.size() > 1) {
            mTrackLine = mMap.addPolyline(new PolylineOptions().addAll(mPoints).width(ResUtil.dipToPixel(mContext, 4))
                    .color(0xff1C7AF7).zIndex(2));
        }
        if (!mPoints.isEmpty()) {
            // Centred on the first history entry and drawn above the line (z 3 over 2).
            mTrackEndMarker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(mPoints.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_track)).zIndex(3));
        }
    }

    /**
     * The track and the member's current position.
     */
    public void drawTrack(List<TraceInfo.HistoryBean> history, LatLng position) {
        drawTrack(history);
        mPosition = position;
        if (position != null) {
            // Anchored at bottom centre so the pin's tip marks the position; z 4 keeps it above
            // the track.
            mPositionMarker = mMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gpstracker)).zIndex(4));
        }
    }

    /**
     * The track and the member's current position, its marker titled with the member's name.
     */
    public void drawTrack(List<TraceInfo.HistoryBean> history, LatLng position, String name) {
        drawTrack(history, position);
        // The info window appears only when there is both a position marker and a name.
        if (mPositionMarker != null && name != null) {
            mPositionMarker.setTitle(name);
            mPositionMarker.showInfoWindow();
        }
    }

    /**
     * Also forgets the points and the position, so camera methods called afterwards do nothing.
     */
    public void emptyMapTrace() {
        if (mTrackLine != null) {
            mTrackLine.remove();
            mTrackLine = null;
        }
        if (mTrackEndMarker != null) {
            mTrackEndMarker.remove();
            mTrackEndMarker = null;
        }
        if (mPositionMarker != null) {
            mPositionMarker.remove();
            mPositionMarker = null;
        }
        mPoints.clear();
        mPosition = null;
    }

    /**
     * Fits the camera to the track points (one point: zooms to it).
     */
    public void adujustZomm() {
        fit(mPoints);
    }

    /**
     * Fits the camera to the track and the current position.
     */
    public void showAllLocations() {
        // Works on a copy, so adding the position leaves the stored track unchanged.
        List<LatLng> all = new ArrayList<LatLng>(mPoints);
        if (mPosition != null) {
            all.add(mPosition);
        }
        fit(all);
    }

    private void fit(List<LatLng> points) {
        if (points.isEmpty()) {
            return;
        }
        // Bounds around one point have no size, so a single point gets a fixed zoom instead.
        if (points.size() == 1) {
            moveToLocation(points.get(0));
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        // The 40 dp padding keeps edge points and their markers away from the screen border.
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ResUtil.dipToPixel(mContext, 40)));
    }

    /**
     * To the member's current position, else the latest track point.
     */
    public void moveToLocation() {
        // The position comes before the track; with neither, the camera stays where it is.
        LatLng target = mPosition != null ? mPosition : (mPoints.isEmpty() ? null : mPoints.get(0));
        if (target != null) {
            moveToLocation(target);
        }
    }

    public void moveToLocation(LatLng target) {
        // Every single-point move uses zoom 16.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 16f));
    }
}
