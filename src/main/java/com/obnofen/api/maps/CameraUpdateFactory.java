/*
 * Builds KCameraUpdate objects for the map core. part() creates an update whose m_byUpdateType
 * flags, combined with |, name the fields of targetPosition to apply, and each factory method
 * fills just those fields. The bounds variants take the view size from KProjection and fall back
 * to MapCore's viewport when it is not known yet. fit() then turns the bounds and the available
 * pixels into a center and a Web Mercator zoom.
 */
package com.obnofen.api.maps;

import android.graphics.PointF;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.internal.mapcore.KRect;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.KCameraUpdate;
import com.obnofen.internal.maps.KProjection;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * @brief 视角变化的工厂：只更新所给的部分（位置、缩放、倾角、旋转）
 */
public final class CameraUpdateFactory {

	private static KCameraUpdate part(int type) {
		KCameraUpdate update = new KCameraUpdate();
		update.m_byUpdateType = type;
		return update;
	}

	private static KLatLng toKLatLng(LatLng latLng) {
		return new KLatLng(latLng.latitude, latLng.longitude);
	}

	public static KCameraUpdate newCameraPosition(CameraPosition camera) {
		// Builds a full update through the KCameraPosition constructor; no type flags are set
		// here.
		return new KCameraUpdate(new KCameraPosition(toKLatLng(camera.target), camera.zoom, camera.tilt, camera.bearing));
	}

	public static KCameraUpdate changeLatLng(LatLng latLng) {
		KCameraUpdate update = part(KCameraUpdate.UPDATE_LATLNG);
		update.targetPosition.target = toKLatLng(latLng);
		return update;
	}

	public static KCameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		KCameraUpdate update = part(KCameraUpdate.UPDATE_LATLNG | KCameraUpdate.UPDATE_ZOOM);
		update.targetPosition.target = toKLatLng(latLng);
		update.targetPosition.zoom = zoom;
		return update;
	}

	public static KCameraUpdate zoomTo(float zoom) {
		KCameraUpdate update = part(KCameraUpdate.UPDATE_ZOOM);
		update.targetPosition.zoom = zoom;
		return update;
	}

	public static KCameraUpdate zoomIn() {
		KCameraUpdate update = part(KCameraUpdate.UPDATE_ZOOM);
		// Adds 1 to the zoom field of the new update's targetPosition; the map's current zoom is
		// not read here. zoomOut likewise subtracts 1.
		update.targetPosition.zoom += 1;
		return update;
	}

	public static KCameraUpdate zoomOut() {
		KCameraUpdate update = part(KCameraUpdate.UPDATE_ZOOM);
		update.targetPosition.zoom -= 1;
		return update;
	}

	public static KCameraUpdate changeBearing(float bearing) {
		KCameraUpdate update = part(KCameraUpdate.UPDATE_BEARING);
		update.targetPosition.bearing = bearing;
		return update;
	}

	public static KCameraUpdate changeTilt(float tilt) {
		KCameraUpdate update = part(KCameraUpdate.UPDATE_TILT);
		update.targetPosition.tilt = tilt;
		return update;
	}

	/**
	 * Centres the bounds and picks the largest zoom at which they fit the view less the padding
	 * (pixels on each side).
	 */
	public static KCameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return newLatLngBounds(bounds, padding, padding, padding, padding);
	}

	/**
	 * As newLatLngBounds(bounds, padding) with a padding per side. Callers also pass the fit area's
	 * width and height then two paddings (bounds, width, height, 0, 0): when the first two numbers
	 * leave the view no room as paddings, they are read that way.
	 */
	public static KCameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingRight,
			int paddingTop, int paddingBottom) {
		PointF size = KProjection.getInstance().getSize();
		int w = (int) size.x, h = (int) size.y;
		// The view size is not known yet, so the map core viewport is used. Height is top minus
		// bottom, which puts the larger value in iTop.
		if (w <= 0 || h <= 0) {
			KRect rect = new KRect();
			MapCore.GetMapViewport(rect);
			w = (int) (rect.iRight - rect.iLeft);
			h = (int) (rect.iTop - rect.iBottom);
		}
		// Example of the other calling form: (bounds, 400, 300, 20, 20) on a 600-wide view gives
		// 400+300 = 700 >= 600. fit therefore gets 400-40 by 300-40, that is 360 by 260.
		if (paddingLeft + paddingRight >= w)
			return fit(bounds, paddingLeft - 2 * paddingTop, paddingRight - 2 * paddingBottom);
		// With paddings, a 1080x1920 view with 40 on each side fits the bounds into 1000 by 1840.
		return fit(bounds, w - paddingLeft - paddingRight, h - paddingTop - paddingBottom);
	}

	private static KCameraUpdate fit(LatLngBounds bounds, int width, int height) {
		if (bounds == null) // built from no point: the camera stays
			return part(0);
		// Longitude span as a fraction of the world width: a span of 0.9° gives dx = 0.0025.
		double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
		// Southwest minus northeast, because mercatorY grows toward the south.
		double dy = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
		// Floored at 1 pixel, so the logarithm below stays finite even for zero or negative sizes.
		double fitW = Math.max(1, width), fitH = Math.max(1, height);
		// Solves 256 * 2^z * dx = fitW for z, with a 256-pixel world at zoom 0. For fitW 1000 and
		// dx 0.0025: 1000 / 0.64 = 1562.5, so z ≈ 10.61. A span of zero or less gives 20 for that
		// axis.
		double zx = dx <= 0 ? 20 : Math.log(fitW / (256 * dx)) / Math.log(2);
		double zy = dy <= 0 ? 20 : Math.log(fitH / (256 * dy)) / Math.log(2);
		// The smaller axis zoom makes both spans fit, then the value is clamped to MapCore's scale
		// range; the fraction is kept, not rounded.
		float zoom = (float) Math.max(MapCore.GetMinScale(), Math.min(MapCore.GetMaxScale(), Math.min(zx, zy)));
		KCameraUpdate update = part(KCameraUpdate.UPDATE_LATLNG | KCameraUpdate.UPDATE_ZOOM);
		update.targetPosition.target = toKLatLng(bounds.getCenter());
		update.targetPosition.zoom = zoom;
		return update;
	}

	/** fraction of the world height from the top, 0..1 */
	private static double mercatorY(double lat) {
		// Latitude is clamped to ±85, because the formula diverges at ±90. Latitude 0 gives s = 0
		// and 0.5; latitude 85 gives about 0.0017.
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
