/*
 * Detects a phone shake from accelerometer readings and reports it through a callback. start()
 * gets the accelerometer from the system sensor service and registers this object at game rate,
 * and stop() unregisters it. onSensorChanged accepts at most one reading per 70 ms and counts
 * readings where any axis exceeds 18.8 in magnitude. It calls onShake when two such readings come
 * within 3 seconds of each other. Set the listener before shaking matters; with none set,
 * qualifying readings still update and reset the count.
 */
package com.bridevex.minimap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 监听手机晃动的事件
 */
public class ShakeListener implements SensorEventListener {

    /**
     * Called once for each qualifying pair of strong readings.
     */
    public interface OnShakeListener {
        void onShake();
    }

    private OnShakeListener onShakeListener;

    // 累计摇一摇次数，连续摇两次触发回调
    private int count = 0;
    // 传感器管理
    private SensorManager sensorManager;
    // 摇晃检测阈值
    private static final int UPTATE_INTERVAL_TIME = 70;// 两次检测的时间间隔
    private static final int SUCCESS_INTERVAL_TIME = 3000;// 两次摇晃之间允许的最长间隔
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    // 重力感应器
    private Sensor sensor;

    private long lastSuccessTime;
    private Context mContext;

    /**
     * Only keeps the context; no sensor is touched until start() runs.
     */
    public ShakeListener(Context context) {
        mContext = context;
    }

    /**
     * If the sensor service or an accelerometer is unavailable, nothing is registered and onShake
     * can never fire.
     */
    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // 获得重力传感器
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 注册传感器监听事件
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Does nothing when start() was never called, because the manager is still null then.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // Drops events closer than 70 ms to the last accepted one, so samples and strikes are
        // taken at most about 14 times a second.
        if (currentTime - lastUpdateTime < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentTime;
        // 获取三个方向的加速值
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 与上一组值的差值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // 计算差值的模（结果未被使用）
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                + deltaZ * deltaZ);
        // 如果任一方向加速度的绝对值超出标准线
        if (Math.abs(x) > 18.8f || Math.abs(y) > 18.8f || Math.abs(z) > 18.8f) {
            // Accelerometer values are in m/s². For example, strikes at 0 ms and 1200 ms make
            // count 2 and fire, while a second strike 3500 ms after the first resets count to 1
            // instead.
            count++;
            currentTime = System.currentTimeMillis();
            if (currentTime - lastSuccessTime > SUCCESS_INTERVAL_TIME)
                count = 1;
            lastSuccessTime = currentTime;
            // Resetting to 0 after firing means the next callback needs two fresh strikes.
            if (count == 2) {
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
                count = 0;
            }
        }
    }
}
