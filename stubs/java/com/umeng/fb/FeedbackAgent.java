/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent (com.umeng.fb): no feedback service here;
 * sync() does nothing and startFeedbackActivity() opens FeedbackActivity, which keeps the text in the
 * app's files.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(context, FeedbackActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
