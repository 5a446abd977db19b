// Stand-in for the CMCC weather SDK's forecast entry (com.cmcc.nqweather.model.WeatherEntity), not served.
package com.cmcc.nqweather.model;

/** One day of a city's forecast. */
public class WeatherEntity {
    public String day;
    public String weathersign;
    public String weather;
    public String lotemperature;
    public String hitemperature;
    public String airquality;
    public String airaqi;
}
