/*
 * Static read and write helpers over one private preferences file. Each call fetches the
 * SharedPreferences again, and every save uses commit, which writes to disk before returning.
 */
package com.garmerex.activity.about;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置存取，所有值存在同一个 SharedPreferences 文件中。
 */
public class PreferencesUtilsTools {
	private static final String NAME = "garmerex_preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Keys share one namespace across types: a key saved as an int and read with getBoolean makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static void save(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static void save(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过时为 false
	 */
	public static boolean get(Context context, String key) {
		return getBoolean(context, key);
	}

	public static boolean getBoolean(Context context, String key) {
		return get(context).getBoolean(key, false);
	}

	/**
	 * 没有保存过时为 ""，不会是 null
	 */
	public static String getString(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static int getInt(Context context, String key) {
		// Keys never saved read as 0.
		return get(context).getInt(key, 0);
	}
}
