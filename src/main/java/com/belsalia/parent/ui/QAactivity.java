/*
 * Shows a Q&A page in a WebView. The id and page number come from intent extras when currentPage
 * is given, and otherwise from a server request that loads the page when it replies. The close
 * button only reveals a confirm layer, from which "leave" finishes with an exit animation and
 * "continue" hides the layer again. The layout and views come from the base class through
 * setContentView() and findViews().
 */
package com.belsalia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.belsalia.parent.R;
import com.belsalia.parent.data.QAData;
import com.belsalia.parent.params.GetQAParam;
import com.belsalia.parent.res.QARes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.PreferenceUtils;

public class QAactivity extends BaseActivity{

	private WebView mWebView;
	private ImageButton mButtonClose;
	private View mLayoutDialog;
	private ImageButton mButtonLeave;
	private ImageButton mButtonContinue;
	private int id;
	private int currentPage;
	public static final String ID ="id";
	public static final String CURRENT_PAGE = "currentPage";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent!=null){
			id = intent.getIntExtra(ID, 0);
			// -1 marks a missing page number, and the choice below between loading directly and
			// asking the server depends on that value.
			currentPage = intent.getIntExtra(CURRENT_PAGE, -1);
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);//启用js
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new MyWebVIewClient(this));
		// Clears the cache, including disk files, so the Q&A page is fetched fresh on each open.
		mWebView.clearCache(true);
		if(currentPage!=-1){
			// For example, id 5 and currentPage 2 load ...index.html?id=5&currentPage=2.
			mWebView.loadUrl("http://www.app-host.example/parents/Q&A/index.html?id="+id
					+ "&currentPage=" + currentPage);
		}else{
			getQAInfor();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.close:
			// Closing is two-step: this only shows the confirm layer, and dialog_leave actually
			// closes.
			mLayoutDialog.setVisibility(View.VISIBLE);
			break;
		case R.id.dialog_leave:
			close();
			break;
		case R.id.dialog_continue:
			mLayoutDialog.setVisibility(View.GONE);
			break;
		}
	}

	public void close(){
		finish();
		// Called after finish() to set the exit animation, with 0 meaning no enter animation for
		// the activity underneath.
		overridePendingTransition(0, R.anim.slide_in_down);
	}
	@Override
	protected void findViews() {
		mWebView = (WebView)findViewById(R.id.qa);
		mButtonClose = (ImageButton)findViewById(R.id.close);
		mLayoutDialog = findViewById(R.id.layout_dialog);
		mButtonLeave = (ImageButton)findViewById(R.id.dialog_leave);
		mButtonContinue = (ImageButton)findViewById(R.id.dialog_continue);
		mButtonClose.setOnClickListener(this);
		mButtonLeave.setOnClickListener(this);
		mButtonContinue.setOnClickListener(this);
	}
	@Override
	protected int setContentView() {
		return R.layout.activity_qaactivity;
	}


	/**
	 * 获得QA的信息
	 */
	private void getQAInfor(){
        GetQAParam param = new GetQAParam();
        param.setUserId(PreferenceUtils.getsInstance(QAactivity.this).getUserId());
        param.setToken(PreferenceUtils.getsInstance(QAactivity.this).getLoginToken());

        // The reply arrives through a callback and is dropped if the activity is finishing; the
        // WebView is only touched on the UI thread.
        RPCClient.getInstance().getQAInfo(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(final int result, int requestCode, int requestId, final Object obj) {
            	if(QAactivity.this == null || QAactivity.this.isFinishing()){
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QARes res = ((QARes) obj);
						// A null or unsuccessful response, or missing data, loads nothing, so the
						// WebView stays empty.
						if (res != null && res.getSuccess()) {
							QAData qaData = res.getData();
							if(qaData!=null){
								mWebView.loadUrl("http://www.app-host.example/parents/Q&A/index.html?id="+qaData.getId()
										+ "&currentPage=" + qaData.getCurrentPage());
							}
						}
					}
				});
            }
        });
	}
}
