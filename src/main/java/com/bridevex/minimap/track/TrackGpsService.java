/*
 * Records a GPS track in the background. Start intents drive a one-second timer and GPS updates.
 * Each accepted fix is converted, measured against the last accepted point, broadcast with
 * formatted coordinates, stored as a track point and added to the line totals. The timer, the
 * location listener and onStartCommand share seconds, distanceM, mileagePointNum, currentLocation
 * and isCollected, and all three run on the main looper. A "beginGps" command must come before any
 * fixes arrive, "endGps" stops both sources, and onDestroy releases the wake lock that onCreate
 * takes.
 */
package com.bridevex.minimap.track;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.util.PositionUtil;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;

import java.text.DecimalFormat;

public class TrackGpsService extends Service {
    /**
     * Set by an "iscollected" command and used only by the next stored point, which is then
     * flagged with "2".
     */
    private boolean isCollected = false;
    /**
     * Goes up by one on each timer tick, whether or not fixes arrive, and is overwritten by
     * "updateDistance".
     */
    private long seconds = 0; //秒数
    private float distanceM = 0.0F; //距离
    /**
     * Next mileage number to assign; it starts at 1, so the first mark goes to the first point
     * stored once floor(distanceM)/1000 equals 1.
     */
    private int mileagePointNum = 1; // 里程点
    /**
     * Stops a second "beginGps" from starting another timer chain; it is "locating" while
     * recording and "silent" after "endGps".
     */
    private String currentAction = "";
    private GpsServiceTime gpsServiceTime = null;
    /**
     * Created while the service is constructed on the main thread, so timer ticks run on the main
     * looper alongside the location callbacks.
     */
    Handler mHandler = new Handler();
    private PowerManager.WakeLock wakeLock = null;
    private String currentTrackLineID;//当前轨迹线的ID
    /**
     * Last accepted fix after conversion; distances are measured from here, and it moves only when
     * a new fix is more than 5 away.
     */
    private Location currentLocation;
    private TrackPointDataBaseHelper mPointDataBaseHelper;
    LocationManager locationManager ;
    private TrackLineDataBaseHelper mTrackLineDataBaseHelper;
    private String beginAddress;
    private String endAddress;
    @Override
    public void onCreate() {
        super.onCreate();
        // The partial wake lock taken below keeps the CPU running with the screen off until
        // onDestroy releases it.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        mTrackLineDataBaseHelper = TrackLineDataBaseHelper.newInstance();
        mPointDataBaseHelper = TrackPointDataBaseHelper.newInstance();
        //获取电源管理器对象
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        //获取PowerManager.WakeLock对象,最后的参数是LogCat里用的Tag
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TrackGpsService.class
                .getName());
        //保持CPU运行
        wakeLock.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时intent可能为null
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The command comes in the "dowhat" extra; an unknown or missing value matches no branch
        // and changes nothing.
        if ("beginGps".equals(intent.getStringExtra("dowhat"))) {
            // A repeated start while recording is ignored, so the line ID from the first start
            // stays in effect.
            if ("locating".equals(currentAction)) {
                return super.onStartCommand(intent, flags, startId);
            }
            if (gpsServiceTime == null) {
                gpsServiceTime = new GpsServiceTime();
            }
            // A delay of 0 runs the first tick as soon as the main looper is free, so the
            // foreground notification appears at once.
            mHandler.postDelayed(gpsServiceTime, 0);
            currentAction = "locating";
            currentTrackLineID = intent.getStringExtra("currentTrackLineID");
            // The timer is already running here, so without either permission the service keeps
            // counting seconds and showing the notification but gets no fixes.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return super.onStartCommand(intent, flags, startId);
            }
            // Asks for GPS fixes every 2000 ms with no minimum distance; movement is filtered in
            // the listener instead.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
                    locationListener);

        } else if ("endGps".equals(intent.getStringExtra("dowhat"))) {
            // Stops the timer and the fixes but keeps every counter, so a later "beginGps" carries
            // on from the same seconds and distance.
            mHandler.removeCallbacks(gpsServiceTime);
            locationManager.removeUpdates(locationListener);
            currentAction = "silent";
        } else if ("iscollected".equals(intent.getStringExtra("dowhat"))) {//收藏点
            isCollected = true;
        } else if ("updateDistance".equals(intent.getStringExtra("dowhat"))) {//更新数据
            // Each extra is parsed from a string, so a missing or malformed value throws, and any
            // fields already assigned above it keep their new values.
            mileagePointNum = Integer.valueOf(intent.getStringExtra("lichengidan"));
            distanceM = Float.valueOf(intent.getStringExtra("totalDistance"));
            // The restored point becomes the reference for the next distance as given, without the
            // conversion applied to live fixes.
            currentLocation = new Location(LocationManager.GPS_PROVIDER);
            currentLocation.setLatitude(Double.valueOf(intent.getStringExtra("lastLat")));
            currentLocation.setLongitude(Double.valueOf(intent.getStringExtra("lastLon")));
            seconds = Long.valueOf(intent.getStringExtra("totalTime"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class GpsServiceTime implements Runnable {
        private GpsServiceTime() {
        }

        @Override
        public void run() {
            // Each tick posts itself again; the currentAction guard keeps this to a single chain
            // per recording.
            seconds++;
            //启用notification
            createNotification();
            mHandler.postDelayed(this, 1000);
        }
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Fixes with zero speed are dropped, including fixes that carry no speed, for which
            // getSpeed returns 0, so a still device adds neither distance nor points.
            if (0 == location.getSpeed()) {
                return;
            }
            Location gcj02ToLocation = PositionUtil.gps84_To_Gcj02(location);
            if (null != currentLocation) {
                float distance = MapUtils.calculateLineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new LatLng(gcj02ToLocation.getLatitude(), gcj02ToLocation.getLongitude()));
                // A move of 5 or less is dropped entirely, with no broadcast, no point and no
                // change to currentLocation, so slow drift counts once it adds up to more than 5
                // from the last accepted point.
                if (distance > 5) {
                    distanceM += distance;
                    currentLocation = gcj02ToLocation;
                } else return;
            } else {
                // The first accepted fix adds no distance.
                currentLocation = gcj02ToLocation;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String beihei = "";
            int du = 0;
            int fen = 0;
            // Turns decimal degrees into degrees, minutes and seconds by cutting off the whole
            // part and multiplying the rest by 60, twice. For example, 39.9042 gives 39, then
            // 0.9042*60 = 54.252 gives 54, then 0.252*60 = 15.12, shown as 39°54′15.12″.
            double dedu = gcj02ToLocation.getLatitude();
            du = (int) dedu;
            dedu -= du;
            dedu *= 60;
            fen = (int) dedu;
            dedu -= fen;
            dedu *= 60;
            beihei = String.valueOf(du) + "°" + String.valueOf(fen) + "′" + df.format(dedu) + "″";

            String dongjing = "";
            dedu = gcj02ToLocation.getLongitude();
            du = (int) dedu;
            dedu -= du;
            dedu *= 60;
            fen = (int) dedu;
            dedu -= fen;
            dedu *= 60;
            dongjing = String.valueOf(du) + "°" + String.valueOf(fen) + "′" + df.format(dedu) + "″";

            String haiba = "";
            haiba = String.format("%.1f", gcj02ToLocation.getAltitude()) + "米";

            Intent intent = new Intent();
            //加入参数
            intent.putExtra("beiwei", beihei);
            intent.putExtra("dongjing", dongjing);
            intent.putExtra("haiba", haiba);
            intent.putExtra("totalDistance", distanceM);
            intent.putExtra("locationResult", gcj02ToLocation);
            // The static flag is shared across the app, so only the first accepted fix after it is
            // cleared carries "isFirstPoint".
            if (!MapStatic.isTrackFirstLocationSuccess) {
                intent.putExtra("isFirstPoint", "isFirstPoint");
            }
            //设置意图动作
            intent.setAction("com.bridevex.minimap.track.TrackGpsService");
            sendBroadcast(intent);
            // insertNewPoint may advance mileagePointNum, so it runs before the totals update
            // below reads that counter.
            insertNewPoint(gcj02ToLocation);
            isCollected = false;
            if (!MapStatic.isTrackFirstLocationSuccess) {
                MapStatic.isTrackFirstLocationSuccess = true;
                getLocationAddress(gcj02ToLocation);
            } else {
                // mileagePointNum holds the next number to assign, so minus 1 is the last one
                // given out; after marks 1 and 2 it is 3 and 2 is stored. The first fix skips this
                // update and requests the start address instead.
                mTrackLineDataBaseHelper.updateLocationInfo(seconds,distanceM,System.currentTimeMillis(),mileagePointNum-1);
            }
        }

        // Reverse-geocodes the first fix asynchronously and writes the start address with the fix
        // altitude; on error an empty address is written so the altitude is still stored.
        private void getLocationAddress(final Location mLocation) {
            //获取位置信息
            RgeocodeHelper rgeocodeHelper = RgeocodeHelper.newInstance();
            rgeocodeHelper.request(TrackGpsService.this, mLocation, new RgeocodeHelper.OnRgeocodeListenner() {
                @Override
                public void onReqStart() {
                }

                @Override
                public void onReqRecived(RGeoCodeResultBean bean) {
                    // Only the description of the first result entry is used; a null bean or
                    // result writes nothing.
                    if (bean != null && bean.getResult() != null && bean.getResult().get(0) != null) {
                        beginAddress = bean.getResult().get(0).getDesc();
                        mTrackLineDataBaseHelper.updateFirstLocationInfo(beginAddress,mLocation.getAltitude());
                    }
                }

                @Override
                public void onReqError() {
                    beginAddress = "";
                    mTrackLineDataBaseHelper.updateFirstLocationInfo(beginAddress,mLocation.getAltitude());
                }

                @Override
                public void onReqEnd() {
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Called on every tick, so the channel is registered again and startForeground runs each
     * second with ID 1, which replaces the same notification rather than adding another.
     */
    private void createNotification() {
        //通知的消息处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "和地图后台记录轨迹";
            String CHANNEL_ONE_NAME = "和地图后台记录轨迹";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        // Tapping the notification opens TrackingActivity.
        Intent intent = new Intent(this, TrackingActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this)
                    .setChannelId("和地图后台记录轨迹").setTicker("Nature")
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("记录轨迹中   ")
                    .setContentIntent(pendingIntent)
                    .setContentText("正在后台记录轨迹  ").build();
        } else {
            notification = new Notification.Builder(this).setTicker("Nature")
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("记录轨迹中   ")
                    .setContentIntent(pendingIntent)
                    .setContentText("正在后台记录轨迹  ").build();
        }
        // FLAG_NO_CLEAR keeps the notification from being dismissed while recording.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(1, notification);
    }


    /**
     * Saves a fix as a point of currentTrackLineID, with every numeric value stored as a string.
     */
    private void insertNewPoint(Location location) {
        TrackPointEntry mTrackPointEntry = new TrackPointEntry();
        mTrackPointEntry.setSpeed(String.valueOf(location.getSpeed()));
        mTrackPointEntry.setDirection(String.valueOf(location.getBearing()));
        mTrackPointEntry.setHeight(String.valueOf(location.getAltitude()));
        mTrackPointEntry.setLatitude(String.valueOf(location.getLatitude()));
        mTrackPointEntry.setLongitude(String.valueOf(location.getLongitude()));
        mTrackPointEntry.setTrackLineID(currentTrackLineID);
        if (isCollected) {
            mTrackPointEntry.setIsCollection("2");
        }
        // The cast applies to the floored value before integer division by 1000; for example,
        // distanceM 2345.6 gives 2345/1000 = 2, so when mileagePointNum is 2 this point gets mark
        // "2" and the next mark becomes 3.
        if (mileagePointNum == (int) Math.floor(distanceM) / 1000) {
            mTrackPointEntry.setPointMileagePointNum(String.valueOf(mileagePointNum));
            mileagePointNum++;
        }
        // Stores the next mark to assign, after any increment above.
        mTrackPointEntry.setReserveTwo(mileagePointNum + "");
        isCollected = false;
        mPointDataBaseHelper.inserNewTrackPoint(mTrackPointEntry);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("fzm", "onDestroy");
        //释放电源
        if (wakeLock != null) {
            // Setting the field to null after release means a later call skips the release.
            wakeLock.release();
            wakeLock = null;
        }
        mHandler.removeCallbacks(gpsServiceTime);
        stopForeground(true);
        locationManager.removeUpdates(locationListener);
    }
}
