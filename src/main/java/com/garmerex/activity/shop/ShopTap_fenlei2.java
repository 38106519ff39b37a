/*
 * Builds one page of a tabbed shop view: a paged XListView of sort entries. Its handler and
 * backing list go into the caller's shared arrays at index position, so other code can reach them.
 * Pulling down clears the list and sends a -1 message, and the handler then starts load-more when
 * the list is empty. Load-more requests a page through HTTP_Controller.getList, which is given
 * this handler and list. Refresh and load-more each disable the other gesture until the handler
 * replies.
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

public class ShopTap_fenlei2 {
	Activity activity;
	Context context;
	Handler[] Handlers; // 处理器集合
	List[] lists; // 数据集合
	int position; // view

	public ShopTap_fenlei2(Activity activity, Context context, Handler[] Handlers, List[] lists, int position) {
		super();
		this.activity = activity;
		this.context = context;
		this.Handlers = Handlers;
		this.lists = lists;
		this.position = position;
	}

	List<Bean_lxf_sort> list_3 = new ArrayList<Bean_lxf_sort>();
	Adapter_lxf_sort<Bean_lxf_sort> adapter_3 = null;
	int pageIndex_3 = 1, pageSize_3 = 10;

	public View getTap() {
		adapter_3 = new Adapter_lxf_sort<Bean_lxf_sort>(context, list_3);
		final XListView listview = new XListView(context);
		listview.setId(position);
		listview.setSelector(R.drawable.listviewbg_none);
		listview.setColumnNumber(1);
		listview.setAdapter(adapter_3);
		final Handler Handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int nowtempListNum = list_3.size();
				// The next page comes from the current list size with integer division: 0 items
				// give page 1, 20 give page 3, and 25 also give page 3.
				pageIndex_3 = nowtempListNum / pageSize_3 + 1;
				switch (msg.what) {
				// Every reply turns pull refresh and pull load back on, since onRefresh and
				// onLoadMore each turn one off; pull load stays off after a short last page.
				default:
					listview.stopLoadMore();
					listview.stopRefresh();
					listview.setPullRefreshEnable(true);
					listview.setPullLoadEnable(msg.what != 1 || msg.getData().getInt("count") >= pageSize_3);
					adapter_3.notifyDataSetChanged();
					// A refresh that leaves the list empty starts load-more at once, which then
					// fetches page 1.
					if (msg.what == -1)
						if (nowtempListNum < 1)
							listview.startLoadMore();
					break;
				}

			}
		};
		// The caller's arrays must be longer than position, or these stores throw
		// ArrayIndexOutOfBoundsException.
		Handlers[position] = Handler1;
		lists[position] = list_3;
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				listview.setPullLoadEnable(false);
				if (!listview.ismEnablePullLoad()) {
					list_3.clear();
					Handler1.sendEmptyMessage(-1);
				}// 如果是置灰,代表可能此时加载更多为正在加载状态,然后等到置灰改回去后,再调用一次
			}

			@Override
			public void onLoadMore() {
				listview.setPullRefreshEnable(false);
				if (!listview.ismEnablePullRefresh()) {
					load();
				}
			}

			private void getData(Handler hd, int position, int pageNow, int pagesize, List<Bean_lxf_sort> list) {
			}

			private void load() {
				// 准备参数
				Map<String, Object> params = new HashMap<String, Object>();
				// Uses the page index last computed by the handler; it starts at 1 before any
				// reply.
				params.put("page", pageIndex_3);
				params.put("pagesize", pageSize_3);
				// 准备controller的参数
				HTTP_Controller.getList(new HTTP_JSON_QD(), context, Handler1, list_3, HTTP_TYPE_QD
						.GET_SORT_LIST(), false, params);
			}
		});
		return listview;
	}
}
