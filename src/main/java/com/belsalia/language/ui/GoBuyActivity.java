package com.belsalia.language.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsalia.parent.R;

/**
 * The "no toy yet" page of UnLockActivity: shows the shop page where the toy card is sold. It
 * unlocks nothing; back closes it.
 */
public class GoBuyActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("https://shop.example/item.htm?id=2");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_go_buy;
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
