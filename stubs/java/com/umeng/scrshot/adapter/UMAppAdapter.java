/*
 * Stand-in for the Umeng social SDK's UMAppAdapter (com.umeng.scrshot.adapter), the screenshot
 * adapter for shake sharing; built by the shake screen, nothing uses it here.
 */
package com.umeng.scrshot.adapter;

import android.app.Activity;

public class UMAppAdapter {

	public UMAppAdapter(Activity activity) {
	}
}
