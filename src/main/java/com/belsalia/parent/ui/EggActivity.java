/*
 * Opens a fixed web page in a WebView with JavaScript and DOM storage on, plus a back button that
 * closes the activity.
 */
package com.belsalia.parent.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.MyWebVIewClient;

public class EggActivity extends BaseActivity {

	private WebView mWebView;
	private ImageButton mButtonBack;
	private TextView mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom client is set before loadUrl, so it handles this first load.
		mWebView.setWebViewClient(new MyWebVIewClient(this));
		//开启DOM存储功能
		mWebView.getSettings().setDomStorageEnabled(true);
		//使能JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page address is hard-coded, so this screen always opens the same page.
		mWebView.loadUrl("http://h5.m.taobao.com/awp/core/detail.htm?id=520932127078&wp_m=hotsell_goods_-1&wp_pk=shop/index_2605072954_&wp_app=weapp&from=inshop");
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_egg;
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.webview);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mTextTitle = (TextView) findViewById(R.id.title);
		// The back button only finishes the activity and does not navigate the WebView's history.
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EggActivity.this.finish();
			}
		});
	}
}
