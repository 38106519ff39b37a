/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.garmerex;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.garmerex.permission.JPUSH_MESSAGE";
	}
}
