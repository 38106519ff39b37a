/*
 * Shows a settings screen whose six controls share one click handler. initView looks the controls
 * up, and then initAction loads the stored Bean_lxf_set from SetManger, draws the wifi switch from
 * it and registers this activity as the listener, so the order in onCreate matters. onClick
 * branches on the view id. The wifi switch flips the flag and saves it, and two rows open other
 * activities. One row opens the Umeng feedback screen, one runs a forced Umeng update check behind
 * a loading overlay, and the push row only shows a notice.
 */
package com.garmerex.activity.user_set_other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.browse.BrowseActivity;
import com.garmerex.activity.go.FirstAppActivity;
import com.garmerex.bean.Bean_lxf_set;
import com.garmerex.manger.SetManger;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SetActivity extends BaseActivity implements View.OnClickListener
{
	private String TAG = "BooksContentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_set);
		initData();
		initView();
		initAction();
	}

	private void initAction()
	{
		// Loaded once here and then changed in place by the wifi toggle, so update() stores the
		// same object each time.
		set = SetManger.getInstance().getset(this.context);
		set_wifi.setImageResource(set.isIswifi() ? R.drawable.switchon : R.drawable.switchoff);
		set_wifi.setOnClickListener(this);
		set_tuisong.setOnClickListener(this);
		set_huanying.setOnClickListener(this);
		set_genxin.setOnClickListener(this);
		set_guanyu.setOnClickListener(this);
		set_yijian.setOnClickListener(this);
	}

	private void initView()
	{
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(R.string.value_action_set);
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
		set_genxin = (TextView) findViewById(R.id.set_genxin);
		set_huanying = (TextView) findViewById(R.id.set_huanying);
		set_guanyu = (TextView) findViewById(R.id.set_guanyu);
		set_yijian = (TextView) findViewById(R.id.set_yijian);
		set_wifi = (ImageView) findViewById(R.id.set_wifi);
		set_tuisong = (ImageView) findViewById(R.id.set_tuisong);

	}

	private void initData()
	{
	}

	@Override
	public void init()
	{
	}

	private Bean_lxf_set set;
	private TextView set_genxin;
	private TextView set_huanying;
	private TextView set_guanyu;
	private TextView set_yijian;
	private ImageView set_wifi;
	private ImageView set_tuisong;

	/**
	 * Called after each change to set: the icon is redrawn from the new flag first, and changeSet
	 * is invoked only after saveset has stored the object.
	 */
	private void update()
	{
		set_wifi.setImageResource(set.isIswifi() ? R.drawable.switchon : R.drawable.switchoff);
		SetManger.getInstance().saveset(context, set);
		SetManger.getInstance().changeSet(context);
	}

	@Override
	public void onClick(View view)
	{
		// A new intent is built on every click, but only the two rows that open activities use it.
		Intent intent = new Intent();
		switch (view.getId())
		{
			case R.id.set_wifi:
			{
				// Inverts the stored flag, so each tap switches between on and off.
				set.setIswifi(set.isIswifi() ? false : true);
				update();
				break;
			}
			case R.id.set_tuisong:
			{
				Toast.makeText(context, R.string.value_nononono, Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.set_huanying:
			{
				// The two navigation rows differ only in their extra and target class, and both
				// open through BaseActivity.startActivity with 2 as the last argument.
				intent.putExtra("only", true);
				intent.setClass(context, FirstAppActivity.class);
				BaseActivity.startActivity(view, intent, context, 2);
				break;
			}
			case R.id.set_guanyu:
			{
				intent.putExtra("url", context.getResources().getString(R.string.app_guanyu_url));
				intent.setClass(context, BrowseActivity.class);
				BaseActivity.startActivity(view, intent, context, 2);
				break;
			}
			case R.id.set_yijian:
			{
				FeedbackAgent agent = new FeedbackAgent(activity);

				agent.startFeedbackActivity();
				break;
			}
			case R.id.set_genxin:
			{
				// The overlay stays up until the update listener reports a result, and taps on it
				// only show a loading toast.
				showLoad_layout.setVisibility(View.VISIBLE);
				showLoad_layout.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						Toast.makeText(context, R.string.value_loading, Toast.LENGTH_SHORT).show();
					}
				});
				// The listener is registered before forceUpdate so that it receives the result of
				// this check. Statuses other than 1 and 3 show no toast, but every status hides
				// the overlay.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
				{
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
					{
						switch (updateStatus)
						{
							case 1: // has no update
								Toast.makeText(context, R.string.value_kenxin_no, Toast.LENGTH_SHORT).show();
								break;
							case 3: // time out
								Toast.makeText(context, R.string.value_outtime, Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
						}
						showLoad_layout.setVisibility(View.GONE);
					}
				});

				UmengUpdateAgent.forceUpdate(context);
				break;
			}

			default:
				break;
		}
	}

}
