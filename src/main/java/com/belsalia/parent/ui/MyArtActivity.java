/*
 * Runs the screen that lists a user's artworks in two tabs, one for works not yet sent and one for
 * works with expert feedback, and handles the popups and dialogs those tabs open. The unsent-art
 * fragment calls back into OnItemDelete and OnItemShare. A delete is confirmed in an inline dialog
 * before deleteAct runs on the fragment tagged tab1, and a share loads a thumbnail before the
 * share popup opens. Sending to an expert needs a child's name, birthday and gender in
 * preferences; if any is missing, a child-info popup opens, is filled from the server, and
 * suggests a class from the birthday picked on a date wheel. Every click from the popups and
 * dialogs goes through one onClick switch, which reads and writes the shared GENDER, CLASSTYPE and
 * EXP_CLASS_TYPE state.
 */
package com.belsalia.parent.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.modle.ChildInfo;
import com.belsalia.parent.params.GetChildInfoParam;
import com.belsalia.parent.params.UploadChildInfoParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.res.GetChildInfoRes;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.ui.fragment.ProfessorFeedBackFragment;
import com.belsalia.parent.ui.fragment.UnSendArtFragment;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.language.widgets.wheel.ArrayWheelAdapter;
import com.belsalia.language.widgets.wheel.NumericWheelAdapter;
import com.belsalia.language.widgets.wheel.OnWheelChangedListener;
import com.belsalia.language.widgets.wheel.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 我的作品页面
 */
public class MyArtActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, UnSendArtFragment.OnDeleteListener,
		UnSendArtFragment.OnShareListener {

	/**
	 * Assigned in findViews, together with the tab specs and indicator views. onCreate uses all of
	 * these after super.onCreate, so they must already be set by then.
	 */
	private FragmentTabHost mTabHost;
	private TabHost.TabSpec mTabUnSendArt;
	private TabHost.TabSpec mTabFeedBack;
	private ImageButton mButtonBack;
	/**
	 * Indicator views for the two tabs. Each one holds a text label and a dot, and findViews looks
	 * both up.
	 */
	private View mViewUnsendArt;
	private View mViewFeedArt;
	private ImageView mDotUnsend;
	/**
	 * Shown when preferences report unread feedback, hidden otherwise.
	 */
	private ImageView mDotFeed;
	// 给专家发送
	private TextView mTextSendProfessor;
	// 取消删除弹出框
	private View mLayoutDialog;
	private Button mDialogCancel;
	private Button mDialogCertain;

	private TextView mTextUnSendArt;
	private TextView mTextFeedArt;
	// 分享
	private PopupWindow mPopSelectPicture;
	private View mPopupView;
	private View mPopupMask;
	private Button mButtonCertain;
	private ImageView mImageWeixin;
	private ImageView mImageFriend;
	private ImageView mImageSina;
	private ImageView mImageQQ;
	private TextView mPopupCancel;
	private Share share;
	private String shareTitle;
	private String shareUrl;
	private String shareImgUrl;
	private Bitmap shareImg;
	// 请选择孩子数据的弹出框
	private PopupWindow mPopupChildInfoWindow;
	private View mPopupChildInfoView;
	private EditText mEditChildName;
	private TextView mTextChildBirthday;
	private TextView mTextFemale;
	private TextView mTextMale;
	private TextView mBigClass;
	private TextView mMiddleClass;
	private TextView mSmallClass;
	/**
	 * Selected class: 1 small, 2 middle, 3 big, 0 none. It is set by the class buttons, by the
	 * date wheel's band match and by loaded child info. The submit check refuses 0.
	 */
	private int CLASSTYPE;
	/**
	 * Container of the date wheels inside the child-info popup. It stays null until initWheelDate
	 * runs, which is why onClick checks it before use.
	 */
	private View mWheelDate;
	/**
	 * Year for year-wheel index 0. The confirm handler and updateDays both add the wheel index to
	 * it, so index 3 means MIN_YEAR + 3.
	 */
	public static final int MIN_YEAR = 2008;
	/**
	 * Date.getYear counts years from 1900, so this value and REAL_YEAR use the same offset as the
	 * year argument of the Date constructors below.
	 */
	public static final int CURRENT_YEAR = new Date().getYear();
	/**
	 * Year in which the current school year began, taking September 1 as the start; month 8 is
	 * September because Date months count from zero. Before that day the result is the previous
	 * year, and from that day on it is this year. Computed once when the class loads.
	 */
	public static final int REAL_YEAR = new Date().before(new Date(CURRENT_YEAR, 8, 1)) ? CURRENT_YEAR - 1 : CURRENT_YEAR;
	/**
	 * Class the birthday is expected to match, using the same codes as CLASSTYPE. On submit the
	 * two are compared to pick which confirmation to show.
	 */
	private int EXP_CLASS_TYPE;
	public static final String WHICH_TAB = "which_tab";
	public static final int TAB_UNSUBMIT = 1;
	public static final int TAB_FEEDBACK = 2;
	//上传宝贝信息dialog
	private Button mCertain1;
	private Button mCertain2;
	private Button mCancel1;
	private Button mCancel2;
	private View mLayoutDialog1;
	private View mLayoutDialog2;
	/**
	 * Gender codes sent in the upload. getChildInfo reads the same values, 2 and 1, from the
	 * server.
	 */
	public static final int FEMALE = 2;
	public static final int MALE = 1;
	/**
	 * Set by the gender buttons and by the child info loaded from the server.
	 */
	public int GENDER = FEMALE;
	/**
	 * Birthday text in y-m-d form. It is reset from the form just before an upload and read again
	 * in the upload callback to store it in preferences.
	 */
	private String mBir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPopupWindow finds the mask with findViewById, so the content view must already be in
		// place.
		initPopupWindow();

		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		mTextFeedArt.setText(getString(R.string.art_has_feedback));
		mTextUnSendArt.setText(getString(R.string.art_unsend));
		mTabFeedBack.setIndicator(mViewFeedArt);
		mTabUnSendArt.setIndicator(mViewUnsendArt);
		// Tabs are added in this order, so index 0 is tab1 (unsent art) and index 1 is tab2
		// (feedback), matching the setCurrentTab calls below. FragmentTabHost uses the spec tags
		// as fragment tags, which is how tab1 is found later.
		mTabHost.addTab(mTabUnSendArt, UnSendArtFragment.class, null);
		mTabHost.addTab(mTabFeedBack, ProfessorFeedBackFragment.class, null);
		// 判断是从哪个位置进来的，是从收到专家反馈进来的还是从未发送进去的
		Intent intent = getIntent();
		// With no intent, no tab background is set here.
		if (intent != null) {
			boolean hasFeedBack = intent.getBooleanExtra("has_feedback", false);
			// Opening on the feedback tab also hides the send-to-expert action, as onTabChanged
			// does for that tab.
			if (hasFeedBack) {
				mTabHost.setCurrentTab(1);
				mViewFeedArt.setBackgroundColor(getResources().getColor(R.color.bottom_tab_checked));
				mTextSendProfessor.setVisibility(View.INVISIBLE);
			} else {
				mTabHost.setCurrentTab(0);
				mViewUnsendArt.setBackgroundColor(getResources().getColor(R.color.bottom_tab_checked));
			}
		}
		if (PreferenceUtils.getsInstance(this).getHasFeed()) {
			// 有新反馈未读，显示
			mDotFeed.setVisibility(View.VISIBLE);
		} else {
			// 没有新反馈未读，不显示
			mDotFeed.setVisibility(View.INVISIBLE);
		}
		// Registered last, so the setCurrentTab calls above do not reach onTabChanged. That is why
		// the starting tab's background and the send action are set by hand.
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void OnItemDelete() {
		// Only shows the confirm overlay. The delete itself runs from the dialog_certain case of
		// onClick.
		mLayoutDialog.setVisibility(View.VISIBLE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// share is fetched on every click before the switch, so the share cases always have an
		// instance. titleText is not changed here and is passed as the second text argument of
		// each share call.
		super.onClick(v);
		share = Share.getsInstance(this);
		String titleText = "";
		switch (v.getId()) {
		// Tapping the name field hides the date wheel.
		case R.id.me_child_name_value:
			if (mWheelDate != null) {
				mWheelDate.setVisibility(View.GONE);
			}
			break;
		case R.id.me_child_sex_female:
			GENDER = FEMALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
			break;
		case R.id.me_child_birthday_value:
			// 隐藏输入法
			Context context = getApplicationContext();
			// The keyboard is hidden using the name field's window token before the wheel is
			// shown.
			InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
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
		case R.id.me_child_sex_male:
			GENDER = MALE;
			mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
			break;
		case R.id.dialog_certain:
			mLayoutDialog.setVisibility(View.GONE);
			// Finds the unsent-art fragment by its tab tag. This dialog only appears through
			// OnItemDelete, which that fragment calls.
			UnSendArtFragment fragment = (UnSendArtFragment) getSupportFragmentManager().findFragmentByTag("tab1");
			fragment.deleteAct();
			break;
		case R.id.dialog_cancel:
			mLayoutDialog.setVisibility(View.GONE);
			break;
		case R.id.certain:
			// Submitting needs a non-empty name, a non-empty birthday and a class. GENDER starts
			// at FEMALE and the buttons only set 1 or 2, so the gender check fails only if loaded
			// child info set it to 0.
			if (TextUtils.isEmpty(mEditChildName.getText().toString()) 
					|| TextUtils.isEmpty(mTextChildBirthday.getText().toString()) 
					|| CLASSTYPE == 0 || GENDER == 0) {
				ToastSet.ShowText(this, "请将信息填写完整哦~");
			} else {
				// Example: a birthday in the middle band sets both CLASSTYPE and EXP_CLASS_TYPE to
				// 2. If the user then taps small class, CLASSTYPE becomes 1 and overlay 1 (the
				// mismatch warning) is shown instead of overlay 2.
				if(EXP_CLASS_TYPE == CLASSTYPE){
					//班型与年龄相符，弹确认上传
					mLayoutDialog2.setVisibility(View.VISIBLE);
				} else {
					//有问题，弹小朋友年龄和班型不符
					mLayoutDialog1.setVisibility(View.VISIBLE);
				}			
			}
			break;
		case R.id.certain_upload_1:
		case R.id.certain_upload_2:
			// The loading dialog opened here is hidden in the upload callback.
			DialogSet.showLoadingDialog(this);
			uploadChildInfo();
			break;
		case R.id.cancel_1:
			mLayoutDialog1.setVisibility(View.GONE);
			break;
		case R.id.cancel_2:
			mLayoutDialog2.setVisibility(View.GONE);
			break;
		case R.id.share_weixin:
			// The first argument is false here and true for share_friend. Both calls pass
			// shareImg, which is null if the thumbnail failed to load.
			share.shareWeiXinWithThumb(false, shareTitle, titleText, shareUrl, shareImg);
			break;
		case R.id.share_friend:
			share.shareWeiXinWithThumb(true, shareTitle, titleText, shareUrl, shareImg);
			break;
		case R.id.share_sina:
			share.shareSinaWithThumb(this, shareTitle, titleText, shareUrl, shareImg);
			break;
		case R.id.share_qq:
			// QQ gets the image URL rather than the loaded bitmap.
			share.shareQQ(this, shareTitle, titleText, shareUrl, shareImgUrl);
			break;
		case R.id.cancel_share:
			// Dismissing runs the dismiss listener, which hides the mask.
			mPopSelectPicture.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the share popup once. The four share targets and cancel all go to onClick, and the
	 * mask behind the popup is hidden whenever it closes. The popup is focusable and
	 * outside-touchable, so a tap outside it closes it.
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

	@Override
	protected int setContentView() {
		// Layout for the activity; findViews looks up its views.
		return R.layout.activity_my_art;
	}

	@Override
	protected void findViews() {
		// Looks up the action bar, the delete dialog and the tab host. The tab specs and indicator
		// views are created here and attached in onCreate.
		mTextSendProfessor = (TextView) findViewById(R.id.actionbar_send_professor);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mLayoutDialog = findViewById(R.id.layout_dialog);
		mDialogCancel = (Button) findViewById(R.id.dialog_cancel);
		mDialogCertain = (Button) findViewById(R.id.dialog_certain);
		mDialogCancel.setOnClickListener(this);
		mDialogCertain.setOnClickListener(this);
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextSendProfessor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three child fields must be stored: birthday and name non-null, and gender
				// not -1. uploadChildInfo stores them after a successful save. If any is missing,
				// the child-info popup opens instead of sending.
				if(PreferenceUtils.getsInstance(MyArtActivity.this)
						.getBirthday() != null && PreferenceUtils.getsInstance(MyArtActivity.this)
						.getGender() != -1 && PreferenceUtils.getsInstance(MyArtActivity.this)
						.getChildName() != null){
					UnSendArtFragment fragment = (UnSendArtFragment) getSupportFragmentManager().findFragmentByTag("tab1");
					fragment.sendProfessor();
				} else {
					showChildInfoWindow();
				}
			}
		});

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// These tags are also the fragment tags. onClick and the send action find the unsent-art
		// fragment as tab1.
		mTabUnSendArt = mTabHost.newTabSpec("tab1");
		mTabFeedBack = mTabHost.newTabSpec("tab2");

		// Each tab gets its own inflated copy of the same layout, so the text and dot are looked
		// up in each copy separately.
		mViewUnsendArt = LayoutInflater.from(this).inflate(R.layout.art_view_tab, null);
		mViewFeedArt = LayoutInflater.from(this).inflate(R.layout.art_view_tab, null);

		mTextUnSendArt = (TextView) mViewUnsendArt.findViewById(R.id.text);
		mTextFeedArt = (TextView) mViewFeedArt.findViewById(R.id.text);
		mDotUnsend = (ImageView) mViewUnsendArt.findViewById(R.id.dot);
		mDotFeed = (ImageView) mViewFeedArt.findViewById(R.id.dot);
	}

	@Override
	public void onTabChanged(String tabId) {
		// All tab backgrounds are cleared first and then only the current one is colored, so
		// exactly one tab is highlighted after any change.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildTabViewAt(i)
					.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		mTabHost.getCurrentTabView().setBackgroundColor(
				getResources().getColor(R.color.bottom_tab_checked));
		// The send-to-expert action is shown on every tab except the feedback one.
		if (tabId == mTabFeedBack.getTag()) {
			// 收到专家反馈这一栏
			mTextSendProfessor.setVisibility(View.INVISIBLE);
		} else {
			// 未发送作品这一栏
			mTextSendProfessor.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnItemShare(String title, String url, String imgUrl) {
		// Stored in fields because the share cases in onClick read them after the popup opens.
		shareTitle = title;
		shareUrl = url;
		shareImgUrl = imgUrl;
		String optionUrl = imgUrl;
		ImageSize imageSize = new ImageSize(100, 100);
		// The share popup opens once the thumbnail has loaded at 100x100, or without it if loading
		// fails. If loading is cancelled, nothing is shown.
		ImageLoader.getInstance().loadImage(optionUrl, imageSize, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The isFinishing check keeps the popup from opening for an activity that is
				// closing, since the load can finish later.
				if (!MyArtActivity.this.isFinishing()) {
					mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
					mPopupMask.setVisibility(View.VISIBLE);
					// shareImg is cleared so a thumbnail from an earlier share is not reused.
					shareImg = null;
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				if (MyArtActivity.this != null
						&& !MyArtActivity.this.isFinishing()) {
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
	 * Inflates the child-info form and its two confirmation overlays once, and routes every field,
	 * class, gender and overlay button to onClick. Outside touches do not close the popup; the
	 * only dismiss call in this class comes after a successful upload, and dismissing hides the
	 * mask.
	 */
	private void initChildInfoPopupWindow() {
		mPopupChildInfoView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_child_info, null, false);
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
		mPopupChildInfoView.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupChildInfoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupMask.setVisibility(View.GONE);
			}
		});
		mPopupChildInfoWindow.setOutsideTouchable(false);
	}

	/**
	 * Sets up the year, month and day wheels in the child-info form. It must run after
	 * initChildInfoPopupWindow because it reads from mPopupChildInfoView. Confirm turns the wheel
	 * indexes into a birthday and picks a class band; cancel only hides the wheels.
	 */
	private void initWheelDate() {
		mWheelDate = mPopupChildInfoView.findViewById(R.id.wheel_date);
		final WheelView year = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_year);
		final WheelView month = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_month);
		final WheelView day = (WheelView) mPopupChildInfoView.findViewById(R.id.wheel_day);
		TextView cancel = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_cancel);
		TextView confirm = (TextView) mPopupChildInfoView.findViewById(R.id.wheel_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWheelDate != null) {
					mWheelDate.setVisibility(View.GONE);
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Indexes count from zero: year index 0 is MIN_YEAR, and month and day add 1. So
				// year index 2, month index 0 and day index 14 give year MIN_YEAR+2, month 1, day
				// 15.
				int y = year.getCurrentItem() + MIN_YEAR;
				int m = month.getCurrentItem() + 1;
				int d = day.getCurrentItem() + 1;
				int this_year = Calendar.getInstance().get(Calendar.YEAR);
				// Only the year is compared: a gap of 9 is accepted and a gap of 10 or more is
				// refused, whatever the month and day.
				if ((this_year - y) > 9) {
					ToastSet.ShowText(MyArtActivity.this, "小朋友的年龄不能超过10岁哦");
				} else {
					if (mWheelDate != null) {
						mWheelDate.setVisibility(View.GONE);
					}
					// Built without zero padding, so month 3 and day 5 give y-3-5.
					mBir = String.valueOf(y) + "-" + String.valueOf(m) + "-"
							+ String.valueOf(d);
					mTextChildBirthday.setText(mBir);
					// The Date constructor takes years since 1900 and months counted from zero,
					// hence y - 1900 and m - 1.
					Date b = new Date(y - 1900, m - 1, d);
					// Each band runs from September 1 to the next August 31; months 8 and 7 count
					// from zero. With Y as REAL_YEAR, small covers births from September 1 of Y-4
					// through August 31 of Y-3, middle is one year earlier and big two years
					// earlier.
					Date smallClassStart = new Date(REAL_YEAR - 4, 8, 1);
					@SuppressWarnings("deprecation")
					Date smallClassEnd = new Date(REAL_YEAR - 3, 7, 31);
					Date middleClassStart = new Date(REAL_YEAR - 5, 8, 1);
					@SuppressWarnings("deprecation")
					Date middleClassEnd = new Date(REAL_YEAR - 4, 7, 31);
					Date bigClassStart = new Date(REAL_YEAR - 6, 8, 1);
					@SuppressWarnings("deprecation")
					Date bigClassEnd = new Date(REAL_YEAR - 5, 7, 31);

					// after and before are strict, so the equals checks include both ends. b and
					// the band limits are all built at midnight, so a birthday on a band's first
					// or last day matches that band.
					if ((b.after(smallClassStart) && b.before(smallClassEnd))
							|| b.equals(smallClassStart) || b.equals(smallClassEnd)) {
						CLASSTYPE = 1;
						EXP_CLASS_TYPE = 1;
						showButton(1);
					} else if ((b.after(middleClassStart) && b.before(middleClassEnd))
							|| b.equals(middleClassStart) || b.equals(middleClassEnd)) {
						CLASSTYPE = 2;
						EXP_CLASS_TYPE = 2;
						showButton(2);
					} else if ((b.after(bigClassStart) && b.before(bigClassEnd))
							|| b.equals(bigClassStart) || b.equals(bigClassEnd)) {
						CLASSTYPE = 3;
						EXP_CLASS_TYPE = 3;
						showButton(3);
					} else {
						// No band matched. The class is cleared, so the form cannot be submitted
						// until a class is picked by hand, and no class is expected.
						CLASSTYPE = 0;
						EXP_CLASS_TYPE = 0;
						showButton(0);
					}
				}
			}
		});
		// month
		int defaultMonth = 5;
		String months[] = getResources().getStringArray(R.array.date);
		month.setViewAdapter(new DateArrayAdapter(this, months, defaultMonth));
		month.setCurrentItem(defaultMonth);
		month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing month or year rebuilds the day wheel so its range fits the new month.
				updateDays(year, month, day);
			}
		});
		// year
		String years[] = getResources().getStringArray(R.array.year);
		year.setViewAdapter(new DateArrayAdapter(this, years, 0));
		// The year wheel starts at index 0, which the confirm handler reads as MIN_YEAR.
		year.setCurrentItem(0);
		year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		});
		// day
		updateDays(year, month, day);
		day.setCurrentItem(13);

	}

	/**
	 * Highlights one class button for codes 1, 2 and 3, and clears all three for 0. Any other code
	 * leaves the buttons unchanged. It never changes CLASSTYPE.
	 */
	private void showButton(int num) {
		if (num == 1) {
			mSmallClass
					.setBackgroundResource(R.drawable.shape_bg_class_small);
			mMiddleClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
		} else if (num == 2) {
			mSmallClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass
					.setBackgroundResource(R.drawable.shape_bg_class_center);
			mBigClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
		} else if (num == 3) {
			mSmallClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass
					.setBackgroundResource(R.drawable.shape_bg_class_big);
		} else if (num == 0) {
			mSmallClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mMiddleClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
			mBigClass
					.setBackgroundResource(R.drawable.shape_bg_class_normal);
		}
	}

	/**
	 * Rebuilds the day wheel for the chosen year and month, keeping the selected day where it
	 * still fits.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// today is read before the calendar is moved and is passed to the adapter as its current
		// value.
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		// The day count comes from MIN_YEAR plus the year wheel's index, and from
		// the month index. Changing either wheel can change how many days are offered.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, MIN_YEAR
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// The day was set to 1 first, so moving to a shorter month cannot roll over into the next
		// month before getActualMaximum is read.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, today - 1));
		// Clamps the previous selection: day 31 (index 30) in a 30-day month becomes day 30, index
		// 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}


	/**
	 * The numeric date adapter
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Wheel of numbers from minValue to maxValue. current is kept in currentValue, and labels
		 * use text size 16.
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			// Applies the base styling, then sets the sans-serif typeface on every label.
			super.configureTextView(view);
			if (this.currentItem == this.currentValue) {
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index being requested before the base class builds the view.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * The array date adapter
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Wheel over the given string items. current is kept in currentValue, and labels use text
		 * size 16.
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (this.currentItem == this.currentValue) {
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index being requested before the base class builds the view.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	//网络请求
	private void getChildInfo() {
		// Requests the saved child for the logged-in user. The callback switches to the UI thread
		// before touching views and does nothing once the activity is finishing.
		GetChildInfoParam param = new GetChildInfoParam();
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		RPCClient.getInstance().getChildInfo(param, new RPCClient.OnRequestListener() {
			
			@Override
			public void onRequest(int result, int retCode, int requestId, final Object obj) {
				if (MyArtActivity.this != null
						&& !MyArtActivity.this.isFinishing()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GetChildInfoRes res = (GetChildInfoRes) obj;
							if (res != null) {
								if (res.getSuccess()) {
									// An unsuccessful response or missing data leaves the form as
									// it was.
									ChildInfo child = res.getData();
									if(child != null){
										mEditChildName.setText(child.getNickName());
										mTextChildBirthday.setText(child.getBirthday());
										// GENDER takes the server value as it is; only 1 and 2
										// change the button backgrounds.
										GENDER = child.getGender();
										if(child.getGender() == 2){
											mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_center);
											mTextMale.setBackgroundResource(R.drawable.shape_bg_class_normal);
										} else if(child.getGender() == 1){
											mTextFemale.setBackgroundResource(R.drawable.shape_bg_class_normal);
											mTextMale.setBackgroundResource(R.drawable.shape_bg_class_small);
										}
										CLASSTYPE = child.getClassType();
										// The expected class is set to the loaded class, so
										// submitting unchanged data shows overlay 2, the matching
										// confirmation.
										EXP_CLASS_TYPE = CLASSTYPE;
										showButton(CLASSTYPE);
									}
								}
							} else {
								// A null response is handed to Util.isNetAvailable, and its result
								// is not used here.
								Util.isNetAvailable(getApplicationContext());
							}
						}
					});
				}
			}
		});
	}

	// 向服务器请求保存宝宝信息
	private void uploadChildInfo() {
		// Sends the form to the server. The callback hides the loading dialog from onClick
		// whatever the result.
		UploadChildInfoParam param = new UploadChildInfoParam();
		// Captured as final so the callback stores the same name that was sent.
		final String childName = mEditChildName.getText().toString();
		// The birthday sent is the text shown in the form, whether set by the date wheel or
		// loaded by getChildInfo.
		mBir = mTextChildBirthday.getText().toString();
		param.setBirthday(mBir);
		param.setGender(GENDER);
		param.setNickName(childName);
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		param.setUserId(PreferenceUtils.getsInstance(this).getUserId());
		// User type is sent as 2 on every upload from this screen.
		param.setUserType(2);
		param.setClassType(CLASSTYPE);
		RPCClient.getInstance().uploadChildInfo(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int retCode, int requestId, final Object obj) {
				if (MyArtActivity.this != null
						&& !MyArtActivity.this.isFinishing()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonResString res = (CommonResString) obj;
							DialogSet.hideDialog();
							if (res != null) {
								// Class type is sent but not stored locally. Only name, birthday
								// and gender are stored, the three fields the send action checks.
								if (res.getSuccess()) {
									// 将数据保存在本地
									PreferenceUtils.getsInstance(MyArtActivity.this)
											.setChildName(childName);
									PreferenceUtils.getsInstance(MyArtActivity.this)
											.setBirthday(mBir);
									PreferenceUtils.getsInstance(MyArtActivity.this).setGender(
											GENDER);
									ToastSet.ShowText(MyArtActivity.this, "保存成功");
									// Closing the popup runs its dismiss listener, which hides the
									// mask.
									mPopupChildInfoWindow.dismiss();
									// A growth dialog appears only when the response carries
									// growth data, and its button just closes it.
									if (res.getGrouthData() != null) {
										DialogSet.showGrowthDialog(MyArtActivity.this, 
												res.getGrouthData(), new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
									}
								}
							} else {
								Util.isNetAvailable(getApplicationContext());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Builds the popup and wheels on first use only, then requests child info on every call. The
	 * reply arrives later and overwrites the form fields, including any edits made since the popup
	 * opened.
	 */
	public void showChildInfoWindow() {
		// 首次显示时创建弹出框
		if (mPopupChildInfoWindow == null) {
			initChildInfoPopupWindow();
			initWheelDate();
		}
		// 获取孩子数据
		getChildInfo();
		// Anchored to the mask view with no gravity at offset 0, 0.
		mPopupChildInfoWindow.showAtLocation(mPopupMask, Gravity.NO_GRAVITY, 0,
				0);
	}

}
