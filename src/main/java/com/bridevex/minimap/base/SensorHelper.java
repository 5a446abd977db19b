/*
 * Keeps one shared sensor registration that serves two kinds of client: a single compass listener
 * and any number of RotationListeners. mRunning tracks whether this object is registered with the
 * SensorManager. stopSensor and unregisterRotationListener unregister only when neither kind still
 * needs the sensors. Accelerometer readings update the rotation on every event, while the compass
 * needs both a gravity and a magnetic reading before it reports.
 */
package com.bridevex.minimap.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Compass and device rotation from the accelerometer and magnetic field sensors: the compass
 * listener gets azimuth, pitch and roll in degrees; rotation listeners get the Surface rotation the
 * device is held in.
 */
public class SensorHelper implements SensorEventListener {

    public interface SensorHelperListener {
        void sensorChanged(float azimuth, float pitch, float roll);
    }

    /**
     * Created on the first getInstance call and shared afterwards; later calls ignore their
     * context.
     */
    private static SensorHelper instance;

    private final SensorManager mSensorManager;
    private final List<RotationListener> mRotationListeners = new ArrayList<RotationListener>();
    private SensorHelperListener mListener;
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    private boolean mHasGravity;
    private boolean mHasGeomagnetic;
    private boolean mRunning;
    private int mRotation = Surface.ROTATION_0;

    private SensorHelper(Context context) {
        // Only the SensorManager of the application context is stored, so the singleton keeps no
        // reference to the caller's Context.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SensorHelper(context);
        }
        return instance;
    }

    public void setSensorListener(SensorHelperListener listener) {
        mListener = listener;
    }

    /** Starts listening at the given SensorManager delay (SENSOR_DELAY_*). */
    public void startSensor(int delay) {
        // A second start while running is ignored, including its delay, so the first caller's rate
        // stays in effect.
        if (mRunning || mSensorManager == null) {
            return;
        }
        mRunning = true;
        Sensor acc = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A missing sensor is skipped. Without both sensors the compass never reports, and without
        // the accelerometer the rotation never changes.
        if (acc != null) {
            mSensorManager.registerListener(this, acc, delay);
        }
        if (mag != null) {
            mSensorManager.registerListener(this, mag, delay);
        }
    }

    public void stopSensor() {
        // While rotation listeners remain, only the compass listener is detached and the sensors
        // keep running for them.
        if (!mRotationListeners.isEmpty()) {
            mListener = null;
            return;
        }
        if (mRunning && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mRunning = false;
        mListener = null;
    }

    public int getRotation() {
        return mRotation;
    }

    /** Adds a rotation listener (once) and starts the sensors for it. */
    public void registerRotationListener(RotationListener listener) {
        // A duplicate registration is ignored, so one unregister removes the listener.
        if (!mRotationListeners.contains(listener)) {
            mRotationListeners.add(listener);
        }
        startSensor(SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** Removes a rotation listener and stops the sensors once nobody needs them. */
    public void unregisterRotationListener(RotationListener listener) {
        mRotationListeners.remove(listener);
        // A compass listener that is still set keeps the sensors on.
        if (mRotationListeners.isEmpty() && mListener == null) {
            stopSensor();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The latest reading of each sensor is kept so the two can be combined when the other
            // one arrives.
            System.arraycopy(event.values, 0, mGravity, 0, 3);
            mHasGravity = true;
            updateRotation();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
            mHasGeomagnetic = true;
        }
        // Both flags stay true after the first reading of each sensor, so from then on every event
        // from either sensor produces a compass update.
        if (mHasGravity && mHasGeomagnetic && mListener != null) {
            float[] r = new float[9];
            // getRotationMatrix returns false when the readings cannot give a matrix, for example
            // near free fall, and that event is then skipped.
            if (SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic)) {
                float[] o = SensorManager.getOrientation(r, new float[3]);
                // getOrientation gives radians in -π..π. Adding 360 and taking the remainder maps
                // the azimuth to 0..360, so -90° becomes 270°; pitch and roll stay signed.
                float azimuth = (float) ((Math.toDegrees(o[0]) + 360) % 360);
                mListener.sensorChanged(azimuth, (float) Math.toDegrees(o[1]), (float) Math.toDegrees(o[2]));
            }
        }
    }

    private void updateRotation() {
        float x = mGravity[0], y = mGravity[1];
        int rotation;
        // The axis with the stronger gravity component decides: x = 9.8 with y = 0.5 gives
        // ROTATION_90, and x = -9.8 gives ROTATION_270. A tie falls to the y branch, so x = y = 0
        // gives ROTATION_0.
        if (Math.abs(x) > Math.abs(y)) {
            rotation = x > 0 ? Surface.ROTATION_90 : Surface.ROTATION_270;
        } else {
            rotation = y >= 0 ? Surface.ROTATION_0 : Surface.ROTATION_180;
        }
        if (rotation != mRotation) {
            mRotation = rotation;
            // Listeners hear only actual changes; looping over a copy lets a listener unregister
            // itself during the callback.
            for (RotationListener l : new ArrayList<RotationListener>(mRotationListeners)) {
                l.rotationChanged(rotation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
