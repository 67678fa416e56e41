package com.belsalia.parent.ui;

import android.os.Bundle;

import com.belsalia.parent.constants.NetConstants;

/**
 * 帮助: the official site (NetConstants.WEB_URL) on the web page screen.
 */
public class HelpActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(WEB_URL, NetConstants.WEB_URL).putExtra(WEB_TITLE, "帮助");
        super.onCreate(savedInstanceState);
    }
}
