/*
 * Displays one building floor as a pannable, zoomable map made of stacked child views: a
 * low-resolution base bitmap, tile layers, region outline overlays, a text label and a marker with
 * a callout. The map's screen position is held in contentOffsetX/Y, and the view's scroll is set
 * to, or animated toward, the negation of those values. Drags move the offsets directly. Pinches
 * and zoom buttons go through limitZoomFactor and then applyZoom, which rescales around a pivot
 * point. clampScroll then keeps the map in bounds and addTileLayer builds a sharper tile layer for
 * the new scale. Taps are resolved by hitTest against the items of the shared mapModel, and
 * selectRegion or updateCalloutPosition then zoom or scroll so the selection is visible.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Scroller;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * getScrollOffset and setScrollOffset expose contentOffsetX/Y, the screen position of the map's
 * top-left corner, rather than the view's own scroll values.
 */
public final class FloorMapView extends ViewGroup implements
		MapScrollable {
	/**
	 * Raw screen position of the last drag anchor; it is reset to the finger position on each move
	 * that passes touchSlop.
	 */
	private int downRawX;
	private int downRawY;
	/**
	 * Raw finger position minus contentOffset at ACTION_DOWN, so on every move contentOffset = raw
	 * - downOffset keeps the same map point under the finger.
	 */
	private int downOffsetX;
	private int downOffsetY;
	/**
	 * Time of the last smoothScrollBy call or aborted scroll; smoothScrollBy uses it to throttle
	 * new animations.
	 */
	private long lastScrollTime;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	/**
	 * Passed to every mapModel.renderRegion call; it carries the floor identifiers copied from
	 * mapModel.
	 */
	TileDisplayState tileState = new TileDisplayState();
	private int floorWidth;
	private int floorHeight;

	MbsMapRenderer mapModel;
	BaseMapView baseTileView = null;
	TileLayer currentTileView = null;
	private TileLayer previousTileView = null;

	/**
	 * Static, so sizes measured by one instance in updateCalloutPosition are reused by every other
	 * instance; the two marker sizes are filled only while still zero.
	 */
	private static int markerHalfWidth;
	private static int markerHeight;
	private static int calloutHeight;

	/**
	 * Extra room beyond maxScale and minScale that only pinch zooming may use; ACTION_UP animates
	 * back inside the real limits.
	 */
	private float overZoomIn = 4.0f;
	private float overZoomOut = 0.2f;
	/**
	 * Finger span in pixels (scaled by density in the constructor) below which pinch moves are
	 * ignored, so tiny spans cannot produce huge ratios.
	 */
	private float pinchThreshold = 45.0f;
	private float touchSlop = 4.0f;
	/**
	 * Minimum gap between smoothScrollBy animations; density scaling truncates to int, so 150 at
	 * 1.5 density becomes 225 ms.
	 */
	private int scrollThrottleMillis = 150;
	/**
	 * Tolerance around minScale and maxScale within which applyZoom treats the scale as already at
	 * a limit.
	 */
	private float zoomMargin = 0.01f;
	/**
	 * Fling thresholds in pixels per second: flingMinVelocity is compared with |vx| + |vy|, and
	 * maxFlingVelocity caps computeCurrentVelocity.
	 */
	private int flingMinVelocity = 70;
	private int maxFlingVelocity = 600;
	/**
	 * Vertical nudge of the callout toward the marker; onLayout replaces it with 12 while
	 * autoCalloutOffset is true.
	 */
	private float calloutOffsetY = 1.0f;

	/**
	 * Time the second finger went down; POINTER_UP uses it to detect a quick two-finger tap.
	 */
	private long lastPinchTime = 0;
	/**
	 * Per-event cap on a pinch ratio, applied by limitZoomFactor only when called from a pinch.
	 */
	private float maxZoomRatio = 1.66f;
	private float minZoomRatio = 0.66f;
	/**
	 * Scales or ratios this close are treated as equal, and limitZoomFactor returns -1 for ratios
	 * this close to 1.
	 */
	float scaleEpsilon = 0.01f;

	/**
	 * Current gesture: a drag from ACTION_DOWN, a pinch once a second pointer lands, and none
	 * after ACTION_UP.
	 */
	private static final byte TOUCH_NONE = 0;
	private static final byte TOUCH_DRAG = 1;
	private static final byte TOUCH_PINCH = 2;
	private int touchMode = TOUCH_NONE;

	/**
	 * Set once a drag passes touchSlop; reset on ACTION_UP.
	 */
	boolean hasMoved = false;
	/**
	 * Re-entry guard for addTileLayer.
	 */
	private boolean addingTile = false;
	protected boolean pendingRedraw = false;

	/**
	 * Touch position at the last intercepted ACTION_DOWN; onInterceptTouchEvent measures slop from
	 * it.
	 */
	int downX = 0;
	int downY = 0;

	/**
	 * Scratch point that receives each pinch midpoint before it is used as the applyZoom pivot.
	 */
	private PointF pinchCenter = new PointF();
	/**
	 * Midpoint when the pinch began, compared at release to tell a tap from a pinch.
	 */
	private PointF pinchStartCenter = new PointF();
	/**
	 * Finger span at the previous pinch event; zero means no usable reference yet.
	 */
	private float lastPinchDistance = 1.0f;

	/**
	 * True from a two-finger down until ACTION_UP; onScrollChanged skips tile refreshes while it
	 * is set.
	 */
	boolean pinching = false;
	/**
	 * Set by applyZoom when a step would cross a scale limit; while set, POINTER_UP skips the
	 * two-finger-tap zoom out.
	 */
	boolean zoomLimitReached = false;
	/**
	 * Duration in milliseconds of every smoothScrollBy animation.
	 */
	private int scrollDuration = 350;
	private float minScale;
	float maxScale;
	/**
	 * While true, onTouchEvent rejects all events and clampScroll does nothing.
	 */
	boolean touchLocked = false;
	/**
	 * Whether onInterceptTouchEvent currently claims the gesture from child views.
	 */
	private boolean dragging = false;
	/**
	 * Set when a touch begins inside the visible callout, so moves that stay on it are left to the
	 * callout.
	 */
	private boolean calloutPressed = false;
	/**
	 * True while no region lookup is running; findRegionById, findAnyRegionById and hitTest clear
	 * it for their duration and return an empty result if it is already false.
	 */
	private boolean queryInProgress = true;

	/**
	 * Screen position of the map's top-left corner in pixels; the view's scroll is kept at, or
	 * animated toward, its negation.
	 */
	int contentOffsetX = 0;
	int contentOffsetY = 0;
	private int spareOffsetX = 0;
	private int spareOffsetY = 0;
	/**
	 * View size given to the constructor; all centering and clamping use these rather than
	 * getWidth/getHeight.
	 */
	int viewWidth;
	int viewHeight;
	/**
	 * Floor size in map units; multiplied by currentScale it gives the laid-out pixel size of
	 * every layer.
	 */
	int imageWidth = 0;
	int imageHeight = 0;

	/**
	 * Pixels per map unit. fitScale is the scale set when the floor was loaded.
	 */
	float currentScale = 1.0f;
	float fitScale = 1.0f;
	/**
	 * Set when a pinch actually changed the zoom; passed to clampScroll at release so a new tile
	 * layer is built, then cleared.
	 */
	private boolean needsBoundsFix = false;
	protected FocusableImageView markerView;
	protected View calloutView;
	/**
	 * Horizontal distances in pixels from the marker to the callout's left and right edges at the
	 * last positioning; onLayout and captureBitmap rebuild the callout edges from them.
	 */
	private int calloutLeftOffset = 0;
	private int calloutRightOffset = 0;
	/**
	 * Marker position in map units, copied from the selected feature by updateCalloutPosition.
	 */
	private float markerMapY = 0.0f;
	private float markerMapX = 0.0f;
	private VelocityTracker velocityTracker;
	/**
	 * Notified with content offsets after scrolls and with offsets and scaled map width after
	 * zooms.
	 */
	public ScrollListener scrollListener = null;
	private TextView labelView = null;
	/**
	 * Counter advanced on every zoom step or tile reset; addTileLayer stamps the new value on each
	 * layer as its zoomLevel.
	 */
	Integer tileVersion = 0;
	/**
	 * Region id (Long) to the CalloutView that draws that region's outline; the views are also
	 * children of this group.
	 */
	private Map calloutViews = null;
	private boolean pendingCalloutUpdate = false;
	/**
	 * Result of checkLabelClear; true means no marker with the selected icon lies in the viewport.
	 */
	boolean labelAvailable = false;
	private boolean autoCalloutOffset = true;
	private float density = 1.0f;
	/**
	 * Receives message 123, which onScrollChanged and onScrollSettled post after a 90 ms delay.
	 */
	Handler scrollHandler = new ScrollHandler(this);
	private Animation scaleAnimation = null;
	Animation fadeAnimation;
	/**
	 * Outline paths at max(minScale, 1) scale, kept only for compositing in captureBitmap.
	 */
	List routePaths = new ArrayList();

	public FloorMapView(Context context, MbsMapRenderer mapModel,
			FloorInfo f, int viewWidth, int viewHeight) {
		super(context);
		// Density is dpi / 160, so 240 dpi gives 1.5; every pixel threshold below is converted
		// from density-independent units, and int fields are truncated (flingMinVelocity 70
		// becomes 105).
		density = getResources().getDisplayMetrics().densityDpi / 160.0f;
		pinchThreshold *= density;
		touchSlop *= density;
		scrollThrottleMillis *= density;
		zoomMargin *= density;
		flingMinVelocity *= density;
		maxFlingVelocity *= density;
		calloutOffsetY *= density;
		// Rounded up so the callout offset is a whole pixel of at least 1 at any positive density.
		calloutOffsetY = (float) Math.ceil(calloutOffsetY);
		scroller = new Scroller(getContext());
		this.mapModel = mapModel;
		tileState.spid = this.mapModel.spid;
		tileState.frno = this.mapModel.frno;
		// Must run before applyInitialZoom, since applyZoom compares against minScale and
		// maxScale.
		updateScaleLimits();
		floorWidth = Integer.valueOf(f.mCX);
		floorHeight = Integer.valueOf(f.mCY);
		// The model gets the same floor size so both sides work in the same map units.
		mapModel.mapWidth = floorWidth;
		mapModel.mapHeight = floorHeight;
		baseTileView = new BaseMapView(getContext(), this);
		final LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(baseTileView, lp);
		needsBoundsFix = false;
		// Sizing, the first render and the gesture detector are set up only when a non-zero view
		// size is given; otherwise the scale stays 1 until loadFloor runs.
		if (viewWidth != 0 && viewHeight != 0) {
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
			// Fits the floor width into the view without enlarging: a 2000-wide floor in an
			// 800-wide view gives 0.4, a 600-wide floor gives 1.0.
			float scale = (float) (floorWidth > this.viewWidth ? this.viewWidth
					: floorWidth) / floorWidth;
			setPadding(0, 0, 0, 0);
			// The live scale never starts below the model's minScale, while the base bitmap is
			// still rendered at the fit scale.
			currentScale = Math.max(scale, this.mapModel.minScale);
			fitScale = currentScale;
			// Used as the initial zoom factor and never less than the starting scale.
			float iconScale = this.mapModel.iconScale;
			if (iconScale < currentScale) {
				iconScale = currentScale;
			}
			imageWidth = floorWidth;
			imageHeight = floorHeight;

			if (baseTileView != null) {
				// The base bitmap is a whole-floor image at the fit scale that shows beneath the
				// tile layers while tiles load.
				Bitmap bitmap = this.mapModel.renderRegion(false, scale,
						tileState, null);
				baseTileView.setImageBitmap(bitmap);
				baseTileView.bitmap = bitmap;
				baseTileView.setVisibility(View.VISIBLE);
			}
			// Offsets must be set first, because applyInitialZoom pivots relative to
			// contentOffset.
			initScrollPosition();
			gestureDetector = new GestureDetector(
					new MapGestureListener2(this));
			applyInitialZoom(iconScale);
			pendingRedraw = true;
		}
		// The label is added after the base view and brought to front, so it draws over the map;
		// onLayout places it just below the scaled map.
		labelView = new TextView(getContext());
		labelView.setText(MapConstants.labelText);
		labelView.setTextSize(11.0f);
		labelView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		addView(labelView);
		labelView.setVisibility(View.VISIBLE);
		labelView.bringToFront();
		calloutViews = new HashMap();
	}

	/**
	 * Clamps a requested scale ratio so currentScale * ratio stays within limits. For pinches the
	 * ratio is first capped to [0.66, 1.66] and the limits are widened by overZoomIn/overZoomOut.
	 * With currentScale 2.5, maxScale 3 and a button ratio of 1.5, 3.75 exceeds 3, so 3 / 2.5 =
	 * 1.2 is returned. A result within scaleEpsilon of 1 returns -1, which callers treat as
	 * nothing to do.
	 */
	private float limitZoomFactor(float val, boolean fromZoom) {
		float max = maxScale;
		float min = minScale;
		if (fromZoom) {
			if (val > maxZoomRatio) {
				val = maxZoomRatio;
			}
			if (val < minZoomRatio) {
				val = minZoomRatio;
			}
			max = maxScale + overZoomIn;
			min = minScale - overZoomOut;
		}
		if (val > 1.0f && currentScale * val > max) {
			val = (max / currentScale);
		} else if (val < 1.0f && currentScale * val < min) {
			val = (min / currentScale);
		}
		if (Math.abs(val - 1.0f) <= scaleEpsilon) {
			return -1.0f;
		}
		return val;
	}

	/**
	 * Euclidean distance between the first two pointers; the event must carry at least two.
	 */
	private static float pinchSpan(MotionEvent event) {
		float xDistance = event.getX(0) - event.getX(1);
		float yDistance = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(xDistance * xDistance + yDistance * yDistance);
	}

	/**
	 * Half the marker's rect width multiplied by the model's label size factor at the current
	 * scale; selectRegion uses it as padding.
	 */
	private float halfRegionWidth(MapItem marker) {
		float zoomRatio = mapModel.computeLabelSize(currentScale);
		return marker.rect.width() * zoomRatio / 2.0f;
	}

	/**
	 * Measures the view with unspecified specs so callers can read its natural size, then returns
	 * its drawing cache.
	 */
	private static Bitmap renderViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * Among regions sharing the selected feature's icon, returns the distance and scaled pixel
	 * point closest to pointf. Zero doubles as nothing found yet, so a later match replaces one at
	 * distance zero. With no match the result is (0, (0, 0)). mapModel.selectedFeature must be
	 * non-null.
	 */
	private Pair nearestPoint(PointF pointf, List regions) {
		PointF pointf1 = new PointF(0.0f, 0.0f);
		double nearestDistance = 0.0D;
		Iterator iterator = regions.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			MapItem region = (MapItem) iterator.next();
			if (region.icon.equals(mapModel.selectedFeature.icon)) {
				float regionX = region.point.x * currentScale;
				float regionY = region.point.y * currentScale;
				double distance = Math.sqrt(Math.pow(pointf.x - regionX, 2D)
						+ Math.pow(pointf.y - regionY, 2D));
				if (nearestDistance != 0.0D && distance < nearestDistance
						|| nearestDistance == 0.0D) {
					pointf1.x = regionX;
					pointf1.y = regionY;
					nearestDistance = distance;
				}
			}
		} while (true);
		return Pair.create(Double.valueOf(nearestDistance), pointf1);
	}

	/**
	 * Sets the starting zoom of a freshly loaded floor. With a factor above 1 and a model origin,
	 * it zooms by that factor and animates the layer from 1/factor. Otherwise a floor at most
	 * twice as wide as tall (1200x800: 1600 >= 1200) only gets a tile layer, while a wider one
	 * (3000x1000) is zoomed 2x and animated from 0.5. The new layout is already at the new scale,
	 * so starting below 1 makes the layer grow out of its old size.
	 */
	private void applyInitialZoom(float zoomFactor) {
		View tileLayer;
		float fromScale;
		float pivotX;
		float pivotY;
		if (zoomFactor > 1.0f && mapModel.origin != null) {
			float renderedScale = currentScale;
			// The pivot is half the view size multiplied by the current scale, not the plain view
			// center.
			PointF zoomPoint = new PointF((viewWidth * renderedScale) / 2.0F,
					(viewHeight * renderedScale) / 2.0F);
			applyZoom(zoomFactor, renderedScale, zoomPoint);
			// Animates the topmost visible layer: the current tile layer, else the previous one,
			// else the base view (visibility 0 is VISIBLE).
			if (currentTileView != null
					&& currentTileView.getVisibility() == 0) {
				tileLayer = currentTileView;
			} else if (previousTileView != null
					&& previousTileView.getVisibility() == 0) {
				tileLayer = previousTileView;
			} else {
				tileLayer = baseTileView;
			}
			fromScale = 1.0F / zoomFactor;
			pivotX = zoomPoint.x + getScrollX();
			pivotY = zoomPoint.y + getScrollY();
		} else {
			if (floorHeight << 1 >= floorWidth) {
				addTileLayer();
				return;
			}
			float renderedScale = currentScale;
			PointF zoomPoint = new PointF((viewWidth * renderedScale) / 2.0F,
					(viewHeight * renderedScale) / 2.0F);
			applyZoom(2.0F, renderedScale, zoomPoint);
			if (currentTileView != null
					&& currentTileView.getVisibility() == 0) {
				tileLayer = currentTileView;
			} else if (previousTileView != null
					&& previousTileView.getVisibility() == 0) {
				tileLayer = previousTileView;
			} else {
				tileLayer = baseTileView;
			}
			pivotX = zoomPoint.x + getScrollX();
			pivotY = zoomPoint.y + getScrollY();
			fromScale = 0.5F;
		}
		animateViewScale(tileLayer, fromScale, 1.0F, pivotX, pivotY);
	}

	/**
	 * Runs a 500 ms ScaleAnimation on view from fromScale to full size around the pivot, given in
	 * the view's scrolled coordinates. setFillAfter keeps the end state, and ViewAnimationListener
	 * receives the callbacks with this view and the target.
	 */
	private void animateViewScale(View view, float fromScale, float toScale,
			float pivotX, float pivotY) {
		if (view == null) {
			return;
		}
		scaleAnimation = new ScaleAnimation(fromScale, 1.0F, fromScale,
				1.0F, pivotX, pivotY);
		scaleAnimation.setDuration(500L);
		scaleAnimation.setAnimationListener(new ViewAnimationListener(this,
				view));
		scaleAnimation.setFillAfter(true);
		if (view != null) {
			view.setAnimation(scaleAnimation);
		}
		scaleAnimation.startNow();
	}

	/**
	 * Same animation for an overlay view, but only while overlays exist; completion goes to
	 * FinishAnimationListener.
	 */
	private void animateScaleFrom(float fromScale, float toScale, float pivotX,
			float pivotY, View view) {
		if (calloutViews != null && !calloutViews.isEmpty()) {
			if (view == null) {
				return;
			}
			scaleAnimation = new ScaleAnimation(fromScale, 1.0F,
					fromScale, 1.0F, pivotX, pivotY);
			scaleAnimation.setDuration(500L);
			scaleAnimation
					.setAnimationListener(new FinishAnimationListener(this));
			scaleAnimation.setFillAfter(true);
			view.setAnimation(scaleAnimation);
			scaleAnimation.startNow();
		}
	}

	/**
	 * Zooms around zoomPoint, then clampScroll(true) pulls the map back in bounds and builds a
	 * tile layer for the new scale.
	 */
	private void zoomAt(float zoomStep, PointF zoomPoint) {
		applyZoom(zoomStep, currentScale, zoomPoint);
		clampScroll(true);
	}

	private static void midpoint(PointF pointf, MotionEvent event) {
		pointf.set((event.getX(0) + event.getX(1)) / 2.0F,
				(event.getY(0) + event.getY(1)) / 2.0F);
	}

	/**
	 * Creates an outline overlay for region when its boundsText yields a box. The path is drawn at
	 * the current scale and shifted by the box's negative top-left, so the view placed at the box
	 * shows it at local coordinates. A second copy at max(minScale, 1) goes to routePaths for
	 * captureBitmap. childIndex sets the overlay's z-order among the children.
	 */
	private void addOverlay(MapItem region, int childIndex) {
		Rect regionBox = new Rect();
		regionBox = MapGeometry.toScaledRect(region.boundsText, currentScale);
		if (regionBox != null) {
			float overlayScale;
			if (mapModel.minScale > 1.0f) {
				overlayScale = mapModel.minScale;
			} else {
				overlayScale = 1.0f;
			}
			routePaths.add(region.getPath(overlayScale));
			CalloutView overlayView = new CalloutView(getContext());
			overlayView.setOverlay(region.getPath(currentScale),
					mapModel.getSelectedPaint(), -regionBox.left, -regionBox.top);
			calloutViews.put(Long.valueOf(region.id), overlayView);
			addView(overlayView, childIndex);
		}
	}

	/**
	 * Detaches a tile layer: stops its animation, hides it, recycles its tiles and removes it from
	 * the group; null is ignored.
	 */
	private void removeTileView(TileLayer tile) {
		if (tile == null) {
			return;
		}
		tile.clearAnimation();
		tile.setVisibility(View.GONE);
		tile.recycle();
		removeView(tile);
	}

	/**
	 * Rescales around pivotPoint and reports whether the step counted as a real zoom. Within
	 * zoomMargin of a limit, only a step that pushes past it has an effect: an unfinished current
	 * layer is hidden and zoomLimitReached is set. Otherwise stale layers are dropped and the
	 * parent's zoom buttons are updated. The scale and offsets change in both cases.
	 */
	private boolean applyZoom(float zoomStep, float priorScale,
			PointF pivotPoint) {
		boolean zoomApplied = false;
		boolean currentLoaded = false;
		if (priorScale >= maxScale - zoomMargin
				|| priorScale <= minScale + zoomMargin) {
			// Only a step moving further beyond the limit is flagged, so zooming back from a limit
			// still works.
			if (priorScale <= minScale && zoomStep < 1.0f
					|| priorScale >= maxScale && zoomStep > 1.0f) {
				if (currentTileView != null
						&& (!currentTileView.loaded || currentTileView.loading)) {
					currentTileView.setVisibility(View.GONE);
				}
				zoomLimitReached = true;
			}
		} else {
			// A real zoom invalidates tile state: an unloaded current layer is hidden, and the
			// previous layer is discarded when the current one is loaded or when the previous
			// itself never loaded.
			tileVersion = Integer.valueOf(tileVersion.intValue() + 1);
			if (currentTileView != null) {
				if (currentTileView.loaded) {
					currentLoaded = true;
				} else {
					currentTileView.setVisibility(View.GONE);
				}
			}
			if (currentLoaded
					|| previousTileView != null
					&& !previousTileView.loaded) {
				removeTileView(previousTileView);
				previousTileView = null;
			}
			zoomLimitReached = false;
			zoomApplied = true;
		}
		PointF pinchCenter = new PointF();
		PointF contentCenter = new PointF();
		pinchCenter.x = pivotPoint.x;
		pinchCenter.y = pivotPoint.y;
		// Keeps the map point under the pivot fixed: with the pivot at x 400, offset -100 and
		// scale 1, map x is 500; at scale 2 the new offset is 400 - 1000 = -600.
		contentCenter.x = (pinchCenter.x - contentOffsetX) / priorScale;
		contentCenter.y = (pinchCenter.y - contentOffsetY) / priorScale;
		currentScale = priorScale * zoomStep;
		int newOffsetX = (int) (pinchCenter.x - contentCenter.x * currentScale);
		int newOffsetY = (int) (pinchCenter.y - contentCenter.y * currentScale);
		contentOffsetX = newOffsetX;
		contentOffsetY = newOffsetY;
		scrollTo(-contentOffsetX, -contentOffsetY);
		requestLayout();
		if (scrollListener != null) {
			scrollListener.onZoomed(contentOffsetX, contentOffsetY,
					mapModel.mapWidth * currentScale);
		}
		// A zoom in always re-enables zoom out and disables zoom in once within zoomMargin of
		// maxScale; a zoom out does the reverse with minScale. The parent must be an
		// MBSIndoorMapView.
		if (zoomApplied) {
			MBSIndoorMapView mapView = (MBSIndoorMapView) getParent();
			if (mapView != null) {
				if (zoomStep > 1.0f) {
					mapView.setZoomOutEnabled(true);
					if (currentScale > maxScale - zoomMargin) {
						mapView.setZoomInEnabled(false);
						return zoomApplied;
					}
				} else {
					mapView.setZoomInEnabled(true);
					if (currentScale < minScale + zoomMargin) {
						mapView.setZoomOutEnabled(false);
					}
				}
			}
		}
		return zoomApplied;
	}

	/**
	 * Tests a point in map units against a region in three ways, first that applies: its polygon
	 * vertices, else its boundsText box, else its rect. The polygon test casts a ray to the left
	 * and flips contains at each edge crossing, so an odd number of crossings means inside.
	 */
	private static boolean pointInRegion(MapItem region, float x, float y) {
		int pointCount = region.xCoords.size();
		boolean contains = false;
		if (pointCount > 0) {
			int point1Index = pointCount - 1;
			for (int point2Index = 0; point2Index < pointCount; point2Index++) {
				// An edge counts when it straddles the horizontal line through y and its
				// intersection with that line lies left of x.
				if (((region.yCoords.get(point2Index).floatValue() < y && region.yCoords
						.get(point1Index).floatValue() >= y)
						|| (region.yCoords.get(point1Index)
								.floatValue() < y && region.yCoords
								.get(point2Index).floatValue() >= y))
						&& region.xCoords.get(point2Index)
								.floatValue()
								+ (y - region.yCoords.get(point2Index)
										.floatValue())
								/ (region.yCoords.get(point1Index)
										.floatValue() - region.yCoords
										.get(point2Index).floatValue())
								* (region.xCoords.get(point1Index)
										.floatValue() - region.xCoords
										.get(point2Index).floatValue()) < x) {
					contains = !contains;
				}
				point1Index = point2Index;
			}
			return contains;
		}
		// boundsText holds left,top,right,bottom and the box is padded by 8 map units per side:
		// "10,20,50,60" gives (2, 12, 58, 68).
		if (region.boundsText != null && region.boundsText.length() > 0) {
			String coords = region.boundsText;
			RectF rect = null;

			if (coords != null && coords.length() > 0) {
				rect = new RectF();
				if (coords != null) {
					String xy[] = coords.split(",");
					rect.left = 1.0f * Float.valueOf(xy[0].trim()) - 8;
					rect.top = 1.0f * Float.valueOf(xy[1].trim()) - 8;
					rect.right = 1.0f * Float.valueOf(xy[2].trim()) + 8;
					rect.bottom = 1.0f * Float.valueOf(xy[3].trim()) + 8;
				}
			}
			return rect.contains(x, y);
		}
		if (region.rect != null) {
			contains = region.rect.contains(x, y);
		}
		return contains;
	}

	/** Shows the pop-up of the selected unit. */
	final void onItemTapped() {
		((MBSIndoorMapView) getParent()).onItemTapped(mapModel.selectedFeature);
	}

	/**
	 * Locks or unlocks touch handling and scroll clamping.
	 */
	final void setTouchLocked(boolean locked) {
		touchLocked = locked;
	}

	/**
	 * Switches to another floor using the existing view size: tears down all layers, re-renders
	 * the base bitmap at the width-fit scale, re-centers and applies the initial zoom. Returns
	 * whether the base bitmap was rendered. Offsets are zeroed first so initScrollPosition centers
	 * from the origin.
	 */
	protected final boolean loadFloor(FloorInfo floorInfo) {
		resetView();
		tileState.spid = mapModel.spid;
		tileState.frno = mapModel.frno;
		floorWidth = Integer.valueOf(floorInfo.mCX);
		floorHeight = Integer.valueOf(floorInfo.mCY);
		mapModel.mapWidth = floorWidth;
		mapModel.mapHeight = floorHeight;
		float s = (float) (floorWidth > viewWidth ? viewWidth : floorWidth)
				/ floorWidth;
		currentScale = s;
		// Here fitScale keeps the raw fit before it is raised to minScale.
		fitScale = currentScale;
		currentScale = Math.max(s, mapModel.minScale);
		float iconScaleWithFloor = mapModel.iconScale;
		if (iconScaleWithFloor < currentScale) {
			iconScaleWithFloor = currentScale;
		}
		imageWidth = floorWidth;
		imageHeight = floorHeight;
		boolean success = false;
		contentOffsetX = 0;
		contentOffsetY = 0;
		needsBoundsFix = false;
		Bitmap bitmap = mapModel.renderRegion(false, s,
				tileState, null);
		if (bitmap != null) {
			baseTileView.setImageBitmap(bitmap);
			baseTileView.bitmap = bitmap;
			baseTileView.setVisibility(View.VISIBLE);
			success = true;
		}
		initScrollPosition();
		applyInitialZoom(iconScaleWithFloor);
		return success;
	}

	/**
	 * Renders the whole floor at scale 1 into a new bitmap on white, with selected outlines,
	 * marker, callout, the bottom label and the parent's north arrow. The canvas grows on the
	 * left, top and right when the callout extends past the floor edge. calloutView and markerView
	 * must be set, since their measured sizes are read before any null check.
	 */
	public final Bitmap captureBitmap() {
		int calloutHeight = calloutView.getMeasuredHeight();
		int calloutWidth = calloutView.getMeasuredWidth();
		int markerHeight = markerView.getMeasuredHeight();
		float markerScale;
		if (mapModel.minScale > 1.0f) {
			markerScale = mapModel.minScale;
		} else {
			markerScale = 1.0f;
		}
		int markerPosX = (int) (markerMapX * markerScale);
		// Marker position in capture pixels, using the same max(minScale, 1) scale as routePaths.
		int markerPosY = (int) (markerMapY * markerScale);
		int mapWidth = floorWidth;
		int mapHeight = floorHeight;
		int labelHeight = labelView.getMeasuredHeight();
		// Room needed above the marker; a marker at y 30 with 80 px of callout and marker gives
		// topOffset 50, so the bitmap gains 50 rows and everything shifts down.
		int top = calloutHeight + markerHeight;
		int left = markerPosX - calloutLeftOffset;
		// The qualified names read the static sizes saved by updateCalloutPosition, not the locals
		// just measured.
		int calloutOffset = (int) (markerPosY
				- (FloorMapView.calloutHeight + FloorMapView.markerHeight) + calloutOffsetY);
		int topOffset;
		if (markerPosY < top) {
			topOffset = top - markerPosY;
		} else {
			topOffset = 0;
		}
		int leftOffset;
		if (left < 0) {
			leftOffset = 0 - left;
		} else {
			leftOffset = 0;
		}
		int calloutRight = left + calloutWidth;
		int rightOffset = 0;
		if (mapWidth < calloutRight) {
			rightOffset = calloutRight - mapWidth;
		}

		// Extra height at the bottom holds the label.
		Bitmap viewBitmap = Bitmap.createBitmap(mapWidth + leftOffset + rightOffset, mapHeight
				+ topOffset + labelHeight, android.graphics.Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(viewBitmap);
		// -1 is opaque white as an ARGB int.
		canvas.drawColor(-1);
		Rect bounds = new Rect(0, 0, mapWidth, mapHeight);
		Bitmap bitmap = mapModel.renderRegion(true, 1.0F,
				tileState, bounds);
		// Outlines are painted into the rendered floor bitmap before it is placed on the canvas.
		if (bitmap != null && routePaths.size() > 0) {
			Canvas pathCompositeCanvas = new Canvas(bitmap);
			for (Iterator iterator = routePaths.iterator(); iterator.hasNext();) {
				pathCompositeCanvas.drawPath((Path) iterator.next(),
						mapModel.getSelectedPaint());
			}
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, leftOffset, topOffset, null);
		}

		if (markerView != null
				&& markerView.getVisibility() == View.VISIBLE) {
			Bitmap markerBitmap = renderViewToBitmap(markerView);
			canvas.drawBitmap(markerBitmap,
					markerPosX - markerView.getMeasuredWidth() / 2 + leftOffset,
					markerPosY - markerView.getMeasuredHeight() + topOffset, null);
		}
		Bitmap calloutBitmap;
		if (calloutView != null
				&& calloutView.getVisibility() == View.VISIBLE) {
			calloutBitmap = renderViewToBitmap(calloutView);
			canvas.drawBitmap(calloutBitmap, left + leftOffset,
					calloutOffset + topOffset, null);
		}

		if (labelView != null) {
			calloutBitmap = renderViewToBitmap(labelView);
			// The label is centered under the floor area and aligned to the bottom edge of the
			// capture.
			canvas.drawBitmap(calloutBitmap,
					(mapWidth - labelView.getMeasuredWidth()) / 2 + leftOffset,
					viewBitmap.getHeight() - labelView.getMeasuredHeight(),
					null);
		}
		// The parent must be an MBSIndoorMapView.
		MBSIndoorMapView mapView = (MBSIndoorMapView) getParent();
		if (mapView.mNorthArrowView != null) {
			Bitmap northArrowBitmap = renderViewToBitmap(mapView.mNorthArrowView);
			canvas.drawBitmap(northArrowBitmap, 0.0f, 0.0f, null);
		}
		return viewBitmap;
	}

	/**
	 * Copies the model's zoom limits; call again whenever the model changes them.
	 */
	final void updateScaleLimits() {
		maxScale = mapModel.maxScale;
		minScale = mapModel.minScale;
	}

	/**
	 * Removes every outline overlay and the route paths. Keys are copied to an array first because
	 * the map is cleared afterwards, and removeViewInLayout does not request a new layout. Does
	 * nothing once release has nulled the map.
	 */
	final void clearOverlays() {
		if (calloutViews != null) {
			Object overlayIds[] = calloutViews.keySet().toArray();
			int overlayCount = overlayIds.length;
			for (int overlayIndex = 0; overlayIndex < overlayCount; overlayIndex++) {
				Object overlayId = overlayIds[overlayIndex];
				CalloutView oldCallout = (CalloutView) calloutViews
						.get(overlayId);
				oldCallout.clearAnimation();
				removeViewInLayout((View) calloutViews.get(overlayId));
			}
			calloutViews.clear();
			routePaths.clear();
		}
	}

	/**
	 * Returns a new point holding the content offsets, not the view scroll.
	 */
	@Override
	public final PointF getScrollOffset() {
		PointF point = new PointF();
		point.x = contentOffsetX;
		point.y = contentOffsetY;
		return point;
	}

	@Override
	public final void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int scrollX = scroller.getCurrX();
			int scrollY = scroller.getCurrY();
			scrollTo(scrollX, scrollY);
			contentOffsetX = -scrollX;
			contentOffsetY = -scrollY;

			if (scrollX == 0 && scrollY == 0) {
				clampScroll(needsBoundsFix);
			}
			postInvalidate();
		}
	}

	/**
	 * Linear search of the station features by id. Returns null when a lookup is already running,
	 * when the model or list is missing, or when no id matches; the flag is restored on every
	 * exit.
	 */
	protected final MapItem findRegionById(long regionId) {
		if (!queryInProgress) {
			return null;
		}
		queryInProgress = false;
		if (mapModel == null || mapModel.stationFeatures == null) {
			queryInProgress = true;
			return null;
		}
		MapItem region;
		for (Iterator iterator = mapModel.stationFeatures.iterator(); iterator
				.hasNext();) {
			region = (MapItem) iterator.next();
			if (region.id == regionId) {
				queryInProgress = true;
				return region;
			}
		}
		queryInProgress = true;
		return null;
	}

	/**
	 * Same search over mapModel.markers, which must be non-null.
	 */
	protected final MapItem findAnyRegionById(long regionId) {
		if (!queryInProgress) {
			return null;
		}
		queryInProgress = false;
		for (Iterator iterator = mapModel.markers
				.iterator(); iterator.hasNext();) {
			MapItem region;
			if ((region = (MapItem) iterator.next()).id == regionId) {
				queryInProgress = true;
				return region;
			}
		}
		queryInProgress = true;
		return null;
	}

	/**
	 * Jumps to a content offset with no animation, clamping or listener call.
	 */
	@Override
	public final void setScrollOffset(float x, float y) {
		contentOffsetX = (int) x;
		contentOffsetY = (int) y;
		scrollTo(-contentOffsetX, -contentOffsetY);
	}

	/**
	 * Outlines the selected feature. When it has a non-empty rno, every station feature with an
	 * equal rno is outlined instead, the selected one included if it is in that list. routePaths
	 * is reset first, but existing overlay views are kept; each station feature's rno must be
	 * non-null.
	 */
	public final void addSelectedPaths(int childIndex) {
		MapItem selected = mapModel.selectedFeature;
		if (selected != null) {
			routePaths.clear();
			if (selected.rno != null
					&& selected.rno.length() > 0) {
				for (Iterator iterator = mapModel.stationFeatures
						.iterator(); iterator.hasNext();) {
					MapItem neighbor = (MapItem) iterator.next();
					if (neighbor.rno.equals(selected.rno)) {
						addOverlay(neighbor, childIndex);
					}
				}
				return;
			}
			addOverlay(selected, childIndex);
		}
	}

	/**
	 * Resolves a touch point in content pixels to a map item and makes it the selection. Returns 0
	 * for no hit, a non-positive coordinate or a lookup already running, 1 when the hit is already
	 * selected, and 2 for a new selection. The old selection moves to previousFeature. Layer modes
	 * other than 256, 512, 1 and 32 never hit anything.
	 */
	protected final int hitTest(float x, float y) {
		if (!queryInProgress) {
			return 0;
		}
		if (x <= 0.0F) {
			return 0;
		}
		if (y <= 0.0F) {
			return 0;
		}
		queryInProgress = false;
		// Polygons are stored in map units: x 300 at scale 1.5 is map x 200.
		float mapX = x / currentScale;
		float mapY = y / currentScale;
		int updateSelection;
		// Tag and water layers fall through to the markers and stations.
		switch (mapModel.layerMode) {
		case 256:
			if (mapModel.tagFeatures != null) {
				for (Iterator iterator = mapModel.tagFeatures.iterator(); iterator
						.hasNext();) {
					MapItem group = (MapItem) iterator.next();
					if (pointInRegion(group, mapX, mapY)) {
						if (mapModel.selectedFeature != null
								&& mapModel.selectedFeature.id == group.id) {
							updateSelection = 1;
						} else {
							updateSelection = 2;
						}
						if (mapModel.selectedFeature != null) {
							mapModel.previousFeature = mapModel.selectedFeature;
						}
						mapModel.selectedFeature = group;
						queryInProgress = true;
						return updateSelection;
					}
				}
			}
		case 512:
			if (mapModel.waterAreas != null) {
				for (Iterator iterator = mapModel.waterAreas.iterator(); iterator
						.hasNext();) {
					MapItem group = (MapItem) iterator.next();
					if (pointInRegion(group, mapX, mapY)) {
						if (mapModel.selectedFeature != null
								&& mapModel.selectedFeature.id == group.id) {
							updateSelection = 1;
						} else {
							updateSelection = 2;
						}
						if (mapModel.selectedFeature != null) {
							mapModel.previousFeature = mapModel.selectedFeature;
						}
						mapModel.selectedFeature = group;
						queryInProgress = true;
						return updateSelection;
					}
				}
			}
		case 1:
		case 32:
			if (mapModel.markers != null) {
				// When the label size factor is 0.3 or less, marker hit boxes grow by 5 px per
				// side to stay tappable.
				float hitSlop = 0.0f;
				if (mapModel.computeLabelSize(currentScale) <= 0.3f) {
					hitSlop = 5;
				}
				for (Iterator iterator = mapModel.markers.iterator(); iterator
						.hasNext();) {
					MapItem marker = (MapItem) iterator.next();
					if (marker.hitRect == null) {
						continue;
					}
					RectF rectf = new RectF();
					rectf.left = marker.hitRect.left - hitSlop;
					rectf.right = marker.hitRect.right + hitSlop;
					rectf.top = marker.hitRect.top - hitSlop;
					rectf.bottom = marker.hitRect.bottom + hitSlop;
					// Marker hit rects are compared with the unscaled point, so they are already
					// in content pixels.
					if (rectf.contains(x, y)) {
						if (mapModel.selectedFeature != null
								&& mapModel.selectedFeature.id == marker.id) {
							updateSelection = 1;
						} else {
							updateSelection = 2;
						}
						if (mapModel.selectedFeature != null) {
							mapModel.previousFeature = mapModel.selectedFeature;
						}
						mapModel.selectedFeature = marker;
						queryInProgress = true;
						return updateSelection;
					}
				}
			}
			if (mapModel.stationFeatures != null) {
				for (Iterator iterator = mapModel.stationFeatures.iterator(); iterator
						.hasNext();) {
					MapItem group = (MapItem) iterator.next();
					if (pointInRegion(group, mapX, mapY)) {
						if (mapModel.selectedFeature != null
								&& mapModel.selectedFeature.id == group.id) {
							updateSelection = 1;
						} else {
							updateSelection = 2;
						}
						if (mapModel.selectedFeature != null) {
							mapModel.previousFeature = mapModel.selectedFeature;
						}
						mapModel.selectedFeature = group;
						queryInProgress = true;
						return updateSelection;
					}
				}
			}
			break;
		default:
			break;
		}
		queryInProgress = true;
		return 0;
	}

	/**
	 * Starts an animated scroll only if more than scrollThrottleMillis passed since the previous
	 * call, and updates the timestamp even when the request is dropped. With a 150 ms window and
	 * calls at 0, 100 and 200 ms, the first runs and the next two are dropped because each arrives
	 * within 150 ms of the one before.
	 */
	protected final void smoothScrollBy(int dx, int dy) {
		if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > scrollThrottleMillis) {
			scroller.startScroll(getScrollX(), getScrollY(), dx, dy,
					scrollDuration);
			invalidate();
		}
		lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
	}

	/**
	 * Selects region and brings matching markers into view. When no marker with its icon lies in
	 * the viewport, it zooms out toward the nearest one and, in layer mode 256, scrolls toward it.
	 * When one is visible, the current tile layer is reloaded instead, so currentTileView must
	 * exist in that case. Overlays are cleared at the end either way.
	 */
	final void selectRegion(MapItem region) {
		if (region == null) {
			return;
		}
		mapModel.selectedFeature = region;
		// Viewport in content pixels, taken from the view's scroll.
		Rect rect = new Rect();
		rect.left = getScrollX();
		rect.right = rect.left + getWidth();
		rect.top = getScrollY();
		rect.bottom = rect.top + getHeight();
		checkLabelClear(region, rect);
		if (labelAvailable) {
			float screenHalfWidth = getWidth() / 2;
			float screenHalfHeight = getHeight() / 2;
			Pair point = nearestPoint(new PointF(rect.left + screenHalfWidth,
					rect.top + screenHalfHeight), mapModel.markers);
			float halfPadding = halfRegionWidth(region);
			Double distance = (Double) point.first;
			// Shrink factor leaving half the label width plus 20 px of margin: distance 500 and
			// padding 30 give 1 - 50/500 = 0.9.
			float zoomToRegionWidth = 1.0F - (halfPadding + 20F)
					/ distance.floatValue();
			// Cosine of the direction to the nearest marker. It is compared with the cosine of the
			// half-diagonal to tell whether that direction leaves the screen through a side or
			// through the top or bottom.
			double horizontalRatio;
			if (rect.left + screenHalfWidth > ((PointF) point.second).x) {
				horizontalRatio = (rect.left + screenHalfWidth - ((PointF) point.second).x)
						/ distance;
			} else {
				horizontalRatio = (((PointF) point.second).x - (rect.left + screenHalfWidth))
						/ distance;
			}

			float zoomToWithinView;
			if (horizontalRatio > screenHalfWidth
					/ Math.sqrt(Math.pow(screenHalfWidth, 2D)
							+ Math.pow(screenHalfHeight, 2D))) {
				// The reach to the screen edge along that direction divided by the distance gives
				// the zoom needed: half size 400x300 and a marker 800 px straight right give 400 /
				// 800 = 0.5.
				zoomToWithinView = (float) ((screenHalfWidth / horizontalRatio) / distance);
			} else {
				zoomToWithinView = (float) ((screenHalfHeight / Math
						.sqrt(1.0D - Math.pow(horizontalRatio, 2D))) / distance);
			}

			// Only zooms out, and never below minScale.
			if (!(zoomToWithinView >= 1.0F)) {
				PointF pointf2 = new PointF(viewWidth / 2, viewHeight / 2);
				float currentScale = this.currentScale;
				float combinedZoomFactor = zoomToWithinView * zoomToRegionWidth;
				float targetScale = this.currentScale * combinedZoomFactor;
				if (targetScale < minScale) {
					combinedZoomFactor = minScale / this.currentScale;
				}
				applyZoom(combinedZoomFactor, this.currentScale, pointf2);
				View tileLayer;
				if (currentTileView != null
						&& currentTileView.getVisibility() == 0) {
					tileLayer = currentTileView;
				} else if (previousTileView != null
						&& previousTileView.getVisibility() == 0) {
					tileLayer = previousTileView;
				} else {
					tileLayer = null;
				}
				if (tileLayer != null) {
					// Animates from old scale / new scale down to 1, so zooming out by half starts
					// at 2 and appears to shrink into place.
					animateViewScale(tileLayer, currentScale
							/ this.currentScale, 1.0F, pointf2.x
							+ getScrollX(), pointf2.y + getScrollY());
				}
				animateViewScale(baseTileView, currentScale
						/ this.currentScale, 1.0F, pointf2.x
						+ getScrollX(), pointf2.y + getScrollY());
			}
			((MBSIndoorMapView) getParent()).onRegionSelected();

			// In layer mode 256 the viewport is measured again after the zoom; if the marker is
			// still out of view, the map scrolls by its excess beyond the screen margins.
			if (mapModel.layerMode == 256) {
				int viewportLeft = getScrollX();
				int viewportTop = getScrollY();
				rect.left = viewportLeft;
				rect.right = rect.left + getWidth();
				rect.top = viewportTop;
				rect.bottom = rect.top + getHeight();

				checkLabelClear(region, rect);
				if (labelAvailable && region != null && rect != null) {
					float halfWidth = getWidth() / 2;
					float halfHeight = getHeight() / 2;
					Pair nearest = nearestPoint(new PointF(rect.left + halfWidth,
							rect.top + halfHeight), mapModel.markers);
					float padding = halfRegionWidth(region);
					Double nearestDistance = (Double) nearest.first;
					boolean scrollLeft = true;
					double adjacent;
					if (rect.left + halfWidth > ((PointF) nearest.second).x) {
						adjacent = (rect.left + halfWidth - ((PointF) nearest.second).x);
					} else {
						adjacent = (((PointF) nearest.second).x - (rect.left + halfWidth));
						scrollLeft = false;
					}
					boolean scrollUp = true;
					if (rect.top + halfHeight < ((PointF) nearest.second).y) {
						scrollUp = false;
					}
					// theta is the cosine of the direction and opposite is the vertical leg of the
					// distance.
					double theta = adjacent / nearestDistance;
					double opposite = Math.sqrt(Math.pow(nearestDistance,
							2D) - Math.pow(adjacent, 2D));
					double xMarg = halfWidth;
					double yMarg = halfHeight;
					// The margin on the side the direction reaches first stays at half the screen,
					// and the other margin is derived from theta. Each axis then scrolls by the
					// part of its leg beyond its margin plus padding, with 50 extra pixels
					// vertically.
					if (theta > xMarg
							/ Math.sqrt(Math.pow(xMarg, 2D)
									+ Math.pow(yMarg, 2D))) {
						yMarg = Math.sqrt(Math.pow(Double.valueOf(xMarg
								/ theta), 2.0D) - Math.pow(xMarg, 2.0D));
					} else {
						xMarg = Double.valueOf(yMarg
								/ Math.sqrt(1.0D - Math.pow(theta, 2D)))
								/ theta;
					}
					int scrollX = 0;
					int scrollY = 0;
					if (xMarg < adjacent) {
						scrollX = (int) ((adjacent - xMarg) + padding);
					}
					if (yMarg < opposite) {
						scrollY = (int) ((opposite - yMarg) + padding) + 50;
					}
					// Scroll signs point toward the marker: a marker left of or above center gives
					// a negative scroll.
					if (scrollLeft) {
						scrollX = -scrollX;
					}
					if (scrollUp) {
						scrollY = -scrollY;
					}
					smoothScrollBy(scrollX, scrollY);
				}

			}
		} else {
			// A same-icon marker is already visible, so the current tile layer is reloaded under a
			// new counter value and flagged as animating.
			tileVersion = Integer.valueOf(tileVersion.intValue() + 1);
			currentTileView.zoomLevel++;
			currentTileView.animating = true;
			currentTileView.resetTiles();
			try {
				currentTileView.loadTiles();
			} catch (IOException ex) {
			}
		}
		clearOverlays();
	}

	/**
	 * Drops overlays, the callout and the marker, clears the base bitmap and recycles both tile
	 * layers. calloutViews becomes null, so later clearOverlays calls do nothing.
	 */
	protected final void release() {
		clearOverlays();
		calloutViews = null;
		if (calloutView != null) {
			removeViewInLayout(calloutView);
			calloutView = null;
		}
		if (markerView != null) {
			removeViewInLayout(markerView);
			markerView = null;
		}
		if (baseTileView != null) {
			baseTileView.clearBitmap();
		}
		if (previousTileView != null) {
			previousTileView.recycle();
		}
		if (currentTileView != null) {
			currentTileView.recycle();
		}
	}

	/**
	 * Places the callout above the selected marker in content pixels and scrolls by any overflow
	 * off the screen. It runs only when the parent enables callouts, and nothing changes without a
	 * selection. It stores the marker position and the callout edge offsets for onLayout, then
	 * shows both views on top.
	 */
	protected final void updateCalloutPosition() {
		if (mapModel == null || mapModel.selectedFeature == null) {
			return;
		}
		MBSIndoorMapView mapView = (MBSIndoorMapView) getParent();
		int scrollByY;
		int scrollByX;

		if (mapView.isCalloutEnabled()) {
			int markerWidth = markerHalfWidth << 1;
			float markerXByScale = mapModel.selectedFeature.point.x * currentScale;
			float markerYByScale = mapModel.selectedFeature.point.y * currentScale;
			// Raw sizes act as MeasureSpecs; with the mode bits clear they mean UNSPECIFIED.
			calloutView.measure(0, calloutHeight);
			markerView.measure(markerWidth, markerHeight);
			// The static sizes are measured only the first time, while still zero.
			if (markerHeight == 0) {
				markerHeight = markerView.getMeasuredHeight();
			}
			if (markerHalfWidth == 0) {
				markerHalfWidth = markerView.getMeasuredWidth() / 2;
				markerWidth = markerHalfWidth << 1;
			}
			int calloutWidth = calloutView.getMeasuredWidth();
			calloutHeight = calloutView.getMeasuredHeight();
			int calloutLeft = (int) (markerXByScale - calloutWidth / 2);
			// The callout starts centered above the marker and 10 px lower, overlapping the
			// marker's top.
			int calloutTop = (int) (markerYByScale - calloutHeight - markerHeight + 10F);
			int calloutRight = calloutLeft + calloutWidth;
			// On left overflow the callout is moved to start at the marker's left, minus the share
			// button width and 20 px. If it still overflows, the map scrolls by that negative
			// amount; otherwise the callout is pinned to the screen's left edge.
			if (contentOffsetX + calloutLeft < 0) {
				int mapActionBarButtonsWidth = 0;
				if (mapView.mBtnShareToWeChat != null) {
					mapActionBarButtonsWidth = mapView.mBtnShareToWeChat
							.getMeasuredWidth();
				}

				calloutLeft = (int) ((markerXByScale - markerWidth / 2) - (mapActionBarButtonsWidth + 20));
				if (contentOffsetX + calloutLeft < 0) {
					scrollByX = contentOffsetX + calloutLeft;
				} else {
					calloutLeft = -contentOffsetX;
					scrollByX = 0;
				}
				calloutRight = calloutLeft + calloutWidth;
			} else if (contentOffsetX + calloutRight > viewWidth) {
				calloutRight = (int) (markerWidth / 2 + markerXByScale + 20F);
				if (contentOffsetX + calloutRight > viewWidth) {
					scrollByX = contentOffsetX + calloutRight - viewWidth;
				} else {
					scrollByX = 0;
				}
				calloutLeft = calloutRight - calloutWidth;
			} else {
				scrollByX = 0;
			}

			// A marker below the screen scrolls so its bottom meets the view bottom; otherwise a
			// callout above the top scrolls down to it.
			if (contentOffsetY + markerYByScale > viewHeight) {
				scrollByY = (int) (markerYByScale + contentOffsetY - viewHeight);
			} else if (contentOffsetY + calloutTop < 0) {
				scrollByY = contentOffsetY + calloutTop;
			} else {
				scrollByY = 0;
			}

			markerMapX = mapModel.selectedFeature.point.x;
			markerMapY = mapModel.selectedFeature.point.y;
			// Offsets relative to the marker let onLayout place the callout correctly at any later
			// scale.
			calloutLeftOffset = (int) (markerXByScale - calloutLeft);
			calloutRightOffset = (int) (markerXByScale - calloutRight);
			calloutView.bringToFront();
			markerView.bringToFront();
			calloutView.setVisibility(View.VISIBLE);
			markerView.setVisibility(View.VISIBLE);
			requestLayout();
			if (scrollByX != 0 || scrollByY != 0) {
				smoothScrollBy(scrollByX, scrollByY);
			}

		}
	}

	/**
	 * Moves the content offsets back into bounds and animates the scroll there. A map shorter than
	 * the view (plus 30 px) or narrower than it is centered; a larger one may not expose space
	 * beyond its edges, except 30 px at the bottom and room for a visible callout at the top.
	 * forceUpdate also builds a new tile layer. Returns whether the offsets changed.
	 */
	private boolean clampScroll(boolean forceUpdate) {
		if (touchLocked) {
			return false;
		}
		boolean offsetChanged;
		if (imageHeight * currentScale + 30F < viewHeight) {
			// Height 1000 at scale 0.5 in an 800 px view: 500 + 30 < 800, so the offset becomes
			// (800 - 500) / 2 = 150.
			int clampedOffsetY = (int) ((viewHeight - imageHeight * currentScale) / 2F);
			if (contentOffsetY == clampedOffsetY) {
				offsetChanged = false;
			} else {
				contentOffsetY = clampedOffsetY;
				offsetChanged = true;
			}
		} else if (contentOffsetY > 0) {
			if (calloutView.getVisibility() != 0) {
				contentOffsetY = 0;
			} else {
				// With the callout visible the top may move down by the amount the callout sticks
				// out above the map: marker y 20, callout plus marker 100 and nudge 12 give 20 -
				// 100 + 12 = -68, so the offset becomes 68.
				contentOffsetY = -Math.min(0, (int) (markerMapY * currentScale
						- calloutHeight - markerHeight + calloutOffsetY));
			}
			offsetChanged = true;
		} else if (contentOffsetY < viewHeight - 30 - imageHeight * currentScale) {
			contentOffsetY = (int) (viewHeight - 30 - imageHeight * currentScale);
			offsetChanged = true;
		} else {
			offsetChanged = false;
		}
		if (imageWidth * currentScale < viewWidth) {
			int clampedOffsetX = (int) ((viewWidth - imageWidth * currentScale) / 2F);
			if (contentOffsetX != clampedOffsetX) {
				contentOffsetX = clampedOffsetX;
				offsetChanged = true;
			}
		} else if (contentOffsetX > 0) {
			contentOffsetX = 0;
			offsetChanged = true;
		} else if (contentOffsetX < viewWidth - imageWidth * currentScale) {
			contentOffsetX = (int) (viewWidth - imageWidth * currentScale);
			offsetChanged = true;
		}
		boolean scrollChanged = false;
		if (offsetChanged) {
			// Delta from the current scroll to the target; it is dropped if smoothScrollBy is
			// throttled.
			int scrollDeltaX = -contentOffsetX - getScrollX();
			int scrollDeltaY = -contentOffsetY - getScrollY();
			smoothScrollBy(scrollDeltaX, scrollDeltaY);
			if (scrollListener != null) {
				scrollListener.onScrolled(contentOffsetX, contentOffsetY);
			}
			scrollChanged = true;
		}
		if (forceUpdate) {
			addTileLayer();
		}
		if (scrollListener != null) {
			scrollListener.onScrolled(contentOffsetX, contentOffsetY);
		}
		return scrollChanged;
	}

	/**
	 * Claims the gesture from child views once the finger moves past touchSlop, or immediately if
	 * a scroll animation was running at the press. Presses that begin and stay on the callout
	 * remain with it. Every press also notifies the parent.
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && dragging) {
			return true;
		}
		float y = event.getY();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) y;
			downX = (int) x;

			// Pressing during a fling or animated scroll counts as a drag right away.
			dragging = !scroller.isFinished();
			if (calloutView.getVisibility() == 0) {
				Rect calloutRect = new Rect();
				calloutView.getGlobalVisibleRect(calloutRect);
				if (calloutRect.contains((int) event.getRawX(), (int) event.getRawY())) {
					calloutPressed = true;
				}
			}

			((MBSIndoorMapView) getParent()).onMapTouched();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			calloutPressed = false;
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Slop is measured from the intercepted down position.
			int yDiff = (int) Math.abs(y - downY);
			int xDiff = (int) Math.abs(x - downX);
			if (yDiff > touchSlop || xDiff > touchSlop) {
				dragging = true;
			}
			if (calloutPressed && calloutView.getVisibility() == 0) {
				Rect calloutRect = new Rect();
				calloutView.getGlobalVisibleRect(calloutRect);
				if (calloutRect.contains((int) event.getRawX(),
						(int) event.getRawY())
						|| ((MBSIndoorMapView) getParent()).isCalloutTouched()) {
					dragging = false;
				}
			}
			break;

		default:
			break;
		}
		return dragging;
	}

	/**
	 * Zooms 1.5x about the view center, clamped to maxScale, and returns false once at the limit:
	 * from 2.9 with max 3 the step becomes 3 / 2.9, which reaches 3 and returns false.
	 */
	protected final boolean zoomInStep() {
		float zoomStep = limitZoomFactor(1.5f, false);
		if (zoomStep > 0.0f) {
			zoomAt(zoomStep, new PointF((viewWidth / 2), viewHeight / 2));
		}
		return !(Math.abs(maxScale - currentScale) <= scaleEpsilon);
	}

	/**
	 * Zooms to 0.67x about the view center, clamped to minScale; returns whether further zooming
	 * out is possible.
	 */
	protected final boolean zoomOutStep() {
		float zoomStep = limitZoomFactor(0.67f, false);
		if (zoomStep > 0.0f) {
			zoomAt(zoomStep, new PointF((viewWidth / 2), viewHeight / 2));
		}
		return !(Math.abs(minScale - currentScale) <= scaleEpsilon);
	}

	/**
	 * Clears all floor state. Tiles are refreshed before the layers are removed, then overlays,
	 * both tile layers and the base bitmap are dropped.
	 */
	protected final void resetView() {
		refreshTiles();
		clearOverlays();
		pendingRedraw = false;
		clearAnimation();
		removeTileView(previousTileView);
		previousTileView = null;
		removeTileView(currentTileView);
		currentTileView = null;
		if (baseTileView != null) {
			baseTileView.clearBitmap();
			baseTileView.invalidate();
		}
	}

	public final void setAutoCalloutOffset(boolean autoCalloutOffset) {
		this.autoCalloutOffset = autoCalloutOffset;
	}

	/**
	 * Advances the counter and makes the current layer reload from scratch. The static
	 * TileLayer.overlayIds list, shared by every layer, is emptied.
	 */
	final void refreshTiles() {
		tileVersion = Integer.valueOf(tileVersion.intValue() + 1);
		if (currentTileView != null) {
			currentTileView.zoomLevel++;
			currentTileView.animating = false;
			currentTileView.resetTiles();
			try {
				currentTileView.loadTiles();
			} catch (IOException ex) {
			}
		}
		if (TileLayer.overlayIds != null && !TileLayer.overlayIds.isEmpty()) {
			TileLayer.overlayIds.clear();
		}
	}

	/**
	 * Sets the starting offsets. With an origin and iconScale above 1, the origin is centered:
	 * view width 800, origin x 1000 and scale 0.5 give 400 - 500 = -100. Otherwise a map smaller
	 * than the view is centered, with 30 px extra counted on the vertical axis. The listener is
	 * told in both cases.
	 */
	private void initScrollPosition() {
		if (mapModel.iconScale > 1.0F && mapModel.origin != null) {
			PointF viewCenter = new PointF(viewWidth / 2, viewHeight / 2);
			contentOffsetX = (int) (viewCenter.x - mapModel.origin.x
					* currentScale);
			contentOffsetY = (int) (viewCenter.y - mapModel.origin.y
					* currentScale);
			scrollTo(-contentOffsetX, -contentOffsetY);
			if (scrollListener != null) {
				scrollListener.onScrolled(contentOffsetX, contentOffsetY);
			}
		} else {
			if ((imageHeight * currentScale + 30F) < viewHeight) {
				contentOffsetY = (int) ((viewHeight - ((imageHeight * currentScale + 30F))) / 2F);
			}

			if (imageWidth * currentScale < viewWidth) {
				contentOffsetX = (int) ((viewWidth - imageWidth * currentScale) / 2F);
			}
			scrollTo(-contentOffsetX, -contentOffsetY);
			if (scrollListener != null) {
				scrollListener.onScrolled(contentOffsetX, contentOffsetY);
			}

		}
	}

	/**
	 * Builds a tile layer for the current scale and stacks it over older layers. A loaded current
	 * layer becomes the fallback previous layer; an unloaded one is marked with zoomLevel -1 and
	 * discarded. The fallback then keeps only tiles within 256 px of the viewport.
	 */
	private void addTileLayer() {
		if (addingTile) {
			return;
		}
		addingTile = true;
		Rect tileBounds;
		if (currentTileView != null && currentTileView.loaded) {
			removeTileView(previousTileView);
			previousTileView = currentTileView;
			int tileSize = 256;
			// Scroll (300, 100) with an 800x600 view gives bounds (44, 0, 1356, 956).
			tileBounds = new Rect(Math.max(0, getScrollX() - tileSize),
					Math.max(0, getScrollY() - tileSize),
					getWidth() + getScrollX() + tileSize, getHeight()
							+ getScrollY() + tileSize);
			previousTileView.recycleTiles(tileBounds);
		} else if (currentTileView != null) {
			currentTileView.zoomLevel = -1;
			removeTileView(currentTileView);
			currentTileView = null;
			if (previousTileView != null) {
				int tileSize = 256;
				tileBounds = new Rect(Math.max(0, getScrollX() - tileSize),
						Math.max(0, getScrollY() - tileSize),
						getWidth() + getScrollX() + tileSize, getHeight()
								+ getScrollY() + tileSize);
				previousTileView.recycleTiles(tileBounds);
			}
		}

		// During an over-zoomed pinch, tiles are rendered at the nearest limit instead of the
		// over-zoomed scale.
		float tileScale = currentScale;
		if (currentScale > maxScale) {
			tileScale = maxScale;
		} else if (currentScale < minScale) {
			tileScale = minScale;
		}
		currentTileView = new TileLayer(getContext(), this, tileScale,
				(int) (imageWidth * tileScale), (int) (imageHeight * tileScale));
		tileVersion = Integer.valueOf(tileVersion.intValue() + 1);
		currentTileView.zoomLevel = tileVersion.intValue();
		final LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		currentTileView.setLayoutParams(lp);

		// Inserted below the callout and marker (the last two children while the callout is
		// visible) and below the outline overlays when the selected one is visible.
		int layerGroupTop = getChildCount();
		if (calloutView != null && calloutView.getVisibility() == 0) {
			layerGroupTop -= 2;
		}
		MapItem overlapRegion = mapModel.selectedFeature;
		if (calloutViews != null && !calloutViews.isEmpty()
				&& overlapRegion != null
				&& calloutViews.get(Long.valueOf(overlapRegion.id)) != null
				&& ((CalloutView) calloutViews.get(Long
						.valueOf(overlapRegion.id))).getVisibility() == 0) {
			layerGroupTop -= calloutViews.size();
		}
		addView(currentTileView, layerGroupTop, lp);
		try {
			currentTileView.loadTiles();
		} catch (IOException ioe) {

		}

		addingTile = false;
	}

	/**
	 * Returns false as soon as a marker sharing marker's icon has its scaled point strictly inside
	 * markerRect. Every marker with that icon, or with the previous feature's icon when that
	 * feature has kind 2, has its id added to the static TileLayer.overlayIds.
	 */
	private boolean checkLabelClear(MapItem marker, Rect markerRect) {
		labelAvailable = true;
		boolean includePrevious = mapModel.previousFeature != null
				&& mapModel.previousFeature.kind == 2;
		for (Iterator iterator = mapModel.markers.iterator(); iterator
				.hasNext();) {
			MapItem neighbor = (MapItem) iterator
					.next();
			if (!neighbor.icon.equals(marker.icon)
					&& (!includePrevious || !neighbor.icon
							.equals(mapModel.previousFeature.icon))) {
				continue;
			}
			if (TileLayer.overlayIds == null) {
				TileLayer.overlayIds = new ArrayList();
			}
			TileLayer.overlayIds.add(Long.valueOf(neighbor.id));
			if (neighbor.icon.equals(marker.icon)
					&& labelAvailable
					&& markerRect.left < neighbor.point.x * currentScale
					&& markerRect.right > neighbor.point.x * currentScale
					&& markerRect.top < neighbor.point.y * currentScale
					&& markerRect.bottom > neighbor.point.y * currentScale) {
				labelAvailable = false;
			}
		}
		return labelAvailable;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (touchLocked) {
			return false;
		}
		// Taps and other detector gestures consume the event before any drag or pinch handling.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		// Presses that start on a screen edge are rejected.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
			}
			lastPinchDistance = 0.0f;
			touchMode = TOUCH_DRAG;
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			// Raw 500 with offset -200 gives 700, so a later raw 450 yields offset -250.
			downOffsetX = downRawX - contentOffsetX;
			downOffsetY = downRawY - contentOffsetY;
			break;
		case MotionEvent.ACTION_UP:
			pinching = false;
			// Over-zoomed pinch released: zoom back to maxScale and animate the layers from old /
			// max down to 1, so they appear to shrink back.
			if (currentScale > maxScale) {
				float currentScale = this.currentScale;
				PointF zoomPoint = new PointF(viewWidth / 2, viewHeight / 2);
				applyZoom(maxScale / this.currentScale, this.currentScale, zoomPoint);
				View tileLayer;
				if (this.currentTileView != null
						&& this.currentTileView.getVisibility() == 0) {
					tileLayer = this.currentTileView;
				} else if (previousTileView != null
						&& previousTileView.getVisibility() == 0) {
					tileLayer = previousTileView;
				} else {
					tileLayer = null;
				}
				if (tileLayer != null) {
					animateViewScale(tileLayer, currentScale / maxScale, 1.0F,
							zoomPoint.x + getScrollX(), zoomPoint.y
									+ getScrollY());
				}
				animateViewScale(baseTileView, currentScale / maxScale, 1.0F,
						zoomPoint.x + getScrollX(), zoomPoint.y + getScrollY());
				if (mapModel.selectedFeature != null) {
					View selectedOverlay = (View) calloutViews
							.get(Long.valueOf(mapModel.selectedFeature.id));
					if (selectedOverlay != null
							&& selectedOverlay.getVisibility() == 0) {
						Iterator iterator = calloutViews.keySet().iterator();
						while (iterator.hasNext()) {
							Long calloutId = (Long) iterator.next();
							MapItem callout = findRegionById(calloutId.longValue());
							if (callout != null) {
								Rect overlayBounds = MapGeometry.toScaledRect(
										callout.boundsText, this.currentScale);
								// These pivots translate the view center into each overlay's local
								// coordinates, so outlines scale about the same screen point as
								// the tiles.
								float overlayX = zoomPoint.x
										- (overlayBounds.left - getScrollX() + (overlayBounds.right - overlayBounds.left) / 2);
								float overlayY = zoomPoint.y
										- (overlayBounds.top - getScrollY() + (overlayBounds.bottom - overlayBounds.top) / 2);
								animateScaleFrom(currentScale / maxScale,
										1.0F,
										(overlayBounds.right - overlayBounds.left)
												/ 2 + overlayX - 1.0F,
										(overlayBounds.bottom - overlayBounds.top)
												/ 2 + overlayY - 1.0F,
										(View) calloutViews.get(calloutId));
							}
						}
					}
				}
			} else if (currentScale < minScale) {
				float currentScale = this.currentScale;
				PointF zoomPoint = new PointF(viewWidth / 2, viewHeight / 2);
				// Before bouncing back from under-zoom, the fallback layer is dropped.
				removeTileView(previousTileView);
				previousTileView = null;
				applyZoom(minScale / this.currentScale, this.currentScale, zoomPoint);
				View tileLayer;
				if (this.currentTileView != null
						&& this.currentTileView.getVisibility() == 0) {
					tileLayer = this.currentTileView;
				} else if (previousTileView != null
						&& previousTileView.getVisibility() == 0) {
					tileLayer = previousTileView;
				} else {
					tileLayer = null;
				}
				if (tileLayer != null) {
					animateViewScale(tileLayer, currentScale / minScale, 1.0F,
							zoomPoint.x + getScrollX(), zoomPoint.y
									+ getScrollY());
				}
				animateViewScale(baseTileView, currentScale / minScale, 1.0F,
						zoomPoint.x + getScrollX(), zoomPoint.y + getScrollY());
				if (mapModel.selectedFeature != null) {
					View selectedOverlay = (View) calloutViews
							.get(mapModel.selectedFeature.id);
					if (selectedOverlay != null
							&& selectedOverlay.getVisibility() == 0) {
						Iterator iterator = calloutViews.keySet().iterator();
						while (iterator.hasNext()) {
							Long calloutId = (Long) iterator.next();
							if (((View) calloutViews.get(calloutId))
									.getVisibility() == 0) {
								MapItem callout = findRegionById(calloutId
										.longValue());
								if (callout != null) {
									Rect overlayBounds = MapGeometry.toScaledRect(
											callout.boundsText, this.currentScale);
									float overlayX = zoomPoint.x
											- (overlayBounds.left - getScrollX() + (overlayBounds.right - overlayBounds.left) / 2);
									float overlayY = zoomPoint.y
											- (overlayBounds.top - getScrollY() + (overlayBounds.bottom - overlayBounds.top) / 2);
									animateScaleFrom(
											currentScale / minScale,
											1.0F,
											(overlayBounds.right - overlayBounds.left)
													/ 2 + overlayX - 1.0F,
											(overlayBounds.bottom - overlayBounds.top)
													/ 2 + overlayY - 1.0F,
											(View) calloutViews.get(calloutId));
								}
							} else {
								break;
							}
						}
					}
				}
			} else {
				// Fast drag releases fling; velocities are negated because the scroll moves
				// opposite to the finger.
				if (touchMode == TOUCH_DRAG) {
					VelocityTracker velocityTracker = this.velocityTracker;
					velocityTracker.computeCurrentVelocity(1000,
							maxFlingVelocity);
					int xVelocity = (int) velocityTracker.getXVelocity();
					int yVelocity = (int) velocityTracker.getYVelocity();
					int motionChangeThreshold = Math.abs(xVelocity)
							+ Math.abs(yVelocity);
					if (motionChangeThreshold > flingMinVelocity
							&& getChildCount() > 0) {
						xVelocity = -xVelocity;
						yVelocity = -yVelocity;
						if (getChildCount() > 0) {
							// Scroll range runs from minus the centering padding to the first
							// child's laid-out size minus the visible size: a 1600 px wide map in
							// an 800 px view scrolls across [0, 800].
							int visibleTop = getHeight() - getPaddingBottom()
									- getPaddingTop();
							int contentTop = getChildAt(0).getHeight();
							int visibleLeft = getWidth() - getPaddingRight()
									- getPaddingLeft();
							int contentLeft = getChildAt(0).getWidth();
							int initialPaddingY = imageHeight * currentScale + 30F < viewHeight
									? (int) ((viewHeight - imageHeight * currentScale) / 2F) : 0;
							int initialPaddingX = imageWidth * currentScale < viewWidth
									? (int) ((viewWidth - imageWidth * currentScale) / 2F) : 0;
							scroller.fling(getScrollX(), getScrollY(), xVelocity,
									yVelocity, -initialPaddingX, contentLeft
											- visibleLeft, -initialPaddingY,
									contentTop - visibleTop);
							invalidate();
						}
					} else {
						// A slow release only pulls the map back into bounds.
						clampScroll(needsBoundsFix);
					}
					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
				} else {
					clampScroll(needsBoundsFix);
				}
				hasMoved = false;
			}
			// Pinch-driven tile rebuilding is consumed by the clamps above, so the flag is cleared
			// here.
			touchMode = TOUCH_NONE;
			needsBoundsFix = false;
			return true;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_DRAG) {
				int x1 = downRawX;
				int y1 = downRawY;
				int x2 = (int) event.getRawX();
				int y2 = (int) event.getRawY();

				// The offset follows the finger every move, but the view scrolls and the anchor
				// resets only past touchSlop.
				contentOffsetX = x2 - downOffsetX;
				contentOffsetY = y2 - downOffsetY;
				if (Math.abs(x2 - x1) > touchSlop
						|| Math.abs(y2 - y1) > touchSlop) {
					scrollTo(-contentOffsetX, -contentOffsetY);
					if (scrollListener != null) {
						scrollListener.onScrolled(contentOffsetX, contentOffsetY);
					}
					hasMoved = true;
					downRawX = x2;
					downRawY = y2;
				}
				break;
			}
			// Each move zooms by the ratio of the new span to the last one, for example 200 to 220
			// gives 1.1. Moves are skipped while the last span is zero or under pinchThreshold.
			if (touchMode == TOUCH_PINCH && event.getPointerCount() == 2) {
				float newDistance = pinchSpan(event);
				if (lastPinchDistance != 0.0f
						&& !(lastPinchDistance < pinchThreshold)) {
					midpoint(pinchCenter, event);
					float zoomStep = limitZoomFactor(newDistance
							/ lastPinchDistance, true);
					if (zoomStep > 0.0f
							&& applyZoom(zoomStep, currentScale,
									pinchCenter)) {
						needsBoundsFix = true;
					}
				}
				lastPinchDistance = newDistance;
			}
			return true;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Only exactly two pointers start a pinch.
			if (event.getPointerCount() == 2) {
				pinching = true;
				lastPinchDistance = pinchSpan(event);
				touchMode = TOUCH_PINCH;
				lastPinchTime = System.currentTimeMillis();
				midpoint(pinchStartCenter, event);
			}
			return true;

		case MotionEvent.ACTION_POINTER_UP:
			if (!zoomLimitReached) {
				// The count still includes the lifting finger, so two means the pinch is ending.
				if (event.getPointerCount() == 2) {
					// A quick two-finger tap zooms out around its center.
					if (System.currentTimeMillis() - lastPinchTime < 900L) {
						float zoomStep = limitZoomFactor(0.67f, false);
						if (zoomStep > 0.0f) {
							PointF zoomPoint = new PointF();
							midpoint(zoomPoint, event);
							// Only a tap whose midpoint moved less than touchSlop counts.
							if (Math.abs(zoomPoint.x - pinchStartCenter.x) < touchSlop
									&& Math.abs(zoomPoint.y - pinchStartCenter.y) < touchSlop) {
								zoomAt(zoomStep, zoomPoint);
							}
						}
					}
					lastPinchTime = 0L;
					pinchStartCenter.x = 0.0f;
					pinchStartCenter.y = 0.0f;
				}
				// touchMode stays TOUCH_PINCH, so the remaining finger does not drag until
				// ACTION_UP.
				lastPinchDistance = 0.0f;
			}
			return true;

		default:
			return true;
		}

		// Reached only after ACTION_DOWN and drag moves, which break out of the switch.
		downX = (int) event.getX();
		downY = (int) event.getY();

		return true;
	}

	/**
	 * Lays out every layer at the scaled map size from the content origin, since scrolling shifts
	 * them. The label goes below the map, the callout and marker are placed from their stored map
	 * position and offsets, and each visible outline is re-pathed at the current scale.
	 */
	@Override
	protected final void onLayout(boolean isSizeChanged, int left, int top,
			int right, int bottom) {
		int baseImageWidth = (int) (imageWidth * currentScale);
		int baseImageHeight = (int) (imageHeight * currentScale);
		if (baseTileView != null && baseTileView.getVisibility() == 0) {
			baseTileView.measure(baseImageWidth, baseImageHeight);
			baseTileView.layout(0, 0, baseImageWidth, baseImageHeight);
		}
		if (previousTileView != null
				&& previousTileView.getVisibility() == 0) {
			previousTileView.measure(baseImageWidth, baseImageHeight);
			previousTileView.layout(0, 0, baseImageWidth, baseImageHeight);
		}
		if (currentTileView != null && currentTileView.getVisibility() == 0) {
			currentTileView.measure(baseImageWidth, baseImageHeight);
			currentTileView.layout(0, 0, baseImageWidth, baseImageHeight);
		}
		if (labelView != null) {
			// The label height spec grows with the scale plus 3 density-scaled pixels.
			labelView.measure(baseImageWidth, (int) (labelView
					.getMeasuredHeight() * currentScale)
					+ (int) (density * 3));

			final int w = labelView.getMeasuredWidth();
			labelView.layout((baseImageWidth - w) / 2, baseImageHeight,
					(baseImageWidth + w) / 2, labelView.getMeasuredHeight()
							+ baseImageHeight);
		}
		if (calloutView != null && calloutView.getVisibility() == 0
				&& markerView != null && markerView.getVisibility() == 0) {
			if (autoCalloutOffset) {
				calloutOffsetY = 12;
			}
			int paddingOffset = 1;
			// Callout edges are rebuilt from the marker's scaled x, rounded up, minus the stored
			// offsets.
			int calloutLeft = (int) ((Math.ceil(markerMapX * currentScale)
					- paddingOffset - calloutLeftOffset));
			int calloutRight = (int) (Math.ceil(markerMapX * currentScale)
					- calloutRightOffset);
			int calloutTop = (int) (markerMapY * currentScale - calloutHeight
					- markerHeight + calloutOffsetY);
			int calloutBottom = calloutHeight + calloutTop;
			calloutView.layout(calloutLeft, calloutTop, calloutRight,
					calloutBottom);
			int markerLeft = (int) (markerMapX * currentScale - markerHalfWidth);
			int markerTop = (int) (markerMapY * currentScale - markerHeight);
			int markerRight = (int) (markerMapX * currentScale + markerHalfWidth);
			int markerBottom = (int) (markerMapY * currentScale);
			markerView.layout(markerLeft, markerTop, markerRight, markerBottom);
		}
		// Overlay regions are fetched again on every layout; one is skipped if a lookup is already
		// running. calloutViews must be non-null.
		Iterator iterator = calloutViews.keySet().iterator();
		while (iterator.hasNext()) {
			Long overlayId = (Long) iterator.next();
			MapItem overlayRegion = findRegionById(overlayId
					.longValue());
			if (overlayRegion != null) {
				Rect overlayBounds = MapGeometry.toScaledRect(overlayRegion.boundsText,
						currentScale);
				if (overlayBounds != null) {
					CalloutView overlayView = (CalloutView) calloutViews
							.get(overlayId);
					if (overlayView != null
							&& overlayView.getVisibility() == 0) {
						overlayView.setOverlay(overlayRegion
								.getPath(currentScale), mapModel.getSelectedPaint(),
								-overlayBounds.left, -overlayBounds.top);
						overlayView.layout(overlayBounds.left, overlayBounds.top,
								overlayBounds.right, overlayBounds.bottom);
					}
				}

			}
		}
	}

	/**
	 * Debounces tile refreshes: each scroll replaces any pending message 123 with one due in 90
	 * ms, so it fires only after scrolling pauses. Nothing is posted while pinching, without a
	 * current tile layer, or while labelAvailable is true.
	 */
	@Override
	protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Message message = Message.obtain();
		message.what = 123;
		if (pinching) {
			return;
		}
		if (currentTileView != null) {
			if (labelAvailable) {
				return;
			}
			if (scrollHandler.hasMessages(123)) {
				scrollHandler.removeMessages(123);
			}
			scrollHandler.sendMessageDelayed(message, 90L);
		}
	}

	/**
	 * Static accessors let other classes reach this view's private members.
	 */
	static float clampZoom(FloorMapView view, float factor, boolean fromPinch) {
		return view.limitZoomFactor(factor, fromPinch);
	}

	static void zoomAt(FloorMapView view, float zoomStep, PointF zoomPoint) {
		view.zoomAt(zoomStep, zoomPoint);
	}

	/**
	 * Fades target in over 230 ms. The single fadeAnimation field is replaced on each call, and
	 * FadeAnimationListener gets both views.
	 */
	static void onTileVisible(FloorMapView view, View target) {
		view.fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
		view.fadeAnimation.setDuration(230L);
		view.fadeAnimation.setRepeatCount(0);
		view.fadeAnimation.setAnimationListener(new FadeAnimationListener(view, target));
		view.fadeAnimation.setFillAfter(true);
		target.setAnimation(view.fadeAnimation);
		view.fadeAnimation.startNow();
	}

	static void addOverlay(FloorMapView view, MapItem region, int childIndex) {
		view.addOverlay(region, childIndex);
	}

	static void updateLabels(FloorMapView view, boolean available) {
		view.labelAvailable = available;
	}

	/**
	 * Forwards to clampScroll; hasMoved is not passed on.
	 */
	static boolean updateViewport(FloorMapView view, boolean forceUpdate, boolean hasMoved) {
		return view.clampScroll(forceUpdate);
	}

	// Called once scrolling settles: reload tiles at max zoom, otherwise re-clamp or schedule a refresh.
	static void onScrollSettled(FloorMapView view) {
		// A layer with zoomLevel -1 was discarded by addTileLayer and is treated like no layer.
		TileLayer currentTile = view.currentTileView;
		boolean scheduleRefresh = true;
		if (currentTile != null && view.currentTileView.zoomLevel != -1
				&& view.currentTileView.loaded) {
			// At max zoom, another debounced refresh is posted, visible tiles are updated and the
			// map is clamped without a new layer.
			if (Math.abs(view.currentTileView.baseScale - view.maxScale) <= view.scaleEpsilon) {
				Message message = Message.obtain();
				message.what = 123;
				view.scrollHandler.sendMessageDelayed(message, 90L);
				view.currentTileView.updateVisibleTiles();
				scheduleRefresh = false;
			} else if (view.currentTileView != null
					&& view.currentTileView.baseScale <= view.fitScale) {
				view.clampScroll(true);
				return;
			}
		}
		if (!scheduleRefresh) {
			view.clampScroll(false);
			return;
		}
		// Otherwise MapRefreshRunnable runs after 200 ms.
		new Handler().postDelayed(new MapRefreshRunnable(view), 200L);
	}

	/**
	 * Always returns false.
	 */
	static boolean isGestureBlocked(FloorMapView view) {
		return false;
	}

}
