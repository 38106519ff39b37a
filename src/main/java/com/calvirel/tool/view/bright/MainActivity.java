/*
 * Screen that hosts the brightness popup. It builds the brightness helper from its layout,
 * reapplies the stored brightness, and on each click shows the helper's popup below the "open"
 * button.
 */
package com.calvirel.tool.view.bright;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.setting.R;

public class MainActivity extends Activity {
	private Button button;
	private TextView textview;
	private LinearLayout mylayout;
	private Activity activity = this;
	private SystemHelpUtil helpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 helpUtil = new SystemHelpUtil(activity,
		 R.layout.calvirel_tool_bright);
		 // The constructor has already applied the saved brightness once, and this runs the same
		 // restore again.
		 helpUtil.refresh();
		 findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				helpUtil.showView().showAsDropDown(arg0);
			}
		});
	}

}
