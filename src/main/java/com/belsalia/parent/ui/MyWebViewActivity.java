/*
 * Hosts a WebView page whose orientation and action bar come from intent extras, and exposes a
 * JavaScript bridge named "Android". Its public methods let other code show a loading GIF, open a
 * share popup, reload the page, show an alert or fetch a resource package. Sharing is split in two
 * steps: share() stores the title, text, link and image in fields and shows the popup, and the
 * popup buttons' onClick later passes those stored fields to Share. Fetching a resource asks the
 * server with the locally saved version and downloads when a download URL comes back. After a
 * download succeeds it saves the new version, and openUrl then opens the target in one of three
 * ways.
 */
package com.belsalia.parent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.GetAlamiData;
import com.belsalia.parent.modle.WebOpenOption;
import com.belsalia.parent.params.GetAlamiParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.widgets.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MyWebViewActivity extends Activity implements OnClickListener{

	private WebView mWebView;

	private String mWebUrl;

	private ImageButton mButtonBack;

	private TextView mTextTitle;

	private GifView mGifView;

	private View mActionBar;

	public static final String WEB_URL = "WEB_URL";

	public static final String BAR_TYPE = "BAR_TYPE";

	public static final String SCREEN_TYPE = "SCREE_TYPE";

	public static final String FILE_NAME = "FILE_NAME";

	public static final String WEB_TITLE = "WEB_TITLE";

	private WebAppInterface mWebInterface;

	private PopupWindow mPopSelectPicture;

	private View mPopupView;

	private ImageView mImageWeixin,mImageFriend,mImageSina,mImageQQ;

	private TextView mPopupCancel;

	private View mPopupMask;

	private String shareContent,shareUrl,shareTitle;

	private Share share;

	AlamiDownLoader downloader;
	
	private Bitmap shareImg;
	
	private String shareImgUrl;
	
	private int downloadType;
	
	private int downloadVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of 1 means an intent without this extra gets landscape fullscreen; any other
		// value gets portrait without fullscreen.
		int screenType = getIntent().getIntExtra(SCREEN_TYPE, 1);
		if(screenType == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.layout_my_webview);
		findViews();
		// The default of 0 hides the action bar when the extra is missing; any non-zero value
		// leaves it as the layout sets it.
		int barType = getIntent().getIntExtra(BAR_TYPE, 0);
		if(barType == 0){
			mActionBar.setVisibility(View.GONE);
		}
		mWebUrl = getIntent().getStringExtra(WEB_URL);
		mWebView.setWebViewClient(new MyWebVIewClient(this));
		// Copies each page title reported by the WebView into the action bar title.
		WebChromeClient wvcc = new WebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTextTitle.setText(title);

			}

		};
		// Must run after setContentView, because the popup is anchored to popup_mask, which is
		// looked up in this activity's layout.
		initPopupWindow();
		mWebView.setWebChromeClient(wvcc);
		mWebInterface = new WebAppInterface(this,mWebView);
		// Page scripts reach mWebInterface through the global object "Android", so renaming this
		// string breaks every page that calls it.
		mWebView.addJavascriptInterface(mWebInterface, "Android");
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		Log.e("webview", getIntent().getStringExtra(WEB_URL));
		mWebView.loadUrl(mWebUrl);
	}

	@Override
	protected void onResume() {
		// Resumes the WebView's paused timers and media together with the activity.
		mWebView.onResume();
		super.onResume();
	}

	/**
	 * 当界面暂停时，停止播放多媒体播放
	 */
	@Override
	protected void onPause() {
		mWebInterface.stopAllVoice();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy(), so the layout holds no
		// reference to a destroyed view.
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Shows the loading GIF for true and hides it for false; if the layout has no GIF view,
	 * nothing happens.
	 */
	public void webLoadVisible(boolean visibility){
		if(mGifView != null && !visibility){
			mGifView.setVisibility(View.GONE);
		}else if(mGifView != null && visibility){
			mGifView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化控件
	 */
	protected void findViews(){
		mActionBar = findViewById(R.id.actionbar);
		mWebView = (WebView) findViewById(R.id.webview);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mTextTitle = (TextView) findViewById(R.id.title);
		mGifView = (GifView) findViewById(R.id.loading_gif);
		mButtonBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A download that is still running is cancelled before finishing, the same as in
				// onBackPressed, so leaving the page by either route stops it.
				if(downloader != null && downloader.isAlive()){
					downloader.cancel();
				}
				finish();

			}
		});
	}

	/**
	 * 初始化弹出分享框
	 */
	private void initPopupWindow(){
		mPopupMask = findViewById(R.id.popup_mask);
		mPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share,null,false);
		mImageWeixin = (ImageView) mPopupView.findViewById(R.id.share_weixin);
		mImageFriend = (ImageView) mPopupView.findViewById(R.id.share_friend);
		mImageSina = (ImageView) mPopupView.findViewById(R.id.share_sina);
		mImageQQ = (ImageView) mPopupView.findViewById(R.id.share_qq);
		mPopupCancel = (TextView) mPopupView.findViewById(R.id.cancel_share);
		mImageWeixin.setOnClickListener(this);
		mImageFriend.setOnClickListener(this);
		mImageSina.setOnClickListener(this);
		mImageQQ.setOnClickListener(this);
		mPopupCancel.setOnClickListener(this);
		// The fourth argument makes the popup focusable. Together with the background drawable and
		// setOutsideTouchable below, a tap outside the popup dismisses it.
		mPopSelectPicture = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The mask is hidden on every kind of dismissal (cancel button, outside tap or
				// back key), which keeps it in step with the popup.
				mPopupMask.setVisibility(View.GONE);


			}
		});
		mPopSelectPicture.setOutsideTouchable(true);
		mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
	}

	@Override
	public void onClick(View v) {
		// Every branch sends the fields stored by the last share() call. If share() was never
		// called, they are all null.
		share = Share.getsInstance(this);
		switch(v.getId()){
		case R.id.share_weixin:
			// The two WeiXin buttons call the same method and differ only in the boolean first
			// argument (false here, true for share_friend).
			share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_friend:
			share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_sina:
			share.shareSinaWithThumb(this, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_qq:
			// QQ gets the image URL rather than the loaded Bitmap, so it still has an image
			// reference when loading the Bitmap failed.
			share.shareQQ(this, shareTitle, shareContent, shareUrl, shareImgUrl);
			break;
		case R.id.cancel_share:
			mPopSelectPicture.dismiss();
			break;
		}
	}

	/**
	 * Shows the popup at once and clears both image fields, so an image left over from an earlier
	 * four-argument call is not shared with this link.
	 */
	public void share(String title,String content,String url){
		mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
		mPopupMask.setVisibility(View.VISIBLE);
		this.shareTitle = title;
		this.shareContent = content;
		this.shareUrl = url;
		this.shareImg = null;
		this.shareImgUrl = null;
	}
	
	/**
	 * The popup appears only after the image load ends, whether it completes, fails or is
	 * cancelled. On failure or cancel shareImg becomes null, but shareImgUrl keeps img for the QQ
	 * branch.
	 */
	public void share(String title,String content,String url,String img){
		this.shareTitle = title;
		this.shareContent = content;
		this.shareUrl = url;
		this.shareImgUrl = img;
		// The image is requested at 100 by 100, a size meant for a thumbnail rather than the full
		// picture.
		ImageSize imageSize = new ImageSize(100, 100);
		ImageLoader.getInstance().loadImage(img, imageSize, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				shareImg = null;
				mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
				mPopupMask.setVisibility(View.VISIBLE);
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

	/**
	 * Unlike onCreate, where only 0 hides the bar, here only 1 shows it and every other value
	 * hides it. A screenType of 1 sets fullscreen landscape, and other values only request
	 * portrait.
	 */
	public void reloadUrl(int barType,int screenType,String url){
		if(barType == 1){
			mActionBar.setVisibility(View.VISIBLE);
		}else{
			mActionBar.setVisibility(View.GONE);
		}
		if(screenType == 1){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mWebView.loadUrl(url);
	}

	/**
	 * 获取资源，有新版本时下载，否则直接打开
	 */
	public void getAlamiSource(final int classtype,boolean isCommon,boolean isFileExist,final WebOpenOption option,final String url){
		GetAlamiParam param = new GetAlamiParam();
		// classtype indexes ALAMI_APPKEY, so a value outside the array throws
		// ArrayIndexOutOfBoundsException. The same number picks the version slot in getVersion and
		// saveVersion.
		param.setGameKey(LocalConstants.ALAMI_APPKEY[classtype]);
		param.setIsCommon(isCommon);
		// The local version is sent only when the package file exists; otherwise the version is
		// left unset on the request.
		if(isFileExist){
			param.setVersion(getVersion(classtype));
		}
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		RPCClient.getInstance().getAlamiData(param, new RPCClient.OnRequestListener() {
			
			@Override
			public void onRequest(final int result, int requestCode, int requestId, final Object obj) {
				// The reply comes through a callback and is dropped if the activity is finishing.
				// Otherwise the handling is posted to the UI thread because it shows dialogs and
				// may reload the WebView.
				if(MyWebViewActivity.this == null || MyWebViewActivity.this.isFinishing()){
					return;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						@SuppressWarnings("unchecked")
						Res<GetAlamiData> res = (Res<GetAlamiData>) obj;
						if(res != null){
							if(res.getSuccess()){
								GetAlamiData data = res.getData();
								if(data != null){
									// A non-null download URL means the server has a package to
									// download. The type and version are kept in fields because
									// saveVersion needs them in the download's success callback.
									if(data.getDownUrl() != null){
										DialogSet.showLoadingDialog(MyWebViewActivity.this, "正在下载");
										downloadType = classtype;
										downloadVersion = data.getVersion();
										startDownload(data.getDownUrl(),option,url);
									}else{
										// Without a download URL, the local copy is opened
										// directly.
										openUrl(option,url);
									}
								}
							}
						}else{
							// A null response only triggers the network-availability check. An
							// unsuccessful response or null data does nothing at all.
							Util.isNetAvailable(getApplicationContext());
						}
					}
				});
				
			}
		});
	}
	
	/**
	 * 获取本地版本号
	 */
	private int getVersion(int type){
		int version = 0;
		switch (type) {
		case 0:
			version = PreferenceUtils.getsInstance(this).getCommonVersion(); 
			break;
		case 1:
			version = PreferenceUtils.getsInstance(this).getSmallVersion();
			break;
		case 2:
			version = PreferenceUtils.getsInstance(this).getMiddleVersion();
			break;
		case 3:
			version = PreferenceUtils.getsInstance(this).getBigVersion();
			break;
		}
		return version;
	}
	
	/**
	 * 保存版本号
	 */
	private void saveVersion(int type,int version){
		switch (type) {
		case 0:
			PreferenceUtils.getsInstance(this).setCommonVersion(version); 
			break;
		case 1:
			PreferenceUtils.getsInstance(this).setSmallVersion(version);
			break;
		case 2:
			PreferenceUtils.getsInstance(this).setMiddleVersion(version);
			break;
		case 3:
			PreferenceUtils.getsInstance(this).setBigVersion(version);
			break;
		}
	}
	
	private void startDownload(String url,final WebOpenOption option,final String WebUrl){
		// Every UI change in these callbacks is posted with runOnUiThread, so the listener can be
		// called from another thread.
		downloader = new AlamiDownLoader(this, url, new AlamiDownLoader.OnDownlaoderListener() {
			
			@Override
			public void onSuccess(String url, String targetDir) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogSet.hideDialog();
						// The version is saved only after success and before opening, so the next
						// getAlamiSource call sends the new version. A failed download keeps the
						// old version and opens nothing.
						saveVersion(downloadType, downloadVersion);
						ToastSet.ShowText(MyWebViewActivity.this, "下载成功");
						openUrl(option,WebUrl);
					}
				});
			}
			
			@Override
			public void onStart(String url) {
				
			}
			
			@Override
			public void onProgress(String url, final int progress) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Updates the loading dialog text, for example "下载中 40%" when progress is
						// 40.
						DialogSet.setDialogMessage("下载中 "+progress+"%");
					}
				});
			}
			
			@Override
			public void onFailure(String url) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogSet.hideDialog();
						ToastSet.ShowText(MyWebViewActivity.this, "下载失败");
					}
				});
			}
		});
		// Nothing is fetched until start() is called; the back button and back key use downloader
		// to cancel it.
		downloader.start();
	}
	
	/**
	 * 打开url
	 */
	private void openUrl(WebOpenOption option,String url){
		// Open type 1 hands the URL to an external viewer. Type 2 starts a new instance of this
		// activity with the option's bar and screen types and finishes the current one. Type 3
		// reloads in place through reloadUrl. Any other value does nothing.
		if(option.getOpenType() == 1){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}else if(option.getOpenType() == 2){
			Intent intent = new Intent(this,MyWebViewActivity.class);
			intent.putExtra(BAR_TYPE, option.getBarType());
			intent.putExtra(SCREEN_TYPE, option.getScreenType());
			intent.putExtra(WEB_URL, url);
			startActivity(intent);
			finish();
		}else if(option.getOpenType() == 3){
			reloadUrl(option.getBarType(), option.getScreenType(), url);
		}
	}

	public void alert(String msg){
		// An empty title and a single "确定" button that only dismisses the dialog.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setTitle("");
		mAlertDialog.setMessage(msg);
		mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Cancels a running download before the default back handling finishes the activity.
		if(downloader != null && downloader.isAlive()){
			downloader.cancel();
		}
		super.onBackPressed();
	}
}
