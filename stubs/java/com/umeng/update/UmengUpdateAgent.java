/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update). No update service exists
 * here: update() does nothing, and forceUpdate() answers "no update" (status 1) through the listener,
 * posted on the main thread like a real reply.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onUpdateReturned(1, null);
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}
}
