/*
 * Axis-aligned coordinate box given by its south-west and north-east corners. The Builder grows
 * the box point by point, taking plain minimum and maximum values of latitude and longitude.
 */
package com.obnofen.api.maps.model;

/**
 * @brief 经纬度矩形范围（西南角、东北角）
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder() {
		return new Builder();
	}

	public boolean contains(LatLng point) {
		// Edges count as inside, and a null point is never contained.
		return point != null && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
				&& point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
	}

	public LatLng getCenter() {
		// The centre is the arithmetic mean of the corner latitudes and of the corner longitudes.
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
	}

	public LatLngBounds including(LatLng point) {
		// Returns a new bounds and leaves this one unchanged; a null point is skipped, which
		// yields a copy.
		return new Builder().include(southwest).include(northeast).include(point).build();
	}

	/**
	 * Collects points and builds the smallest bounds holding them all.
	 */
	public static final class Builder {
		/**
		 * The infinite starting values let the first included point set all four edges.
		 */
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			if (point == null)
				return this;
			// Example: including (1, 2) and then (3, -4) gives south 1, north 3, west -4 and east
			// 2.
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
			return this;
		}

		/**
		 * Gives null when no point was included (callers such as POIOverlay check for it).
		 */
		public LatLngBounds build() {
			// south can exceed north only while both are still infinite, that is, when no point
			// was included.
			if (south > north)
				return null;
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
