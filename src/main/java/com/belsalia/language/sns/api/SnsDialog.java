/*
 * Shows a URL in a full-screen dialog WebView and lets an SnsDialogListener decide, for each URL,
 * whether the page loads inside it, closes the dialog, or opens in an external browser. onCreate
 * builds a loading ProgressDialog and the content frame, then setUpWebView starts loading mUrl
 * into a WebView that stays invisible until a page finishes. SNSWebViewClient passes WebView
 * events to the listener and shows or dismisses the progress dialog. It also dismisses the whole
 * dialog when the listener reports a URL as handled, when the listener asks to cancel a page, or
 * when a load fails.
 */
package com.belsalia.language.sns.api;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SnsDialog extends Dialog {

	private static final String DIALOG_LOADING = "loading...";
	private String mUrl;
	private SnsDialogListener mListener;
	private ProgressDialog mProgress;
	private WebView mWebView;
	private FrameLayout mContent;
	private LinearLayout webViewContainer;

	public SnsDialog(Context context, String url, SnsDialogListener listener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgress = new ProgressDialog(getContext());
		mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgress.setMessage(DIALOG_LOADING);
		mContent = new FrameLayout(getContext());
		// Window features must be requested before content is added, so this call comes before
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setUpWebView();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// The content frame is sized to the display's width and height in pixels.
		addContentView(mContent,
		        new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));
		

	}

	
	
	private void setUpWebView() {
		webViewContainer = new LinearLayout(getContext());
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		mWebView.setWebViewClient(new SNSWebViewClient());

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(params);
		// The WebView stays invisible until onPageFinished, so the page is shown only once it has
		// loaded.
		mWebView.setVisibility(View.INVISIBLE);
		webViewContainer.addView(mWebView);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mContent.addView(webViewContainer, rlp);

	}

	private class SNSWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning true stops the WebView from loading the URL itself; only DIALOG_PROCCESS
			// returns false and lets the page load here.
			boolean cancel = true;
			int processNumber = mListener.onPageBegin(url);
			switch (processNumber) {
			case SnsDialogListener.DIALOG_PROCCESS:
				cancel = false;
				break;
			case SnsDialogListener.PROCCESSED:
				mProgress.dismiss();
				SnsDialog.this.dismiss();
				break;
			case SnsDialogListener.UNPROCCESS:
			default:
				// not handled by the listener: open it in an external browser
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				break;
			}
			return cancel;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("-onPageStarted-", url);
			// A true result from the listener stops the page and closes both the progress dialog
			// and this dialog.
			boolean cancel = mListener.onPageStart(url);
			if (cancel) {
				view.stopLoading();
				mProgress.dismiss();
				SnsDialog.this.dismiss();
			} else {
				super.onPageStarted(view, url, favicon);
				mProgress.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mListener.onReceivedError(errorCode, description, failingUrl);
			mProgress.dismiss();
			SnsDialog.this.dismiss();
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			mListener.onPageFinished(url);
			mProgress.dismiss();
			// After each finished page the frame's background is cleared and the WebView is shown,
			// while mProgress is dismissed.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
	}
}
