/*
 * Stand-in for android-query's AjaxCallback, replacing the served 0.25.9 jar's class of the same name
 * (there a bare AbstractAjaxCallback<T, AjaxCallback<T>> with a no-arg constructor; this source class
 * comes first on the class path). It adds saveContent(String) and saveSD(boolean), with which the app
 * keeps its own JSON under pseudo URLs that are only cache keys:
 * - saveSD(true) (with saveContent(text)): stores text as the cached reply of the URL, then calls back
 *   with it parsed;
 * - saveSD(false): calls back with the stored reply parsed, or null when nothing is stored.
 * Neither goes to the network. The reply is kept in AQuery's persistent cache dir (a sub dir that cache
 * trimming leaves alone), named as AQuery names a URL's cache file. The file is written and read on
 * the calling thread, so passes run in the order they are made; the callback follows on the UI thread.
 * Without saveSD the call is a plain AQuery request.
 */
package com.androidquery.callback;

import java.io.File;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

public class AjaxCallback<T> extends AbstractAjaxCallback<T, AjaxCallback<T>> {

	private String content;
	/** null: a network request; true: save pass; false: read pass. */
	private Boolean saveSD;

	public AjaxCallback() {
	}

	public AjaxCallback<T> saveContent(String content) {
		this.content = content;
		return this;
	}

	public AjaxCallback<T> saveSD(boolean saveSD) {
		this.saveSD = saveSD;
		return this;
	}

	@Override
	public void async(Context context) {
		if (saveSD == null) {
			super.async(context);
			return;
		}
		String url = getUrl();
		File file = AQUtility.getCacheFile(AQUtility.getCacheDir(context, AQuery.CACHE_PERSISTENT), url);
		// A save pass with null content writes nothing and hands back what was stored before, or
		// null.
		if (saveSD && content != null) {
			AQUtility.write(file, content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		status = new AjaxStatus().source(AjaxStatus.FILE);
		result = file.exists() ? fileGet(url, file, status) : null;
		status.done();
		AQUtility.post(new Runnable() {
			public void run() {
				callback();
			}
		});
	}
}
