/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics). Nothing is reported;
 * there is no online configuration, so every parameter reads "".
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void onKillProcess(Context context) {
	}
}
