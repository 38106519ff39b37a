/*
 * Shows the directory-fix layout; init() is an empty implementation of the base-class hook.
 */
package com.garmerex.activity.crash;

import android.os.Bundle;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;

public class FixDirectoryActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.page_layout_directory_fix);
	}

	@Override
	public void init() {
	}

}
