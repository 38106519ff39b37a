/*
 * Signs a user in through two steps and returns the outcome to the screen that started it. A tap
 * on the login button checks both fields, then exeLogin posts mob and pwd through HTTP_Controller.
 * Its handler passes the first returned user to exeCyan, which logs that user into CyanHelp and,
 * on success, saves the user and returns this activity's intent marked with "login". The register
 * button opens RegActivity for a result, and onActivityResult copies the registered number and
 * password back into the form.
 */
package com.garmerex.activity.user_set_other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.review.CyanHelp;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.manger.UserManger;
import com.garmerex.tool.ToolHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLoginActivity extends BaseActivity
{
	
	/**
	 * Read by exeLogin when building the request and filled in by getReg after a registration.
	 */
	private EditText username, mima;
	/**
	 * Passed when RegActivity is opened; onActivityResult compares against it so that only that
	 * screen's result fills the form.
	 */
	private final int requestCode_reg = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_login_layout);
		Button appLoginBtn = (Button) findViewById(R.id.appLogin);
		Button appreg = (Button) findViewById(R.id.appreg);
		ImageView taiji = (ImageView) findViewById(R.id.taiji);

		username = (EditText) findViewById(R.id.appUserName);
		mima = (EditText) findViewById(R.id.appPassword);

		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lir = new LinearInterpolator();
		operatingAnim.setInterpolator(lir);
		if (operatingAnim != null)
		{
			taiji.startAnimation(operatingAnim);
		}
		appreg.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(context, RegActivity.class);
				startActivity(arg0, intent, activity, requestCode_reg, 2, false);
			}
		});
		appLoginBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The checks run in order, username first; a false return lets the next one run,
				// and exeLogin runs only when both return false.
				if (!ToolHelp.VerificationInput(context, null, username))
					if (!ToolHelp.VerificationInput(context, null, mima))
					{
						exeLogin();
					}
			}

		});
	}

	private void exeLogin()
	{
		final List<Bean_lxf_user> list = new ArrayList<Bean_lxf_user>();
		// Created on the main thread, so handleMessage runs there and may touch views. arg1 == 1
		// is taken as success, and the first element that getList put into list goes on to the
		// second step; any other arg1 shows msg.obj as a toast. The loading overlay is hidden in
		// both cases.
		Handler Handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.arg1 == 1)
				{
					Bean_lxf_user bl = list.get(0);
					exeCyan(bl);
				}
				else
				{
					Toast.makeText(context, msg.obj + "", Toast.LENGTH_SHORT).show();
				}

				showLoad_layout.setVisibility(View.GONE);
			}

		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mob", username.getText().toString());
		params.put("pwd", mima.getText().toString());
		HTTP_Controller.getList(new HTTP_JSON_QD(), context, Handler, list, HTTP_TYPE_QD.DO_LOGIN(), true, params);
		// The overlay stays up until the handler hides it, and taps on it only show a wait toast.
		showLoad_layout.setVisibility(View.VISIBLE);
		showLoad_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Toast.makeText(context, "申请中，请等等^)", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only a reply with what == 1 completes sign-in: the user is saved, the "login" extra is set
	 * on this activity's own intent, and back() returns that intent. Any other reply only shows
	 * msg.obj.
	 */
	private void exeCyan(final Bean_lxf_user user)
	{
		Handler handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					Toast.makeText(AppLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					UserManger.getInstance().saveUser(context, user);
					getIntent().putExtra("login", true);
					back();
				}
				else
				{
					Toast.makeText(AppLoginActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				}
			}
		};
		CyanHelp.getInstance(this.activity).login(CyanHelp.sdk, handler, user.getUid(), user.getName(), user.getIcon());

	}

	@Override
	public void init()
	{
	}

	public void back()
	{
		super.back();
		// The activity's own intent, with any extras that exeCyan added, becomes the RESULT_OK
		// data.
		setResult(RESULT_OK, getIntent());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:" + requestCode);
		System.out.println("resultCode:" + resultCode);
		System.out.println("data:" + data);
		if (requestCode == requestCode_reg)
		{
			getReg(data);
		}

	}

	private void getReg(Intent data)
	{
		// data can be null, for example when the user leaves without a result. "reg" defaults to
		// false, so the fields are filled only when RegActivity set it, and they take the "shouji"
		// and "pwd" extras that its exeReg writes.
		if (data != null)
		{
			boolean reg = false;
			reg = data.getBooleanExtra("reg", reg);
			if (reg)
			{
				username.setText(data.getStringExtra("shouji"));
				mima.setText(data.getStringExtra("pwd"));
			}
		}
	}
}
