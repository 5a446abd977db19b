/*
 * Shows web search POIs as markers on a map and keeps each marker's icon and info window in step
 * with an Item attached to that marker as its object. The Item subclass chosen in createItem
 * decides the icon, drawn bitmap and text. Its update methods return a result code that tells the
 * overlay whether to redraw that marker through updateItem. Loading goes through setPois or
 * setDotPois, which clear first; updatePois then refreshes POIs by identity and records the latest
 * ones by park ID for later loads. Taps, map clicks, camera moves and info-window buttons all
 * route back through the marker list mMarkers.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPOIOverlay extends Overlay implements View.OnClickListener {

	/**
	 * Markers in the order they were added. Each attached Item gets the list size at creation as
	 * its index, so list position and item index match until clear().
	 */
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private WebPOI[] mWebPOIs = null;

	/**
	 * Holds only the first 30 POIs passed to setDotPois; setPois leaves it empty.
	 */
	private List<WebPOI> showPOIList = new ArrayList<WebPOI>();
	private OnOverLayShowListenner mOnOverLayShowListenner;
	private OnMarkerShowListener mMarkerShowListener;
	/**
	 * Last value given to setRumTimeParkPointVisible, which only covers markers from position 30
	 * onward.
	 */
	private boolean mIsPointVisible;

	/**
	 * POIs from the latest updatePois, keyed by runtime park ID. addRuntimeParkPoi builds items
	 * from these instances when the ID is present; clear() does not reset this map.
	 */
	private Map<String, WebPOI> map = new HashMap<String, WebPOI>();

	public WebPOIOverlay(Context context, MapView mapView, com.obnofen.api.maps.Map map) {
		super(context, mapView, map);
	}

	@Override
	public void clear() {
		super.clear();
		// Each item's destroy runs before its marker is removed, so an item can release what it
		// holds while the marker still exists.
		for (Marker marker : mMarkers) {
			((Item) marker.getObject()).destroy();
			marker.remove();
		}

		mMarkers.clear();
		showPOIList.clear();
		mWebPOIs = null;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Applies to every marker, so showing the overlay also shows markers from position 30 on,
		// whatever mIsPointVisible holds.
		for (Marker marker : mMarkers) {
			marker.setVisible(visible);
		}

		if (mOnOverLayShowListenner != null) {
			mOnOverLayShowListenner.onOverLayShow(visible, this);
		}
	}

	public boolean IsPointVisible() {
		return mIsPointVisible;
	}

	public void setRumTimeParkPointVisible(boolean isVisible) {
		mIsPointVisible = isVisible;
		// Positions 0 to 29 hold the runtime-park markers from setDotPois and are left alone. With
		// 35 markers, only positions 30 to 34 change.
		if (mMarkers.size() > 30) {
			for (int i = 30; i < mMarkers.size(); i++) {
				mMarkers.get(i).setVisible(mIsPointVisible);

			}
		}
	}

	@Override
	public boolean checkEventMarker(Marker marker) {
		// A hidden overlay reports none of its markers as its own.
		if (!isVisible()) {
			return false;
		}

		for (Marker item : mMarkers) {
			if (item.equals(marker)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Always returns true, whether or not the marker belongs to this overlay; showMarker's own
		// result is ignored.
		showMarker(marker, OnMarkerShowListener.SHOW_TYPE.from_tap);
		return true;
	}

	public OnOverLayShowListenner getOnOverLayShowListenner() {
		return mOnOverLayShowListenner;
	}

	public void setOnOverLayShowListenner(
			OnOverLayShowListenner onOverLayShowListenner) {
		mOnOverLayShowListenner = onOverLayShowListenner;
	}

	public OnMarkerShowListener getMarkerShowListener() {
		return mMarkerShowListener;
	}

	public void setMarkerShowListener(OnMarkerShowListener markerShowListener) {
		mMarkerShowListener = markerShowListener;
	}

	public void setPois(WebPOI[] pois) {
		clear();
		mWebPOIs = pois;
		// pois must not be null; the loop dereferences it after clear() has already emptied the
		// overlay.
		for (WebPOI webPOI : mWebPOIs) {
			addPoi(webPOI);
		}
	}

	public void setDotPois(WebPOI[] pois) {
		clear();
		mWebPOIs = pois;
		// At most 50 POIs are used. Positions 0 to 29 always get a runtime-park style marker and
		// enter showPOIList. Positions 30 to 49 get a dot marker only if they have runtime park
		// data. With 60 POIs where number 40 lacks park data, 49 markers result, and markers from
		// position 40 on sit one behind their POI.
		for (int i = 0; i < mWebPOIs.length && i < 50; i++) {
			if (i < 30) {
				addRuntimeParkPoi(mWebPOIs[i]);
				showPOIList.add(mWebPOIs[i]);
			} else {
				addDotPoi(mWebPOIs[i]);
			}
		}
	}

	public List<WebPOI> getShowPOIList() {
		return showPOIList;
	}

	public void addPoi(WebPOI poi) {
		// The index passed is the marker's future position, which Item.getIcon uses to pick a
		// numbered icon for the first ten.
		Item item = createItem(poi, mMarkers.size());
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(item.getPosition());
		Bitmap bitmap = item.getBitmap();

		// A drawn bitmap wins over the icon resource; items that return null fall back to the
		// resource from getIcon.
		if (bitmap != null) {
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		} else {
			markerOption.icon(BitmapDescriptorFactory
					.fromBitmap(getBitmapByIconId(item.getIcon())));
		}

		markerOption.title(item.getTitle());
		markerOption.snippet(item.getSnippet());
		// New markers follow the overlay's current visibility, so a marker added while hidden
		// stays hidden until setVisible(true).
		markerOption.visible(isVisible()).clickable(true);
		Marker marker = mMap.addMarker(markerOption);
		marker.setObject(item);
		mMarkers.add(marker);
	}

	public void addRuntimeParkPoi(WebPOI poi) {
		int index = mMarkers.size();
		Item item;
		// When updatePois has seen a POI with this park ID, the item is built from that stored
		// instance. It then shows the latest counts, and updatePoi, which matches by identity, can
		// find it while that instance is current.
		if(map.size()!=0&&map.containsKey(poi.getRuntimeParkID())) {
			item = createItem(map.get(poi.getRuntimeParkID()), index);
		} else
			item = createItem(poi, index);

		MarkerOptions options = new MarkerOptions();
		options.position(item.getPosition());
		Bitmap bitmap = item.getBitmap();

		if (bitmap != null) {
			options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		} else {
			options.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
		}

		options.title(item.getTitle());
		options.snippet(item.getSnippet());
		options.visible(isVisible());
		Marker marker = mMap.addMarker(options);
		marker.setObject(item);
		mMarkers.add(marker);
	}

	public void addDotPoi(WebPOI poi) {
		// createPointItem returns null for POIs without runtime park data, and then no marker is
		// added.
		Item item = createPointItem(poi, mMarkers.size());
		if (item == null) {
			return;
		}
		MarkerOptions options = new MarkerOptions();
		options.position(item.getPosition());
		// Dot items never draw a bitmap here; their icon always comes from the point case of
		// RuntimeParkItem.getIcon.
		options.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
		options.title(item.getTitle());
		options.snippet(item.getSnippet());
		options.visible(isVisible());
		Marker marker = mMap.addMarker(options);
		marker.setObject(item);
		mMarkers.add(marker);
	}

	/**
	 * 包月通知界面，需要根据包月情况进行处理
	 * 
	 * @param paid
	 */
	public void setPaid(boolean paid) {
		// Only RuntimeParkItem reacts to a change in paid state; plain items answer MATCH_NOUPDATE
		// and keep their icon.
		for (Marker m : mMarkers) {
			if (((Item) m.getObject()).update(paid) == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(m);
			}
		}
	}

	/**
	 * 更新界面
	 * 
	 * @param pois
	 */
	public void updatePois(WebPOI[] pois) {
		// The map is rebuilt from this array alone, so park IDs absent from it no longer redirect
		// addRuntimeParkPoi.
		map.clear();
		for (WebPOI webPOI : pois) {
			// Null entries are skipped both for updating and for the map.
			if (webPOI != null) {
				updatePoi(webPOI);
				map.put(webPOI.getRuntimeParkID(),webPOI);
			}
		}
	}

	/**
	 * 根据POI更新覆盖被点击的覆盖物
	 * 
	 * @param poi
	 * @return
	 */
	public boolean updatePoi(WebPOI poi) {
		// Matching is by object identity in Item.update, so only a marker built from this same
		// WebPOI instance answers. The loop stops at the first match whether or not it needed a
		// redraw; NOMATCH moves on to the next marker.
		for (Marker m : mMarkers) {
			int ret = ((Item) m.getObject()).update(poi);
			if (ret == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(m);
				return true;
			} else if (ret == Item.UPDATE_RESULT_MATCH_NOUPDATE) {
				return false;
			}
		}

		return false;
	}

	private void updateItem(Marker marker) {
		Item item = (Item) marker.getObject();
		// Rebuilds the icon from the item's current state: a drawn bitmap if the item makes one,
		// else the resource from getIcon, which already reflects the active and paid flags.
		Bitmap bitmap = item.getBitmap();
		if (bitmap != null) {
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
		} else {
			marker.setIcon(BitmapDescriptorFactory
					.fromBitmap(getBitmapByIconId(item.getIcon())));
		}
	}

	public void showItem(int index) {
		Marker marker;
		try {
			// A negative index is clamped to the first marker; an index past the end returns
			// quietly through the caught exception.
			marker = mMarkers.get(index < 0 ? 0 : index);
			if (marker == null) {
				return;
			}
			showMarker(marker, OnMarkerShowListener.SHOW_TYPE.from_code);
		} catch (IndexOutOfBoundsException e) {
			return;
		}

	}

	public void showItemAjust(int index, float zoomLevel) {
		// showItem already centers on the marker at the current zoom. This second camera move then
		// applies zoomLevel, or for a negative index frames all markers around the first one.
		showItem(index);
		ajustToMapCenter(index, zoomLevel);
	}

	/**
	 * 
	 * @param marker
	 * @return 是否是这个Overlay的Marker
	 */
	private boolean showMarker(Marker marker,
			OnMarkerShowListener.SHOW_TYPE type) {
		boolean eventMarker = false;
		Item item;
		Marker marker_tmp;
		int RtnVal;
		int count = mMarkers.size();		
		// Every marker is visited: the matched one becomes active and all others inactive. Only
		// items whose active flag actually changed are redrawn.
		for (int i = 0; i < count; i++) {
			marker_tmp = mMarkers.get(i);
			item = (Item) marker_tmp.getObject();

			if (marker_tmp.equals(marker)) {
				eventMarker = true;				
				marker_tmp.setToTop();
				RtnVal = item.updateActive(true);
				// A zoom of -1 keeps the current camera zoom.
				ajustToMapCenter(marker_tmp, -1);
				// Dot markers, whose icon is the point drawable, are activated and centered but
				// not reported to the listener. The listener receives the marker's list position
				// i.
				if (mMarkerShowListener != null&&item.getIcon() != R.drawable.red_point) {
					// 内部已设定值
					mMarkerShowListener.onMarkerShow(i, marker, type);
				}
			} else {
				RtnVal = item.updateActive(false);				
			}

			if (RtnVal == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(marker_tmp);
			}
		}
		return eventMarker;
	}

	/**
	 * 手动设置所有item处于已点击状态或普通状态
	 * 
	 * @param actived
	 */
	public void activeAll(boolean actived) {
		Marker tmp_veker;
		Item tmp_item;
		int RtnVal;
		int count = mMarkers.size();
		// Same redraw rule as showMarker, without moving the camera or calling the listener.
		for (int i = 0; i < count; i++) {
			tmp_veker = mMarkers.get(i);
			tmp_item = (Item) tmp_veker.getObject();
			RtnVal = tmp_item.updateActive(actived);
			if (RtnVal == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(tmp_veker);
			}
		}
	}

	private void ajustToMapCenter(Marker marker, float zoomLevel) {
		if (marker == null) {
			return;
		}

		LatLng ll = marker.getPosition();

		float zoom = mMap.getCameraPosition().zoom;
		// Any negative zoomLevel keeps the camera's current zoom.
		if (zoomLevel >= 0) {
			zoom = zoomLevel;
		}

	
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, zoom));

	}

	private void ajustToMapCenter(int index, float zoomLevel) {
		// A negative index bases the calculation on the first marker. An empty list or an index
		// past the end leaves the camera alone.
		int centerIndex = index >= 0 ? index : 0;
		if (centerIndex >= mMarkers.size()) {
			return;
		}
		LatLng llCent = mMarkers.get(centerIndex).getPosition();

		// a negative index fits the camera around all markers
		if (index < 0) {
			double latDiff = 0.0;
			double lngDiff = 0.0;
			LatLng latlng;

			// Finds the largest latitude and longitude distance from the center marker to any
			// other, and the box below is symmetric around it. With the center at (30, 120) and
			// others at (30.2, 119.9) and (29.9, 120.05), the differences are 0.2 and 0.1. The box
			// then spans 29.8 to 30.2 by 119.9 to 120.1.
			for (int i = 0; i < mMarkers.size(); i++) {
				if (i == centerIndex) {
					continue;
				}

				latlng = mMarkers.get(i).getPosition();

				double longdiff = Math.abs(latlng.longitude
						- llCent.longitude);
				if (longdiff > lngDiff) {
					lngDiff = longdiff;
				}

				double latdiff = Math.abs(latlng.latitude - llCent.latitude);
				if (latdiff > latDiff) {
					latDiff = latdiff;
				}
			}

			LatLngBounds ll = LatLngBounds
					.builder()
					.include(new LatLng(llCent.latitude + latDiff,
							llCent.longitude + lngDiff))
					.include(new LatLng(llCent.latitude - latDiff,
							llCent.longitude + lngDiff))
					.include(new LatLng(llCent.latitude + latDiff,
							llCent.longitude - lngDiff))
					.include(new LatLng(llCent.latitude - latDiff,
							llCent.longitude - lngDiff)).build(); 
			// 40 dp of padding on each side, converted to pixels for the current screen.
			int withpadding = ResUtil.dipToPixel(mContext, 40);
			
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(ll, withpadding,
					withpadding, withpadding, withpadding));

		} else {
		
			// zoomLevel is used unchanged in this branch.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(llCent,
					zoomLevel));
		}
	}

	@Override
	public void onMapClick(LatLng llPoint) {
		Marker tmp_marker;
		Item tmp_item;
		for (Marker item : mMarkers) {
			// Closes any open window and tells each item its window is hidden. Only road video
			// items change state here; they are redrawn and their name label returns.
			if (item.isInfoWindowShown()) {
				item.hideInfoWindow();
			}

			tmp_marker = item;
			tmp_item = (Item) tmp_marker.getObject();
			if (tmp_item.updateVisible(false) == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(item);
			}
		}

	}

	@Override
	public View getInfoWindow(Marker marker) {
		Item item = (Item) marker.getObject();
		View view = LayoutInflater.from(mMapView.getContext()).inflate(
				R.layout.overlay_tip, mMapView, false);
		TextView title = (TextView) view.findViewById(R.id.tip_item_title);
		title.setText(item.getTitle());

		// 可变部分
		// 1、poi地址。原callout的此部分默认被隐藏，web poi显示POI地址
		TextView snippet = (TextView) view.findViewById(R.id.tip_item_snippet);
		// A null or empty address hides this row. Unpaid runtime parks blank their address, so for
		// them it is hidden.
		if (item.isShowSnippet()) {
			snippet.setText(item.getSnippet());
			snippet.setVisibility(View.VISIBLE);
		} else {
			snippet.setVisibility(View.GONE);
		}

		// 2、附加信息，原callout的此部分默认被隐藏，附近车位等信息在此处显示
		TextView extra = (TextView) view.findViewById(R.id.tip_item_extra);
		if (item.isShowExtra()) {
			extra.setText(item.getExtra());
			extra.setVisibility(View.VISIBLE);
		} else {
			extra.setVisibility(View.GONE);
		}

		// 3、提示信息，原callout的此部分默认显示，但不同界面有不同的提示
		TextView hint = (TextView) view.findViewById(R.id.tip_item_hint);
		if (item.ismShowHint()) {
			hint.setText(item.getHint());
			hint.setVisibility(View.VISIBLE);
		} else {
			hint.setVisibility(View.GONE);
		}

		// 按钮区
		// 周边
		View round = view.findViewById(R.id.tip_round_layout);
		// Each button carries the marker as its tag so onClick can find the item. The
		// error-location button is always hidden.
		round.setTag(marker);
		round.setOnClickListener(this);

		// 出错位置
		view.findViewById(R.id.tip_error_location_layout).setVisibility(
				View.GONE);

		// 路线
		View route = view.findViewById(R.id.tip_route_layout);
		route.setTag(marker);
		route.setOnClickListener(this);

		// 分享
		View share = view.findViewById(R.id.tip_share_layout);
		share.setTag(marker);
		share.setOnClickListener(this);

		// 路线出行保障
		View guide = view.findViewById(R.id.tip_guide_layout);
		if (item.isShowGuide()) {
			guide.setTag(marker);
			guide.setOnClickListener(this);
			guide.setVisibility(View.VISIBLE);
		} else {
			guide.setVisibility(View.GONE);
		}

		// 视频
		View video = view.findViewById(R.id.tip_video_layout);
		if (item.getShowVideo()) {
			video.setTag(marker);
			video.setOnClickListener(this);
			video.setVisibility(View.VISIBLE);
		} else {
			video.setVisibility(View.GONE);
		}

		// Marks this item's window as shown and all others as hidden. Road video items drop their
		// name label bitmap while their window is open.
		if (item.updateVisible(true) == Item.UPDATE_RESULT_MATCH_UPDATE) {
			updateItem(marker);
		}

		Item tmp_item;
		Marker tmp_marker;
		for (Marker other : mMarkers) {
			if (!other.equals(marker)) {
				tmp_marker = other;
				tmp_item = (Item) tmp_marker.getObject();
				if (tmp_item.updateVisible(false) == Item.UPDATE_RESULT_MATCH_UPDATE) {
					updateItem(other);
				}
			}

		}
		return view;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition camerPostion) {
		super.onCameraChangeFinish(camerPostion);
		for (Marker marker : mMarkers) {
			// Road video items redraw when the zoom crosses 14 in either direction; the other item
			// kinds always answer MATCH_NOUPDATE here.
			if (((Item) marker.getObject()).update(camerPostion) == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(marker);
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		onDetail((Item) marker.getObject());
	}

	@Override
	public void onClick(View v) {
		// The tag was set to the marker in getInfoWindow, so only buttons wired there reach this
		// method.
		Item item = (Item) ((Marker) v.getTag()).getObject();
		switch (v.getId()) {
		case R.id.tip_guide_layout:
			onGuide(item);
			break;
		case R.id.tip_video_layout:
			onVideo(item);
			break;

		case R.id.tip_route_layout:
			onRoute(item);
			break;
		case R.id.tip_share_layout:
			onShare(item);
			break;
		case R.id.tip_round_layout:
			onAround(item);
			break;
		default:
			break;
		}
	}

	private void onDetail(Item item) {
		POI poi = item.toPoi();

		Bundle bundle = new Bundle();
		// The same POI object is stored under both keys.
		bundle.putSerializable("POI", poi);
		bundle.putSerializable("DETAIL_POI", poi);
		Intent intent = new Intent(mContext, PoiDetailActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	private void onAround(Item item) {
		OverlayHelper.onAround(mContext, item.toPoi());
	}

	private void onRoute(Item item) {
		OverlayHelper.onRoute(mContext, item.toPoi());
	}

	private void onShare(Item item) {
		OverlayHelper.onShare(mContext, item.toPoi());
	}

	private void onGuide(Item item) {
		OverlayHelper.onGuide(mContext, item.toPoi());
	}

	private void onVideo(Item item) {
		OverlayHelper.onVideo(mContext, item.toPoi());
	}

	private Item createItem(WebPOI webPOI, int index) {
		Item itemTmp = null;
		// The kind is chosen in a fixed order: runtime park wins over a view pot, which wins over
		// road video. Anything else becomes a plain numbered item.
		boolean isRuntimePark = webPOI.hasRuntimePark();
		SoundViewsPot potTmp = webPOI.getViewsPot();
		boolean isViewPot = potTmp != null
				&& (potTmp.is51Guide() || potTmp.isTouchChina());

		// getRoadVideo() is dereferenced for every POI. A null availability or "0" means no road
		// video.
		String isRoadVideo = webPOI.getRoadVideo().getRoadVideoAvail();

		if (isRuntimePark) { // 实时停车点
			// Paid state is read once at creation; later changes arrive through setPaid.
			boolean paid = RuntimeParkOrderStatus.instance().isOrdered();
			itemTmp = new RuntimeParkItem(webPOI, index, paid);
		}

		else if (isViewPot) { // 游乐场
			itemTmp = new ViewPotItem(webPOI, index, false);
		} else if (isRoadVideo != null  && !isRoadVideo.equals("0")) { // 路况视频
			// The current camera position lets the item decide on its name label from the start.
			itemTmp = new RoadVideoItem(webPOI, index, false,
					mMap.getCameraPosition());
		} else
			itemTmp = new Item(webPOI, index, false);
		return itemTmp;
	}

	private Item createPointItem(WebPOI webPOI, int index) {
		Item itemTmp = null;
		// Only POIs with runtime park data yield a dot item; others return null.
		if(webPOI.hasRuntimePark()){
			boolean paid = RuntimeParkOrderStatus.instance().isOrdered();
			itemTmp = new RuntimeParkItem(webPOI, index, paid,true);
		}
		return itemTmp;
	}
	
	public Map<String, WebPOI> getMap() {
		return map;
	}

	class Item {
		/**
		 * Result codes for the update methods. NOMATCH lets the caller keep searching,
		 * MATCH_NOUPDATE means this item was meant but looks the same, and MATCH_UPDATE means the
		 * caller must redraw via updateItem.
		 */
		public final static int UPDATE_RESULT_NOMATCH = 0;// 未匹配
		public final static int UPDATE_RESULT_MATCH_NOUPDATE = 1;// 匹配到并无需刷新
		public final static int UPDATE_RESULT_MATCH_UPDATE = 2;// 匹配到并需要刷新

		protected int mIndex;
		protected boolean mPaid;
		protected WebPOI mPoi;
		protected LatLng mPosition;
		protected String mTitle;
		protected String mSnippet;
		protected String mExtra;
		protected String mHint;
		protected boolean mActived = false;

		/**
		 * The init methods run in this order and may be overridden. Subclass fields with
		 * initializers are not set yet when they run.
		 */
		public Item(WebPOI poi,int index,boolean paid) {
			this.mPoi = poi;
			this.mIndex = index;
			this.mPaid = paid;
			initPosition();
			initTitle();
			initSnippet();
			initExtra();
			initHint();
		}

		/**
		 * 包月状态改变时的处理
		 * 
		 * @param paid
		 * @return
		 */
		public int update(boolean paid) {
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		/**
		 * 刷新实时停车点字段
		 * 
		 * @param poi
		 * @return
		 */
		public int updateRumtimePark(WebPOI poi) {
			if (poi == null || poi != mPoi) {
				return UPDATE_RESULT_NOMATCH;
			}

			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		/**
		 * 刷新POI
		 * 
		 * @param poi
		 * @return
		 */
		public int update(WebPOI poi) {
			// Identity, not equals, decides a match.
			if (poi == null || poi != mPoi) {
				return UPDATE_RESULT_NOMATCH;
			}

			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		/**
		 * 刷新信息窗口 显示隐藏
		 * 
		 * @param visible
		 * @return
		 */
		public int updateVisible(boolean visible) {
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		/**
		 * 刷新被点击状态
		 * 
		 * @param actived
		 * @return
		 */
		public int updateActive(boolean actived) {
			// Only a real change of the active flag asks for a redraw, so repeated taps on the
			// same marker do not rebuild its icon.
			if (actived == isActived()) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}

			setActived(actived);

			return UPDATE_RESULT_MATCH_UPDATE;
		}

		/**
		 * 更新UI后释放资源
		 */
		public void destroy() {
			return;
		}

		/**
		 * 更新POI显示信息
		 * 
		 * @param cameraPosition
		 * @return
		 */
		public int update(CameraPosition cameraPosition) {
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		protected void initPosition() {
			mPosition = new LatLng(mPoi.getLat(), mPoi.getLon());
		}

		protected void initTitle() {
			mTitle = mPoi.getName();
		}

		protected void initSnippet() {
			mSnippet = mPoi.getAddress();
		}

		protected void initExtra() {
			mExtra = "";
		}

		protected void initHint() {
			mHint = "";
		}

		public LatLng getPosition() {
			return mPosition;
		}

		public Bitmap getBitmap() {
			return null;
		}

		public int getIcon() {
			int idx = 0;
			// Items at positions 0 to 9 get numbered icons 1 to 10; for example, position 3 asks
			// OverlayMarker for 4. Position 10 and later all get 0.
			if (mIndex < 10) {
				idx = 0 + mIndex + 1;
			}
			return OverlayMarker.getIcon(idx);
		}

		public String getTitle() {
			return mTitle;
		}

		public String getSnippet() {
			return mSnippet;
		}

		public boolean isShowSnippet() {
			// Both null and empty hide the row in getInfoWindow.
			return mSnippet != null && !mSnippet.equals("");
		}

		public String getExtra() {
			return mExtra;
		}

		public boolean isShowExtra() {
			return mExtra != null && !mExtra.equals("");
		}

		public String getHint() {
			return mHint;
		}

		public boolean ismShowHint() {
			return mHint != null && !mHint.equals("");
		}

		public boolean getShowVideo() {
			return false;
		}

		public boolean isShowGuide() {
			return false;
		}

		public boolean isActived() {
			return mActived;
		}

		public void setActived(boolean mActived) {
			this.mActived = mActived;
		}

		public POI toPoi() {
			POI poi = new POI();

			poi.setmName(mPoi.getName(), true);
			poi.setmAddr(mPoi.getAddress(), true);
			// Converts latitude and longitude to pixel coordinates at level 20 of the projection
			// and stores them as the POI point.
			Point p = VirtualEarthProjection.LatLongToPixels(
					mPoi.getLat(), mPoi.getLon(), 20);
			poi.setPoint(new GeoPoint(p.x, p.y));
			poi.setmType(mPoi.getNewType());
			poi.mnewtype = mPoi.getNewType();

			// 视频
			poi.setVedioURL(mPoi.getVedioURL());

			// 优惠券
			poi.mCouponflg = mPoi.getCouponFlg();

			// 基础数据，若缺失则影响后续功能
			poi.setmId(mPoi.getPGUID());
			poi.setmCityCode(mPoi.getCityCode());
			poi.setmCityName(mPoi.getCityName());

			// 实时停车点
			poi.setHasRuntimePark(mPoi.hasRuntimePark());
			poi.setRuntimeParkID(mPoi.getRuntimeParkID());
			poi.setRuntimeParkLeftCount(mPoi.getRuntimeParkLeftCount());
			poi.setRuntimeParkTotal(mPoi.getRuntimeParkTotal());
			poi.setRuntimeParkPrice(mPoi.getRuntimeParkPrice());
			poi.setRuntimeParkPriceUnit(mPoi.getRuntimeParkPriceUnit());
			poi.setRuntimeParkPartnerName(mPoi.getRuntimeParkPartnerName());

			// 游乐场
			poi.setViewPot(mPoi.getViewsPot());

			// 视频
			poi.setVedioURL(mPoi.getVedioURL());

			// 路况视频
			poi.setRoadVideo(mPoi.getRoadVideo());

			return poi;
		}

	}

	/**
	 * Runtime parking marker. When paid it shows the free-space count in its icon and text; when
	 * unpaid, masked text and a plain icon; in dot mode, a point icon.
	 */
	class RuntimeParkItem extends Item {
		private int mLeftParkCount;
		/**
		 * Set after the base constructor, so it is still false while the init methods run; none of
		 * them read it.
		 */
		private boolean mIsPoint;

		public RuntimeParkItem(WebPOI poi, int index, boolean paid) {
			super(poi, index, paid);
		}

		public RuntimeParkItem(WebPOI poi, int index, boolean paid, boolean isPoint) {
			super(poi, index, paid);
			mIsPoint = isPoint;
		}

		@Override
		public int update(WebPOI poi) {
			int ret = super.update(poi);
			if (ret == UPDATE_RESULT_NOMATCH) {
				return ret;
			} else if (mLeftParkCount == poi.getRuntimeParkLeftCount()) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}

			mLeftParkCount = poi.getRuntimeParkLeftCount();

			// initExtra must run before initHint, because the hint reads mLeftParkCount and
			// initExtra sets it.
			initExtra();
			initHint();
			initSnippet();

			return UPDATE_RESULT_MATCH_UPDATE;
		}

		@Override
		public int update(boolean paid) {
			// The base always answers MATCH_NOUPDATE, so the decision rests on whether paid
			// changed.
			int ret = super.update(paid);
			if (ret == UPDATE_RESULT_NOMATCH) {
				return ret;
			} else if (mPaid == paid) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}

			mPaid = paid;

			initExtra();
			initHint();
			initSnippet();

			return UPDATE_RESULT_MATCH_UPDATE;
		}

		@Override
		protected void initExtra() {
			mLeftParkCount = mPoi.getRuntimeParkLeftCount();

			// A negative count leaves extra and hint empty. Unpaid users see an asterisk in place
			// of the number.
			if (mLeftParkCount >= 0) {
				if (mPaid) {
					mExtra = "空余车位：" + mLeftParkCount;
				} else {
					mExtra = "空余车位：*";
				}
			} else {
				mExtra = "";
			}
		}

		@Override
		protected void initHint() {
			if (mLeftParkCount >= 0) {
				if (mPaid) {
					mHint = "";
				} else {
					mHint = "点击查看实时停车位";
				}
			} else {
				mHint = "";
			}

		}

		@Override
		protected void initSnippet() {
			// Unpaid users get no address, which hides the address row.
			if (mPaid) {
				super.initSnippet();
			} else {
				mSnippet = "";
			}

		}

		@Override
		public int getIcon() {
			// Dot mode wins over everything. Unpaid markers use the unpaid icon, and paid ones
			// return 0 because getBitmap supplies their image.
			if(mIsPoint){
				return R.drawable.red_point;
			}
			if (!mPaid) {
				return isActived() ? R.drawable.runtimepark_unpaid_p
						: R.drawable.runtimepark_unpaid;
			}

			return 0;
		}

		@Override
		public Bitmap getBitmap() {
			if (!mPaid) {
				return null;
			}
			if(mIsPoint){
				return null;
			}
			String leftCount = String.valueOf(mLeftParkCount);

			int icon;
			int color;
			// Three bands, each with its own background and text color: 0 or less, 1 to 9, and 10
			// or more. Active markers use the _p variants.
			if (mLeftParkCount <= 0) {
				icon = isActived() ? R.drawable.runtime_black_new_p
						: R.drawable.runtime_black_new;
				color = Color.parseColor("#fe6947");
			} else if (mLeftParkCount < 10) {
				icon = isActived() ? R.drawable.runtime_half_new_p
						: R.drawable.runtime_half_new;
				color = Color.parseColor("#ff9625");
			} else {
				icon = isActived() ? R.drawable.runtime_full_new_p
						: R.drawable.runtime_full_new;
				color = Color.parseColor("#7fc62b");
			}

			Bitmap original = BitmapFactory.decodeResource(
					mContext.getResources(), icon);
			float density = mContext.getResources().getDisplayMetrics().density;
			// decodeResource can return an immutable bitmap, so the text is drawn on a mutable
			// copy; a missing config falls back to ARGB_8888.
			Bitmap result = original.copy(original.getConfig() == null ? Bitmap.Config.ARGB_8888
					: original.getConfig(), true);
			int TextSize;
			// Counts of one or two digits get larger text than three or more. For example, 5 free
			// spaces, inactive, on a density-2 screen gives 24 px text, while 125 gives 14 px.
			if(leftCount.length()<3){
				TextSize = isActived()?22:12;
			} else{
				TextSize = isActived()?15:7;
			}

			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);

			paint.setTextSize((int) (TextSize * density));
			paint.setShadowLayer(1, 0, 1, Color.DKGRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			Rect bounds = new Rect();
			paint.getTextBounds(leftCount, 0, leftCount.length(), bounds);
			// Centered horizontally; the baseline is placed half the text height below the
			// vertical middle, so the text sits around the center.
			canvas.drawText(leftCount, result.getWidth() / 2,
					(result.getHeight() + bounds.height()) / 2, paint);

			return result;
		}

	}

	class ViewPotItem extends Item {

		public ViewPotItem(WebPOI poi, int index, boolean paid) {
			super(poi, index, paid);
		}

		@Override
		public int getIcon() {
			return isActived() ? R.drawable.marker_viewpot_p
					: R.drawable.marker_viewpot;
		}

		@Override
		public boolean isShowGuide() {
			return true;
		}
	}

	class RoadVideoItem extends Item {

		/**
		 * Zoom at or above which the name label bitmap is drawn.
		 */
		private static final int DEFAULT_SHOW_NAME_ZOOM = 14;

		private boolean mShowName = false;
		private boolean mShowInfoWindow = false;

		private Map<String, Bitmap> mBitMapCache = new HashMap<String, Bitmap>();

		public RoadVideoItem(WebPOI poi, int index, boolean paid) {
			super(poi, index, paid);
		}

		public RoadVideoItem(WebPOI poi, int index, boolean paid,
				CameraPosition cameraPosition) {
			super(poi, index, paid);
			// Called after the base constructor and this class's field initializers, so the label
			// flag it sets is not reset afterward.
			update(cameraPosition);
		}

		@Override
		public int getIcon() {
			// A free flag of "0" selects the non-free icon; any other value selects the free one.
			// The flag is dereferenced, so it must not be null.
			String freeFlag = mPoi.getRoadVideo().getRoadVideoFree();

			if (freeFlag.equals("0")) { // 非免费
				if (isActived()) {
					return R.drawable.commonvideo_icon_p;
				} else {
					return R.drawable.commonvideo_icon;
				}
			} else { // 免费
				if (isActived()) {
					return R.drawable.commonvideo_freeicon_p;
				} else {
					return R.drawable.commonvideo_freeicon;
				}
			}

		}

		@Override
		public int update(CameraPosition cameraPosition) {
			if (cameraPosition == null) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}

			// Only a crossing of zoom 14 asks for a redraw. Going from 13.5 to 14.2 turns the
			// label on; going from 14.2 to 15 changes nothing.
			boolean showName = cameraPosition.zoom >= DEFAULT_SHOW_NAME_ZOOM;

			if (mShowName != showName) {
				mShowName = showName;
				return UPDATE_RESULT_MATCH_UPDATE;
			}

			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		@Override
		public int updateVisible(boolean visible) {

			// Tracks whether this marker's info window is open; getBitmap drops the label while it
			// is.
			if (mShowInfoWindow != visible) {
				mShowInfoWindow = visible;
				return UPDATE_RESULT_MATCH_UPDATE;
			}

			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		@Override
		public void destroy() {
			Bitmap bitmap = mBitMapCache.get(mPoi.getName());
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			mBitMapCache.remove(mPoi.getName());
		}

		@Override
		public Bitmap getBitmap() {
			// With the window open or below zoom 14, returning null makes the overlay use the
			// plain icon from getIcon.
			if (mShowInfoWindow || !mShowName) {
				return null;
			}

			String text = mPoi.getName();
			int resId = getIcon();

			Bitmap drawableBitmap = BitmapFactory.decodeResource(
					WebPOIOverlay.this.mContext.getResources(), resId);
			int iconHeight = drawableBitmap.getHeight();
			int iconWidth = drawableBitmap.getWidth();

			float density = WebPOIOverlay.this.mContext.getResources()
					.getDisplayMetrics().density;

			int textTxtSize = (int) (12 * density);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.parseColor("#404f5a"));
			textPaint.setTextSize(textTxtSize);
			// textBounds 文字包围盒
			Rect textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);

			// 48 px of padding, 24 on each side, sizes the nine-patch label, which sits above the
			// icon. With text bounds of 100 by 20 and a 40 by 50 icon, the bitmap is 148 by 118.
			// The icon then starts 54 px in and 68 px down, and the text baseline lands at (24,
			// 46).
			int textHeight = textBounds.height() + 48;
			int textWidth = textBounds.width() + 48;

			int bitmapWidth = Math.max(iconWidth, textWidth);
			int bitmapHeight = iconHeight + textHeight;

			Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(result);
			NinePatchDrawable drawabe = (NinePatchDrawable) WebPOIOverlay.this.mContext
					.getResources().getDrawable(R.drawable.roadtextback);
			drawabe.setBounds(0, 0, textWidth, textHeight);
			drawabe.draw(canvas);

			int iconLeftMargin = Math.max((bitmapWidth - iconWidth) / 2, 0); // marker 居中
			canvas.drawBitmap(drawableBitmap, iconLeftMargin, textHeight,
					textPaint);

			int textLeftMargin = Math.max((bitmapWidth - textWidth) / 2, 0)
					+ 24; // drawabe 居中
			int textTopMargin = textHeight / 2 + 12;

			canvas.drawText(text, textLeftMargin, textTopMargin, textPaint);

			// The decoded resource is only needed for drawing, so it is recycled before returning;
			// each call returns a new bitmap.
			drawableBitmap.recycle();
			return result;
		}
	}
}
