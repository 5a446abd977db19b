/*
 * Keeps a dish-live marker overlay in step with the map. When the map loads, and after every
 * finished camera move, it asks the server for entries in the current map view and adds them to
 * the overlay. onStart shows the overlay according to the stored visibility and registers this
 * layout for marker-show events. onStop hides the overlay and unregisters, and onDestroy clears
 * it. A marker event either zooms the map in or, once zoomed in far enough, forces a login and
 * opens a detail fragment for the marker's data.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dish_live.fragment.DishLiveShowFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.dish_live.GetMapDishLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetMapDishLiveResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetMapDishLiveRequester;
import com.bridevex.birdmap.ui.dialog.factory.OneBlueBtnTipDialogBuilder;
import com.bridevex.minimap.MapStatic;

import java.util.List;

public class MapDishLiveLayout extends MapLayout implements
    Overlay.OnMarkerShowListener {
  
  /**exist dish-live data */
	DishLiveOverlay mDishLiveOverlay = null;
	GetMapDishLiveRequester mGetMapDishLiveRequester = null;
	
	/**
	 * Kept as a View visibility constant so that onStart can restore the overlay to the caller's
	 * choice after onStop has hidden it.
	 */
	int mVisible = View.VISIBLE;
	
	public MapDishLiveLayout(FragmentActivity activity, MapView mapView,
	    Map aMap, DishLiveOverlay dishLiveOverlay) {
		super(activity, mapView, aMap);
		mDishLiveOverlay = dishLiveOverlay;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mDishLiveOverlay.setVisible(mVisible == View.VISIBLE);
		mDishLiveOverlay.addMarkerShowListenner(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mDishLiveOverlay.setVisible(false);
		mDishLiveOverlay.removeMarkerShowListenner(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mDishLiveOverlay.clear();
	}
	
	@Override
	public void setVisible(int visible) {
		mVisible = visible;
		mDishLiveOverlay.setVisible(mVisible == View.VISIBLE);
	}
	
	@Override
	public boolean isVisible() {
		return mVisible == View.VISIBLE;
	}
	
	/**
	 * Two-step behaviour. At zoom 12 the camera animates to the marker at zoom 14. A later event
	 * at zoom 14 or above opens the detail page instead. A null camera position ends the call
	 * without doing anything.
	 */
	@Override
	  public void onMarkerShow(int markerSize, Marker marker, SHOW_TYPE type) {
	    CameraPosition position = mMap.getCameraPosition();
	    if (position == null) {
	      return;
	    }
	    if (position.zoom < 14) { // 当地图缩放等级小于14就移动到该点
	      mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker
	          .getPosition(), 14));
	    } else {
	      String geoString = "";
	      if (marker != null && marker.getPosition() != null) {
	        geoString = marker.getPosition().longitude + " "
	            + marker.getPosition().latitude;
	      }
	      // dish_live Type bean
	      MarkerObject mObj = (MarkerObject) marker.getObject();
	      GetMapDishLiveResultBean.FoodListBean dish_live = null;
	      // Only markers whose object is a MarkerObject carrying data lead to the detail page;
	      // other markers do nothing.
	      if (mObj != null && mObj.getData() != null) {
	        dish_live = (GetMapDishLiveResultBean.FoodListBean) mObj.getData();
	        goIntoDishLiveShow(dish_live);
	      }
	    }
	  }
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		requestDishLiveInfo();
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		super.onCameraChangeFinish(position);
		requestDishLiveInfo();
	}
	
	/**
	 * Skips the request when MapStatic.getAPNType() reports -1. Otherwise it aborts any earlier
	 * requester before building a new one bound to the current map view through useMapVision. This
	 * way a response for an older view is abandoned when the camera moves again.
	 */
	private void requestDishLiveInfo() {
        if (MapStatic.getAPNType() == -1)
            return;
		if (mGetMapDishLiveRequester != null) {
			mGetMapDishLiveRequester.abort();
		}
		mGetMapDishLiveRequester = new GetMapDishLiveRequesterBuilder(getActivity())
				.useMapVision(mMap).build();
		mGetMapDishLiveRequester.request(new ApHandlerListener<Context, GetMapDishLiveResultBean>(
		    mActivity) {
			
			@Override
			public void onUIEnd() {}
			
			@Override
			public void onUIStart() {}
			
			@Override
			public void onUIFinished(HttpResponseAp<GetMapDishLiveResultBean> result) {
				if (result != null) {
					GetMapDishLiveResultBean resultBean = result.getInput();
					if (resultBean != null) {
					  List<GetMapDishLiveResultBean.FoodListBean> dl_list = resultBean.getFoodList();
					  // An empty or null list shows the "none around" dialog only while the
					  // overlay has no markers. If markers already exist, the code falls through
					  // to addData with that list.
					  if (dl_list == null || dl_list.size() == 0) {
					    if (mDishLiveOverlay.markerSize() == 0) { // 地图无数据显示提示
					      showEmptyInfo();
					      return;
					    }
					  }
					  mDishLiveOverlay.addData(dl_list);
					}
				}
			}
			
			// Every request error shows the same empty-result dialog as a response with no data.
			@Override
			public void onUIError(Exception exception, int errorCode) {
			  showEmptyInfo();
			}
		});
	}
	
	private void showEmptyInfo() {
	  OneBlueBtnTipDialogBuilder.getBuilder(mActivity)
	     .setMsg(R.string.dl_no_dishlive_around)
	     .setButtonText(R.string.i_know)
	     .build()
	     .show();
	}
	
  /**
   * Opening the detail page requires a login. After a successful login, the fragment gets the POI
   * id, name, an empty string and the coordinate string, and it is skipped if the activity is
   * already finishing. A failed login does nothing.
   */
  private void goIntoDishLiveShow(final GetMapDishLiveResultBean.FoodListBean dish_live) {
    CMLoginManager.instance().forceLogin(new LoginListener() {
      @Override public void onLoginSuccess() {
        if (mActivity.isFinishing()) return;
        goFragment(DishLiveShowFragment.newInstance(
            dish_live.getPoiId(), dish_live.getPoiName(),
            "", dish_live.getPoiLngLat()),
        "DishLiveShowFragment",
        "DishLiveShowFragment");
      }
      @Override public void onLoginFailed(LogInStatus status) {}
    });
  }
}
