/*
 * Draws road-camera points and the user's position as markers on a map overlay. addEyeLocation
 * picks an icon from the point's type, and for speed-limit points from the speed value, then adds
 * a marker and keeps it in a list. setLocation creates the position marker once and afterwards
 * only moves it. clear, setVisible and checkEventMarker walk both the position marker and that
 * list, so a marker made here is hidden, removed or recognised only if it is held in one of them.
 * New markers take the overlay's visibility at the moment they are created.
 */
package com.bridevex.birdmap.roadcamera;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.zenvivio.entity.geo.EyeLocation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMRoadCameraOverlay extends Overlay {

	private static final Logger logger = LoggerFactory.getLogger("CMRoadCameraOverlay");

	/**
	 * Position marker; null until the first setLocation call, and null again after clear.
	 */
	private Marker mTrackMaker;

	private static final int CAMERA_ICON = R.drawable.t2;
	private static final int FORBID_ICON = R.drawable.t3;
	private static final int EMPTY_ICON = R.drawable.t0;
	/**
	 * Indexed by speed / 10 - 1, so the 12 entries cover speeds from 10 up to 129.
	 */
	private static final int[] SPEED_ICONS = { R.drawable.t01, R.drawable.t02, R.drawable.t03, R.drawable.t4, R.drawable.t5, R.drawable.t6, R.drawable.t7, R.drawable.t8, R.drawable.t9, R.drawable.t10, R.drawable.t11, R.drawable.t12 };
	/**
	 * Every marker added by addEyeLocation; clearEyeLocation empties this list but leaves the
	 * position marker alone.
	 */
	private List<Marker> mSpeedMarkers = new ArrayList<Marker>();

	public CMRoadCameraOverlay(Context context, MapView mapView, Map amap) {
		super(context, mapView, amap);
	}

	@Override
	public void clear() {
		super.clear();
		if (null != mTrackMaker) {
			mTrackMaker.remove();
			mTrackMaker = null;
		}

		for (Marker marker : mSpeedMarkers) {
			marker.remove();
		}
		mSpeedMarkers.clear();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (mTrackMaker != null) {
			mTrackMaker.setVisible(visible);
		}
		for (Marker marker : mSpeedMarkers) {
			marker.setVisible(visible);
		}
	}

	@Override
	public boolean checkEventMarker(Marker src) {
		if (!isVisible()) {
			return false;
		}
		if (src.equals(mTrackMaker)) {
			return true;
		}
		for (Marker mar : mSpeedMarkers) {
			if (src.equals(mar)) {
				return true;
			}
		}

		return false;
	}

	public void addEyeLocation(EyeLocation eyeLocation) {
		int type = eyeLocation.getType();
		// 0 means no icon; any type other than 5, 4 or 29 keeps it at 0, and no marker is added.
		int res = 0;
		switch (type) {
			// camera point
			case 5:
				res = CAMERA_ICON;
				break;
			// speed limit point, icon chosen by the speed value
			case 4:
				String strSpeed = eyeLocation.getSpeed();
				if (!TextUtils.isEmpty(strSpeed)) {
					// Examples: "60" gives 6, then index 5, the sixth speed icon; "5" gives 0,
					// then index -1, the empty icon; "130" gives index 12, which is out of range,
					// so also the empty icon. A non-numeric string throws NumberFormatException
					// out of this method.
					int speed = Integer.parseInt(strSpeed);
					speed = (speed / 10);
					int index = (speed - 1);
					if (index >= 0 && (index < SPEED_ICONS.length)) {
						res = SPEED_ICONS[index];
					} else {
						res = EMPTY_ICON;
						logger.info("Error speed <4 EyeLocation type = " + eyeLocation.getType() + "Speed:" + eyeLocation.getSpeed());
					}
				} else {
					logger.info("Error speed is Empty ##########EyeLocation type = " + eyeLocation.getType());
					res = EMPTY_ICON;
				}
				break;
			// forbid point
			case 29:
				res = FORBID_ICON;
				break;
		}

		// The marker is created with the overlay's current visibility, so points added while the
		// overlay is hidden stay hidden until setVisible(true).
		if (res != 0) {
			MarkerOptions option = new MarkerOptions();
			option.position(new LatLng(eyeLocation.getLatitude(), eyeLocation.getLongitude()));
			option.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(res)));
			option.visible(isVisible());
			Marker marker = mMap.addMarker(option);
			mSpeedMarkers.add(marker);
		}

	}

	public void setLocation(Location loc) {
		// The icon is set only when the marker is first created; later calls just change its
		// position.
		if (null == mTrackMaker) {
			MarkerOptions option = new MarkerOptions();
			option.position(new LatLng(loc.getLatitude(), loc.getLongitude()));
			option.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(OverlayMarker.getIcon(1007))));
			option.visible(isVisible());
			mTrackMaker = mMap.addMarker(option);
		} else {
			mTrackMaker.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
		}
	}

	public void clearEyeLocation() {
		for (Marker marker : mSpeedMarkers) {
			marker.remove();
		}
		mSpeedMarkers.clear();
	}

	/**
	 * Affects only the position marker; camera markers and the overlay's own visibility flag are
	 * left unchanged.
	 */
	public void setMarkerVisible(boolean visible) {
		if (mTrackMaker != null) {
			mTrackMaker.setVisible(visible);
		}
	}

	public void moveToCenter() {
		// Does nothing until setLocation has created the position marker.
		if (mTrackMaker != null) {
			mMap.moveCamera(CameraUpdateFactory.changeLatLng(mTrackMaker.getPosition()));
		}
	}
}
