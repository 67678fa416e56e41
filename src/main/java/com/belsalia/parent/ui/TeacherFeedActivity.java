package com.belsalia.parent.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.MyWebVIewClient;

/**
 * 老师反馈 (language talent): shows the teachers' feedback page of the "url_feed" extra, which
 * MyEnergyActivity2 builds from the user id, category and class type.
 */
public class TeacherFeedActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.setWebViewClient(new MyWebVIewClient(this));
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getIntent().getStringExtra("url_feed"));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_teacher_feed;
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
