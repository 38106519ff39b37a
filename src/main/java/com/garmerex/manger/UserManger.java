/*
 * Keeps one lazily created instance that caches the logged-in Bean_lxf_user read from the
 * preference key "value_userinfo"; exit blanks both the stored value and the cache.
 */
package com.garmerex.manger;

import android.content.Context;

import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.bean.Bean_lxf_user;

public class UserManger {

	// 实例化
	private static UserManger uniqueInstance = null;

	private UserManger() {
	}

	public static UserManger getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new UserManger();
		}
		return uniqueInstance;
	}

	// 对象
	private Bean_lxf_user user;

	/**
	 * Returns null when no user with a non-empty uid is stored, and retries the load on every call
	 * while it stays null.
	 */
	public Bean_lxf_user getUser(Context context) {
		if (user == null) {
			loadUser(context);
		}
		return user;
	}

	public void saveUser(Context context, Bean_lxf_user user) {
		PreferencesUtilsTools
				.save(context, "value_userinfo", user.toJSONObject().toString());

		this.user = user;
	}

	public void loadUser(Context context) {
		Bean_lxf_user user = new Bean_lxf_user().toBean(PreferencesUtilsTools
				.getString(context, "value_userinfo"));

		// Only a bean with a non-empty uid counts as logged in; anything else leaves the cache
		// null.
		if (user != null && user.getUid() != null && user.getUid().length() > 0) {
			this.user = user;
		} else {
			this.user = null;
		}
	}

	public void exit(Context context) {
		PreferencesUtilsTools.save(context, "value_userinfo", "");
		user = null;
	}

}
