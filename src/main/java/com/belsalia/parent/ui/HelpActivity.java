package com.belsalia.parent.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belsalia.parent.R;
import com.belsalia.parent.constants.NetConstants;
import com.belsalia.parent.utils.MyWebVIewClient;

/**
 * 帮助: shows the official site (NetConstants.WEB_URL) in a WebView.
 */
public class HelpActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.setWebViewClient(new MyWebVIewClient(this));
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(NetConstants.WEB_URL);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_help;
    }

    @Override
    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.webview);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
