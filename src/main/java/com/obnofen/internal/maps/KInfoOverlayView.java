/*
 * Routes touches on a view layered over the map to its markers, info windows and shape overlays,
 * and keeps the info windows placed on layout and refresh. On ACTION_DOWN, hitInfoOverlay checks
 * info windows and markers against their hit rects, and hitShapeOverlay asks MapCore which shape
 * lies under the finger. When a marker and a shape are both hit, z-index decides which one keeps
 * the gesture. Later moves either cancel the touch or drag the chosen item, and ACTION_UP reports
 * a click or a drag end to KMap. The touchOverlay, touchShapeOverlay, touchInfo, bMoveOperate,
 * downTick and lastMovePoint fields carry one gesture's state from ACTION_DOWN to ACTION_UP.
 */
package com.obnofen.internal.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obnofen.internal.driver.view.IRefreshListener;
import com.obnofen.internal.driver.view.ViewContext;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.model.KArc;
import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KGroundOverlay;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KPolygon;
import com.obnofen.internal.maps.model.KPolyline;
import com.obnofen.internal.maps.model.KShapeOverlay;

import java.util.concurrent.CopyOnWriteArrayList;

public class KInfoOverlayView extends FrameLayout implements IRefreshListener
{
	private KMap map = null;
	private ViewContext viewContext = null;
	private static final String TAG = "InfoOverlayView";
	/**
	 * Window in milliseconds after ACTION_DOWN during which a move may still cancel the touch
	 * instead of starting a drag.
	 */
	static final long MARKER_LONG_PRESS_TIME = 500l;
	/**
	 * Set once a drag has started in the current gesture, so ACTION_UP reports a drag end instead
	 * of a click.
	 */
	private boolean bMoveOperate = false;
	/**
	 * Set to -1 by dispatchTouchEvent and raised to 0 by onTouchEvent, which lets onTouchEvent
	 * recognise the re-entrant call made by super.dispatchTouchEvent.
	 */
	private int iDispatchTouchEventCheck = -1;

	/**
	 * Marker left out of marker hit testing.
	 */
	private KMarker m_infowindowSubtitude;

	/**
	 * Info window whose rect held the last ACTION_DOWN; while set, shape hits are ignored and
	 * events go to the window's children.
	 */
	private KMap.InfoView touchInfo = null;

	/**
	 * Marker info view chosen on ACTION_DOWN.
	 */
	private KMap.InfoView touchOverlay = null;

	private static final float FLOAT_ACCURACY = 0.000001f;

	/**
	 * Shape overlay chosen on ACTION_DOWN; also read by singleTapUpOverlayClick.
	 */
	private KShapeOverlay touchShapeOverlay = null;
	private long downTick = 0;
	private Point downPoint = null;
	private Point lastMovePoint = null;
	/**
	 * Cancel radius in pixels, compared as a squared distance against 100.
	 */
	private static final int MOVE_GESTURE_BE_INVALID_PIXEL_DIS = 10;
	/**
	 * Both lists are fetched again from the map at the start of every onTouchEvent call.
	 */
	CopyOnWriteArrayList<KMap.InfoView> m_infoViews = null;
	CopyOnWriteArrayList<KShapeOverlay> m_shapeOverlays = null;

	public KInfoOverlayView(Context context)
	{
		super(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public KInfoOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Constructs the overlay view.
	 * 
	 * @param context
	 *            the context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param map The map reference
	 * @param viewContext The map's view context
	 */
	public KInfoOverlayView(Context context, KMap map,
			ViewContext viewContext)
	{
		super(context);

		this.map = map;
		this.viewContext = viewContext;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		CopyOnWriteArrayList<KMap.InfoView> infoViews = map.getInfoViews();
		synchronized (infoViews)
		{
			for (KMap.InfoView infoview : infoViews)
			{
				infoview.recalcPos();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Refreshed here because the hit tests and every synchronized block below use these
		// fields.
		m_infoViews = map.getInfoViews();
		m_shapeOverlays = map.getShapeOverlays();
		
		// A value of 0 means this is the call made when super.dispatchTouchEvent below found no
		// child to take an event over an info window, and an ACTION_UP in that case is reported as
		// an info window click.
		if (iDispatchTouchEventCheck > 0)
		{
			return false;
		}
		else if (iDispatchTouchEventCheck == 0)
		{
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			{
				synchronized (m_infoViews)
				{
					map.onInfoWindowClick(touchInfo.marker);
					touchInfo = null;
				}			
			}
			return true;
		}
		else
		{
			iDispatchTouchEventCheck++;
		}

		boolean bHitInfo = hitInfoOverlay(event);
		boolean bHitShape = hitShapeOverlay(event);
		if (touchInfo != null)
		{
			// A shown info window lies above every shape, so its children get the touch.
			touchShapeOverlay = null;
			bHitShape = false;
		}

		if (bHitInfo || bHitShape)
		{
			synchronized (m_infoViews)
			{
				// if marker and shapeOverlay are at the same time, check which
				// one is above the other one
				if (touchOverlay != null && touchOverlay.marker != null && touchShapeOverlay != null)
				{
					float fZIndexDiff = touchOverlay.marker.getZIndex() - touchShapeOverlay.getZIndex();
					// Example: a marker with z 2.0 over a shape with z 1.0 gives a diff of 1.0,
					// which exceeds 0.000001, so the marker wins; when the z values are within
					// 0.000001 of each other, the higher overlay id wins.
					if (fZIndexDiff > FLOAT_ACCURACY
							|| (Math.abs(fZIndexDiff) <= FLOAT_ACCURACY && touchOverlay.marker.getOverlayId() > touchShapeOverlay.getOverlayId()))
					{
						touchShapeOverlay = null;
					}
					else
					{
						touchOverlay = null;
					}
				}
			}
			// Start time and point of the gesture; lastMovePoint is the base for the first shape
			// drag delta.
			this.downTick = System.currentTimeMillis();
			this.downPoint = new Point((int) event.getX(), (int) event.getY());
			this.lastMovePoint = this.downPoint;
			this.bMoveOperate = false;
			// A shape that is only clickable returns false, so this view does not take the rest of
			// the gesture, but touchShapeOverlay stays set for singleTapUpOverlayClick.
			return touchShapeOverlay == null ? true : isShapeOverlayNeedCheckDrag(touchShapeOverlay);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_UP:
		{
			synchronized (m_infoViews)
			{
				// Markers are checked first; only one of the two targets can still be set here
				// because the z-index check cleared the other.
				if (touchOverlay != null)
				{
					upInfoView(touchOverlay, event);
					touchOverlay = null;
					bMoveOperate = false;
					return true;
				}
			}
			synchronized (m_shapeOverlays)
			{
				if (touchShapeOverlay != null)
				{
					upShapeOverlay(touchShapeOverlay, event);
					touchShapeOverlay = null;
					bMoveOperate = false;
					return true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			synchronized (m_infoViews)
			{
				if (touchOverlay != null && touchOverlay.marker != null && touchOverlay.marker.isDraggable())
				{
					// Within the first 500 ms a move that stays on the marker does nothing, so the
					// drag begins on the first move after that time.
					if (!bMoveOperate && System.currentTimeMillis() - downTick <= MARKER_LONG_PRESS_TIME)
					{
						// before the long press time, leaving the marker cancels the drag
						Rect rect = new Rect();
						touchOverlay.getMarkerHitRect(rect);

						if (!rect.contains((int) event.getX(), (int) event.getY()))
						{
							touchOverlay = null;
							return false;
						}
					}
					else
					{
						moveInfoView(touchOverlay, event);
						if (!bMoveOperate)
						{
							// bMoveOperate is set right after this call, so the start callback
							// fires once per gesture.
							map.onMarkerDragStart(touchOverlay.marker);
						}
						bMoveOperate = true;
						map.onMarkerDrag(touchOverlay.marker);
					}
					return true;
				}
			}

			synchronized (m_shapeOverlays)
			{
				if (touchShapeOverlay != null && isShapeOverlayNeedCheckDrag(touchShapeOverlay))
				{
					if (!bMoveOperate && System.currentTimeMillis() - downTick <= MARKER_LONG_PRESS_TIME)
					{
						// before the long press time, moving too far cancels the drag
						Point point = new Point((int) event.getX() - downPoint.x, (int) event.getY() - downPoint.y);
						// Example: an offset of (6, 8) gives 36 + 64 = 100, which reaches the
						// limit of 100 and cancels the drag; an offset of (6, 7) gives 85 and does
						// not.
						if (point.x * point.x + point.y * point.y >= (int) Math.pow(MOVE_GESTURE_BE_INVALID_PIXEL_DIS, 2))
						{
							touchShapeOverlay = null;
							return false;
						}
					}
					else
					{
						if (!bMoveOperate)
						{
							map.onShapeOverlayDragStart(touchShapeOverlay, new Point((int) event.getX(), (int) event.getY()));
						}
						bMoveOperate = true;
						moveShapeOverlay(touchShapeOverlay, event);
					}
					return true;
				}
			}
			break;
		}
		default:
		{
			break;
		}
		}
		// Only touches that began on an info window are passed on to the child views.
		if (touchInfo != null)
		{
			return super.dispatchTouchEvent(event);
		}
		else
			return false;
	}

	/** 
	 * Checks on ACTION_DOWN whether a clickable or draggable shape overlay was hit.
	 * @param event
	 * @return true if a shape overlay was hit
	 */
	private boolean hitShapeOverlay(MotionEvent event)
	{
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
		{
			// Cleared on every ACTION_DOWN so a stale shape from the previous gesture is never
			// used.
			touchShapeOverlay = null;
			synchronized (m_shapeOverlays)
			{
				for (KShapeOverlay shapeOli : m_shapeOverlays)
				{
					// Only visible shapeoverlay will be checked
					if (shapeOli.isVisible()
							&& (this.isShapeOverlayNeedCheckClick(shapeOli) || isShapeOverlayNeedCheckDrag(shapeOli)))
					{
						synchronized (map.m_OverlayProcSync)
						{
							// The y coordinate is measured from the bottom, e.g. a touch at y 100
							// in a view 1920 pixels high is passed as 1820.
							if (MapCore.selectOverlay(new Point((int) event.getX(), (int) (map.getViewHeight() - event.getY())),
									shapeOli.getOverlayId()))
							{
								// The first matching shape in list order is taken, not the topmost
								// one.
								touchShapeOverlay = shapeOli;
								return true;
							}
						}
					}
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * @param shapeOli
	 * @return true if the shapeOverlay can be clicked
	 */
	private boolean isShapeOverlayNeedCheckClick(KShapeOverlay shapeOli)
	{
		// Returns true only when the click listener for the shape's own subclass is set; any other
		// subclass gives false.
		boolean bHit = false;
		if (shapeOli instanceof KArc)
		{
			if (map.m_mapArcClickListener != null)
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KCircle)
		{
			if (map.m_mapCircleClickListener != null)
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KGroundOverlay)
		{
			if (map.m_mapGroundOverlayClickListener != null)
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KPolyline)
		{
			if (map.m_mapPolylineClickListener != null)
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KPolygon)
		{
			if (map.m_mapPolygonClickListener != null)
			{
				bHit = true;
			}
		}
		return bHit;
	}
	
	/**
	 * @param shapeOli
	 * @return true if the shapeOverlay can be dragged
	 */
	private boolean isShapeOverlayNeedCheckDrag(KShapeOverlay shapeOli)
	{
		// Returns the subclass's isDraggable flag for the five known shape types and false for any
		// other.
		boolean bHit = false;
		if (shapeOli instanceof KArc)
		{
			if (((KArc) shapeOli).isDraggable())
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KCircle)
		{
			if (((KCircle) shapeOli).isDraggable())
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KGroundOverlay)
		{
			if (((KGroundOverlay) shapeOli).isDraggable())
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KPolyline)
		{
			if (((KPolyline) shapeOli).isDraggable())
			{
				bHit = true;
			}
		}
		else if (shapeOli instanceof KPolygon)
		{
			if (((KPolygon) shapeOli).isDraggable())
			{
				bHit = true;
			}
		}
		return bHit;
	}

	/** 
	 * Checks on ACTION_DOWN whether an info window or a marker was hit.
	 * @param event
	 * @return true if a marker was hit
	 */
	public boolean hitInfoOverlay(MotionEvent event)
	{
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
		{
			// Both results are cleared on every ACTION_DOWN before the lists are scanned.
			touchOverlay = null;
			touchInfo = null;

			synchronized (m_infoViews)
			{
				// only the first visible info window is checked
				for (KMap.InfoView iv : m_infoViews)
				{
					if (iv.infoView == null || iv.infoView.getVisibility() == View.GONE)
					{
						continue;
					}
					Rect rect = new Rect();
					iv.getInfoHitRect(rect);
					if (rect.contains((int) event.getX(), (int) event.getY()))
					{
						touchInfo = iv;
						// Returns false even on a hit; the caller sees touchInfo set, drops any
						// shape hit and later passes events to the child views.
						return false;
					}
					// The loop stops after the first info window that is not GONE, whether or not
					// it was hit.
					break;
				}
				for (KMap.InfoView iv : m_infoViews)
				{
					if (iv.marker == null)
					{
						continue;
					}
					// A marker is skipped when it is hidden, or when it is not draggable and also
					// cannot be clicked because it is not clickable or no listener is set.
					if (!iv.marker.isVisible() || (map.m_markerClickListener == null || !iv.marker.isClickable())
							&& !iv.marker.isDraggable())
					{
						continue;
					}
					if (m_infowindowSubtitude != null)
					{
						if (iv.marker.equals(m_infowindowSubtitude))
						{
							continue;
						}
					}

					Rect rect = new Rect();
					iv.getMarkerHitRect(rect);
					// The first marker in list order whose hit rect contains the touch is chosen.
					if (rect.contains((int) event.getX(), (int) event.getY()))
					{
						touchOverlay = iv;
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onRefresh()
	{
		// Repositions every info view for the current map state, then asks for a redraw.
		CopyOnWriteArrayList<KMap.InfoView> infoViews = map.getInfoViews();
		synchronized (infoViews)
		{
			for (KMap.InfoView infoview : infoViews)
			{
				infoview.recalcPos();
			}
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Marks this as a top-level call before onTouchEvent's counter check.
		iDispatchTouchEventCheck = -1;
		return onTouchEvent(event);
	}
	
	@Override
	public void onPostRefresh()
	{
		postInvalidate();
	}
	
	/** 
	 * Hides the info windows of all other markers.
	 * @param info
	 */
	public void onInfowindowRefresh(KMap.InfoView info)
	{
		// Each info view is expected to have a marker, since its id is read for every entry.
		if (info == null)
		{
			return;
		}
		CopyOnWriteArrayList<KMap.InfoView> infoViews = map.getInfoViews();
		synchronized (infoViews)
		{
			for (KMap.InfoView infoview : infoViews)
			{
				// Markers are matched by id, so only the given marker keeps its info window shown.
				if (!info.marker.getId().equals(infoview.marker.getId()))
				{
					if (infoview.marker.isInfoWindowShown())
					{
						infoview.marker.hideInfoWindow();
					}
				}
			}
		}
	}
	
	public void moveInfoView(final KMap.InfoView infoview, MotionEvent currentEvent)
	{

		// The marker is placed at the map position under the finger, not moved by a delta.
		Point point = new Point();
		point.x = (int) currentEvent.getX();
		point.y = (int) currentEvent.getY();
		KLatLng position = map.getProjection().fromScreenLocation(point);
		infoview.marker.setPosition(position);
	}

	public void upInfoView(final KMap.InfoView infoview, MotionEvent currentEvent)
	{
		// Without a drag, a click is reported only for a clickable marker; after a drag, the
		// marker is moved to the final point before the drag end is reported.
		if (!bMoveOperate)
		{
			if (infoview.marker != null && infoview.marker.isClickable())
			{
				map.onMarkerClick(infoview.marker);
			}

		}
		else
		{
			// move
			moveInfoView(infoview, currentEvent);
			map.onMarkerDragEnd(infoview.marker);
		}
	}

	private void upShapeOverlay(final KShapeOverlay shapeOverlay, MotionEvent currentEvent)
	{
		// The screen point of ACTION_UP is passed to both the click and the drag end callback.
		Point point = new Point((int) currentEvent.getX(), (int) currentEvent.getY());
		if (!bMoveOperate)
		{
			map.onShapeOverlayClick(shapeOverlay, point);
		}
		else
		{
			// move
			this.moveShapeOverlay(shapeOverlay, currentEvent);
			map.onShapeOverlayDragEnd(shapeOverlay, point);
		}
	}

	private void moveShapeOverlay(final KShapeOverlay shapeOverlay, MotionEvent currentEvent)
	{
		Point pointOnScreen = new Point((int) currentEvent.getX(), (int) currentEvent.getY());
		int dx = pointOnScreen.x - lastMovePoint.x;
		int dy = pointOnScreen.y - lastMovePoint.y;
		// Moves under 2 pixels on both axes are ignored and lastMovePoint is kept, so small moves
		// add up; from (100, 100), a move to (101, 101) is skipped and a later one to (102, 100)
		// is applied.
		if (Math.abs(dx) < 2 && Math.abs(dy) < 2)
		{
			return;
		}
		KLatLng latlngStart = map.getProjection().fromScreenLocation(lastMovePoint);
		KLatLng latlngend = map.getProjection().fromScreenLocation(pointOnScreen);

		// The shape is shifted by the latitude and longitude difference between the two screen
		// points, not placed at an absolute position.
		double dLat = latlngend.latitude - latlngStart.latitude;
		double dLon = latlngend.longitude - latlngStart.longitude;
		KLatLng diff = new KLatLng(dLat, dLon);

		if (shapeOverlay instanceof KArc)
		{
			((KArc) shapeOverlay).move(diff);
		}
		else if (shapeOverlay instanceof KCircle)
		{
			((KCircle) shapeOverlay).move(diff);
		}
		else if (shapeOverlay instanceof KGroundOverlay)
		{
			((KGroundOverlay) shapeOverlay).move(diff);
		}
		else if (shapeOverlay instanceof KPolyline)
		{
			((KPolyline) shapeOverlay).move(diff);
		}
		else if (shapeOverlay instanceof KPolygon)
		{
			((KPolygon) shapeOverlay).move(diff);
		}
		// The new base for the next delta is set only after a move has been applied.
		lastMovePoint = pointOnScreen;
		map.onShapeOverlayDrag(touchShapeOverlay, pointOnScreen);
	}

	/** 
	 * Removes and re-adds all info views.
	 */
	public void reSort()
	{
		// Rebuilds the children so their order matches the map's info view list.
		this.removeAllViews();
		addAllInfoView();
	}

	public void addAllInfoView()
	{
		CopyOnWriteArrayList<KMap.InfoView> infoViews = map.getInfoViews();
		synchronized (infoViews)
		{
			for (int i = 0; i < infoViews.size(); i++)
			{
				this.addView(infoViews.get(i));
			}
		}
	}

	/**
	 * Sets the marker that hitInfoOverlay skips; null includes every marker.
	 */
	public void setInfowindowSubtitude(KMarker infowindowMarker)
	{
		m_infowindowSubtitude = infowindowMarker;
	}

	/**
	 * Reports a click for the shape kept from ACTION_DOWN, clears it, and returns false when none
	 * is kept.
	 */
	public boolean singleTapUpOverlayClick(MotionEvent event)
	{
		synchronized (m_shapeOverlays)
		{
			if (touchShapeOverlay != null)
			{
				Point point = new Point((int) event.getX(), (int) event.getY());
				map.onShapeOverlayClick(touchShapeOverlay, point);
				touchShapeOverlay = null;
				return true;
			}
		}
		return false;
	}
}
