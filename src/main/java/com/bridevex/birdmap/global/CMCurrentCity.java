/*
 * Holds one process-wide current city code and notifies Observable observers, with the argument
 * "CityCode", whenever that code changes. It also runs CMCurrentCityService in one of two ways:
 * through a repeating AlarmManager alarm, or once on demand. The stored PendingIntent also serves
 * as the "running" flag, so stopCMCurrentCityServiceLooper must clear it for isCMCurrentCityStart
 * to report false.
 */
package com.bridevex.birdmap.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Observable;

/**
 * 该类负责维护当前手机正在使用的城市信息
 */
public class CMCurrentCity extends Observable {
    private static final CMCurrentCity instance = new CMCurrentCity();
    private String mCityCode;
    private PendingIntent mPendingIntent;

    public static CMCurrentCity instance() {
        return instance;
    }

    public String getCityCode() {
        return mCityCode;
    }

    /**
     * Only code in this package can call this. TextUtils.equals treats two nulls as equal, so a
     * repeated value, or null after null, sends no notification. setChanged is needed before
     * notifyObservers, or Observable skips its observers.
     */
    void setCityCode(String cityCode) {
        if (!TextUtils.equals(cityCode, this.mCityCode)) {
            this.mCityCode = cityCode;
            setChanged();
            notifyObservers("CityCode");
        }
    }

    /**
     * The PendingIntent is built once and reused. Calling start again replaces the existing alarm
     * with one that fires now and then every 10*60*1000 = 600000 ms (ten minutes) of elapsed
     * realtime.
     */
    public void startCMCurrentCityServiceLooper(Context context) {
        if (mPendingIntent == null) {
            mPendingIntent = PendingIntent.getService(context, 0, new Intent(context,CMCurrentCityService.class)
                    , PendingIntent.FLAG_CANCEL_CURRENT);
        }
        ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE))
                .setRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime(),10*60*1000,mPendingIntent);
    }
    public boolean isCMCurrentCityStart() {
        return mPendingIntent != null;
    }
    public void stopCMCurrentCityServiceLooper(Context context) {
        if (mPendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(mPendingIntent);
            mPendingIntent = null;
        }
    }
    /**
     * setPackage limits the intent to this app's own package.
     */
    public void startCMCurrentCityService(Context context) {
        Intent intent = new Intent(context, CMCurrentCityService.class);
        intent.setPackage(context.getApplicationContext().getPackageName());
        context.startService(intent);
    }
}
