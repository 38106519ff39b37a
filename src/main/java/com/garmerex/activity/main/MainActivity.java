/*
 * Hosts the app's two-tab main screen: a bookshelf tab at page 0 and a discovery tab at page 1
 * inside a ViewPager, with an animated tab bar (BarAnimTool) whose buttons and underline follow
 * the pager. onCreate must run initView before initAction, because initAction reads the pager,
 * button row and underline views that initView looks up. The first handler message can only be
 * sent after initAction has filled the Handlers array. The activity shares a Handler array and a
 * List array with the tabs; each tab writes its own handler and list at its position index, and
 * selecting a page sends that page's handler message -1 to start its load. The toolbar opens
 * search, the shop and a drop-down menu for login or user details and settings, and a login result
 * refreshes that menu in place.
 */
package com.garmerex.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.AppManager;
import com.garmerex.activity.adapter.Adapter_lxf_ViewPager;
import com.garmerex.activity.review.CyanHelp;
import com.garmerex.activity.user_set_other.AppLoginActivity;
import com.garmerex.activity.user_set_other.SetActivity;
import com.garmerex.activity.user_set_other.UserActivity;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.manger.UserManger;
import com.garmerex.tool.BarAnimTool;
import com.garmerex.tool.LayerShow;
import com.garmerex.tool.MyImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	private String TAG = "MainActivity";
	/**
	 * Filled by each tab's getTap at its page index, so index 0 is the bookshelf handler and 1 the
	 * discovery handler, matching ViewPager positions.
	 */
	private Handler[] Handlers;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;
	private View my_activity_line;
	private LinearLayout buttons;
	private ViewPager mViewPager;
	private String title;
	private int uid;
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Pages are added to mPageViews in initAction before this adapter is set on the pager.
	 */
	private Adapter_lxf_ViewPager mp = new Adapter_lxf_ViewPager(mPageViews,
			context);
	private BarAnimTool ba;
	/**
	 * Each tab's data list, stored at the same index as its handler.
	 */
	private List[] lists;
	private BaseAdapter[] baseAdapters;
	private MainTap_faxian MainTap_faxian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowPath(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_main);
		UmengUpdateAgent.update(context);
		Bean_lxf_user user = UserManger.getInstance().getUser(context);
		if (user != null) {
			// When a user is stored, signs them in through CyanHelp with their id, name and icon.
			CyanHelp.getInstance(activity).login(CyanHelp.sdk, null,
					user.getUid(), user.getName(), user.getIcon());
		}
		initData();
		initView();
		initAction();
		new FeedbackAgent(context).sync();
		verMessage();
		// Starts the bookshelf tab's first load by sending -1 to handler 0; this must follow
		// initAction, which creates Handlers and lets the tab register its handler.
		Handlers[0].sendEmptyMessage(-1);
		System.err.println(getDeviceInfo(context));

	}

	/**
	 * Builds a JSON string with the Wi-Fi MAC and a device id, falling back from the telephony
	 * device id to the MAC and then to the secure ANDROID_ID whenever the previous one is empty;
	 * any exception, such as a missing permission, yields null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainTap_faxian != null) {
			MainTap_faxian.onResume();
		}
	}

	private void initAction() {
		// The shared arrays are created before the tabs, since each tab's getTap writes its
		// handler and list into them; pages are added in order so the bookshelf is page 0 and
		// discovery page 1.
		lists = new List[2];
		baseAdapters = new BaseAdapter[2];
		Handlers = new Handler[2];
		mPageViews.add(new MainTap_shujia(activity, context, Handlers, lists, 0)
				.getTap());
		MainTap_faxian = new MainTap_faxian(activity, context, Handlers,
				lists, 1);
		mPageViews.add(MainTap_faxian.getTap());
		mViewPager.setAdapter(mp);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int arg0) {
				if (ba != null) {
					ba.changeButton(arg0);
				}
				// Page index equals handler index, so the selected tab receives -1, which its
				// handler treats as a request to load.
				Handlers[arg0].sendEmptyMessage(-1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		ba = new BarAnimTool();
		ba.setScreen_width(screen_width);
		// Underline height is half the dp5 dimension in pixels, truncated: for example 15 px gives
		// 7.
		int h = (int) (context.getResources().getDimension(R.dimen.dp5) / 2);
		ba.setLineH(h);
		ba.setDuration(500);
		ba.setItemOnClickListener(new BarAnimTool.ItemOnClickListener() {

			@Override
			public void onClick(View arg0, int position) {
				if (mViewPager != null) {
					// Moving the pager fires onPageSelected, which updates the bar and sends the
					// tab its load message.
					mViewPager.setCurrentItem(position);
				}
			}
		});
		String title_left=context.getString(R.string.value_mybooks);
		String title_right=context.getString(R.string.value_find);
		ba.setTitles(new String[] { title_left, title_right });
		// Titles must be set before init, which builds the bar inside buttons using the underline
		// view.
		ba.init(context, buttons, my_activity_line);
	}

	private void startLoad(int position) {
		if (lists[position].size() < 1) {

		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		bar_back.setOnClickListener(null);
		bar_back.setImageResource(R.drawable.iconbook_white);
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setText(R.string.app_name);
		bar_title.setOnClickListener(null);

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
		bar_action2.setVisibility(View.VISIBLE);
		bar_action2.setText(R.string.value_shop);
		bar_action2.setClickable(true);
		bar_action2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toShopctivity(arg0, context);

			}
		});

		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.VISIBLE);
		bar_action3.setImageResource(R.drawable.click_more);
		bar_action3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAction(arg0);
			}
		});

		buttons = (LinearLayout) findViewById(R.id.buttons);
		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		my_activity_line = findViewById(R.id.my_activity_line);

	}

	private void initData() {
		try {
			// uid defaults to -1 when the launch intent lacks it; an exception while reading
			// closes the screen through back().
			uid = this.getIntent().getIntExtra("uid", -1);
		} catch (Exception e) {
			back();
		}

	}

	/**
	 * Menu content and popup are created once and reused; getLogin refills popView in place after
	 * a login.
	 */
	View popView = null;
	PopupWindow PopupWindow = null;
	private final int requestCode_login = 1;

	/**
	 * Inflates the menu layout only on first use, then on every call fills its header: the user's
	 * name and icon loaded through AQuery, or the login prompt text and default icon when no user
	 * is stored. Returns the same view each time.
	 */
	private View loadActionView(Bean_lxf_user user) {
		if (popView == null) {
			popView = View
					.inflate(context, R.layout.page_layout_main_action, null);
		}
		ImageView imageview = (ImageView) popView.findViewById(R.id.imageview);
		TextView username = (TextView) popView.findViewById(R.id.username);
		if (user != null) {
			username.setText(user.getName());
			AQuery aq = new AQuery(context);
			aq.id(imageview).image(user.getIcon(),
					MyImageOptions.getImageOptions());
		} else {
			username.setText(R.string.value_action_login);
			imageview.setImageResource(R.drawable.yonghu);
		}
		return popView;
	}

	private void showAction(View view) {
		if (popView == null) {
			popView = loadActionView(UserManger.getInstance().getUser(context));
		}
		if (PopupWindow == null) {
			// Built on the first tap with two listeners keyed by view id: the login area and the
			// settings entry.
			PopupWindow = LayerShow.createPopMenu(context, popView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					new LayerShow.PopupListen() {
						@Override
						public int getViewId() {
							return R.id.action_login_layout;
						}

						@Override
						public void onClick(View view) {
							// A stored user opens the user screen; otherwise login opens for a
							// result under requestCode_login, which onActivityResult handles.
							if (UserManger.getInstance().getUser(context) != null) {
								Intent intent = new Intent();
								intent.setClass(context, UserActivity.class);
								startActivity(view, intent, context, 2);
							} else {
								startActivity(view, new Intent(context,
										AppLoginActivity.class), activity, requestCode_login,
										2, false);
							}
						}

					}, new LayerShow.PopupListen() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.setClass(context, SetActivity.class);
							startActivity(view, intent, context, 2);
						}

						@Override
						public int getViewId() {
							return R.id.action_shezhi;
						}
					});
		}
		PopupWindow.showAsDropDown(view);
	}

	@Override
	public void init() {

	}

	/**
	 * Forwards the push payload's extra field as a broadcast. It returns true whenever the launch
	 * intent has any extras at all, even ones that are not push data.
	 */
	private boolean verMessage() {
		System.out.println("消息到达:verMessage");
		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				// getString returns null when the extras hold no push data; the broadcast is still
				// sent with code 1.
				String cus_con = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Intent mIntent = new Intent();
				mIntent.putExtra("com.pushdemo.action.CODE", 1);
				mIntent.putExtra("com.pushdemo.action.CONTENT", cus_con);
				mIntent.setAction("com.garmerex.push.action.MESSAGE_BROADCAST");
				context.sendBroadcast(mIntent);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms of the toast exits: presses at 5000 and 6500 ms
			// exit, while 5000 and 7500 ms show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(
						context,
						getResources()
								.getString(R.string.value_exitsystem),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Exit order: report the process end to Umeng analytics, close this screen, finish
				// tracked activities through AppManager, then end the process.
				MobclickAgent.onKillProcess(context);
				this.back();
				AppManager.getAppManager().AppExit(context);
				System.exit(0);
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:" + requestCode);
		System.out.println("resultCode:" + resultCode);
		System.out.println("data:" + data);
		// Only login results are acted on; other request codes fall through.
		switch (requestCode) {
		case requestCode_login:
			getLogin(data);
			break;

		default:
			break;
		}
	}

	private void getLogin(Intent data) {
		if (data != null) {
			// A result whose login extra is true refills the cached menu view with the now stored
			// user, so the popup shows the new name and icon.
			if (data.getBooleanExtra("login", false)) {
				loadActionView(UserManger.getInstance().getUser(context));
			}
		}
	}

}
