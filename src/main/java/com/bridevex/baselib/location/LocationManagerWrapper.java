/*
 * Each LocationListener maps to one ListenerTransport, which is handed to the service in its
 * place; the map lets removeUpdates find the same transport later. A RemoteException from the
 * service becomes IllegalStateException on request and remove, and a null result from getProvider.
 */
package com.bridevex.baselib.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * LocationManager-style front of a {@link LocationService}: listeners are wrapped in transports
 * that deliver their callbacks on the listener's looper (the main looper when none is given).
 */
public class LocationManagerWrapper {

    private final LocationService mService;
    /**
     * Holds each listener until removeUpdates; guarded by its own lock, while service calls run
     * outside it.
     */
    private final HashMap<LocationListener, ListenerTransport> mListeners =
            new HashMap<LocationListener, ListenerTransport>();

    public LocationManagerWrapper(LocationService service) {
        mService = service;
    }

    /** The provider of this name, or null when there is none. */
    public LocationProviderEx getProvider(String name) {
        try {
            return mService.getProvider(name);
        } catch (RemoteException e) {
            return null;
        }
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       LocationListener listener, Looper looper) {
        ListenerTransport transport;
        synchronized (mListeners) {
            // An already registered listener reuses its transport, so the looper passed on later
            // calls is ignored.
            transport = mListeners.get(listener);
            if (transport == null) {
                transport = new ListenerTransport(listener, looper);
                mListeners.put(listener, transport);
            }
        }
        try {
            mService.requestLocationUpdates(provider, minTime, minDistance, transport);
        } catch (RemoteException e) {
            // The transport is already in the map when a request fails, so removeUpdates can still
            // clean it up.
            throw new IllegalStateException(e);
        }
    }

    public void removeUpdates(LocationListener listener) {
        ListenerTransport transport;
        synchronized (mListeners) {
            transport = mListeners.remove(listener);
        }
        // Removing a listener that was never registered, or removing one twice, does nothing.
        if (transport == null) {
            return;
        }
        try {
            mService.removeUpdates(transport);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Carries a listener's callbacks from the provider's thread to the listener's looper.
     */
    public static class ListenerTransport {

        private final LocationListener mListener;
        private final Looper mLooper;
        private final Handler mHandler;

        public ListenerTransport(LocationListener listener, Looper looper) {
            mListener = listener;
            mLooper = looper;
            // Callbacks are delivered on the given looper, or on the main looper when it is null;
            // getLooper still returns the value given.
            mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        public LocationListener getListener() {
            return mListener;
        }

        public Looper getLooper() {
            return mLooper;
        }

        public void onLocationChanged(final Location location) {
            // Posted rather than called, so the listener runs later on the handler's thread and
            // the caller does not wait for it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onLocationChanged(location);
                }
            });
        }

        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStatusChanged(provider, status, extras);
                }
            });
        }
    }
}
