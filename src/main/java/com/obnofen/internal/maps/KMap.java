/*
 * Bridges the map API to the GL map view. Camera moves, overlay lists, marker info windows,
 * location updates and gesture events all pass through this class. Camera requests either go
 * straight to the GL surface or, while an animation runs, wait in a bounded queue that is merged
 * and applied once the animation ends. Markers are held as InfoView frames in infoViewList, and
 * every other overlay is held in shapeOverlays. Both lists are mutated under their own monitors.
 * Display settings are mirrored in MapDispStatus so that onPause and onResume can save them and
 * apply them again. Deferred work runs as messages on mHandler. setMapOperatorView must be called
 * before any camera, map-type or lifecycle call, because those calls use the GL surface without
 * checking for null.
 */
package com.obnofen.internal.maps;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.MyTrafficStyle;
import com.obnofen.internal.driver.base.DataOperator;
import com.obnofen.internal.driver.base.GlobalSettings;
import com.obnofen.internal.driver.gesture.MapGestureListener;
import com.obnofen.internal.driver.view.MapGLSurfaceView;
import com.obnofen.internal.driver.view.MapParams;
import com.obnofen.internal.driver.view.ViewContext;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.model.KArc;
import com.obnofen.internal.maps.model.KArcOptions;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KCircleOptions;
import com.obnofen.internal.maps.model.KDefaultInfoWindowView;
import com.obnofen.internal.maps.model.KGroundOverlay;
import com.obnofen.internal.maps.model.KGroundOverlayOptions;
import com.obnofen.internal.maps.model.KInfoOverlay;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KMarkerListener;
import com.obnofen.internal.maps.model.KMarkerOptions;
import com.obnofen.internal.maps.model.KNavigateArrow;
import com.obnofen.internal.maps.model.KNavigateArrowOptions;
import com.obnofen.internal.maps.model.KOverlayListener;
import com.obnofen.internal.maps.model.KOverlayPoints;
import com.obnofen.internal.maps.model.KOverlayPointsOptions;
import com.obnofen.internal.maps.model.KPoi;
import com.obnofen.internal.maps.model.KPolygon;
import com.obnofen.internal.maps.model.KPolygonOptions;
import com.obnofen.internal.maps.model.KPolyline;
import com.obnofen.internal.maps.model.KPolylineOptions;
import com.obnofen.internal.maps.model.KShapeOverlay;
import com.obnofen.internal.maps.model.KTileOverlay;
import com.obnofen.internal.maps.model.KTileOverlayOptions;
import com.obnofen.internal.maps.model.MyLocationStyle;
import com.obnofen.internal.services.rtic.RTICThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GL view reports gestures through MapGestureListener, and a KLocationSource pushes position
 * fixes back to this class through OnLocationChangedListener once setLocationSource has activated
 * it.
 */
public class KMap implements MapGestureListener,
		KLocationSource.OnLocationChangedListener {
	public KMapView mapView;
	private ViewContext viewContext;
	/**
	 * Last known camera, rewritten in place by isMapChanged each time it runs. Listeners receive
	 * copies of it, never this instance.
	 */
	private KCameraPosition cameraPosition;
	/**
	 * A singleton projection shared with the rest of the map, used for every screen-to-geo and
	 * geo-to-screen conversion in this class.
	 */
	private KProjection projection;
	private static final String TAG = "Map";
	/**
	 * Shared by every KMap. MapDispStatus starts out holding a copy of it, so background camera
	 * moves never write into this instance.
	 */
	private static final KCameraUpdate DEFAULT_CAMERA = new KCameraUpdate(
			new KCameraPosition(new KLatLng(39.90403, 116.407525), 3.0f, 0, 0));
	private OnCameraChangeListener m_cameraChangeListener;
	private OnMapClickListener m_mapClickListener;
	private OnMapLoadedListener m_mapLoadedListener;
	private OnMapPropUpdateListener m_mapPropUpdateListener;
	private OnMapLongClickListener m_mapLongClickListener;
	OnInfoWindowClickListener m_infoWindowClickListener;
	private InfoWindowAdapter m_infoWindowAdapter;
	OnMarkerClickListener m_markerClickListener;
	OnMarkerDragListener m_markerDragListener;
	private OnPOIClickListener m_mapPOIClickListener;
	private OnEventClickListener m_mapEventClickListener;
	OnArcClickListener m_mapArcClickListener;
	OnArcDragListener m_mapArcDragListener;
	OnCircleClickListener m_mapCircleClickListener;
	OnCircleDragListener m_mapCircleDragListener;
	OnPolygonClickListener m_mapPolygonClickListener;
	OnPolygonDragListener m_mapPolygonDragListener;
	OnGroundOverlayClickListener m_mapGroundOverlayClickListener;
	OnGroundOverlayDragListener m_mapGroundOverlayDragListener;
	OnPolylineClickListener m_mapPolylineClickListener;
	OnPolylineDragListener m_mapPolylineDragListener;
	private OnMapTouchListener m_mapTouchListener;
	private OnMyLocationChangeListener myLocationChangeListener = null;
	private KLocationSource m_locationSource = null;
	private Location m_location = null;
	private boolean m_bLocationSourceEnable = false;
	/**
	 * All overlays except markers. Adds and removes happen inside synchronized (shapeOverlays), so
	 * find-then-remove sequences stay atomic even though the list itself is copy-on-write.
	 */
	private CopyOnWriteArrayList<KShapeOverlay> shapeOverlays = new CopyOnWriteArrayList<KShapeOverlay>();
	/**
	 * A hidden marker that carries a bitmap snapshot of the open info window. It is drawn by GL in
	 * place of the real View while the camera moves fast.
	 */
	private KMarker m_infowindowSubstitute = null;
	/**
	 * The InfoView whose info window is currently open, or null. Only this one window takes part
	 * in the substitute swap.
	 */
	private InfoView m_infoViewWithwindow = null;
	private BitmapDescriptor m_infowindowDescriptor = null;
	/**
	 * Set while a MAP_ADD_INFOWINDOW snapshot is pending, so that processInfowindowInQuickChange
	 * does not show a substitute whose bitmap is stale.
	 */
	private boolean m_bWaitingAddInfoWindow = false;
	/**
	 * One InfoView per marker, kept in z-order by resortInfoView. Markers live only here and in
	 * the map view, never in shapeOverlays.
	 */
	private CopyOnWriteArrayList<InfoView> infoViewList = new CopyOnWriteArrayList<KMap.InfoView>();
	/**
	 * Holds the display state to apply on resume. While backgrounded it also receives camera
	 * moves, because the GL surface is paused.
	 */
	private MapDispStatus mCurMapStatus = new MapDispStatus();
	/**
	 * Starts true, so camera calls made before the first onResume only write into mCurMapStatus,
	 * and resetMapStatus later pushes that state to the GL view.
	 */
	private boolean m_bBackground = true;
	private boolean m_bMapRefreshFirstTime = true;
	private MapGLSurfaceView mapGLSurfaceView;
	private boolean bLoaded = false;
	/**
	 * Reused across animateCamera calls. While it is running, new camera requests are queued
	 * instead of starting another animation.
	 */
	private ValueAnimator m_animator;
	/**
	 * The callback of the animation that is running. Requests that were queued finish their own
	 * callbacks at once, so only this callback waits for the animator's end or cancel.
	 */
	private CancelableCallback cancelableCallback;
	/**
	 * Holds at most 20 requests. ArrayBlockingQueue.offer returns false when the queue is full, so
	 * a 21st request made during one animation is dropped without notice.
	 */
	private BlockingQueue<KCameraUpdate> m_qCameraMoveReq = new ArrayBlockingQueue<KCameraUpdate>(
			20);
	public Integer m_OverlayProcSync = new Integer(0);

	/**
	 * These are the what codes dispatched by mHandler's callback. Each delayed post chooses its
	 * code so that the switch at the bottom runs the matching follow-up step.
	 */
	public static final int MAP_GESTURE_END = 1001;
	public static final int MAP_REFRESH = 1000;
	public static final int MAP_SURFACE_CHANGE = 1002;
	public static final int MAP_ADD_INFOWINDOW = 1003;
	public static final int MAP_CAMERA_ANIMATE_END = 1004;
	public static final int INFOWINDOW_MOVE = 1005;
	public static final int MAP_SCREEN_SHOT = 1006;

	/**
	 * Values for setMapType; mCurMapStatus starts at MAP_TYPE_NORMAL.
	 */
	public static final int MAP_TYPE_NIGHT = 1;
	public static final int MAP_TYPE_NORMAL = 0;

	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TRAFFIC = 3;
	public static final int MAP_TYPE_NAVI = 4;

	public static final int LOCATION_TYPE_LOCATE = 1;
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
	public static final int LOCATION_TYPE_MAP_ROTATE = 3;

	/**
	 * Orders overlays by descending z-index, and returns 0 for equal values. For example,
	 * z-indexes 5 and 2 sort as 5 first.
	 */
	private static final Comparator<KInfoOverlay> COMPARATOR = new Comparator<KInfoOverlay>() {
		private static final int GRATER_THAN = 1;
		private static final int EQUAL_TO = 0;
		private static final int LESS_THAN = -1;

		@Override
		public int compare(KInfoOverlay o1, KInfoOverlay o2) {
			if (o1.getZIndex() < o2.getZIndex()) {
				return GRATER_THAN;
			} else if (o1.getZIndex() > o2.getZIndex()) {
				return LESS_THAN;
			} else {
				return EQUAL_TO;
			}
		}
	};

	/**
	 * Does not set mapGLSurfaceView. That comes later through setMapOperatorView. mHandler is
	 * created with this instance, so the constructing thread must have a Looper.
	 */
	public KMap(ViewContext viewContext, KMapView mapView) {
		this.mapView = mapView;
		this.viewContext = viewContext;
		cameraPosition = new KCameraPosition();
		projection = KProjection.getInstance();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.m_mapClickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.m_mapLoadedListener = listener;
	}

	public void setOnMapPropUpdateListener(OnMapPropUpdateListener listener) {
		this.m_mapPropUpdateListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.m_mapLongClickListener = listener;
	}

	public void setOnPOIClickListener(OnPOIClickListener listener) {
		this.m_mapPOIClickListener = listener;
	}

	public void setOnEventClickListener(OnEventClickListener listener) {
		this.m_mapEventClickListener = listener;
	}

	public void setOnArcClickListener(OnArcClickListener listener) {
		this.m_mapArcClickListener = listener;
	}

	public void setOnArcDragListener(OnArcDragListener listener) {
		this.m_mapArcDragListener = listener;
	}

	public void setOnCircleClickListener(OnCircleClickListener listener) {
		this.m_mapCircleClickListener = listener;
	}

	public void setOnCircleDragListener(OnCircleDragListener listener) {
		this.m_mapCircleDragListener = listener;
	}

	public void setOnPolylineClickListener(OnPolylineClickListener listener) {
		this.m_mapPolylineClickListener = listener;
	}

	public void setOnPolylineDragListener(OnPolylineDragListener listener) {
		this.m_mapPolylineDragListener = listener;
	}

	public void setOnPolygonClickListener(OnPolygonClickListener listener) {
		this.m_mapPolygonClickListener = listener;
	}

	public void setOnPolygonDragListener(OnPolygonDragListener listener) {
		this.m_mapPolygonDragListener = listener;
	}

	public void setOnGroundOverlayClickListener(
			OnGroundOverlayClickListener listener) {
		this.m_mapGroundOverlayClickListener = listener;
	}

	public void setOnGroundOverlayDragListener(
			OnGroundOverlayDragListener listener) {
		this.m_mapGroundOverlayDragListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.m_cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.m_markerClickListener = listener;
	}

	public void setOnMapMarkerDragListener(OnMarkerDragListener listener) {
		this.m_markerDragListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.m_infoWindowClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		this.m_mapTouchListener = listener;
	}

	/**
	 * Passes the listener to the GL view. The view must already be set.
	 */
	public void getMapScreenShot(Map.OnMapScreenShotListener listener) {
		mapGLSurfaceView.getMapScreenShot(listener);
	}

	void setMapOperatorView(MapGLSurfaceView view) {
		this.mapGLSurfaceView = view;
	}

	// *************************************************************************
	// MapGestureListener
	// *************************************************************************
	@Override
	public void onGestureStart() {

	}

	/**
	 * The listener gets a live onCameraChange followed by onCameraChangeFinish with a copy. The
	 * info window is restored only when a listener is set, because that call sits inside the
	 * listener check. Compass and widgets update on every real change, and widgets update even
	 * when nothing changed.
	 */
	@Override
	public void onGestureEnd() {
		if (isMapChanged(viewContext.getMapParams())) {
			if (m_cameraChangeListener != null) {
				m_cameraChangeListener.onCameraChange(getCameraPosition());
				m_cameraChangeListener.onCameraChangeFinish(new KCameraPosition(
						this.cameraPosition.target, this.cameraPosition.zoom,
						this.cameraPosition.tilt, this.cameraPosition.bearing));
				processInfowindowInQuickChange(0);
			}
			mapView.updateCompass();
		}

		mapView.updateWidget();
	}

	@Override
	public void onMapClick(Point pix) {
		KPoi poi = new KPoi();
		boolean bFindEvent = false;
		if (m_mapPOIClickListener != null || m_mapEventClickListener != null) {
			bFindEvent = MapCore.SelectPOI(poi,
					projection.fromScreenLocation(pix));
		}

		if (bFindEvent) {
			if (poi.getIsEvent()) {
				if (m_mapEventClickListener != null) {
					m_mapEventClickListener.onEventClick(poi);
				}
			} else {
				if (m_mapPOIClickListener != null) {
					m_mapPOIClickListener.onPOIClick(poi);
				}
			}
		} else {
			if (m_mapClickListener != null)
				m_mapClickListener.onMapClick(projection.fromScreenLocation(pix));
		}
	}

	@Override
	public void onMapLongClick(KLatLng point) {
		if (m_mapLongClickListener != null)
			m_mapLongClickListener.onMapLongClick(point);
	}

	@Override
	public void onMapTouch(MotionEvent e) {
		if (m_mapTouchListener != null) {
			m_mapTouchListener.onTouch(e);
		}
	}

	// 地图发生改变
	@Override
	public void onMapChanged(MapParams mapParams) {
		// Unlike onGestureEnd, this path only reports onCameraChange, so a continuous change never
		// sends a finish. The info overlay is redrawn on every call, whether or not the camera
		// moved.
		if (isMapChanged(mapParams)) {
			if (m_cameraChangeListener != null)
				m_cameraChangeListener.onCameraChange(new KCameraPosition(
						this.cameraPosition.target, this.cameraPosition.zoom,
						this.cameraPosition.tilt, this.cameraPosition.bearing));
			mapView.updateCompass();
		}// 地图发生改变end
		mapView.updateWidget();
		mapView.reFreshInfoOverlay();
	}

	private boolean isMapChanged(MapParams mapParams) {
		// Compares the given params field by field against the GL view's previous params, using
		// exact float equality. As a side effect it copies all four values into cameraPosition,
		// which is why animateCamera calls it just to refresh the snapshot.
		boolean bChanged = false;
		MapParams mpPre = MapGLSurfaceView.getPreMapParam();
		KLatLng latlon = mapParams.getLatlon();
		if (!latlon.equals(mpPre.getLatlon()))
			bChanged = true;
		cameraPosition.target = latlon;

		float fZoom = mapParams.getLevel();
		if (fZoom != mpPre.getLevel())
			bChanged = true;
		cameraPosition.zoom = fZoom;

		float fRotate = mapParams.getRotation();
		if (fRotate != mpPre.getRotation())
			bChanged = true;
		cameraPosition.bearing = fRotate;

		float fTilt = mapParams.getPitch();
		if (fTilt != mpPre.getPitch())
			bChanged = true;
		cameraPosition.tilt = fTilt;

		return bChanged;
	}

	@Override
	public void onRefreshInfoLayer() {
		mapView.reFreshInfoOverlay();
	}

	public void postRefreshInfoOverlay()
	{
		mapView.postRefreshInfoOverlay();
	}
	
	PointF getSize() {
		return mapView.getSize();
	}

	int getViewWidth() {
		return mapView.getViewWidth();
	}

	int getViewHeight() {
		return mapView.getViewHeight();
	}

	/**
	 * Linear scan that returns the first overlay with a matching id, or null. Callers hold the
	 * shapeOverlays lock so that the result stays valid while they use it.
	 */
	private KShapeOverlay findShapeOverlayById(int nOverlayId) {
		for (int i = 0; i < shapeOverlays.size(); i++) {
			KShapeOverlay shapeoverlay = shapeOverlays.get(i);
			if (shapeoverlay != null
					&& shapeoverlay.getOverlayId() == nOverlayId) {
				return shapeoverlay;
			}
		}
		return null;
	}

	/**
	 * Matches an InfoView by its marker's overlay id. Callers lock infoViewList. Views that have
	 * been released are removed from the list before their marker is cleared.
	 */
	private InfoView findInfoViewById(int nOverlayId) {
		for (int i = 0; i < infoViewList.size(); i++) {
			InfoView infoView = infoViewList.get(i);
			if (infoView != null
					&& infoView.marker.getOverlayId() == nOverlayId) {
				return infoView;
			}
		}
		return null;
	}

	/**
	 * Each shape add follows the same order. It validates the options, attaches
	 * shapeoverlayListener so later property changes route back here, inserts the shape sorted
	 * into shapeOverlays, then hands it to the map view. Null options return null and add nothing.
	 */
	public KArc addArc(KArcOptions options) {
		if (options == null)
			return null;
		KArc arc = new KArc();
		arc.setArcOptions(options);
		arc.setPropertyChangeListener(shapeoverlayListener);
		addShapeOverlays(arc);
		mapView.addShapeOverlay(arc);
		return arc;
	}

	public KCircle addCircle(KCircleOptions options) {
		if (options == null)
			return null;
		KCircle circle = new KCircle();
		circle.setCircleOptions(options);
		circle.setPropertyChangeListener(shapeoverlayListener);
		addShapeOverlays(circle);
		mapView.addShapeOverlay(circle);
		return circle;
	}

	public KGroundOverlay addGroundOverlay(KGroundOverlayOptions options) {
		if (options == null)
			return null;
		KGroundOverlay imageOverlay = new KGroundOverlay();
		imageOverlay.setGroundOverlayOptions(options);
		imageOverlay.setPropertyChangeListener(shapeoverlayListener);
		addShapeOverlays(imageOverlay);
		mapView.addShapeOverlay(imageOverlay);
		return imageOverlay;
	}

	/**
	 * Markers use infoOverlayListener instead, and get an InfoView through viewForMarker. The
	 * marker list is re-sorted after each add, so the new marker takes its z-order place at once.
	 */
	public KMarker addMarker(KMarkerOptions options) {
		if (options == null)
			return null;
		KMarker marker = new KMarker();
		marker.setMarkerOptions(options);
		marker.setPropertyChangeListener(infoOverlayListener);

		// 先add Overlay，再View，因为View中依赖Overlay
		// Marker是InfoOverlay，不需要加到ShapeOverlays
		mapView.addShapeOverlay(marker);
		viewForMarker(marker);
		resortInfoView();
		return marker;
	}

	/**
	 * A null or empty list returns null, not an empty list. The sort runs once after the whole
	 * batch instead of once per marker. The boolean argument is not read.
	 */
	public ArrayList<KMarker> addMarkers(ArrayList<KMarkerOptions> options,
			boolean arg1) {
		if (options == null || options.isEmpty())
			return null;
		ArrayList<KMarker> markerList = new ArrayList<KMarker>();
		int iMarkerCnt = options.size();

		for (int i = 0; i < iMarkerCnt; i++) {
			KMarkerOptions option = options.get(i);
			KMarker marker = new KMarker();
			marker.setMarkerOptions(option);
			marker.setPropertyChangeListener(infoOverlayListener);
			mapView.addShapeOverlay(marker);
			viewForMarker(marker);
			markerList.add(marker);
		}
		resortInfoView();
		return markerList;
	}

	public KPolygon addPolygon(KPolygonOptions options) {
		if (options == null)
			return null;
		KPolygon polygon = new KPolygon();
		polygon.setPolygonOptions(options);
		polygon.setPropertyChangeListener(shapeoverlayListener);
		addShapeOverlays(polygon);
		mapView.addShapeOverlay(polygon);
		return polygon;
	}

	public KPolyline addPolyline(KPolylineOptions options) {
		if (options == null)
			return null;
		KPolyline poly = new KPolyline();
		poly.setPolyLineOptions(options);
		poly.setPropertyChangeListener(shapeoverlayListener);
		addShapeOverlays(poly);
		mapView.addShapeOverlay(poly);
		return poly;
	}

	/**
	 * Appended without sorting, unlike the shapes added through addShapeOverlays, so the arrow
	 * keeps insertion order in shapeOverlays.
	 */
	public KNavigateArrow addNavigateArrow(KNavigateArrowOptions options) {
		if (options == null) {
			return null;
		}
		KNavigateArrow arrow = new KNavigateArrow();
		arrow.setNavigateArrowOptions(options);
		arrow.setPropertyChangeListener(shapeoverlayListener);

		synchronized (shapeOverlays) {
			shapeOverlays.add(arrow);
		}
		mapView.addShapeOverlay(arrow);
		return arrow;
	}

	/**
	 * Needs a tile provider, otherwise it returns null. The tile cache for the new overlay id is
	 * cleared only after the overlay has been registered with the map view, and only when the
	 * options ask for it.
	 */
	public final KTileOverlay addTileOverlay(KTileOverlayOptions options) {
		if (options == null || options.getTileProvider() == null) {
			return null;
		}

		KTileOverlay ktileOverlay = new KTileOverlay();
		ktileOverlay.setTileOverlayOptions(options);
		ktileOverlay.setPropertyChangeListener(shapeoverlayListener);

		synchronized (shapeOverlays) {
			shapeOverlays.add(ktileOverlay);
		}
		mapView.addShapeOverlay(ktileOverlay);
		if (ktileOverlay.m_Options.isClearOldCache()) {
			mapView.clearTileCache(ktileOverlay.getOverlayId());
		}
		return ktileOverlay;
	}

	/**
	 * The options go to the constructor instead of a setter. Like navigate arrows, these overlays
	 * are appended without sorting.
	 */
	public final KOverlayPoints addOverlayPoints(KOverlayPointsOptions options) {
		if (options == null) {
			return null;
		}

		KOverlayPoints overlayPoints = new KOverlayPoints(options);
		overlayPoints.setPropertyChangeListener(shapeoverlayListener);

		synchronized (shapeOverlays) {
			shapeOverlays.add(overlayPoints);
		}
		mapView.addShapeOverlay(overlayPoints);
		return overlayPoints;
	}

	/**
	 * Uses the default 300 ms duration and no callback.
	 */
	public void animateCamera(KCameraUpdate cameraUpdate) {
		animateCamera(cameraUpdate, null);
	}

	public void animateCamera(KCameraUpdate cameraUpdate,
			CancelableCallback cancelableCallback) {
		animateCamera(cameraUpdate, 300, cancelableCallback);
	}

	// 飞行至指定视角，为求流畅，该函数将快速刷新，像素级精度的标注和bubble必须等结束后刷新
	@SuppressLint("NewApi")
	public void animateCamera(final KCameraUpdate cameraUpdate, long durTime,
			CancelableCallback cancelableCallback) {
		// A null update or a null target is ignored, and no callback is invoked.
		if (cameraUpdate == null || cameraUpdate.targetPosition == null)
			return;

		// 后台的时候直接move
		if (m_bBackground) {
			// The GL surface is paused while backgrounded, so the wanted fields are written into
			// the saved status and the callback finishes at once instead of animating.
			moveCameraInBackground(cameraUpdate);
			if (cancelableCallback != null)
				cancelableCallback.onFinish();
			return;
		}

		// Holding the viewContext monitor means pending GL camera requests are dropped and the
		// current params are read as one consistent step, so cameraPosition reflects the position
		// the animation will start from.
		synchronized (viewContext) {
			// 清除请求，同步锁内完成
			mapGLSurfaceView.clearCameraReq();
			// 刷新当前视角数据
			MapParams curMapParams = viewContext.getMapParams();
			isMapChanged(curMapParams);
		}

		// 调整动画，剔除无变化的参数（1:位置 2:缩放 4:倾角 8:旋转）
		final KCameraUpdate newCameraUpdate = new KCameraUpdate(cameraUpdate.targetPosition);
		// Each of these checks flips the bit of a field whose value is effectively unchanged, then
		// the AND with the caller's mask keeps only the fields the caller asked for. If the fresh
		// update carries 0xF and only zoom differs, the bits 1, 4 and 8 flip, which leaves 0x2. A
		// caller mask of 0x3 then gives 0x2, so only zoom animates.
		if (cameraPosition.target.equals(cameraUpdate.targetPosition.target)) {
			newCameraUpdate.m_byUpdateType^=1;
		}
		if (Math.abs(cameraPosition.tilt-cameraUpdate.targetPosition.tilt)<1.0) {
			newCameraUpdate.m_byUpdateType^=4;
		}
		// The bearing difference is truncated to an integer before the modulo. A difference of 0.7
		// counts as unchanged, and so does 360, which gives 360 % 360 = 0. A difference of 359.5
		// truncates to 359 and counts as a change.
		if (((int)Math.abs(cameraPosition.bearing-cameraUpdate.targetPosition.bearing))%360<1) {
			newCameraUpdate.m_byUpdateType^=8;
		}
		// Within 0.01 zoom levels the zoom counts as unchanged. If it is still rising slightly,
		// the GL view is told to clear its map text.
		if(Math.abs(cameraPosition.zoom-cameraUpdate.targetPosition.zoom)<0.01)
		{
			newCameraUpdate.m_byUpdateType^=2;
			if(cameraPosition.zoom<cameraUpdate.targetPosition.zoom)
			{
				mapGLSurfaceView.clearMapText(System.currentTimeMillis(), true);
			}
		}
	
		// 交集
		newCameraUpdate.m_byUpdateType &= cameraUpdate.m_byUpdateType;
		
		// 如果完全相同
		if ((newCameraUpdate.m_byUpdateType & 0xf) == 0) {
			// Nothing is left to animate, so the callback is told the move finished and no
			// animator starts.
			if (cancelableCallback != null) {
				cancelableCallback.onFinish();
			}
			return;
		}

		// 开始动画
		mapGLSurfaceView.setFastRefresh(true);
		// 8 equals View.GONE. The open GPS info window is swapped for its GL substitute, because
		// fast refresh redraws too often for the View to follow pixel-exactly.
		processInfowindowInQuickChange(8);

		// The animator always runs over all four fields from the current camera to the target. The
		// mask built above, copied into each frame's update, limits which fields the GL view
		// applies.
		if (m_animator == null) {
			m_animator = ValueAnimator.ofObject(new CameraEvaluator(),
					new KCameraPosition(cameraPosition.target,
							cameraPosition.zoom, cameraPosition.tilt,
							cameraPosition.bearing),
					new KCameraPosition(
							cameraUpdate.targetPosition.target,
							cameraUpdate.targetPosition.zoom,
							cameraUpdate.targetPosition.tilt,
							cameraUpdate.targetPosition.bearing));
		} else if (m_animator.isRunning()) {
			// A second request during a running animation is queued for the merge in
			// MAP_CAMERA_ANIMATE_END, and its callback finishes now, not when the queued move is
			// applied.
			m_qCameraMoveReq.offer(newCameraUpdate);
			if (cancelableCallback != null) {
				cancelableCallback.onFinish();
			}
			return;
		} else {
			// An animator that has finished is discarded together with its listeners, so callbacks
			// from the previous run cannot fire on the new one.
			m_animator.removeAllListeners();
			m_animator = null;
			m_animator = ValueAnimator.ofObject(new CameraEvaluator(),
					new KCameraPosition(cameraPosition.target,
							cameraPosition.zoom, cameraPosition.tilt,
							cameraPosition.bearing),
					new KCameraPosition(
							cameraUpdate.targetPosition.target,
							cameraUpdate.targetPosition.zoom,
							cameraUpdate.targetPosition.tilt,
							cameraUpdate.targetPosition.bearing));
		}

		// Stored only after the queue branch has returned, so the callback of the running
		// animation is never replaced by one from a queued request.
		this.cancelableCallback = cancelableCallback;

		m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			// Each frame pushes the interpolated camera to the GL view with the reduced mask, then
			// reports it as an in-progress change. The finish is reported only after the merge
			// step.
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				KCameraPosition cameraPosition = (KCameraPosition) animation
						.getAnimatedValue();
				KCameraUpdate cameraUpdate = new KCameraUpdate(
						cameraPosition);
				cameraUpdate.m_byUpdateType = newCameraUpdate.m_byUpdateType;
				mapGLSurfaceView.updateCamera(cameraUpdate);
				if (m_cameraChangeListener != null) {
					m_cameraChangeListener.onCameraChange(cameraPosition);
				}
			}
		});

		m_animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The callback field is cleared after use, so a later cancel or stopAnimation
				// cannot notify it a second time.
				if (KMap.this.cancelableCallback != null) {
					KMap.this.cancelableCallback.onFinish();
					KMap.this.cancelableCallback = null;
				}
				mapGLSurfaceView.setFastRefresh(false);
				mapGLSurfaceView.requestRender();
				// Posted 100 ms later, so the handler sees the animator as no longer running
				// before it drains the queued requests or reports the finish.
				Message msg = new Message();
				msg.what = MAP_CAMERA_ANIMATE_END;
				mHandler.sendMessageDelayed(msg, 100);
			}

			// Android's ValueAnimator follows a cancel with onAnimationEnd, so the end message is
			// still posted. The callback is nulled here, so it does not also receive onFinish.
			@Override
			public void onAnimationCancel(Animator animation) {

				if (KMap.this.cancelableCallback != null) {
					KMap.this.cancelableCallback.onCancel();
					KMap.this.cancelableCallback = null;
				}
				mapGLSurfaceView.setFastRefresh(false);
				mapGLSurfaceView.requestRender();
			}
		});

		// The 300 ms default from the shorter overloads ends here, and a DecelerateInterpolator
		// slows the camera towards the target.
		m_animator.setDuration(durTime);
		m_animator.setInterpolator(new DecelerateInterpolator());
		m_animator.start();
	}

	/**
	 * Interpolates position, zoom and tilt linearly, and interpolates bearing along whichever
	 * direction turns through 180 degrees or less.
	 */
	@SuppressLint("NewApi")
	class CameraEvaluator implements TypeEvaluator<KCameraPosition> {

		@SuppressLint("NewApi")
		@Override
		public KCameraPosition evaluate(float fraction,
				KCameraPosition startCamerapositon,
				KCameraPosition endCamerapositon) {

			float rotateValue = 0.0f;

			float endAngle = endCamerapositon.bearing;
			float beginAngle = startCamerapositon.bearing;

			// 走较短的旋转方向
			if (startCamerapositon.bearing > endCamerapositon.bearing) {
				// The far end is lifted by 360 so that the span becomes the short arc. For a start
				// of 350 and an end of 10, the difference is 340, which is more than 180, so
				// endAngle becomes 370 and the bearing runs 350 to 370.
				if (startCamerapositon.bearing
						- endCamerapositon.bearing > 180) {
					endAngle = endCamerapositon.bearing + 360;
				}
			} else {
				if (endCamerapositon.bearing
						- startCamerapositon.bearing > 180) {
					// For a start of 10 and an end of 350, beginAngle becomes 370 and the span is
					// 350 - 370 = -20, so the bearing runs from 10 down to -10 rather than up
					// through 180.
					beginAngle = startCamerapositon.bearing + 360;
				}
			}

			// The result starts from the raw start bearing, not from beginAngle, so it may leave
			// the 0 to 360 range. At fraction 0.5 in the first example it is 360.
			rotateValue = startCamerapositon.bearing + (endAngle - beginAngle) * fraction;

			float tiltvalue = 0.0f;
			tiltvalue = startCamerapositon.tilt
					+ (endCamerapositon.tilt - startCamerapositon.tilt)
					* fraction;

			float zoomValue = 0.0f;
			zoomValue = startCamerapositon.zoom
					+ (endCamerapositon.zoom - startCamerapositon.zoom)
					* fraction;

			// Latitude and longitude are interpolated separately in degrees. From (0,0) to (10,20)
			// at fraction 0.25 the result is (2.5, 5). No great-circle path and no 180-degree
			// meridian handling is applied.
			KLatLng latlon = new KLatLng(startCamerapositon.target);
			latlon.setLatitude(startCamerapositon.target.latitude
					+ (endCamerapositon.target.latitude - startCamerapositon.target.latitude)
					* fraction);
			latlon.setLongitude(startCamerapositon.target.longitude
					+ (endCamerapositon.target.longitude - startCamerapositon.target.longitude)
					* fraction);

			KCameraPosition kCamerapositon = new KCameraPosition();
			kCamerapositon.target = latlon;
			kCamerapositon.zoom = zoomValue;
			kCamerapositon.tilt = tiltvalue;
			kCamerapositon.bearing = rotateValue;

			return kCamerapositon;
		}
	}

	/**
	 * Only KOverlayPoints get their own remove() call before the list is emptied. Every info view
	 * releases its drop animation, info window and icon timer, and the open-window pointer is
	 * reset.
	 */
	public void clear() {
		synchronized (shapeOverlays) {
			for (int i = 0; i < shapeOverlays.size(); i++) {
				KShapeOverlay shapeOverlay = shapeOverlays.get(i);
				if (shapeOverlay != null
						&& (shapeOverlay instanceof KOverlayPoints)) {
					((KOverlayPoints) shapeOverlay).remove();
				}
			}
			shapeOverlays.clear();
		}
		synchronized(infoViewList){
			for (int i = 0; i < infoViewList.size(); i++) {
				InfoView infoView = infoViewList.get(i);
				if (infoView != null) {
					infoView.releaseResource();
				}
			}
			m_infoViewWithwindow = null;
			infoViewList.clear();
		}
	}

	/**
	 * Detaches every marker and shape from the map view but keeps both lists, so AddOverlayInMap
	 * can put them back later. The substitute marker is skipped in the first loop because it is
	 * removed through its own remove() right after, and its snapshot bitmap is recycled too.
	 */
	protected void DelOverlayInMap() {
		synchronized (infoViewList) {
			for (int i = 0; i < infoViewList.size(); i++) {
				InfoView infoView = infoViewList.get(i);
				if (infoView != null
						&& !infoView.marker.equals(m_infowindowSubstitute)) {
					mapView.removeShapeOverlay(infoView.marker); // Marker不属于shapeoverlays
				}
			}
		}
		if (m_infowindowSubstitute != null) {
			m_infowindowSubstitute.remove();
			m_infowindowSubstitute = null;
		}
		if (m_infowindowDescriptor != null) {
			m_infowindowDescriptor.recycle();
			m_infowindowDescriptor = null;
		}

		synchronized (shapeOverlays) {
			for (int i = 0; i < shapeOverlays.size(); i++) {
				KShapeOverlay shapeOverlay = shapeOverlays.get(i);
				mapView.removeShapeOverlay(shapeOverlay);
			}
		}

	}

	/**
	 * Puts every tracked marker and shape back into the map view. An info window that was open is
	 * hidden and then shown again, so InfoWindowShowStatusChanged rebuilds its view and substitute
	 * for the re-added marker.
	 */
	protected void AddOverlayInMap() {
		synchronized (infoViewList) {
			for (int i = 0; i < infoViewList.size(); i++) {
				InfoView infoView = infoViewList.get(i);
				mapView.addShapeOverlay(infoView.marker); // Marker不属于shapeoverlays
				if (infoView.marker.isInfoWindowShown()) {
					infoView.marker.hideInfoWindow();
					infoView.marker.showInfoWindow();
				}
			}
		}

		synchronized (shapeOverlays) {
			for (int i = 0; i < shapeOverlays.size(); i++) {
				KShapeOverlay shapeOverlay = shapeOverlays.get(i);
				mapView.addShapeOverlay(shapeOverlay);
			}
		}
	}

	/**
	 * Builds a fresh KCameraUpdate and returns its target position. It does not read the
	 * cameraPosition field that isMapChanged maintains.
	 */
	public KCameraPosition getCameraPosition() {
		return new KCameraUpdate().targetPosition;
	}

	public boolean is2DMode() {
		// Exact float test: any tilt other than 0.0f counts as 3D.
		return getCameraPosition().tilt == 0.0f;
	}

	public float getMapTextZIndex() {
		return mCurMapStatus.m_textZIndex;
	}

	public int getMapType() {
		return mCurMapStatus.m_MapType;
	}

	public float getMaxZoomLevel() {
		return MapCore.GetMaxScale();
	}

	public float getMinZoomLevel() {
		return MapCore.GetMinScale();
	}

	/**
	 * Returns null whenever no location source is set, even when a fix or a rotation placeholder
	 * has been stored.
	 */
	public Location getMyLocation() {
		if (m_locationSource == null)
			return null;
		return this.m_location;
	}

	public MyTrafficStyle getMyTrafficStyle() {
		return MapCore.GetTrafficStyle();
	}

	public KProjection getProjection() {
		return projection;
	}

	public float getScalePerPixel() {
		return MapCore.GetScalePerPixel();
	}

	public KUiSettings getUiSettings() {
		return mapView.widgetView.getSettings();
	}

	public String getSDKVersion() {
		return MapCore.getSDKVersion();
	}

	public boolean isMyLocationEnabled() {
		return mapView.widgetView.isMyLocationEnabled();
	}

	public boolean isTrafficEnabled() {
		return RTICThread.GetInstance().GetRTICUse();
	}

	public boolean isTrafficEventEnabled() {
		return RTICThread.GetInstance().GetRTICEventUse();
	}

	@SuppressLint("NewApi")
	public void moveCamera(KCameraUpdate cameraUpdate) {
		if (cameraUpdate == null || cameraUpdate.targetPosition == null)
			return;

		// 动画中如果移动 放到队列中
		if (m_animator != null && m_animator.isRunning()) {
			// Queued instead of applied, so it does not fight the animator's per-frame updates. It
			// runs as part of the merged move once the animation ends.
			m_qCameraMoveReq.offer(cameraUpdate);
			return;
		}

		// 后台执行Move
		if (m_bBackground) {
			// Background requests return without posting MAP_GESTURE_END, so no camera-change
			// callback fires for them.
			moveCameraInBackground(cameraUpdate);
			return;
		}

		if (mapGLSurfaceView != null) {
			mapGLSurfaceView.updateCamera(cameraUpdate);
		}

		// 延时触发视角变化结束的回调
		Message msg = new Message();
		// 500 ms later the handler reports change and finish, unless an animation is running by
		// then.
		msg.what = MAP_GESTURE_END;
		mHandler.sendMessageDelayed(msg, 500);
	}

	private void moveCameraInBackground(KCameraUpdate cameraUpdate) {
		// Only the fields flagged in the update overwrite the saved camera, so a zoom-only update
		// keeps the saved target, tilt and bearing.
		if (cameraUpdate.isUpdateBearing())
			mCurMapStatus.m_Camera.targetPosition.bearing = cameraUpdate.targetPosition.bearing;
		if (cameraUpdate.isUpdateLatLng())
			mCurMapStatus.m_Camera.targetPosition.target = cameraUpdate.targetPosition.target;
		if (cameraUpdate.isUpdateTilt())
			mCurMapStatus.m_Camera.targetPosition.tilt = cameraUpdate.targetPosition.tilt;
		if (cameraUpdate.isUpdateZoom())
			mCurMapStatus.m_Camera.targetPosition.zoom = cameraUpdate.targetPosition.zoom;
	}

	public void removeCache() {
		MapCore.ClearCache();
	}

	public void SetTextSizeZoomRate(float fRate) {
		MapCore.SetTextSizeZoomRate(fRate);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
		m_infoWindowAdapter = infoWindowAdapter;
	}

	/**
	 * The comparison skips redundant calls to the view. The stored value is also what
	 * resetMapStatus applies again on resume or create.
	 */
	public void setMapTextZIndex(float fZIndex) {
		if (mCurMapStatus.m_textZIndex != fZIndex) {
			mCurMapStatus.m_textZIndex = fZIndex;
			mapView.setMapTextZIndex(fZIndex);
		}
	}

	/**
	 * Uses the GL view without a null check, so the view must be set first. The value is recorded
	 * before it is applied.
	 */
	public void setMapType(int mapType) {
		if (mCurMapStatus.m_MapType != mapType) {
			mCurMapStatus.m_MapType = mapType;
			mapGLSurfaceView.setMapType(mapType);
		}
	}

	/**
	 * The source is toggled only when one is set and the flag really changes. The widget is always
	 * sent message 2004 with arg1 set to 1 or 0, even when no source exists.
	 */
	public void setMyLocationEnabled(boolean bEnabled) {
		if (m_locationSource != null && bEnabled != m_bLocationSourceEnable) {
			m_bLocationSourceEnable = bEnabled;
			if (m_bLocationSourceEnable)
				m_locationSource.activate(this);
			else
				m_locationSource.deactivate();
		}

		Message msg = new Message();
		msg.what = 2004;
		msg.arg1 = bEnabled ? 1 : 0;
		mapView.widgetView.mHandler.sendMessage(msg);

	}

	/*
	 * 设置定位箭头自身角度
	 */
	public final void setMyLocationRotateAngle(float rotateAngle) {
		// When no fix exists yet, a placeholder Location is created so the bearing has somewhere
		// to live. The widget is notified only when a source is set.
		if (this.m_location == null) {
			this.m_location = new Location("");
			this.m_location.setAccuracy(100000);
		}
		this.m_location.setBearing(rotateAngle);
		if (m_locationSource != null) {
			Message msg = new Message();
			msg.what = 2005;
			mapView.widgetView.mHandler.sendMessage(msg);
		}
	}

	/*
	 * 定位后的设置
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The listener sees the raw fix first. The first fix is kept as the stored object itself,
		// and later fixes copy only latitude and longitude into it, so their bearing and accuracy
		// are not taken over.
		if (location == null)
			return;
		if (this.myLocationChangeListener != null) {
			this.myLocationChangeListener.onMyLocationChange(location);
		}
		if (this.m_location == null)
			this.m_location = location;
		this.m_location.setLatitude(location.getLatitude());
		this.m_location.setLongitude(location.getLongitude());

		if (m_locationSource != null) {
			Message msg = new Message();
			msg.what = 2005;
			mapView.widgetView.mHandler.sendMessage(msg);
		}
	}

	/*
	 * 接口设置定位样式
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		// The style is written straight into the widget's field, then message 2003 asks the
		// widget's handler to apply it on its own thread.
		mapView.widgetView.m_location_style = style;
		Message msg = new Message();
		msg.what = 2003;
		mapView.widgetView.mHandler.sendMessage(msg);
	}

	/*
	 * 设置定位模式
	 */
	public void setMyLocationType(int type) {
		// The mode goes to the widget as arg1 of message 2002, and no value is checked here.
		Message msg = new Message();
		msg.what = 2002;
		msg.arg1 = type;
		mapView.widgetView.mHandler.sendMessage(msg);
	}

	/*
	 * 设置地图回调：myLocationChangeListener参考
	 */
	public final void setOnMyLocationChangeListener(OnMyLocationChangeListener myLocationChangeListener) {
		// Ignored while no location source is set, so setLocationSource must be called before this
		// listener can be registered.
		if(this.m_locationSource != null)
				this.myLocationChangeListener = myLocationChangeListener;
	}

	public void setMyTrafficStyle(MyTrafficStyle style) {
		MapCore.SetTrafficStyle(style);
	}

	public void setPointToCenter(float x, float y) {
		this.mapView.setMapRotateCenter(new PointF(x, y));
	}

	public void showBuildings(boolean bShow) {
		// Applied to the view first, then recorded, so the saved state always matches what was
		// last sent.
		if (mCurMapStatus.m_buildingShow != bShow) {
			mapView.showBuildings(bShow);
			mCurMapStatus.m_buildingShow = bShow;
		}
	}

	public void showMapText(boolean bShow) {
		if (mCurMapStatus.m_textShow != bShow) {
			mapView.showMapText(bShow);
			mCurMapStatus.m_textShow = bShow;
		}
	}

	public void showSkyBackground(boolean bShow) {
		if (mCurMapStatus.m_skyShow != bShow) {
			mapView.showSkyBackground(bShow);
			mCurMapStatus.m_skyShow = bShow;
		}
	}

	public void setTrafficEnabled(boolean bRTIC) {
		// A change is pushed both to the shared RTIC thread and to the GL view before the saved
		// flag is updated, so isTrafficEnabled reads the RTIC thread's own state.
		if (bRTIC != mCurMapStatus.m_bRTIC) {
			RTICThread.GetInstance().SetRTICUse(bRTIC);
			mapGLSurfaceView.setTrafficEnabled(bRTIC);
			mCurMapStatus.m_bRTIC = bRTIC;
		}
	}

	public void setTrafficEventEnabled(boolean bRTICEvent) {
		if (bRTICEvent != mCurMapStatus.m_bRTICEvent) {
			RTICThread.GetInstance().setEventUse(bRTICEvent);
			mapGLSurfaceView.setTrafficEventEnabled(bRTICEvent);
			mCurMapStatus.m_bRTICEvent = bRTICEvent;
		}
	}

	@SuppressLint("NewApi")
	public void stopAnimation() {
		m_qCameraMoveReq.clear();
		if (m_animator != null) {
			if (m_animator.isRunning()) {
				m_animator.removeAllListeners();
				m_animator.cancel();
			}
			m_animator = null;
		}
		if (cancelableCallback != null) {
			cancelableCallback.onCancel();
			cancelableCallback = null;
		}
	}

	/**
	 * The old source is deactivated before it is replaced. A non-null new source is activated at
	 * once with this class as its receiver and counts as enabled; passing null leaves location
	 * disabled.
	 */
	public void setLocationSource(KLocationSource source) {
		if (m_locationSource != null) {
			m_locationSource.deactivate();
			m_bLocationSourceEnable = false;
		}
		m_locationSource = source;
		if (m_locationSource != null) {
			m_locationSource.activate(this);
			m_bLocationSourceEnable = true;
		}
	}

	private KMarkerListener infoOverlayListener = new KMarkerListener() {
		@Override
		public void InfoWindowShowStatusChanged(int nOverlayId) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView != null && infoView.marker != null) {
					mapView.refreshInfowindowSubtitude(null, null);
					if (infoView.marker.isInfoWindowShown()) {

						View view = constructInfoWindow(infoView.marker);

						if (view != null) {
							infoView.showInfoWindow(view);
							if (infoView.marker.getMarkerOptions().isGps()) {
								m_bWaitingAddInfoWindow = true;
								mHandler.removeMessages(MAP_ADD_INFOWINDOW);
								Message msg = new Message();
								msg.what = MAP_ADD_INFOWINDOW;
								mHandler.sendMessageDelayed(msg, 300);
							} else {
								if (m_infowindowSubstitute != null) {
									m_infowindowSubstitute.setVisible(false);
								}
							}
						} else {
							if (m_infowindowSubstitute != null) {
								m_infowindowSubstitute.setVisible(false);
							}
						}
						mapView.refreshInfowindow(infoView);
						m_infoViewWithwindow = infoView;
					} else {
						if (infoView.infoView != null) {
							if (m_infowindowSubstitute != null) {
								m_infowindowSubstitute.setVisible(false);
							}
							infoView.hideInfoWindow();
							m_infoViewWithwindow = null;
						}
					}
				}
				mapView.reSortInfoView();
			}
		}

		@Override
		public void updateZIndex(int nOverlayId) {
			InfoView infoView = findInfoViewById(nOverlayId);
			if (infoView != null) {
				resortInfoView();
				mapView.updateShapeOverlay(infoView.marker, 8);
			}
		}

		@Override
		public void PositionChanged(int nOverlayId) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView != null) {
					mapView.updateShapeOverlay(infoView.marker, -1);
					infoView.recalcPos();
				}
			}
		}

		@Override
		public void RotateAngleChanged(int nOverlayId) {
			firePropertyChange(nOverlayId, -1);
		}

		@Override
		public void firePropertyChange(int nOverlayId, int nFlag) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView != null) {
					KMarker marker = infoView.marker;
					mapView.updateShapeOverlay(marker, nFlag);
				}
			}
		}

		@Override
		public void overlayImageChange(int nOverlayId) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView != null) {
					infoView.changeMarkerIcon();
					mapView.updateShapeOverlayBitmap(infoView.marker);
					mapView.updateShapeOverlay(infoView.marker, -1);
				}
			}
		}

		@Override
		public void overlayImageRemove(int nOverlayId) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView != null) {
					mapView.removeShapeOverlayBitmap(infoView.marker);
				}
			}
		}
		
		@Override
		public void stopMarkerAnimates(int nOverlayId) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView != null) {
					infoView.stopAnimateDrop();
				}
			}
		}
		
		@Override
		public void InfoWindowContentChanged(int nOverlayId) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView == null)
					return;
				KMarker marker = infoView.marker;
				if (marker.isInfoWindowShown()) {
					InfoWindowShowStatusChanged(nOverlayId);
				}
			}
		}

		@Override
		public void remove(int nOverlayId) {
			synchronized (infoViewList) {
				InfoView infoView = findInfoViewById(nOverlayId);
				if (infoView == null)
					return;
				if (m_infoViewWithwindow != null
						&& m_infoViewWithwindow.marker.equals(infoView.marker)) {
					m_infoViewWithwindow = null;
					if (m_infowindowSubstitute != null) {
						m_infowindowSubstitute.setVisible(false);
						mapView.refreshInfowindowSubtitude(null, null);
					}
				}
				mapView.removeShapeOverlay(infoView.marker); // Marker不属于shapeoverlays
				infoViewList.remove(infoView);
				infoView.releaseResource();
			}

		}

		@Override
		public void clearCache(int nOverlayId) {

		}

	};

	/**
	 * Runs on the Timer's own background thread, not the UI thread, and calls the marker's
	 * changeIndex once per period.
	 */
	public class MarkerTask extends TimerTask {
		KMarker m_marker;

		void setMarker(KMarker marker) {
			this.m_marker = marker;
		}

		@Override
		public void run() {
			m_marker.changeIndex();
		}
	}

	/**
	 * Wraps one marker and its optional info window View, and computes the screen rects used to
	 * place that window and to test hits on it.
	 */
	public class InfoView extends FrameLayout implements Comparable<InfoView> {

		private static final float FLOAT_ACCURACY = 0.000001f;
		public KMarker marker;
		public View infoView = null;
		private Timer m_iconAnimatorTimer = null;
		private MarkerTask m_iconAnimatorTask = null;
		ValueAnimator m_animateDrop = null;

		InfoView(Context context, KMarker marker) {
			super(context);
			this.marker = marker;
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			param.bottomMargin = -2000;
			param.rightMargin = -1000;
			setLayoutParams(param);

		}

		public InfoView(Context context) {
			super(context);
		}

		void releaseResource() {
			// The drop animation is stopped first, then marker is cleared. Nothing that reads it
			// may run on this view afterwards.
			stopAnimateDrop();
			this.marker = null;
			hideInfoWindow();
			{
				// Timer.cancel stops every future run of the icon task, and clearing both
				// references lets changeMarkerIcon start a fresh timer later.
				if (m_iconAnimatorTimer != null) {
					m_iconAnimatorTimer.cancel();
					m_iconAnimatorTimer = null;
				}
				m_iconAnimatorTask = null;
			}
		}

		@SuppressLint("NewApi")
		void playAnimatesDrop(final KMarker marker) {

			// GPS markers fall in geographic coordinates from the top of the screen in the same
			// pixel column. Other markers fall in pixel space from y = 0 down to their option y.
			final boolean bGps = marker.getMarkerOptions().isGps();

			final KLatLng bakLatLng = marker.getPosition();
			final KLatLng start;
			if (bGps) {
				// 从屏幕顶端同一列的位置落下
				Point startP = projection.toScreenLocation(bakLatLng);
				// Projecting the marker and replacing y with 0 gives the drop's starting point on
				// the top edge of the screen in the marker's column.
				start = projection.fromScreenLocation(new Point(startP.x, 0));
			} else {
				start = null;
			}
			final Point bakPoint = new Point(marker.getMarkerOptions().getX(),
					marker.getMarkerOptions().getY());

			m_animateDrop = ValueAnimator.ofFloat(0.0f, 1.0f);
			// The animation runs 500 ms. With no interpolator set, ValueAnimator uses its default
			// ease-in-out curve.
			m_animateDrop.setDuration(500);
			m_animateDrop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (bGps) {

						double latitude = (bakLatLng.latitude - start.latitude)
								* (Float) animation.getAnimatedValue()
								+ start.latitude;

						double longitude = (bakLatLng.longitude - start.longitude)
								* (Float) animation.getAnimatedValue()
								+ start.longitude;

						marker.setPosition(new KLatLng(latitude, longitude));

					} else {
						// Linear in pixels. For an option y of 400, a fraction of 0.25 places the
						// marker at y = 100 and x stays fixed.
						int y = (int) (bakPoint.y * (Float) animation
								.getAnimatedValue());
						marker.setPositionByPixels(bakPoint.x, y);

					}

				}

			});

			m_animateDrop.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				// Both the end and the cancel callback start icon cycling, so a drop stopped
				// partway still leaves an animated icon running.
				@Override
				public void onAnimationEnd(Animator animation) {
					changeMarkerIcon();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					changeMarkerIcon();
				}
			});
			m_animateDrop.start();

		}

		/**
		 * The reference is cleared only when the animator was running. A finished animator stays
		 * referenced until the next drop replaces it.
		 */
		@SuppressLint("NewApi")
		public void stopAnimateDrop() {
			if (m_animateDrop != null && m_animateDrop.isRunning()) {
				m_animateDrop.cancel();
				m_animateDrop = null;
			}
		}

		/**
		 * Has effect only with two or more icons, and the previous timer is cancelled first so two
		 * cyclers never run. Timer.schedule throws when the period is zero or negative, so
		 * getPeriod must return a positive value here.
		 */
		public void changeMarkerIcon() {
			if (marker.getIcons().size() > 1) {
				if (m_iconAnimatorTimer != null) {
					m_iconAnimatorTimer.cancel();
				}
				m_iconAnimatorTask = new MarkerTask();
				m_iconAnimatorTimer = new Timer();
				m_iconAnimatorTask.setMarker(marker);
				int nTimerInterval = marker.getPeriod();
				m_iconAnimatorTimer.schedule(m_iconAnimatorTask, 0,
						nTimerInterval);
			}
		}

		// Z值大的放在前面，ZIndex相同时，OverlayId大的放在前面
		@Override
		public int compareTo(InfoView other) {
			// Higher z-index sorts first, and differences within FLOAT_ACCURACY count as equal.
			// For z-indexes 2 and 1 this returns -1. With equal z-indexes, ids 5 and 7 return 1,
			// so the higher id comes first, and no pair returns 0.
			if (this.marker.getZIndex() - other.marker.getZIndex() > FLOAT_ACCURACY) {
				return -1;
			}
			if (other.marker.getZIndex() - this.marker.getZIndex() > FLOAT_ACCURACY
					|| other.marker.getOverlayId() > this.marker.getOverlayId()) {
				return 1;
			}

			return -1;
		}

		public void recalcPos() {
			// Centers the window over the marker's hit rect and places its bottom on the marker's
			// top. A marker at left 100, width 40, under a window 120 wide gives x = 100 - (120 -
			// 40) / 2 = 60. The configured offsets are then added.
			if (infoView != null && infoView.getVisibility() == VISIBLE) {
				LayoutParams param = (LayoutParams) getLayoutParams();
				Rect rect = new Rect();
				infoView.getHitRect(rect);

				Rect markerRect = new Rect();
				getMarkerHitRect(markerRect);
				int x = markerRect.left
						- (rect.width() - markerRect.width()) / 2;
				int y = markerRect.top - rect.height();
				if (x != param.leftMargin || y != param.topMargin) {
					param.leftMargin = x
							+ marker.getMarkerOptions().getInfoWindowOffsetX();
					param.topMargin = y
							+ marker.getMarkerOptions().getInfoWindowOffsetY();
					setLayoutParams(param);
				}
			}
		}

		/**
		 * Gives the geographic point at the top center of the icon, shifted by the info-window
		 * offsets, where the substitute marker is placed. Returns null unless the window is shown
		 * and the marker is GPS-positioned, and also when the first icon has no bitmap.
		 */
		public KLatLng calcSubtitudePos() {
			if (!marker.isInfoWindowShown()
					|| !marker.getMarkerOptions().isGps()) {
				return null;
			}

			Point p = projection.toScreenLocation(marker.getPosition());
			Bitmap bitmap = marker.getIcons().get(0).getBitmap();
			if (bitmap != null) {
				int y = (int) ((float) p.y - marker.getAnchorV()
						* bitmap.getHeight());
				int x = (int) ((float) p.x - marker.getAnchorU()
						* bitmap.getWidth());
				Rect rectMark = new Rect(x, y, x + bitmap.getWidth(), y
						+ bitmap.getHeight());
				p.set((rectMark.left + rectMark.right) / 2
						+ marker.getMarkerOptions().getInfoWindowOffsetX(),
						rectMark.top
								+ marker.getMarkerOptions()
										.getInfoWindowOffsetY());
				return projection.fromScreenLocation(p);
			}
			return null;
		}

		/**
		 * Subtracts anchor times icon size from the marker's pixel point. For the point (200,300),
		 * a 40x60 icon and anchor (0.5,1), the rect is (180,240,220,300). It is then rotated.
		 * Without a bitmap the rect collapses to the point. Needs at least one icon.
		 */
		public void getMarkerHitRect(Rect rect) {
			if (marker.getMarkerOptions().isGps()) {
				Point p = projection.toScreenLocation(marker.getPosition());
				Bitmap bitmap = marker.getIcons().get(0).getBitmap();
				if (bitmap != null) {
					int y = (int) ((float) p.y - marker.getAnchorV()
							* bitmap.getHeight());
					int x = (int) ((float) p.x - marker.getAnchorU()
							* bitmap.getWidth());
					rect.set(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
					transByRotate(rect, marker);
				} else {
					rect.set(p.x, p.y, p.x, p.y);
				}
			} else {
				Bitmap bitmap = marker.getIcons().get(0).getBitmap();
				if (bitmap != null) {
					int y = (int) ((float) marker.getMarkerOptions().getY()
							- marker.getAnchorV() * bitmap.getHeight());
					int x = (int) ((float) marker.getMarkerOptions().getX()
							- marker.getAnchorU() * bitmap.getWidth());
					rect.set(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
					transByRotate(rect, marker);
				}
				else {
					rect.set(marker.getMarkerOptions().getX(), marker.getMarkerOptions().getY(), marker.getMarkerOptions().getX(), marker.getMarkerOptions().getY());
				}
			}
		}

		/**
		 * Rotates by 360 minus the marker's angle around the anchor pivot and keeps the
		 * axis-aligned bounds. At 90 degrees a 40x60 box becomes 60x40. The float edges are
		 * truncated to ints.
		 */
		private void transByRotate(Rect rect, KMarker mark) {
			RectF rectFSrc = new RectF(rect);
			Matrix rotateMatrix = new Matrix();
			float pivotX = rectFSrc.left + rectFSrc.width()
					* mark.getAnchorU();
			float pivotY = rectFSrc.top + rectFSrc.height() * mark.getAnchorV();

			rotateMatrix.setRotate(360 - mark.getRotateAngle(), pivotX, pivotY);

			RectF rectFDes = new RectF();

			rotateMatrix.mapRect(rectFDes, rectFSrc);

			rect.set((int) rectFDes.left, (int) rectFDes.top,
					(int) rectFDes.right, (int) rectFDes.bottom);
		}

		/**
		 * Shifts the window's rect from this frame's coordinates into the parent's by adding the
		 * frame's own offset. infoView must be non-null.
		 */
		public void getInfoHitRect(Rect rect) {
			Rect infoRect = new Rect();
			infoView.getHitRect(infoRect);

			Rect selfRect = new Rect();
			this.getHitRect(selfRect);

			// 计算insideView在整屏上的Rect
			rect.set(infoRect.left + selfRect.left, infoRect.top + selfRect.top,
					infoRect.right + selfRect.left,
					infoRect.bottom + selfRect.top);
		}

		/**
		 * Replaces any previous child so that only one window is ever attached, then positions it
		 * at once.
		 */
		public void showInfoWindow(View v) {
			this.removeAllViews();
			infoView = v;
			this.addView(infoView);
			infoView.setVisibility(VISIBLE);
			recalcPos();
		}

		public void hideInfoWindow() {
			if (infoView != null) {
				this.removeAllViews();
				infoView = null;
			}
		}

		/**
		 * Takes an Android visibility constant: 0 is View.VISIBLE and 8 is View.GONE. Nothing is
		 * done when the window is missing or already in that state. Otherwise it is repositioned
		 * and the overlay is redrawn.
		 */
		public void setInfoWindowVisible(int visible) {
			if (infoView != null && infoView.getVisibility() != visible) {
				infoView.setVisibility(visible);
				recalcPos();
				mapView.reFreshInfoOverlay();
			}
		}
	}

	/**
	 * Routes property changes from non-marker overlays back to the map view. Each handler looks
	 * the overlay up by id under the shapeOverlays lock and does nothing when the id is unknown.
	 */
	private KOverlayListener shapeoverlayListener = new KOverlayListener() {
		@Override
		public void updateZIndex(int nOverlayId) {
			synchronized (shapeOverlays) {
				KShapeOverlay shapeOverlay = findShapeOverlayById(nOverlayId);
				if (shapeOverlay != null) {
					mapView.updateShapeOverlay(shapeOverlay, 8);
				}
			}
		}

		@Override
		public void firePropertyChange(int nOverlayId, int flag)
		{
			synchronized (shapeOverlays) {
				KShapeOverlay shapeOverlay = findShapeOverlayById(nOverlayId);
				if (shapeOverlay != null) {
					mapView.updateShapeOverlay(shapeOverlay, flag);
				}
			}
		}

		@Override
		public void remove(int nOverlayId) {
			// The view removal and the list removal happen under the same lock, so no other list
			// operation sees an overlay that is gone from the view but still listed.
			synchronized (shapeOverlays) {
				KShapeOverlay shapeOverlay = findShapeOverlayById(nOverlayId);
				if (shapeOverlay != null) {
					mapView.removeShapeOverlay(shapeOverlay);
					shapeOverlays.remove(shapeOverlay);
				}
			}
		}
		@Override
		public void overlayImageChange(int nOverlayId) {
			synchronized (shapeOverlays) {
				KShapeOverlay shapeOverlay = findShapeOverlayById(nOverlayId);
				if (shapeOverlay != null) {
					mapView.updateShapeOverlayBitmap(shapeOverlay);
					mapView.updateShapeOverlay(shapeOverlay, -1);
				}
			}
		}

		@Override
		public void overlayImageRemove(int nOverlayId) {
			synchronized (shapeOverlays) {
				KShapeOverlay shapeOverlay = findShapeOverlayById(nOverlayId);
				if (shapeOverlay != null) {
					mapView.removeShapeOverlayBitmap(shapeOverlay);
				}
			}
			
		}

		@Override
		public void clearCache(int nOverlayId) {
			// Acts only on tile overlays, because other overlay types have no tile cache.
			synchronized (shapeOverlays) {
				KShapeOverlay shapeOverlay = findShapeOverlayById(nOverlayId);
				if (shapeOverlay != null
						&& shapeOverlay instanceof KTileOverlay) {
					mapView.clearTileCache(nOverlayId);
				}
			}
		}

	};

	/**
	 * The values resetMapStatus applies again after onCreate and onResume. Setters keep them
	 * current, onPause snapshots the camera and traffic flags, and background camera moves write
	 * into m_Camera.
	 */
	class MapDispStatus {
		KCameraUpdate m_Camera = new KCameraUpdate(new KCameraPosition(
				DEFAULT_CAMERA.targetPosition.target, DEFAULT_CAMERA.targetPosition.zoom,
				DEFAULT_CAMERA.targetPosition.tilt, DEFAULT_CAMERA.targetPosition.bearing));
		// 地图类型（白天，夜晚，普通，卫星）
		int m_MapType = MAP_TYPE_NORMAL;
		// 是否显示实时交通
		boolean m_bRTIC = false;
		// 是否显示实时交通事件
		boolean m_bRTICEvent = false;
		// 是否显示3d建筑
		boolean m_buildingShow = true;
		// 是否显示文字
		boolean m_textShow = true;
		// 是否显示3d下的天空背景
		boolean m_skyShow = true;
		// 文字排布受优先级
		float m_textZIndex = 0.0f;

		private MapDispStatus() {
		}
	}

	/**
	 * Starts the drop animation or icon cycling before the view is added to the list. The list is
	 * not sorted here, so callers run resortInfoView afterwards.
	 */
	private void viewForMarker(KMarker marker) {
		InfoView view = new InfoView(GlobalSettings.getInstance().getContext(), marker);

		if (marker.getMarkerOptions().isAnimatesDrop()) {
			view.playAnimatesDrop(marker);
		} else {
			view.changeMarkerIcon();
		}

		synchronized (infoViewList) {
			infoViewList.add(view);
		}
		return;
	}

	/**
	 * Tries, in order, the adapter's full window, then its contents wrapped in the default frame,
	 * then the default view built from the marker. Every branch ends with a non-null view.
	 */
	View constructInfoWindow(KMarker marker) {
		View view = null;
		if (m_infoWindowAdapter == null) {
			view = new KDefaultInfoWindowView(GlobalSettings.getInstance().getContext(), marker);
		} else {
			if (marker != null)
				view = m_infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				View contentView = null;
				if (marker != null)
					contentView = m_infoWindowAdapter.getInfoContents(marker);
				if (contentView == null) {
					view = new KDefaultInfoWindowView(
							GlobalSettings.getInstance().getContext(), marker);
				} else {
					view = new KDefaultInfoWindowView(
							GlobalSettings.getInstance().getContext(),
									contentView);
				}
			}
		}
		return view;
	}

	// 重新排序infoView
	private void resortInfoView() {
		// The whole list is rewritten inside the lock, so the map view's re-sort reads the
		// finished order.
		synchronized (infoViewList) {
			ArrayList<InfoView> list;
			list = new ArrayList<KMap.InfoView>(infoViewList);
			Collections.sort(list);
			infoViewList.clear();
			infoViewList.addAll(list);
			mapView.reSortInfoView();
		}
	}

	/**
	 * The new overlay is appended, then the whole list is re-sorted by KShapeOverlay's natural
	 * order and written back, all under one lock.
	 */
	private void addShapeOverlays(KShapeOverlay overlay) {
		synchronized (shapeOverlays) {
			shapeOverlays.add(overlay);
			ArrayList<KShapeOverlay> list = new ArrayList<KShapeOverlay>(
					shapeOverlays);
			Collections.sort(list);
			shapeOverlays.clear();
			shapeOverlays.addAll(list);
		}
	}

	/**
	 * Returns the live lists, not copies, so callers that change them should take the same
	 * monitors used here.
	 */
	CopyOnWriteArrayList<InfoView> getInfoViews() {
		return infoViewList;
	}

	CopyOnWriteArrayList<KShapeOverlay> getShapeOverlays() {
		return shapeOverlays;
	}

	public void onMarkerClick(KMarker marker) {
		// The listener's boolean result is not read here.
		if (this.m_markerClickListener != null && marker != null) {
			this.m_markerClickListener.onMarkerClick(marker);
		}

	}

	public void onMarkerDrag(KMarker marker) {
		if (this.m_markerDragListener != null && marker != null) {
			this.m_markerDragListener.onMarkerDrag(marker);
		}
	}

	public void onMarkerDragStart(KMarker marker) {
		if (this.m_markerDragListener != null && marker != null) {
			this.m_markerDragListener.onMarkerDragStart(marker);
		}
	}

	public void onMarkerDragEnd(KMarker marker) {
		if (this.m_markerDragListener != null && marker != null) {
			this.m_markerDragListener.onMarkerDragEnd(marker);
		}
	}

	/**
	 * Dispatches on the runtime type in the order arc, circle, ground overlay, polyline, polygon,
	 * and the first match wins. Other overlay types, such as tiles, arrows and point sets, fire
	 * nothing. The pixel is converted to a geographic point for the listener.
	 */
	public void onShapeOverlayClick(KShapeOverlay shapeOverlay,
			Point pixelOnView) {
		if (shapeOverlay instanceof KArc) {
			if (this.m_mapArcClickListener != null && shapeOverlay != null) {
				this.m_mapArcClickListener
						.onArcClick((KArc) shapeOverlay, this.projection
								.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KCircle) {
			if (this.m_mapCircleClickListener != null && shapeOverlay != null) {
				this.m_mapCircleClickListener.onCircleClick(
						(KCircle) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KGroundOverlay) {
			if (this.m_mapGroundOverlayClickListener != null
					&& shapeOverlay != null) {
				this.m_mapGroundOverlayClickListener.onGroundOverlayClick(
						(KGroundOverlay) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolyline) {
			if (this.m_mapPolylineClickListener != null
					&& shapeOverlay != null) {
				this.m_mapPolylineClickListener.onPolylineClick(
						(KPolyline) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolygon) {
			if (this.m_mapPolygonClickListener != null && shapeOverlay != null) {
				this.m_mapPolygonClickListener.onPolygonClick((KPolygon) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		}
	}

	/**
	 * Same type dispatch as a click, and it is called for each drag step.
	 */
	public void onShapeOverlayDrag(KShapeOverlay shapeOverlay,
			Point pixelOnView) {
		if (shapeOverlay instanceof KArc) {
			if (this.m_mapArcDragListener != null && shapeOverlay != null) {
				this.m_mapArcDragListener
						.onArcDrag((KArc) shapeOverlay, this.projection
								.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KCircle) {
			if (this.m_mapCircleDragListener != null && shapeOverlay != null) {
				this.m_mapCircleDragListener.onCircleDrag((KCircle) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KGroundOverlay) {
			if (this.m_mapGroundOverlayDragListener != null
					&& shapeOverlay != null) {
				this.m_mapGroundOverlayDragListener.onGroundOverlayDrag(
						(KGroundOverlay) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolyline) {
			if (this.m_mapPolylineDragListener != null
					&& shapeOverlay != null) {
				this.m_mapPolylineDragListener.onPolylineDrag(
						(KPolyline) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolygon) {
			if (this.m_mapPolygonDragListener != null && shapeOverlay != null) {
				this.m_mapPolygonDragListener.onPolygonDrag(
						(KPolygon) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		}
	}

	/**
	 * Drag start uses the same type order. Only the matching listener's start method is called.
	 */
	public void onShapeOverlayDragStart(KShapeOverlay shapeOverlay,
			Point pixelOnView) {
		if (shapeOverlay instanceof KArc) {
			if (this.m_mapArcDragListener != null && shapeOverlay != null) {
				this.m_mapArcDragListener.onArcDragStart((KArc) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KCircle) {
			if (this.m_mapCircleDragListener != null && shapeOverlay != null) {
				this.m_mapCircleDragListener.onCircleDragStart(
						(KCircle) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KGroundOverlay) {
			if (this.m_mapGroundOverlayDragListener != null
					&& shapeOverlay != null) {
				this.m_mapGroundOverlayDragListener.onGroundOverlayDragStart(
						(KGroundOverlay) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolyline) {
			if (this.m_mapPolylineDragListener != null
					&& shapeOverlay != null) {
				this.m_mapPolylineDragListener.onPolylineDragStart(
						(KPolyline) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolygon) {
			if (this.m_mapPolygonDragListener != null && shapeOverlay != null) {
				this.m_mapPolygonDragListener.onPolygonDragStart(
						(KPolygon) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		}
	}

	/**
	 * Drag end uses the same type order. Only the matching listener's end method is called.
	 */
	public void onShapeOverlayDragEnd(KShapeOverlay shapeOverlay,
			Point pixelOnView) {
		if (shapeOverlay instanceof KArc) {
			if (this.m_mapArcDragListener != null && shapeOverlay != null) {
				this.m_mapArcDragListener.onArcDragEnd((KArc) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KCircle) {
			if (this.m_mapCircleDragListener != null && shapeOverlay != null) {
				this.m_mapCircleDragListener.onCircleDragEnd((KCircle) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KGroundOverlay) {
			if (this.m_mapGroundOverlayDragListener != null
					&& shapeOverlay != null) {
				this.m_mapGroundOverlayDragListener.onGroundOverlayDragEnd(
						(KGroundOverlay) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolyline) {
			if (this.m_mapPolylineDragListener != null
					&& shapeOverlay != null) {
				this.m_mapPolylineDragListener.onPolylineDragEnd(
						(KPolyline) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		} else if (shapeOverlay instanceof KPolygon) {
			if (this.m_mapPolygonDragListener != null && shapeOverlay != null) {
				this.m_mapPolygonDragListener.onPolygonDragEnd((KPolygon) shapeOverlay,
						this.projection.fromScreenLocation((pixelOnView)));
			}
		}
	}

	public void onInfoWindowClick(KMarker marker) {
		if (this.m_infoWindowClickListener != null && marker != null) {
			this.m_infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/**
	 * Reached through MAP_SURFACE_CHANGE the first time the surface changes. bLoaded keeps it from
	 * running again for the same KMap.
	 */
	public void onMapLoaded() {
		if (this.m_mapLoadedListener != null) {
			this.m_mapLoadedListener.onMapLoaded();
		}

	}

	public void onMapPropUpdate(String version) {
		if (this.m_mapPropUpdateListener != null) {
			this.m_mapPropUpdateListener.onMapVersionUpdate(version);
		}
	}

	/**
	 * The camera and traffic state are saved before the flag flips, so the saved state is what
	 * resume applies again. The calling thread then blocks for 200 ms. An interrupt ends that wait
	 * early and is only printed.
	 */
	public void onPause() {
		this.mCurMapStatus.m_Camera = new KCameraUpdate(getCameraPosition());
		this.mCurMapStatus.m_bRTIC = isTrafficEnabled();
		this.mCurMapStatus.m_bRTICEvent = isTrafficEventEnabled();
		
		this.m_bBackground = true;
		this.mapGLSurfaceView.onPause();
		// 1: 后台运行
		MapCore.setRunType(1);
		// Stops the RTIC timer while the map is backgrounded. onResume starts it again.
		RTICThread.GetInstance().endTimer();

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The GL view resumes before the saved state is applied. m_bBackground is cleared only after
	 * that, so camera calls switch from the saved status to the live view once the saved camera is
	 * in place.
	 */
	public void onResume() {
		this.mapGLSurfaceView.setCurrentGestureHandler();
		this.mapGLSurfaceView.onResume();
		// 0: 前台运行
		MapCore.setRunType(0);
		// Applies the saved buildings, text, sky, text z-index, map type and camera to the views.
		resetMapStatus();
		this.m_bBackground = false;
		RTICThread.GetInstance().startTimer();

	}

	public void onCreate() {
		resetMapStatus();
	}

	/**
	 * Releases the substitute marker and its snapshot bitmap under the same lock the info-window
	 * code uses.
	 */
	public void onDestroy() {
		synchronized(infoViewList)
		{
			if (m_infowindowSubstitute != null) {
				m_infowindowSubstitute.remove();
				m_infowindowSubstitute = null;
			}
			if (m_infowindowDescriptor != null) {
				m_infowindowDescriptor.recycle();
				m_infowindowDescriptor = null;
			}
		}
	}

	/*
	 * 更新地图状态
	 */
	private void resetMapStatus() {
		// Every saved field is pushed out again. The map type and camera go to the GL view, which
		// therefore must be set before onCreate or onResume.
		this.setTrafficEnabled(this.mCurMapStatus.m_bRTIC);
		this.setTrafficEventEnabled(this.mCurMapStatus.m_bRTICEvent);
		this.mapView.showBuildings(this.mCurMapStatus.m_buildingShow);
		this.mapView.showMapText(this.mCurMapStatus.m_textShow);
		this.mapView.showSkyBackground(this.mCurMapStatus.m_skyShow);
		this.mapView.setMapTextZIndex(this.mCurMapStatus.m_textZIndex);
		this.mapGLSurfaceView.setMapType(this.mCurMapStatus.m_MapType);
		this.mapGLSurfaceView.updateCamera(this.mCurMapStatus.m_Camera);
	}

	/*
	 * 设置自定义切图源
	 */
	public void setTileUrl(String urlString, int ZipType, int ZipMinLevel,
			int ZipMaxLevel) {
		MapCore.setTileUrl(urlString,ZipType,ZipMinLevel, ZipMaxLevel);
	}

	/**
	 * Acts only on the open window of a shown GPS marker. With 0 (View.VISIBLE) the real window is
	 * shown now and the substitute is hidden 100 ms later. With 8 (View.GONE) the substitute is
	 * shown and rendered now and the real window is hidden 100 ms later, so one of the two is
	 * always on screen.
	 */
	public void processInfowindowInQuickChange(int nAlpha) {
		synchronized(infoViewList)
		{
			if (m_infoViewWithwindow != null
					&& m_infoViewWithwindow.marker.isInfoWindowShown()
					&& m_infoViewWithwindow.marker.getMarkerOptions().isGps()) {
				if (nAlpha == 0) {
					m_infoViewWithwindow.setInfoWindowVisible(nAlpha);
				} else if (!m_bWaitingAddInfoWindow
						&& m_infowindowSubstitute != null) {
					// 启用替代Marker，在不改变alpha的情况下，捕捉GLView的每帧图像，将选中范围内的图片画到画布上
					m_infowindowSubstitute.setVisible(true);
					// The view's helper receives both the window and the marker, so it can keep
					// the substitute's image in step while the GL map moves.
					mapView.refreshInfowindowSubtitude(m_infoViewWithwindow,
							m_infowindowSubstitute);
					mapGLSurfaceView.requestRender();
				}

				final Message message = Message.obtain();
				message.arg1 = nAlpha;
				message.what = INFOWINDOW_MOVE;
				mHandler.sendMessageDelayed(message, 100);
			}
		}
	}

	/**
	 * Built without a Looper argument, so it runs on the Looper of the thread that constructed
	 * this KMap. Every branch returns false, which leaves the message to the Handler's own
	 * handleMessage.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MAP_GESTURE_END: {
				// The camera is read here, but it is reported only when no animation is running at
				// delivery. That check lets a new animation postpone the finish that an earlier
				// moveCamera scheduled.
				KCameraPosition cameraPos = getCameraPosition();
				if (m_animator == null || !m_animator.isRunning()) {
					if (m_cameraChangeListener != null) {
						m_cameraChangeListener.onCameraChange(cameraPos);
						m_cameraChangeListener
								.onCameraChangeFinish(cameraPos);
					}
					
					processInfowindowInQuickChange(0);
				}
				break;
			}
			case MAP_SURFACE_CHANGE: {
				if (!bLoaded) {
					bLoaded = true;
					onMapLoaded();
				}
				break;
			}
			// Each refresh reports a camera change and updates the widgets. The first refresh also
			// triggers the view's first-time hook, once for this KMap.
			case MAP_REFRESH: {
				onMapChanged(viewContext.getMapParams());
				mapView.widgetView.updateWidget();
				if (m_bMapRefreshFirstTime) {
					m_bMapRefreshFirstTime = false;
					mapView.onMapRefreshFirstTime();
				}
				break;
			}
			// Takes a bitmap snapshot of the open window and recycles the previous snapshot. The
			// substitute marker is created once, hidden and at z-index 100, and is updated
			// afterwards. Because it goes through addMarker, it also gets its own InfoView. The
			// waiting flag clears even when no snapshot was made.
			case MAP_ADD_INFOWINDOW: {
				synchronized(infoViewList)
				{
					if (m_infoViewWithwindow != null
							&& m_infoViewWithwindow.infoView != null) {
						if (m_infowindowDescriptor != null) {
							m_infowindowDescriptor.recycle();
						}

						m_infowindowDescriptor = BitmapDescriptorFactory.fromView(
								m_infoViewWithwindow.infoView);

						if (m_infowindowDescriptor != null) {
							if (m_infowindowSubstitute == null) {
								m_infowindowSubstitute = addMarker(new KMarkerOptions()
										.icon(m_infowindowDescriptor)
										.position(m_infoViewWithwindow.calcSubtitudePos())
										.zIndex(100)
										.visible(false));
							} else {
								m_infowindowSubstitute
										.setIcon(m_infowindowDescriptor);
								m_infowindowSubstitute
										.setPosition(m_infoViewWithwindow.calcSubtitudePos());
							}
							mapView.refreshInfowindowSubtitude(
									m_infoViewWithwindow, m_infowindowSubstitute);
						}
					}
				}
				m_bWaitingAddInfoWindow = false;
				break;
			}
			// Merges the queued requests field by field, with later values overriding earlier ones
			// and their masks joined together. Queued A (latlng, mask 1), B (zoom 12, mask 2) and
			// C (latlng, mask 1) merge to C's target with zoom 12 and mask 3. The result is
			// applied with moveCamera, not animated. With an empty queue the finish is reported
			// and the info window returns.
			case MAP_CAMERA_ANIMATE_END: {
				if (m_animator != null && m_animator.isRunning())
					break;
				if (!m_qCameraMoveReq.isEmpty()) {
					// 合并动画期间排队的移动请求
					KCameraUpdate newCameraUpdate = new KCameraUpdate();
					// The mask starts empty, so only fields that some queued request flagged get
					// applied, and unflagged defaults in the merged update are ignored.
					newCameraUpdate.m_byUpdateType = 0;
					while (!m_qCameraMoveReq.isEmpty()) {
						KCameraUpdate cameraUpdate = m_qCameraMoveReq.poll();
						if (cameraUpdate.isUpdateBearing())
							newCameraUpdate.targetPosition.bearing = cameraUpdate.targetPosition.bearing;
						if (cameraUpdate.isUpdateLatLng())
							newCameraUpdate.targetPosition.target = cameraUpdate.targetPosition.target;
						if (cameraUpdate.isUpdateTilt())
							newCameraUpdate.targetPosition.tilt = cameraUpdate.targetPosition.tilt;
						if (cameraUpdate.isUpdateZoom())
							newCameraUpdate.targetPosition.zoom = cameraUpdate.targetPosition.zoom;
						newCameraUpdate.m_byUpdateType |= cameraUpdate.m_byUpdateType;
					}

					moveCamera(newCameraUpdate);
				} else {
					if (m_cameraChangeListener != null) {
						KCameraPosition cameraPos = getCameraPosition();
						m_cameraChangeListener.onCameraChange(cameraPos);
						m_cameraChangeListener
								.onCameraChangeFinish(cameraPos);
					}
					
					// 从fastRefresh切换过来
					processInfowindowInQuickChange(0);
				}
				break;
			}
			// With alpha 0 the substitute is hidden once the real window is visible again. With
			// any other alpha the real window gets that visibility, but only while the substitute
			// is showing, so the map never shows neither of them.
			case INFOWINDOW_MOVE: {
				synchronized(infoViewList){
					if (m_infoViewWithwindow != null) {
						final int alpha = msg.arg1;
						if (alpha == 0) {
							if (m_infowindowSubstitute == null
									|| m_infoViewWithwindow.infoView == null
									|| m_infoViewWithwindow.infoView.getVisibility() != View.VISIBLE)
								return false;
							m_infowindowSubstitute.setVisible(false);
							mapView.refreshInfowindowSubtitude(null, null);
							mapGLSurfaceView.requestRender();
						} else {
							if (m_infowindowSubstitute != null
									&& m_infowindowSubstitute.isVisible()) {
								m_infoViewWithwindow.setInfoWindowVisible(alpha);
							}
						}
					}
				}
				break;
			}
			// The listener comes in obj, the bitmap in the data bundle under "bitmap" and the
			// state in arg1. The bitmap is post-processed by the map view and both listener
			// overloads receive the same result.
			case MAP_SCREEN_SHOT:
				Map.OnMapScreenShotListener listener=(Map.OnMapScreenShotListener)msg.obj;
				Bitmap bitmap=(Bitmap)msg.getData().getParcelable("bitmap");
				int state= msg.arg1; 
				Bitmap retBitmap = mapView.processMapScreenShot(bitmap);
				listener.onMapScreenShot(retBitmap);
				listener.onMapScreenShot(retBitmap, state);
				break;
			}
			return false;
		}
	});

	/**
	 * Sets up the shared data layer from a Context. Being static, it does not need a KMap
	 * instance.
	 */
	public static void initConfig(Context context) {
		DataOperator.initialize(context);
	}

	public String getMapContentApprovalNumber() {
		return MapCore.getMapContentApprovalNumber();
	}

	public interface OnMapClickListener {
		public void onMapClick(KLatLng point);
	}

	/**
	 * onCameraChange fires for each animation frame and refresh. onCameraChangeFinish fires after
	 * a gesture, a delayed move or a drained animation queue.
	 */
	public interface OnCameraChangeListener {

		public void onCameraChange(KCameraPosition position);

		public void onCameraChangeFinish(KCameraPosition position);
	}

	public interface OnMapLoadedListener {
		public void onMapLoaded();

		public void onMapLoadFailure();
	}

	public interface OnMapPropUpdateListener {
		public void onMapVersionUpdate(String version);
	}

	public interface OnMapLongClickListener {
		public void onMapLongClick(KLatLng point);
	}

	public interface OnPOIClickListener {
		public void onPOIClick(KPoi poi);
	}

	public interface OnEventClickListener {
		public void onEventClick(KPoi poi);
	}

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(KMarker marker);
	}

	public interface OnMarkerDragListener {
		public void onMarkerDrag(KMarker marker);

		public void onMarkerDragEnd(KMarker marker);

		public void onMarkerDragStart(KMarker marker);
	}

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(KMarker marker);
	}

	/**
	 * constructInfoWindow prefers getInfoWindow. getInfoContents is consulted only when it returns
	 * null, and its result is wrapped in the default window frame.
	 */
	public interface InfoWindowAdapter {
		public View getInfoWindow(KMarker marker);

		public View getInfoContents(KMarker marker);
	}

	public interface OnArcClickListener {
		public void onArcClick(KArc arc, KLatLng pos);
	}

	public interface OnArcDragListener {
		public void onArcDrag(KArc arc, KLatLng pos);

		public void onArcDragEnd(KArc arc, KLatLng pos);

		public void onArcDragStart(KArc arc, KLatLng pos);
	}

	public interface OnCircleClickListener {
		public void onCircleClick(KCircle circle, KLatLng pos);
	}

	public interface OnCircleDragListener {
		public void onCircleDrag(KCircle circle, KLatLng pos);

		public void onCircleDragEnd(KCircle circle, KLatLng pos);

		public void onCircleDragStart(KCircle circle, KLatLng pos);
	}

	public interface OnPolygonClickListener {
		public void onPolygonClick(KPolygon polygon, KLatLng pos);
	}

	public interface OnPolygonDragListener {
		public void onPolygonDrag(KPolygon polygon, KLatLng pos);

		public void onPolygonDragEnd(KPolygon polygon, KLatLng pos);

		public void onPolygonDragStart(KPolygon polygon, KLatLng pos);
	}

	public interface OnGroundOverlayClickListener {
		public void onGroundOverlayClick(KGroundOverlay gvOverlay, KLatLng pos);
	}

	public interface OnGroundOverlayDragListener {
		public void onGroundOverlayDrag(KGroundOverlay gvOverlay, KLatLng pos);

		public void onGroundOverlayDragEnd(KGroundOverlay gvOverlay, KLatLng pos);

		public void onGroundOverlayDragStart(KGroundOverlay gvOverlay, KLatLng pos);
	}

	public interface OnPolylineClickListener {
		public void onPolylineClick(KPolyline line, KLatLng pos);
	}

	public interface OnPolylineDragListener {
		public void onPolylineDrag(KPolyline line, KLatLng pos);

		public void onPolylineDragEnd(KPolyline line, KLatLng pos);

		public void onPolylineDragStart(KPolyline line, KLatLng pos);
	}

	public interface OnMapTouchListener {
		public void onTouch(MotionEvent event);
	}

	public interface OnMyLocationChangeListener {
		public void onMyLocationChange(Location location);
	}

	/**
	 * onFinish also runs at once for requests that need no motion, that were queued behind a
	 * running animation, or that were made while backgrounded. onCancel runs from stopAnimation or
	 * when the animator is cancelled.
	 */
	public interface CancelableCallback {
		public void onFinish();

		public void onCancel();
	}
}
