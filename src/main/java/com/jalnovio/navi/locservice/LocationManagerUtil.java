/*
 * Wraps the platform LocationManager as one shared instance that receives GPS fixes and satellite
 * status and forwards them to a single GpsListener. requestLocation starts a one-second watchdog
 * timer and registers for GPS updates on the main looper. Each accepted fix stamps m_iPreGpsTime,
 * is converted and rescaled, logged, passed to the listener and then kept as the current location.
 * The watchdog runs on the Timer's own thread and reads that stamp to report loss after two
 * seconds without a fix and recovery once fixes resume. stopRequestGPS unregisters both listeners
 * and stops the timer.
 */
package com.jalnovio.navi.locservice;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.jalnovio.navi.codes.LocationFormatter;
import com.jalnovio.navi.debug.NaviLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class LocationManagerUtil
  implements GpsStatus.Listener, LocationListener
{
  /**
   * Longitude and latitude limits in degrees, the same values checkLocInChina tests as literals.
   */
  private static final double East = 145.0D;
  private static final double North = 65.0D;
  private static final double South = 1.0D;
  private static final int TWO_MINUTES = 120000;
  private static final double West = 50.0D;
  /**
   * Handed out by getInstance; it keeps the Context from the first call.
   */
  private static LocationManagerUtil locationManager;
  private GpsListener changedListener;
  private Timer m_poTimer;
  private TimerTask m_poTimerTask;
  /**
   * Sequence number written at the start of both log lines for each accepted fix, incremented once
   * per fix.
   */
  int index_GPS = 0;
  /**
   * Holds converted coordinates multiplied by 3,600,000 and rescaled speed, or whatever
   * setCurrentLocation stored last.
   */
  private Location mCurrentBestLocation = null;
  private GpsStatus mCurGpsStatus = null;
  /**
   * Satellites flagged as used in the fix at the latest satellite-status event.
   */
  private int nCurGpsNum = 0;
  private LocationManager mLocationManager = null;
  public boolean isRequested = false;
  /**
   * Written by the location callback and read and written by the Timer thread, hence volatile.
   */
  private volatile boolean m_isGpsLose = false;
  private volatile long m_iPreGpsTime = 0L;
  private Context context;

  private LocationManagerUtil(Context context)
  {
    this.context = context;
    this.m_isGpsLose = false;
    // Silence is measured from construction until a first fix arrives.
    this.m_iPreGpsTime = System.currentTimeMillis();
    this.mLocationManager = ((LocationManager)context.getSystemService("location"));
  }

  private void startGpsTimer()
  {
    // Cancelling any previous timer keeps a repeated requestLocation from leaving two watchdogs
    // running.
    clearGpsTimer();
    this.m_poTimer = new Timer();
    this.m_poTimerTask = new TimerTask()
    {
      public void run()
      {
        // Example: with the last fix 2,300 ms ago and no loss reported yet, loss becomes true and
        // onGpsLose(true) fires once; onGpsLose(false) fires once at the first tick less than
        // 2,000 ms after a newer fix.
        if ((!LocationManagerUtil.this.m_isGpsLose) && (System.currentTimeMillis() - LocationManagerUtil.this.m_iPreGpsTime >= 2000L))
        {
          LocationManagerUtil.this.m_isGpsLose = true;
          if (LocationManagerUtil.this.changedListener != null)
            LocationManagerUtil.this.changedListener.onGpsLose(true);
        }
        else if ((LocationManagerUtil.this.m_isGpsLose) && (System.currentTimeMillis() - LocationManagerUtil.this.m_iPreGpsTime < 2000L))
        {
          LocationManagerUtil.this.m_isGpsLose = false;
          if (LocationManagerUtil.this.changedListener != null)
            LocationManagerUtil.this.changedListener.onGpsLose(false);
        }
      }
    };
    // First check after one second, then every second, so loss is reported two to three seconds
    // after the last fix.
    this.m_poTimer.schedule(this.m_poTimerTask, 1000L, 1000L);
  }

  private void clearGpsTimer()
  {
    if (this.m_poTimerTask != null)
      this.m_poTimerTask.cancel();
    if (this.m_poTimer != null)
      this.m_poTimer.cancel();
    this.m_poTimerTask = null;
    this.m_poTimer = null;
  }

  public static LocationManagerUtil getInstance(Context context)
  {
    // Later calls return the first instance and ignore their Context argument.
    if (locationManager == null)
      locationManager = new LocationManagerUtil(context);
    return locationManager;
  }

  public Location getCurrentLocation()
  {
    return this.mCurrentBestLocation;
  }

  public boolean checkGPS()
  {
    try
    {
      // Reacquired here because stopRequestGPS sets the manager to null.
      if (this.mLocationManager == null)
        this.mLocationManager = ((LocationManager)this.context.getSystemService("location"));
      if ((this.mLocationManager != null) && (this.mLocationManager.isProviderEnabled("gps")))
        return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  private boolean checkWifiState()
  {
    WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
    // Wi-Fi counts only when enabled and the latest scan holds at least one result; a throwing
    // scan call counts as empty.
    if ((wifiManager == null) || (!wifiManager.isWifiEnabled()))
      return false;
    List<ScanResult> scanResults;
    try
    {
      scanResults = wifiManager.getScanResults();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      scanResults = null;
    }
    return (scanResults != null) && (scanResults.size() != 0);
  }

  public boolean requestLocation(long minTime, int minDistance)
  {
    // A non-positive interval becomes one second; a negative distance becomes zero.
    if (minTime <= 0L)
      minTime = 1000L;
    if (minDistance <= 0)
      minDistance = 0;
    startGpsTimer();
    if (this.mLocationManager == null)
      this.mLocationManager = ((LocationManager)this.context.getSystemService("location"));
    try
    {
      this.mLocationManager.addGpsStatusListener(this);
      List allProviders = this.mLocationManager.getAllProviders();
      // Without a gps provider the status listener is still added and true is returned, but no
      // location updates are requested.
      if ((allProviders != null) && (allProviders.contains("gps")))
        this.mLocationManager.requestLocationUpdates("gps", minTime, minDistance, this, Looper.getMainLooper());
      return true;
    }
    catch (Exception e)
    {
      // The timer started above keeps running after a failure here.
      return false;
    }
  }

  protected static boolean isBetterLocation(Location location, Location currentBestLocation)
  {
    if (currentBestLocation == null)
      return true;
    // Example: a fix 150,000 ms older than the best is rejected outright; one 130,000 ms newer
    // wins unless it is less accurate or at the same position.
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    boolean isSignificantlyNewer = timeDelta > 120000L;
    if (timeDelta < -120000L)
      return false;
    // The accuracy difference is truncated to int, so 5.0 against 5.7 gives 0 and counts as equal
    // accuracy.
    int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSameAccuracy = accuracyDelta == 0;
    // Same position here means equal truncated accuracy, equal altitude and equal longitude.
    boolean isSamePosition = (accuracyDelta == 0) && (location.getAltitude() == currentBestLocation.getAltitude())
        && (location.getLongitude() == currentBestLocation.getLongitude());
    if (isMoreAccurate)
      return true;
    return (isSignificantlyNewer || isSameAccuracy) && !isSamePosition;
  }

  public void setLocationChangedListener(GpsListener changedListener)
  {
    this.changedListener = changedListener;
  }

  public boolean stopRequestGPS()
  {
    // With no manager nothing is unregistered and the timer is left running.
    if (this.mLocationManager == null)
      return false;
    try
    {
      this.mLocationManager.removeGpsStatusListener(this);
      this.mLocationManager.removeUpdates(this);
      // The next requestLocation or checkGPS fetches the manager again.
      this.mLocationManager = null;
      clearGpsTimer();
      return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }

  public boolean checkLocInChina(Location location)
  {
    if (location == null)
      return false;
    double latitude = location.getLatitude();
    double longitude = location.getLongitude();
    // Bounds are exclusive: latitude exactly 1.0 or longitude exactly 145.0 is outside.
    return (latitude > 1.0D) && (latitude < 65.0D) && (longitude > 50.0D) && (longitude < 145.0D);
  }

  public void onLocationChanged(Location location)
  {
    if (location != null)
    {
      // Fixes from the gps provider are accepted anywhere; fixes from any other provider only
      // inside the checkLocInChina box.
      if ((!location.getProvider().equals("gps")) && (!checkLocInChina(location)))
        return;

      // Only accepted fixes refresh the watchdog stamp.
      this.m_iPreGpsTime = System.currentTimeMillis();
        Log.e("hm", " GPS原始值: " + LocationFormatter.format(location));


    NaviLogger.getInstance().writeGpsOldLog(this.index_GPS + " " + location.getLongitude() + " " + location.getLatitude() + " " + location.getSpeed() * 1.05F + " " + location.getBearing() + " " + location.getAltitude() + " " + location.getAccuracy() + " " + location.getTime());
        // 坐标转换
        double[] pt = CoordinateConverter2.convert(location.getLongitude(), location.getLatitude());
        // The caller's Location is changed in place: converted degrees are stored times 3,600,000,
        // so 116.5 becomes 419,400,000.
        location.setLongitude(pt[0] * (3600 * 1000));
        location.setLatitude(pt[1] * (3600 * 1000));
        // Metres per second times 3.6 gives km/h, then times 1.05; 10 m/s becomes 37.8.
        location.setSpeed(location.getSpeed() * 3.6f * 1.05f);
        NaviLogger.getInstance().writeGpsLog(this.index_GPS + " " + pt[0] + " " + pt[1] + " " + location.getSpeed() + " "
        + location.getBearing() + " " + location.getAltitude() + " " + location.getAccuracy() + " "
        + location.getTime());
        this.index_GPS += 1;
        if (this.changedListener != null)
          this.changedListener.onLocationChanged(location);
        // Stored after the listener runs, so getCurrentLocation still returns the previous fix
        // during the callback.
        this.mCurrentBestLocation = location;
    }
  }

  public void onProviderDisabled(String provider)
  {
    if (this.changedListener != null)
      this.changedListener.onGpsOpenStatus(false);
  }

  public void onProviderEnabled(String provider)
  {
    if (this.changedListener != null)
      this.changedListener.onGpsOpenStatus(true);
  }

  public void onStatusChanged(String provider, int status, Bundle extras)
  {
  }

  public void onGpsStatusChanged(int event)
  {
    if (this.mLocationManager == null)
      this.mLocationManager = ((LocationManager)this.context.getSystemService("location"));
    if (this.mLocationManager == null)
      return;
    // Events 1 and 2 (GPS started and stopped) are ignored; event 3, the first fix, only refreshes
    // the cached status.
    switch (event)
    {
    case 2:
    default:
      return;
    case 1:
      return;
    case 3:
      // Passing the previous status lets the platform refill that object instead of allocating a
      // new one.
      this.mCurGpsStatus = this.mLocationManager.getGpsStatus(this.mCurGpsStatus);
      return;
    case 4:
      this.mCurGpsStatus = this.mLocationManager.getGpsStatus(this.mCurGpsStatus);
      // The count is reset before each pass and stays 0 when the status or satellite list is null.
      this.nCurGpsNum = 0;
      if (this.mCurGpsStatus != null)
      {
        Iterable satellites = this.mCurGpsStatus.getSatellites();
        if (satellites == null)
          return;
        Iterator iterator = satellites.iterator();
        while (iterator.hasNext())
        {
          GpsSatellite satellite = (GpsSatellite)iterator.next();
          if ((satellite != null) && (satellite.usedInFix()))
            this.nCurGpsNum = (1 + this.nCurGpsNum);
        }
        return;
      }
    }
  }

  public void setCurrentLocation(Location location)
  {
    // No conversion or filtering is applied to a location stored here.
    this.mCurrentBestLocation = location;
  }
}
