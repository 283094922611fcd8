/*
 * Listens to the accelerometer and, when any axis reading exceeds a threshold, vibrates if a
 * positive vibration time is set and notifies the callback. start registers this object with the
 * sensor service and stop unregisters it, so each start needs a matching stop. Every qualifying
 * event triggers both actions.
 */
package com.dalvebex.didist.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeUtils implements SensorEventListener {
	private static final int VIBRATOR_TIME = 200;

	private int vibTime = VIBRATOR_TIME;
	private int shakeSensitiveness = 15;

	private SensorManager mSensorManager;
	private Vibrator vibrator;

	private OnShakeListener listener;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeUtils(Context context, OnShakeListener listener) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正

		// Readings include gravity, about 9.8 m/s² on the vertical axis at rest, so a floor of 10
		// keeps a still device from counting as a shake; the floor overwrites the configured
		// value.
		if (shakeSensitiveness < 10)
			shakeSensitiveness = 10;
		if (Math.abs(x) > shakeSensitiveness || Math.abs(y) > shakeSensitiveness
				|| Math.abs(z) > shakeSensitiveness) {
			// A vibTime of 0 or less disables vibration; vibrating requires the VIBRATE
			// permission.
			if (vibTime > 0)
				vibrator.vibrate(vibTime);
			if (listener != null)
				listener.onShake();
		}
	}

	public void start() {
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	public void setVibratorTime(int milliseconds) {
		this.vibTime = milliseconds;
	}

	/**
	 * 设置摇晃阈值,越大越不敏感(小于10被视为10)
	 */
	public void setShakeSensitiveness(int val) {
		this.shakeSensitiveness = val;
	}
}
