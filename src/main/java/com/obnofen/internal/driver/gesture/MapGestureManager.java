package com.obnofen.internal.driver.gesture;

import android.graphics.Point;
import android.view.MotionEvent;

import com.obnofen.internal.driver.view.MapGLSurfaceView;
import com.obnofen.internal.driver.view.MapRenderer;
import com.obnofen.internal.driver.view.ViewContext;
import com.obnofen.internal.mapcore.KFloat;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.KProjection;

/**
 * Turns touch gestures on the map surface into renderer requests (move, zoom, rotate) and map
 * callbacks (click, long press, gesture end), honouring the UI settings' gesture switches.
 */
public class MapGestureManager {
	private final MapGLSurfaceView m_view;
	private final ViewContext m_viewContext;
	private final KMap m_map;
	private final MapRenderer m_render;
	private int m_viewWidth;
	private int m_viewHeight;
	private boolean m_twoFinger = false;
	private float m_lastDistance;
	private double m_startAngle;
	private float m_startRotation;

	public MapGestureManager(MapGLSurfaceView view, ViewContext viewContext, KMap map, MapRenderer render) {
		m_view = view;
		m_viewContext = viewContext;
		m_map = map;
		m_render = render;
	}

	public void setViewWidth(int width) {
		m_viewWidth = width;
	}

	public void setViewHeight(int height) {
		m_viewHeight = height;
	}

	/** back to the one-finger state, as after a resume */
	public void setCurrentHandler() {
		m_twoFinger = false;
	}

	/** nothing refreshes on a timer here */
	public void stopTimerRefresh() {
	}

	public void handleDown(MotionEvent e) {
		m_map.onGestureStart();
	}

	/**
	 * The map follows the finger: the point now at centre + distance becomes the centre.
	 */
	public void handleMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (m_twoFinger || !m_viewContext.getMapOptions().getScrollGesturesEnabled())
			return;
		m_render.SetMovePoint(m_render.m_center_point.x + Math.round(distanceX), m_render.m_center_point.y + Math.round(distanceY));
		// moves not yet drawn add up into one
		m_render.SimplifyMovePoint(m_render.m_center_point.x, m_render.m_center_point.y);
		m_view.requestRender();
	}

	public void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (m_twoFinger || !m_viewContext.getMapOptions().getScrollGesturesEnabled())
			return;
		// one glide step of a tenth of a second
		m_render.SetMovePoint(m_render.m_center_point.x - Math.round(velocityX / 10), m_render.m_center_point.y - Math.round(velocityY / 10));
		m_view.requestRender();
	}

	public void handle2PointerDown(MotionEvent e) {
		m_twoFinger = true;
		m_lastDistance = distance(e);
		m_startAngle = angle(e);
		KFloat rotation = new KFloat(0.f);
		MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_RotateAngle.value(), rotation);
		m_startRotation = rotation.FloatVal();
	}

	/**
	 * Pinch zooms by the ratio of finger distances; twisting rotates by the change of their angle.
	 */
	public void handleMovePoint2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!m_twoFinger || e2.getPointerCount() < 2)
			return;
		float d = distance(e2);
		if (m_viewContext.getMapOptions().getZoomGesturesEnabled() && m_lastDistance > 0 && d > 0) {
			m_render.SetZoomOprate(0, m_lastDistance / d);
			m_lastDistance = d;
		}
		if (m_viewContext.getMapOptions().getRotateGesturesEnabled()) {
			int rotate = Math.round(m_startRotation + (float) (angle(e2) - m_startAngle));
			m_render.SetRotateOprate(((rotate % 360) + 360) % 360);
		}
		m_view.requestRender();
	}

	public void handle2PointerUp(MotionEvent e) {
		m_twoFinger = false;
		m_map.onGestureEnd();
	}

	public void handle1PointerUp(MotionEvent e) {
		m_twoFinger = false;
		m_map.onGestureEnd();
	}

	public void handleClick(MotionEvent e) {
		m_map.onMapClick(new Point((int) e.getX(), (int) e.getY()));
	}

	public void handleDoubleClick(MotionEvent e) {
		m_render.event = e;
		m_render.SetSingleDoubleClick(true);
		m_view.requestRender();
	}

	public void handleLongPress(MotionEvent e) {
		m_map.onMapLongClick(KProjection.getInstance().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
	}

	/** the click is reported once the tap is confirmed single */
	public void handleTapUp(MotionEvent e) {
	}

	private static float distance(MotionEvent e) {
		if (e.getPointerCount() < 2)
			return 0;
		return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}

	private static double angle(MotionEvent e) {
		if (e.getPointerCount() < 2)
			return 0;
		return Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
