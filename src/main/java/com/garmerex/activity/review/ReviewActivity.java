/*
 * Paged list of reviews fetched through CyanHelp, pageSize items at a time. load asks CyanHelp for
 * a page, and CyanHelp answers through handler. handler merges the page into list, refreshes the
 * adapter, and sets the pull-to-refresh, load-more and status-text states. Page 1 replaces the
 * list and later pages append. A review written in AddReviewActivity triggers a reload from page 1
 * and marks the intent returned to the caller.
 */
package com.garmerex.activity.review;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.manger.UserManger;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Review list. Extras: topic_id + title (a book's comments, with 写评论), or type (1 my comments,
 * 2 replies to me) + title. When a review was added here, "review"=true goes back to the caller.
 */
public class ReviewActivity extends BaseActivity {
	private XListView listview;
	private TextView user_review2;
	private List<Object> list = new ArrayList<Object>();
	private Adapter_review<Object> adapter;
	private long topic_id;
	private int type;
	private String title;
	private int pageSize = 10;
	/**
	 * Matched in onActivityResult against the AddReviewActivity launch.
	 */
	private final int requestCode_review = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list);
		initData();
		initView();
		initAction();
	}

	private void initData() {
		// Missing extras give topic_id 0 and type 0, which is the book-comments mode.
		topic_id = getIntent().getLongExtra("topic_id", 0);
		type = getIntent().getIntExtra("type", 0);
		title = getIntent().getStringExtra("title");
	}

	private void initView() {
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(title);
		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);
		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);
		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.GONE);

		// 头部：书的评论时是“写评论”，我的评论/回复时是用户名
		TextView user_review = (TextView) findViewById(R.id.user_review);
		TextView userinfo = (TextView) findViewById(R.id.userinfo);
		if (type == 0) {
			userinfo.setVisibility(View.GONE);
			user_review.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, AddReviewActivity.class);
					intent.putExtra("topic_id", topic_id);
					// context is this Activity, so the helper uses startActivityForResult, and
					// onActivityResult receives requestCode_review.
					BaseActivity.startActivity(v, intent, context, requestCode_review);
				}
			});
		} else {
			user_review.setVisibility(View.GONE);
			// Null when UserManger has no user, and the userinfo text then stays as the layout set
			// it.
			Bean_lxf_user user = UserManger.getInstance().getUser(context);
			if (user != null)
				userinfo.setText(user.getName());
		}
		// 加载中 / 暂无数据 / 加载失败（点击重试）
		user_review2 = (TextView) findViewById(R.id.user_review2);
		user_review2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the status text reloads from page 1, after an error or on an empty list.
				load(1);
			}
		});
		listview = (XListView) findViewById(R.id.review);
	}

	private void initAction() {
		adapter = new Adapter_review<Object>(context, list);
		adapter.setTopicId(topic_id);
		listview.setAdapter(adapter);
		// Both gestures stay disabled until handler receives the first reply and turns them on.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				load(1);
			}

			@Override
			public void onLoadMore() {
				// Example: 20 items with pageSize 10 asks for page 3, and an empty list asks for
				// page 1. This holds because load more is enabled only after a page brought a full
				// pageSize items.
				load(list.size() / pageSize + 1);
			}
		});
	}

	private void load(int page) {
		// The loading text shows only on an empty list, so loading further pages keeps the rows
		// already shown.
		if (list.size() == 0) {
			user_review2.setVisibility(View.VISIBLE);
			user_review2.setText(R.string.value_loading);
		}
		// CyanHelp works on this thread and sends its Message to handler, so the result is handled
		// on a later turn of the message loop.
		CyanHelp.getInstance(activity).getReviewList(CyanHelp.sdk, topic_id, type, page, pageSize, handler);
	}

	/**
	 * Created without a Looper argument while the Activity is built, so it uses that thread's
	 * looper, the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both indicators are stopped on every reply, success or failure.
			listview.stopLoadMore();
			listview.stopRefresh();
			if (msg.what == 1) {
				List<?> items = (List<?>) msg.obj;
				// 第一页：重新加载
				if (msg.arg1 == 1)
					list.clear();
				list.addAll(items);
				adapter.notifyDataSetChanged();
				listview.setPullRefreshEnable(true);
				// A short page marks the end: with pageSize 10, a page of 7 items turns load more
				// off.
				listview.setPullLoadEnable(items.size() >= pageSize);
				if (list.size() == 0) {
					user_review2.setVisibility(View.VISIBLE);
					user_review2.setText(R.string.value_nodata);
				} else {
					user_review2.setVisibility(View.GONE);
				}
			} else {
				// On failure, the rows already shown stay, and the status text offers a retry.
				listview.setPullRefreshEnable(true);
				listview.setPullLoadEnable(false);
				user_review2.setVisibility(View.VISIBLE);
				user_review2.setText(R.string.review_value_error);
			}
		}
	};

	@Override
	public void init() {
		// Starts the list view's load-more state once the screen is set up; while the list is
		// empty, a load-more request asks for page 1.
		listview.startLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when AddReviewActivity closes without a result intent, so only an explicit
		// "review" true triggers the reload.
		if (requestCode == requestCode_review && data != null && data.getBooleanExtra("review", false)) {
			// 返回时告诉书的详情页重新加载评论
			getIntent().putExtra("review", true);
			// Page 1 replaces the list in handler, so the new review appears in place of the old
			// rows.
			load(1);
		}
	}

	@Override
	public void back() {
		super.back();
		// Runs before the posted finish, so the result is delivered. getIntent carries all the
		// original extras, plus "review" when it was set.
		setResult(RESULT_OK, getIntent());
	}
}
