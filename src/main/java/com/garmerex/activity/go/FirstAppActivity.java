/*
 * Runs a four-page image introduction in a ViewPager, with a row of indicator dots that follows
 * the selected page. Each page is inflated from one item layout, and only the last page shows the
 * go_index button. Pressing that button either just returns, when the launching intent set "only",
 * or stores value_isfirstopen as true, opens the main activity and finishes. WelcomeActivity reads
 * that same preference to decide whether to skip this screen.
 */
package com.garmerex.activity.go;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.activity.adapter.Adapter_lxf_ViewPager;

import java.util.ArrayList;

public class FirstAppActivity extends BaseActivity {

	/**
	 * True when the intent extra "only" is set; the last page's button then just calls back() and
	 * does not mark first launch as done.
	 */
	private boolean only;

	private ArrayList<View> mPageViews = new ArrayList<View>();
	private Adapter_lxf_ViewPager mp = new Adapter_lxf_ViewPager(mPageViews, context);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_first);
		only = getIntent().getBooleanExtra("only", false);
		LinearLayout show_radio = (LinearLayout) findViewById(R.id.show_radio);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		mPageViews.add(getView(0, R.drawable.go_1));
		mPageViews.add(getView(1, R.drawable.go_2));
		mPageViews.add(getView(2, R.drawable.go_3));
		mPageViews.add(getView(3, R.drawable.go_4, true));
		mViewPager.setAdapter(mp);
		change(0, show_radio);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				change(arg0, show_radio);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Colours child j of the indicator row black when j equals the selected page i, and gray
	 * otherwise. For i = 2 with four dots, only the third dot is black. A null row is ignored.
	 */
	private void change(int i, LinearLayout show_radio) {
		if (show_radio != null) {
			int num = show_radio.getChildCount();
			for (int j = 0; j < num; j++) {
				View view = show_radio.getChildAt(j);
				view.setBackgroundResource(j == i ? R.xml.tool_round_black : R.xml.tool_round_gray);
			}
		}
	}

	private View getView(int i, int resId) {
		return getView(i, resId, false);
	}

	private View getView(int i, int resId, boolean show) {
		View view = LayoutInflater.from(context).inflate(R.layout.page_layout_first_item, null);
		View go_index = view.findViewById(R.id.go_index);
		// INVISIBLE rather than GONE keeps the button's space in the layout on every page, and a
		// click listener is attached only where the button is shown.
		go_index.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		go_index.setOnClickListener(show ? new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(only){
					back();
				}else{
					goActivity();
				}
			}
		} : null);
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
		imageview.setImageResource(resId);
		return view;
	}

	@Override
	public void init() {
	}

	private void goActivity() {
		PreferencesUtilsTools.save(context, "value_isfirstopen", true);
		toMainActivity(null, context);
		finish();
	}

}
