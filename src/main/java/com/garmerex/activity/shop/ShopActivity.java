/*
 * Hosts four tab pages in a ViewPager under a BarAnimTool title bar. The activity allocates
 * Handler and List arrays of length 4 and hands them with an index to each tab object, whose
 * getTap stores its own handler and list in that slot. Selecting a page, by swipe or by tapping a
 * bar item, moves the bar indicator and calls startLoad. startLoad posts -1 to that tab's handler
 * only when its list is empty, so each tab starts loading the first time it is shown.
 */
package com.garmerex.activity.shop;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_ViewPager;
import com.garmerex.tool.BarAnimTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseActivity{
	
	/**
	 * Slot i belongs to the tab built with position i in initAction; a slot stays null until that
	 * tab fills it.
	 */
	Handler[] Handlers;
	List[] lists;
	
	private String TAG = "ShopActivity";
	private int uid;
	private String title;
	private LinearLayout buttons;
	private View my_activity_line;
	
	private BarAnimTool ba ;
	
	private ArrayList<View> mPageViews = new ArrayList<View>();
	private Adapter_lxf_ViewPager mp = new Adapter_lxf_ViewPager(mPageViews, context);
	
	private ViewPager mViewPager ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowPath(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_shop);
		initData();
		initView();
		initAction();
	}
	
	private void startLoad(int arg0){
		// Loads only a tab that has registered and holds no rows. For example, an empty tab 2 gets
		// a -1 message, while a tab already holding 10 rows is left alone.
		if(Handlers[arg0] != null && lists[arg0] != null && lists[arg0].size() < 1){
			lists[arg0].clear();
			Handlers[arg0].sendEmptyMessage(-1);
		}
	}
	
	private void initAction(){
		// Length 4 matches the four tabs added below; a tab position of 4 or more would overflow
		// these arrays.
		Handlers = new Handler[4];
		lists =  new List[4];
		
		mPageViews.add(new ShopTap_jingxuan(activity,context,Handlers,lists,0).getTap());
		mPageViews.add(new ShopTap_paihang(activity,context,Handlers,lists,1).getTap());
		mPageViews.add(new ShopTap_fenlei(activity,context,Handlers,lists,2).getTap());
		mPageViews.add(new ShopTap_zhuanti(activity,context,Handlers,lists,3).getTap());
		
		mViewPager.setAdapter(mp);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// ba is only created further down this method, so this guards a page change before
				// that point.
				if(ba != null){
					ba.changeButton(arg0);
				}
				startLoad(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		int h;
		
		ba = new BarAnimTool();
		ba.setScreen_width(screen_width);
		// Line height is half the dp5 dimension, truncated to whole pixels, e.g. 7.5 px becomes 7.
		h = (int) ( context.getResources().getDimension(R.dimen.dp5) / 2 );
		ba.setLineH(h);
		ba.setDuration(500);
		ba.setItemOnClickListener(new BarAnimTool.ItemOnClickListener() {
			@Override
			public void onClick(View arg0, int position) {
				// Changing the pager item to a different page fires onPageSelected, which moves
				// the bar and triggers startLoad for that tab.
				if(mViewPager != null) mViewPager.setCurrentItem(position);
			}
		});

		String title_1 = context.getString(R.string.value_shop_top1);
		String title_2 = context.getString(R.string.value_shop_top2);
		String title_3 = context.getString(R.string.value_shop_top3);
		String title_4 = context.getString(R.string.value_shop_top4);
		
		// Title order must match the order pages were added to mPageViews.
		ba.setTitles(new String[]{title_1,title_2,title_3,title_4});
		ba.init(context, buttons, my_activity_line);
	}
	
	
	private void initView() {
		//初始化顶部栏
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);

		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setText(R.string.value_shop);

		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.VISIBLE);		
		bar_action1.setImageResource(R.drawable.click_search_white);
		bar_action1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toSearchActivity(arg0, context);
			}
		});

		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);

		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.GONE);
		
		buttons = (LinearLayout) findViewById(R.id.buttons);
		
		
		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		
		my_activity_line = findViewById(R.id.my_activity_line);

		
		TextView action_message = (TextView)findViewById(R.id.action_message);
		action_message.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		String value = MobclickAgent.getConfigParams(context, "qd_message_test0.1");
		// A null or empty remote config value falls back to the bundled string.
		if(value != null && value.length() > 0){
			action_message.setText(value);
		}else{
			action_message.setText(R.string.value_gongkaoneirong);
		}
	}
	
	private void initData() {
		try{
			// A missing "uid" extra gives -1; an exception while reading it closes the screen.
			uid = getIntent().getIntExtra("uid", -1);
		}catch(Exception e){
			back();
		}
	}
	
	@Override
	public void init() {
		// Loads the first tab here, because showing the initial page fires no page change to call
		// startLoad.
		startLoad(0);
	}
}
