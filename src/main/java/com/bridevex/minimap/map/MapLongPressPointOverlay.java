/*
 * Keeps at most one long-press marker on the map and looks up its address. setPoint replaces any
 * existing marker with a new one carrying an Item and, when asked, starts a reverse-geocode
 * request for the Item's point. A response updates the Item and is passed to the registered
 * OnMapLongpressInfoListener as a POI, while a failed request reports onError and shows a toast.
 * Item derives its title and snippet from whether its lookup has finished. A map tap or clear
 * removes the marker, after which responses for it are no longer completed.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeDetailBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;

public class MapLongPressPointOverlay extends Overlay {

	private Marker mMarker;
	/**
	 * First result of the latest geocode response, shared between the request callback and
	 * onRequestFinished.
	 */
	private RGeoCodeBean resultbean;

	public MapLongPressPointOverlay(Context context, MapView mapView, Map map) {
		super(context, mapView, map);
	}
	@Override
	public void clear() {
		// Setting mMarker to null after removal makes checkEventMarker return false and makes
		// onRequestFinished drop responses for the removed marker.
		super.clear();

		if (mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}
	}
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		if (mMarker != null) {
			mMarker.setVisible(isVisible);
		}
	}
	@Override
	public boolean checkEventMarker(Marker marker) {
		// Claims a marker only while the overlay is visible, and only when it is the current
		// long-press marker.
		if (isVisible()) {
			if (mMarker != null && marker.equals(mMarker)) {
				return true;
			}
		}

		return false;
	}
	public void setPoint(LatLng latLng, boolean isNeedReq) {
		// Does nothing while the overlay is hidden. Otherwise the previous marker is removed
		// before the new one is added, so at most one exists at a time.
		if (isVisible()) {
			clear();

			Item item = new Item(latLng);
			MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition()).icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon()))).title("");
			Marker marker = mMap.addMarker(markerOptions);
			// The Item travels with the marker and is read back by the request callbacks and
			// onInfoWindowClick.
			marker.setObject(item);
			mMarker = marker;
			//请求不管是否成功，此时点一直需要显示
			if (isNeedReq) {
				startRequest(mMarker);
			}
		}
	}


	private void startRequest(final Marker marker) {


		// The request uses the Item's pixel-coordinate point, converted to a Location through
		// NaviUtilTools.
		Item item = (Item) marker.getObject();

        GeoPoint amapPoint = item.getPoint();
		RgeocodeHelper.newInstance().request(mContext, NaviUtilTools.geoPointToLocation(
                new GeoPoint(amapPoint.x,amapPoint.y), ""), new RgeocodeHelper.OnRgeocodeListenner() {

            @Override
            public void onReqStart() {

            }

            @Override
            public void onReqRecived(RGeoCodeResultBean info) {
                // Only the first result is used. A non-empty description counts as success, while
                // a null or empty one still finishes the request as a failure. A null first result
                // finishes nothing.
                resultbean = info.getResult().get(0);
                if (resultbean != null) {
                    boolean isSuccess = true;
                    if (resultbean.getDesc() != null && resultbean.getDesc().length() > 0) {
                        MapLongPressPointOverlay.this.onRequestFinished(marker, isSuccess);
                    } else {
                        isSuccess = false;
                        MapLongPressPointOverlay.this.onRequestFinished(marker, isSuccess);
                    }
                }
            }

            @Override
            public void onReqError() {

                MapLongPressPointOverlay.this.onRequestError(marker);

            }

            @Override
            public void onReqEnd() {

            }
        });
	}
	private void onRequestFinished(Marker marker, boolean success) {
		Item item = (Item) marker.getObject();
		if (null == item) {
			return;
		}

		// Drops a response whose marker is no longer the current one, for example after a long
		// press elsewhere or after the overlay was cleared.
		if(mMarker == null || !mMarker.equals(marker)){
			return;
		}


		item.setName(success ? resultbean.getDesc() : null);//点详情 显示的是Item的Title
		item.setDesc(success ? resultbean.getNear() : null);
		item.setPoiType(success ? resultbean.getTypeCode() : "");
		// setName and setDesc recompute the title and snippet while the status is still
		// requesting; this call recomputes them again. The final title is therefore the name, or
		// the fixed map-location text when the name is null or empty. On failure the name and
		// description are null and the type is empty, but the nearby list is still copied from the
		// response.
		item.setStatus(Item.STATUS_REQUESTED);
		//记录周边poi列表
		item.setNearList(resultbean.getNearlist());

		if (mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}

		if (mOnMapLongpressInfoListener != null){
			// The snippet, which is the description or an empty string, is passed on as the
			// address.
			mOnMapLongpressInfoListener.onComplete(marker,success,item.toPoi(),item.getSnippet());
		}

	}


	private void onRequestError(Marker marker) {
		Item item = (Item) marker.getObject();
		if (item == null){
			return ;
		}
		if (mOnMapLongpressInfoListener != null){
			mOnMapLongpressInfoListener.onError(marker,item.toPoi());
		}
		// The data-error text is shown when MapStatic.getAPNType() returns -1, and the
		// network-error text otherwise.
		int resourceId = R.string.data_error;
		if (MapStatic.getAPNType() != -1) {
			resourceId = R.string.net_error;
		}
		Toast.makeText(mContext, mContext.getString(resourceId), Toast.LENGTH_LONG).show();
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Item item = (Item) marker.getObject();
		// Info-window clicks are ignored until the lookup has finished.
		if (item.getStatus() != Item.STATUS_REQUESTED){
			return;
		}

		//统一到详情
		onDetail(item);
		marker.hideInfoWindow();

	}
     

	private void onDetail(Item item){

		// Opens PoiDetailActivity with the Item's POI under DETAIL_POI, flagged as a geocoded
		// point with the longpress source.
		Bundle bundle = new Bundle();
		bundle.putSerializable("DETAIL_POI", item.toPoi());
		bundle.putBoolean("ISGeoCode", true);
		bundle.putString("userPunctuation","longpress");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mContext, PoiDetailActivity.class);
		mContext.startActivity(intent);

	}


	public  interface OnMapLongpressInfoListener{
		void onComplete(Marker mk, boolean isSuccess,POI poi,String address);
		void onError(Marker mk, POI poi);
	}
	
	




	/**
	 * Per-marker state: position, icon and lookup results. Status starts at requesting, and every
	 * setter that changes the name, description or status recomputes the title and snippet from
	 * the current status.
	 */
	class Item{
		/** 已请求 **/
		public static final int STATUS_REQUESTED = 2;
		/** 正在请求 **/
		public static final int STATUS_REQUESTING = 1;
		/** 当前地址信息获取状态 **/
		private int mStatus = STATUS_REQUESTING;
		/** 当前点的经纬度 **/
		private  LatLng mPosition;
		/** 当前点的图标 **/
		private  int mIcon;
		/** 当前显示的标题 **/
		private String mTitle;
		/** 当前显示的内容描述 **/
		private String mSnippet;
		/** 当前点的地址信息 **/
		private String mName;
		/** 周边poi列表 **/
		private ArrayList<RGeoCodeDetailBean> nearList;
		/** 当前点的地址信息 **/
		private String mDesc;
		private String mPoiType;

		public Item(LatLng position){
			this.mPosition = position;
			mIcon = R.drawable.map_icon_biaoji;
			initTitle();
			initSnippet();
		}

		private void initTitle() {
			if (mStatus == STATUS_REQUESTING){
				mTitle = "正在获取地址...";
			}else if(mStatus == STATUS_REQUESTED){
				if (mName == null || mName.isEmpty()){
					mTitle = "地图指定位置";
				}else {
					mTitle = mName;
				}
			}
		}

		private void initSnippet(){

			if (mStatus == STATUS_REQUESTING){
				mSnippet = "";
			}else if(mStatus == STATUS_REQUESTED){
				if (mDesc == null || mDesc.isEmpty()){
					mSnippet = "";
				}else {
					mSnippet = mDesc;
				}
			}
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
		public String getSnippet() {
			return mSnippet;
		}
		public void setName(String name) {
			this.mName = name;
			initTitle();
		}
		public void setDesc(String desc) {
			this.mDesc = desc;
			initSnippet();
		}
		public String getPoiType() {
			return mPoiType;
		}
		public void setPoiType(String mPoiType) {
			this.mPoiType = mPoiType;
		}
		public void setStatus(int status) {
			this.mStatus = status;
			initTitle();
			initSnippet();
		}
		public int getStatus(){
			return this.mStatus;
		}
		public GeoPoint getPoint(){
			// Projects the lat/long to pixel coordinates at level 20 with VirtualEarthProjection;
			// this is both the point sent to the geocoder and the point stored by toPoi.
			Point point = VirtualEarthProjection.LatLongToPixels(mPosition.latitude,mPosition.longitude, 20);
			return new GeoPoint(point.x,point.y);
		}
		public POI toPoi(){
			POI poi = new POI();
			// The POI name comes from the current title, so before the lookup finishes it is the
			// loading text.
			poi.setmName(mTitle, true);
			poi.setPoint(getPoint());
			poi.setAmapTypeCode(mPoiType);
			poi.setUserPunction("longpress");
			poi.setNearList(nearList);
			return poi;
		}

		public void setNearList(ArrayList<RGeoCodeDetailBean> nearList) {
			this.nearList=nearList;
		}

		public ArrayList<RGeoCodeDetailBean> getNearList() {
			return nearList;
		}
	}

	OnMapLongpressInfoListener mOnMapLongpressInfoListener;

	public OnMapLongpressInfoListener getOnMapLongpressInfoListener() {
		return mOnMapLongpressInfoListener;
	}

	public void setOnMapLongpressInfoListener(OnMapLongpressInfoListener onMapLongpressInfoListener) {
		this.mOnMapLongpressInfoListener = onMapLongpressInfoListener;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on the map removes the long-press marker.
		clear();
	}
}
