/*
 * Runs a polling loop on its own thread for one custom provider. Each pass asks the provider for a
 * fresh fix and delivers it if it lies at least the minimum distance from the provider's last
 * known location. It then compares the current and last known status and delivers any change, and
 * sleeps out the rest of the minimum interval. Delivery goes to the listener transport or the
 * PendingIntent, whichever constructor was used. start clears the stop flag before the thread
 * begins, and interrupt sets it, drops both targets and cancels the provider.
 */
package com.bridevex.baselib.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Date;

/**
 * Polls one custom provider on its own thread and passes new fixes and status changes to its
 * listener or intent. Each instance serves one listener or intent, and as a Thread it can only be
 * started once.
 */
public class LocationServer extends Thread {

    /**
     * Equatorial radius in metres, so distanceByLngLat returns metres, the unit mMinDistance is
     * compared against.
     */
    private final double  EARTH_RADIUS = 6378137;

    private LocationProviderEx mProvider;
    /**
     * Stop flag that replaces the Thread interrupt status as the loop condition; volatile so a
     * write from interrupt() on another thread is seen by run().
     */
    private volatile boolean mIsInterrupted;
    private long mMinTime;
    private float mMinDistance;
    private LocationManagerWrapper.ListenerTransport mTransport;
    private PendingIntent mIntent;
    private Context mContext;

    public LocationServer(LocationProviderEx mProvider, long mMinTime,float mMinDistance,LocationManagerWrapper.ListenerTransport mTransport){
        this(mProvider,mMinTime,mMinDistance);
        this.mTransport=mTransport;
    }

    public LocationServer(Context mContext, LocationProviderEx mProvider, long mMinTime,float mMinDistance,PendingIntent mIntent){
        this(mProvider,mMinTime,mMinDistance);
        this.mContext=mContext;
        this.mIntent=mIntent;
    }

    private LocationServer(LocationProviderEx mProvider, long mMinTime,float mMinDistance) {
        super("LocationServer provider-"+mProvider.getName());
        this.mProvider = mProvider;
        this.mMinTime=mMinTime;
        this.mMinDistance=mMinDistance;
        // A server that was never started reports itself as interrupted.
        mIsInterrupted=true;
    }

    @Override
    public synchronized void start() {
        // Cleared before super.start() so the loop's first check in run() cannot see the initial
        // true value.
        mIsInterrupted=false;
        super.start();
    }

    @Override
    public void run() {
        mProvider.onServerStart();
        while (!isInterrupted()) {
            Date now=new Date(System.currentTimeMillis());
            Location location;
            try{
                 // This call may block; the provider's cancel() in interrupt() and the thread
                 // interrupt are what let it return, and an InterruptedException ends the loop.
                 location = mProvider.getCurrentLocation();
            }catch (InterruptedException e){
                break;
            }

            // Checked again because interrupt() may have come while the fetch was running; this
            // keeps an update from going out after removal.
            if(isInterrupted())break;

            Location lastLocation=mProvider.getLastKnownLocation();
            // A null fix is never delivered, and with no last known location any fix is delivered.
            // For example, with mMinDistance 10 a fix 12.3 m from the last one is sent, and one 8
            // m away is not.
            if(location!=null&&(lastLocation==null||distanceByLngLat(location.getLatitude(),location.getLongitude(),lastLocation.getLatitude(),lastLocation.getLongitude())>=mMinDistance)){
                // Read into a local because interrupt() may null the field between the null check
                // and the call.
                LocationManagerWrapper.ListenerTransport transport=mTransport;
                if(transport!=null){
                    transport.onLocationChanged(location);
                }
                PendingIntent intent=mIntent;
                if(intent!=null){
                    send(intent,new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED,location));
                }
            }

            // rBundle is filled by getCurrentStatus and forwarded as the extras; the bundle for
            // the last known status is discarded.
            Bundle rBundle=new Bundle();
            int state=mProvider.getCurrentStatus(rBundle);
            int olls=mProvider.getLastKnownStatus(new Bundle());
            if(state!=olls) {
                LocationManagerWrapper.ListenerTransport transport=mTransport;
                if (transport!=null) {
                    transport.onStatusChanged(mProvider.getName(), state, rBundle);
                }
                PendingIntent intent=mIntent;
                if (intent!=null) {
                    send(intent,new Intent().putExtras(rBundle).putExtra(LocationManager.KEY_STATUS_CHANGED,state));
                }
            }
            // Elapsed time of this pass. With mMinTime 1000 and a 300 ms pass the thread sleeps
            // 700 ms; a pass longer than mMinTime starts the next one at once.
            long l=System.currentTimeMillis()-now.getTime();
            if(l>mMinTime)continue;
            try{
                sleep(mMinTime-l);
            }catch (InterruptedException e){
                break;
            }
        }
        // Reached on every exit, whether by break or by the flag.
        mProvider.onServerStopped();
    }

    @Override
    public boolean isInterrupted() {
        return mIsInterrupted;
    }

    @Override
    public void interrupt() {
        // The flag is set before the targets are nulled and the provider is cancelled, and
        // super.interrupt() then wakes a sleeping thread.
        mIsInterrupted=true;
        mTransport=null;
        mIntent=null;
        mProvider.cancel();
        super.interrupt();
    }

    /**
     * Sends an update to the intent's client, as the system LocationManager does with its
     * KEY_LOCATION_CHANGED and KEY_STATUS_CHANGED extras. A cancelled intent has no client left.
     */
    private void send(PendingIntent intent, Intent fillIn) {
        try {
            intent.send(mContext, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Haversine distance rounded to four decimals. Two points 0.001° of latitude apart on one
     * meridian give 0.001·π/180·6378137 ≈ 111.3195 m.
     */
    private double distanceByLngLat(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
}
