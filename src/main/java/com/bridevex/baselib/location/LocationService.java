/*
 * Routes location calls either to the system LocationManager or to the custom providers a subclass
 * returns from getProviderList. getProvider and the methods built on it look names up among system
 * providers first. The two update-request methods look among custom providers first, so a custom
 * provider that shares a system name takes those requests. Each custom request starts one
 * LocationServer thread, kept in a two-level map keyed by provider and then by listener or intent.
 * Repeating a request for the same pair interrupts and replaces the old thread. The remove methods
 * stop that target's servers under every provider and also unregister it from the system manager.
 * Proximity alerts, test providers, GPS status and NMEA calls pass straight to the system manager.
 */
package com.bridevex.baselib.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combines the system LocationManager with custom location providers.
 */
public abstract class LocationService {

    /**
     * Outer key is the custom provider and inner key is the listener transport. Each value is the
     * running server for that pair, and every access synchronizes on this map.
     */
    private final Map<LocationProviderEx, Map<LocationManagerWrapper.ListenerTransport, LocationServer>> mServerMap =
            new HashMap<LocationProviderEx, Map<LocationManagerWrapper.ListenerTransport, LocationServer>>();
    /**
     * Same layout as mServerMap for PendingIntent targets, guarded by its own lock so listener and
     * intent requests do not block each other.
     */
    private final Map<LocationProviderEx, Map<PendingIntent, LocationServer>> mServerMapPI =
            new HashMap<LocationProviderEx, Map<PendingIntent, LocationServer>>();

    /**
     * System location manager that takes every call not answered by a custom provider.
     */
    private LocationManager mBase;
    private Context mContext;

    protected LocationService(Context context) {
        mContext = context;
        mBase = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * System provider names come first, then custom names in list order; a null provider list is
     * treated as empty.
     */
    public List<String> getAllProviders() throws RemoteException {
        List<String> strings = new ArrayList<String>();

        strings.addAll(mBase.getAllProviders());

        List<LocationProviderEx> providerExList = getProviderList();
        if (providerExList != null) {
            for (LocationProviderEx provider : providerExList) {
                strings.add(provider.getName());
            }
        }

        return strings;
    }

    public List<String> getProviders(boolean enabledOnly) throws RemoteException {
        List<String> strings = new ArrayList<String>();

        // The system manager applies enabledOnly to its own providers; the loop below applies it
        // to custom ones through isProviderEnabled.
        strings.addAll(mBase.getProviders(enabledOnly));

        List<LocationProviderEx> providerExList = getProviderList();
        if (providerExList != null) {
            for (LocationProviderEx provider : providerExList) {
                if (enabledOnly && !provider.isProviderEnabled()) {
                    continue;
                }

                strings.add(provider.getName());
            }
        }

        return strings;
    }

    /**
     * Returns a system provider wrapped by ProviderConvert if one has this name, otherwise a
     * custom provider, otherwise null. The loop does not break, so if custom names repeat, the
     * last match wins.
     */
    public LocationProviderEx getProvider(String name) throws RemoteException {
        if (name == null) {
            throw new IllegalArgumentException("name==null");
        }

        LocationProviderEx providerEx = null;

        LocationProvider provider = mBase.getProvider(name);
        if (provider != null) {
            providerEx = LocationProviderEx.ProviderConvert(provider, mBase);
        } else {
            List<LocationProviderEx> providerExList = getProviderList();
            if (providerExList != null) {
                for (LocationProviderEx nextProvider : providerExList) {
                    if (nextProvider.getName().equals(name)) {
                        providerEx = nextProvider;
                    }
                }
            }
        }

        return providerEx;
    }

    /**
     * Same scan as getProvider but over custom providers only, so the request methods can tell
     * custom names from system ones.
     */
    private LocationProviderEx getUserProvider(String name) throws RemoteException {
        if (name == null) {
            throw new IllegalArgumentException("name==null");
        }

        LocationProviderEx providerEx = null;

        List<LocationProviderEx> providerExList = getProviderList();
        if (providerExList != null) {
            for (LocationProviderEx nextProvider : providerExList) {
                if (nextProvider.getName().equals(name)) {
                    providerEx = nextProvider;
                }
            }
        }

        return providerEx;
    }

    public void requestLocationUpdates(String provider, long minTime,
                                       float minDistance, LocationManagerWrapper.ListenerTransport listener) throws RemoteException {
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }

        LocationProviderEx nextProvider = getUserProvider(provider);
        if (nextProvider == null) {
            if (mBase.getProvider(provider) == null) {
                throw new IllegalArgumentException("provider named '" + provider + "' not support");
            }

            // The overload without a looper delivers on the calling thread's looper, which that
            // thread must have.
            if (listener.getLooper() != null) {
                mBase.requestLocationUpdates(provider, minTime, minDistance,
                        listener.getListener(), listener.getLooper());
            } else {
                mBase.requestLocationUpdates(provider, minTime, minDistance,
                        listener.getListener());
            }
        } else {
            // The lookup, interrupt, start and put are done under one lock so two concurrent
            // requests for the same pair cannot leave two servers running.
            synchronized (mServerMap) {
                Map<LocationManagerWrapper.ListenerTransport, LocationServer> map=mServerMap.get(nextProvider);
                if(map==null){
                    map=new HashMap<LocationManagerWrapper.ListenerTransport,LocationServer>();
                    mServerMap.put(nextProvider,map);
                }

                LocationServer server=map.get(listener);
                if(server!=null){
                    // interrupt() does not wait for the old thread to end, so its onServerStopped
                    // may run after the new server's onServerStart on the same provider.
                    server.interrupt();
                }

                server=new LocationServer(nextProvider,minTime,minDistance,listener);
                server.start();
                // Put only after start(); if start() throws, the old server stays in the map
                // although already interrupted.
                map.put(listener, server);
            }
        }
    }

    public void requestLocationUpdatesPI(String provider, long minTime,
                                         float minDistance, PendingIntent intent) throws RemoteException {
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }

        LocationProviderEx nextProvider = getUserProvider(provider);
        if (nextProvider == null) {
            if (mBase.getProvider(provider) == null) {
                throw new IllegalArgumentException("provider named '" + provider + "' not support");
            }

            mBase.requestLocationUpdates(provider, minTime, minDistance,
                    intent);
        } else {
            synchronized (mServerMapPI) {
                Map<PendingIntent, LocationServer> map=mServerMapPI.get(nextProvider);
                if(map==null){
                    map=new HashMap<PendingIntent,LocationServer>();
                    mServerMapPI.put(nextProvider,map);
                }

                LocationServer server=map.get(intent);
                if(server!=null){
                    server.interrupt();
                }

                // The context is passed so the server can send the PendingIntent.
                server=new LocationServer(mContext,nextProvider,minTime,minDistance,intent);
                server.start();
                map.put(intent, server);
            }
        }
    }

    public void removeUpdates(LocationManagerWrapper.ListenerTransport listener) throws RemoteException {
        if (listener == null) {
            throw new IllegalArgumentException("transport==null");
        }

        // The listener is removed from the system manager whether or not it was ever registered
        // there.
        mBase.removeUpdates(listener.getListener());

        synchronized (mServerMap) {
            // Every provider is searched because the same listener may have servers under several
            // custom providers; emptied inner maps stay in mServerMap.
            for(LocationProviderEx nextProvider : mServerMap.keySet()){
                LocationServer server=mServerMap.get(nextProvider).remove(listener);
                if(server!=null){
                    server.interrupt();
                }
            }
        }
    }

    public void removeUpdatesPI(PendingIntent intent) throws RemoteException {
        if (intent == null) {
            throw new IllegalArgumentException("intent==null");
        }

        // As in removeUpdates, the system registration and every custom server for this intent are
        // both dropped.
        mBase.removeUpdates(intent);

        synchronized (mServerMapPI) {
            for(LocationProviderEx nextProvider : mServerMapPI.keySet()){
                LocationServer server=mServerMapPI.get(nextProvider).remove(intent);
                if(server!=null){
                    server.interrupt();
                }
            }
        }
    }

    /**
     * Proximity alerts are handled only by the system manager; custom providers play no part.
     */
    public void addProximityAlert(double latitude, double longitude,
                                  float radius, long expiration, PendingIntent intent) throws RemoteException {
        mBase.addProximityAlert(latitude, longitude, radius, expiration, intent);
    }

    public void removeProximityAlert(PendingIntent intent) throws RemoteException {
        mBase.removeProximityAlert(intent);
    }

    public boolean isProviderEnabled(String provider) throws RemoteException {
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }

        // getProvider checks system providers first; an unknown name throws rather than returning
        // false.
        LocationProviderEx nextProvider = getProvider(provider);
        if (nextProvider == null) {
            throw new IllegalArgumentException("provider named '" + provider + "' not support");
        }

        return nextProvider.isProviderEnabled();
    }

    public Location getLastKnownLocation(String provider) throws RemoteException {
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }

        // For a system provider this reads from the wrapper made by ProviderConvert, not from
        // mBase directly.
        LocationProviderEx nextProvider = getProvider(provider);
        if (nextProvider == null) {
            throw new IllegalArgumentException("provider named '" + provider + "' not support");
        }

        return nextProvider.getLastKnownLocation();
    }

    public void addTestProvider(String name, boolean requiresNetwork,
                                boolean requiresSatellite, boolean requiresCell, boolean hasMonetaryCost,
                                boolean supportsAltitude, boolean supportsSpeed, boolean supportsBearing,
                                int powerRequirement, int accuracy) throws RemoteException {
        // Test provider calls reach only the system manager, so they cannot stand in for a custom
        // provider.
        mBase.addTestProvider(name, requiresNetwork, requiresSatellite,
                requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed,
                supportsBearing, powerRequirement, accuracy);
    }

    public void removeTestProvider(String provider) throws RemoteException {
        mBase.removeTestProvider(provider);
    }

    public void setTestProviderLocation(String provider, Location loc)
            throws RemoteException {
        mBase.setTestProviderLocation(provider, loc);
    }

    public void clearTestProviderLocation(String provider)
            throws RemoteException {
        mBase.clearTestProviderLocation(provider);
    }

    public void setTestProviderEnabled(String provider, boolean enabled)
            throws RemoteException {
        mBase.setTestProviderEnabled(provider, enabled);
    }

    public void clearTestProviderEnabled(String provider)
            throws RemoteException {
        mBase.clearTestProviderEnabled(provider);
    }

    public void setTestProviderStatus(String provider, int status,
                                      Bundle extras, long updateTime) throws RemoteException {
        mBase.setTestProviderStatus(provider, status, extras, updateTime);
    }

    public void clearTestProviderStatus(String provider)
            throws RemoteException {
        mBase.clearTestProviderStatus(provider);
    }

    public boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // GPS status and NMEA listeners are registered only with the system manager.
        return mBase.addGpsStatusListener(listener);
    }

    public void removeGpsStatusListener(GpsStatus.Listener listener) {
        mBase.removeGpsStatusListener(listener);
    }

    public boolean addNmeaListener(GpsStatus.NmeaListener listener) {
        return mBase.addNmeaListener(listener);
    }

    public void removeNmeaListener(GpsStatus.NmeaListener listener) {
        mBase.removeNmeaListener(listener);
    }

    public GpsStatus getGpsStatus(GpsStatus status) {
        return mBase.getGpsStatus(status);
    }

    public boolean sendExtraCommand(String provider, String command,
                                    Bundle extras) throws RemoteException {
        // A null provider name makes getProvider throw IllegalArgumentException before any lookup.
        LocationProviderEx nextProvider = getProvider(provider);
        if (nextProvider == null) {
            throw new IllegalArgumentException("provider named '" + provider + "' not support");
        }

        return nextProvider.sendExtraCommand(command, extras);
    }



    /**
     * Supplies the custom providers. It is called again on every lookup, so changes to the list
     * apply to later calls; null is treated as an empty list.
     */
    public abstract List<LocationProviderEx> getProviderList();
}
