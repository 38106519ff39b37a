/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api). No push service runs here:
 * init and the settings do nothing; the EXTRA_* names are the Bundle keys under which a push's
 * title, text and extra JSON reach the screens it opens.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Does nothing, whereas JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setPushNotificationBuilder(int builderId, CustomPushNotificationBuilder builder) {
	}
}
