/*
 * Shows one point of interest as a single marker on the map, with a custom info window whose
 * buttons start the detail, around, route, share and guide actions. setPointWithZoom clears any
 * earlier marker, builds an Item from the POI, adds the marker, opens its info window and moves
 * the camera there. The Item is attached to the marker as its object, and later callbacks read it
 * back from the marker. createItem picks the Item subclass, which decides the icon, the text rows
 * and the guide button. The runtime-park subclass draws a live free-space count onto its icon, and
 * updatePoi and setPaid redraw it through updateItem.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.poiextras.SoundViewsPot;
import com.bridevex.minimap.util.VirtualEarthProjection;

public class PointOverlay extends Overlay implements View.OnClickListener
{
	/**
	 * The one marker this overlay owns. It is null before the first setPointWithZoom and after
	 * clear, and its object is the Item set in setPointWithZoom.
	 */
	private Marker  mMarker;
	
	public PointOverlay(Context context, MapView mapView, Map map) {
		super(context, mapView, map);
	}
	
	@Override
	public void clear() {
		super.clear();
		// setPointWithZoom calls clear first, so removing the old marker here keeps at most one
		// marker on the map.
		if(mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}	
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(mMarker != null) {
			mMarker.setVisible(visible);
		}
	}

	@Override
	public boolean checkEventMarker(Marker marker) {
		// Matches by Marker.equals against the current marker, so this returns false once clear
		// has nulled it.
		return marker.equals(mMarker);
	}
	
	public void setPoint(POI poi) {
		setPointWithZoom(poi, 13.0f);
	}

	public void setPointWithZoom(POI poi, float zoom) {
		clear();
		Item item = createItem(poi);
		MarkerOptions options = new MarkerOptions();
		options.position(item.getPosition());
		Bitmap bitmap = item.getBitmap();
		// Only RuntimeParkItem can return a bitmap, and only when paid with count data. Every
		// other case falls back to the resource icon id, converted through getBitmapByIconId.
		if(bitmap != null) {
		    options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		}else {
		    options.icon(BitmapDescriptorFactory.fromBitmap(this.getBitmapByIconId(item.getIcon())));
		}
		options.title(item.getTitle());
		options.snippet(item.getSnippet());
		// The new marker follows the overlay's current visibility, so a hidden overlay does not
		// reveal it.
		options.visible(isVisible());
		Marker marker = mMap.addMarker(options);
		// The item must be attached before showInfoWindow, because getInfoWindow reads it back
		// through marker.getObject.
		marker.setObject(item);
		mMarker = marker;
		mMarker.showInfoWindow();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), zoom));
	}
	
	public void setPaid(boolean paid) {
		if(mMarker == null) {
			return;
		}
		Item item = (Item) mMarker.getObject();
		// The base Item always answers MATCH_NOUPDATE here, so a redraw happens only for a
		// RuntimeParkItem whose paid flag actually changed.
		if(item.update(paid) == Item.UPDATE_RESULT_MATCH_UPDATE) {
		    updateItem();
		}
	}
	
	/**
	 * Returns true only for the same POI instance whose park counts changed. Example: the marker
	 * was built from poi A with 5 free spaces; updatePoi(A) after A reports 3 gives MATCH_UPDATE,
	 * redraws the icon and returns true. A different POI object gives NOMATCH and returns false.
	 */
	public boolean updatePoi(POI poi) {
		if(mMarker != null) {
			Item item = (Item) mMarker.getObject();
			int updateResult = item.update(poi);
			if(updateResult == Item.UPDATE_RESULT_MATCH_UPDATE) {
			    updateItem();
			    return true;
			} else if(updateResult == Item.UPDATE_RESULT_MATCH_NOUPDATE) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Expects mMarker to be non-null; both callers check this first.
	 */
	protected void updateItem() {
		Item item = (Item) mMarker.getObject();
		Bitmap bitmap = item.getBitmap();
		if(bitmap != null) {
		    mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
		}else {
		    int icon = item.getIcon();
		    mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(this.getBitmapByIconId(icon)));
		}
		// Re-showing lets the window be rebuilt with the updated snippet, extra and hint text. A
		// hidden window is left hidden, so an update does not pop it open.
		if(mMarker.isInfoWindowShown()) {
			mMarker.showInfoWindow();
		}
	}
	
	@Override
	public void onMapClick(LatLng pos) {
		if(mMarker != null) {
			mMarker.hideInfoWindow();
		}
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		Item item = (Item) marker.getObject();
		// A new view is inflated on every call. Action views get the marker as their tag so
		// onClick can recover the item.
		View view = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.overlay_tip, mMapView, false);
		
		TextView titleTv = (TextView) view.findViewById(R.id.tip_item_title);
		titleTv.setText(item.getTitle());
		TextView snippetTv = (TextView) view.findViewById(R.id.tip_item_snippet);
		// A null or empty row is set to GONE rather than left as blank space; the extra and hint
		// rows below follow the same rule.
		if(item.isShowSnippet()) {
			snippetTv.setText(item.getSnippet());
			snippetTv.setVisibility(View.VISIBLE);
		}
		else {
			snippetTv.setVisibility(View.GONE);
		}
		TextView extraTv = (TextView)view.findViewById(R.id.tip_item_extra);
		if(item.isShowExtra()) {
		    extraTv.setText(item.getExtra());
		    extraTv.setVisibility(View.VISIBLE);
		}else {
			extraTv.setVisibility(View.GONE);
		}
		
		TextView hintTv = (TextView)view.findViewById(R.id.tip_item_hint);
		if(item.isShowHint()) {
			hintTv.setText(item.getHint());
			hintTv.setVisibility(View.VISIBLE);
		} else {
			hintTv.setVisibility(View.GONE);
		}

		View roundItem = view.findViewById(R.id.tip_round_layout);
		roundItem.setTag(marker);
		roundItem.setOnClickListener(this);

		View errorLocationItem = view.findViewById(R.id.tip_error_location_layout);
		// The error-location action is always hidden in this overlay.
		errorLocationItem.setVisibility(View.GONE);

		View routeItem = view.findViewById(R.id.tip_route_layout);
		routeItem.setTag(marker);
		routeItem.setOnClickListener(this);

		View shareItem = view.findViewById(R.id.tip_share_layout);
		shareItem.setTag(marker);
		shareItem.setOnClickListener(this);

		View guideItem = view.findViewById(R.id.tip_guide_layout);
		// Only ViewPotItem returns true. Otherwise the guide view gets no tag or listener, so
		// onClick never receives it.
		if(item.isShowGuide()) {
		    guideItem.setTag(marker);
		    guideItem.setOnClickListener(this);
		    guideItem.setVisibility(View.VISIBLE);
		}else {
		    guideItem.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Item item = (Item) marker.getObject();
		onDetail(item);
	}

	@Override
	public void onClick(View view) {
		// The tag was set in getInfoWindow. View ids not listed in the switch are ignored.
		Marker marker = (Marker) view.getTag();
		Item item = (Item) marker.getObject();
		switch (view.getId()) {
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
		final Bundle bundle = new Bundle();
		POI poi = item.toPoi();
		bundle.putSerializable("POI", poi);// 呼出的源poi
		// The same POI object is stored under both keys.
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

	private Item createItem(POI poi) {
		// Runtime parking takes precedence: a POI with both runtime park data and a view pot
		// becomes a RuntimeParkItem, with its paid flag read from RuntimeParkOrderStatus. A view
		// pot counts only when is51Guide or isTouchChina is true.
		boolean hasRuntimePark = poi.hasRuntimePark();
		SoundViewsPot viewPot = poi.getViewPot();
		boolean hasViewPot =
				viewPot != null && (viewPot.is51Guide() || viewPot.isTouchChina());
		if(hasRuntimePark) {
			boolean paid = RuntimeParkOrderStatus.instance().isOrdered();
			return new RuntimeParkItem(poi, paid);
		}else if(hasViewPot) {
			return new ViewPotItem(poi, false);
		}else {
			return new Item(poi, false);		
		}
	}
	
	/**
	 * Holds the marker's display text, derived once in the constructor by overridable init
	 * methods; subclasses change the text, icon and update rules.
	 */
	class Item {
		/**
		 * NOMATCH means a different POI; MATCH_NOUPDATE means the same POI with nothing changed;
		 * MATCH_UPDATE means the same POI with text or icon changed.
		 */
		public static final int UPDATE_RESULT_NOMATCH = 0;
		public static final int UPDATE_RESULT_MATCH_NOUPDATE = 1;
		public static final int UPDATE_RESULT_MATCH_UPDATE = 2;
		protected POI mPoi;
		protected LatLng mPosition;
		protected String mTitle;
		protected String mSnippet;
		protected String mExtra;
		protected String mHint;
		protected boolean mPaid;
		
		public Item(POI poi, boolean paid) {
			mPoi = poi;
			// mPaid is set before the init calls, because the RuntimeParkItem overrides read it.
			mPaid = paid;			
			initPosition();
			initTitle();
			initSnippet();
			initExtra();
			initHint();
		}
		
		public int update(POI poi) {
			// Compares by reference, not equals, and a null POI never matches.
			if(poi != null && poi == mPoi) {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}else {
				return UPDATE_RESULT_NOMATCH;
			}
		}
		
		public int update(boolean paid) {
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}
		
		protected void initPosition() {
			// POI x and y are pixel coordinates at level 20, converted to latitude and longitude;
			// the returned point's y is latitude and its x is longitude.
			CDPoint point = VirtualEarthProjection.PixelsToLatLong(mPoi.getX(), mPoi.getY(), 20);
			mPosition = new LatLng(point.y, point.x);
		}
		
		protected void initTitle() {
			String title = mPoi.getmName();
			String customName = mPoi.getCustomName();
			// Falls back to the custom name when the name is null or empty; the custom name itself
			// may be null.
			mTitle = (title == null || title.equals("")) ? customName : title;
		}
		
		protected void initSnippet() {
			String snippet = mPoi.mSinppet;
			// An empty or null snippet falls back to the POI address.
			mSnippet = (snippet == null || snippet.equals("")) ? mPoi.getmAddr() :  snippet;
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
		
		public int getIcon() {
			return OverlayMarker.getIcon(0);
		}
		
		public Bitmap getBitmap() {
		    return null;    
		}
		
		public String getTitle() {
			return mTitle;
		}
		
		public String getSnippet() {
			return mSnippet;
		}
		
		public boolean isShowSnippet() {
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
		
		public boolean isShowHint() {
			return mHint != null && !mHint.equals("");
		}
		
		public boolean isShowGuide() {
		    return false;
		}
		
		public POI toPoi() {
			return mPoi;
		}
	}
	
	/**
	 * Item for POIs with a view pot: it uses its own drawable and shows the guide button.
	 */
	class ViewPotItem extends Item {

		public ViewPotItem(POI poi, boolean paid) {
			super(poi, paid);
		}
		
		@Override
		public int getIcon() {
			return R.drawable.marker_viewpot;
		}
		
		@Override
		public boolean isShowGuide() {
		    return true;
	    }
	}
	
	class RuntimeParkItem extends Item {
		/**
		 * These fields have no initializers, so the value initExtra stores during the super
		 * constructor survives. mTotalParkCount stays 0 until update(POI) sees a change.
		 */
		private int mLeftParkCount;
		private int mTotalParkCount;
		public RuntimeParkItem(POI poi, boolean paid) {
			super(poi, paid);
		}
		
		@Override
		public int update(POI poi) {
			int updateResult = super.update(poi);
			// Passing this check means poi is the same non-null instance, so the count reads below
			// are on it.
			if(updateResult == UPDATE_RESULT_NOMATCH) {
				return UPDATE_RESULT_NOMATCH;
			} else if(mLeftParkCount != poi.getRuntimeParkLeftCount() || 
					mTotalParkCount != poi.getRuntimeParkTotal()) {
				// Because the total starts at 0, the first update with a nonzero total always
				// counts as a change. initExtra runs before initHint because it refreshes
				// mLeftParkCount, which initHint reads.
				mLeftParkCount = poi.getRuntimeParkLeftCount();
                mTotalParkCount = poi.getRuntimeParkTotal();
                initExtra();
                initHint();
                initSnippet();
                return UPDATE_RESULT_MATCH_UPDATE;
			}else {
				return UPDATE_RESULT_MATCH_NOUPDATE;
			}
		}
		
		@Override
		public int update(boolean paid) {
		    int updateResult = super.update(paid);
		    if(updateResult == UPDATE_RESULT_NOMATCH) {
                return UPDATE_RESULT_NOMATCH;
            } else if(mPaid != paid) {
                // The same re-init order as update(POI), this time driven by the new paid flag.
                mPaid = paid;
                initExtra();
                initHint();
                initSnippet();
                return UPDATE_RESULT_MATCH_UPDATE;
            }else {
                return UPDATE_RESULT_MATCH_NOUPDATE;
            }
		}
		
		@Override
		protected void initExtra() {
			mLeftParkCount = mPoi.getRuntimeParkLeftCount();
			// A negative count means no data, so the extra and hint rows stay empty. Example: paid
			// with 7 free spaces shows the count 7; unpaid shows an asterisk and a hint inviting a
			// tap.
			if(mLeftParkCount >= 0) {
			    mExtra = mPaid ? "空余车位：" + mLeftParkCount : "空余车位：*";
			}else {
				mExtra = "";
			}
		}
		
		@Override
		protected void initHint() {
			if(mLeftParkCount >= 0) {
				mHint = mPaid ? "" : "点击查看实时停车位";
			}else {
				mHint = "";
			}
		}
		
		@Override
		protected void initSnippet() {
			// When unpaid, the snippet is emptied, so isShowSnippet hides that row.
			if(mPaid) {
				super.initSnippet();
			}else {
				mSnippet = "";
			}
		}
		
		@Override
		public int getIcon() {
			return super.getIcon();
		}
		
		@Override
		public Bitmap getBitmap() {
            // Returns null, so the resource icon is used, when unpaid or when both counts are at
            // most 0. Example: paid with left 0 and total 0 gives null; paid with left 0 and total
            // 40 draws the black badge.
            if(!mPaid || (mTotalParkCount <= 0 && mLeftParkCount <= 0)) {
                return null;
            }
            
            int background;
            int textColor;
            String parkCountText = String.valueOf(mLeftParkCount);
            // Example thresholds: left 0 or below uses runtime_black_new, left 4 uses
            // runtime_half_new, and left 12 uses runtime_full_new, each with its own text colour.
            if(mLeftParkCount <= 0) {
                background = R.drawable.runtime_black_new;
                textColor = Color.parseColor("#fe6947");
            }else if(mLeftParkCount < 10) {
                background = R.drawable.runtime_half_new;
                textColor = Color.parseColor("#ff9625");
            }else {
            	background = R.drawable.runtime_full_new;
                textColor = Color.parseColor("#7fc62b");
            }
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), background);
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            float scale = metrics.density;
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // Decoded resource bitmaps are not mutable, so a mutable copy is needed before a
            // Canvas can draw on it.
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            // 12 is scaled by screen density; at density 2.0 the text is 24 px.
            textPaint.setTextSize((int) (12 * scale));
            textPaint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            Rect bounds = new Rect();
            textPaint.getTextBounds(parkCountText, 0, parkCountText.length(), bounds);
            // Centres the text horizontally: a 60 px badge with 14 px of text gives x = 23. y is
            // the text baseline at half height, so the digits sit above the centre.
            final int x = (bitmap.getWidth() - bounds.width()) / 2;
            final int y = bitmap.getHeight() / 2;
            canvas.drawText(parkCountText, x, y, textPaint);
            return bitmap;
		}
	}	
}
