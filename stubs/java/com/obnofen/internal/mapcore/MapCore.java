// Stand-in for the native map engine behind the map view (the "obnofen" core can't be had).
// It keeps the camera (centre, level, rotation, pitch), the viewport, the map switches and the
// user shapes the renderer hands it, projects between screen and map (Web Mercator) and draws a
// plain background with the shapes as plain figures into the bitmap the map view shows.
package com.obnofen.internal.mapcore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.MyTrafficStyle;
import com.obnofen.internal.maps.KCameraUpdate;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KPoi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MapCore {
	public enum NE_MapParam_Object {
		NE_Map_RotateAngle(0), NE_Map_PitchAngle(1), NE_Map_Theme(2), NE_Map_TextSize(3), NE_Map_LocType(4);

		private final int value;

		NE_MapParam_Object(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum MP_ENUM_SWITCH {
		MP_SHOW_BUILDING, MP_SHOW_TEXT, MP_SHOW_SKY
	}

	public enum NE_UserShape_DelRule {
		NE_UserShape_IDs, NE_UserShape_All
	}

	/** 1/1024 arc-second units per degree, as MapTool converts */
	private static final double UNITS = 3600.0 * 1024.0;
	private static final float MIN_LEVEL = 3.0f;
	private static final float MAX_LEVEL = 20.0f;
	private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;

	private static double sLon = 116.407525;
	private static double sLat = 39.90403;
	private static float sLevel = 10.0f;
	private static final float[] sConfig = new float[5];
	private static int sWidth = 720;
	private static int sHeight = 1080;
	private static int sCenterX = 360;
	private static int sCenterY = 540;
	private static int sDpi = 320;
	private static int sNetworkStatus = 1;
	private static int sRunType = 0;
	private static boolean sRTIC = false;
	private static boolean sEvent = false;
	private static float sTextZIndex = 0;
	private static float sTextSizeRate = 1.0f;
	private static MyTrafficStyle sTrafficStyle;
	private static Location sLocation;
	private static String sAuthInfo;
	private static byte[] sRTICData;
	private static final boolean[] sSwitch = { true, true, true };
	private static final ConcurrentHashMap<Integer, MapOverLayShape> sShapes = new ConcurrentHashMap<Integer, MapOverLayShape>();

	static {
		sConfig[NE_MapParam_Object.NE_Map_TextSize.value()] = 1;
	}

	public static int initialize(String fileDir, String mapPath, String dataPath) {
		return 0;
	}

	public static void InitializeRender() {
	}

	public static String getSDKVersion() {
		return "1.0.0";
	}

	public static String getMapContentApprovalNumber() {
		return "";
	}

	public static void setAuthInfo(String auth) {
		sAuthInfo = auth;
	}

	public static void SetDPI(int dpi) {
		sDpi = dpi;
	}

	public static void setNetworkStatus(int status) {
		sNetworkStatus = status;
	}

	public static int getNetworkStatus() {
		return sNetworkStatus;
	}

	public static void setRunType(int type) {
		sRunType = type;
	}

	public static void setLowMemory(boolean low) {
	}

	public static void SetFastRefreshMap(boolean fast) {
	}

	public static void clearMapText() {
	}

	public static void ClearCache() {
	}

	public static void clearTileCache(int id) {
	}

	public static void setTileUrl(String url, int zipType, int zipMinLevel, int zipMaxLevel) {
	}

	public static void SetTextSizeZoomRate(float rate) {
		sTextSizeRate = rate;
	}

	public static void SetMapTextZIndex(float z) {
		sTextZIndex = z;
	}

	public static void SetMapSwitch(MP_ENUM_SWITCH sw, boolean on) {
		sSwitch[sw.ordinal()] = on;
	}

	public static MyTrafficStyle GetTrafficStyle() {
		return sTrafficStyle;
	}

	public static void SetTrafficStyle(MyTrafficStyle style) {
		sTrafficStyle = style;
	}

	public static void SetRTICUse(boolean use) {
		sRTIC = use;
	}

	public static boolean GetRTICUse() {
		return sRTIC;
	}

	public static void SetEventUse(boolean use) {
		sEvent = use;
	}

	public static boolean GetEventUse() {
		return sEvent;
	}

	public static void UpdateRTICData(byte[] data) {
		sRTICData = data;
	}

	/**
	 * Fills the codes of the cities in view; the plain core knows no cities.
	 */
	public static void GetAddressCode(short[] codes) {
	}

	public static void SetLocation(Location location) {
		sLocation = location;
	}

	// ---- camera ----------------------------------------------------------------------------

	public static void SetMapCenter(long lon, long lat) {
		sLon = lon / UNITS;
		sLat = Math.max(-85, Math.min(85, lat / UNITS));
	}

	public static void GetMapCenter(KGEOCOORD coord) {
		coord.lLongitude = Math.round(sLon * UNITS);
		coord.lLatitude = Math.round(sLat * UNITS);
	}

	public static void SetMapScaleLevel(float level) {
		sLevel = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
	}

	public static void GetMapScaleLevel(KFloat level) {
		level.setValue(sLevel);
	}

	/** scale value: 1000 at the top level, doubling per level out */
	public static void GetMapScaleValue(KInt scale) {
		scale.setValue((int) Math.round(1000 * Math.pow(2, MAX_LEVEL - sLevel)));
	}

	public static void SetMapScaleValue(int scale, boolean animate) {
		if (scale <= 0)
			return;
		SetMapScaleLevel((float) (MAX_LEVEL - Math.log(scale / 1000.0) / Math.log(2)));
	}

	public static float GetMaxScale() {
		return MAX_LEVEL;
	}

	public static float GetMinScale() {
		return MIN_LEVEL;
	}

	public static void SetConfiguration(NE_MapParam_Object obj, float value) {
		if (obj == NE_MapParam_Object.NE_Map_PitchAngle)
			value = Math.max(0, Math.min(60, value));
		sConfig[obj.value()] = value;
	}

	public static void GetConfiguration(int obj, KFloat value) {
		if (obj >= 0 && obj < sConfig.length)
			value.setValue(sConfig[obj]);
	}

	/**
	 * Applies the flagged parts of the update (1 position, 2 zoom, 4 tilt, 8 bearing).
	 */
	public static void updateCamera(KCameraUpdate update) {
		if (update.isUpdateLatLng() && update.targetPosition.target != null) {
			sLon = update.targetPosition.target.longitude;
			sLat = Math.max(-85, Math.min(85, update.targetPosition.target.latitude));
		}
		if (update.isUpdateZoom())
			SetMapScaleLevel(update.targetPosition.zoom);
		if (update.isUpdateTilt())
			SetConfiguration(NE_MapParam_Object.NE_Map_PitchAngle, update.targetPosition.tilt);
		if (update.isUpdateBearing())
			SetConfiguration(NE_MapParam_Object.NE_Map_RotateAngle, update.targetPosition.bearing);
	}

	public static void setMapViewport(KRect rect, int deviceWidth, int deviceHeight, float dpiX, float dpiY,
			boolean landscape) {
		sWidth = (int) Math.max(1, rect.iRight - rect.iLeft);
		sHeight = (int) Math.max(1, rect.iTop - rect.iBottom);
		sCenterX = sWidth / 2;
		sCenterY = sHeight / 2;
	}

	public static void GetMapViewport(KRect rect) {
		rect.iLeft = 0;
		rect.iBottom = 0;
		rect.iRight = sWidth;
		rect.iTop = sHeight;
	}

	public static void setMapRotateCenter(int x, int y, int flag) {
		sCenterX = x;
		sCenterY = y;
	}

	/**
	 * Moves the map so that the point now at screen (x, y) comes to the map's centre point.
	 */
	public static void MoveToScreenPt(int x, int y, boolean animate) {
		KLatLng p = ScreenToGeo(new Point(x, y));
		sLon = p.longitude;
		sLat = Math.max(-85, Math.min(85, p.latitude));
	}

	/**
	 * Zooms in one level keeping the map point under (x, y) where it is on screen.
	 */
	public static void ZoomInAndKeepingScreenRelativePosition(int x, int y, boolean animate) {
		KLatLng fixed = ScreenToGeo(new Point(x, y));
		SetMapScaleLevel(sLevel + 1);
		double[] now = world(fixed.latitude, fixed.longitude);
		double[] d = rotate(x - sCenterX, y - sCenterY, -bearing());
		KLatLng nc = unworld(now[0] - d[0], now[1] - d[1]);
		sLon = nc.longitude;
		sLat = nc.latitude;
	}

	public static float GetScalePerPixel() {
		return (float) (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(sLat)) / worldSize());
	}

	// ---- projection --------------------------------------------------------------------------

	private static double worldSize() {
		return 256.0 * Math.pow(2, sLevel);
	}

	private static float bearing() {
		return sConfig[NE_MapParam_Object.NE_Map_RotateAngle.value()];
	}

	private static double[] world(double lat, double lon) {
		double size = worldSize();
		double x = (lon + 180.0) / 360.0 * size;
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
		return new double[] { x, y };
	}

	private static KLatLng unworld(double x, double y) {
		double size = worldSize();
		double lon = x / size * 360.0 - 180.0;
		double n = Math.PI - 2 * Math.PI * y / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new KLatLng(lat, lon);
	}

	private static double[] rotate(double dx, double dy, double degrees) {
		double r = Math.toRadians(degrees);
		return new double[] { dx * Math.cos(r) - dy * Math.sin(r), dx * Math.sin(r) + dy * Math.cos(r) };
	}

	/** screen pixel (origin top-left) of a map point */
	public static Point GeoToScreen(KLatLng p) {
		double[] w = world(p.latitude, p.longitude);
		double[] c = world(sLat, sLon);
		double[] d = rotate(w[0] - c[0], w[1] - c[1], bearing());
		return new Point((int) Math.round(sCenterX + d[0]), (int) Math.round(sCenterY + d[1]));
	}

	/** map point at a screen pixel (origin top-left) */
	public static KLatLng ScreenToGeo(Point pt) {
		double[] d = rotate(pt.x - sCenterX, pt.y - sCenterY, -bearing());
		double[] c = world(sLat, sLon);
		return unworld(c[0] + d[0], c[1] + d[1]);
	}

	// ---- hit tests -----------------------------------------------------------------------------

	/** The plain core has no base-map POIs. */
	public static boolean SelectPOI(KPoi poi, KLatLng point) {
		return false;
	}

	public static boolean isPtInPoly(List<KLatLng> poly, KLatLng p) {
		if (poly == null || p == null || poly.size() < 3)
			return false;
		boolean in = false;
		for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
			KLatLng a = poly.get(i), b = poly.get(j);
			if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
					&& p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude)
				in = !in;
		}
		return in;
	}

	/**
	 * Hit test of one shape; the point's y counts from the bottom of the view.
	 */
	public static boolean selectOverlay(Point pt, int shapeId) {
		MapOverLayShape s = sShapes.get(shapeId);
		if (s == null || !s.m_b_visible)
			return false;
		Point p = new Point(pt.x, sHeight - pt.y);
		if (s instanceof MapOverLayShapePolyLine) {
			List<KLatLng> pts = ((MapOverLayShapePolyLine) s).m_options.getPoints();
			float tol = Math.max(10, ((MapOverLayShapePolyLine) s).m_options.getWidth());
			for (int i = 1; i < pts.size(); i++)
				if (segDist(p, GeoToScreen(pts.get(i - 1)), GeoToScreen(pts.get(i))) <= tol)
					return true;
			return false;
		}
		KLatLng g = ScreenToGeo(p);
		if (s instanceof MapOverLayShapePolygon)
			return isPtInPoly(((MapOverLayShapePolygon) s).m_options.getPoints(), g);
		if (s instanceof MapOverLayShapeCircle) {
			MapOverLayShapeCircle c = (MapOverLayShapeCircle) s;
			if (c.m_options.getCenter() == null)
				return false;
			Point cp = GeoToScreen(c.m_options.getCenter());
			return Math.hypot(cp.x - p.x, cp.y - p.y) <= c.m_options.getRadius() / GetScalePerPixel();
		}
		if (s instanceof MapOverLayShapeGround) {
			MapOverLayShapeGround gr = (MapOverLayShapeGround) s;
			KLatLng sw = gr.m_options.getSouthwest(), ne = gr.m_options.getNortheast();
			return sw != null && ne != null && g.latitude >= sw.latitude && g.latitude <= ne.latitude
					&& g.longitude >= sw.longitude && g.longitude <= ne.longitude;
		}
		return false;
	}

	private static double segDist(Point p, Point a, Point b) {
		double dx = b.x - a.x, dy = b.y - a.y;
		double t = dx == 0 && dy == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy);
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
	}

	// ---- user shapes -------------------------------------------------------------------------

	private static int put(MapOverLayShape shape) {
		sShapes.put(shape.m_i_shapid, shape);
		return 0;
	}

	public static int AddUserShape(MapOverLayShape shape) {
		return put(shape);
	}

	public static int UpdateUserShape(MapOverLayShape shape) {
		return put(shape);
	}

	public static int UpdateUserShapeParam(MapOverLayShape shape) {
		return put(shape);
	}

	public static int DelUserShape(NE_UserShape_DelRule rule, int[] ids) {
		if (rule == NE_UserShape_DelRule.NE_UserShape_All) {
			sShapes.clear();
			return 0;
		}
		for (int id : ids)
			sShapes.remove(id);
		return 0;
	}

	/** the shapes the core holds now, by id */
	public static MapOverLayShape getUserShape(int id) {
		return sShapes.get(id);
	}

	public static int getUserShapeCount() {
		return sShapes.size();
	}

	// ---- drawing -------------------------------------------------------------------------------

	/**
	 * The frame is drawn on demand (drawInto), so a refresh only reports success: 1, a frame drawn
	 * whole, which screen-shot listeners read as a good shot.
	 */
	public static int refresh(boolean screenShot, int debugMask) {
		return 1;
	}

	/**
	 * Draws the current map, scaled to the bitmap: a plain background by theme, a graticule, the
	 * traffic tint, the user shapes in z-order and the location dot. The native drawIntoBitmap
	 * calls this.
	 */
	public static synchronized void drawInto(Bitmap bitmap) {
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(bitmap.getWidth() / (float) sWidth, bitmap.getHeight() / (float) sHeight);
		drawFrame(canvas);
	}

	private static void drawFrame(Canvas canvas) {
		int theme = (int) sConfig[NE_MapParam_Object.NE_Map_Theme.value()];
		int bg = theme == 1 ? 0xFF1E2433 : theme == 2 ? 0xFF44563A : 0xFFF2EFE9;
		canvas.drawColor(bg);
		Paint grid = new Paint();
		grid.setColor(theme == 0 || theme == 3 ? 0xFFDDD8CE : 0xFF5A6470);
		grid.setStrokeWidth(1);
		double step = Math.pow(2, Math.floor(Math.log(360.0 / Math.pow(2, sLevel) * 4) / Math.log(2)));
		KLatLng tl = ScreenToGeo(new Point(0, 0)), br = ScreenToGeo(new Point(sWidth, sHeight));
		for (double lon = Math.floor(Math.min(tl.longitude, br.longitude) / step) * step; lon <= Math.max(tl.longitude, br.longitude); lon += step) {
			Point a = GeoToScreen(new KLatLng(tl.latitude, lon)), b = GeoToScreen(new KLatLng(br.latitude, lon));
			canvas.drawLine(a.x, a.y, b.x, b.y, grid);
		}
		for (double lat = Math.floor(Math.min(tl.latitude, br.latitude) / step) * step; lat <= Math.max(tl.latitude, br.latitude); lat += step) {
			Point a = GeoToScreen(new KLatLng(lat, tl.longitude)), b = GeoToScreen(new KLatLng(lat, br.longitude));
			canvas.drawLine(a.x, a.y, b.x, b.y, grid);
		}
		if (sRTIC)
			canvas.drawColor(0x2000C000);
		List<MapOverLayShape> shapes = new ArrayList<MapOverLayShape>(sShapes.values());
		Collections.sort(shapes, new Comparator<MapOverLayShape>() {
			@Override
			public int compare(MapOverLayShape a, MapOverLayShape b) {
				int c = Float.compare(a.m_i_zindex, b.m_i_zindex);
				return c != 0 ? c : Integer.compare(a.m_i_shapid, b.m_i_shapid);
			}
		});
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (MapOverLayShape s : shapes) {
			if (s.m_b_visible)
				drawShape(canvas, s, paint);
		}
		if (sLocation != null) {
			Point p = GeoToScreen(new KLatLng(sLocation.getLatitude(), sLocation.getLongitude()));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(p.x, p.y, 12, paint);
		}
	}

	private static Path path(List<KLatLng> pts) {
		Path path = new Path();
		for (int i = 0; i < pts.size(); i++) {
			Point p = GeoToScreen(pts.get(i));
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		return path;
	}

	private static void drawShape(Canvas canvas, MapOverLayShape s, Paint paint) {
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		if (s instanceof MapOverLayShapePolyLine) {
			MapOverLayShapePolyLine l = (MapOverLayShapePolyLine) s;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(l.m_options.getColor());
			paint.setStrokeWidth(l.m_options.getWidth());
			canvas.drawPath(path(l.m_options.getPoints()), paint);
		} else if (s instanceof MapOverLayShapePolygon) {
			MapOverLayShapePolygon g = (MapOverLayShapePolygon) s;
			Path path = path(g.m_options.getPoints());
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(g.m_options.getFillColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(g.m_options.getStrokeColor());
			paint.setStrokeWidth(g.m_options.getStrokeWidth());
			canvas.drawPath(path, paint);
		} else if (s instanceof MapOverLayShapeCircle) {
			MapOverLayShapeCircle c = (MapOverLayShapeCircle) s;
			if (c.m_options.getCenter() == null)
				return;
			Point p = GeoToScreen(c.m_options.getCenter());
			float r = (float) (c.m_options.getRadius() / GetScalePerPixel());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(c.m_options.getFillColor());
			canvas.drawCircle(p.x, p.y, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(c.m_options.getStrokeColor());
			paint.setStrokeWidth(c.m_options.getStrokeWidth());
			canvas.drawCircle(p.x, p.y, r, paint);
		} else if (s instanceof MapOverLayShapeArc) {
			MapOverLayShapeArc a = (MapOverLayShapeArc) s;
			if (a.m_options.getStart() == null)
				return;
			List<KLatLng> pts = new ArrayList<KLatLng>();
			pts.add(a.m_options.getStart());
			pts.add(a.m_options.getPassed());
			pts.add(a.m_options.getEnd());
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(a.m_options.getStrokeColor());
			paint.setStrokeWidth(a.m_options.getStrokeWidth());
			canvas.drawPath(path(pts), paint);
		} else if (s instanceof MapOverLayShapeNavigateArrow) {
			MapOverLayShapeNavigateArrow n = (MapOverLayShapeNavigateArrow) s;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(n.m_options.getSideColor());
			paint.setStrokeWidth(n.m_options.getWidth() + 4);
			canvas.drawPath(path(n.m_options.getPoints()), paint);
			paint.setColor(n.m_options.getTopColor());
			paint.setStrokeWidth(n.m_options.getWidth());
			canvas.drawPath(path(n.m_options.getPoints()), paint);
		} else if (s instanceof MapOverLayShapePoints) {
			MapOverLayShapePoints pts = (MapOverLayShapePoints) s;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(pts.m_options.getColor());
			for (LatLng ll : pts.m_options.getPoints()) {
				Point p = GeoToScreen(new KLatLng(ll.latitude, ll.longitude));
				canvas.drawCircle(p.x, p.y, pts.m_options.getRadius(), paint);
			}
		} else if (s instanceof MapOverLayShapeGround) {
			MapOverLayShapeGround g = (MapOverLayShapeGround) s;
			if (g.m_options.getImage() == null || g.m_options.getSouthwest() == null)
				return;
			Bitmap b = KBitmap.get(g.m_options.getImage().describeContents());
			Point sw = GeoToScreen(g.m_options.getSouthwest()), ne = GeoToScreen(g.m_options.getNortheast());
			if (b != null)
				canvas.drawBitmap(b, null, new RectF(sw.x, ne.y, ne.x, sw.y), null);
		} else if (s instanceof MapOverLayShapeMarker) {
			MapOverLayShapeMarker m = (MapOverLayShapeMarker) s;
			Point p = m.m_opt.isGps() ? (m.m_opt.getPosition() == null ? null : GeoToScreen(m.m_opt.getPosition()))
					: new Point(m.m_opt.getX(), m.m_opt.getY());
			if (p == null || m.m_opt.getIcons().isEmpty())
				return;
			int index = Math.min(m.m_iconIndex, m.m_opt.getIcons().size() - 1);
			Bitmap b = m.m_opt.getIcons().get(index) == null ? null
					: KBitmap.get(m.m_opt.getIcons().get(index).describeContents());
			if (b == null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 10, paint);
				return;
			}
			float left = p.x - m.m_opt.getAnchorU() * b.getWidth(), top = p.y - m.m_opt.getAnchorV() * b.getHeight();
			if (left >= canvas.getWidth() || top >= canvas.getHeight() || left + b.getWidth() <= 0 || top + b.getHeight() <= 0)
				return; // wholly off screen: nothing to draw
			canvas.save();
			canvas.rotate(-m.m_opt.getRotateAngle(), p.x, p.y);
			canvas.drawBitmap(b, left, top, null);
			canvas.restore();
		}
	}
}
