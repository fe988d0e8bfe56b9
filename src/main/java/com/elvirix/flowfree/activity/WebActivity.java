/*
 * Shows the page at the "url" extra in a WebView under a top bar titled from the "titleid" extra;
 * the left top bar button closes the screen.
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvirix.flowfree.R;

/**
 * 网页：extras "url"（地址）与 "titleid"（标题字符串id）
 */
public class WebActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// Falls back to the app name when no title id is passed.
		int titleId = getIntent().getIntExtra("titleid", R.string.app_name);
		setTopBar(titleId, R.drawable.back_bg, R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the left top bar button is handled; other clicks do nothing.
		switch (v.getId()) {
		case R.id.tv_topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void layoutView() {
		setContentView(R.layout.activity_webview);
	}
}
