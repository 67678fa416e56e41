/*
 * Shows a web page whose address and title arrive as Intent extras, and offers a bottom share menu
 * for it. onCreate builds the popup, then sets the title and loads the page. One of the two public
 * share methods stores the title, text, link and optional image in shared fields and opens the
 * menu. A tap on a menu icon reaches onClick, which passes those fields to the Share singleton.
 * The three-argument share opens the menu at once, while the four-argument one waits for the
 * thumbnail download to finish or fail.
 */
package com.belsalia.parent.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Only the popup's four icons and its cancel text route to onClick; the back button has its own
 * listener that finishes the activity.
 */
public class WebViewActivity extends BaseActivity {
	public static final String WEB_URL = "WEB_URL";
	public static final String WEB_TITLE = "WEB_TITLE";

	private ImageButton mButtonBack;
	private WebView mWebView;
	private TextView mTextTitle;

	//分享相关
	private Share share;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImgUrl;
	private Bitmap shareImg;
	private PopupWindow mPopSelectPicture;
	private View mPopupMask;
	private View mPopupView;
	private ImageView mImageWeixin;
	private ImageView mImageFriend;
	private ImageView mImageSina;
	private ImageView mImageQQ;
	private TextView mPopupCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initPopupWindow();

		// mTextTitle and mWebView must already be assigned by findViews, or these calls throw
		// NullPointerException.
		mTextTitle.setText(getIntent().getStringExtra(WEB_TITLE));
		mWebView.setWebViewClient(new MyWebVIewClient(this));
		// JavaScript and DOM storage are both switched on, so pages that use localStorage or
		// scripts work inside this WebView.
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(getIntent().getStringExtra(WEB_URL));
    }
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView frees its native resources after the activity is gone.
		mWebView.destroy();
	}



	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The share fields are filled by one of the share methods before the popup appears. The
		// three-argument form clears shareImgUrl and shareImg.
		share = Share.getsInstance(this);
		switch (v.getId()) {
			case R.id.share_weixin:
				// 发送消息到微信（非朋友圈）
				share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
				break;
			case R.id.share_friend:
				// 发送消息到微信朋友圈
				share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);
				break;
			case R.id.share_sina:
				share.shareSinaWithThumb(this, shareTitle, shareContent, shareUrl, shareImg);
				break;
			case R.id.share_qq:
				// Unlike the other targets, QQ gets the image address rather than the decoded
				// Bitmap, so it does not depend on the download in the four-argument share.
				share.shareQQ(this, shareTitle, shareContent, shareUrl, shareImgUrl);
				break;
			case R.id.cancel_share:
				mPopSelectPicture.dismiss();
				break;
		}

	}



	/*******************************************************************
	 *             分享相关
	 ******************************************************************/
	private void initPopupWindow() {
		mPopupMask = findViewById(R.id.popup_mask);
		// Inflated with no parent because the PopupWindow, not the activity layout, hosts this
		// view.
		mPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, false);
		mImageWeixin = (ImageView) mPopupView.findViewById(R.id.share_weixin);
		mImageFriend = (ImageView) mPopupView.findViewById(R.id.share_friend);
		mImageSina = (ImageView) mPopupView.findViewById(R.id.share_sina);
		mImageQQ = (ImageView) mPopupView.findViewById(R.id.share_qq);
		mPopupCancel = (TextView) mPopupView.findViewById(R.id.cancel_share);

		mImageWeixin.setOnClickListener(WebViewActivity.this);
		mImageFriend.setOnClickListener(WebViewActivity.this);
		mImageSina.setOnClickListener(WebViewActivity.this);
		mImageQQ.setOnClickListener(WebViewActivity.this);
		mPopupCancel.setOnClickListener(WebViewActivity.this);

		// The final true makes the popup focusable, so it takes touches and the back key while
		// shown.
		mPopSelectPicture = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable (black at alpha 0x55 of 0xFF) is what lets the outside-touch
		// setting dismiss the popup on a tap outside it.
		mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Hiding the mask here keeps it visible exactly while the popup is open, however
				// the popup is dismissed.
				mPopupMask.setVisibility(View.GONE);
			}
		});
		mPopSelectPicture.setOutsideTouchable(true);
		mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
	}

	/**
	 * 分享（不含图片）
	 * @param title
	 * @param description
	 * @param shareUrl
	 */
	public void share(String title, String description, String shareUrl) {
		// 显示菜单栏
		mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
		mPopupMask.setVisibility(View.VISIBLE);

		// 设置分享的内容
		this.shareTitle = title;
		this.shareContent = description;
		this.shareUrl = shareUrl;
		// Clearing both image fields stops a thumbnail from an earlier four-argument share
		// reaching WeChat or QQ with this link.
		this.shareImgUrl = null;
		this.shareImg = null;
	}

	/**
	 * 分享的内容
	 * @param title
	 * @param description
	 * @param shareUrl 用于在朋友中显示网址
	 * @param imgUrl
	 */
	public void share(String title, String description, String shareUrl, String imgUrl) {
		// 设置分享的内容
		this.shareTitle = title;
		this.shareContent = description;
		this.shareUrl = shareUrl;
		this.shareImgUrl = imgUrl;

		// 加载图片
		ImageSize targetSize = new ImageSize(100, 100);
		// The menu opens once loading ends. On failure or cancellation it opens without a
		// thumbnail.
		ImageLoader.getInstance().loadImage(imgUrl, targetSize, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				shareImg = null;
				mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// 显示菜单栏
				mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);

				// Set after the menu opens, but before any icon can be tapped, so onClick sees the
				// loaded Bitmap.
				shareImg = loadedImage;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				shareImg = null;
				mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);
			}
		});
	}


	/*******************************************************************
	 *             初始化
	 ******************************************************************/
	@Override
	protected int setContentView() {
		// Layout id that the base class inflates for this screen.
		return R.layout.layout_webview;
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.webview);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mTextTitle = (TextView) findViewById(R.id.title);

		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
