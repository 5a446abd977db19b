/*
 * Copies fields in both directions between POI and WebPOI: name, address, point, type, video and
 * icon links, city data, coupon flag, id, runtime parking details, views-pot data, road video and
 * user punction. Each direction has one form that allocates a new target and one that fills a
 * caller-supplied target, and the array helpers loop over these. Going to WebPOI also derives
 * longitude and latitude from the POI point through NaviUtilTools.pixelsToLatLong at level 20.
 * Going to POI only copies the point.
 */
package com.bridevex.minimap.data.util;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.minimap.data.POI;
import com.bridevex.navi.tools.NaviUtilTools;

public class POI2WebPOIParserHelper {

    public static POI webPOItoPOI(WebPOI webPOI) {
        POI POI = new POI();
        webPOItoPOI(webPOI, POI);
        return POI;
    }

    public static void webPOItoPOI(WebPOI webPOI, POI POI) {
        POI.setmName(webPOI.getName(), true);
        POI.setmAddr(webPOI.getAddress(), true);

        POI.setPoint(webPOI.getPoint());

        POI.mnewtype = webPOI.getNewType();
        POI.setVedioURL(webPOI.getVedioURL());
        POI.setmIconURL(webPOI.getIconUrl());

        POI.setmCityName(webPOI.getCityName());
        POI.setmCityCode(webPOI.getCityCode());
        POI.setmAdcode(webPOI.getAdCode());

        POI.mCouponflg = webPOI.getCouponFlg();

        POI.mId = webPOI.getPGUID();

        POI.setHasRuntimePark(webPOI.hasRuntimePark());
        POI.setRuntimeParkID(webPOI.getRuntimeParkID());
        POI.setRuntimeParkLeftCount(webPOI.getRuntimeParkLeftCount());
        POI.setRuntimeParkTotal(webPOI.getRuntimeParkTotal());
        POI.setRuntimeParkPartnerName(webPOI.getRuntimeParkPartnerName());
        POI.setRuntimeParkPriceUnit(webPOI.getRuntimeParkPriceUnit());
        POI.setRuntimeParkPrice(webPOI.getRuntimeParkPrice());

        POI.setViewPot(webPOI.getViewsPot());
        POI.setRoadVideo(webPOI.getRoadVideo());
        POI.setUserPunction(webPOI.getUserPunction());
    }

    public static WebPOI poiToWebPOI(POI poi) {
        WebPOI webPoi = new WebPOI();
        poiToWebPOI(poi, webPoi);
        return webPoi;
    }

    public static void poiToWebPOI(POI poi, WebPOI webPoi) {
        webPoi.setName(poi.getmName());
        webPoi.setAddress(poi.getmAddr());

        // The POI point is read as pixel coordinates at level 20 and converted; cdPoint.x becomes
        // longitude and cdPoint.y latitude. A POI without a point throws NullPointerException
        // here.
        CDPoint cdPoint = NaviUtilTools.pixelsToLatLong(poi.getPoint().x, poi.getPoint().y, 20);

        webPoi.setLon(cdPoint.x);
        webPoi.setLat(cdPoint.y);

        // A new GeoPoint is built from the same x and y, so the WebPOI does not share the POI's
        // point object.
        webPoi.setPoint(new GeoPoint(poi.getPoint().x, poi.getPoint().y));

        webPoi.setNewType(poi.mnewtype);
        webPoi.setVedioURL(poi.getVedioUrl());
        webPoi.setIconUrl(poi.mIconURL);

        webPoi.setCityName(poi.getmCityName());
        webPoi.setCityCode(poi.getmCityCode());
        webPoi.setAdCode(poi.getmAdcode());

        webPoi.setCouponFlg(poi.mCouponflg);

        webPoi.setPGUID(poi.mId);

        webPoi.setHasRuntimePark(poi.hasRuntimePark());
        webPoi.setRuntimeParkID(poi.getRuntimeParkID());
        webPoi.setRuntimeParkLeftCount(poi.getRuntimeParkLeftCount());
        webPoi.setRuntimeParkTotal(poi.getRuntimeParkTotal());
        webPoi.setRuntimeParkPartnerName(poi.getRuntimeParkPartnerName());
        webPoi.setRuntimeParkPriceUnit(poi.getRuntimeParkPriceUnit());
        webPoi.setRuntimeParkPrice(poi.getRuntimeParkPrice());

        webPoi.setViewsPot(poi.getViewPot());
        webPoi.setRoadVideo(poi.getRoadVideo());
        webPoi.setUserPunction(poi.getUserPunction());
    }

    public static POI[] webPoiArrToPoiArr(WebPOI[] webPoiArr) {
        // The result has the same length as the input; a null array or a null element throws
        // NullPointerException.
        POI[] poiArr = new POI[webPoiArr.length];
        for (int i = 0, len = webPoiArr.length; i < len; i++) {
            poiArr[i] = new POI();
            webPOItoPOI(webPoiArr[i], poiArr[i]);
        }
        return poiArr;
    }

    public static WebPOI[] poiArrToWebPoiArr(POI[] poiArr) {
        WebPOI[] webPoiArr = new WebPOI[poiArr.length];
        for (int i = 0, len = poiArr.length; i < len; i++) {
            webPoiArr[i] = new WebPOI();
            poiToWebPOI(poiArr[i], webPoiArr[i]);
        }
        return webPoiArr;
    }

    /**
     * Fills existing targets in place: poiArr needs at least as many non-null entries as
     * webPoiArr, extra entries are left untouched, and a shorter poiArr throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void webPoiArrToPoiArr(WebPOI[] webPoiArr, POI[] poiArr) {
        for (int i = 0, len = webPoiArr.length; i < len; i++) {
            webPOItoPOI(webPoiArr[i], poiArr[i]);
        }
    }

    /**
     * Same in-place rule in the other direction: webPoiArr must be at least as long as poiArr and
     * hold non-null entries.
     */
    public static void poiArrToWebPoiArr(POI[] poiArr, WebPOI[] webPoiArr) {
        for (int i = 0, len = poiArr.length; i < len; i++) {
            poiToWebPOI(poiArr[i], webPoiArr[i]);
        }
    }

}
