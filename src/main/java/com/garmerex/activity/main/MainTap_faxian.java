/*
 * Builds the discovery tab: an XListView whose header holds shortcut buttons to sharing, shake, a
 * GPS book list, a book list screen, downloads and a browser page, above a book list. getTap
 * creates the list, registers its handler and list in the shared arrays at this tab's position,
 * and wires the pull gestures to that handler. The handler ends the loading state, turns both pull
 * gestures off and refreshes the adapter; message -1 with an empty list starts load-more. getTap
 * must run before MainActivity sends messages to this tab's handler slot.
 */
package com.garmerex.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.activity.shake.ShakeActivity;
import com.garmerex.activity.user_set_other.DownActivity;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.z_api.share.UMshare;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MainTap_faxian {

	private View view;
	List<Bean_lxf_mybook> list_2 = new ArrayList<Bean_lxf_mybook>();
	Adapter_lxf_mybook<Bean_lxf_mybook> adapter_2 = null;
	int pageIndex_2 = 1;
	int pageSize_2 = 10;
	Activity activity;
	Context context;
	Handler[] Handlers;
	List[] lists;
	int position;

	public MainTap_faxian(Activity activity, Context context,
			Handler[] Handlers, List[] lists, int position) {
		this.activity = activity;
		this.context = context;
		this.Handlers = Handlers;
		this.lists = lists;
		this.position = position;
	}

	public View getTap() {
		adapter_2 = new Adapter_lxf_mybook<Bean_lxf_mybook>(context, list_2);
		final XListView listview = new XListView(context);
		// The id is the tab position, 1 when MainActivity builds this tab.
		listview.setId(position);
		listview.addHeaderView(getHeadView(context));
		listview.setSelector(R.drawable.listviewbg_none);
		listview.setColumnNumber(1);
		listview.setAdapter(adapter_2);
		final Handler Handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int nowtempListNum = list_2.size();
				// Page is derived from the current size: 0 items gives page 1, 10 items page 2, 23
				// items 23 / 10 + 1 = page 3.
				pageIndex_2 = nowtempListNum / pageSize_2 + 1;
				switch (msg.what) {

				default:
					listview.stopLoadMore();
					listview.stopRefresh();
					listview.setPullRefreshEnable(false);
					listview.setPullLoadEnable(false);
					adapter_2.notifyDataSetChanged();
					// -1 is the load request, and only an empty list starts load-more, so
					// reselecting the tab keeps already loaded items.
					if(msg.what==-1 && nowtempListNum<1){
						listview.startLoadMore();
					}
					break;
				}
			}
		};
		// Registering here lets MainActivity reach this handler by page index and read this list.
		Handlers[position] = Handler1;
		lists[position] = list_2;
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Turning pull-load off first makes the following check pass, so a refresh clears
				// the list and requests a load.
				listview.setPullLoadEnable(false);
				if (!listview.ismEnablePullLoad()) {
					list_2.clear();
					Handler1.sendEmptyMessage(-1);
				}
			}

			private void load() {
				// Loading only posts message 2 to the handler, which ends the load indicator and
				// refreshes the adapter.
				Handler1.sendEmptyMessage(2);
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
	 * Keeps the inflated header in view and gives each shortcut its own MyClick instance.
	 */
	private View getHeadView(Context context) {
		view = LayoutInflater.from(context).inflate(
				R.layout.page_layout_main_right_head, null);
		view.findViewById(R.id.action_fenxian).setOnClickListener(
				new MyClick());
		view.findViewById(R.id.action_yaoyiyao).setOnClickListener(
				new MyClick());
		view.findViewById(R.id.action_leida).setOnClickListener(new MyClick());
		view.findViewById(R.id.action_cainixihuan).setOnClickListener(
				new MyClick());
		view.findViewById(R.id.action_shumu).setOnClickListener(new MyClick());
		view.findViewById(R.id.action_xiazai).setOnClickListener(new MyClick());
		return view;
	}

	public void onResume() {

	}

	private void toBooksListActivity(String url, String title) {
		Intent intent = new Intent();
		intent.setClass(context, BooksListActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// Passes null as the view to BaseActivity.startActivity, unlike the header clicks, which
		// pass the tapped view.
		BaseActivity.startActivity(null, intent, context, 2);
	}

	private void toGPSBooksListActivity() {
		Intent intent = new Intent();
		intent.setClass(context, GPSBooksListActivity.class);
		BaseActivity.startActivity(null, intent, context, 2);
	}

	/**
	 * Dispatches on the clicked view's id; any id not listed below shows a toast.
	 */
	class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			if (arg0.getId() == R.id.action_fenxian) {
				// Shares a fixed title, link, text and the launcher icon through UMshare, using
				// the host activity.
				UMshare.getInstance().share("青豆小说", "http://www.novelapp.example/",
						"我正在这里看书呢", R.drawable.ic_launcher, activity);
			} else if (arg0.getId() == R.id.action_yaoyiyao) {
				Intent intent = new Intent();
				intent.setClass(context, ShakeActivity.class);
				BaseActivity.startActivity(arg0, intent, context, 2);
			} else if (arg0.getId() == R.id.action_leida) {
				toGPSBooksListActivity();
			} else if (arg0.getId() == R.id.action_cainixihuan) {
				// The list URL comes from HTTP_TYPE_QD.GET_BOOK_XIHUAN_LIST and the screen title
				// from a string resource.
				toBooksListActivity(HTTP_TYPE_QD.GET_BOOK_XIHUAN_LIST()
						.getUrl(), context.getResources().getString(R.string.value_action_cainixihuan));
			} else if (arg0.getId() == R.id.action_xiazai) {
				Intent intent = new Intent();
				intent.setClass(context, DownActivity.class);
				BaseActivity.startActivity(arg0, intent, context, 2);
			} else if (arg0.getId() == R.id.action_shumu) {
				Intent intent = new Intent();
				intent.setClass(context, com.garmerex.activity.browse.BrowseActivity.class);
				intent.putExtra("url", "http://www.baidu.com");
				BaseActivity.startActivity(arg0, intent, context, 2);
			} else {
				Toast.makeText(context, R.string.value_nononono, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
