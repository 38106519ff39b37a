/*
 * Shows two paged lists in a ViewPager, each with its own list, adapter, handler and paging config
 * stored at the same index of four parallel arrays. onCreate reads the uid extra, binds the views,
 * then initAction fills index 0 and 1, builds an XListView page for each through getView and ties
 * the tab bar animation to page changes. Each page's handler recomputes the next page from the
 * list size and re-enables both pull gestures. A -1 message on an empty list calls startLoadMore.
 * getData serves a page either from the network or from generated test rows. init forwards push
 * extras as a broadcast and sends -1 to the first page.
 */
package com.garmerex.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.evsalix.HTTP_Controller;
import com.evsalix.HTTP_TYPE;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.AppManager;
import com.garmerex.activity.adapter.Adapter_lxf_ViewPager;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.tool.BarAnimTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class MyActivityListActivity extends BaseActivity {
	// 日志TAG
	private String TAG = "MyActivityListActivity";
	/**
	 * Parallel arrays indexed by page position, 0 or 1; initAction sizes all four to 2 before any
	 * getView call, because getView and the handlers index into them.
	 */
	private BaseAdapter[] baseAdapters;
	private Handler[] Handlers;
	private List[] lists;
	private ConfigP[] ConfigPs;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long exitTime;

	private int uid;

	/**
	 * Paging state for one page: pageIndex is 1-based and rewritten by the page handler, pageSize
	 * is rows per request, and uid and type go out as request parameters.
	 */
	class ConfigP {
		public ConfigP(int pageIndex, int pageSize, int uid, int type) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			this.uid = uid;
			this.type = type;
		}

		public int pageIndex;
		public int pageSize;
		public int uid;
		public int type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_layout_main);
		initData();
		initView();
		initAction();
	}

	// 标题
	private String title;

	private BarAnimTool ba;// 动画

	// 界面自定义
	private View my_activity_line;

	/**
	 * 
	 * @param position
	 *            页面位置
	 * @return
	 */
	private XListView getView(final int position, final HTTP_TYPE httpType) {
		final XListView listview = new XListView(context);
		listview.setId(position);
		listview.setSelector(R.drawable.listviewbg_none);
		listview.setColumnNumber(1);
		listview.setAdapter(baseAdapters[position]);
		// Runs after each load or reset message. The next page comes from the rows already held:
		// with pageSize 20 and 40 rows, pageIndex becomes 40 / 20 + 1 = 3; 45 rows also give 3.
		Handlers[position] = new Handler() {
			public void handleMessage(Message msg) {
				final int nowtempListNum = lists[position].size();
				ConfigPs[position].pageIndex = nowtempListNum / ConfigPs[position].pageSize + 1;
				listview.stopLoadMore();
				listview.stopRefresh();
				listview.setPullRefreshEnable(true);
				listview.setPullLoadEnable(true);
				baseAdapters[position].notifyDataSetChanged();
				// Only a reset (what -1) on an empty list starts loading; a finished load, such as
				// what 1 from the test thread, just refreshes the view.
				if (msg.what == -1 && nowtempListNum < 1) {
					listview.startLoadMore();
				}
			};
		};

		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Load-more is switched off first; if ismEnablePullLoad then reports false, the
				// list is emptied and a -1 message makes the handler reset pageIndex to 0 / 20 + 1
				// = 1 and start loading.
				listview.setPullLoadEnable(false);
				if (listview.ismEnablePullLoad()) {
				} else {
					lists[position].clear();
					Handlers[position].sendEmptyMessage(-1);
				}
			}

			private void load() {
				getData(Handlers[position], position, ConfigPs[position], lists[position], httpType);
			}

			@Override
			public void onLoadMore() {
				// Mirrors refresh: pull-to-refresh is switched off while a page loads, the request
				// runs only if ismEnablePullRefresh then reports false, and the handler turns both
				// gestures back on.
				listview.setPullRefreshEnable(false);
				if (listview.ismEnablePullRefresh()) {
				} else {
					load();
				};
			}
		});
		listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				System.out.println("position:" + position);
			}
		});
		return listview;
	}

	private void getData(final Handler handler, final int position, final ConfigP cp, final List list,
			HTTP_TYPE httpType) {
		// A null httpType selects generated rows: a background thread waits one second, appends
		// pageSize strings numbered from (pageIndex - 1) * pageSize, for example 20 to 39 for page
		// 2 of 20, and sends what 1 to the handler.
		if (httpType == null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for (int i = 0; i < cp.pageSize; i++) {
						list.add("position:" + position + " =:" + (i + (cp.pageIndex - 1) * cp.pageSize));
					}
					handler.sendEmptyMessage(1);
				};
			}).start();
		} else {
			// Otherwise the page config goes out as the p, pc, uid and type parameters, and the
			// list and handler are passed to HTTP_Controller.getList.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("p", cp.pageIndex);
			params.put("pc", cp.pageSize);
			params.put("uid", cp.uid);
			params.put("type", cp.type);
			HTTP_Controller.getList(new HTTP_JSON_QD(), context, handler, list, httpType, true, params);
		}
	}

	private void initAction() {
		ConfigPs = new ConfigP[2];
		lists = new List[2];
		baseAdapters = new BaseAdapter[2];
		Handlers = new Handler[2];
		// Both pages share one request type and differ only in the type parameter: 0 for the first
		// page, 1 for the second.
		HTTP_TYPE httpType = HTTP_TYPE_QD.GET_CHECK();
		// 我的图书
		lists[0] = new ArrayList<Object>();
		ConfigPs[0] = new ConfigP(1, 20, uid, 0);
		baseAdapters[0] = new Adapter_lxf_mybook<Object>(context, lists[0]);
		mPageViews.add(getView(0, httpType));
		// 发现
		lists[1] = new ArrayList<Object>();
		ConfigPs[1] = new ConfigP(1, 20, uid, 1);
		baseAdapters[1] = new Adapter_lxf_mybook<Object>(context, lists[1]);
		getView(1, httpType);
		mPageViews.add(getView(1, httpType));
		mViewPager.setAdapter(mp);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				if (ba != null) {
					ba.changeButton(position);
				}
				// Selecting a page moves the tab indicator and sends -1 to that page's handler,
				// which loads only if its list is still empty; the pager position indexes Handlers
				// directly, so page order must match array order.
				Handlers[position].sendEmptyMessage(-1);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// 初始化动画
		ba = new BarAnimTool();
		ba.setScreen_width(screen_width);
		// Indicator line height in pixels is half of the dp5 dimension.
		int h = (int) ((context.getResources().getDimension(R.dimen.dp5)) / 2);
		ba.setLineH(h);
		ba.setDuration(500);
		ba.setItemOnClickListener(new BarAnimTool.ItemOnClickListener() {

			@Override
			public void onClick(View view, int position) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(position);
				}
			}

		});
		String title_left = context.getString(R.string.value_mybooks);
		String title_right = context.getString(R.string.value_find);
		// Titles follow page order: index 0 is my books, index 1 is find.
		ba.setTitles(new String[] { title_left, title_right });
		ba.init(context, buttons, my_activity_line);
	}

	private void startLoad(int position) {
		lists[position].size();
	};

	private LinearLayout buttons;

	@SuppressWarnings("deprecation")
	private ViewPager mViewPager;
	private ArrayList<View> mPageViews = new ArrayList<View>();
	// 初始化mp读取数据
	private Adapter_lxf_ViewPager mp = new Adapter_lxf_ViewPager(mPageViews, context);

	private void initView() {
		buttons = (LinearLayout) findViewById(R.id.buttons);
		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		my_activity_line = findViewById(R.id.my_activity_line);
	}

	/**
	 * uid falls back to -1 when the extra is absent; it is read before initAction, which copies it
	 * into both ConfigPs.
	 */
	private void initData() {
		try {
			// 获取用户ID
			uid = getIntent().getIntExtra("uid", -1);
		} catch (Exception e) {
			back();
		}
	}

	@Override
	public void init() {
		// Needs initAction to have run, since Handlers[0] is set there; the -1 message loads the
		// first page if its list is empty.
		verMessage();
		Handlers[0].sendEmptyMessage(-1);// 进入我的书籍
	}

	/**
	 * 将推送消息的附加数据以广播转发
	 */
	private boolean verMessage() {
		System.out.println("消息到达:verMessage");
		// Returns false when there is no intent or no extras; otherwise the push extra string,
		// null if absent, is broadcast with code 1 under the push message action, and true is
		// returned.
		if (null == this.getIntent()) {
			return false;
		} else {
			Bundle bundle = this.getIntent().getExtras();
			if (null == bundle) {
				return false;
			} else {
				String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// 发送广播
				Intent mBroadcastIntent = new Intent();
				mBroadcastIntent.putExtra("com.pushdemo.action.CODE", 1);
				mBroadcastIntent.putExtra("com.pushdemo.action.CONTENT", msg);
				mBroadcastIntent.setAction("com.garmerex.push.action.MESSAGE_BROADCAST");
				this.context.sendBroadcast(mBroadcastIntent);
				return true;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press, or one more than 2000 ms after the last, only shows the toast and
			// records the time; a press within 2000 ms closes the activity, exits through
			// AppManager and ends the process.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(context, getResources().getString(R.string.value_exitsystem), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				back();
				AppManager.getAppManager().AppExit(context);
				System.exit(0);
			}
		}
		return false;
	}

}
