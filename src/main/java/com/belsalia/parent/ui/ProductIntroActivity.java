/*
 * Shows a product introduction page in a WebView with JavaScript on, and sets the bar title from
 * the "categoryId" extra. The layout and views come from the base class through setContentView()
 * and findViews().
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.parent.R;

public class ProductIntroActivity extends BaseActivity{
	private WebView mWeb;
	private TextView mTextTitle;
	private ImageButton mButtonBack;
	private int mCategory;
	private static final int MATH = 1;
	private static final int LANGUAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must already have assigned mWeb when this line runs.
		mWeb.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		if(intent!=null){
			// The default 1 picks the MATH title. The same page loads for every category, and
			// values other than 1 or 2 leave the title as the layout sets it.
			mCategory = intent.getIntExtra("categoryId", 1);
			mWeb.loadUrl("http://app-host.example/commodity.html");
			if(mCategory == MATH){
				mTextTitle.setText("寻找阿拉米");
			}
			if(mCategory == LANGUAGE){
				mTextTitle.setText("黑森林魔法");
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the back button then finishes the activity.
		super.onClick(v);
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}

	}
	@Override
	protected int setContentView() {
		return R.layout.activity_product_intro;
	}
	@Override
	protected void findViews() {
		mWeb = (WebView)findViewById(R.id.webview);
		mTextTitle = (TextView)findViewById(R.id.title);
		mButtonBack = (ImageButton)findViewById(R.id.back);
		mButtonBack.setOnClickListener(this);
	}

}
