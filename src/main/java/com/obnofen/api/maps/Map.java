/*
 * Gives app code a map controller built from public types over the internal KMap. Every call is
 * forwarded to the one KMap passed to the package-private constructor. Options objects go in as
 * new internal option objects built from the public ones. Internal overlays that come back are
 * wrapped in public Marker, Polyline, Polygon, Circle or NavigateArrow objects. Listeners are
 * adapted the other way: each engine callback argument is turned into its public model type before
 * the app's listener is called. The Projection and UiSettings wrappers are built on first request
 * and then reused.
 */
package com.obnofen.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Circle;
import com.obnofen.api.maps.model.CircleOptions;
import com.obnofen.api.maps.model.Event;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.MyTrafficStyle;
import com.obnofen.api.maps.model.NavigateArrow;
import com.obnofen.api.maps.model.NavigateArrowOptions;
import com.obnofen.api.maps.model.Poi;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.internal.maps.KCameraUpdate;
import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.KMapInitializer;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KCircleOptions;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KMarkerOptions;
import com.obnofen.internal.maps.model.KNavigateArrow;
import com.obnofen.internal.maps.model.KNavigateArrowOptions;
import com.obnofen.internal.maps.model.KPoi;
import com.obnofen.internal.maps.model.KPolygon;
import com.obnofen.internal.maps.model.KPolygonOptions;
import com.obnofen.internal.maps.model.KPolyline;
import com.obnofen.internal.maps.model.KPolylineOptions;

/**
 * @brief 地图控制器：视角、覆盖物、图层与事件监听，转交给内部的KMap
 */
public final class Map {
	/**
	 * These type constants carry the KMap values unchanged, so a value read from getMapType can be
	 * compared with them and passed back to setMapType as is.
	 */
	public static final int MAP_TYPE_NORMAL = KMap.MAP_TYPE_NORMAL;
	public static final int MAP_TYPE_NIGHT = KMap.MAP_TYPE_NIGHT;
	public static final int MAP_TYPE_SATELLITE = KMap.MAP_TYPE_SATELLITE;
	public static final int MAP_TYPE_TRAFFIC = KMap.MAP_TYPE_TRAFFIC;
	public static final int MAP_TYPE_NAVI = KMap.MAP_TYPE_NAVI;

	/**
	 * Location mode constants, also copied unchanged from KMap.
	 */
	public static final int LOCATION_TYPE_LOCATE = KMap.LOCATION_TYPE_LOCATE;
	public static final int LOCATION_TYPE_MAP_FOLLOW = KMap.LOCATION_TYPE_MAP_FOLLOW;
	public static final int LOCATION_TYPE_MAP_ROTATE = KMap.LOCATION_TYPE_MAP_ROTATE;

	/**
	 * The single engine map that every method forwards to; it is fixed at construction.
	 */
	private final KMap m_map;
	/**
	 * Lazy caches that stay null until the first getUiSettings or getProjection call; from then on
	 * the same wrapper is handed out each time.
	 */
	private UiSettings m_uiSettings;
	private Projection m_projection;

	/**
	 * Package-private, so only code in this package, such as MapView.getMap, creates the
	 * controller.
	 */
	Map(KMap map) {
		m_map = map;
	}

	/**
	 * Exposes the wrapped engine map for calls this class does not forward.
	 */
	public KMap getKMap() {
		return m_map;
	}

	// ---- camera ----------------------------------------------------------------------------

	public CameraPosition getCameraPosition() {
		// The engine position is converted through toCameraPosition on every call; nothing is
		// cached here.
		return m_map.getCameraPosition().toCameraPosition();
	}

	public void moveCamera(KCameraUpdate update) {
		m_map.moveCamera(update);
	}

	public void animateCamera(KCameraUpdate update) {
		m_map.animateCamera(update);
	}

	public void animateCamera(KCameraUpdate update, CancelableCallback callback) {
		// The public callback is adapted by wrap before it reaches the engine.
		m_map.animateCamera(update, wrap(callback));
	}

	public void animateCamera(KCameraUpdate update, long durationMs, CancelableCallback callback) {
		m_map.animateCamera(update, durationMs, wrap(callback));
	}

	/**
	 * Adapts a public animation callback to the engine's interface by forwarding onFinish and
	 * onCancel. A null callback stays null, so the engine receives no adapter at all.
	 */
	private static KMap.CancelableCallback wrap(final CancelableCallback callback) {
		if (callback == null)
			return null;
		return new KMap.CancelableCallback() {
			@Override
			public void onFinish() {
				callback.onFinish();
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		};
	}

	public void stopAnimation() {
		m_map.stopAnimation();
	}

	public float getMaxZoomLevel() {
		return m_map.getMaxZoomLevel();
	}

	public float getMinZoomLevel() {
		return m_map.getMinZoomLevel();
	}

	public float getScalePerPixel() {
		return m_map.getScalePerPixel();
	}

	public Projection getProjection() {
		// Built on first use from the engine's projection at that moment; later calls reuse the
		// same wrapper without asking the engine again.
		if (m_projection == null)
			m_projection = new Projection(m_map.getProjection());
		return m_projection;
	}

	public UiSettings getUiSettings() {
		// Same lazy pattern as getProjection, wrapping the engine's UI settings once.
		if (m_uiSettings == null)
			m_uiSettings = new UiSettings(m_map.getUiSettings());
		return m_uiSettings;
	}

	/**
	 * Puts the map's centre point at the given fractions of the view (0.5, 0.5 is the middle).
	 */
	public void setPointToCenter(float x, float y) {
		m_map.setPointToCenter(x, y);
	}

	// ---- overlays -----------------------------------------------------------------------------

	public Marker addMarker(MarkerOptions options) {
		// Null options return null before the engine is touched. Otherwise the public options
		// become KMarkerOptions, and a null result from the engine is passed on as null. Any new
		// Marker registers itself as the engine marker's parent, so Marker.of in the listeners
		// below returns this very object.
		if (options == null)
			return null;
		KMarker marker = m_map.addMarker(new KMarkerOptions(options));
		return marker == null ? null : new Marker(marker);
	}

	public Polyline addPolyline(PolylineOptions options) {
		// Same null handling and wrapping as addMarker, here for polylines.
		if (options == null)
			return null;
		KPolyline polyline = m_map.addPolyline(new KPolylineOptions(options));
		return polyline == null ? null : new Polyline(polyline);
	}

	public Polygon addPolygon(PolygonOptions options) {
		if (options == null)
			return null;
		KPolygon polygon = m_map.addPolygon(new KPolygonOptions(options));
		return polygon == null ? null : new Polygon(polygon);
	}

	public Circle addCircle(CircleOptions options) {
		// The Circle constructor likewise registers the wrapper as parent of the engine circle.
		if (options == null)
			return null;
		KCircle circle = m_map.addCircle(new KCircleOptions(options));
		return circle == null ? null : new Circle(circle);
	}

	public NavigateArrow addNavigateArrow(NavigateArrowOptions options) {
		if (options == null)
			return null;
		KNavigateArrow arrow = m_map.addNavigateArrow(new KNavigateArrowOptions(options));
		return arrow == null ? null : new NavigateArrow(arrow);
	}

	public void clear() {
		m_map.clear();
	}

	// ---- layers -------------------------------------------------------------------------------

	public int getMapType() {
		return m_map.getMapType();
	}

	public void setMapType(int type) {
		m_map.setMapType(type);
	}

	public boolean isTrafficEnabled() {
		return m_map.isTrafficEnabled();
	}

	public void setTrafficEnabled(boolean enabled) {
		m_map.setTrafficEnabled(enabled);
	}

	public boolean isTrafficEventEnabled() {
		return m_map.isTrafficEventEnabled();
	}

	public void setTrafficEventEnabled(boolean enabled) {
		m_map.setTrafficEventEnabled(enabled);
	}

	public MyTrafficStyle getMyTrafficStyle() {
		return m_map.getMyTrafficStyle();
	}

	public void setMyTrafficStyle(MyTrafficStyle style) {
		m_map.setMyTrafficStyle(style);
	}

	public void showBuildings(boolean show) {
		m_map.showBuildings(show);
	}

	public void showMapText(boolean show) {
		m_map.showMapText(show);
	}

	public void setMapTextZIndex(float zIndex) {
		m_map.setMapTextZIndex(zIndex);
	}

	public float getMapTextZIndex() {
		return m_map.getMapTextZIndex();
	}

	public void SetTextSizeZoomRate(float rate) {
		m_map.SetTextSizeZoomRate(rate);
	}

	public void getMapScreenShot(OnMapScreenShotListener listener) {
		m_map.getMapScreenShot(listener);
	}

	/**
	 * Version of the map engine; null before the engine was initialized.
	 */
	public static String getSDKVersion(Context context) {
		// Reads the static version held by KMapInitializer, but only once isIntialized reports
		// true.
		return KMapInitializer.isIntialized() ? KMapInitializer.strSDKVersion : null;
	}

	public String getMapContentApprovalNumber() {
		return m_map.getMapContentApprovalNumber();
	}

	public Location getMyLocation() {
		return m_map.getMyLocation();
	}

	public void setMyLocationEnabled(boolean enabled) {
		m_map.setMyLocationEnabled(enabled);
	}

	// ---- listeners ----------------------------------------------------------------------------

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		// Every listener setter follows one pattern. A null listener is passed to the engine as
		// null. Otherwise an anonymous adapter captures the public listener and converts each
		// engine argument to its public type before calling it.
		m_map.setOnMapLoadedListener(listener == null ? null : new KMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				listener.onMapLoaded();
			}

			@Override
			public void onMapLoadFailure() {
				listener.onMapLoadFailure();
			}
		});
	}

	public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
		// Both callbacks convert the engine position, so the listener gets a public CameraPosition
		// for the ongoing change and for the final one.
		m_map.setOnCameraChangeListener(listener == null ? null : new KMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(KCameraPosition position) {
				listener.onCameraChange(position.toCameraPosition());
			}

			@Override
			public void onCameraChangeFinish(KCameraPosition position) {
				listener.onCameraChangeFinish(position.toCameraPosition());
			}
		});
	}

	public void setOnMapClickListener(final OnMapClickListener listener) {
		m_map.setOnMapClickListener(listener == null ? null : new KMap.OnMapClickListener() {
			@Override
			public void onMapClick(KLatLng point) {
				listener.onMapClick(point.toLatLng());
			}
		});
	}

	public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
		m_map.setOnMapLongClickListener(listener == null ? null : new KMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(KLatLng point) {
				listener.onMapLongClick(point.toLatLng());
			}
		});
	}

	public void setOnMapTouchListener(final OnMapTouchListener listener) {
		m_map.setOnMapTouchListener(listener == null ? null : new KMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				listener.onTouch(event);
			}
		});
	}

	public void setOnPOIClickListener(final OnPOIClickListener listener) {
		m_map.setOnPOIClickListener(listener == null ? null : new KMap.OnPOIClickListener() {
			@Override
			public void onPOIClick(KPoi poi) {
				listener.onPOIClick(poi.toPoi());
			}
		});
	}

	public void setOnEventClickListener(final OnEventClickListener listener) {
		m_map.setOnEventClickListener(listener == null ? null : new KMap.OnEventClickListener() {
			@Override
			public void onEventClick(KPoi poi) {
				// Event clicks arrive from the engine as KPoi, just like POI clicks; toEvent turns
				// them into the public Event type instead of Poi.
				listener.onEventClick(poi.toEvent());
			}
		});
	}

	public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
		m_map.setOnMarkerClickListener(listener == null ? null : new KMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(KMarker marker) {
				// The listener's boolean is returned to the engine unchanged. Marker.of gives back
				// the Marker made by addMarker when one exists, so an object set through setObject
				// is still reachable here.
				return listener.onMarkerClick(Marker.of(marker));
			}
		});
	}

	public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
		// The public setter forwards to the engine's setOnMapMarkerDragListener, and all three
		// drag phases resolve their marker through Marker.of.
		m_map.setOnMapMarkerDragListener(listener == null ? null : new KMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(KMarker marker) {
				listener.onMarkerDrag(Marker.of(marker));
			}

			@Override
			public void onMarkerDragEnd(KMarker marker) {
				listener.onMarkerDragEnd(Marker.of(marker));
			}

			@Override
			public void onMarkerDragStart(KMarker marker) {
				listener.onMarkerDragStart(Marker.of(marker));
			}
		});
	}

	public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
		m_map.setOnInfoWindowClickListener(listener == null ? null : new KMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(KMarker marker) {
				listener.onInfoWindowClick(Marker.of(marker));
			}
		});
	}

	public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
		m_map.setInfoWindowAdapter(adapter == null ? null : new KMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(KMarker marker) {
				return adapter.getInfoWindow(Marker.of(marker));
			}

			@Override
			public View getInfoContents(KMarker marker) {
				// Always null, so of the public adapter only getInfoWindow reaches the engine.
				return null;
			}
		});
	}

	public void setOnPolylineClickListener(final OnPolylineClickListener listener) {
		m_map.setOnPolylineClickListener(listener == null ? null : new KMap.OnPolylineClickListener() {
			@Override
			public void onPolylineClick(KPolyline line, KLatLng pos) {
				// Reuses the Polyline registered as the engine line's parent when there is one;
				// otherwise it wraps the engine line in a new Polyline.
				Polyline polyline = line.getParent() != null ? line.getParent() : new Polyline(line);
				listener.onPolylineClick(polyline, pos.toLatLng());
			}
		});
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();

		void onMapLoadFailure();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnPOIClickListener {
		void onPOIClick(Poi poi);
	}

	public interface OnEventClickListener {
		void onEventClick(Event event);
	}

	/**
	 * Its return value is what the adapter in setOnMarkerClickListener hands back to the engine
	 * for each marker click.
	 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/**
	 * Has a single method; the adapter in setInfoWindowAdapter supplies null for the engine's
	 * contents view.
	 */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
	}

	public interface OnPolylineClickListener {
		void onPolylineClick(Polyline polyline, LatLng point);
	}

	/**
	 * Given to the engine as is, without an adapter, by getMapScreenShot.
	 */
	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	/**
	 * Callback for the animateCamera overloads; wrap adapts it to KMap.CancelableCallback.
	 */
	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}
