/*
 * One shared, stateless instance serves every caller; share only builds an intent and hands it to
 * the given activity.
 */
package com.garmerex.z_api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：用系统的分享选择框发送标题、内容和链接
 */
public class UMshare {
	private static UMshare instance;

	public static UMshare getInstance() {
		if (instance == null) {
			instance = new UMshare();
		}
		return instance;
	}

	/**
	 * imageResId 不发送
	 */
	public void share(String title, String url, String content, int imageResId, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Content and url go out as one text joined by a space, so a null content shows up as the
		// word "null".
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		// The chooser is titled with the same title that is sent as the subject.
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
