/*
 * Loads a fixed page in a JavaScript-enabled WebView and shares a fixed web link through the
 * IWXAPI SDK. onCreate creates and registers the API object with the app id from ShareDataManager,
 * and onDestroy unregisters it, so shareToWeixin must run between the two. shareToWeixin checks
 * the install and the API level, builds a webpage message with a title and a 100x100 thumbnail,
 * and sends it to a chat or the timeline. If a check fails, it shows a toast instead.
 */
package com.belsalia.parent.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.belsalia.parent.R;
import com.belsalia.parent.sns.ShareDataManager;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微豆
 */
public class WeidouActivity extends BaseActivity {

	private WebView mWebView;
	private ImageButton mButtonBack;
	/**
	 * Lowest value of getWXAppSupportAPI that shareToWeixin accepts. The check gates both the chat
	 * and the timeline scene, not only the timeline.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI mIWXAPI;

	/*******************************************************************
	 *             生命周期函数回调
	 ******************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// WebView
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A plain WebChromeClient lets the page use browser UI hooks such as JavaScript dialogs,
		// which a WebView without one does not show.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new MyWebVIewClient(this));
		mWebView.loadUrl("http://www.app-host.example/parents/user/weixinShare.html");

		// share
		mIWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(), ShareDataManager.WEIXIN_APP_ID(), true);
		mIWXAPI.registerApp(ShareDataManager.WEIXIN_APP_ID());
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		//注销
		mIWXAPI.unregisterApp();
	}

	/*******************************************************************
	 *             分享
	 ******************************************************************/
	public void shareToWeixin(boolean shareCircle) {
		// Falls through to a toast: installed but at too low a level gives the "not supported"
		// text, not installed gives the install text, and installed without API support gives the
		// version text.
		if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
			if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {

				// 分享的内容
				WXWebpageObject webpage = new WXWebpageObject("http://www.app-host.example/parents/user/shareView.html");
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "\u5b69\u5b50\u7684\u5929\u8d4b\u4f60\u77e5\u9053\u5417\uff1f";

				// 分享的缩略图
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_ico);
				// Scaled to exactly 100x100 whatever the source aspect ratio, which keeps the
				// encoded thumbnail small.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				// 发送网页
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// For example, "webpage" at millisecond 1700000000123 gives
				// "webpage1700000000123". Two calls within the same millisecond yield the same id.
				req.transaction = buildTransaction("webpage");  //transaction字段用于唯一标识一个请求
				req.message = msg;

				// 分享到朋友圈
				if (shareCircle) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}

				mIWXAPI.sendReq(req);
			} else {
				ToastSet.ShowText(WeidouActivity.this, R.string.save_share_weixin_timeline_not_support);
			}
		} else if (!mIWXAPI.isWXAppInstalled()) {
			ToastSet.ShowText(WeidouActivity.this, R.string.save_share_weixin_install);
		} else if (!mIWXAPI.isWXAppSupportAPI()) {
			ToastSet.ShowText(WeidouActivity.this, R.string.save_share_weixin_version);
		}
	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond count as a string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	/*******************************************************************
	 *             控件回调函数
	 ******************************************************************/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back button reaches this switch because findViews registers the activity as its
		// listener.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}


	/*******************************************************************
	 *             初始化
	 ******************************************************************/
	@Override
	protected int setContentView() {
		return R.layout.activity_weidou;
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.weidou);
		mButtonBack = (ImageButton) findViewById(R.id.back);

		// Other clicks still pass through super.onClick first.
		mButtonBack.setOnClickListener(this);
	}
}
