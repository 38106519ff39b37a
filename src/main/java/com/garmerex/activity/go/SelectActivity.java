/*
 * A start-up screen where the user taps one of two text views to pick a sex; that choice and a
 * first-open flag are saved to preferences. The boolean intent extra "only", read before the views
 * are wired, picks the path. When it is true the screen shows a toast and returns RESULT_OK to its
 * caller. Otherwise it sets the app-wide MyApp.issex flag and opens the main activity. The same
 * extra decides whether key presses reach the base class.
 */
package com.garmerex.activity.go;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.about.MyApp;
import com.garmerex.activity.about.PreferencesUtilsTools;

public class SelectActivity extends BaseActivity {
	private String TAG = "RegActivity";

	private EditText username;// 用户名
	private View submit;// 登录
	private EditText yazhengma;// 验证码
	private EditText mima;// 密码
	private EditText shouji;// 手机号
	private Button send_ver;// 发送验证码
	private ImageView xianshimima;// 显示秘密
	private boolean isHidden = true;

	private TextView action_woman, action_man;
	private boolean only;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowAd(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_select);
		initData();
		// initView must run before initAction, because the click listeners are attached to the
		// views it looks up.
		initView();
		initAction();
	}

	private void initAction() {
		action_woman.setClickable(true);
		action_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goActivity(true);
			}
		});
		action_man.setClickable(true);
		action_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goActivity(false);
			}
		});
	}

	@Override
	public void back() {
		super.back();
		// Hands back RESULT_OK together with the same intent that started this screen.
		setResult(RESULT_OK, getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unless the screen was opened with only=true, key presses bypass the base class handling,
		// so Back does not close this screen.
		return (only) ? super.onKeyDown(keyCode, event) : false;
	}

	@Override
	public void init() {
	}

	private void initView() {
		action_woman = (TextView) findViewById(R.id.action_woman);
		action_man = (TextView) findViewById(R.id.action_man);
	}

	private void initData() {
		only = getIntent().getBooleanExtra("only", false);
	}

	// 跳转主界面
	private void goActivity(boolean sex) {
		// 不是第一次打开应用
		PreferencesUtilsTools.save(context, "value_isfirstopen", true);
		// In this branch MyApp.issex is not updated; only the preference saved below records the
		// new choice.
		if (only) {
			Toast.makeText(context, R.string.value_shengxiao, Toast.LENGTH_SHORT).show();
			back();
		} else {
			MyApp.issex = sex;
			toMainActivity(null, context);
		}
		// Runs on both paths, after the return or navigation has been started.
		PreferencesUtilsTools.save(context, "value_issex", sex);
	}

}
