/*
 * One shared instance keeps the last listener given to setLoginListen, which returns the instance
 * so the set call and logout can be chained; a later setLoginListen replaces the earlier listener.
 */
package com.garmerex.z_api.login;

import android.app.Activity;

import com.garmerex.bean.Bean_lxf_user;

/**
 * 第三方登录。这里没有第三方登录，退出时直接通知已退出（用户为 null）
 */
public class UMlogin {
	private static UMlogin instance;
	private LoginListen loginListen;

	public static UMlogin getInstance() {
		if (instance == null) {
			instance = new UMlogin();
		}
		return instance;
	}

	public UMlogin setLoginListen(LoginListen loginListen) {
		this.loginListen = loginListen;
		return this;
	}

	/**
	 * The activity argument is not used, and with no listener set logout does nothing.
	 */
	public void logout(Activity activity) {
		if (loginListen != null) {
			loginListen.getUser(null);
		}
	}

	public interface LoginListen {
		void getUser(Bean_lxf_user user);
	}
}
