/*
 * Hosts a JavaScript-enabled WebView page and carries out native tasks that the page asks for
 * through the bridge object registered as "Android". These tasks are picking or capturing a photo,
 * cropping and shrinking it, and uploading it; recording audio and uploading it; showing a share
 * popup; editing child info in a popup with a date wheel; and downloading a resource bundle before
 * opening a URL. Photo and recording uploads share one chain: getUploadUrl fetches a server
 * address, then uploadUserPhotoWork sends uploadFile and returns the path to the page through
 * mWebInterface. Network and download callbacks switch to the UI thread, and most of them are
 * dropped once the activity is finishing.
 */
package com.belsalia.parent.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.constants.ShareTypeConstants;
import com.belsalia.parent.data.GetAlamiData;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.modle.ChildInfo;
import com.belsalia.parent.modle.WebOpenOption;
import com.belsalia.parent.params.GetAlamiParam;
import com.belsalia.parent.params.GetChildInfoParam;
import com.belsalia.parent.params.UploadChildInfoParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GetChildInfoRes;
import com.belsalia.parent.res.GetServerRes;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.res.UploadWorkRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sinaapi.SinaCallBackActivity;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.ui.fragment.RecordingFragment;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.MyWebVIewClient;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.widgets.GifView;
import com.belsalia.parent.wxapi.WXEntryActivity;
import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.language.widgets.wheel.NumericWheelAdapter;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Acting as the recording fragment's finish listener lets a finished recording enter the same
 * upload chain that photos use.
 */
public class CategoryWebActivity extends BaseActivity implements RecordingFragment.OnFragmentFinishListener {
	/**
	 * Values accepted by record(): "1" shows the recorder as a visible fragment, and "0" starts it
	 * as a headless fragment under TAG_FRAGMENT.
	 */
	public static final String RECORD_STYLE_1 = "1";
	public static final String RECORD_STYLE_0 = "0";
	public static final String TAG_FRAGMENT = "backgroudfragment";
	public static final String SORT_TYPE = "sort_type";
	public static final String ACTIONBAR_STATE = "actionbar_state";
	/**
	 * Request codes for onActivityResult; OTHER_WEB_REQUEST_CODE only triggers a WebView reload
	 * when it returns.
	 */
	public static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
	public static final int PICK_IMAGE_REQUEST_CODE = 200;
	public static final int OTHER_WEB_REQUEST_CODE = 300;
	/**
	 * Gender codes used in GENDER, sent to the server and compared against ChildInfo.getGender().
	 */
	public static final int FEMALE = 2;
	public static final int MALE = 1;

	/**
	 * Selected class: 0 means none, 1 small, 2 middle, 3 big; the confirm button rejects 0.
	 */
	private int CLASSTYPE;
	/**
	 * Class expected from the birthday wheel or from the server's child info; on confirm, a match
	 * with CLASSTYPE shows dialog 2 and a mismatch shows dialog 1.
	 */
	private int EXP_CLASS_TYPE;
	/**
	 * Set from the SORT_TYPE extra, default 5; the value 6 hides the Sina and QQ share buttons.
	 */
	public int SORT = 5;

	/**
	 * Static camera output URI; onActivityResult reads the URI back from preferences rather than
	 * from this field.
	 */
	public static Uri fileUri;

	/**
	 * Starts as FEMALE, so the gender check in the confirm branch passes even before the user taps
	 * a gender.
	 */
	public int GENDER = 2;

	public static final int MIN_YEAR = 2008;
	/**
	 * Date.getYear() counts years from 1900, so this holds the current year minus 1900, fixed when
	 * the class loads.
	 */
	public static final int CURRENT_YEAR = new Date().getYear();
	/**
	 * Cut-over year in the same 1900-based form: month 8 is September in the zero-based Date
	 * constructor, so before September 1 this is last year and from then on it is this year.
	 */
	public static final int REAL_YEAR = new Date().before(new Date(CURRENT_YEAR, 8, 1)) ? (CURRENT_YEAR - 1)
			: CURRENT_YEAR;

	/**
	 * File that uploadUserPhotoWork sends; it is set by the compress methods for photos and by
	 * OnFragmengFinish for recordings.
	 */
	private File uploadFile;
	private WebView mWebView;
	private WebAppInterface mWebInterface;
	private View mActionbar;
	private TextView mTextTitle;
	private ImageButton mButtonBack;
	private GifView mGifView;

	private String mWebUrl;
	private String mTitle;
	private String mActivityId;

	private View mPopupMask;
	private View mPopupView;
	private View mPopupChildInfoView;
	private ImageView mImageWeixin;
	private ImageView mImageFriend;
	private ImageView mImageSina;
	private ImageView mImageQQ;
	private Button mCancel1;
	private Button mCancel2;
	private Button mCertain1;
	private Button mCertain2;

	private TextView mPopupCancel;
	private PopupWindow mPopSelectPicture;

	private PopupWindow mPopupChildInfoWindow;
	private View mLayoutDialog1;
	private View mLayoutDialog2;
	/**
	 * Chooses which bridge callback gets the uploaded path: true sends a record URL, false sends a
	 * photo URL with pictureIndex.
	 */
	private boolean isRecord = false;

	// 班级选择按钮
	private TextView mSmallClass;
	private TextView mMiddleClass;
	private TextView mBigClass;

	private TextView mTextMale;
	private TextView mTextFemale;

	private EditText mEditChildName;
	private TextView mTextChildBirthday;
	private Button mButtonCertain;
	private View mWheelDate;
	/**
	 * Birthday as "y-m-d" without zero padding, for example "2015-3-7", as built by the wheel
	 * confirm handler.
	 */
	private String mBir;
	private MediaController xMediaController;

	/**
	 * Index passed by the page to takePhoto and returned with the uploaded photo path so the page
	 * knows which slot to fill.
	 */
	private String pictureIndex;

	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImgUrl;
	private Bitmap shareImg;

	/**
	 * Working bitmap shared by decode, scale, rotate and compress; each step replaces it, and
	 * onDestroy recycles the last one.
	 */
	private Bitmap oldBitmap;

	/**
	 * True only while playback has been paused by pauseAudioPlay, so resumeAudioPlay knows whether
	 * to resume.
	 */
	private boolean playState;

	/**
	 * Upload server address returned by getUploadUrl and used right away by uploadUserPhotoWork.
	 */
	private String uploadServerUrl;

	private Share share;
	/**
	 * Bundle download thread; it is kept so back press and the loading dialog's dismiss can cancel
	 * it.
	 */
	AlamiDownLoader downloader;
	/**
	 * Game key and server version of the bundle being downloaded, saved only when the download
	 * succeeds; a second getAlamiSource response overwrites them.
	 */
	private int mPendingGameKey;
	private int mPendingVersion;

   /**
    * Relies on mWebView being set before this body runs, so findViews must already have run inside
    * super.onCreate. The JavaScript bridge is registered before the first loadUrl so the page can
    * call it at once. The three popup and wheel initialisers run after the URL setup, and the
    * popup ones must run before any share or child-info call from the page.
    */
   @SuppressWarnings("deprecation")
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		// Exposes the bridge to page scripts as window.Android.
		mWebInterface = new WebAppInterface(this, mWebView);
		mWebView.addJavascriptInterface(mWebInterface, "Android");

		Intent intent = getIntent();
		if (intent != null) {
			mWebUrl = intent.getStringExtra("activity_url");
			mTitle = intent.getStringExtra("activity_name");
			mTextTitle.setText(mTitle);
			mActivityId = intent.getStringExtra("activity_id");// 统计活动id
			// Any value other than 6 keeps all four share targets visible.
			SORT = intent.getIntExtra(SORT_TYPE, 5);
			mWebView.setWebViewClient(new MyWebVIewClient(CategoryWebActivity.this, mActivityId, mTitle));
			// Replaces the whole user agent string, not appends to it.
			mWebView.getSettings().setUserAgentString("weidou");
			// Adds user id, login token, activity id and app version code. A URL with no "?" gets
			// "?&userid=…"; a URL with a "?" but no "&userid=" gets "&userid=…"; a URL that
			// already contains "&userid=" is loaded unchanged.
			if (!mWebUrl.contains("?")) {
				mWebUrl = mWebUrl + "?&userid=" + PreferenceUtils.getsInstance(CategoryWebActivity.this).getUserId()
						+ "&token=" + PreferenceUtils.getsInstance(CategoryWebActivity.this).getLoginToken() + "&activityId=" + mActivityId + "&version=" + Util.getAppVersionCode(this);
			} else if (!mWebUrl.contains("&userid=")) {
				mWebUrl = mWebUrl + "&userid=" + PreferenceUtils.getsInstance(CategoryWebActivity.this).getUserId()
						+ "&token=" + PreferenceUtils.getsInstance(CategoryWebActivity.this).getLoginToken() + "&activityId=" + mActivityId + "&version=" + Util.getAppVersionCode(this);
			}
			mWebView.loadUrl(mWebUrl);
			// The action bar is shown unless the ACTIONBAR_STATE extra is explicitly false.
			if (intent.getBooleanExtra(ACTIONBAR_STATE, true)) {
				mActionbar.setVisibility(View.VISIBLE);
			} else {
				mActionbar.setVisibility(View.GONE);
			}
		} else {
			finish();
		}
		// These run even after finish() in the null-intent branch, because finish() does not stop
		// the rest of onCreate.
		initPopupWindow();
		initChildInfoPopupWindow();
		initWheelDate();
	}

	/**
	 * Shows the loading animation when v is true and hides it when false; does nothing if the view
	 * was not found.
	 */
	public void webLoadVisible(boolean v) {

		if (mGifView != null && !v) {
			mGifView.setVisibility(View.GONE);
		} else if (mGifView != null && v) {
			mGifView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		// Stops page audio through the bridge before the activity leaves the foreground.
		mWebInterface.stopAllVoice();
		super.onPause();

	}

	/**
	 * Handles clicks from both popups, since every button in them registers this activity as its
	 * listener. The Share instance is fetched here on every click so onActivityResult can forward
	 * results to it later.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		share = Share.getsInstance(this);
		switch (v.getId()) {
		case R.id.me_child_sex_male:
			GENDER = MALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
			break;
		case R.id.me_child_sex_female:
			GENDER = FEMALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.me_child_name_value:
			if (mWheelDate != null) {
				mWheelDate.setVisibility(View.GONE);
			}
			break;
		case R.id.me_child_birthday_value:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditChildName.getWindowToken(), 0);
			if (mWheelDate != null) {
				mWheelDate.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.me_child_small_class:
			CLASSTYPE = 1;
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_small);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.me_child_middle_class:
			CLASSTYPE = 2;
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_center);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.me_child_big_class:
			CLASSTYPE = 3;
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_big);
			break;
		case R.id.certain:
			// Rejects the form when name or birthday is empty or no class or gender is chosen.
			// Otherwise it opens one of two confirmation layouts depending on whether the chosen
			// class matches the birthday-derived one; both lead to the same upload.
			if (TextUtils.isEmpty(mEditChildName.getText().toString())
					|| TextUtils.isEmpty(mTextChildBirthday.getText().toString()) || CLASSTYPE == 0 || GENDER == 0) {
				ToastSet.ShowText(this, "请将信息填写完整哦~");
			} else if (EXP_CLASS_TYPE == CLASSTYPE) {
				mLayoutDialog2.setVisibility(View.VISIBLE);
			} else {
				mLayoutDialog1.setVisibility(View.VISIBLE);
			}
			break;
		// Shows the loading dialog that uploadChildInfo's callback hides.
		case R.id.certain_upload_1:
		case R.id.certain_upload_2:
			DialogSet.showLoadingDialog(CategoryWebActivity.this);
			uploadChildInfo();
			break;
		case R.id.cancel_1:
			mLayoutDialog1.setVisibility(View.GONE);
			break;
		case R.id.cancel_2:
			mLayoutDialog2.setVisibility(View.GONE);
			break;
		// The WeChat listener is set before sharing so a success report reaches the page with the
		// WeiXin type; the next two cases do the same with their own type.
		case R.id.share_weixin:
			WXEntryActivity.setShareListener(new WXEntryActivity.ShareListener() {
				@Override
				public void onShareSuccess() {
					if (mWebInterface != null) {
						mWebInterface.shareSuccess(ShareTypeConstants.WeiXin.getValue());
					}
				}
			});
			// shareImg is null when the page used the no-image share or the thumbnail failed to
			// load.
			share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_friend:
			WXEntryActivity.setShareListener(new WXEntryActivity.ShareListener() {
				@Override
				public void onShareSuccess() {
					if (mWebInterface != null) {
						mWebInterface.shareSuccess(ShareTypeConstants.PengYou.getValue());
					}
				}
			});
			share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_sina:
			// Sina reports back through the bridge set on its callback activity; QQ receives the
			// bridge and the image URL directly instead of a bitmap.
			SinaCallBackActivity.setWebAppInterface(mWebInterface);
			share.shareSinaWithThumb(this, shareTitle, shareContent, shareUrl, shareImg);
			break;
		case R.id.share_qq:
			// QQ is the only target given the image URL instead of the loaded thumbnail.
			share.shareQQ(this, mWebInterface, shareTitle, shareContent, shareUrl, shareImgUrl);
			break;
		case R.id.cancel_share:
			mPopSelectPicture.dismiss();
			break;
		default:

			break;
		}
	}

	/**
	 * Builds the share popup once; share() only fills the fields and shows it. Each icon click
	 * goes to onClick, and dismissing the popup hides the dimming mask shown with it.
	 */
	private void initPopupWindow() {
		mPopupMask = findViewById(R.id.popup_mask);
		mPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, false);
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

		// Focusable popup with a translucent background, so outside touches dismiss it and trigger
		// the mask-hiding listener.
		mPopSelectPicture = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopSelectPicture.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopSelectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupMask.setVisibility(View.GONE);
			}
		});
		mPopSelectPicture.setOutsideTouchable(true);
		mPopSelectPicture.setAnimationStyle(R.style.AnimationBottomToTop);
	}

	/**
	 * Asks the user for the photo source and remembers clickIndex for the upload callback. Both
	 * choices return through onActivityResult with their own request code.
	 */
	public void takePhoto(String clickIndex) {
		pictureIndex = clickIndex;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片").setPositiveButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Asks a chooser for any image type; the result URI arrives in data.getData().
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST_CODE);
			}
		}).setNegativeButton("相机", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera always writes to the same IMG.jpg, so each capture replaces the last
				// one. The URI is stored in preferences, and the result handler reads it from
				// there.
				File mediaFile = new File(BelsaliaApplication.BELSALIA_RECORD, "IMG.jpg");
				fileUri = Uri.fromFile(mediaFile);
				PreferenceUtils.getsInstance(CategoryWebActivity.this).setPhotoUri(fileUri.toString());
				Log.e("photofile", "" + fileUri);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Routes results by request code. Picked and captured images are compressed and then cropped
	 * on ICE_CREAM_SANDWICH and later, or uploaded directly on older releases. A crop result is
	 * shrunk and uploaded. Every code except the camera code is also forwarded to the share SDK.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A cancelled or empty pick shows an error toast and nothing is uploaded.
		if (requestCode == PICK_IMAGE_REQUEST_CODE) {// 相册
			if (resultCode == RESULT_OK && data != null) {
				// This path feeds the compressed image to the cropper, and the upload happens
				// later when the crop result arrives.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					beginCrop(makeFile(data.getData()));
				} else {
					makeFileSpecial(data.getData(), false);
				}
			} else {
				ToastSet.ShowText(CategoryWebActivity.this, "从相册获取失败", Toast.LENGTH_LONG);
			}
		}
		// A camera result carries no URI, so the path saved by takePhoto is read from preferences.
		if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {// 相机
			if (resultCode == RESULT_OK) {
				Uri imageUri = Uri.parse(PreferenceUtils.getsInstance(this).getPhotoUri());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					beginCrop(makeFile(imageUri));
				} else {
					makeFileSpecial(imageUri, false);
				}
			} else {
				ToastSet.ShowText(CategoryWebActivity.this, "拍照失败", Toast.LENGTH_LONG);
			}
		} else {
			// Because this else pairs with the camera check, pick, crop and other-web results also
			// reach the share SDK.
			if (share != null) {
				share.onActivityResult(requestCode, resultCode, data);
			}
		}

		// The cropped output is not rotated again, since makeFile already applied the EXIF
		// rotation before cropping. Crop.RESULT_ERROR is checked for any request code.
		if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
			makeFileSpecial(Crop.getOutput(data), true);
		} else if (resultCode == Crop.RESULT_ERROR) {
			ToastSet.ShowText(CategoryWebActivity.this, Crop.getError(data).getMessage());
		}
		// Returning from a page opened with this code reloads the current page.
		if (requestCode == OTHER_WEB_REQUEST_CODE) {
			mWebView.reload();
		}

	}

	/**
	 * Resolves the URI to a file path and writes a rotated JPEG copy, returning its URI for the
	 * cropper.
	 */
	@SuppressLint("NewApi")
	private Uri makeFile(Uri uri) {
		uri.getScheme();
		String path = Util.getPath(this, uri);
		return compressImage(path);
	}

	/**
	 * The last step for any photo: it writes a shrunk JPEG to uploadFile, clears isRecord so the
	 * result goes to sendPhotoUrl, shows the loading dialog and starts the upload chain.
	 */
	private Uri makeFileSpecial(Uri uri, boolean isCropped) {
		uri.getScheme();
		String path = Util.getPath(this, uri);
		Uri compressUri = compressImageSpecial(path, isCropped);
		DialogSet.showLoadingDialog(CategoryWebActivity.this);
		isRecord = false;
		getUploadUrl();
		return compressUri;
	}

	/**
	 * Replaces oldBitmap with a rotated copy; with no bitmap it does nothing.
	 */
	private void rotateBitmap(int degress) {
		if (oldBitmap != null) {
			Matrix m = new Matrix();
			m.postRotate(degress);
			oldBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), m, true);
		}
	}

	/**
	 * Decodes with down-sampling, applies the EXIF rotation, and writes JPEG quality 80 to
	 * image.jpg. If anything throws, including a null bitmap from decodeFile, uploadFile falls
	 * back to the original file and the catch logs the error.
	 */
	private Uri compressImage(String filename) {

		FileOutputStream out = null;
		oldBitmap = decodeFile(new File(filename));
		int degress = getExifRotation(filename);
		rotateBitmap(degress);

		try {
			out = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
			oldBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
		} catch (Exception e) {
			uploadFile = new File(filename);
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return Uri.fromFile(uploadFile);
	}

	/**
	 * Same as compressImage but it first scales large images and skips rotation for cropped input.
	 * It writes to the same image.jpg, so a crop source written by compressImage is overwritten
	 * here.
	 */
	private Uri compressImageSpecial(String filename, boolean isCropped) {

		FileOutputStream out = null;
		oldBitmap = decodeFile(new File(filename));
		int degress = getExifRotation(filename);

		// Scaling applies only when both sides exceed 800 pixels; a 1000 by 700 image is left as
		// is.
		if (oldBitmap != null && oldBitmap.getWidth() > 800 && oldBitmap.getHeight() > 800) {

			// The larger of the two ratios brings the shorter side to 800. For example, width 1500
			// and height 1000 give ratios 0.533 and 0.8; 0.8 wins, so the result is 1200 by 800.
			float scale = Math.max(800.0f / oldBitmap.getHeight(), 800.0f / oldBitmap.getWidth());

			int scaledHeight = Math.round(oldBitmap.getHeight() * scale);
			int scaledWidth = Math.round(oldBitmap.getWidth() * scale);
			oldBitmap = Bitmap.createScaledBitmap(oldBitmap, scaledWidth, scaledHeight, false);
		}

		if (!isCropped) {
			rotateBitmap(degress);
		}

		try {
			out = new FileOutputStream(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
			oldBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/image.jpg");
		} catch (Exception e) {
			uploadFile = new File(filename);
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return Uri.fromFile(uploadFile);
	}

	// 裁剪
	private void beginCrop(Uri source) {
		// Crop output always goes to the same "cropped" file in the cache directory, forced to a
		// square.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).asSquare().start(this);
	}

	/**
	 * Dismisses the share popup if it was built, frees the working bitmap, and destroys the
	 * WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPopupView != null) {
			mPopSelectPicture.dismiss();
		}
		if (oldBitmap != null && !oldBitmap.isRecycled()) {
			oldBitmap.recycle();
		}
		mWebView.destroy();
	}

	/**
	 * Maps the EXIF orientation tag to degrees for rotateBitmap: 90, 180 or 270. Any other tag
	 * value, an unreadable file or a null path gives 0.
	 */
	public static int getExifRotation(String imgPath) {
		if (imgPath != null) {
			try {
				ExifInterface exif = new ExifInterface(imgPath);
				// We only recognize a subset of orientation tag values
				switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
				default:
					return ExifInterface.ORIENTATION_UNDEFINED;

				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;

				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;

				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				}
			} catch (IOException ex) {
			}
		}
		return 0;
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions, and the second decodes with a
	 * power-of-two sample size chosen for a 600 by 600 target. On IOException it logs and returns
	 * null, which the callers' catch blocks then handle.
	 */
	public Bitmap decodeFile(File f) {
		Bitmap b = null;
		// Decode image size
		try {
			// With inJustDecodeBounds set, the first decode fills outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// The target size fed to calculateInSampleSize; the decoded image stays at least about
			// this large on both sides.
			final int REQUIRED_SIZE = 600;
			// Find the correct scale value. It should be the power of 2.
			o.inSampleSize = calculateInSampleSize(o, REQUIRED_SIZE, REQUIRED_SIZE);

			// The config ends up null, so the second decode uses the decoder's default config.
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inPreferredConfig = null;

			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o);
			fis.close();

		} catch (IOException e) {
			Log.e("decodeFile", e + "");
		}

		return b;
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above the request. For
	 * example, 3000 by 2000 with a 600 request halves to 1500 by 1000: sample size 1 gives 1500
	 * and 1000, both above 600, so it doubles to 2; then 750 and 500 fail the check, so 2 is
	 * returned. Images within the request get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;

		// The loop starts only when either side exceeds the request and stops as soon as either
		// halved side would reach the request or less.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * The value null or any other string starts nothing.
	 */
	public void record(String type) {
		if (type != null) {
			if (type.equals(RECORD_STYLE_1)) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new RecordingFragment())
						.addToBackStack(null).commitAllowingStateLoss();
			} else if (type.equals(RECORD_STYLE_0)) {
				// The headless fragment is added under TAG_FRAGMENT so endRecord can find it
				// later; the replace branch adds no tag, so endRecord cannot reach that one.
				getSupportFragmentManager().beginTransaction().add(new RecordingFragment(), TAG_FRAGMENT)
						.addToBackStack(null).commitAllowingStateLoss();
				// Runs the add at once so findFragmentByTag returns the new fragment before
				// startRecord is called on it.
				getSupportFragmentManager().executePendingTransactions();
				((RecordingFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT)).startRecord();
			}
		}
	}

	/**
	 * Ends only a recorder started with style "0"; with no tagged fragment it does nothing.
	 */
	public void endRecord() {
		if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) != null) {
			((RecordingFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT)).endRecord();
		}
	}

	/**
	 * Share without an image: the popup opens at once and any earlier image and image URL are
	 * cleared. When SORT is 6 the Sina and QQ icons are hidden, and nothing in this class shows
	 * them again.
	 */
	public void share(final String title, final String description, final String url) {
		if (SORT == 6) {
			mImageSina.setVisibility(View.GONE);
			mImageQQ.setVisibility(View.GONE);
		}
		mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
		mPopupMask.setVisibility(View.VISIBLE);
		shareTitle = title;
		shareContent = description;
		shareUrl = url;
		// Clearing these stops an earlier image share's thumbnail from reaching the next share.
		shareImgUrl = null;
		shareImg = null;
	}

	/**
	 * Share with an image: the text fields are stored first. The popup opens only after a 100 by
	 * 100 thumbnail finishes loading or fails, so shareImg is ready before any icon can be tapped.
	 */
	public void share(final String title, final String description, final String url, final String imgUrl) {
		if (SORT == 6) {
			mImageSina.setVisibility(View.GONE);
			mImageQQ.setVisibility(View.GONE);
		}
		shareTitle = title;
		shareContent = description;
		shareUrl = url;
		shareImgUrl = imgUrl;

		// Loading is asynchronous, and the callbacks below do the showing.
		ImageSize targetSize = new ImageSize(100, 100);
		ImageLoader.getInstance().loadImage(imgUrl, targetSize, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load still opens the popup, without a thumbnail, unless the activity is
				// finishing.
				if (!CategoryWebActivity.this.isFinishing()) {
					mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
					mPopupMask.setVisibility(View.VISIBLE);
					shareImg = null;
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (CategoryWebActivity.this != null && !CategoryWebActivity.this.isFinishing()) {
					mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
					mPopupMask.setVisibility(View.VISIBLE);
					shareImg = loadedImage;
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Layout the base class inflates before findViews.
	 */
	@Override
	protected int setContentView() {
		return R.layout.activity_category_web;
	}

	/**
	 * Looks up the views used in onCreate; the back button closes the activity.
	 */
	@Override
	protected void findViews() {
		mActionbar = findViewById(R.id.actionbar);
		mWebView = (WebView) findViewById(R.id.webview);
		mTextTitle = (TextView) findViewById(R.id.title);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mGifView = (GifView) findViewById(R.id.loading_gif);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * Stops a running bundle download before normal back handling.
	 */
	@Override
    public void onBackPressed() {
       if(downloader != null && downloader.isAlive()) {
    	   downloader.cancel();
       }
       super.onBackPressed();
    }

	/**
	 * First step of the upload chain. On success it stores the server address and calls
	 * uploadUserPhotoWork, leaving the loading dialog up. On a null response it runs the network
	 * check, and on any failure the dialog is hidden.
	 */
	private void getUploadUrl() {
		RPCClient.getInstance().getUploadServerUrl(new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int requestStatus, int serviceId, final int messageId, final Object obj) {
				// Responses are dropped once the activity is finishing, so no UI is touched after
				// finish.
				if (CategoryWebActivity.this != null && !CategoryWebActivity.this.isFinishing()) {
					CategoryWebActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A success with a null server address falls through to hiding the
							// dialog without uploading.
							GetServerRes res = (GetServerRes) obj;
							if (res != null) {
								if (res.isSuccess()) {
									String url = res.getServer();
									if (url != null) {
										uploadServerUrl = url;
										uploadUserPhotoWork();
										return;
									}
								}
							} else {
								Util.isNetAvailable(CategoryWebActivity.this.getApplicationContext());
							}
							DialogSet.hideDialog();
						}
					});
				}
			}
		});
	}

	/**
	 * Sends uploadFile to uploadServerUrl. On success with a non-empty path it passes the path to
	 * the page as a record or a photo depending on isRecord. The success toast shows even when the
	 * path is empty.
	 */
	private void uploadUserPhotoWork() {
		RPCClient.getInstance().uploadWork(uploadServerUrl, uploadFile, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int requestCode, final int requestId, final Object obj) {
				if (CategoryWebActivity.this != null && !CategoryWebActivity.this.isFinishing()) {
					CategoryWebActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogSet.hideDialog();
							UploadWorkRes res = (UploadWorkRes) obj;
							// A null or unsuccessful response shows the failure toast and sends
							// nothing to the page.
							if (res != null && res.isSuccess()) {
								String uploadPath = res.getPath();
								if (!Util.isStringEmpty(uploadPath)) {
									// isRecord was set by whichever step queued this upload:
									// OnFragmengFinish sets it true and makeFileSpecial sets it
									// false.
									if (isRecord) {
										mWebInterface.sendRecordUrl(uploadPath);
									} else {
										mWebInterface.sendPhotoUrl(uploadPath, pictureIndex);
									}
								}
								ToastSet.ShowText(CategoryWebActivity.this, R.string.success_upload);
							} else {
								ToastSet.ShowText(CategoryWebActivity.this, R.string.fail_upload);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Called when recording finishes. It points uploadFile at the recording named after the user
	 * id with an .m4a extension and starts the upload chain with isRecord true.
	 */
	@Override
	public void OnFragmengFinish() {
		isRecord = true;
		DialogSet.showLoadingDialog(CategoryWebActivity.this);
		uploadFile = new File(BelsaliaApplication.BELSALIA_RECORD + "/"
				+ PreferenceUtils.getsInstance(this).getUserId() + ".m4a");
		getUploadUrl();
	}

	/**
	 * 按参数设置标题栏和屏幕方向后加载网页
	 * 
	 * @param actionBarStatus
	 *            1 显示标题栏，其他不显示
	 * @param paramsObj
	 *            1 全屏横屏，其他竖屏
	 * @param url
	 *            打开的Url
	 */
	public void reloadUrl(int actionBarStatus, int paramsObj, String url) {
		if (actionBarStatus == 1) {
			mActionbar.setVisibility(View.VISIBLE);
		} else {
			mActionbar.setVisibility(View.GONE);
		}
		// The fullscreen flag is added only in the landscape branch, and the portrait branch does
		// not clear it.
		if (paramsObj == 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mWebView.loadUrl(url);
	}

	/**
	 * 获取资源，需要时先下载再打开网页
	 * 
	 * @param gameKey
	 *            0 通用 1 小班 2 中班 3 大班
	 * @param isCommon
	 *            是否获取通用资源
	 * @param isFileExist
	 *            本地是否存在文件
	 * @param option
	 *            打开网页属性
	 * @param webUrl
	 *            打开的Url
	 */
	public void getAlamiSource(final int gameKey, boolean isCommon, boolean isFileExist, final WebOpenOption option,
			final String webUrl) {
		// gameKey indexes LocalConstants.ALAMI_APPKEY directly, so it must be within that array's
		// range.
		GetAlamiParam param = new GetAlamiParam();
		param.setGameKey(LocalConstants.ALAMI_APPKEY[gameKey]);
		param.setIsCommon(isCommon);
		// The stored version is sent only when the bundle already exists locally.
		if (isFileExist) {
			param.setVersion(getVersion(gameKey));
		}
		param.setToken(PreferenceUtils.getsInstance(CategoryWebActivity.this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(CategoryWebActivity.this).getUserId());
		RPCClient.getInstance().getAlamiData(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int requestStatus, int serviceId, final int messageId, final Object obj) {
				// A download URL in the response means a bundle must be fetched before the page
				// opens; without one the page opens directly. An unsuccessful response or null
				// data does nothing.
				if (CategoryWebActivity.this != null && !CategoryWebActivity.this.isFinishing()) {
					CategoryWebActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Res<GetAlamiData> res = (Res<GetAlamiData>) obj;
							if (res != null) {
								if (res.getSuccess()) {
									final GetAlamiData data = res.getData();
									if (data != null) {
										// Dismissing the download dialog cancels the downloader,
										// so the page is not opened.
										if(data.getDownUrl() != null) {
										DialogSet.showLoadingDialog(CategoryWebActivity.this, "正在下载", new DialogSet.DialogSetDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												if(downloader != null) {
													downloader.cancel();
												}
											}
										});
										// Saved here and written by saveVersion only after the
										// download succeeds.
										mPendingGameKey = gameKey;
										mPendingVersion = data.getVersion();
										startDownload(data.getDownUrl(), option, webUrl);
										} else {
											openUrl(option, webUrl);
										}
									}
								}
							}  else {
								Util.isNetAvailable(CategoryWebActivity.this.getApplicationContext());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Reads the stored bundle version for keys 0 to 3; any other key gives 0.
	 */
	private int getVersion(int gameKey) {
		int version = 0;
		switch (gameKey) {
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
		default:
			break;
		}
		return version;
	}

	/**
	 * Stores the bundle version in the preference slot for keys 0 to 3; any other key is ignored.
	 */
	private void saveVersion(int gameKey, int version) {
		switch (gameKey) {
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
		default:
			break;
		}

	}

	/**
	 * 启动下载线程
	 * 
	 * @param url
	 *            下载资源
	 * @param option
	 *            打开网页属性
	 * @param webUrl
	 *            打开网页Url
	 */
	private void startDownload(final String url, final WebOpenOption option, final String webUrl) {
		// Listener callbacks arrive off the UI thread, so each UI step below is posted with
		// runOnUiThread.
		downloader = new AlamiDownLoader(this, url, new AlamiDownLoader.OnDownlaoderListener() {

			@Override
			public void onSuccess(String url, String targetDir) {
				CategoryWebActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogSet.hideDialog();
						ToastSet.ShowText(CategoryWebActivity.this, "下载成功");
						// The version is saved before opening, so a later getAlamiSource with
						// isFileExist true sends this version.
						saveVersion(mPendingGameKey, mPendingVersion);
						openUrl(option, webUrl);
					}
				});
			}
			@Override
			public void onStart(String url) {
			}
			@Override
			public void onProgress(String url, final int progress) {
				CategoryWebActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogSet.setDialogMessage("下载中 " + progress + "%");
					}
				});
			}
			@Override
			public void onFailure(String url) {
				CategoryWebActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogSet.hideDialog();
						ToastSet.ShowText(CategoryWebActivity.this, "下载失败");
					}
				});
			}

		});
		// The download runs on the downloader's own thread.
		downloader.start();
	}

	/**
	 * Open type 1 hands the URL to an external viewer, and type 2 opens MyWebViewActivity and
	 * closes this screen. Type 3 reloads this WebView with the bar and orientation options. Any
	 * other type does nothing.
	 */
	private void openUrl(WebOpenOption option, String url) {
		if (option.getOpenType() == 1) {
			Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(open);
		} else if (option.getOpenType() == 2) {// 新开界面跳转连接网页
			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("BAR_TYPE", option.getBarType());
			intent.putExtra("SCREE_TYPE", option.getScreenType());
			intent.putExtra("WEB_URL", url);
			startActivity(intent);
			finish();
		} else if (option.getOpenType() == 3) {
			reloadUrl(option.getBarType(), option.getScreenType(), url);
		}
	}

	/**
	 * 修改个人信息对话框
	 */
	private void initChildInfoPopupWindow() {
		// Builds the child-info popup once, and every control in it routes clicks to onClick.
		// showChildInfoWindow later fills and shows it.
		mPopupChildInfoView = LayoutInflater.from(this).inflate(R.layout.popupwindow_child_info, null, false);
		mEditChildName = (EditText) mPopupChildInfoView.findViewById(R.id.me_child_name_value);
		mTextChildBirthday = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_birthday_value);
		mTextFemale = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_sex_female);
		mTextMale = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_sex_male);
		mBigClass = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_big_class);
		mMiddleClass = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_middle_class);
		mSmallClass = (TextView) mPopupChildInfoView.findViewById(R.id.me_child_small_class);

		mButtonCertain = (Button) mPopupChildInfoView.findViewById(R.id.certain);

		mLayoutDialog1 = mPopupChildInfoView.findViewById(R.id.dialog_content_1);
		mLayoutDialog2 = mPopupChildInfoView.findViewById(R.id.dialog_content_2);
		mCertain1 = (Button) mPopupChildInfoView.findViewById(R.id.certain_upload_1);
		mCertain2 = (Button) mPopupChildInfoView.findViewById(R.id.certain_upload_2);
		mCancel1 = (Button) mPopupChildInfoView.findViewById(R.id.cancel_1);
		mCancel2 = (Button) mPopupChildInfoView.findViewById(R.id.cancel_2);

		mTextMale.setOnClickListener(this);
		mTextFemale.setOnClickListener(this);
		mEditChildName.setOnClickListener(this);
		mTextChildBirthday.setOnClickListener(this);
		mButtonCertain.setOnClickListener(this);
		mBigClass.setOnClickListener(this);
		mMiddleClass.setOnClickListener(this);
		mSmallClass.setOnClickListener(this);
		mCertain1.setOnClickListener(this);
		mCertain2.setOnClickListener(this);
		mCancel1.setOnClickListener(this);
		mCancel2.setOnClickListener(this);

		mPopupChildInfoWindow = new PopupWindow(mPopupChildInfoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The translucent background is set on the inflated view itself, not on the popup window.
		mPopupChildInfoView.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupChildInfoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupMask.setVisibility(View.GONE);
			}
		});
		// Touches outside do not dismiss this popup; it closes only after a successful upload.
		mPopupChildInfoWindow.setOutsideTouchable(false);
	}

	/**
	 * Sets up the year, month and day wheels inside the child-info popup, with cancel and confirm
	 * buttons. Changing year or month recomputes the day count.
	 */
	private void initWheelDate() {
		mWheelDate = mPopupChildInfoView.findViewById(R.id.wheel_date);
		final WheelView year = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_year);
		final WheelView month = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_month);
		final WheelView day = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_day);

		TextView cancelTextView = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_cancel);
		TextView confirmTextView = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_confirm);

		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWheelDate != null) {
					mWheelDate.setVisibility(View.GONE);
				}
			}
		});

		confirmTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wheel indexes are zero-based: year index 0 is MIN_YEAR, and month and day
				// indexes are one less than the values.
				int y = year.getCurrentItem() + MIN_YEAR;
				int m = month.getCurrentItem() + 1;
				int d = day.getCurrentItem() + 1;
				int curY = Calendar.getInstance().get(Calendar.YEAR);
				// A birth year ten or more years before the current calendar year is rejected; a
				// difference of 9 passes.
				if ((curY - y) > 9) {
					ToastSet.ShowText(CategoryWebActivity.this, "小朋友的年龄不能超过10岁哦");
				} else {
					if (mWheelDate != null) {
						mWheelDate.setVisibility(View.GONE);
					}
					mBir = y + "-" + m + "-" + d;
					mTextChildBirthday.setText(mBir);
					// 根据生日所在区间确定班级类型：小班、中班、大班
					Date birthday = new Date(y - 1900, m - 1, d);
					// Let C be REAL_YEAR plus 1900. The small class covers September 1 of C-4
					// through August 31 of C-3, and each following range sits one year earlier.
					// The birthday uses y-1900 so all dates share the same deprecated Date form.
					Date smallClassStart = new Date(REAL_YEAR - 4, 8, 1);
					Date smallClassEnd = new Date(REAL_YEAR - 3, 7, 31);

					Date middleClassStart = new Date(REAL_YEAR - 5, 8, 1);
					Date middleClassEnd = new Date(REAL_YEAR - 4, 7, 31);

					Date bigClassStart = new Date(REAL_YEAR - 6, 8, 1);
					Date bigClassEnd = new Date(REAL_YEAR - 5, 7, 31);

					// after and before are strict, so both endpoints are also accepted through
					// equals. The birthday has midnight time, the same as the bounds.
					if ((birthday.after(smallClassStart) && birthday.before(smallClassEnd)) || birthday.equals(smallClassStart)
							|| birthday.equals(smallClassEnd)) {
						CLASSTYPE = 1;
						EXP_CLASS_TYPE = 1;
						showButton(CLASSTYPE);
					} else if ((birthday.after(middleClassStart) && birthday.before(middleClassEnd)) || birthday.equals(middleClassStart)
							|| birthday.equals(middleClassEnd)) {
						CLASSTYPE = 2;
						EXP_CLASS_TYPE = 2;
						showButton(CLASSTYPE);
					} else if ((birthday.after(bigClassStart) && birthday.before(bigClassEnd)) || birthday.equals(bigClassStart)
							|| birthday.equals(bigClassEnd)) {
						CLASSTYPE = 3;
						EXP_CLASS_TYPE = 3;
						showButton(CLASSTYPE);
					} else {
						// Birthdays outside all three ranges clear both class fields, and the
						// confirm button then rejects the form until a class is tapped.
						CLASSTYPE = 0;
						EXP_CLASS_TYPE = 0;
						showButton(CLASSTYPE);
					}
				}

			}
		});

		// One listener serves both the year and month wheels, so either change reruns updateDays.
		final OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};

		// The month wheel starts at index 5, which is the sixth entry of the month array.
		int day_num = 5;
		String[] months = getResources().getStringArray(R.array.date);

		month.setViewAdapter(new DateArrayAdapter(this, months, day_num));
		month.setCurrentItem(day_num);
		month.addChangingListener(listener);

		String[] year_str = getResources().getStringArray(R.array.year);
		year.setViewAdapter(new DateArrayAdapter(this, year_str, 0));
		year.setCurrentItem(0);
		year.addChangingListener(listener);
		// The day adapter must exist before day.setCurrentItem; index 13 is the 14th day.
		updateDays(year, month, day);
		day.setCurrentItem(13);
	}

	/**
	 * Highlights the button for class 1, 2 or 3 and resets the other two; class 0 resets all
	 * three. Other values change nothing.
	 */
	private void showButton(int CLASS_TYPE) {
		if (CLASS_TYPE == 1) {
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_small);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
		} else if (CLASS_TYPE == 2) {
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_center);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
		} else if (CLASS_TYPE == 3) {
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_big);
		} else if (CLASS_TYPE == 0) {
			mSmallClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass.setBackgroundResource(R.drawable.shape_bg_class_normal);
		}

	}

	/**
	 * Rebuilds the day wheel for the selected year and month and keeps the chosen day within the
	 * new month length.
	 */
	void updateDays(final WheelView year, final WheelView month, final WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 is set first so changing the month cannot roll over: a day-31 calendar moved to a
		// 30-day month would otherwise jump ahead.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, MIN_YEAR + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The highlight index passed is always 0, because the calendar's day is 1.
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
		// Clamps to the last valid day; for example day index 30 (the 31st) in a 30-day month
		// becomes 30, and index 29 is selected.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Fills the child-info form from the server. The class from the server also becomes
	 * EXP_CLASS_TYPE, so confirming without changes shows dialog 2.
	 */
	private void getChildInfo() {
		GetChildInfoParam param = new GetChildInfoParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		RPCClient.getInstance().getChildInfo(param, new RPCClient.OnRequestListener() {
			@Override
			public void onRequest(int result, int requestCode, final int requestId, final Object obj) {
				if (CategoryWebActivity.this != null && !CategoryWebActivity.this.isFinishing()) {
					CategoryWebActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GetChildInfoRes res = (GetChildInfoRes) obj;
							if (res != null) {
								if (res.getSuccess()) {
									ChildInfo info = res.getData();
									if (info != null) {
										mEditChildName.setText(info.getNickName());
										mTextChildBirthday.setText(info.getBirthday());
										// Gender values other than 1 or 2 are stored but leave
										// both gender buttons unchanged.
										GENDER = info.getGender();
										if (info.getGender() == FEMALE) {
											mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
											mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
										} else if (info.getGender() == MALE) {
											mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
											mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
										}
										CLASSTYPE = info.getClassType();
										EXP_CLASS_TYPE = CLASSTYPE;
										showButton(CLASSTYPE);
									}
								}
							} else {
								Util.isNetAvailable(CategoryWebActivity.this.getApplicationContext());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Uploads name, birthday, gender and class. On success it mirrors name, birthday and gender
	 * into preferences, closes the popup, refreshes the page, and shows a growth dialog when the
	 * response has one. An unsuccessful response only hides the loading dialog.
	 */
	private void uploadChildInfo() {
		UploadChildInfoParam param = new UploadChildInfoParam();
		final String childName = mEditChildName.getText().toString();
		// The birthday is read back from the text view, so a server-filled birthday is sent as
		// shown.
		mBir = mTextChildBirthday.getText().toString();
		param.setBirthday(mBir);
		param.setGender(GENDER);
		param.setNickName(childName);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		param.setUserType(2);
		param.setClassType(CLASSTYPE);
		RPCClient.getInstance().uploadChildInfo(param, new RPCClient.OnRequestListener() {
			@Override
			public void onRequest(int result, int requestCode, final int requestId, final Object obj) {
				if (CategoryWebActivity.this != null && !CategoryWebActivity.this.isFinishing()) {
					CategoryWebActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonResString res = (CommonResString) obj;
							DialogSet.hideDialog();
							// Only a null response runs the network check.
							if (res != null) {
								if (res.getSuccess()) {
									PreferenceUtils.getsInstance(CategoryWebActivity.this).setChildName(childName);
									PreferenceUtils.getsInstance(CategoryWebActivity.this).setBirthday(mBir);
									PreferenceUtils.getsInstance(CategoryWebActivity.this).setGender(GENDER);
									ToastSet.ShowText(CategoryWebActivity.this, "保存成功");
									mPopupChildInfoWindow.dismiss();
									mWebInterface.refresh();
									if (res.getGrouthData() != null) {
										DialogSet.showGrowthDialog(CategoryWebActivity.this, res.getGrouthData(),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
									}
								}
							} else {
								Util.isNetAvailable(CategoryWebActivity.this.getApplicationContext());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Shows the popup at once; the fields fill in whenever the child-info response arrives.
	 */
	public void showChildInfoWindow() {
		getChildInfo();
		mPopupChildInfoWindow.showAtLocation(mPopupMask, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Wheel adapter for day numbers that sets 16-point sans-serif text. getItem records the index
	 * being built so configureTextView can compare it with the highlight index.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Set before super.getItem so configureTextView, called while the item is built, sees
			// this index.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Same as DateNumericAdapter but for string items such as months and years.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Shows a plain message dialog with one button that closes it.
	 */
	public void alert(String message) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setMessage(message);
		mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
					}
				});
		mAlertDialog.show();
	}

	/**
	 * Plays the fixed bundled asset through the shared MediaController, which is created on first
	 * use. Completion clears playState and shows a toast.
	 */
	public void startPlayAudio(String url, String name) {
		if (xMediaController == null) {
			xMediaController = MediaController.getsInstance(this);
		}
		// The path given here is the asset played, for any url and name.
		xMediaController.startPlayingAsset("alami/carrot.mp3", new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playState = false;
				ToastSet.ShowText(CategoryWebActivity.this, "播放完成");
			}
		});
	}

	/**
	 * Pauses only when something is playing, and records whether it did so resume knows what to
	 * do.
	 */
	public void pauseAudioPlay() {
		if (xMediaController != null) {
			if (xMediaController.isPlaying()) {
				xMediaController.pausePlaying();
				playState = true;
			} else {
				playState = false;
			}
		}
	}

	/**
	 * Resumes only when playback was paused by pauseAudioPlay; otherwise it does nothing.
	 */
	public void resumeAudioPlay() {
		if (xMediaController != null) {
			if (playState) {
				xMediaController.playingResume();
			}
		}
	}

}
