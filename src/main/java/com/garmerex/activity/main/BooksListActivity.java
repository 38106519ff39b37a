/*
 * Shows a paged list of books whose source depends on the launching intent: a tag name, a request
 * URL with extra parameters, or a location-based query. initData reads the extras, initView sets
 * up the title bar, and initAction binds the adapter to the shared list and wires pull-to-refresh
 * and load-more to one load routine. Each load hands the shared list and the handler to
 * HTTP_Controller.getList. The handler then drops duplicates, recomputes the next page number from
 * the list size and restores the list gestures.
 */
package com.garmerex.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.HTTP_Controller;
import com.evsalix.HTTP_TYPE;
import com.brivono.calvirel_location_baidu.LocationListener;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.MyApp;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class BooksListActivity extends BaseActivity {
	
	private String TAG = "BooksListActivity";

	private Adapter_lxf_mybook<Bean_lxf_mybook> adapter_alr;
	private XListView listview;

	/**
	 * The adapter, the HTTP request and the handler all share this one list; a refresh clears it
	 * and the handler removes duplicates from it in place.
	 */
	private List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();

	private TextView bar_title;

	// 分页请求数
	private int pageIndex = 1;
	private int pageSize = 10;

	private ImageView head_action;

	private String tag;
	private String url;
	private String object;
	// for 专题
	protected int id;
	private String title;

	/**
	 * Applied to both pull directions after every response; load sets it false for three of the
	 * URL cases and nothing in this class sets it back to true.
	 */
	private boolean isnextpage = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowPath(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_bookslist);

		// Must run before initView, which shows title as the bar text.
		initData();

		initView();

		initAction();
	}

	private void initAction() {
		adapter_alr = new Adapter_lxf_mybook<Bean_lxf_mybook>(context, list);
		listview.setAdapter(adapter_alr);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh and load-more each switch the other gesture off before loading;
				// handleMessage switches both back on according to isnextpage.
				listview.setPullLoadEnable(false);// 告诉另一个访问截止，目的是为了同步处理状态
				if (!listview.ismEnablePullLoad()) {//如果另一个不在访问
					list.clear();
					pageIndex = 1;
					load();
				}
			}

			private void load() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("page", pageIndex);
				params.put("pagesize", pageSize);
				// A non-empty tag takes priority over url; otherwise the request type is built
				// from url, and the extra parameters depend on which known list URL it equals.
				HTTP_TYPE requestType = null;
				if (tag != null && tag.length() > 0) {
					requestType = HTTP_TYPE_QD.GET_TAG_LIST();
					params.put("tag_name", tag);
				} else {
					requestType = new HTTP_TYPE(
							url, new Bean_lxf_mybook());
					if (HTTP_TYPE_QD.GET_BOOK_FORZHUANTI_LIST().getUrl()
							.equals(url)) {
						params.put("special_id", id);
					} else if (HTTP_TYPE_QD.GET_BOOK_XIHUAN_LIST().getUrl()
							.equals(url)) {
						isnextpage = false;
					} else if (HTTP_TYPE_QD.GET_BOOK_GPS_LIST().getUrl()
							.equals(url)) {
						isnextpage = false;
						
						// 先取得经纬度，再发起请求
						final HTTP_TYPE requestTypeTemp = requestType ;
						// The request is sent from the callback, which runs at once when cached
						// coordinates exist and later otherwise; the return below keeps the shared
						// loadDate call from sending a second request without lng and lat.
						loadLocation(new LocationListener() {
							
							@Override
							public void setXY(double lng,double lat,String Province,String City) {
								MyApp.lng = lng;
								MyApp.lat = lat;
								// A known city name replaces the intent title in the bar.
								if(City!=null&&City.length()>0){
									bar_title.setText(City);
								}else{
									bar_title.setText(title);
								}
								params.put("lng", lng);
								params.put("lat", lat);
								params.put("mi", 500);
								loadDate(requestTypeTemp, params);
							}
						});
						return ; 
						
					} else if (HTTP_TYPE_QD.GET_BOOK_GPS_CONTENT_LIST().getUrl()
							.equals(url)) {
						isnextpage = false;
						params.put("Uid", object);
					}
					
				}
				loadDate(requestType, params);
			}
			@Override
			public void onLoadMore() {
				listview.setPullRefreshEnable(false);// 告诉另一个访问截止，目的是为了同步处理状态
				if (!listview.ismEnablePullRefresh()) {//如果另一个不在访问
					load();
				}
			}
		});
	}

	private void loadDate(HTTP_TYPE requestType,
			Map<String, Object> params) {
		HTTP_Controller.getList(new HTTP_JSON_QD(), context, handler, list,
				requestType, true, params);
	}

	private void initView() {
		listview = (XListView) findViewById(R.id.listview);
		listview.setColumnNumber(1);
		listview.setSelector(R.drawable.listviewbg_none);
		// 返回按钮
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(title);
		bar_title.setMovementMethod(ScrollingMovementMethod.getInstance());

		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);
		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);
		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.VISIBLE);
		bar_action3.setImageResource(R.drawable.click_search_white);
		bar_action3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toSearchActivity(arg0,context);
			}
		});

	}

	private void initData() {
		try {
			// With no extras at all, getExtras returns null and the resulting exception sends the
			// user back; missing single keys just give 0 or null.
			id = getIntent().getExtras().getInt("id");
			tag = getIntent().getExtras().getString("tag");
			title = getIntent().getExtras().getString("title");
			url = getIntent().getExtras().getString("url");
			object = getIntent().getExtras().getString("object");
		} catch (Exception e) {
			back();
		}
	}


	/**
	 * 处理器，管理页面信息处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int nowtempListNum = list.size();
			// The next page comes from the number of items held: with 23 items and pageSize 10, 23
			// / 10 + 1 = 3. It is computed before duplicates are removed below.
			pageIndex = nowtempListNum / pageSize + 1;

			try {
				int count = msg.getData().getInt("count");
				if (count < pageSize && msg.arg1 <= 0) {// 已加载完毕
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 1:// 添加
				moveData_review(list);
				break;
			}
			

			// Ends both loading indicators and re-enables both pull gestures, or leaves them off
			// when isnextpage is false.
			listview.stopLoadMore();
			listview.stopRefresh();
			listview.setPullRefreshEnable(isnextpage);
			listview.setPullLoadEnable(isnextpage);
			adapter_alr.notifyDataSetChanged();

			System.out.println("数据加载完毕_更新");
		}
	};


	/**
	 * 去除集合中的重复数据
	 * 
	 * @return 总是 true
	 */
	private boolean moveData_review(List<Bean_lxf_mybook> listOld) {
		// Keys each item by its toString value, so the first item with a given string is kept and
		// later ones are removed.
		Map<String, Bean_lxf_mybook> map = new HashMap<String, Bean_lxf_mybook>();

		for (int i = 0; i < listOld.size(); i++) {
			if (!map.containsKey(listOld.get(i).toString())) {// 判断数据是否已经存在
				map.put(listOld.get(i).toString(), listOld.get(i));

			} else {
				System.out.println("重复 值:" + listOld.get(i).toString());
				listOld.remove(listOld.get(i));
				// Steps back so the element that shifted into slot i is not skipped: for [A, B,
				// A2] where A2 prints like A, index 2 is removed, i drops to 1 and the loop ends
				// at size 2.
				i--;
			}
		}
		return true;
	}




	private void loadLocation(LocationListener location) {
		System.out.println("=====得到经纬度,处理事件:");
		// Cached coordinates are reused only when both are positive; otherwise MyApp.loadXY
		// obtains them and calls the listener later.
		if (MyApp.lat>0&&MyApp.lng>0) {
			location.setXY(MyApp.lng,MyApp.lat,MyApp.Province,MyApp.City);
		} else {
			MyApp.loadXY(context, location);
		}
	}

	@Override
	public void init() {
		// Begins loading through load-more rather than refresh, so the list and pageIndex are not
		// reset here.
		listview.startLoadMore();
	}

}
