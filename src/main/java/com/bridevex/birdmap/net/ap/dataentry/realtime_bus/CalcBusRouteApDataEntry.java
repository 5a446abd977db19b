/*
 * Collects every fixed string used to build bus route requests: one request type value, the
 * function values chosen per kind of query, and the parameter key names. The class only holds
 * public static final strings; callers pick one function constant and fill parameters using the
 * key constants.
 */
package com.bridevex.birdmap.net.ap.dataentry.realtime_bus;

public class CalcBusRouteApDataEntry {

    /**
     * This is the only type constant here. Every other AP_REQUEST_ constant below holds a get_
     * prefixed value.
     */
    public final static String AP_REQUEST_TYPE ="bus_route";

    public final static String AP_REQUEST_FUNCTION ="get_route";

    public final static String AP_REQUEST_BUSNAME_FUNCTION ="get_bus_by_busname";

    public final static String AP_REQUEST_ARROUND_BUS_AND_STATION_FUNCTION
            ="get_around_bus_and_station";

    public final static String AP_REQUEST_ARROUND_BUS_FUNCTION ="get_around_bus";
    public final static String AP_REQUEST_ARROUND_STATION_FUNCTION ="get_around_station";

    public final static String AP_REQUEST_STATION_NAME_FUNCTION= "get_station_by_stationname";
    /**
     * These three lack the _FUNCTION suffix but hold values of the same get_ form as the function
     * constants above.
     */
    public final static String AP_REQUEST_BUSROUTE_BY_LINEID = "get_bus_by_lineid";
    public final static String AP_REQUEST_BUSROUTE_BY_STATIONNAME= "get_bus_by_stationname";
    public final static String AP_REQUEST_BUSROUTE_BY_STATIONID= "get_bus_by_stationid";

    //##param
    public final static String AP_PARAM_REQUEST_BUSNAME="busName";
    /**
     * Values are exact, case-sensitive literals. For example, cityCode here is camelCase while the
     * coordinate search entry uses citycode, and the two are different strings.
     */
    public final static String AP_PARAM_REQUEST_MC="mc";
    public final static String AP_PARAM_REQUEST_EX="ex";
    public final static String AP_PARAM_REQUEST_EY="ey";
    public final static String AP_PARAM_REQUEST_SX="sx";
    public final static String AP_PARAM_REQUEST_SY="sy";
    public final static String AP_PARAM_REQUEST_STYPE="sType";
    public final static String AP_PARAM_REQUEST_RANGE="range";

    public final static String AP_PARAM_REQUEST_RESDATA="resData";
    public final static String AP_PARAM_REQUEST_BATCH="batch";
    public final static String AP_PARAM_REQUEST_CITYCODE="cityCode";
    public final static String AP_PARAM_REQUEST_EXACT="isExact";
    public final static String AP_PARAM_REQUEST_LINETYPE="lineType";
    public final static String AP_PARAM_REQUEST_METHOD="method";
    public final static String AP_PARAM_REQUEST_NUMBER="number";

    public final static String AP_PARAM_REQUEST_STATIONID="stationId";
    public final static String AP_PARAM_REQUEST_STATIONNAME="stationName";
    public final static String AP_PARAM_REQUEST_LINEID="lineId";

    /**
     * This key belongs to the same parameter group even though its name lacks REQUEST.
     */
    public final static String AP_PARAM_START_TIME="startTime";
}
