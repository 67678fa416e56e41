package com.belsalia.parent.ui;

import android.os.Bundle;

/**
 * 老师反馈 (language talent): the teachers' feedback page of the "url_feed" extra, which
 * MyEnergyActivity2 builds from the user id, category and class type, on the web page screen.
 */
public class TeacherFeedActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(WEB_URL, getIntent().getStringExtra("url_feed")).putExtra(WEB_TITLE, "老师反馈");
        super.onCreate(savedInstanceState);
    }
}
