/*
 * Shows a map of level buttons laid over a background scaled to the screen height, and turns taps
 * on those buttons into story playback, chapter downloads or the feedback screens. findViews wires
 * up the web view, the role buttons and the level buttons in mViewList, and tags each button with
 * its 1-based level number. init then places the buttons and reads saved progress, and onResume
 * refreshes which buttons are enabled or selected. When a theme's folder is empty, a dialog leads
 * to an RPC request for a download URL and then to ChapterDownloader, with progress shown in
 * mLoadingDialog. The static fields mStatu, mExit and BelsaliaApplication.mCurrentLevel hold state
 * that lives beyond one instance of this screen.
 */
package com.belsalia.language.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.RequestCode;
import com.belsalia.language.server.data.LevelSlicesParam;
import com.belsalia.language.server.data.LevelSlicesRes;
import com.belsalia.language.ui.fragment.GuideFragment;
import com.belsalia.language.ui.fragment.MyRecordFragment;
import com.belsalia.language.updown.ChapterDownloader;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.widgets.LevelButton;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.utils.EntityGameWebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameMainActivity extends BaseActivity {

	/**
	 * Progress dialog shown while a chapter zip is requested and downloaded; it is null when none
	 * is showing, and hideLoadingDialog and the progress callback rely on that.
	 */
	private ProgressDialog mLoadingDialog;
	private ImageButton mButtonHelp, mButtonLogOut;
	private ImageButton mDad, mMother, mElder;
	private View mLayoutAccompany;
	/**
	 * Set to 1, 2 or 3 by the dad, mother and elder buttons in onClick; being static, the choice
	 * outlasts this instance.
	 */
	public static int mStatu = 1;
	/**
	 * onResume finishes the activity when this is 2 and resets it to 1; it is public static, so it
	 * can be set from outside this class before the screen resumes.
	 */
	public static int mExit;
	private WebView mWebView;
	private ImageView mBackground;
	/**
	 * Level buttons in level order: index i holds level i + 1, matching the tag set in findViews,
	 * so every lookup uses level - 1.
	 */
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * Highest unlocked level, read from preferences; changeLevelState enables levels up to this
	 * one.
	 */
	private int mCurrentLevel;
	/**
	 * Level number taken from the tag of the last tapped level button.
	 */
	private int mGameLevel;
	private PreferenceUtils mPreference;
	private int mScreenHeight;
	/**
	 * Background width in pixels, computed in displayLevels as the screen height times
	 * mBackgroundRatio.
	 */
	private int mBackgroundWide;
	/**
	 * Compared with the id in each DOWNLOAD_COMPLETE broadcast; only a match hides the DialogUtils
	 * loading dialog.
	 */
	private long mDownloadId;
	private DownloadReceiver mDownloadReceiver;
	
	/**
	 * Width-to-height ratio of the background: on a screen 720 px tall the background becomes
	 * (int)(720 * 3.96) = 2851 px wide.
	 */
	private static final double mBackgroundRatio = 3.96;

	private double[][] mLevelPositions = {
		{0.0231, 0.68},
		{0.07468, 0.48194},
		{0.08204, 0.202777},
		{0.1434, 0.10138},
		{0.21388, 0.18055},
		{0.18934, 0.38472},
		{0.148667, 0.5444},
		{0.18513, 0.71805},
		{0.24228, 0.70972},
		{0.29347, 0.5694},
		{0.30645, 0.31805},
		{0.34151, 0.14583},
		{0.40497, 0.175},
		{0.44214, 0.40416},
		{0.45196, 0.70277},
		{0.51788, 0.74166},
		{0.54277, 0.50555},
		{0.52349, 0.24027},
		{0.56591, 0.0875},
		{0.64235, 0.11805},
		{0.67706, 0.31805},
		{0.64551, 0.59333},
		{0.69565, 0.76666},
		{0.76472, 0.76805},
		{0.82082, 0.69861},
		{0.80014, 0.46805},
		{0.76998, 0.25833},
		{0.82468, 0.15138},
		{0.88639, 0.18194},
		{0.92215, 0.38611},
		{0.94775, 0.62222},
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the user has passed, the professor form is not yet committed and ISFIRST is still
		// false, the form screen opens; ISFIRST is set first so that later creations of this
		// activity do not open it again.
		if (PreferenceUtils.getsInstance(GameMainActivity.this).isPass(GameMainActivity.this)
				&& !PreferenceUtils.getsInstance(this).getCommitProfessor()
				&& (!LocalConstants.ISFIRST)) {
			LocalConstants.ISFIRST = true;
			Intent intent = new Intent(this, SubmitProfessorActivity.class);
			startActivity(intent);
		}
		// init reads mLayoutAccompany and mViewList, so the views must already be found by this
		// point.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The exit check runs before the refresh, so a screen that is closing does not update its
		// buttons.
		if (mExit == 2) {
			mExit = 1;
			finish();
		}
		// Progress is read again from preferences on every resume, so levels unlocked on another
		// screen show up here.
		changeLevelState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in init, so the receiver does not outlive the activity.
		unregisterReceiver();
		((ViewGroup) mWebView.getParent()).removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	private void init() {
		// The role chooser shows on every creation and is hidden once dad, mother or elder is
		// tapped.
		mLayoutAccompany.setVisibility(View.VISIBLE);
		displayLevels();
		mPreference = PreferenceUtils.getsInstance(this);
		mCurrentLevel = mPreference.getCurrentLevel(this);
		// The selected level starts at the highest unlocked one.
		BelsaliaApplication.mCurrentLevel = mCurrentLevel;
		// Guarded against a second registration, so calling it again is harmless.
		registerReceiver();
	}

	/**
	 * Has two modes. Before passing, levels 1..mCurrentLevel are enabled and the rest get
	 * unSelect; after passing, every level is enabled. In both modes the button for
	 * BelsaliaApplication.mCurrentLevel gets select(). Example: unlocked 5, selected 3 gives index
	 * 2 selected, indices 0, 1, 3 and 4 enabled but not selected, and index 5 onward unSelect.
	 */
	private void changeLevelState() {
		mCurrentLevel = mPreference.getCurrentLevel(this);
		if (!PreferenceUtils.getsInstance(GameMainActivity.this).isPass(GameMainActivity.this)) {
			for (int i = 0; i < mViewList.size(); i++) {
				// i + 1 converts the list index to a level number.
				if (i + 1 <= mCurrentLevel) {
					if (i + 1 == BelsaliaApplication.mCurrentLevel) {
						((LevelButton) mViewList.get(i)).select();
						continue;
					}
					((LevelButton) mViewList.get(i)).setEnabled(true);
					((LevelButton) mViewList.get(i)).setSelected(false);
					continue;
				}
				((LevelButton) mViewList.get(i)).unSelect();
			}
		} else {
			for (int i = 0; i < mViewList.size(); i++) {
				if (i + 1 == BelsaliaApplication.mCurrentLevel) {
					((LevelButton) mViewList.get(i)).select();
					continue;
				}
				((LevelButton) mViewList.get(i)).setSelected(false);
				((LevelButton) mViewList.get(i)).setEnabled(true);
			}
		}
	}

	/**
	 * Sets the background to the screen height and a width of height times the ratio, then places
	 * each button at its fractional position plus fixed padding. Example: x fraction 0.1 with
	 * width 2851 gives a left margin of 285 plus level_button_paddingLeft.
	 */
	private void displayLevels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mBackgroundWide = (int) (mScreenHeight * mBackgroundRatio);
		mBackground.setLayoutParams(new RelativeLayout.LayoutParams(
				mBackgroundWide, mScreenHeight));
		// The loop bound comes from HSLData's position table, so mViewList must hold at least that
		// many buttons.
		for (int i = 0; i < LocalConstants.mHSLData.mLevelPositions.length; i++) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewList
					.get(i).getLayoutParams();
			// The cast to int truncates, so positions round down to whole pixels.
			params.leftMargin = (int) (LocalConstants.mHSLData.mLevelPositions[i][0] * mBackgroundWide)
					+ getResources().getDimensionPixelSize(R.dimen.level_button_paddingLeft);
			params.topMargin = (int) (LocalConstants.mHSLData.mLevelPositions[i][1] * mScreenHeight)
					+ getResources().getDimensionPixelSize(R.dimen.level_button_paddingTop);
			mViewList.get(i).setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		// Fixed ids are handled by the named cases; level buttons have no case of their own and
		// reach default through their Integer tag.
		switch (v.getId()) {
		case R.id.logout:
			finish();
			break;
		case R.id.shift_class:
			// Only shows the web view; closeWeb hides it again.
			if (mWebView.getVisibility() == View.GONE) {
				mWebView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.main_help:
			// Replacing the container and adding the change to the back stack means Back returns
			// to the map.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new GuideFragment())
					.addToBackStack(null).commit();
			break;
		case R.id.my_voice:
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new MyRecordFragment())
					.addToBackStack(null).commit();
			break;
		case R.id.dad:
			mStatu = 1;
			mLayoutAccompany.setVisibility(View.GONE);
			break;
		case R.id.mother:
			mStatu = 2;
			mLayoutAccompany.setVisibility(View.GONE);
			break;
		case R.id.elder:
			mStatu = 3;
			mLayoutAccompany.setVisibility(View.GONE);
			break;
		default:
			/** 关卡 **/
			if (v.getTag() != null && v.getTag() instanceof Integer) {
				mGameLevel = (Integer) v.getTag();
				// Moves the highlight: the old level's button loses selection and the tapped one
				// gains it, both indexed by level - 1.
				if (BelsaliaApplication.mCurrentLevel != mGameLevel) {
					mViewList.get(BelsaliaApplication.mCurrentLevel - 1).setSelected(false);
					mViewList.get(mGameLevel - 1).setSelected(true);
				}
				BelsaliaApplication.mCurrentLevel = mGameLevel;
				BelsaliaApplication.mCurrentStoryTheme = LocalConstants.mHSLData.whichTheme(mGameLevel);
				// The last level is one past the final chapterNode entry; for example, if that
				// entry is 28, tapping level 29 goes to the feedback screens instead of a story.
				if (mGameLevel != LocalConstants.mHSLData.chapterNode[LocalConstants.mHSLData.chapterNode.length - 1] + 1) {// 非课程三最后一关
					// The story starts only when the theme folder has files; otherwise isRes
					// offers a download and returns false.
					if (isRes(BelsaliaApplication.mCurrentStoryTheme))// 检查资源是否存在
						StoryActivity.launch(this, 1);
				} else {// 课程三最后一关
					// A committed professor form leads to the waiting screen; otherwise the form
					// itself opens.
					if (PreferenceUtils.getsInstance(this).getCommitProfessor()) {
						startActivity(new Intent(GameMainActivity.this, WaitFeedBackActivity.class));
					} else {
						startActivity(new Intent(GameMainActivity.this, SubmitProfessorActivity.class));
					}
				}
			}
			break;
		}
	}

	/**
	 * Builds the theme folder path from the cache dir, CLASSPATH and "theme_" plus the theme
	 * number. A folder that exists and has entries counts as present. Otherwise the folder is
	 * created with its parents, the download prompt appears, and false stops the caller from
	 * launching the story.
	 */
	private boolean isRes(int theme) {
		File file = new File(BelsaliaApplication.CHAPTER_CACHE_DIR + HSLData.CLASSPATH + "theme_" + theme);
		if (file.exists() && file.list().length != 0) {
			return true;
		}
		file.mkdirs();
		showAlertDialog(theme);
		return false;
	}
	
	/** 是否下载 **/
	private void showAlertDialog(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.msg_download));
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showLoadingDialog();
				getChapterZip(index);
			}
		});
		
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Sends the theme as the big level, together with the saved uid and token. The reply is
	 * handled through runOnUiThread because it touches dialogs and toasts, and only
	 * GET_CHAPTER_ZIP replies are acted on.
	 */
	private void getChapterZip(final int index) {
		LevelSlicesParam param = new LevelSlicesParam();
		param.setBigLev(index);
		param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
		param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
		
		RPCClient.getInstance().getChapterZip(param, new RPCClient.OnRequestListener() {
			
			@Override
			public void onRequest(int result, int requestCode, final int requestId,
					final Object obj) {
				switch (requestCode) {
					case RequestCode.GET_CHAPTER_ZIP:
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								boolean success = false;
								LevelSlicesRes res = (LevelSlicesRes) obj;
								// Success needs a non-null reply, its success flag and a non-empty
								// URL; any other case hides the dialog and shows the failure
								// toast.
								if ((res != null) && res.getSuccess()) {
									String url = res.getData();
									if ((url != null) && (url.length() != 0)) {
										success = true;
										// The loading dialog stays up; startDownload's callbacks
										// hide it when the download ends.
										startDownload(index, url);
									}
								}
								
								if (!success) {
									hideLoadingDialog();
									Toast.makeText(GameMainActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
								}
							}
						});
						break;

					default:
						break;
				}	
			}
		});
	}
	
	/** 开始下载 **/
	private void startDownload(final int index, String url) {
		// Each callback moves its work to the UI thread. Progress rewrites the dialog message, for
		// example "downloading 42%", while success and failure hide the dialog and show a toast.
		ChapterDownloader downloader = new ChapterDownloader(this, 1, url, new ChapterDownloader.OnDownlaoderListener() {
			
			@Override
			public void onSuccess(String url, String targetDir) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideLoadingDialog();
						Toast.makeText(GameMainActivity.this, R.string.download_success, Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			@Override
			public void onStart(String url) {
				
			}
			
			@Override
			public void onProgress(final String url, final int progress) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Progress can arrive after hideLoadingDialog has cleared the field, so a
						// null dialog is skipped.
						if (mLoadingDialog != null) {
							mLoadingDialog.setMessage(getString(R.string.downloading) + " " + progress + "%");
						}
					}
				});
			}
			
			@Override
			public void onFailure(String url) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideLoadingDialog();
						Toast.makeText(GameMainActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		downloader.start();
	}
	
	private void showLoadingDialog() {
		// Hides any earlier dialog first, so at most one is tracked. The new one is indeterminate
		// and can be cancelled with Back but not by touching outside.
		hideLoadingDialog();
		mLoadingDialog = ProgressDialog.show(this, null, getResources().getString(R.string.downloading), true, true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}
	
	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Clearing the field is what lets later null checks tell that no dialog is showing.
			mLoadingDialog = null;
		}
	}

	@Override
	protected int setContentView() {
		// Layout resource used as this activity's content.
		return R.layout.activity_game_main;	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.shift_class_web);
		// JavaScript and DOM storage are enabled for the page shown in this web view.
		mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
		mWebView.getSettings().setDomStorageEnabled(true);// 设置适应Html5
		mWebView.setWebViewClient(new EntityGameWebViewClient(this));
		String s = "https://school.example/parents/user2.5/black-change.html?userid="
				+ com.belsalia.parent.utils.PreferenceUtils.getsInstance(
						GameMainActivity.this).getUserId()
				+ "&token="
				+ com.belsalia.parent.utils.PreferenceUtils.getsInstance(
						GameMainActivity.this).getLoginToken();
		// The page is loaded straight away with the user id and token from the com.belsalia.parent
		// PreferenceUtils, a different class from the imported one.
		mWebView.loadUrl("https://school.example/parents/user2.5/black-change.html?userid="
				+ com.belsalia.parent.utils.PreferenceUtils.getsInstance(
						GameMainActivity.this).getUserId()
				+ "&token="
				+ com.belsalia.parent.utils.PreferenceUtils.getsInstance(
						GameMainActivity.this).getLoginToken());
		mButtonHelp = (ImageButton) findViewById(R.id.main_help);
		mButtonLogOut = (ImageButton) findViewById(R.id.logout);
		mLayoutAccompany = findViewById(R.id.layout_accompany);
		mDad = (ImageButton) findViewById(R.id.dad);
		mMother = (ImageButton) findViewById(R.id.mother);
		mElder = (ImageButton) findViewById(R.id.elder);
		mBackground = (ImageView) findViewById(R.id.bg);
		/** 我的录音 **/
		findViewById(R.id.my_voice).setOnClickListener(this);
		/** 切换班级 **/
		findViewById(R.id.shift_class).setOnClickListener(this);
		/** 初始化关卡 **/
		LevelButton level1 = (LevelButton) findViewById(R.id.level1);
		LevelButton level2 = (LevelButton) findViewById(R.id.level2);
		LevelButton level3 = (LevelButton) findViewById(R.id.level3);
		LevelButton level4 = (LevelButton) findViewById(R.id.level4);
		LevelButton level5 = (LevelButton) findViewById(R.id.level5);
		LevelButton level6 = (LevelButton) findViewById(R.id.level6);
		LevelButton level7 = (LevelButton) findViewById(R.id.level7);
		LevelButton level8 = (LevelButton) findViewById(R.id.level8);
		LevelButton level9 = (LevelButton) findViewById(R.id.level9);
		LevelButton level10 = (LevelButton) findViewById(R.id.level10);
		LevelButton level11 = (LevelButton) findViewById(R.id.level11);
		LevelButton level12 = (LevelButton) findViewById(R.id.level12);
		LevelButton level13 = (LevelButton) findViewById(R.id.level13);
		LevelButton level14 = (LevelButton) findViewById(R.id.level14);
		LevelButton level15 = (LevelButton) findViewById(R.id.level15);
		LevelButton level16 = (LevelButton) findViewById(R.id.level16);
		LevelButton level17 = (LevelButton) findViewById(R.id.level17);
		LevelButton level18 = (LevelButton) findViewById(R.id.level18);
		LevelButton level19 = (LevelButton) findViewById(R.id.level19);
		LevelButton level20 = (LevelButton) findViewById(R.id.level20);
		LevelButton level21 = (LevelButton) findViewById(R.id.level21);
		LevelButton level22 = (LevelButton) findViewById(R.id.level22);
		LevelButton level23 = (LevelButton) findViewById(R.id.level23);
		LevelButton level24 = (LevelButton) findViewById(R.id.level24);
		LevelButton level25 = (LevelButton) findViewById(R.id.level25);
		LevelButton level26 = (LevelButton) findViewById(R.id.level26);
		LevelButton level27 = (LevelButton) findViewById(R.id.level27);
		LevelButton level28 = (LevelButton) findViewById(R.id.level28);
		LevelButton level29 = (LevelButton) findViewById(R.id.level29);
		LevelButton level30 = (LevelButton) findViewById(R.id.level30);
		LevelButton level31 = (LevelButton) findViewById(R.id.level31);
		LevelButton level32 = (LevelButton) findViewById(R.id.level32);
		LevelButton level33 = (LevelButton) findViewById(R.id.level33);
		LevelButton level34 = (LevelButton) findViewById(R.id.level34);
		LevelButton level_end = (LevelButton) findViewById(R.id.level_end);
		mViewList.add(level1);
		mViewList.add(level2);
		mViewList.add(level3);
		mViewList.add(level4);
		mViewList.add(level5);
		mViewList.add(level6);
		mViewList.add(level7);
		mViewList.add(level8);
		mViewList.add(level9);
		mViewList.add(level10);
		mViewList.add(level11);
		mViewList.add(level12);
		mViewList.add(level13);
		mViewList.add(level14);
		mViewList.add(level15);
		mViewList.add(level16);
		mViewList.add(level17);
		mViewList.add(level18);
		mViewList.add(level19);
		mViewList.add(level20);
		mViewList.add(level21);
		mViewList.add(level22);
		mViewList.add(level23);
		mViewList.add(level24);
		mViewList.add(level25);
		mViewList.add(level26);
		mViewList.add(level27);
		mViewList.add(level28);
		mViewList.add(level29);
		// Small and middle classes turn level 29 into the end button and hide 30 to 34 and the end
		// button, leaving 29 entries. Big classes swap some images and add six more for 35
		// entries. Any other class type keeps 29 entries with no changes.
		switch (LocalConstants.mHSLData.mClassType) {
		case LocalConstants.SMALL_CODE:
		case LocalConstants.MIDDLE_CODE:
			level29.setImageResource(R.drawable.selector_level_end);
			level30.setVisibility(View.GONE);
			level31.setVisibility(View.GONE);
			level32.setVisibility(View.GONE);
			level33.setVisibility(View.GONE);
			level34.setVisibility(View.GONE);
			level_end.setVisibility(View.GONE);
			break;
		case LocalConstants.BIG_CODE:
			level29.setImageResource(R.drawable.selector_level_29);
			level9.setImageResource(R.drawable.selector_level_9_1);
			level19.setImageResource(R.drawable.selector_level_19_1);
			level20.setImageResource(R.drawable.selector_level_20_1);
			level21.setImageResource(R.drawable.selector_level_21_1);
			mViewList.add(level30);
			mViewList.add(level31);
			mViewList.add(level32);
			mViewList.add(level33);
			mViewList.add(level34);
			mViewList.add(level_end);
			break;
		}
		/** 获取帮助 **/
		mButtonHelp.setOnClickListener(this);
		/** 登出 **/
		mButtonLogOut.setOnClickListener(this);
		/** 身份选择 **/
		mDad.setOnClickListener(this);
		mMother.setOnClickListener(this);
		mElder.setOnClickListener(this);
		/** 设置关卡监听 **/
		for (int i = 0; i < mViewList.size(); i++) {
			View view = mViewList.get(i);
			if (view != null) {
				view.setTag(i + 1);
				view.setOnClickListener(this);
			}
		}
	}
	
	private void registerReceiver() {
		if (mDownloadReceiver == null) {
			mDownloadReceiver = new DownloadReceiver();
			// Listens for DownloadManager completion broadcasts for as long as the activity lives.
			registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}
	
	private void unregisterReceiver() {
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
			mDownloadReceiver = null;
		}
	}
	
	public class DownloadReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			// The id is -1 when the extra is missing.
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downId == mDownloadId) {
				DialogUtils.hideLoadingDialog();				
			}
			// installApp is called whatever the id, matched or not.
			installApp(downId, context);
		}
		
		/**
		 * Looks up the download by id and returns if there is no row. When a local URI is
		 * recorded, it opens that file with an ACTION_VIEW intent typed as an Android package. The
		 * finally block closes the cursor even on the early return.
		 */
		public void installApp(long downId, Context context) {
			 DownloadManager manager = (DownloadManager)context.getSystemService(DOWNLOAD_SERVICE);  
	        Cursor c = manager.query(new DownloadManager.Query().setFilterById(downId));  
	        try {
	        if (!c.moveToFirst()) {
	            return;
	        }

	        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));  
	        if (uriString != null) {
	            Intent it = new Intent();  
	            it.setAction(Intent.ACTION_VIEW);  
	            it.addCategory(Intent.CATEGORY_DEFAULT);  
	            it.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");  
	            context.startActivity(it);
	        }
	        } finally {
	            c.close();
	        }
		}
	}

	/**
	 * Maps "small", "middle", "big" and "select" to class types 1, 2, 3 and 0; null or any other
	 * string does nothing.
	 */
	public void openHSL(String str) {
		if (str != null) {
			if (str.equals("small")) {
				goHSL(1);
			} else if (str.equals("middle")) {
				goHSL(2);
			} else if (str.equals("big")) {
				goHSL(3);
			} else if (str.equals("select")) {
				goHSL(0);
			}
		}
	}

	/** 切换课程 **/
	private void goHSL(int classType) {
		// Values outside 0..3 are ignored. Otherwise SplashActivity starts with the type in the
		// "class" extra and this activity finishes.
		if (classType >= 0 && classType <= 3) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra("class", classType);
			startActivity(intent);
			finish();
		}
	}

	public void closeWeb() {
		// Hides the web view, the reverse of the shift_class button; the null check covers calls
		// made before findViews has run.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
		}
	}

}
