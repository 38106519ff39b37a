/*
 * Process-wide registry. BaseActivity adds each screen in onCreate and removes it in onDestroy,
 * and AppExit finishes whatever is still listed. Every method locks the single instance, so
 * registration from different threads is serialized.
 */
package com.garmerex.activity.about;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的 Activity，退出程序时全部关闭。
 */
public class AppManager {
	private static AppManager instance;
	private List<Activity> activitys = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * 关闭所有 Activity
	 */
	public synchronized void AppExit(Context context) {
		// Iterates a copy so the list can change while screens finish. Screens already finishing
		// are skipped.
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activitys.clear();
	}
}
