/*
 * Shows the welcome layout, then, one second after init() runs, opens either the main activity or
 * the FirstAppActivity introduction and finishes. The choice depends on the value_isfirstopen
 * preference, which FirstAppActivity stores when its last page is confirmed.
 */
package com.garmerex.activity.go;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.PreferencesUtilsTools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页欢迎Activity
 *
 */
public class WelcomeActivity extends BaseActivity {
	private LinearLayout message_layout;// linear布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setShowType(2);

		View view = View.inflate(this, R.layout.page_layout_welcome, null);
		setContentView(view);
		System.out.println("===========================0");
	}

	/**
	 * Overridden with an empty body, so the base class's work for this hook is not done on this
	 * screen.
	 */
	@Override
	protected void verVersion() {
	}

	@Override
	public void init() {
		stopTime(1000);
	}

	private void stopTime(final int when) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// The timer carries only this one task, so it is cancelled as soon as the task
				// starts.
				timer.cancel();
				if (PreferencesUtilsTools.get(context, "value_isfirstopen")) {
					toMainActivity(null, context);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, FirstAppActivity.class);
					BaseActivity.startActivity(null, intent, context, 2, false);
				}
				finish();
			}
		}, when);
	}
}
