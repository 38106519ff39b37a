/*
 * Lists books fetched by DownListManger.getBooks in a single-column XListView. A header appears
 * while the list is empty and offers a button that calls toShopctivity. onCreate must run initView
 * before initAction, because initAction attaches the adapter, header and listener to the listview
 * that initView finds. Pull-to-load calls getBooks with the shared list_2 and a handler.
 * Pull-to-refresh clears list_2 and sends -1 to that handler, which resets the pull states and
 * then calls startLoadMore; init() also calls startLoadMore.
 */
package com.garmerex.activity.user_set_other;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_down;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.manger.DownListManger;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class DownActivity extends BaseActivity
{
	private String TAG = "DownActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_down);
		initData();
		initView();
		initAction();
	}

	private void initAction()
	{
		adapter_2 = new Adapter_lxf_down<Bean_lxf_mybook>(context, list_2);
		listview.addHeaderView(getHeadView(context));
		listview.setSelector(R.drawable.listviewbg_none);
		listview.setColumnNumber(1);
		listview.setAdapter(adapter_2);
		// Every message goes through the default branch: loading and refreshing stop, pull-refresh
		// is turned back on, pull-load stays off, and the adapter redraws from list_2. pageIndex_2
		// is the next page for the current size: with 25 items and pageSize_2 of 10 it is 25 / 10
		// + 1 = 3.
		Handler Handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				int nowtempListNum = list_2.size();
				pageIndex_2 = nowtempListNum / pageSize_2 + 1;
				switch (msg.what)
				{

					default:
						listview.stopLoadMore();
						listview.stopRefresh();
						listview.setPullRefreshEnable(true);
						listview.setPullLoadEnable(false);
						adapter_2.notifyDataSetChanged();
						// The empty-list header shows only for an empty list that is not the -1
						// refresh signal, so clearing the list on refresh does not show it before
						// the reload.
						if (nowtempListNum < 1 && head_view != null && msg.what != -1)
						{
							head_view.setVisibility(View.VISIBLE);
						}
						else if (head_view != null)
						{
							head_view.setVisibility(View.GONE);
						}
						if (msg.what == -1)
						{
							listview.startLoadMore();
						}
						break;
				}
			}

		};
		listview.setXListViewListener(new XListView.IXListViewListener()
		{
			public void onRefresh()
			{
				// Pull-load is switched off before the list is cleared, and the handler later
				// turns pull-refresh back on but leaves pull-load off.
				listview.setPullLoadEnable(false);
				if (!listview.ismEnablePullLoad())
				{
					list_2.clear();
					Handler.sendEmptyMessage(-1);
				}
			}

			private void load()
			{
				DownListManger.getBooks(context, Handler, list_2);
			}

			public void onLoadMore()
			{
				// Pull-refresh stays off while getBooks runs and is switched back on when its
				// message reaches the handler.
				listview.setPullRefreshEnable(false);
				if (!listview.ismEnablePullRefresh())
				{
					load();
				}
			}
		});

	}

	private void initView()
	{
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(R.string.value_action_xiazai);
		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);
		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);
		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.GONE);
		bar_action3.setImageResource(R.drawable.click_book_whitle);
		bar_action3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				toMainActivity(arg0, context);
			}

		});
		listview = (XListView) findViewById(R.id.listview);

	}

	private void initData()
	{
	}

	@Override
	public void init()
	{
		listview.startLoadMore();
	}

	private View head_view = null;
	private XListView listview;

	/**
	 * head_view keeps the go_layout part of the inflated header so the handler can show or hide it
	 * while the header itself stays attached to the list.
	 */
	private View getHeadView(final Context context)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.tool_ass_nobook, null);
		head_view = view.findViewById(R.id.go_layout);
		View go_button = view.findViewById(R.id.go_button);
		go_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				toShopctivity(arg0, context);
			}
		});
		return view;
	}

	/**
	 * Shared by the adapter, the handler and getBooks. It is filled and cleared in place, never
	 * replaced, so the adapter always sees the current contents.
	 */
	List<Bean_lxf_mybook> list_2 = new ArrayList<Bean_lxf_mybook>();
	Adapter_lxf_down<Bean_lxf_mybook> adapter_2 = null;
	int pageIndex_2 = 1;
	/**
	 * Used only to work out pageIndex_2.
	 */
	int pageSize_2 = 10;
	private View go_layout;
}
