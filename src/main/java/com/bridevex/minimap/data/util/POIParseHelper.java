/*
 * Converts point-of-interest JSON to and from the app's POI model. Three row tables (POI, view-pot
 * and road-video) drive a generic reflection mapper. parseByMapToJson reads each listed field or
 * getter into a JSONObject, and parseByMapToObject writes JSON values back through fields or
 * setters. poiToJson and jsonToPoi apply all three tables to a POI and its two sub-objects, then
 * convert coordinates between degrees and pixel points with NaviUtilTools. parseAPPoiFromJson
 * instead reads a differently keyed JSON one key at a time, and computes distance and bearing from
 * the latest GPS location or a supplied reference point.
 */
package com.bridevex.minimap.data.util;

import android.util.Base64;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Poi;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.BusLines;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.SonPoi;
import com.bridevex.minimap.util.AngleUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and constant tables, so no state carries over between calls and the
 * methods can be used from any caller without setup.
 */
public class POIParseHelper {

    /**
     * Value 2. parseAPPoiFromJson fills in the distance only when its type argument equals 1, so
     * passing this constant skips the distance step, while the bearing is still computed.
     */
    public static final int PARSE_TYPE_ALL = 2;

    /**
     * Access-kind tags used as the second entry of each table row. A row is {json key, access
     * kind, value type tag, field or getter name, optional setter name}. A FIELD row reads and
     * writes the named declared field directly; a FUNCTION row calls the no-arg getter for export
     * and the setter, when one is listed, for import.
     */
    private static final String REFLECT_FIELD = "FIELD";
    private static final String REFLECT_FUNCTION = "FUNCTION";

    /**
     * Value type tags used as the third entry of a row. parseByMapToObject switches on them to
     * pick the typed Field setter, or the setter's parameter type, and to pick how the JSON value
     * is read and narrowed.
     */
    private static final String REFLECT_VAL_TYPE_STRING = "String";
    private static final String REFLECT_VAL_TYPE_BYTE = "byte";
    private static final String REFLECT_VAL_TYPE_SHORT = "short";
    private static final String REFLECT_VAL_TYPE_INT = "int";
    private static final String REFLECT_VAL_TYPE_LONG = "long";
    private static final String REFLECT_VAL_TYPE_DOUBLE = "double";
    private static final String REFLECT_VAL_TYPE_FLOAT = "float";
    /**
     * Rows must use exactly the text "bool". Any other spelling on a FIELD row falls into the
     * String branch, and on a FUNCTION row it hits the default branch and nothing is set.
     */
    private static final String REFLECT_VAL_TYPE_BOOLEAN = "bool";
    /**
     * 解析 POI 的格式
     */
    public static final String POI_PARSE_MAP[][] = new String[][]{
            new String[]{"id",          REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mId"},
            new String[]{"addr",        REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mAddr"},
            new String[]{"name",        REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mName"},
            new String[]{"x",           REFLECT_FUNCTION,   REFLECT_VAL_TYPE_INT,       "getX", "setX"},
            new String[]{"y",           REFLECT_FUNCTION,   REFLECT_VAL_TYPE_INT,       "getY", "setY"},
            new String[]{"lon",         REFLECT_FUNCTION,   REFLECT_VAL_TYPE_DOUBLE,    "getLongitude", "setLongitude"},
            new String[]{"lat",         REFLECT_FUNCTION,   REFLECT_VAL_TYPE_DOUBLE,    "getLatitude", "setLatitude"},
            new String[]{"disnum",      REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getDisNum"},
            new String[]{"disunit",     REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getDisUnit"},
            new String[]{"citycode",    REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mCityCode"},
            new String[]{"cityname",    REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mCityName"},
            new String[]{"imgpath",     REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mImgpaths"},
            new String[]{"meituanflag", REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mMeituanFlag"},
            new String[]{"ismyplace",   REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "isMyPlace", "setMyPlace"},
            new String[]{"fromtype",    REFLECT_FUNCTION,   REFLECT_VAL_TYPE_BYTE,      "getFromType", "setFromType"},
            new String[]{"hasruntimepark", REFLECT_FUNCTION,REFLECT_VAL_TYPE_STRING,    "getRuntimePark", "setRuntimePark"},
            new String[]{"runtimeparkid", REFLECT_FIELD,    REFLECT_VAL_TYPE_STRING,    "mRuntimeParkID"},
            new String[]{"runtimeparktotal", REFLECT_FIELD, REFLECT_VAL_TYPE_INT,       "mRuntimeParkTotal"},
            new String[]{"runtimeparkcount", REFLECT_FIELD, REFLECT_VAL_TYPE_INT,       "mRuntimeParkLeftCount"},
            new String[]{"runtimeparkprice", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING,    "mRuntimeParkPrice"},
            new String[]{"runtimeparkpriceunit", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mRuntimeParkPriceUnit"},
            new String[]{"runtimeparkpartner", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING,  "mRuntimeParkPartnerName"},
            new String[]{"recommondation", REFLECT_FIELD,   REFLECT_VAL_TYPE_INT,       "mrecommendation"},
            new String[]{"prcaver",     REFLECT_FIELD,      REFLECT_VAL_TYPE_INT,       "mPriceaverage"},
            new String[]{"adminname",   REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mAdminname"},
            new String[]{"province",    REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mProvincename"},
            new String[]{"listindex",   REFLECT_FIELD,      REFLECT_VAL_TYPE_INT,       "mListIndex"},
            new String[]{"degree",      REFLECT_FIELD,      REFLECT_VAL_TYPE_FLOAT,     "degree"},
            new String[]{"distance",    REFLECT_FIELD,      REFLECT_VAL_TYPE_INT,       "mDistance"},
            new String[]{"foodurl",     REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mVedioURL"},
            new String[]{"layertype",   REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mLayerType"},
            new String[]{"stationtype", REFLECT_FIELD,      REFLECT_VAL_TYPE_INT,       "mStationType"},
            new String[]{"customaddr",  REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "custom_addr"},
            new String[]{"customname",  REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "custom_name"},
            new String[]{"coupon",      REFLECT_FIELD,      REFLECT_VAL_TYPE_INT,       "mCouponflg"},
            new String[]{"tuangou",     REFLECT_FIELD,      REFLECT_VAL_TYPE_INT,       "mTuangouflag"},
            new String[]{"attend",      REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mAttEnd"},
            new String[]{"reservation", REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mReservation"},
            new String[]{"stationinfo", REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mStationInfo"},
            new String[]{"areaoutline", REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "areaOutline"},
            new String[]{"carwashcomid", REFLECT_FIELD,     REFLECT_VAL_TYPE_STRING,    "carWashCommID"},
            new String[]{"attendinfo",  REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mAttendInfo"},
            new String[]{"isdishlive",  REFLECT_FIELD,      REFLECT_VAL_TYPE_BOOLEAN,    "mIsDishLive"},
    };

    /**
     * 预览路的视频的解析
     */
    public static final String[][] ROADVIDEO_PARSE_MAP = new String[][]{
            new String[]{"roadvideopath",   REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoPath" },
            new String[]{"roadvideofree",   REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoFree" },
            new String[]{"roadvideovendor", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoVendor" },
            new String[]{"roadvideoavail",  REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoAvail" },
            new String[]{"roadvideoimg",    REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoImgUrl" },
            new String[]{"roadvideosource", REFLECT_FIELD, REFLECT_VAL_TYPE_INT,   "videosource"},
            new String[]{"roadvideodeviceid", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING,   "deviceid"},
            new String[]{"roadvideoip", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING,   "ip"},
            new String[]{"roadvideoport", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING,   "port"},
            new String[]{"roadvideousername", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING,   "username"},
            new String[]{"roadvideopassword", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING,   "password"},
    };

    /**
     * POT 的格式 {属性}
     */
    public static final String VIEWPOT_PARSE_MAP[][] = new String[][]{
            new String[]{"viewid",      REFLECT_FIELD,      REFLECT_VAL_TYPE_STRING,    "mId"},
            new String[]{"potname",     REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getPotName",           "setPotName"},
            new String[]{"starttime",   REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getOperation",         "setOperation"},
            new String[]{"level",       REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getStarLevel",         "setStarLevel"},
            new String[]{"feeinfo",     REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getFeeInfo",           "setFeeInfo"},
            new String[]{"intro",       REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getIntroduction",      "setIntroduction"},
            new String[]{"imgurl",      REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getImgUrl",            "setImgUrl"},
            new String[]{"ctripsupport",REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getIsShangMeng",       "setIsShangMeng"},
            new String[]{"lysupport",   REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getIsBookSupport",     "setBookSupport"},
            new String[]{"hasview",     REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getIsHasView",         "setHasView"},
            new String[]{"ctripid",     REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getCtripID",           "setCtripID"},
            new String[]{"isguide",     REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getSupportGuide",      "setSupportGuide"},
            new String[]{"lyid",        REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getLYID",              "setLYID"},
            new String[]{"is51guide",   REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getIs51Guide",         "setIs51Guide"},
            new String[]{"guide51id",   REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "get51GuideID",         "set51GuideID"},
            new String[]{"guide51price",REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "get51GuidePrice",      "set51GuidePrice"},
            new String[]{"istouchchina",REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getIsTouchChina",      "setIsTouchChina"},
            new String[]{"touchchinaid",REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getTouchChinaID",      "setTouchChinaID"},
            new String[]{"touchchinaprice",REFLECT_FUNCTION,REFLECT_VAL_TYPE_STRING,    "getTouchChinaPrice",   "setTouchChinaPrice"},
            new String[]{"supporthotscenic",REFLECT_FUNCTION,REFLECT_VAL_TYPE_STRING,   "getSupportHotScenic",  "setSupportHotScenic"},
            new String[]{"hotfield",    REFLECT_FUNCTION,   REFLECT_VAL_TYPE_STRING,    "getHotField",          "setHotField"},
    };

    /**
     * Copies each row's value from obj into ret under the row's JSON key and returns the same ret.
     * getDeclaredField and getDeclaredMethod see only members declared on obj's own class, not
     * inherited ones. So a row whose member is absent, or whose getter throws, is skipped silently
     * and later rows still run. obj must be non-null because getClass is called on it.
     */
    private static JSONObject parseByMapToJson(String[][] map, JSONObject ret, Object obj) {
        for (String[] pro : map) {
            String key = pro[0];
            String reflection = pro[1];
            String val_type = pro[2];
            String val = pro[3];
            Class<?> clazz = obj.getClass();
            try {
                if (reflection.equals(REFLECT_FIELD)) {
                    Field field = clazz.getDeclaredField(val);
                    // setAccessible lets private fields be read. Primitive fields come back boxed,
                    // so an int field is stored in the JSON as an Integer.
                    field.setAccessible(true);
                    // With org.json, putting a null value removes the key, so a null String field
                    // leaves no entry rather than a JSON null.
                    ret.put(key, field.get(obj));

                } else if (reflection.equals(REFLECT_FUNCTION)) {
                    // Only the getter in the fourth entry is used here. Getter-only rows such as
                    // disnum and disunit are therefore exported but never imported by
                    // parseByMapToObject.
                    final Method declaredMethod = clazz.getDeclaredMethod(val);
                    declaredMethod.setAccessible(true);
                    ret.put(key, declaredMethod.invoke(obj));

                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (JSONException e) {
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            }

        }
        return ret;
    }

    /**
     * Reverse of parseByMapToJson: reads each row's key from obj, converts it by the row's type
     * tag, stores it into ret, and returns ret. A missing key or an unconvertible value makes the
     * get call throw JSONException, and the catch swallows it so that row leaves ret unchanged.
     * The same happens when the field or setter is not declared on ret's own class.
     */
    private static Object parseByMapToObject(String[][] map, Object ret, JSONObject obj) {
        for (String[] pro : map) {
            String key = pro[0];
            String reflection = pro[1];
            String val_type = pro[2];
            String val = pro[3];
            Class<?> clazz = ret.getClass();
            try {
                if (reflection.equals(REFLECT_FIELD)) {
                    Field field = clazz.getDeclaredField(val);
                    field.setAccessible(true);

                    // Picks the typed Field setter so primitives are stored without boxing. The
                    // JSON side uses getInt for byte, short and int, then narrows to the field's
                    // width.
                    switch (val_type) {
                        case REFLECT_VAL_TYPE_BYTE:
                            // Narrowing casts keep only the low bits. A JSON value of 300 stored
                            // into a byte field becomes 44, because 300 - 256 = 44.
                            field.setByte(ret, (byte) obj.getInt(key));
                            break;
                        case REFLECT_VAL_TYPE_SHORT:
                            field.setShort(ret, (short) obj.getInt(key));
                            break;
                        case REFLECT_VAL_TYPE_INT:
                            field.setInt(ret, obj.getInt(key));
                            break;
                        case REFLECT_VAL_TYPE_LONG:
                            field.setLong(ret, obj.getLong(key));
                            break;
                        case REFLECT_VAL_TYPE_DOUBLE:
                            // optDouble returns NaN instead of throwing when the key is absent or
                            // not numeric. Double and float field rows therefore overwrite the
                            // field with NaN rather than being skipped, whereas the getDouble call
                            // in the setter branch below skips the row.
                            field.setDouble(ret, obj.optDouble(key));
                            break;
                        case REFLECT_VAL_TYPE_FLOAT:
                            field.setFloat(ret, (float) obj.optDouble(key));
                            break;
                        case REFLECT_VAL_TYPE_BOOLEAN:
                            field.setBoolean(ret, obj.getBoolean(key));
                            break;
                        // Handles the String tag and any unrecognised tag. getString throws for a
                        // missing key, so the field keeps its prior value in that case.
                        case REFLECT_VAL_TYPE_STRING:
                        default:
                            field.set(ret, obj.getString(key));
                            break;
                    }
                } else if (reflection.equals(REFLECT_FUNCTION)) {
                    // getter-only entries have no setter to call
                    if (pro.length < 5 || pro[4].equals(""))
                        continue;
                    // The fifth entry is the setter name. Its parameter type must match exactly
                    // the primitive or String class chosen in the case below, because
                    // getDeclaredMethod matches signatures exactly; for example, the fromtype row
                    // needs setFromType(byte).
                    String function_name = pro[4];

                    // A setter declared with a boxed parameter type such as Integer would not be
                    // found by these lookups, so its row is skipped through NoSuchMethodException.
                    switch (val_type) {
                        case REFLECT_VAL_TYPE_BYTE:
                            final Method byteSetter = clazz.getDeclaredMethod(function_name, byte.class);
                            byteSetter.setAccessible(true);
                            byteSetter.invoke(ret, (byte) obj.getInt(key));
                            break;
                        case REFLECT_VAL_TYPE_SHORT:
                            final Method shortSetter = clazz.getDeclaredMethod(function_name, Short.TYPE);
                            shortSetter.setAccessible(true);
                            shortSetter.invoke(ret, (short) obj.getInt(key));
                            break;
                        case REFLECT_VAL_TYPE_INT:
                            final Method intSetter = clazz.getDeclaredMethod(function_name, int.class);
                            intSetter.setAccessible(true);
                            intSetter.invoke(ret, obj.getInt(key));
                            break;
                        case REFLECT_VAL_TYPE_LONG:
                            final Method longSetter = clazz.getDeclaredMethod(function_name, long.class);
                            longSetter.setAccessible(true);
                            longSetter.invoke(ret, obj.getLong(key));
                            break;
                        case REFLECT_VAL_TYPE_DOUBLE:
                            final Method doubleSetter = clazz.getDeclaredMethod(function_name, double.class);
                            doubleSetter.setAccessible(true);
                            // Unlike the field branch, a missing or non-numeric lon or lat value
                            // throws here, so the setter is simply not called.
                            doubleSetter.invoke(ret, obj.getDouble(key));
                            break;
                        case REFLECT_VAL_TYPE_FLOAT:
                            final Method floatSetter = clazz.getDeclaredMethod(function_name, float.class);
                            floatSetter.setAccessible(true);
                            floatSetter.invoke(ret, ((Float) obj.opt(key)).floatValue());
                            break;
                        case REFLECT_VAL_TYPE_BOOLEAN:
                            final Method booleanSetter = clazz.getDeclaredMethod(function_name, boolean.class);
                            booleanSetter.setAccessible(true);
                            booleanSetter.invoke(ret, obj.getBoolean(key));
                            break;
                        case REFLECT_VAL_TYPE_STRING:
                            final Method strSetter = clazz.getDeclaredMethod(function_name, String.class);
                            strSetter.setAccessible(true);
                            strSetter.invoke(ret, obj.getString(key));
                            break;
                        // An unknown tag on a setter row does nothing, while the field branch
                        // treats an unknown tag as String.
                        default:
                            break;
                    }
                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (JSONException e) {
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            }

        }
        return ret;
    }

    /**
     * Builds one flat JSON object from the POI plus its view-pot and road-video sub-objects, whose
     * keys share one namespace. It then replaces addr with a composed display address and empties
     * cityname and adminname. getViewPot and getRoadVideo must return non-null objects, because
     * the mapper calls getClass on them.
     */
    public final static JSONObject poiToJson(POI poi) {
        JSONObject ret = new JSONObject();
        // Order matters: a later table and the explicit puts below overwrite any key written
        // earlier. This is how the mapped addr, cityname and adminname values get replaced.
        parseByMapToJson(POI_PARSE_MAP, ret, poi);
        parseByMapToJson(VIEWPOT_PARSE_MAP, ret, poi.getViewPot());
        parseByMapToJson(ROADVIDEO_PARSE_MAP, ret, poi.getRoadVideo());
        try {
            // isAbroad is read straight from the field because no table row covers it.
            ret.put("isAbroad", poi.isAbroad);
            String adminAddr = poi.getmAdminname() + poi.getmAddr();
            String cityName = poi.getmCityName() + "";
            // Chooses the address form. When both parts are non-empty it gives admin name +
            // address, then " , " and the city; for example admin "A", address "B" and city "C"
            // give "AB , C". With an empty city it gives "AB", and with an empty admin+address it
            // falls back to the city name alone.
            if (adminAddr != null && !adminAddr.equals("")) {
                if (cityName != null && !cityName.equals("")) {
                    ret.put("addr", poi.getmAdminname() + poi.getmAddr() + " , " + poi.getmCityName());
                } else {
                    ret.put("addr", poi.getmAdminname() + poi.getmAddr());
                }
            } else {
                ret.put("addr", poi.getmCityName());
            }
            // cityname and adminname are emptied after being folded into addr, so readers of this
            // JSON find them only inside the addr text.
            ret.put("cityname", "");
            ret.put("adminname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Converts each array element with jsonToPoi and returns only the ones that succeeded, in
     * their original order. jsonToPoi never returns null for an object, so a slot stays null only
     * when the element is not a JSON object. For example, [object, "text", object] yields two
     * POIs.
     */
    public static POI[] jsonArrToPois(JSONArray data) {
        int size = data.length();
        POI[] ret = new POI[size];
        for (int i = 0; i < size; i++) {
            try {
                // A failure on one element is swallowed, so the rest of the array is still
                // converted.
                ret[i] = jsonToPoi(data.getJSONObject(i));
            } catch (JSONException e) {
            }
        }

        // drop entries that could not be parsed
        List<POI> pois = new ArrayList<POI>();
        for (POI singCheckPoi : ret) {
            if (singCheckPoi != null) {
                pois.add(singCheckPoi);
            }
        }
        // Passing a typed array of exactly pois.size() lets toArray fill it in place. An empty
        // input array yields an empty, non-null result.
        return pois.toArray(new POI[pois.size()]);
    }

    /**
     * Fills a new POI and its view-pot and road-video sub-objects from the table-driven keys; the
     * POI constructor must already provide those sub-objects, since the mapper calls getClass on
     * them. It never returns null, and absent keys simply leave the defaults in place.
     */
    public static POI jsonToPoi(JSONObject data) {
        POI poi = new POI();
        parseByMapToObject(POI_PARSE_MAP, poi, data);
        parseByMapToObject(VIEWPOT_PARSE_MAP, poi.getViewPot(), data);
        parseByMapToObject(ROADVIDEO_PARSE_MAP, poi.getRoadVideo(), data);
        // The pixel point is derived from the lon and lat degrees. latLongToPixels takes latitude
        // first, so the pair is passed in the reverse of the JSON key order; a non-numeric value
        // reaches it as NaN through optDouble.
        if (data.has("lon") && data.has("lat")) {
            double lngDegree = data.optDouble("lon");
            final double latDegree = data.optDouble("lat");
            GeoPoint geoPoint = NaviUtilTools.latLongToPixels(latDegree, lngDegree);
            poi.setPoint(geoPoint);
        }
        return poi;
    }
    /**[x,y]是经纬度坐标*/
    public static POI jsonToPoiNew(JSONObject data) {
        // Follows the same steps as jsonToPoi, except that the pixel point comes from the x and y
        // keys, read as longitude and latitude degrees. The table pass has already sent x and y
        // through setX and setY as ints before setPoint runs.
        POI poi = new POI();
        parseByMapToObject(POI_PARSE_MAP, poi, data);
        parseByMapToObject(VIEWPOT_PARSE_MAP, poi.getViewPot(), data);
        parseByMapToObject(ROADVIDEO_PARSE_MAP, poi.getRoadVideo(), data);
        if (data.has("x") && data.has("y")) {
            double lngDegree = data.optDouble("x");
            final double latDegree = data.optDouble("y");
            GeoPoint geoPoint = NaviUtilTools.latLongToPixels(latDegree, lngDegree);
            poi.setPoint(geoPoint);
        }
        return poi;
    }
    /**
     * Returns null when the text is not valid JSON, unlike the JSONObject overload. Callers of
     * this form must check for null.
     */
    public static POI jsonToPoi(String aNaviPOIJsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(aNaviPOIJsonStr);
            return jsonToPoi(jsonObject);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Copies only the name and the position from the external Poi model; every other POI field
     * keeps its default. The conversion passes 20 as a third argument, the same value
     * parsePoiToJsons passes to pixelsToLatLong, so both directions use one setting.
     */
    public static POI parseAmapPoiToCmccPOI(Poi aAmapPoi) {
        POI ret = new POI();
        ret.setmName(aAmapPoi.name, true);

        com.obnofen.api.maps.model.LatLng geoPoint = aAmapPoi.coordinate;
        // Latitude goes first in this call, as in the other latLongToPixels calls in this class.
        ret.setPoint(NaviUtilTools.latLongToPixels(geoPoint.latitude, geoPoint.longitude, 20));

        return ret;
    }

    /**
     * Returns the landline and mobile numbers of the POI as separate strings, and an empty array
     * for a null POI. For example, mTel "111;222" and mMobile "333" join to "111;222,333", which
     * splits into {"111", "222", "333"}.
     */
    public static String[] parsePoiPhones(POI poi) {
        String phoneNums = parseOriginTelNum(poi);
        return parseTelList(phoneNums);
    }

    /**
     * Serializes the POI with Gson, reparses the result as a JSONObject, then adds lon and lat
     * computed from the pixel point, overwriting any output with the same name. getPoint must be
     * non-null. On a JSON failure it returns an empty JSONObject, never null.
     */
    public static JSONObject parsePoiToJsons(final POI poi) {
        try {
            JSONObject result = new JSONObject(parsePoiToJsonStr(poi));
            // Uses 20 as the third argument, matching the forward conversion in
            // parseAmapPoiToCmccPOI. The x of the result is written as lon and the y as lat.
            CDPoint geoDPoint = NaviUtilTools.pixelsToLatLong(poi.getPoint().x, poi.getPoint().y, 20);
            result.put("lon", geoDPoint.x);
            result.put("lat", geoDPoint.y);

            return result;
        } catch (JSONException ignore) {
        }
        return new JSONObject();
    }

    /**
     * Gson serializes every non-transient field of POI by reflection, including private ones, and
     * by default omits null fields. The resulting key set therefore changes with which fields are
     * filled.
     */
    public static String parsePoiToJsonStr(final POI poi) {
        return new Gson().toJson(poi);
    }

    /**
     * Turns spaces, '|', ';' and the ideographic comma '、' into ',' and splits on ','; blank
     * pieces are dropped. For example, "111 | 222" becomes "111,,,222", splits into "111", "", "",
     * "222", and returns {"111", "222"}. A null input returns an empty array.
     */
    private static String[] parseTelList(String originTelNum) {
        ArrayList<String> ret = new ArrayList<String>();
        if (originTelNum != null) {

            String[] rsTels = originTelNum
                    .replace(" ", ",")
                    .replace("|", ",")
                    .replace(";", ",")
                    .replace("、", ",")
                    .split(",");
            for (String tel : rsTels) {
                if (!StringUtils.isBlank(tel, true)) {
                    ret.add(tel);
                }
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Joins mTel and mMobile with a comma, skipping either one that is empty or made only of
     * spaces. When only the mobile number is present, the result starts with ',' (for example
     * ",333"), and parseTelList drops that empty leading piece. Both fields must be non-null
     * because replace is called on them.
     */
    private static String parseOriginTelNum(POI poi) {
        if (poi == null) {
            return "";
        }
        String allTelNum = "";
        if (!poi.mTel.replace(" ", "").equals("")) {
            allTelNum += poi.mTel;
        }
        if (!poi.mMobile.replace(" ", "").equals("")) {
            allTelNum += "," + poi.mMobile;
        }
        return allTelNum;
    }

    /**
     * Builds a POI from a JSON object whose keys are read one by one rather than through the
     * tables. aLocalPoi, when given, replaces the latest GPS location as the reference point for
     * distance and bearing, and aNaviType 1 enables the distance step. A null JSON returns an
     * empty POI. Every key is optional, and a failure on one key is logged or ignored without
     * stopping the rest.
     */
    public static POI parseAPPoiFromJson(JSONObject aPOIJson, final int aNaviType, LatLng aLocalPoi) {
        POI poi = new POI();

        if (aPOIJson == null) {
            return poi;
        }

        // Reference point for the distance and bearing steps below. Both of those steps check it
        // for null before using it.
        GeoPoint geoPoint = GpsController.instance().getLatestLocation();

        if (aLocalPoi != null) {
            // Uses the same two-argument overload as the POI coordinates below, so the reference
            // point and the POI point share one pixel space.
            geoPoint = NaviUtilTools.latLongToPixels(aLocalPoi.latitude, aLocalPoi.longitude);
        }

        if (aPOIJson.has("id")) {
            try {
                // getString turns a numeric id into text, so only a missing key makes it throw.
                poi.mId = aPOIJson.getString("id");
            } catch (JSONException e) {
            }
        }
        // poiid is used only when id is missing or empty, so id wins when both are present.
        if (aPOIJson.has("poiid")) {
            try {
                if (poi.mId == null || poi.mId.length() <= 0) {
                    poi.mId = aPOIJson.getString("poiid");
                }
            } catch (JSONException e) {
            }
        }

        if (aPOIJson.has("name")) {
            try {
                poi.setmName(aPOIJson.getString("name"), true);
            } catch (JSONException e) {
            }
        }
        if (aPOIJson.has("address")) {
            try {
                poi.setmAddr(aPOIJson.getString("address"), true);
            } catch (JSONException e) {
            }
        }
        // x and y arrive as text in degrees, x being longitude and y latitude. Both must be
        // non-blank, and a non-numeric value is caught, which leaves the POI without a point from
        // this JSON.
        if (aPOIJson.has("x") && aPOIJson.has("y")) {
            try {
                if (!aPOIJson.getString("y").trim().isEmpty() && !aPOIJson.getString("x").trim().isEmpty()) {
                    double lat = Double.parseDouble(aPOIJson.getString("y"));
                    double lon = Double.parseDouble(aPOIJson.getString("x"));
                    GeoPoint poiPoint = NaviUtilTools.latLongToPixels(lat, lon);
                    poi.setPoint(poiPoint);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Set on every POI built here, whatever keys the JSON contains.
        poi.mResponseTap = true;
        if (aPOIJson.has("citycode")) {
            try {
                poi.mCityCode = aPOIJson.getString("citycode");
            } catch (JSONException e) {
            }
        }

        // optString returns an empty string when the key is absent, so these two setters always
        // run.
        poi.setAmapType(aPOIJson.optString("type"));
        poi.setAmapTypeCode(aPOIJson.optString("typecode"));

        if (aPOIJson.has("admin_code")) {
            try {
                poi.setmAdcode(aPOIJson.getString("admin_code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("starlevel")) {
            try {
                poi.mStarlevel = aPOIJson.getString("starlevel");
            } catch (JSONException e) {
            }
        }
        if (aPOIJson.has("adminname")) {
            try {
                poi.mAdminname = aPOIJson.getString("adminname");
            } catch (JSONException e) {
            }
        }
        if (aPOIJson.has("cityname")) {
            try {
                poi.mCityName = aPOIJson.getString("cityname");
            } catch (JSONException e) {
            }
        }
        if (aPOIJson.has("provincename")) {
            try {
                poi.mProvincename = aPOIJson.getString("provincename");
            } catch (JSONException e) {
            }
        }
        if (aPOIJson.has("new_atype")) {
            try {
                poi.setNew_atype(aPOIJson.getString("new_atype"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("new_otype")) {
            try {
                poi.setNew_otype(aPOIJson.getString("new_otype"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The new_stype value goes through setNew_stypr and is read back with getNew_stypr in the
        // newtype block below.
        if (aPOIJson.has("new_stype")) {
            try {
                poi.setNew_stypr(aPOIJson.getString("new_stype"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // mnewtype starts from the newtype value and is replaced by a fixed code when all three
        // new_* values match one of two exact combinations. The new_* blocks above must run first
        // for this check to see them, and the ex110 block further down can override the result
        // again.
        if (aPOIJson.has("newtype")) {
            try {
                poi.mnewtype = aPOIJson.getString("newtype");
                if(poi.getNew_atype()!=null &&
                        poi.getNew_otype()!=null &&
                        poi.getNew_stypr()!=null &&
                        poi.getNew_atype().equals("0D1") &&
                        poi.getNew_otype().equals("0D20") &&
                        poi.getNew_stypr().equals("0D11")  )
                    poi.mnewtype = "000000DD";

                if(poi.getNew_atype()!=null &&
                        poi.getNew_otype()!=null &&
                        poi.getNew_stypr()!=null &&
                        poi.getNew_atype().equals("0D36") &&
                        poi.getNew_otype().equals("0D6") &&
                        poi.getNew_stypr().equals("0D2")  )
                    poi.mnewtype = "09876";


            } catch (JSONException e) {

            }
        }

        if (aPOIJson.has("ex036")) {
            try {
                poi.setMeituanFlag(aPOIJson.getString("ex036"));
            } catch (JSONException e) {
            }
        }

        if (aPOIJson.has("ex037")) {
            try {
                poi.setTuanNewFlag(aPOIJson.getString("ex037"));
            } catch (JSONException e) {
            }
        }

        // videourl is applied here, and vediourl further down may replace it, since the later call
        // to setVedioURL is the last one made.
        if (aPOIJson.has("videourl")) {
            try {
                poi.setVedioURL(aPOIJson.getString("videourl"));
            } catch (JSONException e) {
            }
        }
        if (aPOIJson.has("attend")) {
            try {
                poi.setAttEnd(aPOIJson.getString("attend"));
            } catch (JSONException e) {
            }
        }

        // Any non-zero integer counts as matched. A value that cannot be read as an int throws,
        // and the default is kept.
        if (aPOIJson.has("highlymatched")) {
            try {
                poi.setHighlyMatched(aPOIJson.getInt("highlymatched") != 0);
            } catch (JSONException e) {
            }
        }
        // Decoding chain: the Base64 text is decoded to bytes, the bytes are read as GBK text, and
        // full-width commas are turned into ASCII commas before Jackson reads the text as an array
        // of SonPoi. An empty decoded string leaves the son-POI list unset.
        if (aPOIJson.has("ex076")) {
            try {
                String sonpois = aPOIJson.getString("ex076");
                // new String with a charset name throws UnsupportedEncodingException only when
                // that charset is unavailable, and the catch below logs it.
                sonpois = new String(Base64.decode(sonpois, Base64.DEFAULT), "GBK");
                sonpois = sonpois.replaceAll("\\，", ",");
                com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
                if (!StringUtils.isEmpty(sonpois)) {
                    poi.setSonPois(mapper.readValue(sonpois, SonPoi[].class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex033")) {
            try {
                poi.setAreaOutline(aPOIJson.getString("ex033"));
            } catch (JSONException e) {
            }
        }
        // Read after the x/y block, so it holds the parsed coordinates, or whatever point a new
        // POI starts with when those keys were absent or invalid.
        GeoPoint poiPoint = poi.getPoint();


        // distance is only filled in for parse type 1
        if (aNaviType == 1) {
            try {
                // A non-blank server distance wins and is truncated toward zero, for example
                // "152.8" becomes 152. Otherwise, when a reference point exists,
                // AngleUtil.calcDist computes the distance from the reference point to the POI
                // point.
                if (aPOIJson.has("distance") && !StringUtils.isBlank(aPOIJson.getString("distance"), true)) {
                    double aDistance = aPOIJson.optDouble("distance");
                    poi.setDistance((int) aDistance);
                } else if (geoPoint != null) {
                    poi.mDistance = AngleUtil.calcDist(geoPoint.x, geoPoint.y,
                            poiPoint.x, poiPoint.y);
                }
            } catch (JSONException e) {
            }
        }

        if (aPOIJson.has("ex043")) {
            try {
                // Only the exact string "1" turns this on; any other value sets it to false.
                poi.setDishLive("1".equals(aPOIJson.getString("ex043")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Bearing from the reference point to the POI. A reference point at exactly (0, 0) stores
        // 720 instead of computing an angle, and with no reference point the degree keeps its
        // default.
        if (geoPoint != null) {
            if (geoPoint.x == 0 && geoPoint.y == 0) {
                poi.degree = 720.00f;
            } else {
                poi.degree = (float) AngleUtil.getAngleDegree(geoPoint.x, geoPoint.y,
                        poiPoint.x, poiPoint.y);
            }
        }

        if (aPOIJson.has("ex018")) {
            try {
                poi.setCarWashCommID(aPOIJson.getString("ex018"));
            } catch (JSONException e) {
            }
        }
        // optInt gives 0 for a non-numeric value, so this line never throws.
        if (aPOIJson.has("ex041")) {
            poi.setOutLineType(aPOIJson.optInt("ex041"));
        }

        // The ex019, ex022, ex021 and ex028 keys are read only when ex003 is present. The flag is
        // true only for the exact string "1".
        if (aPOIJson.has("ex003")) {
            try {
                poi.setHasRuntimePark(aPOIJson.getString("ex003").equals("1"));
            } catch (JSONException e) {
            }
            if (aPOIJson.has("ex019")) {
                try {
                    poi.setRuntimeParkID(aPOIJson.getString("ex019"));
                } catch (JSONException e) {
                }
            }
            if (aPOIJson.has("ex022")) {
                try {
                    poi.setRuntimeParkPrice(aPOIJson.getString("ex022"));
                } catch (JSONException e) {
                }
            }
            if (aPOIJson.has("ex021")) {
                try {
                    poi.setRuntimeParkPriceUnit(aPOIJson.getString("ex021"));
                } catch (JSONException e) {
                }
            }
            if (aPOIJson.has("ex028")) {
                try {
                    poi.setRuntimeParkPartnerName(aPOIJson.getString("ex028"));
                } catch (JSONException e) {
                }
            }
        }

        // tel is read twice: here through setmPhone, and again below straight into mTel, which
        // parseOriginTelNum reads when phones are listed.
        if (aPOIJson.has("tel")) {
            try {
                poi.setmPhone(aPOIJson.getString("tel"), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("poitype")) {
            try {
                poi.mpoitype = aPOIJson.getString("poitype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("pguid")) {
            try {
                poi.mpguid = aPOIJson.getString("pguid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("lines")) {
            try {
                poi.mlines = aPOIJson.getString("lines");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("type")) {
            try {
                poi.mtype_bus = aPOIJson.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Numeric values may arrive as text or as numbers. Each is read as text, parsed as a
        // double and truncated to an int; for example "4.5" gives 4 and "-1.7" gives -1. Blank
        // text leaves the field unchanged, and non-numeric text is caught. The score and flag keys
        // below follow the same pattern.
        if (aPOIJson.has("extraIconId")) {
            try {
                if (!aPOIJson.getString("extraIconId").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("extraIconId"));
                    poi.mExtraIconId = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("recommendation")) {
            try {
                if (!aPOIJson.getString("recommendation").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("recommendation"));
                    poi.mrecommendation = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("priceaverage")) {
            try {
                if (!aPOIJson
                        .getString("priceaverage").trim().isEmpty()) {
                    double value = Double
                            .parseDouble(aPOIJson
                                    .getString("priceaverage"));
                    poi.mPriceaverage = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("couponflag")) {
            try {
                if (!aPOIJson.getString("couponflag").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("couponflag"));
                    poi.mCouponflg = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("tuangouflag")) {
            try {
                if (!aPOIJson.getString("tuangouflag").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("tuangouflag"));
                    poi.mTuangouflag = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("imapflag")) {
            try {
                if (!aPOIJson.getString("imapflag").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("imapflag"));
                    poi.mImapflag = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("imapcitycode")) {
            try {
                poi.mImapCitycode = aPOIJson.getString("imapcitycode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("imapspid")) {
            try {
                poi.mImapspid = aPOIJson.getString("imapspid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("imapntid")) {
            try {
                poi.mImapntid = aPOIJson.getString("imapntid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("imapsitedetail")) {
            try {
                poi.mImapsitedetail = aPOIJson.getString("imapsitedetail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("busroute")) {
            try {
                poi.mBusroute = aPOIJson.getString("busroute");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("rscore")) {
            try {
                if (!aPOIJson.getString("rscore").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("rscore"));
                    // Same text-to-double-to-int truncation as extraIconId, for example "3.9"
                    // gives 3.
                    poi.mRscore = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("sscore")) {
            try {
                if (!aPOIJson.getString("sscore").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("sscore"));
                    poi.mSscore = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("escore")) {
            try {
                if (!aPOIJson.getString("escore").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("escore"));
                    poi.mEscroe = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The key is read exactly as spelled, tsorce, and its value goes into mTscore.
        if (aPOIJson.has("tsorce")) {
            try {
                if (!aPOIJson.getString("tsorce").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("tsorce"));
                    poi.mTscore = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // mMobile and mTel together feed parseOriginTelNum, which joins them for parsePoiPhones.
        if (aPOIJson.has("mobile")) {
            try {
                poi.mMobile = aPOIJson.getString("mobile");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("tel")) {
            try {
                poi.mTel = aPOIJson.getString("tel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("recommenddish")) {
            try {
                poi.mRecommanddish = aPOIJson
                        .getString("recommenddish");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("introduction")) {
            try {
                poi.mIntroduction = aPOIJson.getString("introduction");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("viewdetail")) {
            try {
                poi.mViewdetail = aPOIJson.getString("viewdetail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("cuisine")) {
            try {
                poi.mCuisine = aPOIJson.getString("cuisine");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("operation")) {
            try {
                poi.mOperation = aPOIJson.getString("operation");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("fee")) {
            try {
                poi.mFee = aPOIJson.getString("fee");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("region")) {
            try {
                poi.mRegion = aPOIJson.getString("region");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("installation")) {
            try {
                poi.mInstallation = aPOIJson
                        .getString("installation");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("atmosphere")) {
            try {
                poi.mAtmosphere = aPOIJson.getString("atmosphere");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("special")) {
            try {
                poi.mSpecial = aPOIJson.getString("special");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("content")) {
            try {
                poi.mContent = aPOIJson.getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (aPOIJson.has("compartmentflag")) {
            try {
                if (!aPOIJson.getString("compartmentflag").trim()
                        .isEmpty()) {
                    double value = Double
                            .parseDouble(aPOIJson
                                    .getString("compartmentflag"));
                    // Same truncation rule as the score keys above. A value of "1.0" gives 1, and
                    // blank text leaves the flag unchanged.
                    poi.mCompartmentflag = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("wlan")) {
            try {
                if (!aPOIJson.getString("wlan").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("wlan"));
                    poi.mWlan = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("is_shangmeng")) {
            try {
                if (!aPOIJson.getString("is_shangmeng").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("is_shangmeng"));
                    poi.mShangmeng = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("cardcharge")) {
            try {
                if (!aPOIJson.getString("cardcharge").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("cardcharge"));
                    poi.mCardcharge = (int) value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("poilabbel")) {
            try {
                poi.mPoilabel = aPOIJson.getString("poilabbel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (aPOIJson.has("vediourl")) {
            try {

                // URLDecoder.decode without a charset uses the platform default, and turns %XX
                // escapes and '+' into characters, so "a%20b+c" becomes "a b c". It runs after the
                // videourl block, so it is the last value passed to setVedioURL when both keys are
                // present.
                poi.setVedioURL(URLDecoder.decode(aPOIJson.getString("vediourl")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (aPOIJson.has("layertype")) {
            try {

                poi.setLayerType(aPOIJson.getString("layertype"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (aPOIJson.has("freeparking")) {
            try {
                if (!aPOIJson.getString("freeparking").trim().isEmpty()) {
                    double value = Double.parseDouble(aPOIJson
                            .getString("freeparking"));
                    // Goes through setFreeParking with the truncated int rather than a direct
                    // field write, unlike the other numeric keys.
                    poi.setFreeParking((int) value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // adminname, provincename and cityname were already assigned directly to fields above.
        // These setter calls run afterwards on the same values.
        if (aPOIJson.has("adminname")) {
            try {
                poi.setmAdminname(aPOIJson.getString("adminname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("provincename")) {
            try {
                poi.setmProvincename(aPOIJson.getString("provincename"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("cityname")) {
            try {
                poi.setmCityName(aPOIJson.getString("cityname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (aPOIJson.has("imgpaths")) {
            try {
                poi.setimgPaths(aPOIJson.getString("imgpaths"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // attend was already applied earlier in this method; this repeats the same setter with the
        // same value.
        if (poi != null && aPOIJson.has("attend")) {
            try {
                poi.setAttEnd(aPOIJson.getString("attend") );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (poi != null && aPOIJson.has("ex016")) {
            try {
                poi.setAttendInfo(aPOIJson.getString("ex016") );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (poi != null && aPOIJson.has("reservation")) {
            try {
                poi.setReservation(aPOIJson.getString("reservation") );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (poi != null && aPOIJson.has("rent_code")) {
            try {
                poi.setRentcode(aPOIJson.getString("rent_code") );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("branch_name")) {
            try {
                poi.setBranch_name(aPOIJson.getString("branch_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex110")) {
            try {
                poi.setEX110(aPOIJson.getString("ex110"));
                // ex110 equal to "1" forces mnewtype to the same code as the second new_*
                // combination. Because this block runs later, it overrides whatever the newtype
                // block chose.
                if ("1".equals(aPOIJson.getString("ex110"))) {
                    poi.mnewtype = "09876";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex114")) {
            try {
                poi.setEX114(aPOIJson.getString("ex114"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex115")) {
            try {
                poi.setEX115(aPOIJson.getString("ex115"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex116")) {
            try {
                poi.setEX116(aPOIJson.getString("ex116"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex117")) {
            try {
                poi.setEX117(aPOIJson.getString("ex117"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex118")) {
            try {
                poi.setEX118(aPOIJson.getString("ex118"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (aPOIJson.has("ex119")) {
            try {
                poi.setEX119(aPOIJson.getString("ex119"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the first element of buslines is used, and an empty array sets mbuslines to null.
        // Each listed key is copied as text only when it is present in that element.
        if (aPOIJson.has("buslines")) {
            try {
                JSONArray buslinesJson = aPOIJson.getJSONArray("buslines");
                BusLines busline = null;
                if (buslinesJson.length() > 0) {
                    JSONObject buslineJson = buslinesJson.getJSONObject(0);
                    busline = new BusLines();
                    if (buslineJson.has("alias")) {
                        busline.alias = buslineJson.getString("alias");
                    }
                    if (buslineJson.has("angles")) {
                        busline.angles = buslineJson.getString("angles");
                    }
                    if (buslineJson.has("lineids")) {
                        busline.lineids = buslineJson.getString("lineids");
                    }
                    if (buslineJson.has("linekeys")) {
                        busline.linekeys = buslineJson.getString("linekeys");
                    }
                    if (buslineJson.has("linenames")) {
                        busline.linenames = buslineJson.getString("linenames");
                    }
                    if (buslineJson.has("xs")) {
                        busline.xs = buslineJson.getString("xs");
                    }
                    if (buslineJson.has("ys")) {
                        busline.ys = buslineJson.getString("ys");
                    }
                }
                poi.mbuslines = busline;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The view-pot and road-video sub-objects are filled last by their own helpers, each given
        // the same JSON object together with the matching sub-object of this POI.
        SoundViewsPotHelper.parseByJson(aPOIJson, poi.mViewPot, true);
        RoadVideoParseHelper.parseRoadVideo(aPOIJson, poi.mRoadVideo);
        return poi;
    }
}
