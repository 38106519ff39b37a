/*
 * Stand-in for the JPush SDK's CustomPushNotificationBuilder (cn.jpush.android.api): the notification
 * layout and its view ids for pushes; no push service uses it here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int notificationDefaults;
	public int statusBarDrawable;
	public int layoutIconDrawable;

	/**
	 * Ignores every argument, unlike JPush's builder, which keeps the layout ids.
	 */
	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int contentId) {
	}
}
