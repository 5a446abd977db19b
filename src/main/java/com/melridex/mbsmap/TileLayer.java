/*
 * Holds the TileView children that cover one zoom level of a FloorMapView, placed on a grid of
 * tileSize squares that is scaled by currentScale / baseScale. updateVisibleTiles calls loadTiles,
 * which computes the visible bounds, recycles distant children when more than 15 exist, and starts
 * a TileLoadTask. That task calls makeTile on its worker thread and adds the views back here on
 * the UI thread. The tiles map, keyed by TileCoord, records which cells have live views and is
 * shared with the task, and recycleQueue keeps up to 18 soft references to detached views for
 * makeTile to reuse. zoomLevel is compared with mapView.tileVersion so that tiles for an outdated
 * zoom are dropped.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

final class TileLayer extends ViewGroup {

	/**
	 * Column and row offsets for TileLoadTask's first 3x3 pass, visiting offset 1 before 0 and 2.
	 */
	static int[] tileOffsets = new int[] { 1, 0, 2 };
	/**
	 * lastScale is the scale of the last layout or finished load; onMeasure sizes the layer from
	 * it.
	 */
	protected float lastScale = -1.0F, baseScale;
	protected int zoomLevel = 0;
	protected boolean loaded = false;
	boolean zoomChanged = false;
	int tileSize = 256;
	private final Rect tileRect = new Rect(), clipRect = new Rect();
	FloorMapView mapView;
	Animation fadeAnimation;
	protected static ArrayList<Long> overlayIds;
	private int gravity = 0x77; // default to Gravity.FILL;
	private boolean visible = true, laidOut = false;
	protected boolean animating = false;
	private ArrayBlockingQueue<SoftReference<TileView>> recycleQueue = null;
	/**
	 * A concurrent map because TileLoadTask reads it on its worker thread while the UI thread adds
	 * and removes entries.
	 */
	protected Map<TileCoord, SoftReference<TileView>> tiles = new ConcurrentHashMap<TileCoord, SoftReference<TileView>>();
	/**
	 * Set from loadTiles until TileLoadTask.onPostExecute, so updateVisibleTiles does not start
	 * overlapping loads.
	 */
	boolean loading = false;

	public TileLayer(Context context, FloorMapView mapView, float baseScale, int imageWidth, int imageHeight) {
		super(context);
		this.mapView = mapView;
		this.baseScale = baseScale;
		this.lastScale = this.baseScale;
	}

	/**
	 * Returns null and sets zoomChanged when zoomLevel no longer equals tileVersion; any other
	 * failure is rethrown as IOException, which the load task treats as a skipped cell.
	 */
	final TileView makeTile(TileCoord coord, Bitmap bitmap) throws IOException {

		if (zoomLevel != mapView.tileVersion.intValue()) {
			zoomChanged = true;
			return null;
		}

		try {
			TileView tile = null;
			// Polls past references whose views were collected until a live one is found or the
			// queue runs dry; a fresh TileView is created if none is left.
			if (recycleQueue != null && recycleQueue.size() != 0) {
				SoftReference<TileView> ref = recycleQueue.poll();
				while (ref != null) {
					TileView softTile = ref.get();
					if (recycleQueue.size() > 0 && softTile == null)
						ref = recycleQueue.poll();
					else {
						if (softTile != null)
							tile = softTile;
						break;
					}
				}

				if (tile == null)
					tile = new TileView(getContext());
			} else
				tile = new TileView(getContext());

			tile.setImageBitmap(bitmap);
			tile.bitmap = bitmap;
			tile.setScaleType(ImageView.ScaleType.FIT_START);

			// The coordinate tag is read back by onLayout, onProgressUpdate, recycleTiles and
			// trimTiles.
			tile.setTag(coord);
			return tile;
		} catch (Exception e) {
			throw new IOException("Generate new tile map failed !");
		}
	}

	/**
	 * Example: tileSize 256, scale 2, baseScale 1 gives 512 pixels.
	 */
	protected final float toPixels(float scale) {
		return tileSize * scale / baseScale;
	}

	/**
	 * Removes from tiles every tracked cell whose rectangle, padded by 5 pixels and clipped to the
	 * scaled map, meets the hitRect of a region in overlayIds, so a later load renders that cell
	 * again.
	 */
	protected final void resetTiles() {

		Object[] tList = tiles.keySet().toArray();
		for (int i = 0, mLen = tList.length; i < mLen; i++) {

			TileCoord coord = (TileCoord) tList[i];
			int thisRight = coord.x * tileSize + tileSize;
			int thisBottom = coord.y * tileSize + tileSize;

			// Example: mapWidth 1000 at scale 1 clips coord.x 3 from 1024 to 1000, while coord.x 4
			// starts at 1024, past the edge, and ends the scan.
			if (thisRight > (float) mapView.mapModel.mapWidth * mapView.currentScale) {
				thisRight = (int) ((float) mapView.mapModel.mapWidth * mapView.currentScale);
				if (thisRight <= coord.x * tileSize)
					return;
			}
			if (thisBottom > (float) mapView.mapModel.mapHeight * mapView.currentScale) {
				thisBottom = (int) ((float) mapView.mapModel.mapHeight * mapView.currentScale);
				if (thisBottom <= coord.y * tileSize)
					return;
			}

			if (thisRight < coord.x * tileSize)
				return;
			if (thisBottom < coord.y * tileSize)
				return;

			int space = 5;
			Rect tileRect = new Rect(coord.x * tileSize - space, coord.y * tileSize - space, thisRight + space, thisBottom + space);
			if (tiles.isEmpty())
				return;

			if (overlayIds != null && !overlayIds.isEmpty()) {

				for (Long id : overlayIds) {
					MapItem region = mapView.findAnyRegionById(id.longValue());
					if (region != null && region.hitRect != null) {
						if (Rect.intersects(region.hitRect, tileRect)) {
							tiles.remove(coord);
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * A null rect detaches every child; otherwise only children outside rect are detached. Each
	 * detached tile is tagged (-1, -1), recycled, dropped from tiles and queued for reuse while
	 * the queue holds fewer than 18.
	 */
	protected final void recycleTiles(Rect rect) {
		if (recycleQueue == null)
			recycleQueue = new ArrayBlockingQueue<SoftReference<TileView>>(18);

		for (int i = getChildCount() - 1; i >= 0; i--) {
			TileView tile = (TileView) getChildAt(i);
			TileCoord coord = (TileCoord) tile.getTag();

			if (tile != null) {
				Rect tileRect = new Rect(coord.x * tileSize, coord.y * tileSize, coord.x * tileSize + tile.getTileWidth(),
						coord.y * tileSize + tile.getHeight());
				if (rect == null || !Rect.intersects(rect, tileRect)) {
					tile.setTag(new TileCoord(-1, -1));
					tile.recycle();
					removeViewInLayout(tile);

					if (tiles.containsKey(coord))
						tiles.remove(coord);

					if (recycleQueue.size() < 18) {
						recycleQueue.add(new SoftReference<TileView>(tile));
					}
				}
			}
		}
	}

	protected final void loadTiles() throws IOException {
		loading = true;
		// l and t are the scroll offsets clamped at 0; r and b reach one tile past the view but
		// stop at the scaled image size. Example: scroll 100, viewWidth 800, tileSize 256 and a
		// scaled width of 2000 give r = 1156.
		float l = Math.max(mapView.getScrollX(), 0), t = Math.max(mapView.getScrollY(), 0);
		float w = (float) mapView.imageWidth * mapView.currentScale, h = (float) mapView.imageHeight * mapView.currentScale;
		float r = Math.min(w, mapView.viewWidth + l + tileSize), b = Math.min(h, mapView.viewHeight + t + tileSize);

		// Once there are more than 15 children, tiles outside the viewport grown by one tile on
		// each side are recycled.
		if (getChildCount() > 15) {
			recycleTiles(new Rect(Math.max(0, mapView.getScrollX() - tileSize), Math.max(0, mapView.getScrollY() - tileSize),
					mapView.getWidth() + mapView.getScrollX() + tileSize, mapView.getHeight() + mapView.getScrollY() + tileSize));
		}

		// Bottom is passed before right to match TileLoadTask's parameter order, and zoomLevel is
		// the version that the task compares with tileVersion.
		new TileLoadTask(this, l, t, b, r).execute(zoomLevel);

	}

	/** Loads the missing tiles of the viewport unless a load is running. */
	final void updateVisibleTiles() {
		if (!loading) {
			try {
				loadTiles();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Clears the animation and scale of every tile, then removes those wider than tileSize and
	 * their tiles entries before requesting a layout.
	 */
	protected final void trimTiles() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TileView tile = (TileView) getChildAt(i);
			tile.clearAnimation();
			tile.setScale(1.0F);
			if (tile.getTileWidth() > tileSize) {
				removeView(tile);
				tile.recycle();
				TileCoord coord = (TileCoord) tile.getTag();
				if (tiles != null && tiles.containsKey(coord))
					tiles.remove(coord);
			}
		}
		requestLayout();
	}

	protected final void recycle() {
		// With zoomLevel at -1, makeTile returns null for pending loads while it differs from
		// tileVersion.
		zoomLevel = -1;
		int cCount = getChildCount();
		tiles.clear();

		for (int i = 0; i < cCount; i++) {
			TileView view = (TileView) getChildAt(i);
			view.clearAnimation();
			view.recycle();
		}
		removeAllViews();
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected final void drawableStateChanged() {
		super.drawableStateChanged();
	}

	@Override
	protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// -1 is MATCH_PARENT in both directions.
		return new ViewGroup.LayoutParams(-1, -1);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		this.laidOut = true;

		// Example: currentScale 2 and baseScale 1 give 512-pixel cells, so coord (3, 1) is placed
		// at l + 1536, t + 512.
		float factor = mapView.currentScale / baseScale;
		float mWidth = tileSize * factor;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == View.GONE)
				continue;

			TileCoord coord = (TileCoord) child.getTag();

			((TileView) child).setScale(factor);
			// The size comes from the tile itself after setScale, so edge tiles that were clipped
			// in onProgressUpdate keep their shorter sides.
			int w = ((TileView) child).getTileWidth();
			int h = ((TileView) child).getTileHeight();

			int left = (int) (l + (coord.x * mWidth));
			int top = (int) (t + (coord.y * mWidth));
			child.layout(left, top, left + w, top + h);

		}
		this.lastScale = mapView.currentScale;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The requested size is the image size at lastScale, resolved against the parent's measure
		// specs.
		int w = (int) (mapView.imageWidth * lastScale);
		int h = (int) (mapView.imageHeight * lastScale);
		w = resolveSize(w, widthMeasureSpec);
		h = resolveSize(h, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.laidOut = true;
	}

	@Override
	protected final boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == null;
	}

}
