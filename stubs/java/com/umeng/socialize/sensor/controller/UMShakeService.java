/*
 * Stand-in for the Umeng social SDK's UMShakeService (com.umeng.socialize.sensor.controller): listens
 * to the accelerometer and reports each strong shake (acceleration above 19 m/s², at most one a
 * second) to the strategy on the UI thread. Nothing is shared: the share content is ignored.
 */
package com.umeng.socialize.sensor.controller;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.umeng.socialize.sensor.strategy.UMSensorStrategy;

public class UMShakeService {

	private static final float SHAKE_ACCELERATION = 19f;
	private static final long SHAKE_GAP = 1000;

	private SensorManager sensorManager;
	private SensorEventListener listener;

	public void setShareContent(String content) {
	}

	public void registerShake(final Activity activity, final UMSensorStrategy strategy) {
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		listener = new SensorEventListener() {
			private long lastShake = -SHAKE_GAP;

			public void onSensorChanged(SensorEvent event) {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				long now = SystemClock.uptimeMillis();
				if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION && now - lastShake > SHAKE_GAP) {
					lastShake = now;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							strategy.shakeComplete();
						}
					});
				}
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	public void unregisterShakeListener(Activity activity) {
		if (listener != null) {
			sensorManager.unregisterListener(listener);
			listener = null;
		}
	}
}
