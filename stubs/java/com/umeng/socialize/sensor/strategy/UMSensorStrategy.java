/*
 * Stand-in for the Umeng social SDK's UMSensorStrategy (com.umeng.socialize.sensor.strategy): what to
 * do when the device is shaken.
 */
package com.umeng.socialize.sensor.strategy;

public abstract class UMSensorStrategy {

	/** Called on the UI thread after each shake. */
	public abstract void shakeComplete();
}
