/*
 * Snapshots an overlay for the map core. createShapeOverlay picks the record type by the overlay's
 * class, copies its options through their copy constructors, and stamps visibility, z-index and id
 * from the overlay itself. createShapeBitmap walks the bitmaps that a marker, ground overlay or
 * polyline uses and adds copies to a collection the caller supplies, skipping missing or recycled
 * ones.
 */
package com.obnofen.internal.maps.model;

import android.graphics.Bitmap;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.internal.mapcore.MapOverLayShape;
import com.obnofen.internal.mapcore.MapOverLayShapeArc;
import com.obnofen.internal.mapcore.MapOverLayShapeCircle;
import com.obnofen.internal.mapcore.MapOverLayShapeGround;
import com.obnofen.internal.mapcore.MapOverLayShapeMarker;
import com.obnofen.internal.mapcore.MapOverLayShapeNavigateArrow;
import com.obnofen.internal.mapcore.MapOverLayShapePoints;
import com.obnofen.internal.mapcore.MapOverLayShapePolyLine;
import com.obnofen.internal.mapcore.MapOverLayShapePolygon;
import com.obnofen.internal.mapcore.MapOverlayBitmap;
import com.obnofen.internal.mapcore.MapOverlayShapeTile;

import java.util.Collection;

/**
 * Turns an overlay into the record the map core takes: a snapshot of its options, visibility,
 * z-index and id. Bitmaps go separately, as copies the renderer may recycle.
 */
public class KShapeOverlayFactory {

	public static MapOverLayShape createShapeOverlay(KShapeOverlay overlay) {
		// no marker (KMap drops the info window's snapshot with null): no record
		if (overlay == null)
			return null;
		MapOverLayShape shape;
		if (overlay instanceof KMarker) {
			KMarker marker = (KMarker) overlay;
			MapOverLayShapeMarker s = new MapOverLayShapeMarker();
			// Markers also carry the index of their current icon alongside the copied options.
			s.m_opt = new KMarkerOptions(marker.getMarkerOptions());
			s.m_iconIndex = marker.getIconIndex();
			shape = s;
		} else if (overlay instanceof KPolyline) {
			MapOverLayShapePolyLine s = new MapOverLayShapePolyLine();
			s.m_options = new KPolylineOptions(((KPolyline) overlay).getPolyLineOptions());
			shape = s;
		} else if (overlay instanceof KPolygon) {
			MapOverLayShapePolygon s = new MapOverLayShapePolygon();
			s.m_options = new KPolygonOptions(((KPolygon) overlay).getPolygonOptions());
			shape = s;
		} else if (overlay instanceof KCircle) {
			MapOverLayShapeCircle s = new MapOverLayShapeCircle();
			s.m_options = new KCircleOptions(((KCircle) overlay).getCircleOptions());
			shape = s;
		} else if (overlay instanceof KArc) {
			MapOverLayShapeArc s = new MapOverLayShapeArc();
			s.m_options = new KArcOptions(((KArc) overlay).getArcOptions());
			shape = s;
		} else if (overlay instanceof KGroundOverlay) {
			MapOverLayShapeGround s = new MapOverLayShapeGround();
			s.m_options = new KGroundOverlayOptions(((KGroundOverlay) overlay).getGroundOverlayOptions());
			shape = s;
		} else if (overlay instanceof KNavigateArrow) {
			MapOverLayShapeNavigateArrow s = new MapOverLayShapeNavigateArrow();
			s.m_options = new KNavigateArrowOptions(((KNavigateArrow) overlay).getNavigateArrowOptions());
			shape = s;
		} else if (overlay instanceof KTileOverlay) {
			MapOverlayShapeTile s = new MapOverlayShapeTile();
			s.m_options = new KTileOverlayOptions(((KTileOverlay) overlay).m_Options);
			shape = s;
		} else {
			// Any overlay not matched above is cast to KOverlayPoints; any other KShapeOverlay
			// subclass reaching here throws ClassCastException.
			MapOverLayShapePoints s = new MapOverLayShapePoints();
			s.m_options = new KOverlayPointsOptions(((KOverlayPoints) overlay).m_options);
			shape = s;
		}
		// Visibility and z-index come from the overlay's own state, which setVisible and setZIndex
		// change, rather than from the copied options.
		shape.m_b_visible = overlay.isVisible();
		shape.m_i_zindex = overlay.getZIndex();
		// The same id that every listener call carries for this overlay.
		shape.m_i_shapid = overlay.getOverlayId();
		return shape;
	}

	/**
	 * Queues a copy of each bitmap the overlay draws with: marker icons, the ground image and
	 * line textures.
	 */
	public static void createShapeBitmap(KShapeOverlay overlay, Collection<MapOverlayBitmap> queue) {
		// A null overlay fails every instanceof test, so nothing is queued.
		if (overlay instanceof KMarker) {
			for (BitmapDescriptor icon : ((KMarker) overlay).getIcons())
				offer(queue, icon, MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_Marker);
		} else if (overlay instanceof KGroundOverlay) {
			offer(queue, ((KGroundOverlay) overlay).getImage(), MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_Ground);
		} else if (overlay instanceof KPolyline && ((KPolyline) overlay).getPolyLineOptions() != null) {
			KPolylineOptions opt = ((KPolyline) overlay).getPolyLineOptions();
			offer(queue, opt.getCustomTexture(), MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_PolyLine);
			// The single custom texture and each entry of the texture list are all offered; a null
			// single texture is dropped inside offer.
			for (BitmapDescriptor texture : opt.getCustomTextureList())
				offer(queue, texture, MapOverLayShape.NE_MapOverLayShape_Type.MapOverLay_Shape_PolyLine);
		}
	}

	private static void offer(Collection<MapOverlayBitmap> queue, BitmapDescriptor descriptor,
			MapOverLayShape.NE_MapOverLayShape_Type type) {
		// Null descriptors, null bitmaps and recycled bitmaps are skipped silently.
		if (descriptor == null)
			return;
		Bitmap bitmap = descriptor.getBitmap();
		if (bitmap == null || bitmap.isRecycled())
			return;
		// Copies to an immutable ARGB_8888 bitmap, so whoever receives it can recycle it without
		// touching the descriptor's original; the descriptor's describeContents value travels with
		// it.
		queue.add(new MapOverlayBitmap(descriptor.describeContents(), bitmap.copy(Bitmap.Config.ARGB_8888, false), type));
	}
}
