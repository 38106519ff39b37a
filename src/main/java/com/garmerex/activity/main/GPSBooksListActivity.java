/*
 * Shows books near the user's location in a paged list, always using the GPS book list request.
 * Each load first gets coordinates, from the cache in MyApp when both are positive or from
 * MyApp.loadXY otherwise. It then sends page, size, the coordinates and an mi value of 500, with
 * the shared list and the handler, to HTTP_Controller.getList. The handler removes duplicates,
 * recomputes the page number and restores the list gestures. Since load sets isnextpage to false,
 * both pull gestures stay off after the first response.
 */
package com.garmerex.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.HTTP_Controller;
import com.evsalix.HTTP_TYPE;
import com.brivono.calvirel_location_baidu.LocationListener;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.MyApp;
import com.garmerex.activity.adapter.Adapter_lxf_gps;
import com.garmerex.bean.Bean_lxf_gps;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class GPSBooksListActivity extends BaseActivity {
	
	private String TAG = "BooksListActivity";

	private Adapter_lxf_gps<Bean_lxf_gps> adapter_alr;
	private XListView listview;

	/**
	 * Shared by the adapter, the HTTP request and the handler; a refresh clears it and the handler
	 * removes duplicates from it in place.
	 */
	private List<Bean_lxf_gps> list = new ArrayList<Bean_lxf_gps>();

	private TextView bar_title;

	// 分页请求数
	private int pageIndex = 1;
	private int pageSize = 10;

	private ImageView head_action;

	/**
	 * Set false by every load, so after the first response the handler leaves both pull gestures
	 * disabled.
	 */
	private boolean isnextpage = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowPath(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_bookslist);

		initData();

		initView();

		initAction();
	}

	private void initAction() {
		adapter_alr = new Adapter_lxf_gps<Bean_lxf_gps>(context, list);
		listview.setAdapter(adapter_alr);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh and load-more each switch the other gesture off before loading; the
				// handler restores both from isnextpage.
				listview.setPullLoadEnable(false);// 告诉另一个访问截止，目的是为了同步处理状态
				if (!listview.ismEnablePullLoad()) {//如果另一个不在访问
					// A refresh starts over: the list is emptied and the page is reset before page
					// 1 is requested.
					list.clear();
					pageIndex = 1;
					load();
				}
			}

			private void load() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("page", pageIndex);
				params.put("pagesize", pageSize);
				isnextpage = false;
				loadLocation(new LocationListener() {
					
					@Override
					public void setXY(double lng,double lat,String Province,String City) {
						MyApp.lng = lng;
						MyApp.lat = lat;
						// A known city name replaces the default radar title.
						if(City!=null&&City.length()>0){
							bar_title.setText(City);
						}else{
							bar_title.setText(R.string.value_action_leida);
						}
						params.put("lng", lng);
						params.put("lat", lat);
						params.put("mi", 500);
						loadDate(HTTP_TYPE_QD.GET_BOOK_GPS_LIST(), params);
					}
				});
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
		bar_title.setText(R.string.value_action_leida);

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
	}


	/**
	 * 处理器，管理页面信息处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int nowtempListNum = list.size();
			// The next page follows from the item count: with 10 items, 10 / 10 + 1 = 2. It is
			// computed before duplicates are removed below.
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
			

			// Ends both loading indicators and sets both pull gestures from isnextpage, which is
			// false after any load.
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
	private boolean moveData_review(List<Bean_lxf_gps> listOld) {
		// Keys each item by its toString value, so the first item with a given string is kept and
		// later ones are removed.
		Map<String, Bean_lxf_gps> map = new HashMap<String, Bean_lxf_gps>();

		for (int i = 0; i < listOld.size(); i++) {
			if (!map.containsKey(listOld.get(i).toString())) {// 判断数据是否已经存在
				map.put(listOld.get(i).toString(), listOld.get(i));

			} else {
				System.out.println("重复 值:" + listOld.get(i).toString());
				listOld.remove(listOld.get(i));
				// Steps back so the element that shifted into slot i is checked next rather than
				// skipped.
				i--;
			}
		}
		return true;
	}




	private void loadLocation(LocationListener location) {
		System.out.println("=====得到经纬度,处理事件:");
		// Cached coordinates count only when both are positive; otherwise MyApp.loadXY obtains
		// them and calls the listener later.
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
