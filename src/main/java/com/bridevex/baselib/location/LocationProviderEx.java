/*
 * Defines an abstract location engine, identified by a name of ASCII letters and digits only, with
 * capability queries, status codes and location requests. ProviderConvert wraps an Android
 * LocationProvider and its LocationManager into this type. The wrapper answers capability queries
 * from the provider and forwards enabled, last-location and extra-command calls to the manager by
 * name. Its status, current-location, cancel and server start/stop methods throw
 * UnsupportedOperationException. meetsCriteria checks a Criteria against the capability getters
 * that subclasses supply.
 */
package com.bridevex.baselib.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.regex.Pattern;

public abstract class LocationProviderEx {

    /**
     * Matches one character outside ASCII letters and digits, so a single find() hit rejects the
     * name: "gps" passes, "gps-2" fails on '-'; an empty name has nothing to match and passes.
     */
    static final String BAD_CHARS_REGEX = "[^a-zA-Z0-9]";
    /**
     * Status codes that getCurrentStatus and getLastKnownStatus return, per their Javadoc.
     */
    public static final int OUT_OF_SERVICE = 0;
    public static final int TEMPORARILY_UNAVAILABLE = 1;
    public static final int AVAILABLE = 2;
    /**
     * Set only by the validating constructor; the no-argument constructor leaves it null, and
     * being private, a subclass cannot set it afterwards.
     */
    private String mName;

    protected LocationProviderEx(String name) {
        // The pattern is compiled again on each construction rather than cached.
        if (Pattern.compile(BAD_CHARS_REGEX).matcher(name).find()) {
            throw new IllegalArgumentException("name " + name + " contains an illegal character");
        }
        this.mName = name;

    }

    /**
     * Skips name validation, so getName() returns null for instances built this way.
     */
    protected LocationProviderEx() {

    }

    /**
     * Adapts a platform provider: capability methods read from base, while enabled state, last
     * location and extra commands go through baseManager using this object's name.
     */
    public static LocationProviderEx ProviderConvert(final LocationProvider base, final LocationManager baseManager) {

        // Goes through the validating constructor, so a base name containing any non-alphanumeric
        // character throws IllegalArgumentException here instead of yielding a wrapper.
        return new LocationProviderEx(base.getName()) {

            @Override
            public boolean requiresNetwork() {
                return base.requiresNetwork();
            }

            @Override
            public boolean requiresSatellite() {
                return base.requiresSatellite();
            }

            @Override
            public boolean requiresCell() {
                return base.requiresCell();
            }

            @Override
            public boolean hasMonetaryCost() {
                return base.hasMonetaryCost();
            }

            @Override
            public boolean supportsAltitude() {
                return base.supportsAltitude();
            }

            @Override
            public boolean supportsSpeed() {
                return base.supportsSpeed();
            }

            @Override
            public boolean supportsBearing() {
                return base.supportsBearing();
            }

            @Override
            public int getPowerRequirement() {
                return base.getPowerRequirement();
            }

            @Override
            public int getAccuracy() {
                return base.getAccuracy();
            }

            @Override
            public boolean isProviderEnabled() {
                // getName() holds base.getName() captured at construction, so the manager is
                // queried for the same provider the wrapper was built from.
                return baseManager.isProviderEnabled(getName());
            }

            @Override
            public Location getLastKnownLocation() {
                return baseManager.getLastKnownLocation(getName());
            }

            @Override
            public boolean sendExtraCommand(String command, Bundle extras) {
                return baseManager.sendExtraCommand(getName(), command, extras);
            }

            @Override
            public Location getCurrentLocation() {
                // The wrapper has no way to request a fresh fix, so this and the other lifecycle
                // and status operations throw with the provider name in the message.
                throw new UnsupportedOperationException(
                        "the provider named '" + getName() + "' unsupported this operation");
            }

            @Override
            public void cancel() {
                throw new UnsupportedOperationException(
                        "the provider named '" + getName() + "' unsupported this operation");
            }

            @Override
            public int getCurrentStatus(Bundle extras) {
                throw new UnsupportedOperationException(
                        "the provider named '" + getName() + "' unsupported this operation");
            }

            @Override
            public int getLastKnownStatus(Bundle extras) {
                throw new UnsupportedOperationException(
                        "the provider named '" + getName() + "' unsupported this operation");
            }

            @Override
            public void onServerStart() {
                throw new UnsupportedOperationException(
                        "the provider named '" + getName() + "' unsupported this operation");
            }

            @Override
            public void onServerStopped() {
                throw new UnsupportedOperationException(
                        "the provider named '" + getName() + "' unsupported this operation");
            }
        };
    }

    /**
     * This method gets current status of location engine<br>
     * Note that this status is not the same that provided by gps hardware device<br>
     *
     * @param extras will be set with some useful information that related to current status
     * @return the Status of current location provide, this value can be one of following:
     *         <ul>
     *         <li>{@link #OUT_OF_SERVICE}</li>
     *         <li>{@link #TEMPORARILY_UNAVAILABLE}</li>
     *         <li>{@link #AVAILABLE}</li>
     *         </ul>
     */
    public abstract int getCurrentStatus(Bundle extras);

    /**
     * This method gets last status of location engine<br>
     * Note that this status is not the same that provided by gps hardware device<br>
     *
     * @param extras will be set with some useful information that related to current status
     * @return the Status of current location provide, this value can be one of following:
     *         <ul>
     *         <li>{@link #OUT_OF_SERVICE}</li>
     *         <li>{@link #TEMPORARILY_UNAVAILABLE}</li>
     *         <li>{@link #AVAILABLE}</li>
     *         </ul>
     */
    public abstract int getLastKnownStatus(Bundle extras);

    /**
     * 开始定位请求
     * 
     * @throws InterruptedException
     */
    public abstract Location getCurrentLocation() throws InterruptedException;

    /**
     * 结束定位请求，停止定位资源
     */
    public abstract void cancel();

    /**
     * 获取上次获取到的位置
     */
    public abstract Location getLastKnownLocation();

    /**
     * 获取引擎标识
     */
    public String getName() {
        return mName;
    }

    /**
     * 定位引擎是否启用
     */
    public abstract boolean isProviderEnabled();

    /**
     * Criteria uses smaller numbers for stricter demands (ACCURACY_FINE 1 over COARSE 2; POWER_LOW
     * 1 up to HIGH 3), and NO_REQUIREMENT 0 disables a check. A provider fails when its value
     * exceeds the requested one: criteria power LOW (1) against provider HIGH (3) gives 1 < 3, so
     * false.
     */
    public boolean meetsCriteria(Criteria criteria) {
        if ((criteria.getAccuracy() != Criteria.NO_REQUIREMENT)
                && (criteria.getAccuracy() < getAccuracy()))
            return false;
        if ((criteria.getPowerRequirement() != Criteria.NO_REQUIREMENT)
                && (criteria.getPowerRequirement() < getPowerRequirement()))
            return false;

        // Each boolean requirement fails only when it is requested and the matching supports
        // method returns false.
        if ((criteria.isAltitudeRequired()) && (!supportsAltitude()))
            return false;
        if ((criteria.isSpeedRequired()) && (!supportsSpeed()))
            return false;
        if ((criteria.isBearingRequired()) && (!supportsBearing()))
            return false;
        // Reached only when no check failed; a Criteria with every field at NO_REQUIREMENT and no
        // required flags matches any provider.
        return true;
    }

    /**
     * 发送特定命令给引擎<br>
     */
    public boolean sendExtraCommand(String command, Bundle extras) {
        // Defaults to false; the ProviderConvert wrapper overrides this to forward to
        // LocationManager.sendExtraCommand.
        return false;
    }

    /**
     * 返回引擎是否支持高度<br>
     */
    public abstract boolean supportsAltitude();

    /**
     * 是否支持方向
     */
    public abstract boolean supportsBearing();

    /**
     * 广播定位引擎启动
     */
    public abstract void onServerStart();

    /**
     * 广播定位引擎停止
     */
    public abstract void onServerStopped();

    /**
     * 是否支持速度
     */
    public abstract boolean supportsSpeed();

    public abstract boolean requiresNetwork();

    public abstract boolean requiresSatellite();

    public abstract boolean requiresCell();

    public abstract boolean hasMonetaryCost();

    /**
     * Must use the Criteria power scale, since meetsCriteria compares this value directly against
     * criteria.getPowerRequirement().
     */
    public abstract int getPowerRequirement();

    /**
     * Must use the Criteria accuracy scale, since meetsCriteria compares it directly against
     * criteria.getAccuracy().
     */
    public abstract int getAccuracy();
}
