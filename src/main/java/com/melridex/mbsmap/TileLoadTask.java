/*
 * Renders in the background the tiles that cover a rectangle of a TileLayer, given in scaled
 * pixels. doInBackground walks the cells in three passes and skips cells whose view is still
 * alive. For each missing cell it asks mapModel.renderTile for a bitmap and wraps it with
 * makeTile. Each TileView goes through publishProgress to onProgressUpdate, which sizes it, adds
 * it to the layer with a fade-in and records it in tiles. A pass stops once the version passed to
 * execute differs from mapView.tileVersion or zoomLimitReached is set, and onPostExecute then
 * clears loading so the layer can start the next load.
 */
package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Random;

final class TileLoadTask extends AsyncTask<Integer, TileView, Void> {

	private TileLayer tileLayer;
	private final float left, top, right, bottom;

	/**
	 * Parameters come as left, top, bottom, right, unlike the field order.
	 */
	TileLoadTask(TileLayer tileLayer, float l, float t, float b, float r) {
		this.tileLayer = tileLayer;
		this.left = l;
		this.top = t;
		this.right = r;
		this.bottom = b;
	}

	/**
	 * Three passes: the 3x3 block from tileOffsets, then rows from top to blockBottom starting at column
	 * blockRight, then rows from blockBottom to the bottom across the full width. Tiles that already have a
	 * live view are skipped.
	 */
	private Void loadTiles(Integer... params) {

		TileCoord coord = null;
		// Cell indices of the top-left corner. Example: left 300 with tileSize 256 gives column 1.
		int _l = (int) Math.floor(left / tileLayer.tileSize), _t = (int) Math.floor(top / tileLayer.tileSize);
		int skippedRows = 0, skippedColumns = 0;

		for (int yy = 0; yy < TileLayer.tileOffsets.length; yy++) {
			// The third row or column is skipped when 2*tileSize reaches the absolute bottom or
			// right. Example: 512 >= 400 skips it. The skips are counted in skippedRows and skippedColumns.
			if (yy == 2 && tileLayer.tileSize * yy >= bottom) {
				skippedRows++;
				continue;
			}
			for (int xx = 0; xx < TileLayer.tileOffsets.length; xx++) {
				if (xx == 2 && tileLayer.tileSize * xx >= right) {
					skippedColumns++;
					continue;
				}
				// TileCoord is (column, row), so the x offset selects the column.
				coord = new TileCoord(TileLayer.tileOffsets[xx] + _l, TileLayer.tileOffsets[yy] + _t);

				if (tileLayer.tiles != null) {
					SoftReference<TileView> ref = tileLayer.tiles.get(coord);
					if (tileLayer.tiles.containsKey(coord) && ref != null && ref.get() != null) {
						continue;
					}

					try {
						// The version and zoom limit are checked again before each render, so a
						// change made while the task runs stops the walk at the next cell.
						if (params[0].intValue() != tileLayer.mapView.tileVersion.intValue()) {
							tileLayer.zoomChanged = true;
							return null;
						}
						if (tileLayer.mapView.zoomLimitReached)
							return null;
						Bitmap bitmap = tileLayer.mapView.mapModel.renderTile(coord.x, coord.y, tileLayer.tileSize, tileLayer.mapView.currentScale,
								tileLayer.mapView.tileState);
						// A null bitmap leaves the cell empty and out of tiles, so a later load
						// tries it again.
						if (bitmap == null)
							continue;
						// makeTile may return null when the zoom has changed; onProgressUpdate
						// skips null tiles.
						publishProgress(tileLayer.makeTile(coord, bitmap));
					} catch (IOException e) {
						continue;
					}
				}
			}

		}

		// Example: top 300, tileSize 256, skippedRows 0 gives blockBottom = 1068.
		int blockBottom = (int) (top + tileLayer.tileSize * TileLayer.tileOffsets.length - skippedRows);
		int blockRight = (int) (left + tileLayer.tileSize * TileLayer.tileOffsets.length - skippedColumns);

		for (int i = (int) top; i < blockBottom; i += tileLayer.tileSize) {

			// TileCoord is (column, row). Example: i 300 gives
			// row 1.
			Double rowValue = new Double(Math.floor((float) i / (float) tileLayer.tileSize));
			int row = rowValue.intValue();
			// m goes up to right inclusive, so the column that contains the right edge is
			// included.
			for (int m = blockRight; m <= right; m += tileLayer.tileSize) {
				Double columnValue = new Double(Math.floor((float) m / (float) tileLayer.tileSize));
				int column = columnValue.intValue();
				coord = new TileCoord(column, row);

				SoftReference<TileView> ref = tileLayer.tiles.get(coord);
				if (tileLayer.tiles.containsKey(coord) && ref != null && ref.get() != null)
					continue;

				try {
					if (params[0].intValue() != tileLayer.mapView.tileVersion.intValue()) {
						tileLayer.zoomChanged = true;
						return null;
					}
					if (tileLayer.mapView.zoomLimitReached)
						return null;
					Bitmap bitmap = tileLayer.mapView.mapModel.renderTile(coord.x, coord.y, tileLayer.tileSize, tileLayer.mapView.currentScale,
							tileLayer.mapView.tileState);
					if (bitmap == null)
						continue;
					publishProgress(tileLayer.makeTile(coord, bitmap));
				} catch (IOException e) {
					continue;
				}
			}

		}

		// The last pass covers every column from left to right for the rows below the first block.
		for (int i = blockBottom; i <= bottom; i += tileLayer.tileSize) {

			Double rowValue = new Double(Math.floor((float) i / (float) tileLayer.tileSize));
			int row = rowValue.intValue();
			for (int m = (int) left; m <= right; m += tileLayer.tileSize) {

				Double columnValue = new Double(Math.floor((float) m / (float) tileLayer.tileSize));
				int column = columnValue.intValue();
				coord = new TileCoord(column, row);

				SoftReference<TileView> ref = tileLayer.tiles.get(coord);
				if (tileLayer.tiles.containsKey(coord) && ref != null && ref.get() != null)
					continue;

				try {
					if (params[0].intValue() != tileLayer.mapView.tileVersion.intValue()) {
						tileLayer.zoomChanged = true;
						return null;
					}
					if (tileLayer.mapView.zoomLimitReached)
						return null;

					Bitmap bitmap = tileLayer.mapView.mapModel.renderTile(coord.x, coord.y, tileLayer.tileSize, tileLayer.mapView.currentScale,
							tileLayer.mapView.tileState);
					if (bitmap == null)
						continue;
					publishProgress(tileLayer.makeTile(coord, bitmap));
				} catch (IOException e) {
					continue;
				}
			}

		}

		return null;
	}

	@Override
	protected final Void doInBackground(Integer... params) {
		return loadTiles(params);
	}

	@Override
	protected final void onPostExecute(Void result) {
		// A load that finishes without a zoom change marks the layer loaded the first time;
		// zoomChanged is cleared only while the layer is not yet loaded.
		tileLayer.animating = false;
		tileLayer.loading = false;
		tileLayer.lastScale = tileLayer.mapView.currentScale;

		if (!tileLayer.zoomChanged && !tileLayer.loaded) {
			tileLayer.loaded = true;
		} else if (tileLayer.zoomChanged && !tileLayer.loaded) {
			tileLayer.zoomChanged = false;
		}

		tileLayer.loading = false;
	}

	@Override
	protected final void onProgressUpdate(TileView... newTiles) {
		for (TileView tile : newTiles) {

			if (tile == null)
				continue;

			float pixelSize = tileLayer.toPixels(tileLayer.mapView.currentScale);
			TileCoord coord = (TileCoord) tile.getTag();
			tile.setId(new Random().nextInt());

			// -2 is WRAP_CONTENT.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);

			// Edge tiles are clipped to the scaled image. Example: imageWidth 1000, scale 1,
			// baseScale 1 and coord.x 3 give min(256, 1000 - 768) = 232.
			int _w = (int) Math.min(pixelSize, (int) ((float) tileLayer.mapView.imageWidth * tileLayer.mapView.currentScale) - coord.x
					* pixelSize);
			int _h = (int) Math
					.min(pixelSize, (int) ((float) tileLayer.mapView.imageHeight * tileLayer.mapView.currentScale - coord.y * pixelSize));
			tile.setTileWidth(_w);
			tile.setTileHeight(_h);

			tileLayer.addView(tile, params);

			// Tiles fade in over 230 ms only while the layer is visible and not animating;
			// setFillAfter keeps them fully opaque afterwards.
			if (!tileLayer.animating && tileLayer.getVisibility() == View.VISIBLE) {
				tileLayer.fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
				tileLayer.fadeAnimation.setDuration(230L);
				tileLayer.fadeAnimation.setRepeatCount(0);
				tileLayer.fadeAnimation.setAnimationListener(new TileFadeListener(tileLayer, tile));
				tileLayer.fadeAnimation.setFillAfter(true);
				tile.setAnimation(tileLayer.fadeAnimation);
				tileLayer.fadeAnimation.startNow();
			}

			// Registering the tile makes later passes and tasks skip this cell while the view
			// stays reachable.
			tileLayer.tiles.put(coord, new SoftReference<TileView>(tile));
		}
	}
}
