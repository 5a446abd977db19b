/*
 * Drives a center-pick screen made of a fixed center icon and a layout with OK and Cancel buttons,
 * all looked up from the activity. OK reads the camera target and converts it to pixel coordinates
 * at level 20. Unless follow mode is set, OK returns that point as a GeoPoint under centerPoint,
 * with result code 100 and an isBack flag, and then goes back. Cancel just goes back.
 */
package com.bridevex.minimap.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.VirtualEarthProjection;

public class MapMarkPointLayout extends MapLayout implements View.OnClickListener{

	private View mLayoutView;
	private View mMarkView;
	private View mOkView;
	private View mCancelView;
	private boolean mFollowMark;


	public MapMarkPointLayout(BaseActivity activity, MapView mapView, Map map){
		super(activity, mapView, map);
		init();
	}

	@Override
	public void setVisible(int visible) {
		mMarkView.setVisibility(visible);
		mLayoutView.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		// Only the layout's visibility is checked, although setVisible changes both views
		// together.
		return mLayoutView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		if(v.equals(mOkView)){
			onOk();
		}else if(v.equals(mCancelView)){
			onCancel();
		}
	}


	/**
	 * When true, OK does nothing, so the screen neither returns a result nor closes.
	 */
	public void setFollowMark(boolean isFollow) {
		this.mFollowMark = isFollow;
	}




	private void init(){
		mMarkView = mActivity.findViewById(R.id.center_icon);
		mLayoutView = mActivity.findViewById(R.id.center_layout);

		mOkView = mActivity.findViewById(R.id.center_ok);
		mOkView.setOnClickListener(this);
		mCancelView = mActivity.findViewById(R.id.center_cancel);
		mCancelView.setOnClickListener(this);
	}

	private void onOk() {

		// Without a camera position there is no center to return, so the click is ignored.
		if(mMap.getCameraPosition() == null){
			return ;
		}

		LatLng latLng = mMap.getCameraPosition().target;
		Point p = VirtualEarthProjection.LatLongToPixels(latLng.latitude, latLng.longitude, 20);

		// Return the map center point to the calling screen
		if(!mFollowMark){
			Bundle data = new Bundle();
			data.putSerializable("centerPoint", new GeoPoint(p.x,p.y));
			Intent intent = new Intent();
			intent.putExtras(data);
			intent.putExtra("isBack", true);
			mActivity.setResult(100,intent);
			mActivity.onBackPressed();
		}
	}

	private void onCancel() {
		mActivity.onBackPressed();
	}
}
