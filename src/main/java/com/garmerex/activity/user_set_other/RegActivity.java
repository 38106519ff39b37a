/*
 * Registers a user from four input fields. send_ver validates the number, starts a 30-second
 * countdown on a Timer and sends a DO_VER request for that number. The countdown keeps the button
 * and the number field disabled until it reaches 0, and a failed send ends it early through the
 * shared countdown field. submit validates all four fields and sends DO_REG; on success the number
 * and mima text go on this activity's intent, which back() returns to the login screen.
 * xianshimima toggles whether mima is masked.
 */
package com.garmerex.activity.user_set_other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.bean.Bean_lxf_add;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.tool.ToolHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegActivity extends BaseActivity
{
	private String TAG = "RegActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_reg);
		initData();
		initView();
		initAction();
	}

	/**
	 * True while mima is masked; it starts true because initView applies the password
	 * transformation.
	 */
	private boolean isHidden = true;
	private View submit;

	private void initAction()
	{
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The fields are checked in order; each false return lets the next check run, and
				// exeReg runs only when all four return false.
				if (!ToolHelp.VerificationInput(context, null, shouji, 11))
					if (!ToolHelp.VerificationInput(context, null, yazhengma, 6))
						if (!ToolHelp.VerificationInput(context, null, username, 2))
							if (!ToolHelp.VerificationInput(context, null, mima, 6))
							{
								exeReg();
							}
			}
		});

		send_ver.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// A true return leads to the error toast; only a false one starts the countdown
				// and the send.
				if (ToolHelp.VerificationInput_Phone(context, null, shouji))
				{
					Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
				else
				{
					ver_time(shouji.getText().toString());
				}

			}
		});
		xianshimima.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The icon is picked from the state before the flip: leaving the masked state
				// shows yan_normal, and returning to it shows yan_up.
				xianshimima.setImageResource(isHidden ? R.drawable.yan_normal : R.drawable.yan_up);
				if (isHidden)
				{
					// 设置EditText文本为可见的
					mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					// 设置EditText文本为隐藏的
					mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				isHidden = !isHidden;
				mima.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = mima.getText();
				if (charSequence instanceof Spannable)
				{
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());

				}
			}
		});
	}

	/**
	 * Seconds left on the resend countdown. The timer thread and exeSend's handler both write it,
	 * and each holds the lock on this activity while doing so.
	 */
	int countdown = 0;

	private void ver_time(final String shoujihaoma)
	{
		// Both controls stay disabled until a message with what <= 0 arrives, so the number cannot
		// be edited or resent during the countdown.
		send_ver.setEnabled(false);
		shouji.setEnabled(false);
		// Created here on the main thread, so the ticks that the timer thread posts to it update
		// the button on the main thread.
		final Handler handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what <= 0)
				{
					send_ver.setEnabled(true);
					shouji.setEnabled(true);
					send_ver.setText(R.string.value_reg_send_2);
				}
				else
				{
					send_ver.setText(msg.what + " S");
				}
			}
		};
		// A tick every 1000 ms starting at once sends 30, 29, ... 0; the 31st tick, at 30 s, sends
		// 0 and cancels the timer.
		countdown = 30;
		Timer t = new Timer();
		TimerTask task = new TimerTask()
		{

			@Override
			public void run()
			{
				// The value is sent before it is decremented, so 0 reaches the handler exactly
				// once; then the timer and its thread end.
				synchronized (RegActivity.this)
				{
					handler.sendEmptyMessage(countdown);
					if (countdown > 0)
					{
						countdown--;
					}
					else
					{
						t.cancel();
					}
				}
			}
		};
		t.schedule(task, 0, 1000);
		// The request is sent after the timer is scheduled, so the countdown is already running
		// while the request is in flight.
		exeSend(shoujihaoma);
	}

	private void exeSend(String shoujihaoma)
	{
		final List<Bean_lxf_add> list = new ArrayList<Bean_lxf_add>();
		Handler Handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// arg1 == 1 only shows the server text. For -1, setting countdown to 0 makes the
				// next tick send 0, which re-enables the controls and cancels the timer; for
				// example, a failure with 17 seconds left ends the countdown about a second later.
				// Any other arg1 is ignored.
				if (msg.arg1 == 1)
				{
					Bean_lxf_add bean_lxf_add = list.get(0);
					Toast.makeText(context, msg.obj + "", Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1 == -1)
				{
					synchronized (RegActivity.this)
					{
						countdown = 0;
					}
					Toast.makeText(context, msg.obj + "", Toast.LENGTH_SHORT).show();
				}
			}

		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mob", shoujihaoma);
		params.put("type", 0);
		HTTP_Controller.getList(new HTTP_JSON_QD(), context, Handler, list, HTTP_TYPE_QD.DO_VER(), true, params);
	}

	private void exeReg()
	{
		final List<Bean_lxf_add> list = new ArrayList<Bean_lxf_add>();
		// On arg1 == 1 the number and mima text go on this activity's own intent under "reg",
		// "shouji" and "pwd", the keys that AppLoginActivity.getReg reads, before back() returns
		// it. Every reply hides the loading overlay.
		Handler Handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.arg1 == 1)
				{
					Bean_lxf_add bean_lxf_add = list.get(0);
					Toast.makeText(context, msg.obj + "", Toast.LENGTH_SHORT).show();
					getIntent().putExtra("reg", true);
					getIntent().putExtra("shouji", shouji.getText().toString());
					getIntent().putExtra("pwd", mima.getText().toString());
					back();

				}
				else
				{
					Toast.makeText(context, msg.obj + "", Toast.LENGTH_SHORT).show();
				}

				showLoad_layout.setVisibility(View.GONE);
			}

		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mob", shouji.getText().toString());
		params.put("code", yazhengma.getText().toString());
		params.put("uname", username.getText().toString());
		params.put("pwd", mima.getText().toString());
		HTTP_Controller.getList(new HTTP_JSON_QD(), context, Handler, list, HTTP_TYPE_QD.DO_REG(), true, params);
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

	public void back()
	{
		super.back();
		// The intent carrying the extras from exeReg becomes the RESULT_OK data.
		setResult(RESULT_OK, getIntent());

	}

	private void initView()
	{
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(R.string.value_reg);
		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);

		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);

		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.GONE);
		send_ver = (Button) findViewById(R.id.send_ver);

		shouji = (EditText) findViewById(R.id.shouji);
		mima = (EditText) findViewById(R.id.mima);
		yazhengma = (EditText) findViewById(R.id.yazhengma);
		username = (EditText) findViewById(R.id.username);
		// Masked from the start, which matches the initial isHidden value.
		mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
		xianshimima = (ImageView) findViewById(R.id.xianshimima);
		submit = findViewById(R.id.submit);
	}

	private void initData()
	{
	}

	@Override
	public void init()
	{
	}

	private EditText shouji, yazhengma, username, mima;
	private Button send_ver;
	private ImageView xianshimima;
}
