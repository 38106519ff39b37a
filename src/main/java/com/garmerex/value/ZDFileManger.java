/*
 * Returns the absolute path of a temp folder inside the app's private files directory.
 */
package com.garmerex.value;

import android.content.Context;

import java.io.File;

/**
 * The app's own directories.
 */
public class ZDFileManger {

	/**
	 * The directory AQuery keeps its cache in (created if needed).
	 */
	public static String getTemp(Context context) {
		File dir = new File(context.getFilesDir(), "temp");
		// mkdirs returns false when the folder already exists; the result is ignored and the path
		// is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
