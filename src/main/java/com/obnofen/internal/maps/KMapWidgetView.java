/*
 * Lays a compass and a my-location layer over the map, and reacts to messages posted to mHandler.
 * A 2004 message switches the layer on or off; switching it off removes the location marker and
 * the accuracy circle. A 2005 message reads the map's current location, creates both overlays on
 * the first fix and moves them on later fixes. The location type set by 2002 decides whether each
 * fix also moves the camera to the fix, and with the map-rotate type, turns the camera to the
 * fix's bearing. Compass visibility follows KUiSettings through updateWidget, and onDestroy drops
 * pending messages before removing the layer.
 */
package com.obnofen.internal.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KCircleOptions;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KMarkerOptions;
import com.obnofen.internal.maps.model.MyLocationStyle;

/**
 * The map's own controls over the map: the compass and the my-location layer (a marker and an
 * accuracy circle). KMap talks to it through mHandler: 2002 location type, 2003 style, 2004
 * enabled, 2005 new location.
 */
public class KMapWidgetView extends FrameLayout {
	private final KMap map;
	private final KUiSettings m_settings;
	private final CompassView m_compass;
	/**
	 * Anchor, z-index and colours are read only when the marker and circle are created. A 2003
	 * message pushes only the icon to an existing marker, so other style changes reach only a
	 * layer created afterwards.
	 */
	public MyLocationStyle m_location_style = new MyLocationStyle();
	private boolean m_myLocationEnabled = false;
	/**
	 * Starts as LOCATION_TYPE_LOCATE, under which showLocation never moves the camera.
	 */
	private int m_locationType = KMap.LOCATION_TYPE_LOCATE;
	/**
	 * Created together in showLocation and cleared together in removeLocationLayer.
	 */
	private KMarker m_locationMarker;
	private KCircle m_accuracyCircle;

	/**
	 * Built with only a callback, so it uses the Looper of the thread that constructs the view.
	 * Returning true marks every message as handled, including unknown codes.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2002:
				m_locationType = msg.arg1;
				break;
			case 2003:
				// A null style icon leaves the marker's current icon in place.
				if (m_locationMarker != null && m_location_style.getMyLocationIcon() != null)
					m_locationMarker.setIcon(m_location_style.getMyLocationIcon());
				break;
			case 2004:
				// Any arg1 other than 1 disables the layer.
				m_myLocationEnabled = msg.arg1 == 1;
				if (!m_myLocationEnabled)
					removeLocationLayer();
				break;
			case 2005:
				// The location comes from the map, not from the message.
				showLocation(map.getMyLocation());
				break;
			default:
				break;
			}
			return true;
		}
	});

	public KMapWidgetView(Context context, KMap map) {
		super(context);
		this.map = map;
		m_settings = new KUiSettings(this);
		// 40 dp in pixels. For example, density 2.0 gives 80 px, and the margins below are a
		// quarter of that, 20 px.
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		m_compass = new CompassView(context);
		LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = lp.topMargin = size / 4;
		addView(m_compass, lp);
		// Applies the starting compass switch; KUiSettings starts with the compass on.
		updateWidget();
	}

	public KUiSettings getSettings() {
		return m_settings;
	}

	public boolean isMyLocationEnabled() {
		return m_myLocationEnabled;
	}

	private void showLocation(Location location) {
		// Ignored while the layer is off or before any fix exists.
		if (!m_myLocationEnabled || location == null)
			return;
		KLatLng pos = new KLatLng(location.getLatitude(), location.getLongitude());
		// First fix: the marker takes its anchor, z-index and optional icon from the style. The
		// circle's radius is the fix's accuracy, which Location gives in metres.
		if (m_locationMarker == null) {
			KMarkerOptions opt = new KMarkerOptions().position(pos).anchor(m_location_style.getAnchorU(),
					m_location_style.getAnchorV()).zIndex(m_location_style.getZIndex());
			if (m_location_style.getMyLocationIcon() != null)
				opt.icon(m_location_style.getMyLocationIcon());
			m_locationMarker = map.addMarker(opt);
			m_accuracyCircle = map.addCircle(new KCircleOptions().center(pos).radius(location.getAccuracy())
					.fillColor(m_location_style.getRadiusFillColor()).strokeColor(m_location_style.getStrokeColor())
					.strokeWidth(m_location_style.getStrokeWidth()));
		} else {
			// Later fixes move the existing overlays instead of adding new ones.
			m_locationMarker.setPosition(pos);
			m_accuracyCircle.setCenter(pos);
			m_accuracyCircle.setRadius(location.getAccuracy());
		}
		// The bearing is applied on every fix, first or later.
		m_locationMarker.setRotateAngle(location.getBearing());
		// Any type other than LOCATE recentres the camera. Only MAP_ROTATE also sends the bearing,
		// by or-ing UPDATE_BEARING into the update flags.
		if (m_locationType != KMap.LOCATION_TYPE_LOCATE) {
			KCameraUpdate update = new KCameraUpdate();
			update.targetPosition.target = pos;
			update.m_byUpdateType = KCameraUpdate.UPDATE_LATLNG;
			if (m_locationType == KMap.LOCATION_TYPE_MAP_ROTATE) {
				update.targetPosition.bearing = location.getBearing();
				update.m_byUpdateType |= KCameraUpdate.UPDATE_BEARING;
			}
			map.moveCamera(update);
		}
	}

	private void removeLocationLayer() {
		if (m_locationMarker != null) {
			m_locationMarker.remove();
			m_locationMarker = null;
		}
		if (m_accuracyCircle != null) {
			m_accuracyCircle.remove();
			m_accuracyCircle = null;
		}
	}

	public void updateWidget() {
		m_compass.setVisibility(m_settings.isCompassEnabled() ? View.VISIBLE : View.GONE);
	}

	public void updateCompass() {
		m_compass.invalidate();
	}

	public void onDestroy() {
		// Pending messages are cleared first, so a queued 2005 cannot recreate the layer after it
		// is removed.
		mHandler.removeCallbacksAndMessages(null);
		removeLocationLayer();
	}

	public void processMapScreenShot(Canvas canvas) {
		// Draws this view, and so the compass, onto a canvas the caller supplies.
		draw(canvas);
	}

	/**
	 * A needle turned with the map's bearing; red points north.
	 */
	private class CompassView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CompassView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight();
			// save and restore bracket the rotation so it does not carry over to later drawing.
			canvas.save();
			canvas.rotate(-map.getCameraPosition().bearing, w / 2, h / 2);
			paint.setColor(0xCCFFFFFF);
			// A translucent white disc as wide as the view sits behind the needle.
			canvas.drawCircle(w / 2, h / 2, w / 2, paint);
			Path north = new Path();
			// The north triangle runs from 10% of the height down to the centre line, spanning 38%
			// to 62% of the width. The south triangle mirrors it down to 90%.
			north.moveTo(w / 2, h * 0.1f);
			north.lineTo(w * 0.62f, h / 2);
			north.lineTo(w * 0.38f, h / 2);
			north.close();
			paint.setColor(Color.RED);
			canvas.drawPath(north, paint);
			Path south = new Path();
			south.moveTo(w / 2, h * 0.9f);
			south.lineTo(w * 0.62f, h / 2);
			south.lineTo(w * 0.38f, h / 2);
			south.close();
			paint.setColor(Color.GRAY);
			canvas.drawPath(south, paint);
			canvas.restore();
		}
	}
}
