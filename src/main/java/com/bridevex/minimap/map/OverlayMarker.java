/*
 * Maps integer marker type codes to drawable resources, and builds, anchors and caches the marker
 * drawables that map overlays draw. Callers get an int from one of the getMarkerId-style methods
 * and use it as the key into the static caches table. For a plain resource that key is the
 * resource id itself; for a bitmap or text marker it is the hashCode of the built drawable. A
 * second table, keyed by string, stops the same marker being built twice. Both tables are static
 * and shared by every caller until clearCache empties them.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;

import java.util.Hashtable;

public class OverlayMarker {
	public static final int MARKER_ROUND = 100;
	public static final int MARKER_ROUTE = 101;
	
	public static final int MARKER_MY_LOCATION = 103;
	public static final int MARKER_SAVE = 1006;
	public static final int MARKER_GPSTRACKER = 1007;
	public static final int MARKER_GPSTRACKER_WEAK = 1008;
	public static final int MARKER_PATH_FINDERTRACKER = 1009;
    public static final int MARKER_GPS_SHINE = 1010;
    public static final int MARKER_LOCATION = 1011;
	public static final int MAP_INROOM = 1012;
	
	
	public static final int MARKER_ACCIDENT = 300;
	public static final int MARKER_POLICE = 301;
	public static final int MARKER_JAM = 302;

	public static final int MARKER_NULL_DOT = 401;

	
	public static final int MARKER_BUSSTATION = 1004;
	public static final int MARKER_GPSVALID = 1002;

    public static final int MAKER_BUSICON = 2004;
    public static final int MAKER_FOOTWALK = 2005;
    public static final int MAKER_SUBWAYICON = 2006;

    public static final int MARKER_CMCC = 2001;
    public static final int MARKER_CMCC2 = 2002;
    public static final int MARKER_CMCC3 = 2003;
    
	//公交 运营车辆
	public static final int MARKER_RUNTIMEBUSMARK = 1101;
	/*
	 * 起点终点
	 */
	public static final int MARKER_START = 25;
	public static final int MARKER_END = 13;
	public static final int MARKER_ACENTER = 14;
	/*
	 * 规划的路线
	 */
	public static final int MARKER_WALK_PATH = 18;
	public static final int MARKER_DRIVE_PATH = 17;
	
	public static final int MARKER_STEP_PATH = 26;

	/**
	 * 实时路况：icon
	 */
	public static final int MARKER_NAVI_TMC_DEF = 19;
	public static final int MARKER_NAVI_TMC_FAST = 20;
	public static final int MARKER_NAVI_TMC_SLOW = 21;
	public static final int MARKER_NAVI_TMC_JAM = 22;
	public static final int MARKER_NAVI_TMC_BLOCK = 23;
	public static final int MARKER_NIGHT_NAVI_TMC_FAST = 28;
	public static final int MARKER_NIGHT_NAVI_TMC_SLOW = 29;
	public static final int MARKER_NIGHT_NAVI_TMC_JAM = 30;
	public static final int MARKER_NIGHT_NAVI_TMC_BLOCK = 31;
	
	/**
	 * 实时路况：未选中状态
	 */
	public static final int MARKER_NAVI_TMC_DEF_UNSELECTED = 519;
	public static final int MARKER_NAVI_TMC_FAST_UNSELECTED = 520;
	public static final int MARKER_NAVI_TMC_SLOW_UNSELECTED = 521;
	public static final int MARKER_NAVI_TMC_JAM_UNSELECTED = 522;
	public static final int MARKER_NAVI_TMC_BLOCK_UNSELECTED = 523;
	public static final int MARKER_NIGHT_NAVI_TMC_FAST_UNSELECTED = 524;
	public static final int MARKER_NIGHT_NAVI_TMC_SLOW_UNSELECTED = 525;
	public static final int MARKER_NIGHT_NAVI_TMC_JAM_UNSELECTED = 526;
	public static final int MARKER_NIGHT_NAVI_TMC_BLOCK_UNSELECTED = 527;
	
	/*
	 * 剩余距离
	 */
	public static final int MARKER_NAVIDST = 15;
	public static final int MARKER_GEOINTENT = 24;

	/**
	 * 区域推荐图标
	 */
	public static final int MARKER_RECOMMEND_BUSINESS = 201;
	/**
	 * 推荐景点
	 */
	public static final int MARKER_RECOMMEND_VIEWGUIDE = 202;

	public static final int MARKER_NAVI_PATH = 16;

	public static final int MARKER_POI = 0;
	public static final int MARKER_POI_1 = 1;
	public static final int MARKER_POI_2 = 2;
	public static final int MARKER_POI_3 = 3;
	public static final int MARKER_POI_4 = 4;
	public static final int MARKER_POI_5 = 5;
	public static final int MARKER_POI_6 = 6;
	public static final int MARKER_POI_7 = 7;
	public static final int MARKER_POI_8 = 8;
	public static final int MARKER_POI_9 = 9;
	public static final int MARKER_POI_10 = 10;
	public static final int MARKER_POI_11 = 11;
	public static final int MARKER_POI_12 = 12;
	// 选中
	public static final int MARKER_POI_P = 400;
	public static final int MARKER_POI_1_P = 401;
	public static final int MARKER_POI_2_P = 402;
	public static final int MARKER_POI_3_P = 403;
	public static final int MARKER_POI_4_P = 404;
	public static final int MARKER_POI_5_P = 405;
	public static final int MARKER_POI_6_P = 406;
	public static final int MARKER_POI_7_P = 407;
	public static final int MARKER_POI_8_P = 408;
	public static final int MARKER_POI_9_P = 409;
	public static final int MARKER_POI_10_P = 410;
	public static final int MARKER_POI_11_P = 411;
	public static final int MARKER_POI_12_P = 412;

	public static final int MARKER_POI_SMALL = 500;
	public static final int MARKER_LINE_NUMBER = 501;

	/**
	 * Drawables keyed by the int the getters return: the resource id from the resource overload,
	 * otherwise the drawable's hashCode. Entries go in here in the same step as in drawablecaches.
	 */
	private static Hashtable<Integer, Drawable> caches = new Hashtable<Integer, Drawable>();
	/**
	 * Lookup table keyed by a string: the resource id in decimal, a key the caller supplies, or
	 * the text-and-background key built in getMarkerIdByText. A hit means the marker already
	 * exists, so the getters return early without decoding or drawing again.
	 */
	private static final Hashtable<String, Drawable> drawablecaches = new Hashtable<String, Drawable>();
	
	public static MapView mMapView;
	/**
	 * 清理缓存
	 */
	public static void clearCache() {
		// Both tables are emptied together. A resource marker gets the same id again when rebuilt,
		// but an id that was a drawable hashCode comes from a new object after a rebuild and may
		// differ.
		caches.clear();
		drawablecaches.clear();
	}

	/**
	 * 缓存指定资源的icon并返回资源id
	 */
	public static int getMarkerId(Context context, int drawableId, MapView mapView) {
		// Only the first request for a resource decodes and anchors it. Later calls just return
		// the id, which is also its key in caches.
		if (drawablecaches.get("" + drawableId) == null) {
			Drawable drawable = boundCenterBottom(context.getResources().getDrawable(drawableId));
			drawablecaches.put("" + drawableId, drawable);
			caches.put(drawableId, drawable);
		}
		return drawableId;
	}

	/**
	 * Builds a marker anchored at bottom centre from src the first time key is seen. On a hit the
	 * cached drawable wins and src is ignored, so a different bitmap needs a different key or a
	 * clearCache call first.
	 */
	public static int getMarkerId(Context context, String key, Bitmap src, MapView mapView) {

		Drawable drawable = drawablecaches.get(key);
		Drawable tmp = null;

		if (drawable == null) {
			tmp = new BitmapDrawable(context.getResources(), src);
			drawable = boundCenterBottom(tmp);
			drawablecaches.put(key, drawable);
			// The drawable's own hashCode becomes the id, so no separate counter is needed. Both
			// branches return the same cached object's hashCode, so the id stays stable while the
			// entry remains cached.
			caches.put(drawable.hashCode(), drawable);
		} else {
			return drawable.hashCode();
		}

		return drawable.hashCode();
	}
	
	/**
	 * 根据文字和底图生成一个按文字显示的底图
	 */
	private static int getMarkerIdByText(Context context, String mText, int drawableId, int textColor,MapView mapView) {
		// Combines the hash of the text with the hash of the background id written as a string, so
		// the same label on a different background gets its own entry. For example, text "5"
		// contributes 53, because a one-character string hashes to its character code.
		String key = mText.hashCode() + "-" + String.valueOf(drawableId).hashCode();
		Drawable drawable = drawablecaches.get(key);
		if (drawable == null) {
			Bitmap src = BitmapFactory.decodeResource(context.getResources(), drawableId);
		    float scale = context.getResources().getDisplayMetrics().density;	
			//在底图的基础上添加数字
			Bitmap mbitmap;  
            // getConfig can return null for bitmaps whose format has no public config, and then
            // ARGB_8888 is used. The copy is made mutable because a Canvas can only draw into a
            // mutable bitmap, and a decoded resource need not be one.
            Bitmap.Config bitmapConfig =src.getConfig();  
            if(bitmapConfig == null) {  
                    bitmapConfig = Bitmap.Config.ARGB_8888;  
            }   
            mbitmap = src.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(mbitmap);
            // new antialised Paint  
            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG); 
			// Text size is 12 scaled by screen density, for example 24 px at density 2.0, so the
			// label keeps the same physical size across screens. The shadow is offset 1 px
			// downward.
			paint.setColor(textColor);
			// text size in pixels  
            paint.setTextSize((int) (12 * scale));  
            // text shadow  
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);  
            Rect bounds = new Rect();
            // getTextBounds gives the pixel width of the rendered label, which is used to centre
            // it horizontally.
            paint.getTextBounds(mText, 0, mText.length(), bounds);
			// draw text to the Canvas center  
             int x = (mbitmap.getWidth() - bounds.width())/2;  
             // y is the text baseline, not its centre, so the glyphs sit above the bitmap's
             // midline. Example: a 60 x 40 bitmap with a 20 px wide label gives x = 20 and y = 20.
             int y = mbitmap.getHeight()/2;  
             
             canvas.drawText(mText, x, y, paint);  
             // The finished bitmap is wrapped and cached the same way as in the bitmap overloads,
             // and its hashCode is returned as the id.
             Drawable tmp = new BitmapDrawable(context.getResources(), mbitmap);
			drawable = tmp;
			drawablecaches.put(key, drawable);
			caches.put(drawable.hashCode(), drawable);
		}
		return drawable.hashCode();
		
	}
	/**
	 * Picks the label colour from the count: runtimeFull for 0 or below, runtimeMid for 1 to 9,
	 * runtimeFree for 10 or more. The thresholds match getMarkerDrawableByParkNum, so colour and
	 * background change at the same counts.
	 */
	public static int getColorByParkNum(int num) {
		int color = 0;
		String runtimeFree = "#7fc62b";
		String runtimeMid = "#ff9625";
		String runtimeFull = "#fe6947";
		String colorStr = "";
		if (num <= 0) {
			colorStr = runtimeFull;
		} else if ((num > 0) && num < 10) {
			colorStr = runtimeMid;
		} else {
			colorStr = runtimeFree;
		}
		color = Color.parseColor(colorStr);
		return color;
	}

	/**
	 * With isVance set, the count is drawn as text over a background chosen by count, and the id
	 * is a drawable hashCode. Otherwise a fixed resource marker is used and the id is the resource
	 * id. Either id is a key into caches. Example: num 4 picks runtime_half_new with the
	 * runtimeMid colour and label "4".
	 */
	public static int getMarkerIdByParkNum(Context context, int num, MapView mapView,boolean isVance) {
		if (isVance) {
			int markerId = getMarkerDrawableByParkNum(num);
			int color = getColorByParkNum(num);
			return getMarkerIdByText(context,  "" + num,markerId,color, mapView);
			
		} else {
			return getMarkerId(context, R.drawable.runtimepark_unpaid, mapView);
			
		}
	}
	/**
	 * 按照Bitmap和宽高设置一个marker
	 */
	public static int getConvertedMarkerId(Context context, String key, Bitmap src, int width, int height,
			MapView mapView) {

		// Scaling happens only on the first call for a key. Later calls with the same key return
		// the cached id, even if width or height differ.
		Drawable drawable = drawablecaches.get(key);
		Drawable tmp = null;

		if (drawable == null) {
			// The true flag turns on filtering, which smooths the resized image.
			Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true);
			tmp = new BitmapDrawable(context.getResources(), bitmap);
			drawable = boundCenterBottom(tmp);
			drawablecaches.put(key, drawable);
			caches.put(drawable.hashCode(), drawable);
		} else {
			return drawable.hashCode();
		}

		return drawable.hashCode();
	}

	/**
	 * Sets bounds so that the drawable's origin is its bottom-centre point, which is where the
	 * marker is placed on the map. Example: 40 x 60 gives x 20 and y -59, so bounds are (-20, -59,
	 * 20, 1) and the image reaches one pixel below the anchor. With an odd width the extra pixel
	 * falls on the right. The same object is changed and returned, and null passes straight
	 * through.
	 */
	public static Drawable boundCenterBottom(Drawable drawable) {
		if (null == drawable) {
			return null;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		int x = w / 2;
		int y = 1 - h;
		drawable.setBounds(-x, y, w - x, 1);
		return drawable;
	}

	/**
	 * Centres the drawable on its origin. For 41 x 30, hw 20 and hh 15 give bounds (-20, -15, 21,
	 * 15), so an odd dimension puts its extra pixel on the right or bottom.
	 */
	public static Drawable boundCenter(Drawable drawable) {
		if (null == drawable)
			return null;
		int w = drawable.getIntrinsicWidth();
		int hw = w / 2;
		int h = drawable.getIntrinsicHeight();
		int hh = h / 2;
		drawable.setBounds(-hw, -hh, w - hw, h - hh);
		return drawable;
	}
	
	/**
	 * Returns the drawable resource id for a marker type code. Some codes share one image:
	 * MARKER_POI with MARKER_GEOINTENT, and MARKER_GPSVALID with MARKER_GPS_SHINE. A type with no
	 * case leaves iconid at 0.
	 */
	public static int getIcon(int type) {
		int iconid = 0;
		switch (type) {
		case MARKER_POI:
		case MARKER_GEOINTENT:
			iconid = R.drawable.map_icon_biaoji;
			break;
		case MARKER_POI_1:
			iconid = R.drawable.map_icon_biaoji_a;
			break;
		case MARKER_POI_2:
			iconid = R.drawable.map_icon_biaoji_b;
			break;
		case MARKER_POI_3:
			iconid = R.drawable.map_icon_biaoji_c;
			break;
		case MARKER_POI_4:
			iconid = R.drawable.map_icon_biaoji_d;
			break;
		case MARKER_POI_5:
			iconid = R.drawable.map_icon_biaoji_e;
			break;
		case MARKER_POI_6:
			iconid = R.drawable.map_icon_biaoji_f;
			break;
		case MARKER_POI_7:
			iconid = R.drawable.map_icon_biaoji_g;
			break;
		case MARKER_POI_8:
			iconid = R.drawable.map_icon_biaoji_h;
			break;
		case MARKER_POI_9:
			iconid = R.drawable.map_icon_biaoji_i;
			break;
		case MARKER_POI_10:
			iconid = R.drawable.map_icon_biaoji_j;
			break;
		case MARKER_POI_11:
			iconid = R.drawable.map_icon_biaoji_k;
			break;
		case MARKER_POI_12:
			iconid = R.drawable.map_icon_biaoji_l;
			break;

		case MARKER_POI_P:
			iconid = R.drawable.map_icon_biaoji;
			break;
		case MARKER_POI_1_P:
			iconid = R.drawable.map_icon_biaoji_a_p;
			break;
		case MARKER_POI_2_P:
			iconid = R.drawable.map_icon_biaoji_b_p;
			break;
		case MARKER_POI_3_P:
			iconid = R.drawable.map_icon_biaoji_c_p;
			break;
		case MARKER_POI_4_P:
			iconid = R.drawable.map_icon_biaoji_d_p;
			break;
		case MARKER_POI_5_P:
			iconid = R.drawable.map_icon_biaoji_e_p;
			break;
		case MARKER_POI_6_P:
			iconid = R.drawable.map_icon_biaoji_f_p;
			break;
		case MARKER_POI_7_P:
			iconid = R.drawable.map_icon_biaoji_g_p;
			break;
		case MARKER_POI_8_P:
			iconid = R.drawable.map_icon_biaoji_h_p;
			break;
		case MARKER_POI_9_P:
			iconid = R.drawable.map_icon_biaoji_i_p;
			break;
		case MARKER_POI_10_P:
			iconid = R.drawable.map_icon_biaoji_j_p;
			break;
		case MARKER_POI_11_P:
			iconid = R.drawable.map_icon_biaoji_k_p;
			break;
		case MARKER_POI_12_P:
			iconid = R.drawable.map_icon_biaoji_l_p;
			break;
		case MARKER_GPSVALID:
			iconid = R.drawable.marker_gpsvalid;
			break;
		case MARKER_BUSSTATION:
			iconid = R.drawable.marker_station;
			break;
		case MARKER_ROUND:
			iconid = R.drawable.marker_round;
			break;
		case MARKER_ROUTE:
			iconid = R.drawable.marker_route;
			break;
		case MARKER_SAVE:
			iconid = R.drawable.favor;
			break;
		case MARKER_MY_LOCATION:
			iconid = R.drawable.icon_gps;
			break;
		case MARKER_GPSTRACKER:
			iconid = R.drawable.marker_gpstracker;
			break;
		case MARKER_GPSTRACKER_WEAK:
			iconid = R.drawable.marker_gps_weak_tracker;
			break;
		case MARKER_PATH_FINDERTRACKER:
			iconid = R.drawable.marker_path_finder_tracker;
			break;
		case MARKER_GPS_SHINE:
		    iconid = R.drawable.marker_gpsvalid;
		    break;
		case MARKER_LOCATION:
			iconid = R.drawable.marker_location;
			break;
		case MAP_INROOM:
			iconid = R.drawable.pos_maproom;
			break;
		case MAKER_BUSICON:
			iconid = R.drawable.v2_icon_mapbus;
			break;
		case MAKER_FOOTWALK:
			iconid = R.drawable.v2_icon_mapfootwalk;
			break;
		case MAKER_SUBWAYICON:
			iconid = R.drawable.v2_icon_mapsubway;
			break;
		case MARKER_CMCC:
			iconid = R.drawable.marker_cmcc;
			break;
		case MARKER_CMCC2:
			iconid = R.drawable.marker_cmcc2;
			break;
		case MARKER_CMCC3:
			iconid = R.drawable.marker_cmcc3;
			break;
		case MARKER_ACCIDENT:
			iconid = R.drawable.marker_accident;
			break;
		case MARKER_POLICE:
			iconid = R.drawable.marker_police;
			break;
		case MARKER_JAM:
			iconid = R.drawable.marker_jam;
			break;
		case MARKER_POI_SMALL:
			iconid = R.drawable.v2_icon_morepoi;
			break;
		case MARKER_LINE_NUMBER:
			iconid = R.drawable.left_bottom_no;
			break;
			
		case MARKER_RUNTIMEBUSMARK:
			iconid = R.drawable.runtime_bus_marker;
			break;
		case MARKER_NAVI_PATH:
			iconid = R.drawable.navi_path;
			break;
		case MARKER_NAVI_TMC_DEF:
			iconid = R.drawable.navi_tmc_def;
			break;
		case MARKER_NAVI_TMC_FAST:
			iconid = R.drawable.navi_tmc_fast;
			break;
		case MARKER_NAVI_TMC_SLOW:
			iconid = R.drawable.navi_tmc_slow;
			break;
		case MARKER_NAVI_TMC_JAM:
			iconid = R.drawable.navi_tmc_jam;
			break;
		case MARKER_NAVI_TMC_BLOCK:
			iconid = R.drawable.navi_tmc_block;
			break;
		case MARKER_NAVI_TMC_DEF_UNSELECTED:
			iconid = R.drawable.navi_tmc_def_unseleced;
			break;
		case MARKER_NAVI_TMC_FAST_UNSELECTED:
			iconid = R.drawable.navi_tmc_fast_unseleced;
			break;
		case MARKER_NAVI_TMC_SLOW_UNSELECTED:
			iconid = R.drawable.navi_tmc_slow_unseleced;
			break;
		case MARKER_NAVI_TMC_JAM_UNSELECTED:
			iconid = R.drawable.navi_tmc_jam_unseleced;
			break;
		case MARKER_NAVI_TMC_BLOCK_UNSELECTED:
			iconid = R.drawable.navi_tmc_block_unseleced;
			break;
		case MARKER_NIGHT_NAVI_TMC_FAST:
			iconid = R.drawable.navi_night_tmc_fast_green;
			break;
		case MARKER_NIGHT_NAVI_TMC_FAST_UNSELECTED:
			iconid = R.drawable.navi_night_tmc_fast_unseleced_green;
			break;
		case MARKER_NIGHT_NAVI_TMC_SLOW:
			iconid = R.drawable.navi_night_tmc_slow_yellow;
			break;
		case MARKER_NIGHT_NAVI_TMC_SLOW_UNSELECTED:
			iconid = R.drawable.navi_night_tmc_slow_unseleced_yellow;
			break;
		case MARKER_NIGHT_NAVI_TMC_JAM:
			iconid = R.drawable.navi_night_tmc_jam_red;
			break;
		case MARKER_NIGHT_NAVI_TMC_JAM_UNSELECTED:
			iconid = R.drawable.navi_night_tmc_jam_unseleced_red;
			break;
		case MARKER_NIGHT_NAVI_TMC_BLOCK:
			iconid = R.drawable.navi_night_tmc_block_red;
			break;
		case MARKER_NIGHT_NAVI_TMC_BLOCK_UNSELECTED:
			iconid = R.drawable.navi_night_tmc_block_unseleced_red;
			break;
		case MARKER_DRIVE_PATH:
			iconid = R.drawable.drive_path;
			break;
		case MARKER_WALK_PATH:
			iconid = R.drawable.walk_path;
			break;
		case MARKER_NAVIDST:
			iconid = R.drawable.restdistance;
			break;
		case MARKER_START:
			iconid = R.drawable.bus_start_icon;
			break;
		case MARKER_STEP_PATH:
			iconid = R.drawable.navi_cover;
			break;
			
		case MARKER_END:
			iconid = R.drawable.bus_end_icon;
			break;
		case MARKER_ACENTER:
			iconid = R.drawable.marker_acnt;
			break;
		}
		return iconid;
	}
	
	/**
	 * Chooses the background for the text marker: runtime_black_new for 0 or below,
	 * runtime_half_new for 1 to 9, runtime_full_new for 10 or more. Each branch overwrites the
	 * initial value.
	 */
	public static int getMarkerDrawableByParkNum(int num) {
		int resId = R.drawable.runtime_black_new;
		if(num <= 0 ){
			resId = R.drawable.runtime_black_new;
		}else if(num > 0 && num < 10 ){
			resId = R.drawable.runtime_half_new;
		}else{
			resId = R.drawable.runtime_full_new;
		}
		return resId;
	}

}
