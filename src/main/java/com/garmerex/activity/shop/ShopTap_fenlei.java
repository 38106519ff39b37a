/*
 * Builds one tab page: an XListView bound to list_3, plus a handler that getTap stores with list_3
 * at index position of the shared arrays, so the owning activity can post -1 to it. The handler
 * recomputes the next page from the row count, stops indicators, re-enables gestures and refreshes
 * the adapter. Refresh clears list_3 and posts -1, and load-more fetches the next page through
 * HTTP_Controller.getList with this handler and list.
 */
package com.garmerex.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.adapter.Adapter_lxf_sort;
import com.garmerex.bean.Bean_lxf_sort;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class ShopTap_fenlei{
	
	List<Bean_lxf_sort> list_3 = new ArrayList<Bean_lxf_sort>();
	Adapter_lxf_sort<Bean_lxf_sort> adapter_3 = null;
	int pageIndex_3 = 1;
	int pageSize_3 = 10;
	
	Activity activity;
	Context context;
	Handler[] Handlers;
	List[] lists;
	int position;

	public ShopTap_fenlei(Activity activity,Context context,Handler[] Handlers,List[] lists,int position) {
		this.activity = activity;
		this.context = context;
		this.Handlers = Handlers;
		this.lists = lists;
		this.position = position;
	}

	public View getTap(){
		adapter_3 = new Adapter_lxf_sort<Bean_lxf_sort>(context, list_3);
		final XListView listview = new XListView(context);
		// The view id is the tab index, so ids are 0 to 3 across the tabs.
		listview.setId(position);
		listview.setSelector(R.drawable.listviewbg_none);
		listview.setColumnNumber(1);
		listview.setAdapter(adapter_3);
		
		final Handler Handler1 = new Handler(){
			public void handleMessage(Message msg) {
				int nowtempListNum = list_3.size();
				// With 10 rows per page, 20 rows gives page 3 and an empty list gives page 1.
				pageIndex_3 = (nowtempListNum / pageSize_3) + 1;

				switch(msg.what){
				default:
					listview.stopLoadMore();
					listview.stopRefresh();
					// Both gestures are re-enabled after every message, undoing the lock set by
					// whichever gesture started the load; a page shorter than pageSize_3 was the last.
					listview.setPullRefreshEnable(true);
					listview.setPullLoadEnable(msg.what != 1 || msg.getData().getInt("count") >= pageSize_3);
					adapter_3.notifyDataSetChanged();
					// -1 comes from startLoad or a refresh, and only starts loading when the list
					// is still empty, e.g. after refresh cleared it.
					if(msg.what == -1){
						if(nowtempListNum < 1){
							listview.startLoadMore();
						}
					}
					break;
				}
			}
		};
		
		// Filling the slots here is what lets startLoad in the activity reach this tab; before
		// getTap runs, the slot is null.
		Handlers[position] = Handler1;
		lists[position] = list_3;
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh locks load-more, then clears the rows and posts -1, which the handler
				// turns into a first-page load.
				listview.setPullLoadEnable(false);
				if(!listview.ismEnablePullLoad()){
					list_3.clear();
					Handler1.sendEmptyMessage(-1);
				}
			}

			private void load(){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("page", pageIndex_3);
				params.put("pagesize", pageSize_3);
				HTTP_Controller.getList(new HTTP_JSON_QD(), context, Handler1, list_3, HTTP_TYPE_QD.GET_SORT_LIST(), false, params);
			}

			@Override
			public void onLoadMore() {
				listview.setPullRefreshEnable(false);
				if(!listview.ismEnablePullRefresh()){
					load();
				}
				
			}
			
		});
		return listview;
	}
}
