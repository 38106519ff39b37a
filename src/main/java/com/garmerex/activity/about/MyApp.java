/*
 * Application entry point that, when the process starts, sets up the image and AJAX cache, push
 * notifications, the remote-config update mode, theme, download list, settings, location and user,
 * in that order. loadXY starts a location request and writes its result to the shared static
 * fields lng, lat, Province and City. It also passes the result on to a caller's listener when one
 * is given. onLowMemory drops the bitmap memory cache.
 */
package com.garmerex.activity.about;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.brivono.calvirel_location_baidu.LocationHelp;
import com.brivono.calvirel_location_baidu.LocationListener;
import com.garmerex.R;
import com.garmerex.book.ThemeManger;
import com.garmerex.manger.DownListManger;
import com.garmerex.manger.SetManger;
import com.garmerex.manger.UserManger;
import com.garmerex.value.ZDFileManger;
import com.sohu.cyan.android.sdk.push.CyanPushApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class MyApp extends CyanPushApplication {

	public static double lng;
	public static double lat;
	public static String Province = "";
	public static String City = "";
	private static LocationHelp locationHelp;
	public static boolean issex;
	boolean state = false;
	/**
	 * Guards the cache setup below so it runs at most once per instance of this application
	 * object.
	 */
	private boolean init;

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("程序启动========================");

		if (!init) {
			AQUtility.setDebug(true);
			AQUtility.setCacheDir(new File(ZDFileManger.getTemp(this)));

			BitmapAjaxCallback.setPixelLimit(600 * 600);
			BitmapAjaxCallback.setCacheLimit(200);
			BitmapAjaxCallback.setIconCacheLimit(100);
			BitmapAjaxCallback.setMaxPixelLimit(10000000);
			AjaxCallback.setNetworkLimit(2);
			// These three limits were already set above; these later calls run last, so 20 icons,
			// 40 bitmaps and 2000000 pixels are the values last applied.
			BitmapAjaxCallback.setIconCacheLimit(20);
			BitmapAjaxCallback.setCacheLimit(40);
			BitmapAjaxCallback.setMaxPixelLimit(2000000);
			init = true;
		}

		AQUtility.debug("on create");
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// 指定定制的 Notification Layout
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				this, R.layout.push_layout, R.id.icon, R.id.title,
				R.id.content);

		// 指定最顶层状态栏小图标
		// 指定Notification Layout里面显示通知图标
		cBuilder.notificationDefaults = Notification.DEFAULT_ALL;
		cBuilder.statusBarDrawable = R.drawable.ic_launcher;
		cBuilder.layoutIconDrawable = R.drawable.ic_launcher;

		JPushInterface.setPushNotificationBuilder(1, cBuilder);

		ThemeManger.loadTheme(getApplicationContext());

		DownListManger.getBooks(getApplicationContext(), null, null);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(getApplicationContext());

		// A remote value of 0 turns delta updates on and any other integer turns them off; a
		// missing or non-numeric value makes parseInt throw, and the catch turns them off too.
		try {
			String qd_switch_updatetype = MobclickAgent.getConfigParams(
					getApplicationContext(), "qd_switch_updatetype");
			System.out.println("qd_switch_updatetype:" + qd_switch_updatetype);
			UmengUpdateAgent.setDeltaUpdate(Integer
					.parseInt(qd_switch_updatetype) == 0);
		} catch (Exception e) {
			UmengUpdateAgent.setDeltaUpdate(false);
		}

		SetManger.getInstance().changeSet(getApplicationContext());
		loadXY(getApplicationContext(), null);
		UserManger.getInstance().loadUser(getApplicationContext());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// clear the bitmap memory cache.
		BitmapAjaxCallback.clearCache();
	}

	/**
	 * Each call starts a new location request and replaces the shared helper. The first fix
	 * updates the static fields, stops whichever helper is stored at that moment, and forwards the
	 * fix to location when it is not null.
	 */
	public static void loadXY(Context context, final LocationListener location) {

		LocationListener locationListener = new LocationListener() {
			@Override
			public void setXY(double _Lng, double _Lat, String P, String C) {
				lng = _Lng;
				lat = _Lat;
				Province = P;
				City = C;
				if (locationHelp != null)
					locationHelp.stopLocation();
				if (location != null)
					location.setXY(_Lng, _Lat, P, C);
			}
		};

		locationHelp = new LocationHelp(context, locationListener);
		// 启动定位
		locationHelp.startLocation();
	}
}
