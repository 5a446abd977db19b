/*
 * Base class for map overlays that implements the map's click, touch, camera and info-window
 * callbacks with empty or default bodies for subclasses to override. It holds the context, map
 * view and map, a visibility flag that is only stored here, and a bitmap cache keyed by resource
 * id that clear() recycles. The default marker click pans the camera to the marker and then opens
 * its info window.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Polyline;

public abstract class Overlay implements Map.InfoWindowAdapter,
		Map.OnCameraChangeListener, Map.OnInfoWindowClickListener, Map.OnMapClickListener,
		Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnPolylineClickListener {
	protected Context mContext;
	protected MapView mMapView;
	protected Map mMap;
	private boolean mIsVisible = true;
	/**
	 * Decoded icon bitmaps keyed by drawable resource id; filled by getBitmapByIconId and emptied
	 * by clear.
	 */
	private SparseArray<Bitmap> mBitmapCacher = new SparseArray<>();

	public Overlay(Context context, MapView view, Map map) {
		this(context, view, map, true);
	}

	public Overlay(Context context, MapView view, Map map, boolean visible) {
		mContext = context;
		mMapView = view;
		mMap = map;
		mIsVisible = visible;
	}

	public void clear() {
		recycleMarkerBitMap();
	}

	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	protected Bitmap getBitmapByIconId(int resId) {
		Bitmap bitmap = mBitmapCacher.get(resId);
		// A cached bitmap that was recycled is decoded again and replaces the entry; a failed
		// decode returns null and caches nothing.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					resId);
			if (bitmap != null) {
				mBitmapCacher.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	private void recycleMarkerBitMap() {
		int size = mBitmapCacher.size();
		// Recycles every cached bitmap not already recycled, then clears the cache, so bitmaps
		// handed out earlier must not be drawn after clear().
		for (int i = 0; i < size; i++) {
			int key = mBitmapCacher.keyAt(i);
			Bitmap bitmap = mBitmapCacher.get(key);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		mBitmapCacher.clear();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker
				.getPosition()), new DefShowWindowClickListenr(marker));
		// Returns true so the click is consumed; the callback shows the info window once the
		// camera animation finishes, and does nothing if it is cancelled.
		return true;
	}

	@Override
	public void onPolylineClick(Polyline polyline, LatLng latLng) {
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
	}

	public boolean checkEventMarker(Marker marker) {
		return false;
	}

	public boolean checkPolyLine(Polyline polyline) {
		return false;
	}

	/** the bounds of the route this overlay draws; none here */
	public LatLngBounds getRouteBounds() {
		return null;
	}

	static final class DefShowWindowClickListenr implements Map.CancelableCallback {
		Marker mTheMarker = null;

		public DefShowWindowClickListenr(Marker marker) {
			mTheMarker = marker;
		}

		public void onFinish() {
			mTheMarker.showInfoWindow();
		}

		public void onCancel() {
		}
	}

	public interface OnOverLayShowListenner {
		public void onOverLayShow(boolean add, Overlay overlay);
	}

	public static interface OnMarkerShowListener {
		/**
		 * Source of a marker show, either from_tap or from_code.
		 */
		public enum SHOW_TYPE {
			from_tap, from_code
		}

		public void onMarkerShow(int id, Marker marker, SHOW_TYPE type);
	}
}
