/*
 * Keeps one polyline for the route and one marker for the car. The line is replaced on each path
 * update, and the marker moves on each location. Whether the camera follows depends on locked,
 * which both setLockMode and setOverviewMode write, and on northMode. Navigation info places the
 * car only while no marker exists and simulation is off. That lets a car appear from info alone
 * until updateLocation has created the marker.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the route line and the car on the map. While locked the camera follows the car (turned
 * with the heading unless north-up is chosen); in overview the camera is left to the user.
 */
class RouteLayout extends MapLayout {
	private Polyline line;
	private Marker car;
	private Bitmap carBitmap;
	/**
	 * Shared by setLockMode and setOverviewMode, so the later call wins: setOverviewMode(true)
	 * followed by setLockMode(true) leaves the camera following.
	 */
	private boolean locked = true;
	private boolean northMode;
	private boolean nightMode;
	private boolean simMode;

	RouteLayout(NaviView parent, boolean landscape, Map map) {
		super(parent, landscape, map);
	}

	void setCarBitmap(Bitmap bitmap) {
		carBitmap = bitmap;
		// A bitmap set before the first location waits in carBitmap and is applied when the marker
		// is created. Passing null keeps the current icon.
		if (car != null && bitmap != null) {
			car.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
		}
	}

	void setSimMode(boolean sim) {
		simMode = sim;
	}

	void setNightMode(boolean night) {
		nightMode = night;
		if (line != null) {
			// Recolours only an existing line. updatePath reads nightMode too, so the colour
			// survives a redraw.
			line.setColor(night ? Color.CYAN : Color.BLUE);
		}
	}

	void setNorthMode(boolean north) {
		northMode = north;
		// Turning north mode on resets the bearing once. Turning it off leaves the camera alone
		// until the next followed location turns it.
		if (north && map != null) {
			map.moveCamera(CameraUpdateFactory.changeBearing(0));
		}
	}

	void setLockMode(boolean lock) {
		locked = lock;
	}

	void setOverviewMode(boolean overview) {
		locked = !overview;
	}

	void updatePath(MapNavi navi, MapNaviPath path) {
		// Without a map, path or coordinate list, the previous line stays as it was.
		if (map == null || path == null || path.getCoordList() == null) {
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (NaviLatLng p : path.getCoordList()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		// The old line is removed before the new one is added, so at most one route line exists.
		if (line != null) {
			line.remove();
		}
		line = map.addPolyline(new PolylineOptions().addAll(points).width(12).color(nightMode ? Color.CYAN : Color.BLUE));
	}

	void updateLocation(MapNaviLocation location) {
		if (map == null || location == null || location.getCoord() == null) {
			return;
		}
		LatLng pos = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
		if (car == null) {
			// A 0.5,0.5 anchor centres the icon on the position, so it turns about the car's
			// point.
			MarkerOptions o = new MarkerOptions().position(pos).anchor(0.5f, 0.5f);
			if (carBitmap != null) {
				o.icon(BitmapDescriptorFactory.fromBitmap(carBitmap));
			}
			car = map.addMarker(o);
		} else {
			car.setPosition(pos);
		}
		// The marker angle is the negated bearing, e.g. bearing 90 gives -90. It turns even when
		// the camera is not following.
		car.setRotateAngle(-location.getBearing());
		if (locked) {
			// Each follow is two camera moves: centre first, then bearing unless north-up. When
			// not locked, neither move happens.
			map.moveCamera(CameraUpdateFactory.changeLatLng(pos));
			if (!northMode) {
				map.moveCamera(CameraUpdateFactory.changeBearing(location.getBearing()));
			}
		}
	}

	void updateInfo(MapNaviPath path, NaviInfo info) {
		// Acts only while car is null, so once a marker exists this method changes nothing.
		if (info != null && info.getCoord() != null && !simMode && car == null) {
			MapNaviLocation loc = new MapNaviLocation();
			loc.setCoord(info.getCoord());
			loc.setBearing(info.getDirection());
			updateLocation(loc);
		}
	}
}
