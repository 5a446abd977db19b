/*
 * Keeps a single draggable marker for a tapped map point and, when asked, reverse-geocodes it.
 * setPoint removes any previous marker, adds a new one carrying an Item, centers the camera on it
 * and optionally starts a request. A received result fills the Item's name, nearby text and type
 * code and reaches the registered OnMapClickInfoListener as a POI; a failed request calls onError
 * and shows a toast. The marker's info window offers around, route and share buttons, each tagged
 * with the marker so onClick can recover its Item.
 */
package com.bridevex.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;

/**
 * 
 * 包含{@link Marker}的，用于显示地图点击点
 * 
 * 
 */
public class MapClickPointOverlay extends Overlay implements View.OnClickListener {
	/**
	 * Current marker, or null after clear(); only this marker is accepted by checkEventMarker.
	 */
	private Marker mMarker;
	/**
	 * First result of the latest reverse-geocode request, read later by onRequestFinished.
	 */
	private RGeoCodeBean resultbean;

	OnMapClickInfoListener mOnMapClickInfoListener=null;//点击点信息请求结果监听

	public MapClickPointOverlay(Context context, MapView mapView, Map map) {
		super(context, mapView, map);
	}


	/**
	 * Converts the Item's level-20 pixel point into a location for the reverse-geocode helper;
	 * only the received and error callbacks do anything.
	 */
	private void startRequest(final Marker marker) {
		Item object = (Item) marker.getObject();
		RgeocodeHelper.newInstance().request(mContext,
				NaviUtilTools.geoPointToLocation(new GeoPoint(object.getPoint().x, object.getPoint().y),""),

				new RgeocodeHelper.OnRgeocodeListenner() {
					@Override
					public void onReqStart() {

					}

					@Override
					public void onReqRecived(RGeoCodeResultBean bean) {
						ArrayList<RGeoCodeBean> result = bean.getResult();
						// Only the first result is used, and the request counts as successful when
						// that result has a non-empty description.
						resultbean = result.get(0);

						if (resultbean != null) {							
							onRequestFinished(marker, resultbean.getDesc() != null && resultbean.getDesc().length()>0);
						}
					}

					@Override
					public void onReqError() {
						onRequestError(marker);
					}

					@Override
					public void onReqEnd() {

					}
				});
	}
	
	/**
	 * setName runs before setStatus(STATUS_REQUESTED), so the snippet is computed from the new
	 * name. For example, a failed lookup sets the name to null and the snippet falls back to the
	 * default location text.
	 */
	private void onRequestFinished(Marker marker, boolean succeed) {
		Item item = (Item) marker.getObject();
		if (item != null) {
			item.setName(succeed ? resultbean.getDesc() : null);
			item.setDesc(succeed ? resultbean.getNear() : null);
			item.setPoiType(succeed ? resultbean.getTypeCode() : "");
			item.setStatus(Item.STATUS_REQUESTED);
			
			// The current marker's info window is closed before the listener is told.
			if (mMarker != null && mMarker.isInfoWindowShown())
				mMarker.hideInfoWindow();


			if (mOnMapClickInfoListener != null)
				mOnMapClickInfoListener.onComplete(marker, succeed, item.toPoi(), item.getSnippet());
		}
	}

	/**
	 * The listener is notified first; the toast message then depends on whether the APN type is
	 * -1.
	 */
	private void onRequestError(Marker marker){
		Item item = (Item) marker.getObject();
		if (item != null) {
			if (mOnMapClickInfoListener != null)
				mOnMapClickInfoListener.onError(marker, item.toPoi());
			int id = MapStatic.getAPNType() == -1 ? R.string.data_error : R.string.net_error;
			Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_LONG).show();

		}


	}

	/**
	 * Besides the base clearing, removes the marker from the map so a later setPoint starts with
	 * none.
	 */
	@Override
	public void clear() {
		super.clear();
		if (mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (mMarker != null) {
			mMarker.setVisible(visible);
		}
	}

	/**
	 * A marker counts as this overlay's only when the overlay is visible and the marker equals the
	 * current one.
	 */
	@Override
	public boolean checkEventMarker(Marker marker) {
		return (isVisible() && mMarker != null && marker.equals(mMarker));
	}

	/**
	 * Does nothing while the overlay is hidden. Otherwise the old marker is cleared first; iconId
	 * 0 uses the Item's default icon on a clickable marker, and any other id is used directly as
	 * the icon.
	 */
	public void setPoint(LatLng latLng, String title, boolean needRequest,int iconId) {
		if (!isVisible()) {
			return;
		}
		
		clear();
		Item item = new Item(latLng, title);
		Marker marker = null;
		if(iconId==0){
			 marker =
					mMap.addMarker(
							new MarkerOptions()
									.position(item.getPosition())
									.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())))
									.title("")
						.clickable(true)
			);
		}else{
			 marker = mMap.addMarker(
					new MarkerOptions()
							.position(item.getPosition())
							.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(iconId)))
							.title("")

			);
		}
		// Callbacks cast getObject() back to Item, so every marker made here carries one.
		marker.setObject(item);
		marker.setDraggable(true);
		mMarker = marker;
		// The camera moves to the marker before any request starts.
		mMap.animateCamera(CameraUpdateFactory.changeLatLng(mMarker.getPosition()));
		if(needRequest)
			startRequest(mMarker);
	}
	/**
	 * Shows only the Item's title; the snippet and error-location rows are hidden, and the around,
	 * route and share rows are tagged with the marker for onClick.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		Item item = (Item) marker.getObject();
		
		View contentView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.overlay_tip, mMapView, false);
		((TextView) contentView.findViewById(R.id.tip_item_title)).setText(item.getTitle());
		((TextView) contentView.findViewById(R.id.tip_item_snippet)).setVisibility(View.GONE);
		
		View roundLayout = contentView.findViewById(R.id.tip_round_layout);
		roundLayout.setTag(marker);
		roundLayout.setOnClickListener(this);
		
		contentView.findViewById(R.id.tip_error_location_layout).setVisibility(View.GONE);
		
		View routeLayout = contentView.findViewById(R.id.tip_route_layout);
		routeLayout.setTag(marker);
		routeLayout.setOnClickListener(this);
		
		View shareLayout = contentView.findViewById(R.id.tip_share_layout);
		shareLayout.setTag(marker);
		shareLayout.setOnClickListener(this);
		
		return contentView;
	}


	/**
	 * Opens the detail screen for the marker's Item, then closes its info window.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		onDetail((Item) marker.getObject());
		marker.hideInfoWindow();
	}

	/**
	 * Recovers the Item through the marker stored in the clicked view's tag; ids other than the
	 * three buttons are ignored.
	 */
	@Override
	public void onClick(View view) {
		Item item = (Item) ((Marker) view.getTag()).getObject();
		switch (view.getId()) {
			case R.id.tip_round_layout:
				onAround(item); break;
			case R.id.tip_route_layout:
				onRoute(item); break;
			case R.id.tip_share_layout:
					onShare(item); break;
		}
	}
	
	/**
	 * The POI is passed serialized under DETAIL_POI, with userPunctuation set to mappoint.
	 */
	private void onDetail(Item item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DETAIL_POI",item.toPoi());
		bundle.putString("userPunctuation","mappoint");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mContext, PoiDetailActivity.class);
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
	

	
	/**
	 * Data for one tapped point. mSnippet stays null while the status is STATUS_REQUESTING and is
	 * recomputed whenever the name or status changes.
	 */
	class Item {
		public static final int STATUS_REQUESTING = 1, STATUS_REQUESTED = 2;
		
		private LatLng mPosition;
		private int mIcon;
		private String mTitle, mName, mDesc, mPoiType,mSnippet;
		private int mStatus = STATUS_REQUESTING;

		public String getSnippet(){
			return mSnippet;
		}
		public Item(LatLng position, String title) {
			mPosition = position;
			mIcon = R.drawable.map_icon_biaoji;
			mTitle = title != null? title : "";
			initTitle();//初始化mSnippet
		}

		private void initTitle() {
			if (mStatus == STATUS_REQUESTED) {
				// Example: with status REQUESTED, a null or empty name gives the default location
				// text, while a non-empty name is used as is.
				mSnippet = mName != null && !mName.isEmpty() ? mName : "地图指定位置";
			}
		}
		public void setName(String str){
			mName = str;
			initTitle();
		}
		public void setPoiType(String code){
			mPoiType = code;
		}
		public void setDesc(String address) {
			mDesc = address;
		}
		public void setStatus(int code) {
			mStatus = code; 
			initTitle();
		}
		
		public int getStatus() {
			return mStatus;
		}
		public LatLng getPosition() {
			return mPosition;
		}
		
		public int getIcon() {
			return mIcon;
		}
		
		public String getTitle() { 
			return mTitle;
		}
		
		/**
		 * Converts latitude and longitude to pixels at level 20, the same scale the layout reads
		 * back in setPoi.
		 */
		public GeoPoint getPoint() {
			Point point = VirtualEarthProjection.LatLongToPixels(mPosition.latitude,mPosition.longitude,20);
			return new GeoPoint(point.x, point.y);
		}


		
		/**
		 * The name comes from the title given at creation, not the geocoded name; the address is
		 * the snippet, which is null until a request has finished.
		 */
		public POI toPoi() {
			POI poi = new POI();
			poi.setmName(mTitle, true);
			poi.setmAddr(mSnippet,true);

			poi.setAmapTypeCode(mPoiType);
			poi.setPoint(getPoint());
			poi.setUserPunction("clickpress");
			return poi;
		}
	}
		
	public interface OnMapClickInfoListener{
		void onComplete(Marker marker, boolean succeed, POI poi, String snippet);
		void onError(Marker marker, POI poi);
	}
	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setOnMapLongpressInfoListener(OnMapClickInfoListener onMapLongpressInfoListener) {
		this.mOnMapClickInfoListener = onMapLongpressInfoListener;
	}


	@Override
	public void onMapClick(LatLng latLng) {

	}

	/**
	 * Returns true for every marker click, without further handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}
}
