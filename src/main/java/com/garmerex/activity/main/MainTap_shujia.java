/*
 * Builds the bookshelf tab: an XListView of books with a deletable adapter, and a header whose
 * go-to-shop prompt appears when the shelf is empty. getTap registers the tab's handler and list
 * in the shared arrays at its position; message -1 from MainActivity or a pull refresh starts
 * load-more, which hands the handler and list_2 to BooksManger.getBooks. Each handler message
 * resets the pull state, refreshes the adapter and decides whether the empty prompt shows. A
 * delete from the adapter removes the book through BooksManger and from the list.
 */
package com.garmerex.activity.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.ass.AssActionListen;
import com.garmerex.ass.BooksManger;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.manger.UserManger;
import com.garmerex.tool.LayerShow;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MainTap_shujia {
	private XListView listview;
	List<Bean_lxf_mybook> list_2 = new ArrayList<Bean_lxf_mybook>();
	Adapter_lxf_mybook<Bean_lxf_mybook> adapter_2 = null;
	int pageIndex_2 = 1;
	int pageSize_2 = 10;
	View head_view = null;
	View popView = null;
	PopupWindow PopupWindow = null;
	Activity activity;
	Context context;
	Handler[] Handlers;
	List[] lists;
	int position;

	public MainTap_shujia(Activity activity, Context context,
			Handler[] Handlers, List[] lists, int position) {
		this.activity = activity;
		this.context = context;
		this.Handlers = Handlers;
		this.lists = lists;
		this.position = position;
	}

	public View getTap() {
		adapter_2 = new Adapter_lxf_mybook<Bean_lxf_mybook>(context, list_2);
		adapter_2.setDelete(true);
		adapter_2.setAssActionListen(new AssActionListen() {

			@Override
			public void getState(int state, boolean isDelete) {
				// state is the row index of the book; lists[0] is list_2 when the tab sits at
				// position 0, as MainActivity builds it, so the row leaves the adapter's own list.
				if (isDelete) {
					BooksManger.delBook(context, list_2.get(state));
					lists[0].remove(state);
					adapter_2.notifyDataSetChanged();
				}
			}
		});
		listview = new XListView(context);
		listview.setId(position);
		listview.addHeaderView(getHeadView(context));
		listview.setSelector(R.drawable.listviewbg_none);
		listview.setColumnNumber(1);
		listview.setAdapter(adapter_2);
		final Handler Handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int nowtempListNum = list_2.size();
				// Page is derived from the current size: 0 items gives page 1, 19 items 19 / 10 +
				// 1 = page 2.
				pageIndex_2 = nowtempListNum / pageSize_2 + 1;
				switch (msg.what) {

				default:
					listview.stopLoadMore();
					listview.stopRefresh();
					// Pull refresh stays on after every message, unlike the discovery tab, so the
					// shelf can always be reloaded.
					listview.setPullRefreshEnable(true);
					listview.setPullLoadEnable(false);
					adapter_2.notifyDataSetChanged();
					// The empty prompt shows only after a message other than -1 leaves the list
					// empty; a -1 load request hides it while loading starts.
					if (nowtempListNum < 1 && head_view != null
							&& msg.what != -1) {
						head_view.setVisibility(View.VISIBLE);
					} else {
						if (head_view != null) {
							head_view.setVisibility(View.GONE);
						}
					}
					if (msg.what == -1) {
						listview.startLoadMore();
					}
					break;
				}
			}
		};
		Handlers[position] = Handler1;
		lists[position] = list_2;
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				listview.setPullLoadEnable(false);
				// Turning pull-load off first makes this check pass, so a refresh clears the shelf
				// and sends the -1 load request.
				if (!listview.ismEnablePullLoad()) {
					list_2.clear();
					Handler1.sendEmptyMessage(-1);
				}
			}

			private void load() {
				// BooksManger gets the handler and the shared list_2 to load books into.
				BooksManger.getBooks(context, Handler1, list_2);
			}

			@Override
			public void onLoadMore() {
				listview.setPullRefreshEnable(false);
				if (!listview.ismEnablePullRefresh()) {
					load();
				}
			}
		});
		return listview;
	}

	/**
	 * Keeps go_layout as head_view so the handler can show or hide it; tapping it opens the shop.
	 */
	private View getHeadView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.tool_ass_nobook, null);
		head_view = view.findViewById(R.id.go_layout);
		head_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseActivity.toShopctivity(arg0, context);
			}
		});
		return view;
	}

	/**
	 * Inflates the confirm layout only once, then sets its delete message, cancel and yes texts on
	 * each call.
	 */
	private View loadActionView(Bean_lxf_user user) {
		if (popView == null) {
			popView = View.inflate(context, R.layout.base_layout_select, null);
		}
		TextView show_content = (TextView) popView
				.findViewById(R.id.show_content);
		TextView action_yes = (TextView) popView.findViewById(R.id.action_yes);
		TextView action_cancel = (TextView) popView
				.findViewById(R.id.action_cancel);
		show_content.setText(R.string.value_delete_message);
		action_cancel.setText(R.string.value_cancel);
		action_yes.setText(R.string.value_yes);
		return popView;
	}

	/**
	 * The popup is created on the first call with that call's listeners at full-parent size; later
	 * calls reuse it and ignore any new listeners.
	 */
	private void showAction(View view, LayerShow.PopupListen... pl) {
		System.out.println("显示1");
		if (popView == null) {
			popView = loadActionView(UserManger.getInstance().getUser(context));
		}
		if (PopupWindow == null) {
			PopupWindow = LayerShow.createPopMenu(context, popView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, pl);
		}
		System.out.println("显示2");
		PopupWindow.showAsDropDown(view);
	}
}
