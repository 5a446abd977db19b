/*
 * Draws one bus route on the map and lets the user step through its stations. Item turns a Bus's
 * projected pixel coordinates into LatLng and picks icons and anchors for the route and each
 * station. Layer turns an Item into two textured polylines (route and direction) plus one marker
 * per station, and tracks the selected station. setItem clears any earlier route, then builds a
 * new Item and Layer and draws them. Node moves and marker clicks center or open the chosen
 * station and report the index and count to the Notifier.
 */
package com.bridevex.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay extends Overlay {
	/**
	 * Drawing data for one Bus; the node lists are parallel, holding one entry per station at the
	 * same index.
	 */
	class Item {
		private Bus mBus;
		private int mLineIcon;
		private int mLineDirIcon;
		private int mLineWidth;
		private List<LatLng> mLinePoints = new ArrayList<LatLng>();
		private List<Integer> mNodeIcons = new ArrayList<Integer>();
		private List<float[]> mNodeAnchors = new ArrayList<float[]>();
		private List<LatLng> mNodePositions = new ArrayList<LatLng>();
		private List<String> mNodeTitles = new ArrayList<String>();

		public Item(Bus bus) {
			mBus = bus;
			initLine();
			initNodes();
		}

		private void initLine() {
			mLineWidth = ResUtil.dipToPixel(mContext, 12);
			mLineIcon = OverlayMarker.getIcon(17);
			mLineDirIcon = OverlayMarker.getIcon(16);
			// coordX and coordY are read pairwise, so coordY needs at least coordX.length entries.
			int len = mBus.coordX.length;
			for (int i = 0; i < len; ++i) {
				GeoPoint point = new GeoPoint(mBus.coordX[i], mBus.coordY[i]);
				LatLng latLng = getPoint(point);
				mLinePoints.add(latLng);
			}
		}

		private LatLng getPoint(GeoPoint point) {
			// Bus coordinates are taken as pixel coordinates at level 20; the result's y goes into
			// LatLng as latitude and x as longitude.
			CDPoint center = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
			return new LatLng(center.y, center.x);
		}

		private void initNodes() {
			int len = mBus.stations.length;
			for (int i = 0; i < len; ++i) {
				// For three stations the icons are 25, 1004, 13: ends are bottom-anchored so the
				// pin tip sits on the stop, and middle stops are centered. A single station takes
				// only the first branch.
				if (i == 0) {
					mNodeIcons.add(OverlayMarker.getIcon(25));
					float[] anchor = { 0.5f, 1f };
					mNodeAnchors.add(anchor);
				} else if (i == len - 1) {
					mNodeIcons.add(OverlayMarker.getIcon(13));
					float[] anchor = { 0.5f, 1f };
					mNodeAnchors.add(anchor);
				} else {
					mNodeIcons.add(OverlayMarker.getIcon(1004));
					float[] anchor = { 0.5f, 0.5f };
					mNodeAnchors.add(anchor);
				}
				// stationX and stationY must have at least as many entries as stations.
				GeoPoint point = new GeoPoint(mBus.stationX[i], mBus.stationY[i]);
				LatLng latLng = getPoint(point);
				mNodePositions.add(latLng);
				mNodeTitles.add(mBus.stations[i]);
			}
		}

		public int getLineIcon() {
			return mLineIcon;
		}

		public int getLineWidth() {
			return mLineWidth;
		}

		public int getLineDirIcon() {
			return mLineDirIcon;
		}

		public List<LatLng> getLinePoints() {
			return mLinePoints;
		}

		public int getNodeCount() {
			return mNodePositions.size();
		}

		public int getNodeIcon(int index) {
			return mNodeIcons.get(index);
		}

		public float[] getNodeAnchor(int index) {
			return mNodeAnchors.get(index);
		}

		public LatLng getNodePosition(int index) {
			return mNodePositions.get(index);
		}

		public String getNodeTitle(int index) {
			return mNodeTitles.get(index);
		}

		public float getLineZIndex() {
			// The route (1.1) sits under the direction line (1.2) so the direction texture draws
			// on top; both stay below map text, set to 2 in the constructor.
			return 1.1f;
		}

		public float getLineDirZIndex() {
			return 1.2f;
		}
	}

	/**
	 * Map objects for one Item, created by update and removed by clear. mNodeIndex starts at 0,
	 * and mAjustZoomNeed makes the first centering zoom in.
	 */
	class Layer {
		private Item mItem;
		private Polyline mLine;
		private Polyline mDirLine;
		private List<Marker> mNodeMarkers = new ArrayList<Marker>();
		private int mNodeIndex;
		private boolean mAjustZoomNeed;

		public Layer(Item item) {
			mItem = item;
			mAjustZoomNeed = true;
		}

		public void clear() {
			if (mLine != null) {
				mLine.remove();
				mLine = null;
			}
			if (mDirLine != null) {
				mDirLine.remove();
				mDirLine = null;
			}
			for (Marker m : mNodeMarkers) {
				m.remove();
			}
			mNodeMarkers.clear();
		}

		/**
		 * Dereferences both polylines directly, so it must run only after update and before clear.
		 */
		public void setVisible(boolean value) {
			mLine.setVisible(value);
			mDirLine.setVisible(value);
			for (Marker m : mNodeMarkers) {
				m.setVisible(value);
			}
		}

		public boolean checkEventMarker(Marker marker) {
			for (Marker marker1 : mNodeMarkers) {
				if (marker.equals(marker1)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns the station's index only if its info window is not already shown; a shown window
		 * or a marker not in this layer gives -1.
		 */
		public int onNodeClicked(Marker marker) {
			int i = 0;
			for (Marker marker1 : mNodeMarkers) {
				if (marker.equals(marker1)) {
					if (!marker.isInfoWindowShown()) {
						return i;
					}
					break;
				}
				i++;
			}
			return -1;
		}

		public View getInfoWindow(Marker marker) {
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			View view = inflater.inflate(R.layout.text_overtip, mMapView, false);
			((TextView) view.findViewById(R.id.txt_info)).setText(marker.getTitle());
			return view;
		}

		/**
		 * Clamps the index: with 5 markers, 7 becomes 4 and -2 becomes 0. The old station's info
		 * window is hidden before switching, then the new one is shown and centered.
		 */
		public int setNode(int index) {
			if (index < 0) {
				index = 0;
			}
			if (index >= mNodeMarkers.size()) {
				index = mNodeMarkers.size() - 1;
			}
			if (index != mNodeIndex) {
				Marker hideMarker = mNodeMarkers.get(mNodeIndex);
				if (hideMarker.isInfoWindowShown()) {
					hideMarker.hideInfoWindow();
				}
				mNodeIndex = index;
			}
			mNodeMarkers.get(index).showInfoWindow();
			ajustNodeToMapCenter();
			return index;
		}

		/**
		 * At the last station the index stays put, so setNode shows the same station again;
		 * preNode does the same at 0.
		 */
		public int nextNode() {
			int index = mNodeIndex;
			if (mNodeIndex != mNodeMarkers.size() - 1) {
				index++;
			}
			return setNode(index);
		}

		public int preNode() {
			int index = mNodeIndex;
			if (mNodeIndex != 0) {
				index--;
			}
			return setNode(index);
		}

		public int getNodeCount() {
			return mNodeMarkers.size();
		}

		private void ajustRouteToMapCenter() {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			for (LatLng point : mLine.getPoints()) {
				builder.include(point);
			}
			LatLngBounds bounds = builder.build();
			// Fits the whole route into the map view minus 40dp of width and 200dp of height;
			// moveCamera jumps without animating.
			int width = mMapView.getWidth() - ResUtil.dipToPixel(mContext, 40);
			int height = mMapView.getHeight() - ResUtil.dipToPixel(mContext, 200);
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0, 0));
		}

		private void ajustNodeToMapCenter() {
			if (mNodeIndex >= 0 && mNodeIndex < mNodeMarkers.size()) {
				Marker marker = mNodeMarkers.get(mNodeIndex);
				// The first centering zooms to 16 and clears the flag; later moves only pan,
				// keeping the user's zoom.
				if (mAjustZoomNeed) {
					mAjustZoomNeed = false;
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16f));
				} else {
					mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
				}
			}
		}

		public void update(boolean ajustNeed) {
			updateLine();
			updateDirLine();
			updateNodeMarkers();
			if (ajustNeed) {
				ajustRouteToMapCenter();
			}
		}

		private void updateLine() {
			// Built only while null, so a repeated update never adds a second polyline; clear
			// resets it to null.
			if (mLine == null) {
				PolylineOptions options = new PolylineOptions().setCustomTexture(
						BitmapDescriptorFactory.fromResource(mItem.getLineIcon())).width(mItem.getLineWidth())
						.zIndex(mItem.getLineZIndex()).addAll(mItem.getLinePoints()).setUseTexture(true);
				mLine = mMap.addPolyline(options);
			}
		}

		private void updateDirLine() {
			if (mDirLine == null) {
				PolylineOptions options = new PolylineOptions().setCustomTexture(
						BitmapDescriptorFactory.fromResource(mItem.getLineDirIcon())).width(mItem.getLineWidth())
						.addAll(mItem.getLinePoints()).zIndex(mItem.getLineDirZIndex()).setUseTexture(true);
				mDirLine = mMap.addPolyline(options);
			}
		}

		private void updateNodeMarkers() {
			// Markers are added only when the list is empty, so repeated updates don't duplicate
			// them.
			if (mNodeMarkers.isEmpty()) {
				for (int i = 0; i < mItem.getNodeCount(); ++i) {
					int iconId = mItem.getNodeIcon(i);
					float[] anchor = mItem.getNodeAnchor(i);
					LatLng position = mItem.getNodePosition(i);
					String title = mItem.getNodeTitle(i);
					Marker marker = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(iconId)))
							.anchor(anchor[0], anchor[1]).position(position).title(title));
					mNodeMarkers.add(marker);
				}
			}
		}
	}

	private Layer mLayer;

	public static interface Notifier {
		public void onNodeShown(int maxNodeCount, int nodeIndex);
	}

	private Notifier mNotifier;

	public BusLineOverlay(Context context, MapView mapView, Map map) {
		super(context, mapView, map);
		// Raises map text to z 2, above both route polylines.
		mMap.setMapTextZIndex(2);
	}

	@Override
	public void clear() {
		super.clear();
		if (mLayer != null) {
			mLayer.clear();
			mLayer = null;
		}
	}

	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		if (mLayer != null) {
			mLayer.setVisible(value);
		}
	}

	@Override
	public boolean checkEventMarker(Marker marker) {
		if (isVisible() && mLayer != null) {
			return mLayer.checkEventMarker(marker);
		}
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// With no route loaded the click is consumed and nothing is reported.
		if (mLayer == null) {
			return true;
		}
		// May be -1, and that value is passed to the Notifier as is.
		int index = mLayer.onNodeClicked(marker);
		if (mNotifier != null) {
			mNotifier.onNodeShown(mLayer.getNodeCount(), index);
		}
		return super.onMarkerClick(marker);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return mLayer != null ? mLayer.getInfoWindow(marker) : null;
	}

	public void setItem(Bus bus, boolean ajustNeed) {
		// Removes the previous route's map objects first, so only one route is drawn at a time.
		clear();
		Item item = new Item(bus);
		mLayer = new Layer(item);
		// Draws at once; ajustNeed decides whether the camera is fitted to the whole route.
		mLayer.update(ajustNeed);
	}

	public void setNotifier(Notifier notifier) {
		mNotifier = notifier;
	}

	public void setNode(int index) {
		if (mLayer != null) {
			index = mLayer.setNode(index);
			if (mNotifier != null) {
				// Reports the index as clamped by Layer.setNode.
				mNotifier.onNodeShown(mLayer.getNodeCount(), index);
			}
		}
	}

	public void nextNode() {
		if (mLayer != null) {
			int index = mLayer.nextNode();
			if (mNotifier != null) {
				mNotifier.onNodeShown(mLayer.getNodeCount(), index);
			}
		}
	}

	public void preNode() {
		if (mLayer != null) {
			int index = mLayer.preNode();
			if (mNotifier != null) {
				mNotifier.onNodeShown(mLayer.getNodeCount(), index);
			}
		}
	}

	public int getNodeCount() {
		// 0 when no route has been set or after clear.
		return mLayer != null ? mLayer.getNodeCount() : 0;
	}
}
