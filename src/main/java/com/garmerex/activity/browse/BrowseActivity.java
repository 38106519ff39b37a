/*
 * Shows one web page. onCreate reads the "url" extra and sets up the WebView and the title bar,
 * and init, which BaseActivity calls after onCreate, loads the page. The bar title starts as the
 * loading text and then follows the page's own title, and webView1 is visible while a page loads.
 */
package com.garmerex.activity.browse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;

/**
 * 网页浏览，显示传入的 "url"
 */
public class BrowseActivity extends BaseActivity {
	private WebView webView;
	private View webView1;// 加载进度
	private TextView bar_title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_browse);
		url = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {
		// The layout must contain all four bar views, or these lookups return null. Only the back
		// button stays, and initBase has already made it close the screen.
		findViewById(R.id.bar_back).setVisibility(View.VISIBLE);
		findViewById(R.id.bar_action1).setVisibility(View.GONE);
		findViewById(R.id.bar_action2).setVisibility(View.GONE);
		findViewById(R.id.bar_action3).setVisibility(View.GONE);
		bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setText(R.string.value_loading);
		webView1 = findViewById(R.id.webView1);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接继续在本界面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// These two callbacks also fire for every followed link, so the indicator tracks
				// each page, not just the first.
				webView1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webView1.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				bar_title.setText(title);
			}
		});
	}

	@Override
	public void init() {
		// Without a "url" extra nothing loads, and the title keeps the loading text.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
