/*
 * Copies settings between option objects: a client option into a LocationOption, and a
 * LocationOption into a GPS option or a network option. Each method writes into the target it is
 * given and returns that same object. Fields a method does not copy keep whatever value the target
 * already held.
 */
package com.obnofen.api.util;

import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.option.NetOption;

public class OptionConverter {

    /**
     * Copies only the interval and the address flag. The other LocationOption settings do not
     * reach the GPS option.
     */
    public static final GPSOption locationOptionToGpsOption(LocationOption locationOption, GPSOption gpsOption) {
        gpsOption.setInterval(locationOption.getInterval());
        gpsOption.setNeedAdress(locationOption.isNeedAddress());
        return gpsOption;
    }

    /**
     * Copies timeout, protocol, address, wifi scan, mock, mode, cache and sensor settings.
     * Interval, purpose, GPS waiting and once-locate are not copied.
     */
    public static final NetOption locationOptionToNetOption(LocationOption locationOption, NetOption netOption) {
        netOption.setHttpTimeOut(locationOption.getHttpTimeOut());
        netOption.setLocationProtocol(locationOption.getLocationProtocol());
        netOption.setNeedAddress(locationOption.isNeedAddress());
        netOption.setWifiScan(locationOption.isWifiScan());
        netOption.setMockEnable(locationOption.isMockEnable());
        netOption.setLocationMode(locationOption.getLocationMode());
        netOption.setLocationCacheEnable(locationOption.isLocationCacheEnable());
        netOption.setSensorEnable(locationOption.isSensorEnable());
        return netOption;
    }

    public static final LocationOption cmccOptionToLocaionOption(CmccLocationClientOption option, LocationOption locationOption) {
        locationOption.setHttpTimeOut(option.getHttpTimeOut());
        locationOption.setLocationProtocol(option.getLocationProtocol());
        locationOption.setNeedAddress(option.isNeedAddress());
        locationOption.setMockEnable(option.isMockEnable());
        locationOption.setWifiScan(option.isWifiScan());
        locationOption.setInterval(option.getInterval());
        locationOption.setLocationPurpose(option.getLocationPurpose());
        locationOption.setLocationMode(option.getLocationMode());
        // Both flags are copied under different names: isGpsFirst becomes setWaitingGps, and
        // isOnceLocation becomes setOnceLocate.
        locationOption.setWaitingGps(option.isGpsFirst());
        locationOption.setOnceLocate(option.isOnceLocation());
        locationOption.setLocationCacheEnable(option.isLocationCacheEnable());
        locationOption.setSensorEnable(option.isSensorEnable());
        return locationOption;
    }
}
