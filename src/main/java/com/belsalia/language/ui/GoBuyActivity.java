package com.belsalia.language.ui;

import android.os.Bundle;

import com.belsalia.parent.ui.WebViewActivity;

/**
 * The "no toy yet" page of UnLockActivity: the shop page where the toy card is sold, on the web
 * page screen. It unlocks nothing; back closes it.
 */
public class GoBuyActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(WEB_URL, "https://shop.example/item.htm?id=2").putExtra(WEB_TITLE, "去购买");
        super.onCreate(savedInstanceState);
    }
}
