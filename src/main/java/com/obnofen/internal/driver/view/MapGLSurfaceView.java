/*
 * Hosts the map's OpenGL ES 2 surface and routes touch input and map commands to a MapRenderer and
 * a MapGestureManager that share one KMap. The full constructor sets up the renderer with
 * on-demand rendering, the gesture manager and a GestureDetector. Each touch goes first through
 * onTouchEvent, which snapshots map state when a gesture starts and handles second-finger and lift
 * events. It then goes through the detector, whose callbacks in this class and in the double-tap
 * listener forward to the gesture manager. Many setters hand a request to the renderer and then
 * call requestRender so that a frame is drawn to apply it. Gesture ends and map refreshes are
 * reported to the KMap's handler as MAP_GESTURE_END and MAP_REFRESH messages.
 */
package com.obnofen.internal.driver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obnofen.api.maps.Map;
import com.obnofen.internal.driver.base.MapTool;
import com.obnofen.internal.driver.gesture.MapGestureManager;
import com.obnofen.internal.mapcore.KFloat;
import com.obnofen.internal.mapcore.KGEOCOORD;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.MapJni;
import com.obnofen.internal.maps.KCameraUpdate;
import com.obnofen.internal.maps.KInfoOverlayView;
import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.KProjection;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import javax.microedition.khronos.opengles.GL10;

/**
 * A View wrapping around an OpenGL drawing surface. It passes the
 * touch/gesture events to the map gesture manager.
 */
public class MapGLSurfaceView extends android.opengl.GLSurfaceView implements
		GestureDetector.OnGestureListener {
	private static final String TAG = "MapGLSurfaceView";
	/**
	 * One instance is shared by every MapGLSurfaceView in the process. saveMapParams overwrites
	 * its fields on each ACTION_DOWN, and getPreMapParam returns this same object.
	 */
	private static final MapParams mp_preOperate = new MapParams();
	private MapRenderer m_render;
	private KMap map;
	private ViewContext viewContext;
	private MapGestureManager m_gestureManager;
	private GestureDetector m_detector;
	private KInfoOverlayView m_infoOverlayView = null;

	/**
	 * Records whether setRealtimeRenderMode or setRequestRenderMode ran last; the initial false
	 * matches the on-demand mode set in the full constructor.
	 */
	private boolean isRealtimeMode = false;

	Bitmap m_SkiaBitmap = null;

	public MapGLSurfaceView(Context context) {
		super(context);
		// Requests an OpenGL ES 2.0 context; GLSurfaceView requires this call before setRenderer.
		setEGLContextClientVersion(2);
	}

	public MapGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
	}

	/**
	 * This field is initialized before any constructor body runs, so it already exists when the
	 * full constructor passes it to MapRenderer. Of its three callbacks, only afterMapRefresh
	 * acts.
	 */
	private RendererDrawTemplet mDrawTemplet = new RendererDrawTemplet() {

		@Override
		public void refreshShaderView(GL10 gl) {

		}

		@Override
		public void afterMapRefresh(int mmap_type) {
			// Removing any queued MAP_REFRESH before sending keeps at most one pending, so a burst of
			// refreshes collapses into one message.
			Message message = new Message();
			message.what = KMap.MAP_REFRESH;
		    map.mHandler.removeMessages(KMap.MAP_REFRESH);
			MapGLSurfaceView.this.map.mHandler.sendMessage(message);
		}
		
		@Override
		public void beforeMapRefresh(int mmap_type) {

		}
	};

	/**
	 * create a Mapview with the specified viewContext and map object.
	 * 
	 * @param context
	 *            ,activity context.
	 * @param viewContext
	 *            ,map context model.
	 * @param map
	 *            ,for kmap operation.
	 */
	public MapGLSurfaceView(Context context, ViewContext viewContext, KMap map) {
		super(context);
		setEGLContextClientVersion(2);
		// Like the client version, the context factory and config chooser must be set before
		// setRenderer at the line below.
		setEGLContextFactory(new ContextFactory());
		setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));// RGB_565
		this.map = map;
		m_render = new MapRenderer(viewContext, mDrawTemplet);
		m_render.map = map;
		setRenderer(m_render);
		// In on-demand mode a frame is drawn only after requestRender, which is why many methods
		// below call it.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		this.viewContext = viewContext;
		m_gestureManager = new MapGestureManager(this, viewContext, map,
				m_render);
		// This view is the detector's OnGestureListener, so onDown, onScroll, onFling and the
		// other callbacks below receive its events.
		m_detector = new GestureDetector(this);

		GestureDetector.OnDoubleTapListener listener = new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Log.i("CZD", "onSingleTapConfirmed!");
				// A confirmed single tap cancels any pending MAP_GESTURE_END before the click is
				// handled.
				map.mHandler.removeMessages(KMap.MAP_GESTURE_END);
				m_gestureManager.handleClick(e);
				map.processInfowindowInQuickChange(0);
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				Log.i("CZD", "onDoubleTapEvent!");
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.i("CZD", "onDoubleTap!");
				// When zoom gestures are disabled in the map options, the double tap is ignored;
				// the method returns false in both cases.
				if (viewContext.getMapOptions().getZoomGesturesEnabled()) {
					map.mHandler.removeMessages(KMap.MAP_GESTURE_END);
					m_gestureManager.handleDoubleClick(e);
				}
				return false;
			}
		};

		// Long presses reach onLongPress, and double taps reach the listener above.
		m_detector.setIsLongpressEnabled(true);
		m_detector.setOnDoubleTapListener(listener);
	}

	/*
	 *  设置快速加载开关接口
	 */
	public void setFastRefresh(boolean switchResource){
    	m_render.setFastRefresh(switchResource);
	}
	
	/**
	 * 清除地图文字请求
	 */
	public void clearMapText(long mapStyle, boolean isNight) {
		m_render.clearMapText(mapStyle, isNight);
	}
	
	public void setRefreshDebugMask(int refreshDebugMask) {
		m_render.setRefreshDebugMask(refreshDebugMask);
	}

	public int getRefreshDebugMask() {
		return m_render.getRefreshDebugMask();
	}

	/**
	 * get the size of the mapview.
	 * 
	 * @return,size of the mapview.
	 */
	public PointF getSize() {
		return new PointF(this.getWidth(), this.getHeight());
	}

	/**
     * get the current view width.
     *
     */
	public int getViewWidth(){
		return this.getWidth();
	}

	public int getViewHeight(){
		return this.getHeight();
	}
	 /**
     * set the zoom and rotate gesture maptouch center
     * @param
     *             the centerpixelPoint   center pixel point
     * 
     */
    public void setMapRotateCenter(PointF centerpixelPoint) {
        m_render.setMapRotateCenter(centerpixelPoint);
        
        requestRender();
    }
	/**
	 * set the overlay controler class.
	 * 
	 * @param infoOverlayView,the
	 *            overlay controler.
	 */
	public void setOverlayInfoView(KInfoOverlayView infoOverlayView) {
		this.m_infoOverlayView = infoOverlayView;
	}

	/**
	 * on touch listener ,called by system frameworks.
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Every new gesture stops the running animation, cancels a pending MAP_GESTURE_END and snapshots the
		// current map state.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			map.stopAnimation();
			// 开始动画之前停止快速切换
            map.mHandler.removeMessages(KMap.MAP_GESTURE_END);
			map.processInfowindowInQuickChange(8);
            // The snapshot is taken before any pointer handling below, so it records the map as it
            // was before this gesture moved it.
            saveMapParams();
		}
		// Only the second finger's down and up are handled: the pointer count must be exactly 2,
		// so a third finger falls through.
		if (event.getPointerCount() == 2
				&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			Log.i("CZD",
					"2 point down, action="
							+ event.getAction());
			m_gestureManager.handle2PointerDown(event);
		} else if (event.getPointerCount() == 2
				&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			Log.i("CZD",
					"2 point up, action=" + event.getAction());
			m_gestureManager.handle2PointerUp(event);
		} else if (event.getPointerCount() == 1
				&& event.getAction() == MotionEvent.ACTION_UP) {
			Log.i("CZD",
					"1 point up, action=" + event.getAction());
			m_gestureManager.handle1PointerUp(event);
			
			// 开启快速切换
            Message message = new Message();
            message.what = KMap.MAP_GESTURE_END;
            // If the next ACTION_DOWN arrives within 500 ms, its removeMessages cancels this
            // message.
            map.mHandler.sendMessageDelayed(message, 500);	
		}
		// The detector runs after the branches above, so a fling it detects on this ACTION_UP
		// replaces the delayed MAP_GESTURE_END with an immediate one. Returning true keeps the rest of the
		// gesture coming to this view.
		m_detector.onTouchEvent(event); // 多点触摸处理
		map.onMapTouch(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Each layout pushes the current size to the ViewContext viewport, the KProjection
		// singleton and the gesture manager, so projection and gesture bounds follow any resize.
		viewContext.setViewport(this.getWidth(), this.getHeight());
		KProjection.getInstance().setSize(getSize());
		m_gestureManager.setViewHeight(this.getHeight());
		m_gestureManager.setViewWidth(this.getWidth());
	}

	/**
	 * 增加覆盖物的图片
	 * 
	 * @param _shapeOverlay
	 *            ：覆盖物类
	 */
	public void addShapOverlay(KShapeOverlay _shapeOverlay) {
		m_render.shapeOverlayEnque(_shapeOverlay);
		requestRender();
	}

	/**
	 * 删除覆盖物
	 * 
	 * @param _shapeOverlay
	 *            ：覆盖物类
	 */
	public void removeShapeOverlay(KShapeOverlay _shapeOverlay) {
		m_render.removeShapeEnque(_shapeOverlay);
		requestRender();
	}

	/**
	 * 更新覆盖物
	 * 
	 * @param _shapeOverlay
	 *            ：覆盖物类
	 */
	public void updateShapeOverlay(KShapeOverlay _shapeOverlay, int command) {
		m_render.updateShapeEnque(_shapeOverlay, command);
		requestRender();
	}

	/**
	 * 更新覆盖物图片
	 * 
	 * @param _shapeOverlay
	 *            ：覆盖物类
	 */
	public void updateShapeOverlayBitmap(KShapeOverlay _shapeOverlay) {
		m_render.updateShapeBitmapEnque(_shapeOverlay);
	}

	/**
	 * 删除覆盖物图片
	 * 
	 * @param _shapeOverlay
	 *            ：覆盖物类
	 */
	public void removeShapeOverlayBitmap(KShapeOverlay _shapeOverlay) {
		m_render.removeShapeBitmapEnque(_shapeOverlay);
	}

	public void setLocation(Location location) {
		m_render.setLocation(location);
		requestRender();
	}

	/**
	 * 设置实时渲染模式，此模式将会持续刷新画面。
	 */
	public void setRealtimeRenderMode() {
		this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		isRealtimeMode = true;
	}

	/**
	 * 设置异步渲染模式，此模式只在需要的时候刷新画面，其他时间不进行渲染。
	 */
	public void setRequestRenderMode() {
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		isRealtimeMode = false;
	}

	/**
	 * @return the isRealtime
	 */
	public boolean isRealtime() {
		return isRealtimeMode;
	}

	/**
	 * Reads the current map state from MapCore into mp_preOperate: center, scale level, rotation,
	 * style and pitch, plus the translation from ViewContext. Each KGEOCOORD or KFloat passed to
	 * MapCore is filled in as an out parameter.
	 */
	private void saveMapParams() {
		KGEOCOORD degreePt = new KGEOCOORD();
		MapCore.GetMapCenter(degreePt);
		// KLatLng takes latitude first; MapTool.longToDouble turns the core's integer coordinates
		// into doubles.
		mp_preOperate.setLatlon(new KLatLng(MapTool
				.longToDouble(degreePt.lLatitude), MapTool
				.longToDouble(degreePt.lLongitude)));

		mp_preOperate.setTranslation(viewContext.getMapParams()
				.getTranslation());

		KFloat level = new KFloat(0.f);
		MapCore.GetMapScaleLevel(level);
		mp_preOperate.setLevel(level.FloatVal());

		KFloat rotation = new KFloat(0.f);
		MapCore.GetConfiguration(
				MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), rotation);
		mp_preOperate.setRotation(rotation.FloatVal());

		// 地图样式
		KFloat theme = new KFloat(0.f);
		MapCore.GetConfiguration(
				MapCore.NE_MapParam_Object.NE_Map_Theme.value(), theme);
		KFloat text = new KFloat(0.f);
		MapCore.GetConfiguration(
				MapCore.NE_MapParam_Object.NE_Map_TextSize.value(), text);
		// Theme and text size come back as floats and are cast to int before styleIntToString
		// combines them into the style id.
		mp_preOperate.setStyleId(MapTool.styleIntToString(
				(int) theme.FloatVal(), (int) text.FloatVal()));

		// pitch
		KFloat pitch = new KFloat(0.f);
		MapCore.GetConfiguration(
				MapCore.NE_MapParam_Object.NE_Map_PitchAngle.value(), pitch);
		mp_preOperate.setPitch(pitch.FloatVal());

		viewContext.setMapParams(mp_preOperate);
	}

	/**
	 * Because the field is static, this returns the snapshot from the last ACTION_DOWN on any
	 * instance.
	 */
	public static MapParams getPreMapParam() {

		return mp_preOperate;
	}

	public void updateCamera(KCameraUpdate cameraUpdate) {
		m_render.cameraEnque(cameraUpdate);
		requestRender();
	}

	/**
	 * This method and the next three pass the camera change to the renderer's queue without
	 * calling requestRender, unlike updateCamera.
	 */
	public void setMapBearing(KCameraPosition cameraPositon) {
		m_render.SetCameraRotateQueue(cameraPositon);
	}

	public void setMapCameraMove(KCameraPosition cameraPositon) {
		m_render.SetCameraMoveQueue(cameraPositon);
	}

	public void setMapTilt(KCameraPosition cameraPositon) {
		m_render.SetCameraTiltQueue(cameraPositon);
	}

	public void setMapZoom(KCameraPosition cameraPositon) {

		m_render.SetCameraZoomQueue(cameraPositon);
	}

	public void setCurrentGestureHandler() {
		m_gestureManager.setCurrentHandler();
	}

	public void setMapType(int type) {
		m_render.mapTypeQueue(type);
		requestRender();
	}

	public void clearOverlayReq() {
		m_render.clearOverlayReq();
	}

	/**
	 * These are set in onSizeChanged and read by onDraw.
	 */
	int m_width = 0;
	int m_height = 0;

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		m_width = width;
		m_height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until m_SkiaBitmap is set. Once it is, MapJni renders into it at the
		// stored size and the bitmap is drawn onto the canvas with filtering.
		if (m_SkiaBitmap == null) {
			return;
		}
        MapJni.drawIntoBitmap(m_SkiaBitmap, m_width, m_height);
        Paint p = new Paint();
        p.setFilterBitmap(true);
        Rect rectSrc = new Rect(0, 0, 720, 1080);
        Rect rectDst = new Rect(0, 0, m_width, m_height);
        canvas.drawBitmap(m_SkiaBitmap, rectSrc, rectDst, p);
	}

	public void clearCameraReq() {

		m_render.clearCameraReq();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("CZD", "onDown!");
		// By the time this runs, onTouchEvent has already stopped any animation and saved the map
		// state for this gesture.
		m_gestureManager.handleDown(e);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Removing first leaves only the MAP_GESTURE_END sent below pending, including the delayed one queued
		// when this finger lifted.
		map.mHandler.removeMessages(KMap.MAP_GESTURE_END);
		m_gestureManager.handleFling(e1, e2, velocityX, velocityY);

		Message message = new Message();
		message.what = KMap.MAP_GESTURE_END;
		map.mHandler.sendMessage(message);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i("CZD", "onLongPress!");
		m_gestureManager.handleLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The pointer count picks the handler: one finger goes to handleMove, two go to
		// handleMovePoint2, and any other count is ignored. The false result does not stop later
		// events, because onTouchEvent returns true for every event.
		if (e2.getPointerCount() == 1) {
			m_gestureManager.handleMove(e1, e2, distanceX, distanceY);
		}
		if (e2.getPointerCount() == 2) {
			m_gestureManager.handleMovePoint2(e1, e2, distanceX, distanceY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("CZD", "onShowPress!");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("CZD", "onSingleTapUp!");
		// A tap that the info overlay claims through singleTapUpOverlayClick goes no further; with
		// no overlay set, every tap goes to the gesture manager.
		if (m_infoOverlayView == null
				|| !m_infoOverlayView.singleTapUpOverlayClick(e)) {
			m_gestureManager.handleTapUp(e);
		}
		return true;
	}

	public void showBuildings(boolean isShow) {
		// Building, text and sky visibility all use the same switch request, differing only in the
		// MP_ENUM_SWITCH value.
		m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_BUILDING,
				isShow);
		requestRender();
	}

	public void showMapText(boolean isShow) {
		m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_TEXT, isShow);
		requestRender();
	}

	public void clearTileCache(int clearType) {
		m_render.clearTileCache(clearType);
		requestRender();
	}

	public void setMapTextZIndex(float zIndex) {
		m_render.setMapTextZIndex(zIndex);
		requestRender();
	}

	public void showSkyBackground(boolean isShow) {
		m_render.setMapSwitchEnque(MapCore.MP_ENUM_SWITCH.MP_SHOW_SKY, isShow);
		requestRender();
	}

	public void setInfowindow(KMap.InfoView info, KMarker m) {
		m_render.setInfowindow(info, m);
	}

	public void onDestroy() {
		// Stops the gesture manager's refresh timer before the renderer is torn down.
		m_gestureManager.stopTimerRefresh();
		m_render.onDestroy();
	}

	public void getMapScreenShot(Map.OnMapScreenShotListener callback) {
		m_render.getMapScreenShot(callback);
		// The screenshot is delivered through callback; requestRender asks for a frame, which in
		// on-demand mode would otherwise not be drawn.
		requestRender();
	}

	public void setTrafficEnabled(boolean enabled) {
		m_render.setTrafficEnabled(enabled);
		requestRender();
	}

	public void setTrafficEventEnabled(boolean enabled) {
		m_render.setTrafficEventEnabled(enabled);
		requestRender();
	}

}
