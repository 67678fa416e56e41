/*
 * Hosts a JavaScript-enabled web page for one activity and uploads files from the device on the
 * page's behalf. After a public key is fetched, the page loads with the user id and key appended.
 * Gallery or camera photos are downscaled to a JPEG, and recordings arrive from RecordingFragment
 * as an m4a. Both go through the same chain, getUploadUrl then uploadUserPhotoWork then
 * uploadComplete, and the shared isRecord field decides whether the page gets the result as a
 * recording or as an image. The page can also trigger a WeChat timeline share of a link with a
 * thumbnail.
 */
package com.belsalia.parent.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.params.PostWorkParam;
import com.belsalia.parent.params.PublicKeyParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GetServerRes;
import com.belsalia.parent.res.UploadWorkRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.ShareDataManager;
import com.belsalia.parent.ui.fragment.RecordingFragment;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadActivity extends BaseActivity implements
		RecordingFragment.OnFragmentFinishListener {
	private IWXAPI mIWXAPI;
	private WebView mWebView;
	private String mWebUrl;
	private ImageButton mButtonBack;
	private String mActivityId;
	private TextView mTextTitle;
	private WebAppInterface mWebInterface;
	private String mTitle;
	/**
	 * Lowest getWXAppSupportAPI value at which a timeline share is attempted.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Static source for the camera result of request code 100, so it must be set before that
	 * result arrives.
	 */
	public static Uri fileUri;
	/**
	 * File handed to the next upload; each new photo or recording replaces it before getUploadUrl
	 * runs.
	 */
	private File uploadFile;
	private String uploadServerUrl;
	/**
	 * OnFragmengFinish sets this true and makeFile sets it false; the upload callback reads it to
	 * choose sendRecord with type 2 or sendImage with type 1.
	 */
	private boolean isRecord = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());

		mWebInterface = new WebAppInterface(this, mWebView);
		// The page reaches mWebInterface as the JavaScript object named Android.
		mWebView.addJavascriptInterface(mWebInterface, "Android");
		mWebView.clearCache(true);

		Intent intent = getIntent();
		if (intent != null) {
			mWebUrl = intent.getStringExtra("link_url");
			mTitle = intent.getStringExtra("activity_name");
			mTextTitle.setText(intent.getStringExtra("activity_name"));
			mActivityId = intent.getStringExtra("activity_id");
			// The page is loaded only from this request's callback, so without an Intent nothing
			// is loaded.
			getPublicKey();
		}

		// Set after the extras are read so the client receives the activity id and title.
		mWebView.setWebViewClient(new MyWebVIewClient(this, mActivityId, mTitle));

		// The WeChat API is created and registered with the app id from ShareDataManager before
		// shareToWeixin uses it.
		mIWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(),
				ShareDataManager.WEIXIN_APP_ID(), true);
		mIWXAPI.registerApp(ShareDataManager.WEIXIN_APP_ID());
	}

	private void getPublicKey() {
		final PublicKeyParam param = new PublicKeyParam();
		param.setActId(mActivityId);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

		RPCClient.getInstance().getPublicKey(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int commandid, int reqeustid, int resultcode,
					final Object obj) {
				if (UploadActivity.this == null
						|| UploadActivity.this.isFinishing()) {
					return;
				}
				UploadActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonResString res = (CommonResString) obj;
						if (res != null && res.getSuccess()) {
							String publickey = res.getData();
							// Appends with "&", which assumes link_url already has a query string:
							// "...?a=1" becomes "...?a=1&userid=U&publickey=K".
							mWebUrl = mWebUrl + "&userid="
									+ PreferenceUtils.getsInstance(UploadActivity.this).getUserId() + "&publickey="
									+ publickey;

						} 
						// Runs whether or not the key arrived, so a failed request still loads the
						// bare URL.
						mWebView.loadUrl(mWebUrl);
					}
				});
			}
		});
	}


	/**
	 * Reports a finished upload: the activity id, the page's current index from mWebInterface, the
	 * type (1 for an image and 2 for a recording, as passed by uploadUserPhotoWork) and the
	 * uploaded file's URL.
	 */
	private void uploadComplete(int progType,String prodUrl) {
		final PostWorkParam param = new PostWorkParam();
		param.setActId(mActivityId);
		param.setProdIndex(mWebInterface.getIndex());
		param.setProdType(progType);
		param.setProdUrl(prodUrl);
		
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());

		RPCClient.getInstance().CompleteUpload(param,new RPCClient.OnRequestListener() {
					
					@Override
					public void onRequest(int commandid, int reqeustid, int resultcode,
							final Object obj) {
						if (UploadActivity.this == null
								|| UploadActivity.this.isFinishing()) {
							return;
						}
						UploadActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommonResString res = (CommonResString) obj;
								if (res != null && res.getSuccess()) {
								} 
							}
						});
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles the back button, which findViews wires to this listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	public void getRecord() {
		// Shows RecordingFragment in fragment_container, and the back stack entry lets Back remove
		// it. commitAllowingStateLoss allows the commit even after the state is saved, and the
		// fragment's finish callback OnFragmengFinish starts the upload.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new RecordingFragment())
				.addToBackStack(null).commitAllowingStateLoss();
	}

	public void shareToWeixin(final String title, final String url, String imgurl) {
		// The thumbnail is requested at 100x100 and rescaled to exactly 100x100 before it is
		// attached; if loading fails or is cancelled, nothing is shared.
		ImageSize imageSize = new ImageSize(100,
				100);
		ImageLoader.getInstance()
				.loadImage(
						imgurl,
						imageSize,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0,
									View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap loadedImage) {
								// Shares only when WeChat is installed and supports the API;
								// otherwise the else-if branches below pick the toast for
								// whichever check failed.
								if (mIWXAPI.isWXAppInstalled()
										&& mIWXAPI
												.isWXAppSupportAPI()) {

									if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
										WXWebpageObject webpage = new WXWebpageObject(
												url);
										WXMediaMessage msg = new WXMediaMessage(
												webpage);
										msg.title = title;
										Bitmap thumb = loadedImage;
										Bitmap thumbBmp = Bitmap
												.createScaledBitmap(
														thumb, 100,
														100, true);
										msg.thumbData = Util
												.bmpToByteArray(
														thumbBmp,
														true);

										SendMessageToWX.Req req = new SendMessageToWX.Req();
										// The transaction id is the type followed by the current
										// milliseconds, such as "webpage" and then the timestamp
										// digits.
										req.transaction = buildTransaction("webpage");
										req.message = msg;
										// WXSceneTimeline posts to the timeline rather than to a
										// chat.
										req.scene = SendMessageToWX.Req.WXSceneTimeline;
										mIWXAPI.sendReq(req);
									} else {
										ToastSet.ShowText(UploadActivity.this,
												R.string.save_share_weixin_timeline_not_support);
									}
								} else if (!mIWXAPI.isWXAppInstalled()) {
									ToastSet.ShowText(UploadActivity.this,
											R.string.save_share_weixin_install);
								} else if (!mIWXAPI.isWXAppSupportAPI()) {
									ToastSet.ShowText(UploadActivity.this,
											R.string.save_share_weixin_version);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
	}

	/**
	 * A null type yields just the millisecond string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 200 carries the picked image's Uri in the result Intent; request 100 carries
		// none, so the static fileUri is used instead.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				makeFile(data.getData());
			} else {
				ToastSet.ShowText(this, "从相册获取失败", 1);
			}
		}
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				makeFile(fileUri);
			} else {
				ToastSet.ShowText(this, "拍照失败", 1);
			}
		}
	}
	

	/**
	 * Resolves the Uri to a filesystem path. A file Uri gives it directly, and a content Uri is
	 * queried for the MediaStore DATA column. Any other scheme, or an empty cursor, leaves the
	 * path null and shows the failure toast.
	 */
	private void makeFile(Uri uri) {
		String path = null;
		String scheme = uri.getScheme();
		if ("file".equals(scheme)) {
			path = uri.getPath();
		} else if ("content".equals(scheme)) {
			ContentResolver cr = UploadActivity.this.getContentResolver();
			Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		if (path == null) {
			ToastSet.ShowText(this, "从相册获取失败", 1);
			return;
		}
		
		// This sets uploadFile, so it must complete before getUploadUrl starts the chain.
		compressImage(path);

		DialogSet.showLoadingDialog(UploadActivity.this);
		// Marks the upload as a photo so the upload callback uses sendImage and type 1.
		isRecord = false;
		getUploadUrl();
	}
	
	/**
	 * Decodes the image, scales it so its larger side is 800 px, and writes it as a quality-70
	 * JPEG to image.jpg in BELSALIA_RECORD, overwriting the previous one. If decoding fails or
	 * writing throws, the original file is uploaded instead.
	 */
	private void compressImage(String path) {
		File file = new File(path);
		Bitmap bitmap = decodeFile(file);
		if (bitmap == null) {
			uploadFile = file;
			return;
		}

		float maxWidth = 800f;
		// Example: 1600 wide by 1200 high gives min(800/1200, 800/1600) = 0.5, so 800x600; a
		// 400x300 image gives 2.0 and is enlarged to 800x600.
		final float scale = Math.min(maxWidth / bitmap.getHeight(), maxWidth
				/ bitmap.getWidth());

		int targetHeight = Math.round(bitmap.getHeight() * scale);
		int targetWidth = Math.round(bitmap.getWidth() * scale);

		Bitmap result = Bitmap.createScaledBitmap(bitmap, targetWidth,
				targetHeight, false);

		FileOutputStream outStream = null;
		try {
			try {
				outStream = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/" +"image.jpg");
				result.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
				uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/" +"image.jpg");
			} catch (Exception e) {
				uploadFile = new File(path);
				e.printStackTrace();
			}
		} finally {
			if (null != outStream) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Decodes in two passes. The first reads only the bounds to pick a power-of-two sample size.
	 * The stream is then reopened, because the first pass consumed it, and the second pass decodes
	 * the pixels at that size. Any exception is logged and the method returns null.
	 */
	public Bitmap decodeFile(File file) {
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			o.inSampleSize = calculateInSampleSize(o, 800, 800);
			o.inJustDecodeBounds = false;
			in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in,
					null, o);
		} catch (Exception e) {

			Log.e("decodeFile", "" + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, stay above the
	 * requested size. Example: 4000x3000 against 800x800 gives halves of 2000 and 1500. At 1 both
	 * exceed 800, so it becomes 2; at 2, 750 is not above 800, so 2 is returned and the decode is
	 * 2000x1500. Images within the limits return 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * Asks the server which upload host to use. On success it stores the host and chains to
	 * uploadUserPhotoWork; every other outcome closes the loading dialog opened by makeFile or
	 * OnFragmengFinish.
	 */
	private void getUploadUrl() {
		RPCClient.getInstance().getUploadServerUrl(
				new RPCClient.OnRequestListener() {

					@Override
					public void onRequest(int commandid, int reqeustid,
							int resultcode, final Object obj) {
						if (UploadActivity.this == null
								|| UploadActivity.this.isFinishing()) {
							return;
						}
						UploadActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GetServerRes res = (GetServerRes) obj;
								if (res != null) {
									if (res.isSuccess()) {
										String uploadUrl = res.getServer();
										if (uploadUrl != null) {
											uploadServerUrl = uploadUrl;
											uploadUserPhotoWork();
										} else {
											DialogSet.hideDialog();
										}
									} else {
										DialogSet.hideDialog();
									}
								} else {
									DialogSet.hideDialog();
									// A null response also triggers the connectivity check.
									Util.isNetAvailable(UploadActivity.this.getApplicationContext());
								}
							}
						});
					}
				});
	}

	/**
	 * Sends uploadFile to uploadServerUrl, so both must already be set by the photo or recording
	 * path and by getUploadUrl.
	 */
	private void uploadUserPhotoWork() {
		RPCClient.getInstance().uploadWork(uploadServerUrl,uploadFile,
				new RPCClient.OnRequestListener() {
					@Override
					public void onRequest(int commandid, int reqeustid,
							int resultcode, final Object obj) {
						if (UploadActivity.this == null
								|| UploadActivity.this.isFinishing()) {
							return;
						}
						UploadActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The loading dialog closes before the result is checked, so it
								// also disappears on failure.
								DialogSet.hideDialog();
								UploadWorkRes res = (UploadWorkRes) obj;
								if (res != null) {
									if (res.isSuccess()) {
										String fileUrl = res.getPath();
										// An empty path from the server ends the flow without
										// notifying the page or the server.
										if (!Util.isStringEmpty(fileUrl)) {
											if(isRecord) {
												mWebInterface.sendRecord(fileUrl);
												//调用上传接口，上传完成
												uploadComplete(2, fileUrl);
											}else{
												//调用上传接口，上传完成
												mWebInterface.sendImage(fileUrl);
												uploadComplete(1, fileUrl);
											}
									
										}
									}
								}
							}
						});
					}
				});
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_upload;
	}

	@Override
	protected void findViews() {

		mWebView = (WebView) findViewById(R.id.web_activity);

		mButtonBack = (ImageButton) findViewById(R.id.back);
		mTextTitle = (TextView) findViewById(R.id.title);
		mButtonBack.setOnClickListener(this);
	}

	/**
	 * Expects the recording at the user id plus ".m4a" in BELSALIA_RECORD. isRecord is set before
	 * the chain starts so the callback reports the upload as type 2.
	 */
	@Override
	public void OnFragmengFinish() {
		isRecord = true;
		DialogSet.showLoadingDialog(this);
		uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD  + "/"
				+ PreferenceUtils.getsInstance(this).getUserId() + ".m4a");
		getUploadUrl();
	}
}
