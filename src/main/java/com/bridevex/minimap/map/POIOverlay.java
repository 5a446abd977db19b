/*
 * Shows a list of POIs on the map as clickable markers, and a per-marker Item decides each
 * marker's icon, info-window texts and optional region outlines. mMarkers and mRegionPlgs are
 * parallel lists: addPoi appends to both, so marker i owns polygon list i, and setVisible and
 * showMarker depend on that. setPois clears everything, adds the markers, queues circles, stores
 * the combined bounds and can fit the camera to them. showMarker activates one item, deactivates
 * the rest, shows only that item's outlines and moves the camera so the marker sits above the
 * bottom panel whose height is mScreenPaddingBottom. Camera, paid-state and POI refreshes go
 * through Item.update* methods, and only a UPDATE_RESULT_MATCH_UPDATE result leads updateItem to
 * redraw a marker.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Circle;
import com.obnofen.api.maps.model.CircleOptions;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.util.RegionAreaParseUtil;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiCategories;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class POIOverlay extends Overlay implements View.OnClickListener{
	/**
	 * Value in dp, converted with ResUtil.dipToPixel before use as camera padding when fitting
	 * bounds, and also as the right padding in showMarker.
	 */
	private static final int DEF_BOUND_PADDING = 90;
    /**
     * Used unconverted as pixels for left and top padding in showMarker; a quarter of it, 26 / 4 =
     * 6 in integer division, is added to the right and bottom padding.
     */
    private static final int DEF_BOUND_PADDING_LR = 26;
    /**
     * The centre marker sits at 10 and an active item at 20, so an active item draws above the
     * centre marker and inactive items (z 0) draw below it.
     */
    private static final float DEF_ROUNDMARKER_ZINDEX = 10;
    private static final float DEF_ACTIVEMARKER_ZINDEX = DEF_ROUNDMARKER_ZINDEX + 10;

	/**
	 * Each marker carries its Item as its object, and every cast of getObject() in this class
	 * assumes that. The Item's index equals its position in this list when it was added.
	 */
	protected List<Marker> mMarkers = new ArrayList<Marker>();
    protected List<Polyline> mPolylines = new LinkedList<Polyline>();
    /**
     * Holds one entry per marker, added in addPoi even when it is null (no outline), so that index
     * i always lines up with mMarkers.
     */
    protected List<List<Polygon>> mRegionPlgs = new ArrayList<List<Polygon>>();

    /**
     * addPoi only queues these options; setPois turns them into Circles after its loop, so POIs
     * added through addPoi alone get no circle until the next setPois.
     */
    protected List<CircleOptions> mCircleOptions = new ArrayList<CircleOptions>();
    List<Circle> mCircleList = new ArrayList<Circle>();

    protected int mRoundLineColor = Color.parseColor("#9B1C7AF7");
	protected float mRoundLineWidth = 2;

	// 中心点
	protected Marker mRoundMarker = null;
	// 当前显示信息窗口的item序号
	protected int mCurrShowIndex = -1;
    private OnMarkerShowListener mPoiMarkerShowListener;

    // 多边形参数设置
    protected int mRegionAreaLineClr = Color.parseColor("#1c7af7");
    protected int mRegionAreaFillClr = Color.parseColor("#B41c7af7");
    protected int mRegionAreaLineWidth = 4;

	/**
	 * Kept outside mMarkers, so checkEventMarker never claims taps on it and clearing the POIs
	 * through a new setPois also removes it by way of clear().
	 */
	private Marker mLatLonMarker;
	/**
	 * Built from all the non-null POIs in setPois and read by adjustMapToScreen to fit the camera.
	 */
	private LatLngBounds mPoisLatLngBounds = null;
	/**
	 * Height in pixels of the bottom panel; used as bottom padding when fitting and as the upward
	 * offset when centring a marker.
	 */
	private int mScreenPaddingBottom = 0; //底部状态筐的高度
	
	public POIOverlay(Context context, MapView mapView, Map map) {
		super(context, mapView, map);
		init(context);
	}

	private void init(Context context) {
		mRoundLineWidth = context.getResources().getDimension(R.dimen.poi_overlay_roundline_width);
	}

	@Override
	public void clear() {
		// Removes every map object this overlay owns and empties the lists, so marker indexes
		// start again at 0 for the next setPois.
		super.clear();
		for (Marker m : mMarkers) {
			m.remove();
		}
		mMarkers.clear();
		for (Polyline line : mPolylines) {
			line.remove();
		}
		mPolylines.clear();
		// Inner lists can be null because generateRegionArea returns null for items with no
		// outline.
		for(List<Polygon> polys : mRegionPlgs){
			if(polys != null && polys.size() > 0){
				for(Polygon poly : polys){
					if(poly != null){
						poly.remove();
					}
				}
				polys.clear();
			}
		}
		mRegionPlgs.clear();

		for(Circle circle : mCircleList){
			circle.remove();
		}
		mCircleList.clear();
		// The queued options are dropped too, otherwise the next setPois would draw circles for
		// POIs that are gone.
		mCircleOptions.clear();
		
		if (mRoundMarker != null) {
			mRoundMarker.remove();
			mRoundMarker = null;
		}
		clearLatLonMarker();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// Polygons are toggled only for the active item, because inactive items keep their
		// outlines hidden; turning all of them on would show every outline at once.
		int size = mMarkers.size();
		Marker marker = null;

		for (int i = 0; i < size; i++) {
			marker = mMarkers.get(i);
			Item item = (Item) marker.getObject();
			marker.setVisible(visible);
			if(item != null && item.isActived()){
				// Indexing by i relies on mRegionPlgs being parallel to mMarkers.
				List<Polygon> polys = mRegionPlgs.get(i);
				if(polys != null && polys.size() > 0){
					for(Polygon poly : polys){
						if(poly != null){
							poly.setVisible(visible);
						}
					}
				}
			}
		}
		for (Polyline line : mPolylines) {
			line.setVisible(visible);
		}
		if (mRoundMarker != null) {
			mRoundMarker.setVisible(visible);
		}
		if(mLatLonMarker != null){
			mLatLonMarker.setVisible(visible);
		}


	}

	/**
	 * Lets each item react to the new camera; the base Item never asks for a redraw, while
	 * RoadVideoItem does when the zoom crosses its label threshold.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		super.onCameraChangeFinish(cameraPosition);
		for(Marker marker:mMarkers){
			Item item = (Item) marker.getObject();
			if(item != null && item.update(cameraPosition) == Item.UPDATE_RESULT_MATCH_UPDATE){
				updateItem(marker);
			}
		}
	}

	/**
	 * A hidden overlay claims no marker events, and only markers in mMarkers are claimed, not the
	 * centre or lat/lon markers.
	 */
	@Override
	public boolean checkEventMarker(Marker marker) {
		if (!isVisible()) {
			return false;
		}
		for (Marker overlay : mMarkers) {
			if (overlay.equals(marker)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置点击pop气泡之后屏幕的底部偏移量
	 * 比如新的中心点位于屏幕中心往上偏移一定的位置，屏幕中心的上偏移量即getScreenPaddingBottom()
	 */
	public int getScreenPaddingBottom() {
		return mScreenPaddingBottom;
	}

	public void setScreenPaddingBottom(final int screenPaddingBottom) {
		// An unchanged height is ignored. Otherwise the new value is stored only when the posted
		// task runs 40 ms later, so the getter still returns the old height until then.
		if(screenPaddingBottom == mScreenPaddingBottom){
			return;
		}
		mMapView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int before = mScreenPaddingBottom;
				mScreenPaddingBottom = screenPaddingBottom;
				// Half the change is passed on: growing from 0 to 300 px gives 150. This overload
				// ignores the value, though, and only refits the bounds.
				invalidateOffSet((screenPaddingBottom - before) / 2);
			}
		}, 40);
	}
	/**
	 * Same delayed update as above, but it recentres the camera on position, shifted by half the
	 * change in panel height.
	 */
	public void setScreenPaddingBottom(final int screenPaddingBottom, final LatLng position) {
		if(screenPaddingBottom == mScreenPaddingBottom){
			return;
		}
		mMapView.postDelayed(new Runnable() {

			@Override
			public void run() {
				int before = mScreenPaddingBottom;
				mScreenPaddingBottom = screenPaddingBottom;
				invalidateOffSet((screenPaddingBottom - before) / 2, position);
			}
		}, 40);
	}

	/**
	 * The offset argument is not used here. With no item shown and bounds stored by setPois, the
	 * POIs are refitted so the new bottom padding applies.
	 */
	private void invalidateOffSet(float offSet) {
		CameraPosition curPostion = mMap.getCameraPosition();
		if(curPostion == null){//未显示地图 不执行
			return;
		}
		if(mCurrShowIndex == -1 && mPoisLatLngBounds != null) {
			adjustMapToScreen();
		}
	}
	private void invalidateOffSet(float offSet, LatLng position) {
		CameraPosition curPostion = mMap.getCameraPosition();
		if (curPostion == null) {//未显示地图 不执行
			return;
		}
			// With pGetValueCenter false the target moves south by the offset, so position ends up
			// that many screen pixels above centre. For 0 to 300 px the offset is 150, which
			// places it at the middle of the area above the panel.
			position = convertOffsetPostion(position, curPostion.zoom, offSet, false);
			mMap.animateCamera(CameraUpdateFactory.changeLatLng(position));
	}

	public OnMarkerShowListener getPoiMarkerShowListener() {
		return mPoiMarkerShowListener;
	}

	public void setPoiMarkerShowListener(OnMarkerShowListener poiMarkerShowListener) {
		this.mPoiMarkerShowListener = poiMarkerShowListener;
	}

	/**
	 * Markers are added first because ajustMapBound, reached through setRoundCentPt, measures its
	 * box from the marker positions.
	 */
	public void setPois(POI[] pois, GeoPoint roundCenter) {
		setPois(pois);
		setRoundCentPt(roundCenter);
	}
    /**
     * 显示Poi坐标,生成对应的Marker
     * */
	public void setPois(POI[] pois, boolean pSetMapLevel) {
		// Arrays.asList gives a list that can be walked twice, which the Iterable overload needs.
		setPois(Arrays.asList(pois), pSetMapLevel);
	}

	public void setPois(POI[] pois) {
		setPois(Arrays.asList(pois));
	}

	public void setPois(Iterable<POI> iterable, boolean pSetMapLevel) {
		// The iterable is walked twice, once to count and once to add, so a one-shot iterable
		// would add nothing on the second pass.
		clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for(POI p:iterable){
            if(p != null){
                count++;
            }
        }

        // With exactly one non-null POI no marker is added, so the overlay shows nothing for it;
        // zero, two or more non-null POIs go through the loop.
        if(count != 1){ // 只有1个点时不添加
            for (POI poi : iterable) {
                if(poi!=null){
                    addPoi(poi);
                    builder.include(new LatLng(poi.getLatLngPoint().latitude,poi.getLatLngPoint().longitude));
                }
            }
        }

        // Circles are created only here, after all addPoi calls have queued their options.
        for(CircleOptions circleOptions:mCircleOptions){
          Circle circle = mMap.addCircle(circleOptions);
            mCircleList.add(circle);
        }

        mPoisLatLngBounds = builder.build();

		// adjustMap(-1, 0) ends in adjustMapToScreen, which animates the camera to fit
		// mPoisLatLngBounds.
		if (pSetMapLevel) {
			adjustMap(-1, 0);
		}


	}

	public void setPois(Iterable<POI> iterable) {
		setPois(iterable, true);
	}
    /**设置中心点*/
	public boolean setRoundCentPt(GeoPoint pPoint) {
		// Null input or a zero x or y is rejected. The point is in pixel coordinates at level 20,
		// and VirtualEarthProjection turns it into longitude (x) and latitude (y).
		if (pPoint == null || pPoint.x == 0 || pPoint.y == 0) {
			return false;
		}
		CDPoint cdpoint = VirtualEarthProjection.PixelsToLatLong(pPoint.x, pPoint.y, 20);
		LatLng latlng = new LatLng(cdpoint.y, cdpoint.x);

		// Not added to mMarkers, so it is never activated by showMarker and its taps are not
		// claimed by checkEventMarker.
		mRoundMarker = mMap.addMarker(new MarkerOptions().zIndex(DEF_ROUNDMARKER_ZINDEX).position(latlng)
				.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.map_icon_biaoji))));

		// 设置完中心点后移动缩放
		ajustMapBound(latlng);
		return true;
	}

	public void addPoi(POI poi) {
		if (poi == null) {
			return;
		}
		// The index passed is the current marker count, which becomes this marker's position in
		// mMarkers.
		Item item = createItem(poi, mMarkers.size());
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(item.getPosition());
		Bitmap bitmap = item.getBitmap();
		// A generated bitmap (parking counts, road video label) is preferred; otherwise the item's
		// drawable resource id is used.
		if (bitmap != null) {
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		} else {
			markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getIcon()));
		}
		markerOptions.title(item.getTitle());
		markerOptions.snippet(item.getSnippet());
		markerOptions.visible(isVisible()).clickable(true);
		Marker marker = mMap.addMarker(markerOptions);
		marker.setObject(item);
		// Centre anchor for the inactive state; updateItem moves it to bottom-centre when the item
		// becomes active.
		marker.setAnchor(0.5f, 0.5f);

		mMarkers.add(marker);

		// Only a POI whose mnewtype equals this code gets a queued circle of radius 300 around it;
		// it is drawn later in setPois.
		if("000000DD".equals(poi.mnewtype)){
			CircleOptions circleOptions = new CircleOptions().zIndex(1).center(item.getPosition()).radius(300)
					.strokeWidth(1).strokeColor(Color.argb(225,131,182,222)).fillColor(Color.argb(75,131,182,222));
			mCircleOptions.add(circleOptions);

		}
		// Added even when null so mRegionPlgs stays index-aligned with mMarkers.
		List<Polygon> polygons = generateRegionArea(item);
		mRegionPlgs.add(polygons);
	}
    /**
     * 显示经纬度标记
     * */
	public void showLatLon(CDPoint point){
        // The old marker is removed first, so passing null simply clears it. CDPoint y is read as
        // latitude and x as longitude.
        clearLatLonMarker();
		if (point == null) {
			return ;
		}
		LatLng latlng = new LatLng(point.y, point.x);
		mLatLonMarker = mMap.addMarker(new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(R.drawable.map_icon_biaoji))));
	}

	public void clearLatLonMarker(){
		if(mLatLonMarker != null){
			mLatLonMarker.remove();
			mLatLonMarker = null;
		}
	}
	/**
	 * Returns null when the item has no outline. Otherwise it creates one hidden polygon per
	 * non-empty ring, skipping empty rings, so the list can be shorter than the outline list or
	 * even empty; showMarker makes them visible.
	 */
	private List<Polygon> generateRegionArea(Item item) {
		List<List<LatLng>> list = item.getRegionAreas();
		if (list == null||list.size() == 0) {
			return null;
		}
		List<Polygon> rtn = new ArrayList<Polygon>();
		for(List<LatLng> polyList : list){
			if(polyList != null && polyList.size() > 0){
				PolygonOptions polygonOptions = new PolygonOptions().addAll(polyList)
						.fillColor(mRegionAreaFillClr).strokeColor(mRegionAreaLineClr)
						.strokeWidth(mRegionAreaLineWidth).visible(false);
				Polygon polygon = mMap.addPolygon(polygonOptions);
				rtn.add(polygon);
			}
		}


		return rtn;
	}

	/**
	 * 设置付费状态
	 */
	public void setPaid(boolean state) {
		// The base Item always reports NOUPDATE here; only RuntimeParkItem changes and asks for a
		// redraw.
		for (Marker marker : mMarkers) {
			Item item = (Item) marker.getObject();
			if (item.update(state) == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(marker);
			}
		}
	}

	public void updatePois(POI[] pois) {
		for (POI location : pois) {
			updatePoi(location);
		}
	}

	/**
	 * 更新Marker图标和信息
	 * 
	 * @param poi
	 *            坐标
	 * @return true: 更新成功; false:没有找到匹配对象或无需更新
	 */
	public boolean updatePoi(POI poi) {
		// Items match by object identity with mPoi, so a different POI instance with the same data
		// matches nothing. The loop stops at the first match, and true means that item changed and
		// was redrawn.
		for (Marker marker : mMarkers) {
			Item item = (Item) marker.getObject();
			int error = item.update(poi);
			if (error == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(marker);
				return true;
			} else if (error == Item.UPDATE_RESULT_MATCH_NOUPDATE) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Reapplies icon, z-order and anchor from the item's current state; call it after any
	 * Item.update* that returned UPDATE_RESULT_MATCH_UPDATE.
	 */
	protected void updateItem(Marker marker) {
		Item item = (Item) marker.getObject();
		Bitmap bitmap = item.getBitmap();
		if (bitmap != null) {
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
		} else {
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
		}

		marker.setZIndex(item.getZIndex());
		// Active markers hang from their bottom-centre, matching the pressed icons; inactive ones
		// are centred on the point.
		marker.setAnchor(0.5f, item.isActived() ? 1.0f : 0.5f);

	}

	public void showItem(int index, float zoom, boolean anim) {
		// Out-of-range indexes are ignored; a negative zoom, as in showItem(index), keeps the
		// current zoom level.
		if (index > mMarkers.size() - 1 || index < 0) {
			return;
		}
		showMarker(mMarkers.get(index), zoom, anim, OnMarkerShowListener.SHOW_TYPE.from_code);
	}

	public void showItem(int index) {
		showItem(index, -1, true);
	}

	public void showItem(int index, float zoom) {
		showItem(index, zoom, true);
	}

	private void ajustToMapCenter(LatLng location, float zoom) {
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
	}

	/**
	 * Finds the largest latitude and longitude distance from center to any marker and builds a box
	 * symmetric around center, so center lands in the middle. For example, markers at longitude
	 * offsets +0.01 and -0.03 give londt 0.03 and a box spanning ±0.03.
	 */
	private void ajustMapBound(LatLng center) {
		// 计算bounds
		int total = mMarkers.size();
		double latdt = 0, londt = 0;
		for (int i = 0; i < total; i++) {
			LatLng position = mMarkers.get(i).getPosition();
			double t = Math.abs(position.longitude - center.longitude);
			if (t > londt) {
				londt = t;
			}
			t = Math.abs(position.latitude - center.latitude);
			if (t > latdt) {
				latdt = t;
			}
		}
		LatLngBounds bounds = LatLngBounds.builder()
				.include(new LatLng(center.latitude + latdt, center.longitude + londt))
				.include(new LatLng(center.latitude - latdt, center.longitude + londt))
				.include(new LatLng(center.latitude + latdt, center.longitude - londt))
				.include(new LatLng(center.latitude - latdt, center.longitude - londt)).build();
		int padding = ResUtil.dipToPixel(mContext, DEF_BOUND_PADDING);
		// An IllegalStateException from the camera move is swallowed, leaving the camera where it
		// was.
		try{
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding, padding, padding, padding));
		}catch(IllegalStateException e){

		}

	}

	private void adjustMap(int showIndex, float zoom) {
		if (mMarkers.size() <= 0) {
			return;
		}

		// A showIndex past the end is clamped to the last marker; a negative one fits all POIs
		// instead, e.g. 5 markers with showIndex 9 centres on marker 4.
		int arrivalsListPos = mMarkers.size() - 1;
		if (showIndex >= 0) {
			arrivalsListPos = showIndex > arrivalsListPos ? arrivalsListPos : showIndex;
		} else {
			arrivalsListPos = 0;
		}
		if (arrivalsListPos < 0) {
			return;
		}

		LatLng location = mMarkers.get(arrivalsListPos).getPosition();
		if (showIndex < 0) {
			adjustMapToScreen();
		} else {
			ajustToMapCenter(location, zoom);
			mCurrShowIndex = showIndex;
		}
	}

	/**
	 * 缩放地图以适应屏幕大小
	 */
	private void adjustMapToScreen() {
		// The padding is 90 dp for left, top and right (right gets another 20 px), and the panel
		// height plus 20 px at the bottom, so the POIs fit in the area above the panel.
		if(mPoisLatLngBounds == null){
			return;
		}
		int padding = ResUtil.dipToPixel(mContext, DEF_BOUND_PADDING);
		int left = padding;
		int top = padding;
		int right = ResUtil.dipToPixel(mContext, DEF_BOUND_PADDING) + 20;
		int bottom = mScreenPaddingBottom + 20;
		mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
				mPoisLatLngBounds, left , top, right, bottom));
	}

	/**
	 * Inflates a new view on each call. The snippet, extra and hint rows are hidden when their
	 * text is empty, and each action row is tagged with the marker so onClick can get the item
	 * back. The error row is always hidden, and the guide row appears only for items whose
	 * isShowGuide returns true, such as ViewPotItem.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		Item item = (Item) marker.getObject();
		View pop = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.overlay_tip, mMapView, false);
		TextView titleTV = (TextView) pop.findViewById(R.id.tip_item_title);
		titleTV.setText(item.getTitle());
		TextView snippetTV = (TextView) pop.findViewById(R.id.tip_item_snippet);
		if (item.isShowSnippet()) {
			snippetTV.setText(item.getSnippet());
			snippetTV.setVisibility(View.VISIBLE);
		} else {
			snippetTV.setVisibility(View.GONE);
		}
		TextView extraTV = (TextView) pop.findViewById(R.id.tip_item_extra);
		if (item.isShowExtra()) {
			extraTV.setText(item.getExtra());
			extraTV.setVisibility(View.VISIBLE);
		} else {
			extraTV.setVisibility(View.GONE);
		}
		TextView hintTV = (TextView) pop.findViewById(R.id.tip_item_hint);
		if (item.isShowHint()) {
			hintTV.setText(item.getHint());
			hintTV.setVisibility(View.VISIBLE);
		} else {
			hintTV.setVisibility(View.GONE);
		}

		// 更新附近layout
		View around = pop.findViewById(R.id.tip_round_layout);
		around.setTag(marker);
		around.setOnClickListener(this);

		// 隐藏纠错
		View err = pop.findViewById(R.id.tip_error_location_layout);
		err.setVisibility(View.GONE);

		View route = pop.findViewById(R.id.tip_route_layout);
		route.setTag(marker);
		route.setOnClickListener(this);

		View share = pop.findViewById(R.id.tip_share_layout);
		share.setTag(marker);
		share.setOnClickListener(this);

		// 导航按钮
		View guider = pop.findViewById(R.id.tip_guide_layout);
		if (item.isShowGuide()) {
			guider.setTag(marker);
			guider.setOnClickListener(this);
			guider.setVisibility(View.VISIBLE);
		} else {
			guider.setVisibility(View.GONE);
		}

		return pop;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Item item = (Item) marker.getObject();
		onDetail(item);
	}

	/**
	 * Shows the tapped marker with the current zoom and returns true, reporting the tap as handled
	 * here.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		showMarker(marker, -1, true, OnMarkerShowListener.SHOW_TYPE.from_tap);
		return true;
	}

	/**
	 * 设置所有点的 激活状态
	 * 
	 * @param act
	 */
	public void activeAll(boolean act) {
		// Only icons change here; region polygons keep whatever visibility they had.
		for (Marker marker : mMarkers) {
			Item item = (Item) marker.getObject();
			if (item.updateActive(act) == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(marker);
			}
		}
	}
	
	/**
	 * 转换为偏移屏幕的中心点位
	 * @param pLatLng 中心点位置
	 * @param pZoom 期待缩放到的地图比例尺 传非整形是 缩放后缩放比例为传入的比例尺转换为整形的比例尺
	 * @param pOffsetPx 偏移量 向上
	 * @return
	 */
	protected LatLng convertOffsetPostion(LatLng pLatLng, float pZoom , float pOffsetPx,
										  boolean pGetValueCenter){
		// A null position is returned unchanged. Positions are converted to world pixels at the
		// integer level (int)pZoom, where y grows southward, so that screen pixel offsets can be
		// applied there.
		if(pLatLng == null){
			return pLatLng;
		}
		double lat = pLatLng.latitude;
		double lon = pLatLng.longitude;

		GeoPoint geoPoint = NaviUtilTools.latLongToPixels(lat, lon, (int)pZoom);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		Projection projection = mMap.getProjection();
		// A screen's height centred on the target at pZoom, measured with the current camera.
		Point center = projection.toScreenLocation(pLatLng);
		// One screen at pZoom spans 2^(current - pZoom) screens now: at current zoom 15 and pZoom
		// 13, half is height / 2 * 4.
		int half = Math.round(dm.heightPixels / 2f * (float) Math.pow(2, mMap.getCameraPosition().zoom - pZoom));
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		boundsBuilder.include(projection.fromScreenLocation(new Point(center.x, center.y - half)));
		boundsBuilder.include(projection.fromScreenLocation(new Point(center.x, center.y + half)));
		LatLngBounds bounds = boundsBuilder.build();
		LatLng topLatLng = bounds.northeast;                //右上
		LatLng bottomLatLng = bounds.southwest;

		float VirtualEarthRatio;
		GeoPoint geoPointTop = NaviUtilTools.latLongToPixels(topLatLng.latitude, topLatLng.longitude, (int)pZoom);

		GeoPoint geoPointBottom = NaviUtilTools.latLongToPixels(bottomLatLng.latitude, bottomLatLng.longitude, (int)pZoom);
		// World pixels per screen pixel at level (int)pZoom, found from the measured span divided
		// by the screen height.
		VirtualEarthRatio = (geoPointBottom.y - geoPointTop.y) * 1.0f /  dm.heightPixels;
		if(pGetValueCenter){
			// The top edge moves down to the middle of the area above the offset, and the target
			// is mirrored around it. With height 2000, offset 400 and ratio 1: top = y - 1000,
			// plus 800 gives y - 200, and the new centre is y + 200, so the marker shows 200 px
			// above the screen centre.
			pOffsetPx = (dm.heightPixels - pOffsetPx) / 2.0f * VirtualEarthRatio;
			geoPointTop.y += pOffsetPx;
			geoPoint.y += (geoPoint.y - geoPointTop.y);
		}else {
			// Shifts by the full offset, converted to world pixels.
			geoPoint.y += pOffsetPx * VirtualEarthRatio;
		}
		CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(geoPoint, (int)pZoom);
		LatLng rtnLat = new LatLng(cdPoint.getY(), cdPoint.getX());

		return rtnLat;
	}

	/**
	 * 显示Marker对应的Tip
	 * 
	 * @param zoom
	 *            3-~20; 设置成 >= 0 表示定位
	 */
	protected void showMarker(Marker marker, float zoom, boolean anim, OnMarkerShowListener.SHOW_TYPE type) {
		// Walks every marker. The given one becomes current and active, is raised to the top, has
		// the listener notified and shows its outlines; all others are deactivated and their
		// outlines hidden. Every item whose state changed is redrawn.
		int total = mMarkers.size();
		boolean notGo = false;
		for (int i = 0; i < total; i++) {
			Marker m = mMarkers.get(i);
			Item item = (Item) m.getObject();
			int error = Item.UPDATE_RESULT_NOMATCH;

			// Relies on mRegionPlgs index i belonging to marker i.
			List<Polygon> polys = mRegionPlgs.get(i);
			if (m.equals(marker)) {
				mCurrShowIndex = i;
				error = item.updateActive(true);
				marker.setToTop();
				// The listener runs before this marker's icon is redrawn at the end of the
				// iteration.
				triggerMarkerShow(i, marker,type);
				if(polys != null && polys.size() > 0 ){
					LatLngBounds.Builder builder = new LatLngBounds.Builder();

					for(Polygon poly : polys){
						if(poly == null){
							continue;
						}
						poly.setVisible(true);
						List<LatLng> points = poly.getPoints();
						for(LatLng point : points){
							builder.include(point);
						}
					}
					LatLngBounds marksBounds = builder.build();
					// Left and top are raw 26 px. Right is 90 dp in pixels plus 6, and bottom is
					// the panel height plus 6, so the outline fits above the panel.
					int left = DEF_BOUND_PADDING_LR;
					int top = DEF_BOUND_PADDING_LR;
					int right = ResUtil.dipToPixel(mContext, DEF_BOUND_PADDING) + DEF_BOUND_PADDING_LR / 4;
					int bottom = mScreenPaddingBottom + DEF_BOUND_PADDING_LR / 4;
					// Fitting the outline is a direct move; notGo then stops the recentring below
					// from overriding it.
					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(marksBounds, left , top, right, bottom));
					notGo = true;
				}
			} else {
				error = item.updateActive(false);
				if(polys != null && polys.size() > 0){
					for(Polygon poly : polys){
						if(poly != null){
							poly.setVisible(false);
						}
					}
				}
			}

			if (error == Item.UPDATE_RESULT_MATCH_UPDATE) {
				updateItem(m);
			}
		}

		// Stops when no animation was asked for or the camera was already fitted to an outline.
		if (!anim || notGo) {
			return;
		}
		// A non-negative zoom zooms there and centres the marker in the area above the panel;
		// otherwise it only pans at the current zoom, or at 13 if there is no camera position.
		if (zoom >= 0) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertOffsetPostion(marker.getPosition(),zoom, mScreenPaddingBottom, true),zoom));
		} else {
			CameraPosition cameraPosition = mMap.getCameraPosition();

			float nowZoom = cameraPosition != null ? cameraPosition.zoom : 13;
			mMap.animateCamera(CameraUpdateFactory.changeLatLng(convertOffsetPostion(marker.getPosition(),nowZoom, mScreenPaddingBottom, true)));
		}
	}

	private void triggerMarkerShow(int index, Marker marker,  OnMarkerShowListener.SHOW_TYPE type) {
		if(mPoiMarkerShowListener != null){
			mPoiMarkerShowListener.onMarkerShow(index, marker, type);
		}
	}

	/**
	 * The tag is the marker set in getInfoWindow; clicks on any other view id do nothing.
	 */
	@Override
	public void onClick(View v) {
		Marker tag = (Marker) v.getTag();
		Item item = (Item) tag.getObject();

		switch (v.getId()) {
		case R.id.tip_round_layout:
			onAround(item);
			break;
		case R.id.tip_route_layout:
			onRoute(item);
			break;
		case R.id.tip_share_layout:
			onShare(item);
			break;
		case R.id.tip_guide_layout:
			onGuide(item);
			break;
		}
	}

	private void onDetail(Item item) {
		Bundle bundle = new Bundle();
		POI poi = item.toPoi();
		// The same POI is passed under both keys "POI" and "DETAIL_POI".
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

	/**
	 * Picks the subclass in priority order: live parking, then view spot (either flag), then road
	 * video when its flag is present and not "0", then a plain Item. getRoadVideo() is read for
	 * every POI before the checks.
	 */
	private Item createItem(POI poi, int index) {
		boolean isRuntimePark = poi.hasRuntimePark();
		SoundViewsPot viewPot = poi.getViewPot();
		boolean isViewPot = (viewPot != null && (viewPot.is51Guide() || viewPot.isTouchChina()));
		String roadVideoAvail = poi.getRoadVideo().getRoadVideoAvail();
		if (isRuntimePark) {
			// Paid state comes from the shared order-status singleton when the item is created;
			// setPaid updates it later.
			boolean paid = RuntimeParkOrderStatus.instance().isOrdered();
			return new RuntimeParkItem(poi, index, paid);
		} else if (isViewPot) {
			return new ViewPotItem(poi, index, false);
		} else if (roadVideoAvail != null && !roadVideoAvail.equals("0")) {
			// Passing the current camera sets the label visibility from the start.
			return new RoadVideoItem(poi, index, false,mMap.getCameraPosition());
		} else {
			return new Item(poi, index, false);
		}
	}

	public int getRoundLineColor() {
		return mRoundLineColor;
	}

	public void setRoundLineColor(int roundLineColor) {
		this.mRoundLineColor = roundLineColor;
	}

	public float getRoundLineWidth() {
		return mRoundLineWidth;
	}

	public void setRoundLineWidth(int roundLineWidth) {
		this.mRoundLineWidth = roundLineWidth;
	}

	/**
	 * Builds display data once from a POI. Subclasses override init* for texts and update* for
	 * refreshes. Result codes: 2 means matched and changed, so redraw; 1 means matched but
	 * unchanged; 0 means not this item.
	 */
	public static class Item {
		public static final int UPDATE_RESULT_MATCH_UPDATE = 2;
		public static final int UPDATE_RESULT_MATCH_NOUPDATE = 1;
		public static final int UPDATE_RESULT_NOMATCH = 0;
		protected POI mPoi;
		protected int mIndex;
		protected LatLng mPosition;
		protected String mTitle;
		protected String mSnippet;
		protected String mExtra;
		protected String mHint;
		protected List<List<LatLng>> mRegionAreas;

		protected boolean mPaid;
		protected boolean mActived;

		public Item(POI poi, int index, boolean paid) {
			mPoi = poi;
			mIndex = index;
			mPaid = paid;

			// Order matters for subclasses: RuntimeParkItem.initHint reads mLeftParkCount, which
			// its initExtra sets.
			initPosition();
			initTitle();
			initSnippet();
			initExtra();
			initHint();
			initRegionArea();
		}

		public int update(POI poi) {
			// Matching is by reference to the stored POI, and the base item never changes on a
			// match.
			if ( poi != null && poi == mPoi) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}
			return UPDATE_RESULT_NOMATCH;
		}

		/**
		 * The base item has no paid-dependent state, so it never asks for a redraw.
		 */
		public int update(boolean paid) {
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}
		
		public int update(CameraPosition position){
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}

		/**
		 * Returns 2 only when the state flips, so repeated activation does not redraw.
		 */
		public int updateActive(boolean actived) {
			if (actived == isActived()) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}
			setActived(actived);
			return UPDATE_RESULT_MATCH_UPDATE;
		}

		protected void initRegionArea() {
			String str = mPoi.getAreaOutline();
			// A blank outline leaves mRegionAreas null, and generateRegionArea then adds no
			// polygons.
			if(StringUtils.isBlank(str)){
				return ;
			}
			mRegionAreas = RegionAreaParseUtil.regionInfoToLatLngs(str);
		}

		protected void initPosition() {
			mPosition = new LatLng(mPoi.getLatLngPoint().latitude, mPoi.getLatLngPoint().longitude);
		}

		protected void initTitle() {
			String title = mPoi.getmName();
			String customTitle = mPoi.getCustomName();
			// Falls back to the custom name when the name is null or empty.
			mTitle = title == null || title.equals("") ? customTitle : title;
		}

		protected void initSnippet() {
			String s = mPoi.mSinppet;
			// Falls back to the address when the snippet is null or empty.
			mSnippet = s == null || s.equals("") ? mPoi.getmAddr() : s;
		}

		protected void initExtra() {
			mExtra = "";
		}

		protected void initHint() {
			mHint = "";
		}

		public Bitmap getBitmap() {
			return null;
		}

		public LatLng getPosition() {
			return mPosition;
		}

		public int getIcon() {
			int green = R.drawable.map_icon_default;

			int iconId;
			// An explicit mIconId wins, then mExtraIconId offset by 20; both go through
			// OverlayMarker.getIcon.
			if (mPoi.mIconId != 0) {
				iconId = mPoi.mIconId;
			} else if (mPoi.mExtraIconId != 0) {
				iconId = mPoi.mExtraIconId + 20;
			} else {
				// Without icon ids a drawable id is returned directly: the default pair, replaced
				// by the type-code category, and replaced again by mnewtype's category when both
				// are set.
				iconId = isActived() ? R.drawable.map_icon_default_p : green;
				String code = mPoi.getAmapTypeCode();
				if (code != null && !code.isEmpty()) {
					iconId = PoiCategories.getIcon(code, isActived());
				}
				code = mPoi.mnewtype;
				if (code != null && !code.isEmpty()) {
					iconId = PoiCategories.getIcon(code, isActived());
				}
				return iconId;
			}

			return OverlayMarker.getIcon(iconId);
		}

		public float getZIndex() {
			// Active items sit at DEF_ACTIVEMARKER_ZINDEX (20), above the centre marker; inactive
			// ones at 0.
			return isActived() ? DEF_ACTIVEMARKER_ZINDEX : 0;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getSnippet() {
			return mSnippet;
		}

		public boolean isShowSnippet() {
			return getSnippet() != null && !getSnippet().equals("");
		}

		public List<List<LatLng>> getRegionAreas() {
			return mRegionAreas;
		}

		public String getExtra() {
			return mExtra;
		}

		public boolean isShowExtra() {
			return getExtra() != null && !getExtra().equals("");
		}

		public String getHint() {
			return mHint;
		}

		public boolean isShowHint() {
			return getHint() != null && !getHint().equals("");
		}

		/**
		 * The base item hides the guide button; ViewPotItem overrides this.
		 */
		public boolean isShowGuide() {
			return false;
		}

		public boolean isActived() {
			return mActived;
		}

		public void setActived(boolean actived) {
			mActived = actived;
		}

		public POI toPoi() {
			return mPoi;
		}

		public int getIndex() {
			return mIndex;
		}
	}

	/**
	 * Inner class so it can use the overlay's mContext for decoding icons. The free-space number
	 * is shown only when mPaid is set.
	 */
	class RuntimeParkItem extends Item {
		private int mLeftParkCount;
		private int mTotalParkCount;

		public RuntimeParkItem(POI poi, int index, boolean paid) {
			super(poi, index, paid);
		}

		/**
		 * Proceeds only for the same POI object. Unchanged left and total counts give 1; otherwise
		 * the counts are cached and the texts rebuilt so the info window reflects them.
		 */
		@Override
		public int update(POI poi) {
			int rt = super.update(poi);
			if (rt == UPDATE_RESULT_NOMATCH) {
				return rt;
			}
			
			int leftCount = poi.getRuntimeParkLeftCount();
			int totalCount = poi.getRuntimeParkTotal();
			if(( mLeftParkCount == leftCount)&&(mTotalParkCount == totalCount)) { // 无更新
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}
			mLeftParkCount = poi.getRuntimeParkLeftCount();
			mTotalParkCount = poi.getRuntimeParkTotal();
			initExtra();
			initHint();
			initSnippet();
			
			return UPDATE_RESULT_MATCH_UPDATE;
		}

		/**
		 * The base update(boolean) always returns 1, never 0, so only the equality test below
		 * decides.
		 */
		@Override
		public int update(boolean paid) {
			int rt = super.update(paid);
			if (rt == UPDATE_RESULT_NOMATCH) {
				return rt;
			}
			if (mPaid == paid) { // 无更新
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}
			mPaid = paid;// 更新状态
			initExtra();
			initHint();
			initSnippet();
			return UPDATE_RESULT_MATCH_UPDATE;
		}
		
		@Override
		protected void initExtra() {
			mLeftParkCount = mPoi.getRuntimeParkLeftCount();
			if(mLeftParkCount>=0){
				mExtra = mPaid ? "空余车位：" + mLeftParkCount : "空余车位：*";
			} else {
				mExtra = "";
			}
			
		}

		@Override
		protected void initHint() {
			if(mLeftParkCount>=0){
				mHint = mPaid ? "" : "点击查看实时停车位";
			}else{
				mHint = "";
			}
		}
		
		@Override
		protected void initSnippet() {
			if (mPaid) {
				super.initSnippet();
			} else {
				this.mSnippet = "";
			}
		}

		@Override
		public int getIcon() {
			int green_p = R.drawable.runtimepark_unpaid_p;
			int green = R.drawable.runtimepark_unpaid;
			return isActived() ? green_p : green;
		}

		@Override
		public Bitmap getBitmap() {
			if (mPaid & ((mTotalParkCount > 0) || (mLeftParkCount > 0))) {
				int iconId = -1;
				int color = -1;
				String leftNum = String.valueOf(mLeftParkCount);
				// Zero or fewer spaces picks the black icon, 1 to 9 the half icon and 10 or more
				// the full icon, each with its own text colour.
				if (mLeftParkCount <= 0) {
					iconId = isActived() ? R.drawable.runtime_black_new_p
							: R.drawable.runtime_black_new;
					color = Color.parseColor("#fe6947");// 橙红色
				} else if (mLeftParkCount < 10) {
					iconId = isActived() ? R.drawable.runtime_half_new_p
							: R.drawable.runtime_half_new;
					color = Color.parseColor("#ff9625");// 橙色
				} else {
					iconId = isActived() ? R.drawable.runtime_full_new_p
							: R.drawable.runtime_full_new;
					color = Color.parseColor("#7fc62b");// 绿色
				}

				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iconId);
				float density = mContext.getResources().getDisplayMetrics().density;
				Bitmap.Config bitmapConfig = bitmap.getConfig();
				if (bitmapConfig == null) {
					bitmapConfig = Bitmap.Config.ARGB_8888;
				}
				// A mutable copy is made because Canvas can only draw on a mutable bitmap.
				bitmap = bitmap.copy(bitmapConfig, true);
				int textSize = 12;
				// One or two digits use 22 (active) or 12, and three or more use 15 or 7, before
				// scaling by density; e.g. 125 spaces, inactive, is drawn at 7 × density px.
				if (leftNum.length() < 3) {
					if (isActived()) {
						textSize = 22;
					} else {
						textSize = 12;
					}
				} else {
					if (isActived()) {
						textSize = 15;
					} else {
						textSize = 7;
					}
				}

				Canvas canvas = new Canvas(bitmap);
				Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(color);
				textPaint.setTextSize((int) (textSize * density));
				textPaint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
				textPaint.setTextAlign(Paint.Align.CENTER);
				Rect bounds = new Rect();
				textPaint.getTextBounds(leftNum, 0, leftNum.length(), bounds);
				// With centre alignment x is the middle; a baseline at (height + text height) / 2
				// centres the digits vertically.
				canvas.drawText(leftNum, bitmap.getWidth() / 2, (bitmap.getHeight() + bounds.height()) / 2,
						textPaint);

				return bitmap;

			}

			return null;
		}
	}
	
	/**
	 * View-spot item with its own icon pair and the guide button shown.
	 */
	class ViewPotItem extends Item {
		public ViewPotItem(POI poi, int index, boolean paid) {
			super(poi, index, paid);
		}
		
		@Override
		public int getIcon() {
			int green_p = R.drawable.marker_viewpot_p;
			int green = R.drawable.marker_viewpot;

			return isActived() ? green_p : green;
		}
		
		@Override
		public boolean isShowGuide(){
			return true;
		}
	}
	
	/**
	 * Road video item that shows its name above the icon once the zoom reaches
	 * DEFAULT_SHOW_NAME_ZOOM.
	 */
	class RoadVideoItem extends Item {
		private static final int DEFAULT_SHOW_NAME_ZOOM = 14;
		private boolean mShowName = false;
		private boolean mShowInfoWindow = false;
		public RoadVideoItem(POI poi, int index, boolean paid) {
			super(poi, index, paid);
		}

		/**
		 * Sets mShowName from the camera at creation; the result code is not needed because no
		 * marker exists yet.
		 */
		public RoadVideoItem(POI poi, int index, boolean paid, CameraPosition position) {
			super(poi, index, paid);
			update(position);
		}

		@Override
		public int getIcon() {
			String strRoadVideo;// 0:收费
			strRoadVideo = mPoi.getRoadVideo().getRoadVideoFree();

			// A free flag of "0" picks the commonvideo_icon pair, and any other value picks the
			// free-icon pair.
			if(strRoadVideo.equals("0")) {
				return (isActived() ? 	R.drawable.commonvideo_icon_p:R.drawable.commonvideo_icon);
			} else {
				return (isActived() ? 	R.drawable.commonvideo_freeicon_p:R.drawable.commonvideo_freeicon);
			}

		}
		
		/**
		 * Null gives 1. Crossing zoom 14 in either direction returns 2 once, e.g. 13.5 to 14.2
		 * turns the label on, and 14.2 to 16 then returns 1.
		 */
		@Override
		public int update(CameraPosition position) {
			if (position == null) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}
			boolean showName = position.zoom >= DEFAULT_SHOW_NAME_ZOOM;
			if(mShowName != showName){
				mShowName = showName;
				return UPDATE_RESULT_MATCH_UPDATE;
			}
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}
		
		@Override
		public Bitmap getBitmap() {
			// Below the zoom threshold it returns null, and addPoi or updateItem fall back to the
			// plain resource icon.
			if(mShowInfoWindow || !mShowName){
				return null;
			}
			String titleName = getTitle();
		    int icon = getIcon();
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), icon);
		    int iconHeight = bitmap.getHeight();
		    int iconWidth = bitmap.getWidth();
		    float density = mContext.getResources().getDisplayMetrics().density;
		    int textSizePx = (int) (12 * density);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.parseColor("#404f5a"));
			paint.setTextSize(textSizePx);
			int paddingX = 24;
			int paddingY = 24;

			Rect bounds = new Rect();
			paint.getTextBounds(titleName, 0, titleName.length(), bounds);
			// The label box is the text bounds plus 24 px on each side; the bitmap is as wide as
			// the wider of box and icon and stacks the box above the icon. For text 100×20 and
			// icon 60×80 this gives a 148×68 box, a 148×148 bitmap and the icon drawn at x 44, y
			// 68.
			int bw = bounds.width() + paddingX * 2;
			int bh = bounds.height() + paddingY * 2;
			int width = Math.max(iconWidth, bw);
			int height = iconHeight + bh;
			// 文字背景在上，图标在下
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Resources resources = mContext.getResources();
			Drawable drawable = resources.getDrawable(R.drawable.roadtextback);
			NinePatchDrawable mask = (NinePatchDrawable) drawable;
			mask.setBounds(0, 0, bw, bh);
			mask.draw(canvas);
			int maxMargin = Math.max((width - iconWidth) / 2, 0);
			canvas.drawBitmap(bitmap, maxMargin, bh, paint);
			int maxMargin2 = Math.max((width - bw) / 2, 0);
			// The baseline is at half the box height plus 12, e.g. 34 + 12 = 46 for a 68 px box.
			canvas.drawText(titleName, maxMargin2 + paddingX, bh / 2 + paddingY / 2, paint);
			
			// The decoded icon is recycled after drawing, since only the composed bitmap is
			// returned.
			if(bitmap != null){
				bitmap.recycle();
			}
			
			return result;
		}
		
	}
}
