/*
 * Displays a crash report screen. It reads a stack trace passed in the launching intent under
 * STACKTRACE, puts the app name, version name and an error message from resources in front of it,
 * and shows the result in a scrollable text view. Both buttons leave the screen through back();
 * the send button first shows a short toast.
 */
package com.garmerex.activity.crash;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;

public class BugReportActivity extends BaseActivity {

	public static final String STACKTRACE = "fbreader.stacktrace";

	/**
	 * Returns the installed package's versionName, or an empty string when the lookup throws, so
	 * the header line can still be built.
	 */
	private String getVersionName() {
		String version = "";
		try {
			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.page_layout_bugreport);

		final String stackTrace = getIntent().getStringExtra(STACKTRACE);

		final TextView reportTextView = (TextView)findViewById(R.id.report_text);
		// The text view scrolls its own content, and click and long-click are turned off on the
		// report text.
		reportTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		reportTextView.setClickable(false);
		reportTextView.setLongClickable(false);

		final String version = getVersionName();
		final String appName = getResources().getString(R.string.app_name);
		reportTextView.append(appName + version + getResources().getString(R.string.value_error_message));
		reportTextView.append(stackTrace);

		findViewById(R.id.send_report).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Toast.makeText(context, "这里进行发送错误到后台", Toast.LENGTH_SHORT).show();
				back();
			}
		});
		findViewById(R.id.cancel_report).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				back();
			}
		});
	}

	@Override
	public void init() {
	}
}
