/*
 * Shows the signed-in user's profile and lets them sign out or open their comment and reply lists.
 * onCreate runs initData, initView and initAction in that order. initData loads the user from
 * UserManger, initView looks up the views, and initAction fills them from that user and binds the
 * sign-out button. initAction then calls loadUserCY, which asks CyanHelp for the counts and gets
 * the answer on a Handler, so the user and view fields must be set before it runs.
 */
package com.garmerex.activity.user_set_other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.review.CyanHelp;
import com.garmerex.activity.review.ReviewActivity;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.manger.UserManger;
import com.garmerex.tool.MyImageOptions;
import com.garmerex.z_api.login.UMlogin;
import com.sohu.cyan.android.sdk.exception.CyanException;

public class UserActivity extends BaseActivity {
	private String TAG = "BooksContentActivity";

	private ImageView imageview;
	private TextView location;
	private TextView sex;
	private TextView username;
	private Bean_lxf_user user;
	private Button exit;
	private TextView pinglun;

	private TextView huifu;

	private View pinglun_layout;

	private View huifu_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_user);
		initData();
		initView();
		initAction();
	}

	private void initAction() {
		username.setText(user.getName());
		AQuery aq = new AQuery(context);
		aq.id(imageview).image(user.getIcon(), MyImageOptions.getImageOptions());
		sex.setText(user.getSex());
		location.setText("我的地址：" + user.getProvince() + user.getCity() + "   上次登录位置："
				+ user.getLogin_adr());
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				UMlogin.getInstance().setLoginListen(new UMlogin.LoginListen() {

					@Override
					public void getUser(Bean_lxf_user user) {
						// A null user here runs the CyanHelp sign-out first, and a non-null user
						// skips it. Both branches then clear the stored user with UserManger.exit
						// and return to the main screen.
						if (user == null) {
							try {
								// 退出创言登录
								CyanHelp.getInstance(activity);
								// getInstance(activity) runs on the line before, before the static
								// CyanHelp.sdk field is read. A CyanException is only printed, and
								// the local sign-out still goes ahead.
								CyanHelp.sdk.logOut();
							} catch (CyanException e) {
								e.printStackTrace();
							}
							// 退出第三方登录成功后清除用户信息
							UserManger.getInstance().exit(context);
							// 回到主界面
							toMainActivity(arg0, context);
						} else {
							UserManger.getInstance().exit(context);
							toMainActivity(arg0, context);
						}
					}
				}).logout(activity);

			}
		});
		loadUserCY();
	}

	// 获取用户信息评论数/回复数信息
	private void loadUserCY() {
		// Both counts are blanked first so values from an earlier request are not left on screen
		// while a new one runs, including when a failed load is retried.
		pinglun.setText("");
		huifu.setText("");

		// It is created with no Looper argument, so it is bound to the thread that calls
		// loadUserCY. That is the UI thread here, so handleMessage can touch the views directly.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					String sum_comment = "";
					// A zero count is shown as an empty label rather than "0". For example,
					// comment_sum 5 gives "5" and 0 gives "".
					if (user.getComment_sum() == 0) {
						sum_comment = "";
					} else {
						sum_comment = user.getComment_sum() + "";

					}

					String sum_reply = "";
					if (user.getLatest_reply_sum() == 0) {
						sum_reply = "";
					} else {
						sum_reply = user.getLatest_reply_sum() + "";

					}
					pinglun.setText(sum_comment);

					huifu.setText(sum_reply);

					// The row listeners are bound only after a reply arrives, so until then the
					// rows do nothing on click. On success they replace any retry listener set by
					// an earlier failure.
					pinglun_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(context, ReviewActivity.class);
							// Type 1 is paired with the review_value_my_pinglu title, and type 2
							// below with review_value_my_huifu.
							intent.putExtra("type", 1);
							intent.putExtra("title",
									context.getString(R.string.review_value_my_pinglu));
							BaseActivity.startActivity(arg0, intent, context, 2);
						}
					});

					huifu_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(context, ReviewActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("title",
									context.getString(R.string.review_value_my_huifu));
							BaseActivity.startActivity(arg0, intent, context, 2);
						}
					});
				} else {
					pinglun.setText(R.string.value_outtime);
					huifu.setText(R.string.value_outtime);
					// Any what other than 1 shows the timeout text in both rows and turns each row
					// into a retry button. Tapping it calls loadUserCY again, which blanks the
					// labels and sends a new request.
					pinglun_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 从新请求
							loadUserCY();
						}
					});
					huifu_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 从新请求
							loadUserCY();
						}
					});
				}

			}
		};
		// The same user object is passed in, and the success branch reads its comment and reply
		// counts afterwards.
		CyanHelp.getInstance(activity).getUserinfo(CyanHelp.sdk, handler, user);// 开始获取
	}

	private void initView() {
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(R.string.value_user_title);
		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);
		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);
		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.GONE);
		// bar_action3 gets an icon and a listener that goes to the main screen, but it is left
		// GONE here, as are the other two action buttons.
		bar_action3.setImageResource(R.drawable.click_book_whitle);
		bar_action3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toMainActivity(arg0, context);
			}
		});
		location = (TextView) findViewById(R.id.location);
		sex = (TextView) findViewById(R.id.sex);
		username = (TextView) findViewById(R.id.username);
		imageview = (ImageView) findViewById(R.id.imageview);
		exit = (Button) findViewById(R.id.exit);

		pinglun = (TextView) findViewById(R.id.pinglun);
		huifu = (TextView) findViewById(R.id.huifu);

		pinglun_layout = findViewById(R.id.pinglun_layout);

		huifu_layout = findViewById(R.id.huifu_layout);

	}

	private void initData() {
		user = UserManger.getInstance().getUser(context);
	}

	@Override
	public void init() {
	}

}
