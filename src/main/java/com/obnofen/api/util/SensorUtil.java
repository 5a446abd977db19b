package com.obnofen.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Motion from the device sensors: a speed estimate from linear acceleration, altitude from
 * the barometer and bearing from the rotation vector.
 */
public class SensorUtil implements SensorEventListener {
	private final SensorManager mSensorManager;
	private float mSpeed = 0;
	private float mAltitude = 0;
	private float mBearing = 0;
	private long mLastAccelTime = 0;

	public SensorUtil(Context context) {
		mSensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void initListener() {
		if (mSensorManager == null)
			return;
		register(Sensor.TYPE_LINEAR_ACCELERATION);
		register(Sensor.TYPE_PRESSURE);
		register(Sensor.TYPE_ROTATION_VECTOR);
	}

	private void register(int type) {
		Sensor sensor = mSensorManager.getDefaultSensor(type);
		if (sensor != null)
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void clear() {
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}

	/** metres per second */
	public float getSpeed() {
		return mSpeed;
	}

	public float getAltitude() {
		return mAltitude;
	}

	public float getBearing() {
		return mBearing;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_LINEAR_ACCELERATION: {
			long now = event.timestamp;
			float a = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
					+ event.values[2] * event.values[2]);
			if (mLastAccelTime != 0) {
				float dt = (now - mLastAccelTime) / 1e9f;
				// integrate, damped so that the estimate falls back to 0 at rest
				mSpeed = Math.max(0, (mSpeed + a * dt) * 0.9f);
			}
			mLastAccelTime = now;
			break;
		}
		case Sensor.TYPE_PRESSURE:
			mAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]);
			break;
		case Sensor.TYPE_ROTATION_VECTOR: {
			float[] r = new float[9];
			float[] o = new float[3];
			SensorManager.getRotationMatrixFromVector(r, event.values);
			SensorManager.getOrientation(r, o);
			mBearing = (float) ((Math.toDegrees(o[0]) + 360) % 360);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
