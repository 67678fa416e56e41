/*
 * Shows a child's award page for one activity in a WebView, with a title built from the activity
 * name passed in. onCreate enables JavaScript, reads the ACTIVITY_NAME and ACTIVITY_ID extras
 * using ArtMainActivity's keys, formats the title, and loads a page whose query string carries the
 * stored user id and the activity id.
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.PreferenceUtils;

/**
 * 孩子获奖
 */
public class AwardChildrenActivity extends BaseActivity {

	private WebView mWebView;
	private ImageButton mButtonBack;
	private TextView mTextTitle;
	private String mActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		if (intent != null){
			String title = intent.getStringExtra(ArtMainActivity.ACTIVITY_NAME);
			mActivityId = intent.getStringExtra(ArtMainActivity.ACTIVITY_ID);
			// The activity name is formatted into the class_award_title string resource.
			mTextTitle.setText(String.format(getString(R.string.class_award_title),title));
		}
		// Without an intent or the extra, mActivityId is null and string concatenation puts the
		// text "null" into the activityId parameter.
		mWebView.loadUrl("http://parents-portal.example/parents/activity/award.html?userId="
				+ PreferenceUtils.getsInstance(this).getUserId()
				+ "&activityId=" + mActivityId);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_award_children;
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.webview);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mTextTitle = (TextView) findViewById(R.id.title);
		// The back button only finishes the screen, with no custom transition.
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
