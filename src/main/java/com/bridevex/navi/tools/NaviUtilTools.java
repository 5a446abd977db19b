/*
 * Static helpers for a navigation screen. They turn metre distances, second counts, byte sizes and
 * arrival clock times into display strings, or into size-styled spans. They convert between
 * latitude/longitude and pixel coordinates on a spherical Mercator grid of 256-pixel tiles, using
 * level 20 when no level is given. The results can be wrapped as CDPoint, GeoPoint or Location.
 * Each lat/lng-to-pixel routine and its pixel-to-lat/lng partner invert each other, up to
 * rounding. Shared state is limited to one ProjectionUtil instance and two per-thread date
 * formatters, and no call order is required.
 */
package com.bridevex.navi.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;

import com.autonavi.framecommon.utils.ToolKit;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.util.ProjectionUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.PointList;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NaviUtilTools {
    /**
     * Created once when the class loads and shared by every calDistance call.
     */
    private static ProjectionUtil projectionUtil = new ProjectionUtil();
    /**
     * Returns {value, unit}. Below 1000 the value is the plain metre count with the metre unit;
     * from 1000 up it is kilometres with the kilometre unit.
     */
    public static String[] switchStrFromMeter(int dist) {
        String[] s = new String[2];
        if (dist >= 1000) {
            // Rounds to one decimal place: 1234 becomes 12.34, rounds to 12, then divides to 1.2.
            float f = Math.round((float) dist / 1000f * 10) / 10f;
            s[0] = String.valueOf(f);
            // Drops a trailing ".0" so whole kilometres show without a decimal: 2000 gives "2.0",
            // which becomes "2".
            if (s[0].contains(".0")) {
                s[0] = s[0].replace(".0", "");
            }
            s[1] = "公里";
        } else {
            s[0] = String.valueOf(dist);
            s[1] = "米";
        }
        return s;
    }

    /**
     * Returns kilometres rounded to one decimal with no unit, and keeps a ".0", unlike
     * switchStrFromMeter: 1234 gives "1.2" and 2000 gives "2.0".
     */
    public static String getRestDistance(int dist) {
        float f = Math.round((float) dist / 1000f * 10) / 10f;

        // From 1000 km upward the decimal is dropped: 1500000 m gives 1500.0, then "1500".
        if (f >= 1000) {
            return "" + Math.round(f);
        } else {
            return "" + f;
        }
    }

    /**
     * 获取剩余时间
     *
     * @param time
     * @return
     */
    public static String getRestTime(int time) {
        // Seconds are truncated to whole minutes, so 119 s counts as 1 minute.
        int t = time / 60;
        if (t < 60) {
            // Anything under 60 s is shown as one minute rather than zero.
            if (t == 0) {
                return "1分钟";
            }
            return t + "分钟";
        }

        // Splits the minutes into hours and the remainder: 3725 s is 62 minutes, giving "1时2分".
        // Minutes are not zero-padded, so 3600 s gives "1时0分".
        int m = t / 60;
        t = t % 60;
        return m + "时" + t + "分";
    }

    /**
     * Same minute truncation and one-minute floor as getRestTime, but the hour form uses "小时" and
     * leaves out a zero minute part.
     */
    public static String getBusRestTime(int time) {
        String s;
        int t = time / 60;
        if (t < 60) {
            if (t == 0) {
                return "1分钟";
            }
            s = t + "分钟";
        } else {
            int m = t / 60;
            t = t % 60;
            // With 7200 s, t becomes 0 and the result is "2小时". With 5400 s it is "1小时30分钟".
            s = m + "小时" + (t == 0 ? "" : t + "分钟");
        }
        return s;
    }

    /**
     * Looks up a drawable resource id by reflection on the field named name followed by id. For
     * example, name "icon" and id 3 read the field icon3.
     */
    public static int getDrawableID(String name, int id) {
        int drawableID = 0;
        try {
            // The field is static, so the object passed to getInt is ignored.
            Field field = R.drawable.class.getDeclaredField(name + id);
            drawableID = field.getInt(R.drawable.class);
        } catch (Exception e) {

        }
        // Stays 0 when the field is missing or any other reflection error occurs, so callers must
        // treat 0 as not found.
        return drawableID;
    }

    /**
     * 求从(srcX, srcY)指向(schematicX, schematicY)的直线上，
     * 距离终点schematic为leftDist的点
     *
     * @param srcX
     * @param srcY
     * @param schematicX
     * @param schematicY
     * @param leftDist
     * @return
     */
    public static GeoPoint getDistancePoint(int srcX, int srcY, int schematicX, int schematicY, int leftDist) {
        int xS = schematicX - srcX;
        int yS = schematicY - srcY;
        // Squares in double so large pixel deltas cannot overflow int.
        double tmp = (double) xS * xS + (double) yS * yS;
        // Source and target coincide, so there is no direction and no point can be produced.
        if (tmp == 0) return null;
        // Scales the unit vector from source to target by leftDist. With src (0,0), target (3,4)
        // and leftDist 5, the length is 5 and the offset is (3,4).
        double x = (double) xS * leftDist / Math.sqrt(tmp);
        double y = (double) yS * leftDist / Math.sqrt(tmp);
        // Steps back from the target toward the source; in the example above the result is (0,0).
        // A leftDist longer than the segment lands beyond the source. The int casts truncate
        // toward zero.
        return new GeoPoint((int) (schematicX - x), (int) (schematicY - y));
    }

    /**
     * 计算像素点代表的米距离
     *
     * @param x
     * @param y
     * @return
     */
    public static float computeMeterPerPixel(int x, int y) {
        // Takes two level-20 pixels 1000 apart on the same row and converts both to geographic
        // coordinates.
        CDPoint point = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
        CDPoint point2 = VirtualEarthProjection.PixelsToLatLong(x + 1000, y, 20);
        float[] dist = new float[1];
        // Passes y as latitude and x as longitude. The ground distance over 1000 pixels, divided
        // by 1000, gives metres per pixel at that row; this varies with y because the projection
        // stretches with latitude.
        Location.distanceBetween(point.y, point.x, point2.y, point2.x, dist);
        return dist[0] / 1000f;
    }

    /**
     * 求点(x2,y2)在线段(x,y)(x1,y1)上的投影点，投影落在线段外时取较近的端点
     *
     * @param x  线端点x
     * @param y  线端点y
     * @param x1 线端点x
     * @param y1 线端点y
     * @param x2 点x
     * @param y2 点y
     * @return
     */
    public static Point getPointToLine(int x, int y, int x1, int y1, int x2, int y2) {
        Point tempPoint = new Point();
        int tx = x1 - x;
        int ty = y1 - y;
        // A vertical segment: the projection keeps the segment's x and the point's y, then is
        // clamped to the nearer end if it falls outside.
        if (tx == 0) {
            tempPoint.x = x;
            tempPoint.y = y2;
            if (tempPoint.y < Math.min(y, y1) || tempPoint.y > Math.max(y, y1)) {
                if (Math.abs(tempPoint.y - y1) > Math.abs(tempPoint.y - y)) {
                    tempPoint.y = y;
                } else {
                    tempPoint.y = y1;
                }
            }

        } else if (ty == 0) {
            // A horizontal segment, handled symmetrically with the point's x and the segment's y.
            tempPoint.x = x2;
            tempPoint.y = y;
            if (tempPoint.x < Math.min(x, x1) || tempPoint.x > Math.max(x, x1)) {
                if (Math.abs(tempPoint.x - x1) > Math.abs(tempPoint.x - x)) {
                    tempPoint.x = x;
                } else {
                    tempPoint.x = x1;
                }
            }
        } else {
            // General case: the slope k is taken in double so integer division cannot truncate it.
            double k = (y1 - y) / (double) (x1 - x);
            // Foot of the perpendicular from (x2,y2) onto the line through (x,y) with slope k. For
            // the segment (0,0)-(10,10) and point (10,0): x3 = 10/2 = 5 and y3 = 5.
            double x3 = (k * k * x + (y2 - y) * k + x2) / (k * k + 1d);
            double y3 = k * (x3 - x) + y;

            tempPoint.x = (int) x3;
            tempPoint.y = (int) y3;
            // Outside the segment's bounding box the foot lies beyond one end. The int fields were
            // already set above, so they are overwritten here.
            if (x3 < Math.min(x, x1) || x3 > Math.max(x, x1) || y3 < Math.min(y, y1) || y3 > Math.max(y, y1)) {
                // Each square root of a square is an absolute value, so this compares |dx|+|dy|
                // distances to the two ends. For a foot at (20,20) on (0,0)-(10,10): 40 against
                // 20, so the end (10,10) is chosen.
                if (Math.sqrt((x3 - x) * (x3 - x)) + Math.sqrt((y3 - y) * (y3 - y)) < Math.sqrt((x3 - x1) * (x3 - x1)) + Math.sqrt((y3 - y1) * (y3 - y1))) {
                    tempPoint.x = x;
                    tempPoint.y = y;
                } else {
                    tempPoint.x = x1;
                    tempPoint.y = y1;
                }
            }

        }

        return tempPoint;
    }

    //判断车点所在的线段，目前始终返回-1
    public static int getCarOnSeg(int carDirection, GeoPoint loc, PointList pointList) {
        if (carDirection == 1) {
            int numSeg = pointList.m_Num;
        }

        return -1;
    }
    //-------------------------------经纬度转换像素--------------------------------------------


    /**
     * The minimum latitude, in degrees.
     */
    private static final double MinLatitude = -85.0511287798;

    /**
     * The maximum latitude, in degrees.
     */
    private static final double MaxLatitude = 85.0511287798;

    /**
     * The minimum longitude, in degrees.
     */
    private static final double MinLongitude = -180;

    /**
     * The maximum longitude, in degrees.
     */
    private static final double MaxLongitude = 180;

    /**
     * mapSize is PixelsPerTile shifted left by the level, so level 20 gives 268435456 pixels per
     * side.
     */
    private static final int PixelsPerTile = 256;
    private static final int EarthRadiusInMeters = 6378137;

    /**
     * About 40075016.7 m. Divided by mapSize, it gives the metres per pixel used by every
     * conversion below.
     */
    private static final double EarthCircumferenceInMeters = 2 * Math.PI * EarthRadiusInMeters;


    public static double pixelsToLng(long x) {
        return pixelsToLng(x, 20);
    }

    public static double pixelsToLng(long x, int zoomLevel) {
        // Here the shift is done in int before widening to long, while the lat/lng-to-pixel
        // methods cast to long first.
        long mapSize = PixelsPerTile << zoomLevel;

        double metersPerPixel = EarthCircumferenceInMeters / mapSize;


        // Pixel to metres from the west edge, shifted so the centre column is 0 m, then metres to
        // radians, then radians to degrees. At level 20, x = 134217728 gives 0° and x = 0 gives
        // -180°.
        double x1 = metersPerPixel * x;
        double x2 = x1 - (EarthCircumferenceInMeters / 2);
        double x3 = x2 / EarthRadiusInMeters;
        double x4 = x3 * 57.29577951308232;

        return x4;
    }

    /**
     * 将像素点转换成经纬度
     *
     * @param pixelX
     * @param pixelY
     * @return
     */
    public static CDPoint pixelsToLatLong(long pixelX, long pixelY, int zoomLevel) {
        CDPoint point = new CDPoint();

        // Longitude and latitude are both written into one CDPoint: x holds longitude and y holds
        // latitude.
        long mapSize = PixelsPerTile << zoomLevel;
        double pixelSize = EarthCircumferenceInMeters / mapSize;

        double y1 = pixelY * pixelSize;
        double y2 = EarthCircumferenceInMeters / 2 - y1;
        // Inverse Mercator. y2 is the distance north of the equator in metres, and lat = π/2 −
        // 2·atan(e^(−y2/R)). Pixel row 0 yields about 85.05°, the mid row yields 0°, and larger
        // rows go south.
        double y3 = 1.5707963267948966 - (2 * Math.atan(Math.exp(-1 * y2 / EarthRadiusInMeters)));
        double y4 = y3 * 57.29577951308232;
        point.y = y4;

        // Same longitude formula as pixelsToLng.
        double x1 = pixelX * pixelSize - EarthCircumferenceInMeters / 2;
        double x2 = x1 / EarthRadiusInMeters;
        double x3 = x2 * 57.29577951308232;
        point.x = x3;
        point.y = y4;
        return point;
    }


    public static double pixelsToLat(long y) {
        return pixelsToLat(y, 20);
    }

    public static double pixelsToLat(long y, int zoomLevel) {
        long mapSize = PixelsPerTile << zoomLevel;

        double metersPerPixel = EarthCircumferenceInMeters / mapSize;

        double y1 = metersPerPixel * y;
        double y2 = EarthCircumferenceInMeters / 2 - y1;
        double y3 = 1.5707963267948966 - (2 * Math.atan(Math.exp(-1 * y2 / EarthRadiusInMeters)));
        double y4 = y3 * 57.29577951308232;

        return y4;
    }


    /**
     * 经纬度转换成像素点
     *
     * @param longitude
     */
    public static int lngToPixels(double longitude) {
        return lngToPixels(longitude, 20);
    }

    public static int lngToPixels(double longitude, int zoomLevel) {
        // Longitude is clamped to ±180 first, so out-of-range input maps to the edge columns.
        double x1 = clip(longitude, MinLongitude, MaxLongitude);
        double x2 = x1 * Math.PI / 180 * EarthRadiusInMeters;

        double radius2 = EarthCircumferenceInMeters / 2d;
        double xx1 = x2 + radius2;


        // The cast to long before the shift keeps mapSize correct at high levels.
        long mapSize = (long) PixelsPerTile << zoomLevel;
        double pixelSize = EarthCircumferenceInMeters / mapSize;
        double pixelX = xx1 / pixelSize;


        // Adding 0.5 and then truncating rounds to the nearest pixel. The clip keeps the result in
        // 0..mapSize-1, so 180° gives mapSize-1 rather than mapSize. At level 20, 0° gives column
        // 134217728.
        return (int)clip(pixelX + 0.5, 0, mapSize - 1);
    }

    /**
     * 经纬度转换成像素点
     *
     * @param latitude
     */
    public static int latToPixels(double latitude) {
        return latToPixels(latitude, 20);
    }

    public static int latToPixels(double latitude, int zoomLevel) {
        // Clamping to ±85.0511287798 keeps sin below 1, so the log below stays finite.
        double x = clip(latitude, MinLatitude, MaxLatitude);

        x = x * Math.PI / 180;
        double sin = Math.sin(x);
        // Forward Mercator term. It is 0 at the equator, giving the mid row, and grows northward,
        // making pixelY smaller, so row numbers increase toward the south.
        double y1 = Math.log((1 + sin) / (1 - sin)) * 3.189068E06;

        long mapSize = (long) PixelsPerTile << zoomLevel;
        double pixelSize = EarthCircumferenceInMeters / mapSize;
        // 米值先截断为整数再换算成像素
        double pixelY = (long) (EarthCircumferenceInMeters / 2 - y1) / pixelSize;


        return (int)clip(pixelY + 0.5, 0, mapSize - 1);
    }

    /**
     * 经纬度转换成像素点
     *
     * @param latitude
     * @param longitude
     * @param zoomLevel
     * @return
     */
    public static GeoPoint latLongToPixels(double latitude, double longitude, int zoomLevel) {
        // Combines lngToPixels and latToPixels in one pass, with the same clamping, truncation and
        // rounding. The result holds x as the column and y as the row.
        GeoPoint tempPoint = new GeoPoint();

        double y = clip(latitude, MinLatitude, MaxLatitude) * Math.PI / 180;
        double x = clip(longitude, MinLongitude, MaxLongitude) * Math.PI / 180;

        double sin = Math.sin(y);
        double y12 = Math.log((1 + sin) / (1 - sin)) * 3.189068E06;

        long mapSize = (long) PixelsPerTile << zoomLevel;
        double pixelSize = EarthCircumferenceInMeters / mapSize;
        // The pixel column, computed the same way as in lngToPixels.
        double pixelX = (x * EarthRadiusInMeters + EarthCircumferenceInMeters / 2) / pixelSize;
        double pixelY = (long) (EarthCircumferenceInMeters / 2 - y12) / pixelSize;

        // Both coordinates are rounded and clipped to 0..mapSize-1.
        tempPoint.x = (int)clip(pixelX + 0.5, 0, mapSize - 1);
        tempPoint.y = (int)clip(pixelY + 0.5, 0, mapSize - 1);

        return tempPoint;
    }

    /**
     * 经纬度转换成像素点 level 20
     *
     * @param latitude
     * @param longitude
     */
    public static GeoPoint latLongToPixels(double latitude, double longitude) {
        return latLongToPixels(latitude, longitude, 20);
    }

    /**
     * 将经纬度点转换成指定级别的像素点
     *
     * @param cdp
     */
    public static GeoPoint latLongToPixels(CDPoint cdp, int level) {
        // A null CDPoint gives null. Otherwise y is passed as latitude and x as longitude,
        // matching the layout produced by pixelsToLatLong.
        if (null == cdp) {
            return null;
        }
        return latLongToPixels(cdp.y, cdp.x, level);
    }

    /**
     * 将经纬度点转换成像素点 level 20
     *
     * @param cdp
     */
    public static GeoPoint latLongToPixels(CDPoint cdp) {
        if (null == cdp) {
            return null;
        }
        return latLongToPixels(cdp, 20);
    }

    /**
     * Clamps n into [minValue, maxValue]. If minValue exceeds maxValue, the result is maxValue.
     */
    public static double clip(double n, double minValue, double maxValue) {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    //-------------------------------经纬度转换像素 end----------------------------------------------------------------------------

    //-------------------------------像素转换经纬度--------------------------------------------

    /**
     * 将像素点转换成经纬度
     *
     * @param x
     */
    public static CDPoint pixelsToLatLong(long x, long y) {
        return pixelsToLatLong(x, y, 20);
    }

    /**
     * Null-tolerant GeoPoint overloads; the int coordinates are widened to long for the
     * conversion.
     */
    public static CDPoint pixelsToLatLong(GeoPoint geo, int level) {
        if (null == geo) {
            return null;
        }
        return pixelsToLatLong(geo.x, geo.y, level);
    }

    public static CDPoint pixelsToLatLong(GeoPoint geo) {
        if (null == geo) {
            return null;
        }
        return pixelsToLatLong(geo.x, geo.y, 20);
    }


    public static Location geoPointToLocation(GeoPoint geoPoint, String locationProvider) {
        // Treats the GeoPoint as level-20 pixels. Unlike the GeoPoint overloads above there is no
        // null check, so geoPoint must be non-null.
        CDPoint p = pixelsToLatLong(geoPoint.x, geoPoint.y, 20);
        // Only latitude and longitude are set; every other Location field keeps its default.
        Location loc = new Location(locationProvider);
        loc.setLongitude(p.x);
        loc.setLatitude(p.y);
        return loc;
    }


    public static CDPoint latLngToCDPoint(LatLng latLng) {
        // Passes longitude first, then latitude.
        return new CDPoint(latLng.longitude, latLng.latitude);
    }

    /**
     * 格式化剩余时间
     *
     * @param msgContext
     * @param restTime
     * @return
     */
    public static SpannableStringBuilder getRestTime(Context msgContext, int restTime) {
        // Span version of getRestTime. Under one minute it shows "<1" instead of rounding up to 1;
        // from 60 minutes up it splits into hours and minutes, so 5400 s gives "1" and "30".
        int t = restTime / 60;
        if (t < 60) {
            if (t == 0) {
                return getRestTimeWithMinute(msgContext, "<1");
            }
            return getRestTimeWithMinute(msgContext, t + "");
        }

        int m = t / 60;
        t = t % 60;
        return getRestTimeWithHourAndMinute(msgContext, m + "", t + "");
    }

    /**
     * @param msgContext
     * @param minute
     * @return
     */
    private static SpannableStringBuilder getRestTimeWithMinute(Context msgContext, String minute) {
        // Each call builds its own ToolKit to convert dip sizes to pixels for the spans.
        ToolKit toolKit = new ToolKit(msgContext);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(minute);
        int start = 0;
        int end = minute.length();
        // start and end track the builder's length after each append. SPAN_EXCLUSIVE_EXCLUSIVE
        // stops a span from growing over later appended text, which is why the unit gets its own
        // smaller span. For "25" the spans are [0,2) at 20dp and [2,4) at 15dp.
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(20)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("分钟");
        start = end;
        end = end + "分钟".length();
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(15)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 格式化剩余小时和分钟
     *
     * @param msgContext
     * @param hour
     * @param minute
     * @return
     */
    private static SpannableStringBuilder getRestTimeWithHourAndMinute(Context msgContext, String hour, String minute) {
        // Alternates large numbers with small unit characters. For "1" and "30" the text is
        // "1时30分", with spans [0,1) at 20dp, [1,2) at 15dp, [2,4) at 20dp and [4,5) at 15dp.
        ToolKit toolKit = new ToolKit(msgContext);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(hour);
        int start = 0;
        int end = hour.length();
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(20)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("时");
        start = end;
        end = end + "时".length();
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(15)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(minute);
        start = end;
        end = end + minute.length();
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(20)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("分");
        start = end;
        end = end + "分".length();
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(15)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Here start and end are the two texts joined, not positions. The first text is sized 16dp and
     * the second 12dp, and the span offsets are kept in s and e.
     */
    public static SpannableStringBuilder getCrossDataName(Context msgContext, String start, String end) {
        ToolKit toolKit = new ToolKit(msgContext);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(start);
        int s = 0, e = start.length();
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(16)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(end);
        s = e;
        e += end.length();
        builder.setSpan(new AbsoluteSizeSpan(toolKit.dip2px(12)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the activity's window manager.
     */
    public static DisplayMetrics getScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取资源保存路径
     * 有外部sd卡用外部sd卡，否则用内部数据目录
     *
     * @return bird资源存储路径
     */
    public static String getResourcesPath() {
        // External storage counts only in the MEDIA_MOUNTED state. In any other state the path
        // falls back to the data directory.
        boolean sdExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        String savePath;
        if (sdExist) {
            savePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            savePath = Environment.getDataDirectory().getAbsolutePath();
        }
        // The same fixed subfolder name is appended in both cases.
        return savePath + "/cmccmapbird";
    }

    /**
     * 解析跨界互动包名
     *
     * @param scheme 跨界数据scheme
     * @return 包名
     */
    public static String getCrossDataPackageName(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return "";
        }

        // Takes whatever follows the last "=". For "x?pkg=a.b.c" that is "a.b.c"; with no "=" the
        // whole scheme comes back. split drops trailing empty pieces, so "a=" yields "a".
        String[] scheme_str_array = scheme.split("=");
        return scheme_str_array[scheme_str_array.length - 1];
    }

    //---------------------解析单位-------------------------------------------

    public static String getFloatSizeString(long size) {
        String fileSizeString;
        if (size < 1024) {
            fileSizeString = size + "B";
        } else {
            // Sizes of 1024 bytes or more are shown as KB or MB with two decimals. Multiplying by
            // 100, casting to int and dividing truncates rather than rounds: 1536 gives "1.5KB"
            // and 2048 gives "2.0KB".
            float vf = size / 1024f;
            if (vf < 1024) {
                fileSizeString = (int) (vf * 100) / (float) 100 + "KB";
            } else {
                fileSizeString = (int) (vf / 1024 * 100) / (float) 100 + "MB";
            }
        }
        return fileSizeString;
    }

    public static String getSizeString(long size) {
        String fileSizeString;
        if (size < 1024) {
            fileSizeString = size + "B";
        } else {
            // Whole-number version using integer division, so 1536 gives "1KB" and 1048575 gives
            // "1023KB".
            long vf = size / 1024;
            if (vf < 1024) {
                fileSizeString = vf + "KB";
            } else {
                fileSizeString = vf / 1024 + "MB";
            }
        }
        return fileSizeString;
    }

    //---------------------时间转换-------------------------------------------

    /**
     * 计算直线距离
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public static int calDistance(double lat1, double lng1, double lat2, double lng2) {
        // Delegates to the shared ProjectionUtil with the arguments in the same order and returns
        // its result unchanged.
        return projectionUtil.ComputeFormCD(lat1, lng1, lat2, lng2);
    }

    //判断是否是白天
    public static boolean isDayTime() {
        // The clock is read in GMT+08:00 whatever the device zone. Field 2 is the 0-based month,
        // hence the +1, and field 11 is the hour of day.
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int month = instance.get(2) + 1;
        int hour = instance.get(11);
        // January to April and October to December count 7:00–17:59 as day. May to September count
        // 6:00–18:59.
        if (month < 5 || month >= 10) {
            return (hour >= 7 && hour < 18);
        }
        return (hour >= 6 && hour < 19);
    }

    /**
     * 以秒为单位，根据系统时间得到预计到达时间
     *
     * @param second
     * @return
     */
    public static String getExpectedTime(int second) {
        long currentMS = System.currentTimeMillis();
        // Arrival time is now plus the given seconds, formatted as HH:mm in the device's default
        // zone.
        currentMS = currentMS + (second * 1000);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(currentMS);
        // The checks run in order: the same calendar date as now, then tomorrow's, then the date
        // two days ahead; after that the full yyyy-MM-dd date is shown. Starting at 22:30, 7200 s
        // gives "预计明天00:30到达".
        if (isToday(currentMS)) {
            return "预计" + format.format(date) + "到达";
        }
        if (isTomorrowDay(currentMS)) {
            return "预计明天" + format.format(date) + "到达";
        }
        if (isLastDay(currentMS)) {
            return "预计后天" + format.format(date) + "到达";
        }
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

        return "预计" + format2.format(date) + "到达";

    }


    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance instead of
     * sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };


    /**
     * True when the target falls on the same calendar date as now. Dates are compared as
     * yyyy-MM-dd strings in the default zone.
     */
    public static boolean isToday(long timeMs) {
        Date targetTime = new Date(timeMs);
        Date now = new Date();
        if (targetTime != null) {
            String nowDate = dateFormater2.get().format(now);
            String timeDate = dateFormater2.get().format(targetTime);
            if (nowDate.equals(timeDate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTomorrowDay(long timeMs) {
        // Despite the variable name, this is now plus 24 hours; the target matches when it shares
        // that moment's calendar date.
        long yesterday = System.currentTimeMillis() + 24 * 3600 * 1000;
        Date targetTime = new Date(timeMs);
        Date yesterDayDate = new Date(yesterday);
        if (targetTime != null) {
            String nowDate = dateFormater2.get().format(yesterDayDate);
            String timeDate = dateFormater2.get().format(targetTime);
            if (nowDate.equals(timeDate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLastDay(long timeMs) {
        // Now plus 48 hours. The target matches when it falls on that calendar date.
        long dayStr = System.currentTimeMillis() + 2 * 24 * 3600 * 1000;
        Date targetTime = new Date(timeMs);
        Date afterDayDate = new Date(dayStr);
        if (targetTime != null) {
            String nowDate = dateFormater2.get().format(afterDayDate);
            String timeDate = dateFormater2.get().format(targetTime);
            if (nowDate.equals(timeDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" with the per-thread formatter. Text that cannot be parsed gives
     * null rather than an exception.
     */
    public static Date toDate(String stringDate) {
        try {
            return dateFormater.get().parse(stringDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Same now-plus-seconds HH:mm time as getExpectedTime, but with no day label or surrounding
     * text.
     */
    public static String getNaviExpectedTime(int second) {
        long currentMS = System.currentTimeMillis();
        currentMS = currentMS + (second * 1000);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(currentMS);
        return format.format(date);
    }

    //根据两个时间返回距离时间带天数
    public static String getDistanceTime(long time1, long time2) {
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long diff = 0;
        // Uses the absolute difference, so the argument order does not matter.
        if (time1 < time2) {
            diff = time2 - time1;
        } else {
            diff = time1 - time2;
        }
        // Splits the milliseconds into days, then the remaining hours, minutes and seconds. For
        // 90061000 ms this gives day=1, hour=1, min=1, sec=1.
        day = diff / (24 * 60 * 60 * 1000);
        hour = (diff / (60 * 60 * 1000) - day * 24);
        min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        // Each part is below 60, or below 24 for hours, so the padding always yields exactly two
        // digits.
        String hourStr = hour > 9 ? "" + hour : "0" + hour;
        String minStr = min > 9 ? "" + min : "0" + min;
        String secStr = sec > 9 ? "" + sec : "0" + sec;

        // Picks the largest non-zero unit. The example above gives "1天01:01:01", 65000 ms gives
        // "00:01:05", and anything under a second gives "0秒".
        if (day != 0) {
            return day + "天" + hourStr + ":" + minStr + ":" + secStr;
        } else if (hour != 0) {
            return hourStr + ":" + minStr + ":" + secStr;
        } else if (min != 0) {
            return "00:" + minStr + ":" + secStr;
        } else if (sec != 0) {
            return "00:00:" + secStr;
        }
        return "0秒";
    }

    /**
     * Maps status 1 to 5, 2 to 4 and 3 to 3. Any other value, including 0 and negatives, gives 1.
     */
    public static int getTmcTextureIndex(int swStatus) {
        int tmcInt = 1;
        switch (swStatus) {
            case 1:
                tmcInt = 5;
                break;
            case 2:
                tmcInt = 4;
                break;
            case 3:
                tmcInt = 3;
                break;
        }
        return tmcInt;
    }
}
