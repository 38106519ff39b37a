/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update). No Umeng update service
 * exists here; forceUpdate() does the work of one against the app server stand-in's version record
 * (UPDATE_URL, the same record the app's start-up version check reads): it compares that record's
 * versionCode with this app's own (PackageManager) and answers through the listener on the main
 * thread: 0 with an UpdateResponse (the new version's name and text), then shown in a plain dialog;
 * 1 when the app is current; 3 when the server cannot be reached. update() does nothing.
 */
package com.umeng.update;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

public class UmengUpdateAgent {

	static final String UPDATE_URL = "http://api.readerapp.example/api.php?g=mobile&m=update&a=check";

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(final Context context) {
		new AQuery(context).ajax(UPDATE_URL, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JSONObject data = json == null ? null : json.optJSONObject("data");
				if (data == null) {
					answer(3, null);
					return;
				}
				int versionCode = 0;
				try {
					versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {
				}
				if (data.optInt("versionCode") <= versionCode) {
					answer(1, null);
					return;
				}
				UpdateResponse response = new UpdateResponse();
				response.version = data.optString("version");
				response.updateLog = data.optString("content");
				answer(0, response);
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.updateLog)
							.setPositiveButton(android.R.string.ok, null).show();
				}
			}
		});
	}

	private static void answer(int status, UpdateResponse response) {
		if (listener != null) {
			listener.onUpdateReturned(status, response);
		}
	}

	/**
	 * onlyWifi is ignored, so forceUpdate reads the version record over any network, while the
	 * Umeng SDK given true checks only on Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}
}
