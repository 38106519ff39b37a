/*
 * Static helper that shows a view using the app's show animation.
 */
package com.garmerex.tool;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.garmerex.R;

public class ZDAnimation {

	/**
	 * Makes view visible and plays the show animation on it.
	 */
	public static void show3(Context context, View view) {
		// Visibility is set first so the view is on screen while the animation plays.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.showimage_anim));
	}
}
