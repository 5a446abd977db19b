/*
 * Manages a picked-point marker on the map, plus an optional destination marker and up to three
 * pass-point markers. Setting the picked point from a LatLng adds a hidden marker and starts
 * reverse geocoding behind a waiting dialog. The geocode result renames the marker's Item and
 * reports a POI through OnRequestOverListener, with home and company flags chosen by mCategory.
 * Setting the point from a POI skips geocoding and reports at once. Request callbacks and onDetail
 * share state: resultbean, the isSet flags and mDialog.
 */
package com.bridevex.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.List;

public class MapFetchPointOverlay extends Overlay {
  private Marker mMarker;
  private Marker mPassOneMarker;
  private Marker mPassTwoMarker;
  private Marker mPassThreeMarker;
  private Marker mDestinationMarker;
  /**
   * Category values for setCategory. They decide which of the home and company flags are set when
   * a POI is reported.
   */
  public final static int GEOCODEINFO_BASE=1;
  public final static int GEOCODEINFO_HOMESETTING=2;
  public final static int GEOCODEINFO_COMPANYSETTING=3;
  public final static int GEOCODEINFO_FAVORITES=4;
  private int mCategory=GEOCODEINFO_BASE;
  public MapFetchPointOverlay(Context context, MapView mapView, Map aMap) {
    super(context, mapView, aMap);
  }
  /**
   * Removes only the picked-point marker; destination and pass markers stay on the map.
   */
  @Override public void clear() {
    super.clear();
    if (mMarker != null) {
      mMarker.remove();
      mMarker = null;
    }
  }
  public void dissmissDialog(){
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
  }
  @Override public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (mMarker != null) mMarker.setVisible(visible);
  }
  /**
   * Only the picked-point marker claims marker events, and only while the overlay is visible.
   */
  @Override public boolean checkEventMarker(Marker marker) {
    return isVisible() && mMarker != null && marker.equals(mMarker);
  }
  /**
   * A LatLng alone starts in STATUS_INIT, so its title is the tap-to-confirm prompt. POI and
   * titled calls start as STATUS_REQUESTED.
   */
  public void setPoint(LatLng p) {
    if (p != null) {
      setPoint(p, null, Item.STATUS_INIT);
    }
  }
  public void setDestinationPoint(LatLng p) {
    if (p != null) {
      setDestinationPoint(p, null, Item.STATUS_INIT);
    }
  }
  public void setPassPoints(List<LatLng>p) {
    if (p != null) {
    	setPassPoints(p, null, Item.STATUS_INIT);
    }
  }
  public void setPoint(POI poi) {
    if (poi != null) setPoint(poi, Item.STATUS_REQUESTED);
  }

  public void setPoint(LatLng p, String title) {
    setPoint(p, title, Item.STATUS_REQUESTED);
  }

  /**
   * Replaces any previous picked marker. The new marker is added hidden, and reverse geocoding
   * starts right away with the given title. Nothing happens while the overlay is invisible.
   */
  private void setPoint(LatLng p, String title, int status) {
    if (!isVisible()) return;
    clear();
    Item item = new Item(p, title, status);
    Marker marker = mMap.addMarker(new MarkerOptions()
        .position(item.getPosition()));
    marker.setObject(item);
    marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item
        .getIcon())));
    mMarker = marker;
    mMarker.setVisible(false);
    startRequest(mMarker,title);
  }

  /**
   * Uses the bus end icon and shows the marker at once. clear() does not remove this marker.
   */
  private void setDestinationPoint(LatLng p, String title, int status) {
	    if (!isVisible()) return;
	    Item item = new Item(p, title, status,R.drawable.bus_end_icon);
	    Marker marker = mMap.addMarker(new MarkerOptions()
	        .position(item.getPosition()));
	    marker.setObject(item);
	    marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
	    mDestinationMarker = marker;
	    mDestinationMarker.setVisible(true);
  }
  
  /**
   * Old pass markers are removed first. An empty list therefore just clears them.
   */
  private void setPassPoints(List<LatLng>p, String title, int status) {
    if (!isVisible()) return;
    if (mPassOneMarker != null) {
      mPassOneMarker.remove();
      mPassOneMarker = null;
    }
    if (mPassTwoMarker != null) {
      mPassTwoMarker.remove();
      mPassTwoMarker = null;
    }
    if (mPassThreeMarker != null) {
      mPassThreeMarker.remove();
      mPassThreeMarker = null;
    }
    if( p==null ||p.size()==0) return;
    
    // Index 0 gets the "a" icon and index 1 the "b" icon; index 2 and above use the "c" icon and
    // the third slot. Entries with latitude 0 are skipped, but they keep their index. So in a list
    // [lat 0, X], X gets the "b" icon and the second slot.
    for(int i=0; i<p.size(); i++) {
      if(p.get(i).latitude==0) {
        continue;
      }
      if(i==0) {
        Item item = new Item(p.get(i), title, status,R.drawable.map_icon_biaoji_a_p);
        Marker marker = mMap.addMarker(new MarkerOptions().position(item.getPosition()));
        marker.setObject(item);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
        mPassOneMarker = marker;
        mPassOneMarker.setVisible(true);
      } else if(i==1) {
        Item item = new Item(p.get(i), title, status,R.drawable.map_icon_biaoji_b_p);
        Marker marker = mMap.addMarker(new MarkerOptions().position(item.getPosition()));
        marker.setObject(item);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
        mPassTwoMarker = marker;
        mPassTwoMarker.setVisible(true);
      } else {
        Item item = new Item(p.get(i), title, status,R.drawable.map_icon_biaoji_c_p);
        Marker marker = mMap.addMarker(new MarkerOptions().position(item.getPosition()));
        marker.setObject(item);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
        mPassThreeMarker = marker;
        mPassThreeMarker.setVisible(true);
      }
    }
    
  }

  /**
   * Reports the POI to the listener without geocoding, dismisses the waiting dialog if the
   * activity is alive, and centres the camera on the new marker.
   */
  private void setPoint(POI poi, int status) {
    if (!isVisible()) return;
    clear();
    LatLng p = new LatLng(poi.getLatitude(), poi.getLongitude());
    Item item = new Item(p, poi.mName, status);
    Marker marker = mMap.addMarker(new MarkerOptions()
        .position(item.getPosition()));
    marker.setObject(item);
    marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item
        .getIcon())));
    mMarker = marker;
		// GEOCODEINFO_BASE leaves the home and company flags at their previous values.
		switch (mCategory) {
			case GEOCODEINFO_BASE:
				break;
			case GEOCODEINFO_HOMESETTING:
				isSetCompany = false;
				isSetHome = true;
				break;
			case GEOCODEINFO_COMPANYSETTING:
				isSetHome = false;
				isSetCompany = true;
				break;
			case GEOCODEINFO_FAVORITES:
				isSetHome = false;
				isSetCompany = false;
				break;
		}
		if (mListenr != null)
			mListenr.OnPoiSelected(poi, isSetHome, isSetCompany, isStrat, isEnd,resultbean);
		if (!((Activity) mContext).isFinishing() && mDialog != null)
            mDialog.dismiss();
        if (mMarker != null)
            mMap.animateCamera(CameraUpdateFactory.changeLatLng(mMarker
                    .getPosition()));
  }
  /**
   * Written by the geocode callbacks and by category handling, and read by onDetail when it
   * reports a POI.
   */
  private RGeoCodeBean resultbean;
  private boolean isSetHome = false;
  private boolean isSetCompany = false;
  private boolean isStrat = false;
  private boolean isEnd = false;

  /**
   * Rebuilds a GeoPoint from the Item's pixel coordinates at level 20 and converts it to a
   * location for RgeocodeHelper. A waiting dialog is shown when the request starts and dismissed
   * when it ends, if the activity is still alive.
   */
  private void startRequest(final Marker marker,final String title) {
    Item item = (Item) marker.getObject();
    GeoPoint geopoint =item.getPoint();
    geopoint=new GeoPoint(geopoint.x, geopoint.y);
    RgeocodeHelper.newInstance().request(mContext,NaviUtilTools.geoPointToLocation(geopoint,""), new RgeocodeHelper.OnRgeocodeListenner() {
      @Override public void onReqStart() {
        mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext,
            R.string.sns_dialog_loading, false, null);
        mDialog.show();
      }

      @Override public void onReqEnd() {
          if (mContext == null) return;
          final Activity activity = (Activity) mContext;
          if (mDialog != null && mDialog.isShowing() && !activity.isFinishing()) {
              mDialog.dismiss();
          }
      }
      @Override  public void onReqRecived(RGeoCodeResultBean result) {
          if(mDialog!=null){mDialog.dismiss();}
          // Only the first geocode result is used. The call counts as ok only when that result has
          // a non-empty description.
          resultbean = result.getResult().get(0);
          if (resultbean != null) {
            onRequestFinished(marker, resultbean.getDesc() != null && resultbean.getDesc().length() > 0? true : false,title);
          }
      }
      @Override public void onReqError() {
    	 resultbean = null;
        onRequestError(marker);
      }
    });
  }
  
  /**
   * Both flags are reset first. A non-blank "near" text replaces the title after the two
   * substrings "在" and "附近" are stripped from it. For GEOCODEINFO_HOMESETTING and
   * GEOCODEINFO_COMPANYSETTING, onDetail runs twice: first with both flags false, then with the
   * matching flag true.
   */
  private void onRequestFinished(Marker marker, boolean ok,String title) {
	isSetHome =false;
	isSetCompany = false;
    Item item = (Item) marker.getObject();
    if(!StringUtils.isBlank(resultbean.getNear())) title=resultbean.getNear().replace("在", "").replace("附近", "");
    if (item != null) {
      if (ok) {
        item.setName(resultbean.getDesc());
        item.setPoiType(resultbean.getTypeCode());
      }
      item.setStatus(Item.STATUS_REQUESTED);
      onDetail(item,title);
			switch (mCategory) {
				case GEOCODEINFO_BASE:
					break;
				case GEOCODEINFO_HOMESETTING:
					isSetCompany = false;
					isSetHome = true;
					onDetail(item,title);
					break;
				case GEOCODEINFO_COMPANYSETTING:
					isSetHome = false;
					isSetCompany = true;
					onDetail(item,title);
					break;
				case GEOCODEINFO_FAVORITES:
					isSetHome = false;
					isSetCompany = false;
					break;
			}
    }
  }
  
  /**
   * A failed lookup still reports a POI, using a null title, so the listener gets a POI named from
   * whatever name the Item already had.
   */
  private void onRequestError(Marker marker) {
    Item item = (Item) marker.getObject();
    if (item != null) {
      item.setStatus(Item.STATUS_REQUESTED);
      onDetail(item,null);
    }
  }
  
  public void setCategory(int category) {
    mCategory=category;
  }

  /**
   * Tapping the map removes the picked-point marker.
   */
  @Override public void onMapClick(LatLng latLng) {
    clear();
  }

  /**
   * The info window shows the Item title, so it reflects the status-derived text in initTitle.
   */
  @Override public View getInfoWindow(Marker marker) {
    Item item = (Item) marker.getObject();
    View infowindow = LayoutInflater
        .from(mMapView.getContext())
        .inflate(R.layout.text_tip, mMapView, false);
    ((TextView) infowindow.findViewById(R.id.mypos_tip_item_title))
        .setText(item.getTitle());
    return infowindow;
  }

  /**
   * The first tap moves an INIT item to REQUESTING, and refreshing the window shows the loading
   * title while geocoding runs. A tap on a REQUESTED item reports it again.
   */
  @Override public void onInfoWindowClick(Marker marker) {
    Item item = (Item) marker.getObject();
    if (item.getStatus() == Item.STATUS_INIT) {
      item.setStatus(Item.STATUS_REQUESTING);
      marker.showInfoWindow();
      startRequest(mMarker,null);
    } else if (item.getStatus() == Item.STATUS_REQUESTED) {
    	onDetail(item,null);
    }
  }
  
  /**
   * A non-empty title overrides the POI name. The cast assumes mContext is an Activity.
   */
  public void onDetail(Item item,String title ) {
    if (mListenr != null) {
      POI poi = item.toPoi();
      if(title!=null&&!title.equals("")){
    	  poi.mName = title;
      }
      mListenr.OnPoiSelected(poi, isSetHome, isSetCompany, isStrat,isEnd,resultbean);
      if (!((Activity) mContext).isFinishing() && mDialog != null)
        mDialog.dismiss();
    }
  }
   public interface OnRequestOverListener {
    void OnPoiSelected(POI poi, boolean isSetHome, boolean isSetCompany, boolean isStart, boolean isEnd, RGeoCodeBean resultbean);
  }
  private CustomWaitingDialog mDialog = null;
  OnRequestOverListener mListenr = null;

  public OnRequestOverListener getListener() {
    return mListenr;
  }

  public void setListener(OnRequestOverListener listenr) {
    this.mListenr = listenr;
  }

  /**
   * Per-marker data kept as the marker's object. Every setter that changes name or status rebuilds
   * the title.
   */
  class Item {

    private String mName;
    private String mPoiType;
    private LatLng mPosition;
    private int mIcon;

    private int mStatus = STATUS_INIT;

    private String mTitle;

    public static final int STATUS_INIT = 0;
    public static final int STATUS_REQUESTING = 1;
    public static final int STATUS_REQUESTED = 2;

    public Item(LatLng p, String name, int status) {
      mName = name;
      mStatus = status;
      mPosition = p;
      mIcon = R.drawable.map_icon_biaoji;
      initTitle();
    }
    
    public Item(LatLng p, String name, int status,int iconid){
      mName = name;
      mStatus = status;
      mPosition = p;
      mIcon =iconid;
      initTitle();
    }

    /**
     * In REQUESTED status, a name with "^" after its first character is split, and only the first
     * two parts are kept: "A^B^C" becomes "A", newline, "B". A leading "^" is left as is. A null
     * or empty name falls back to a generic point label.
     */
    private void initTitle() {
      if (mStatus == STATUS_INIT) {
        mTitle = "点击确认";
      } else if (mStatus == STATUS_REQUESTING) {
        mTitle = "正在获取地址...";
      } else if (mStatus == STATUS_REQUESTED) {
	    if (mName!=null) {
          String title=mName.toString();
          if(title.indexOf("^")>0){
            String[] title_part=title.split("\\^", -1);
            mName=title_part[0]+"\n"+title_part[1];
          }
        }
        mTitle = (mName != null && !mName.isEmpty()) ? mName : "地图上的点";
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

    public void setName(String name) {
      mName = name;
      initTitle();
    }

    public void setStatus(int status) {
      mStatus = status;
      initTitle();
    }

    public int getStatus() {
      return mStatus;
    }

    public String getPoiType() {
      return mPoiType;
    }

    public void setPoiType(String s) {
      mPoiType = s;
    }

    /**
     * Projects the LatLng to pixel coordinates at level 20 with VirtualEarthProjection and wraps
     * them in a GeoPoint.
     */
    public GeoPoint getPoint() {
      Point px = VirtualEarthProjection.LatLongToPixels(mPosition.latitude,
          mPosition.longitude, 20);
      return new GeoPoint(px.x, px.y);
    }

    /**
     * The status-derived title becomes the POI name, and the raw name becomes its address.
     */
    public POI toPoi() {
      POI poi = new POI();
      poi.setmName(mTitle, true);
      poi.setmAddr(mName, true);
      poi.setAmapTypeCode(mPoiType);
      poi.setPoint(getPoint());
      return poi;
    }
  }
}
