/*
 * Common base for screens. It registers each instance with AppManager, measures the screen and
 * runs the once-per-process version check. It wraps every setContentView with a hidden loading
 * layer and back-button wiring, and routes every way of leaving through back(). Subclasses set
 * their layout in onCreate and start their first loading in init(), which runs from onPostCreate.
 * The static helpers open other screens, using startActivityForResult when given an Activity.
 */
package com.garmerex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.about.AppManager;
import com.garmerex.activity.main.BookCatalogActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.main.SearchActivity;
import com.garmerex.activity.shop.ShopActivity;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.bean.Bean_lxf_version;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有界面的基类。子类在 onCreate 中设置布局，onCreate 结束之后基类调用一次 init()。
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Aliases of this, usable inside anonymous classes, where this means the inner object.
	 */
	protected Context context = this;
	protected Activity activity = this;
	/**
	 * Pixel size of the display from the resource DisplayMetrics, set in onCreate before the
	 * subclass code after super.onCreate runs.
	 */
	protected int screen_width, screen_height;
	/**
	 * 盖在内容上的加载层，setContentView 之后存在，默认隐藏
	 */
	protected View showLoad_layout;

	private boolean showPath, showAd = true;
	private int showType;
	/**
	 * 每次运行只检查一次版本：记下已检查过的 Application
	 */
	private static Application verVersionApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so that AppExit can finish this screen; onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		// Runs on every creation, but the static guard inside lets only the first screen of a
		// process send the request.
		verVersion();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate and after onStart, so fields and views set up there
		// are ready. BrowseActivity relies on this to load its url.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * 子类 onCreate 执行完之后调用一次
	 */
	public abstract void init();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every overload ends in initBase, so each call adds one more loading layer and replaces
		// the showLoad_layout reference.
		initBase();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initBase();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initBase();
	}

	/**
	 * 加上加载层，返回按钮关闭界面
	 */
	private void initBase() {
		// addContentView places the layer above the existing content at full size. It is made GONE
		// at once, so it shows only when a subclass makes it visible.
		showLoad_layout = View.inflate(context, R.layout.base_layout_load, null);
		addContentView(showLoad_layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		showLoad_layout.setVisibility(View.GONE);
		View bar_back = findViewById(R.id.bar_back);
		// Layouts without a bar_back view get no click handler.
		if (bar_back != null) {
			bar_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					back();
				}
			});
		}
	}

	/**
	 * 关闭界面。finish 放到消息队列里执行，子类在 super.back() 之后 setResult 仍然有效
	 */
	public void back() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key here. onBackPressed also calls back(), so every way out
		// ends in back().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 版本检查，每次运行只请求一次；有新版本时提示更新内容和下载地址
	 */
	protected void verVersion() {
		// Compares Application identity. Within one process it always matches after the first
		// screen, so only that screen sends the request. A new process has a new Application and
		// checks again.
		if (verVersionApp == getApplication()) {
			return;
		}
		verVersionApp = getApplication();
		// The controller appends the parsed version beans here; only the first one is read.
		final List<Bean_lxf_version> list = new ArrayList<Bean_lxf_version>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && list.size() > 0) {
					Bean_lxf_version version = list.get(0);
					int versionCode = 0;
					try {
						// If the installed version can't be read, versionCode stays 0, and any
						// server version above 0 shows the dialog.
						versionCode = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
					} catch (Exception e) {
					}
					// Example: installed 5 and server 6 shows the dialog; server 5 or lower shows
					// nothing. isFinishing keeps the dialog off a closing screen, because a dialog
					// needs a live window.
					if (version.getVersionCode() > versionCode && !isFinishing()) {
						new AlertDialog.Builder(context)
								.setTitle("发现新版本 " + version.getVersion())
								.setMessage(version.getContent() + "\n" + version.getUrl())
								.setPositiveButton(R.string.value_yes, null).show();
					}
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		// An empty, non-null map adds no query string, so GET_CHECK's URL is requested unchanged.
		// The screen that started the check owns the handler and shows the dialog.
		HTTP_Controller.getList(new HTTP_JSON_QD(), context, handler, list,
				HTTP_TYPE_QD.GET_CHECK(), true, params);
	}

	public void setShowPath(boolean showPath) {
		this.showPath = showPath;
	}

	public void setShowAd(boolean showAd) {
		this.showAd = showAd;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void show(View view) {
		show(view, false, false);
	}

	public void show(View view, boolean isAnim, boolean isTop) {
		view.setVisibility(View.VISIBLE);
	}

	public void hidn(View view) {
		hidn(view, false, false);
	}

	public void hidn(View view, boolean isAnim, boolean isTop) {
		// INVISIBLE keeps the view's layout space, unlike GONE, so hidden views still take room.
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * 打开界面：context 是 Activity 时用 requestCode 等待返回结果，否则以新任务打开
	 */
	public static void startActivity(View v, final Intent intent, Context context, final int requestCode) {
		// runOnUiThread runs at once when already on the UI thread and posts otherwise, so this
		// helper can be called from any thread.
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.startActivityForResult(intent, requestCode);
				}
			});
		} else {
			// A non-Activity context has no task of its own, so Android requires NEW_TASK here,
			// and no result comes back in this case.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startActivity(View v, Intent intent, Context context, int requestCode, boolean b) {
		startActivity(v, intent, context, requestCode);
	}

	/**
	 * Calls startActivityForResult directly, not through runOnUiThread, so it must be called on
	 * the UI thread.
	 */
	public static void startActivity(View v, Intent intent, Activity activity, int requestCode,
			int n, boolean b) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 回到主界面，主界面之上的界面都关闭
	 */
	public static void toMainActivity(View v, Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP finishes every screen above an existing MainActivity in the task. The
		// requestCode 2 matters only when context is an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(v, intent, context, 2);
	}

	public static void toSearchActivity(View v, Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("tag", "");
		startActivity(v, intent, context, 2);
	}

	public static void toShopctivity(View v, Context context) {
		Intent intent = new Intent(context, ShopActivity.class);
		startActivity(v, intent, context, 2);
	}

	public static void toBookCatalogActivity(Bean_lxf_mybook book, boolean down, int requestCode,
			int id, String title, View v, Activity activity) {
		Intent intent = new Intent(activity, BookCatalogActivity.class);
		// The book travels as an extra, so Bean_lxf_mybook must be Serializable or Parcelable for
		// putExtra to accept it. The caller's requestCode comes back with the result.
		intent.putExtra("book", book);
		intent.putExtra("down", down);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}
}
