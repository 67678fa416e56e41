package com.belsalia.parent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalia.language.ui.SplashActivity;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.data.DemoPageData;
import com.belsalia.parent.data.DemoPageEntityGameData;
import com.belsalia.parent.data.DemoPageXGameData;
import com.belsalia.parent.data.DemoPageXGameItemData;
import com.belsalia.parent.data.GrouthData;
import com.belsalia.parent.data.RefreshTokenData;
import com.belsalia.parent.data.ResourceBundleInfo;
import com.belsalia.parent.data.TransferParameters;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.params.BaseParam;
import com.belsalia.parent.params.DemoPageParam;
import com.belsalia.parent.res.Res;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.NoDoubleClickListener;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.LongPressView;
import com.belsalia.parent.widgets.RunningProgressBarDialog;
import com.belsalia.parent.widgets.TwoBtDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 快速体验
 *
 */
public class DemoPageActivity extends BaseActivity2 {

	/**
	 * Fractions of the screen used to size the upper list. Heights scale with the shorter side and
	 * left margins with the longer side; for a 1080x1920 display the list is (int)(0.4666*1080) =
	 * 503 px high with a (int)(0.0703*1920) = 134 px margin.
	 */
	private final float rc1_marginLeft = 0.0703f;
	private final float rc1_height = 0.4666f;
	private final float rc1_game_img_height = 0.3903f;

	/**
	 * Sizes for the lower list. Both the image width and height scale with screenHeight, so tiles
	 * keep a 0.3888:0.3 shape on any screen; at 1080 they come out 419x324 px.
	 */
	private final float rc2_marginLeft = 0.0593f;
	private final float rc2_height = 0.3555f;
	private final float rc2_game_img_height = 0.3f;
	private final float rc2_game_img_width = 0.3888f;

	/**
	 * Set in initView as if the screen were landscape: screenHeight holds the shorter side and
	 * screenWidth the longer side, whatever the current orientation.
	 */
	private int screenHeight;
	private int screenWidth;
	private ImageView mSelectClassBt;
	private View mSelectClassWindow;
	private View mLongMask;
	private LongPressView mBigClass;
	private LongPressView mMiddleClass;
	private LongPressView mSmallClass;
	private LongPressView mAllClass;
	private LongPressView mTriangle;
	private LongPressView mSquare;
	private LongPressView mCircle;
	private TextView mQuestion;
	/**
	 * True once a request was made without stored credentials; the next request made with
	 * credentials clears the lists before reloading.
	 */
	private boolean isTourist;
	/**
	 * Guards getDemoPageData so only one page request is in flight; it is cleared in the reply
	 * callback.
	 */
	private boolean isNetworkRequest;
	private RecyclerView rc1;
	private RecyclerView rc2;
	private Rc1Adapter mRc1Adapter;
	private Rc2Adapter mRc2Adapter;
	private View mStartParent;
	/**
	 * Class type currently shown: 0 all, 1 small, 2 middle, 3 big, and -1 for none, matching the
	 * cases in setSelectClass. It starts at 0 until getDemoPageData syncs it from preferences.
	 */
	private int mCurrentClass;
	private boolean mNullReplyRetried;
	/**
	 * Guards getClassData so only one class request runs; a second pick while it is set only shows
	 * a toast.
	 */
	private boolean isNetworkClassData;
	/**
	 * Drawn from 0..2 on every resume. It picks the correct shape for both the page and the unlock
	 * window: 0 triangle, 1 square, 2 circle.
	 */
	private int mRandomNum;

	private ImageView mStartAlami;
	private ImageView mStartSkip;
	private MediaController media;
	/**
	 * Parallel arrays indexed by the same random position in initView, so index 0 and index 1 must
	 * keep their animation and audio paired.
	 */
	int[] mStartAnimRes = { R.drawable.animation_list_start_alami, R.drawable.animation_list_start_alami2 };
	String[] mStartAudioRes = { "start_alami.mp3", "start_alami2.mp3" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen is set before setContentView so the layout is measured without a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_demo_page);
		initView();
	}

	protected void initView() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		screenHeight = outMetrics.heightPixels;
		screenWidth = outMetrics.widthPixels;

		// Swaps the sides in portrait; for example, 1080x1920 portrait metrics give screenHeight
		// 1080 and screenWidth 1920, the same as in landscape.
		if (outMetrics.widthPixels > outMetrics.heightPixels) {
			screenHeight = outMetrics.heightPixels;
			screenWidth = outMetrics.widthPixels;
		} else {
			screenHeight = outMetrics.widthPixels;
			screenWidth = outMetrics.heightPixels;
		}

		rc1 = (RecyclerView) findViewById(R.id.rc_1);
		rc2 = (RecyclerView) findViewById(R.id.rc_2);
		mSelectClassBt = (ImageView) findViewById(R.id.select_class);
		mSelectClassWindow = findViewById(R.id.select_class_window);
		mLongMask = findViewById(R.id.long_mask);
		mBigClass = (LongPressView) findViewById(R.id.big);
		mMiddleClass = (LongPressView) findViewById(R.id.middle);
		mSmallClass = (LongPressView) findViewById(R.id.small);
		mAllClass = (LongPressView) findViewById(R.id.all);
		mTriangle = (LongPressView) findViewById(R.id.triangle);
		mSquare = (LongPressView) findViewById(R.id.square);
		mCircle = (LongPressView) findViewById(R.id.circle);
		mQuestion = (TextView) findViewById(R.id.question);
		mStartParent = findViewById(R.id.start_parent);
		mStartAlami = (ImageView) findViewById(R.id.start_alami);
		mStartSkip = (ImageView) findViewById(R.id.start_skip);

		// Resizes both lists from the screen fractions before adapters are attached.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rc1.getLayoutParams();
		params1.height = (int) (rc1_height * screenHeight);
		params1.leftMargin = (int) (rc1_marginLeft * screenWidth);
		rc1.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rc2.getLayoutParams();
		params2.height = (int) (rc2_height * screenHeight);
		params2.leftMargin = (int) (rc2_marginLeft * screenWidth);
		rc2.setLayoutParams(params2);

		// The page shapes, the selector button and the mask share mMainListener, while the four
		// class options share selectClassListenter.
		mSelectClassBt.setOnClickListener(mMainListener);
		mLongMask.setOnClickListener(mMainListener);
		mTriangle.setOnClickListener(mMainListener);
		mSquare.setOnClickListener(mMainListener);
		mCircle.setOnClickListener(mMainListener);

		mBigClass.setOnClickListener(selectClassListenter);
		mMiddleClass.setOnClickListener(selectClassListenter);
		mSmallClass.setOnClickListener(selectClassListenter);
		mAllClass.setOnClickListener(selectClassListenter);

		LinearLayoutManager layout1 = new LinearLayoutManager(this);
		layout1.setOrientation(LinearLayoutManager.HORIZONTAL);
		rc1.setLayoutManager(layout1);
		mRc1Adapter = new Rc1Adapter();
		rc1.setAdapter(mRc1Adapter);

		LinearLayoutManager layout2 = new LinearLayoutManager(this);
		layout2.setOrientation(LinearLayoutManager.HORIZONTAL);
		rc2.setLayoutManager(layout2);
		mRc2Adapter = new Rc2Adapter();
		rc2.setAdapter(mRc2Adapter);

		// The intro runs only while the static flag is false; it is set to true just below, so
		// later creations of this activity in the same process skip it and leave media null.
		if (!LocalConstants.isStartOff) {
			// Position 0 draws the animation in the foreground over a fixed background image, and
			// position 1 plays the animation as the background with an empty foreground.
			int position = new Random().nextInt(2);
			mStartParent.setVisibility(View.VISIBLE);
			final AnimationDrawable startAnim = (AnimationDrawable) ContextCompat.getDrawable(this, mStartAnimRes[position]);
			media = MediaController.getsInstance(this);

			if (position == 0) {
				mStartAlami.setImageDrawable(startAnim);
				((ImageView) findViewById(R.id.start_bg)).setImageResource(R.drawable.start_alami_bg);
			} else {
				mStartAlami.setImageDrawable(null);
				((ImageView) findViewById(R.id.start_bg)).setImageDrawable(startAnim);
			}

			// Skipping and audio completion end the intro the same way: hide it, show any stored
			// growth dialog, and on the first launch open the class selector and clear the
			// first-run flag. Skipping also stops the audio.
			mStartSkip.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					media.stopPlaying();
					startAnim.stop();
					mStartParent.setVisibility(View.GONE);
					popGrowthDialog();
					if (PreferenceUtils.getsInstance(DemoPageActivity.this).isFirst()) {
						executeSelectClassAnimation(true);
						PreferenceUtils.getsInstance(DemoPageActivity.this).setIsFirst(false);
					}
				}
			});
			startAnim.start();

			media.startPlayingAsset(mStartAudioRes[position], new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					startAnim.stop();
					mStartParent.setVisibility(View.GONE);
					popGrowthDialog();
					if (PreferenceUtils.getsInstance(DemoPageActivity.this).isFirst()) {
						executeSelectClassAnimation(true);
						PreferenceUtils.getsInstance(DemoPageActivity.this).setIsFirst(false);
					}
				}
			});
		}

		LocalConstants.isStartOff = true;

		// Runs after the intro is made visible so the reply can tell from mStartParent whether to
		// defer the growth dialog.
		refreshToken();

		// 版本对比检测
		PgyUpdateManager.register(this, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(final String result) {
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				new AlertDialog.Builder(DemoPageActivity.this).setTitle("更新").setMessage(appBean.getReleaseNote())
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startDownloadTask(DemoPageActivity.this, appBean.getDownloadURL());
							}
						}).show();
			}

			@Override
			public void onNoUpdateAvailable() {
			}
		});
	}

	/**
	 * Re-enables the option for a class type so it can be picked again; setSelectClass disables
	 * the current one. Type -1 and unknown values change nothing.
	 */
	private void setSelectClassItem(int type) {
		switch (type) {
		case 0:
			mAllClass.setEnabled(true);
			break;

		case 1:
			mSmallClass.setEnabled(true);
			break;

		case 2:
			mMiddleClass.setEnabled(true);
			break;

		case 3:
			mBigClass.setEnabled(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the icon for the type on the selector button and disables that option so the current
	 * class can't be picked again. For -1 only the icon changes; other values do nothing.
	 */
	private void setSelectClass(int type) {

		if (3 == type) {
			mSelectClassBt.setBackgroundResource(R.drawable.select_demo_page_big);
			mBigClass.setEnabled(false);
		} else if (2 == type) {
			mSelectClassBt.setBackgroundResource(R.drawable.select_demo_page_middle);
			mMiddleClass.setEnabled(false);
		} else if (1 == type) {
			mSelectClassBt.setBackgroundResource(R.drawable.select_demo_page_small);
			mSmallClass.setEnabled(false);
		} else if (type == 0) {
			mSelectClassBt.setBackgroundResource(R.drawable.select_demo_page_all);
			mAllClass.setEnabled(false);
		} else if (-1 == type) {
			mSelectClassBt.setBackgroundResource(R.drawable.select_demo_page_no);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new question on every resume; for example, 1 shows the square prompt, and only the
		// square (or triangle_square in the unlock window) is then accepted.
		mRandomNum = new Random().nextInt(3);
		if (2 == mRandomNum) {
			mQuestion.setText(R.string.demo_page_unlock_circle);
		} else if (1 == mRandomNum) {
			mQuestion.setText(R.string.demo_page_unlock_square);
		} else {
			mQuestion.setText(R.string.demo_page_unlock_triangle);
		}
		// Reloads on every resume so login changes and newly downloaded packages show up in the
		// lists.
		getDemoPageData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// 来自登录的成功返回
		if (requestCode == 0x31 && resultCode == Activity.RESULT_OK) {
			ToastSet.ShowText(this, R.string.login_success);
		}
	}

	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the class selector if it is open. Otherwise two presses within 2000 ms
		// exit: a press at 10000 shows the toast, a press at 11500 (1500 ms later) exits, and a
		// press at 12500 would show the toast again and restart the window.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mSelectClassWindow.getVisibility() == View.VISIBLE) {
				mSelectClassWindow.setVisibility(View.GONE);
				mLongMask.setVisibility(View.GONE);
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ToastSet.ShowText(this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 体验版: 开机动画关闭之后弹出
	 */
	private boolean isPopGrowthDialog;
	/**
	 * Growth data saved by refreshToken while the intro was visible, consumed by popGrowthDialog.
	 */
	private GrouthData mGrouth;

	/**
	 * Shows the stored growth dialog only when refreshToken deferred one; confirming clears both
	 * fields so it is shown once.
	 */
	private void popGrowthDialog() {
		if (isPopGrowthDialog && mGrouth != null) {
			if (mGrouth.getGrouth() > 0) {
				DialogSet.showGrowthDialog(this, mGrouth, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ToastSet.showPointToast(DemoPageActivity.this, mGrouth.getGrouth(), 0);
						isPopGrowthDialog = false;
						mGrouth = null;
					}
				});
			}
		}
	}

	private void executeSelectClassAnimation(boolean show) {
		if (show) {
			Animation animation_Scale;
			// Scales from 10% to full size around the top-left corner (relative pivot 0,0) over
			// 200 ms; the mask is shown with the window so taps outside it are caught.
			animation_Scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			animation_Scale.setDuration(200);
			mSelectClassWindow.startAnimation(animation_Scale);
			mSelectClassWindow.setVisibility(View.VISIBLE);
			mLongMask.setVisibility(View.VISIBLE);

		} else {
			Animation animation_Scale;
			animation_Scale = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			animation_Scale.setDuration(200);
			mSelectClassWindow.startAnimation(animation_Scale);
			mSelectClassWindow.setVisibility(View.GONE);
			mLongMask.setVisibility(View.GONE);
		}
	}

	private NoDoubleClickListener mMainListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.select_class:
				if (mSelectClassWindow.getVisibility() == View.VISIBLE) {
					executeSelectClassAnimation(false);
				} else {
					executeSelectClassAnimation(true);
				}
				break;

			// A mask tap closes the selector; if the selector is already hidden, the mask just
			// hides itself.
			case R.id.long_mask:
				if (mSelectClassWindow.getVisibility() == View.VISIBLE) {
					executeSelectClassAnimation(false);
				} else {
					mLongMask.setVisibility(View.GONE);
				}
				break;

			// The triangle is correct only when mRandomNum is 0; wrong shapes return without
			// feedback. Each correct shape goes to goEnergyPage.
			case R.id.triangle:
				if (1 == mRandomNum || 2 == mRandomNum) {
					return;
				} else {
					goEnergyPage();
				}
				break;

			case R.id.square:
				if (1 == mRandomNum) {
					goEnergyPage();
				} else {
					return;
				}
				break;

			case R.id.circle:
				if (2 == mRandomNum) {
					goEnergyPage();
				} else {
					return;
				}
				break;

			default:
				break;
			}
		}
	};

	private NoDoubleClickListener selectClassListenter = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			// The disabled option is the current class, so tapping it does nothing and the window
			// stays open.
			if (v.isEnabled()) {
				int type;
				switch (v.getId()) {
				case R.id.big:
					type = 3;
					break;

				case R.id.middle:
					type = 2;
					break;

				case R.id.small:
					type = 1;
					break;

				case R.id.all:
					type = 0;
					break;

				default:
					return;
				}
				// The new option is disabled and the previous one re-enabled before the request;
				// getClassData restores the old state if the reply is null. While a request is
				// pending, only a toast appears, but the window still closes.
				if (!isNetworkClassData) {
					isNetworkClassData = true;
					setSelectClass(type);
					setSelectClassItem(mCurrentClass);
					getClassData(type);
				} else {
					ToastSet.ShowText(DemoPageActivity.this, "正在加载中,请稍后");
				}
				executeSelectClassAnimation(false);
			}
		}
	};

	/**
	 * Upper-list adapter; each row is one group whose parts are inflated as child views of a
	 * LinearLayout.
	 */
	private class Rc1Adapter extends RecyclerView.Adapter<Rc1Adapter.Rc1Holder> {

		public ArrayList<DemoPageXGameData> Rc1data;

		public Rc1Adapter() {
			Rc1data = new ArrayList<DemoPageXGameData>();
		}

		@Override
		public Rc1Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Rc1Holder(LayoutInflater.from(DemoPageActivity.this).inflate(R.layout.demo_page_rc1_item, parent, false));
		}

		@Override
		public void onBindViewHolder(Rc1Holder holder, int position) {
			final DemoPageXGameData demoPageXGameData = Rc1data.get(position);

			if (demoPageXGameData != null) {

				if (demoPageXGameData.getParts() != null) {
				}

				// Holders are recycled, so children from an earlier binding are removed before
				// parts are added.
				holder.list.removeAllViews();
				final int count = demoPageXGameData.getParts() != null ? demoPageXGameData.getParts().size() : 0;
				for (int i = 0; i < count; i++) {
					final DemoPageXGameItemData data = demoPageXGameData.getParts().get(i);

					final View view = LayoutInflater.from(DemoPageActivity.this).inflate(R.layout.demo_page_rc1_item_item, null);

					ImageView img = (ImageView) view.findViewById(R.id.game_img);
					TextView grouth = (TextView) view.findViewById(R.id.parent_value);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
					// Square images of side 0.3903*screenHeight; 421 px when the shorter side is
					// 1080.
					params.width = (int) (rc1_game_img_height * screenHeight);
					params.height = (int) (rc1_game_img_height * screenHeight);
					img.setLayoutParams(params);

					// Stays null when the part has no download URL, and xGameClick then reloads
					// the page instead of opening anything.
					File file = null;
					ResourceBundleInfo info = data.getSourcesInfo();
					if (info != null && !Util.isStringEmpty(info.getDownUrl())) {
						// The package location is the MD5 of the download URL under BELSALIA_X.
						// goEntityGame derives its path the same way, and the existence check
						// below relies on that.
						file = new File(BelsaliaApplication.BELSALIA_X + "/" + MD5Utils.getMD5(info.getDownUrl().getBytes()));
						// At least three image URLs are needed. Index 0 is shown while the package
						// is not downloaded; once it is, index 2 is used when state is 2,
						// otherwise index 1, and a positive growth value shows as a "+n" badge.
						if (data.getImgUrls() != null && data.getImgUrls().size() >= 3) {
							if (file.exists()) {
								if (data.getGrouth() > 0) {
									grouth.setText("+" + data.getGrouth());
									grouth.setVisibility(View.VISIBLE);
								} else {
									grouth.setVisibility(View.GONE);
								}
								if (2 == data.getState()) {
									ImageLoaderUtil.loadBitmapScale(data.getImgUrls().get(2), img);
								} else {
									ImageLoaderUtil.loadBitmapScale(data.getImgUrls().get(1), img);
								}
							} else {
								ImageLoaderUtil.loadBitmap(data.getImgUrls().get(0), img, R.drawable.demo_page_default1);
							}
						}
					}

					// Copied to a final local so the click listener can capture it.
					final File clickFile = file;

					view.setOnClickListener(new NoDoubleClickListener() {
						@Override
						public void onNoDoubleClick(View v) {
							xGameClick(data, clickFile, demoPageXGameData.getGameId(), data.audioUrl);
						}
					});

					holder.list.addView(view);
				}

				// Only groups with more than one part get a framed background, picked by class
				// type 3 or 2 or the default; single parts sit on a transparent background.
				if (count > 1) {
					if (3 == demoPageXGameData.getClassType()) {
						holder.list.setBackgroundResource(R.drawable.shape_rectangle_demo_page_bg3);
					} else if (2 == demoPageXGameData.getClassType()) {
						holder.list.setBackgroundResource(R.drawable.shape_rectangle_demo_page_bg2);
					} else {
						holder.list.setBackgroundResource(R.drawable.shape_rectangle_demo_page_bg);
					}
				} else {
					holder.list.setBackgroundResource(R.color.transparent);
				}

				holder.title_text.setText(demoPageXGameData.getTitle());
				holder.sub_title_text.setText(demoPageXGameData.getSubTitle());
			}
		}

		@Override
		public int getItemCount() {
			// Rc1data can be null because setData stores its argument as is.
			return Rc1data == null ? 0 : Rc1data.size();
		}

		/**
		 * A null list is accepted and shows as empty, unlike Rc2Adapter.setData, which keeps the
		 * old list.
		 */
		public void setData(ArrayList<DemoPageXGameData> data) {
			Rc1data = data;
			notifyDataSetChanged();
		}

		protected class Rc1Holder extends RecyclerView.ViewHolder {
			LinearLayout list;
			TextView title_text;
			TextView sub_title_text;

			public Rc1Holder(View itemView) {
				super(itemView);
				list = (LinearLayout) itemView.findViewById(R.id.game_list);
				title_text = (TextView) itemView.findViewById(R.id.title_text);
				sub_title_text = (TextView) itemView.findViewById(R.id.sub_title_text);
			}
		}
	}

	/**
	 * 播放语音后打开X包; 有本地包时可选择继续上次进度
	 */
	private void xGameClick(final DemoPageXGameItemData data, final File file, final String gameId, String url) {
		// A null file means the part had no download URL, so the page is reloaded instead.
		if (file != null) {
			// Runs after the voice clip. It builds launch parameters with entryType 5 and the
			// package path. For resumable parts, TwoBtDialog asks first: yes opens from the link
			// URL, no opens the continue URL when there is one and reloads the page otherwise.
			MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					final TransferParameters param = new TransferParameters();
					param.downUrl = data.getSourcesInfo().getDownUrl();
					param.isVertical = data.getIsVertical();
					param.linkUrl = data.getLinkUrl();
					param.entryType = 5;
					param.path = file.getAbsolutePath();
					param.gameId = gameId;
					if (data.getCanContinuePlay()) {
						final TwoBtDialog dialog = new TwoBtDialog(DemoPageActivity.this);
						dialog.setOnClickListener(new TwoBtDialog.OnClickTwoBtDialogListener() {
							@Override
							public void onClick(boolean yes) {
								dialog.dismiss();
								if (yes) {
									openXGame(param);
								} else if (!Util.isStringEmpty(data.getContinueUrl())) {
									param.rqUrl = data.getContinueUrl();
									openXGame(param);
								} else {
									getDemoPageData();
								}
							}
						});
						dialog.show();
					} else {
						openXGame(param);
					}
				}
			};
			// media is created in initView only when the intro runs, so it can be null here. In
			// that case, or with no audio URL, the listener runs at once with a null player and
			// media is created for the next tap.
			if (media != null && !Util.isStringEmpty(url)) {
				media.startPlayingOnline(url, listener);
			} else {
				listener.onCompletion(null);
				media = MediaController.getsInstance(this);
			}
		} else {
			getDemoPageData();
		}
	}

	/**
	 * 打开X包, 本地没有可用的包时先下载
	 * 
	 * @param xParam
	 */
	public void openXGame(final TransferParameters xParam) {
		// gameId must parse as an integer; ids of zero or less open nothing.
		int id = Integer.valueOf(xParam.gameId);
		if (id <= 0) {
			return;
		}
		File file = new File(xParam.path);
		// Only a non-empty directory counts as installed. A plain file or an empty directory at
		// the path is deleted and downloaded again.
		if (file.exists()) {
			if (file.isDirectory() && file.list().length > 0) {
				launchXGame(xParam);
			} else {
				file.delete();
				startDownload(xParam.downUrl, xParam.path, new MainActivity.DownCompleteBackCall() {

					@Override
					public void onComplete() {
						// Rebinding switches the row from the not-downloaded image to the
						// downloaded ones before the package opens.
						mRc1Adapter.notifyDataSetChanged();
						launchXGame(xParam);
					}
				});
			}
		} else {
			startDownload(xParam.downUrl, xParam.path, new MainActivity.DownCompleteBackCall() {

				@Override
				public void onComplete() {
					mRc1Adapter.notifyDataSetChanged();
					launchXGame(xParam);
				}
			});
		}

	}

	private void launchXGame(TransferParameters xParam) {
		String url = "file://" + xParam.path + "/";
		if (xParam.rqUrl != null && xParam.rqUrl.length() > 0) {
			url += xParam.rqUrl;
		} else {
			url += xParam.linkUrl;
		}
		if (url.indexOf("?") > -1) {
			url += "&";
		} else {
			url += "?";
		}
		String token = PreferenceUtils.getsInstance(this).getLoginToken();
		String userId = PreferenceUtils.getsInstance(this).getUserId();
		if (!Util.isStringEmpty(token) && !Util.isStringEmpty(userId)) {
			url += "token=" + token + "&userid=" + userId + "&enterType=" + xParam.entryType + "&activityId=" + xParam.gameId;
		} else {
			// Without stored credentials, token and userid are sent empty and the device key from
			// Util.getMac is added.
			url += "token=" + "" + "&userid=" + "" + "&deviceKey=" + Util.getMac(this) + "&enterType=" + xParam.entryType + "&activityId=" + xParam.gameId;
		}

		Intent intent = new Intent(DemoPageActivity.this, XWebActivity.class);
		if (xParam.isVertical) {
			// SCREE_TYPE passes the package's vertical flag to XWebActivity.
			intent.putExtra("SCREE_TYPE", true);
		} else {
			intent.putExtra("SCREE_TYPE", false);
		}
		intent.putExtra(LocalConstants.X_RESOURCE_PATH, xParam.path);
		intent.putExtra("WEB_URL", url);
		startActivity(intent);
	}

	private RunningProgressBarDialog downDialog;
	/**
	 * Set once progress passes 99 so that dismissing the progress dialog no longer cancels the
	 * download.
	 */
	private boolean ok;
	private AlamiDownLoader downloader;

	/**
	 * Only one download runs at a time: a live downloader is cancelled first. Dismissing the
	 * progress dialog cancels the download unless it already reached 100%. Downloader callbacks
	 * are moved to the UI thread. Past 99% the progress dialog is replaced by a non-cancelable
	 * unzip dialog, and onSuccess hides it and calls backCall.
	 */
	public void startDownload(String url, final String path, final MainActivity.DownCompleteBackCall backCall) {
		if (downloader != null && downloader.isAlive()) {
			downloader.cancel();
			downloader = null;
		}
		ok = false;
		downDialog = new RunningProgressBarDialog(DemoPageActivity.this, "0%");
		downDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (downloader != null && downloader.isAlive() && !ok) {
					downloader.cancel();
					downloader = null;
				}
			}
		});
		downDialog.show();
		downloader = new AlamiDownLoader(this, url, new AlamiDownLoader.OnDownlaoderListener() {

			@Override
			public void onSuccess(String fileUrls, String subPath) {
				runOnUiThread(new Runnable() {
					public void run() {
						DialogSet.hideDialog();
						if (backCall != null) {
							backCall.onComplete();
						}
					}
				});

			}

			@Override
			public void onStart(String fileUrl) {

			}

			@Override
			public void onProgress(String fileUrl, final int progress) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (downDialog != null) {
							downDialog.setProgress(progress);
							if (progress > 99) {
								ok = true;
								downDialog.dismiss();
								downDialog = null;
								DialogSet.showDialogNoCancele(DemoPageActivity.this, getResources().getString(R.string.unzip_text));
							}
						}
					}
				});
			}

			@Override
			public void onFailure(String fileUrl) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (downDialog != null) {
							downDialog.dismiss();
							downDialog = null;
						}
						DialogSet.hideDialog();
						ToastSet.ShowText(DemoPageActivity.this, "下载失败");
						// A failed download removes whatever was written at the target path, so a
						// later existence check won't mistake it for an installed package.
						File file = new File(path);
						if (file.exists()) {
							MainActivity.deleteRecursively(file);
						}
					}
				});

			}
		}, true);
		// The target path must be set before start so the package lands where openXGame and
		// goEntityGame look for it.
		downloader.setPath(path);
		downloader.start();
	}

	/**
	 * Lower-list adapter; each entity game is one tile whose tap leads to the unlock window or to
	 * login.
	 */
	private class Rc2Adapter extends RecyclerView.Adapter<Rc2Adapter.Rc2Holder> {

		private ArrayList<DemoPageEntityGameData> Rc2data;

		public Rc2Adapter() {
			Rc2data = new ArrayList<DemoPageEntityGameData>();
		}

		@Override
		public Rc2Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Rc2Holder(LayoutInflater.from(DemoPageActivity.this).inflate(R.layout.demo_page_rc2_item, parent, false));
		}

		@Override
		public void onBindViewHolder(Rc2Holder holder, int position) {

			// Copied to a final local so the click listener can read the item.
			final int pos = position;

			if (Rc2data.get(position) != null) {

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.game_img.getLayoutParams();
				// For a 1080 shorter side the tile image is (int)(0.3888*1080) = 419 px wide and
				// (int)(0.3*1080) = 324 px high.
				params.width = (int) (rc2_game_img_width * screenHeight);
				params.height = (int) (rc2_game_img_height * screenHeight);
				holder.game_img.setLayoutParams(params);

				ImageLoaderUtil.loadBitmap(Rc2data.get(position).getImgUrl(), holder.game_img, R.drawable.demo_page_default2);
				if (Rc2data.get(position).getGrouth() > 0) {
					holder.grouth.setVisibility(View.VISIBLE);
					holder.grouth.setText("+" + Rc2data.get(position).getGrouth());
				} else {
					holder.grouth.setVisibility(View.GONE);
				}
				holder.title_text.setText(Rc2data.get(position).getTitle());

				holder.parent.setOnClickListener(new NoDoubleClickListener() {

					@Override
					public void onNoDoubleClick(View v) {
						// Requires both stored user id and token; otherwise LoginActivity opens
						// with is_back and request code 0x31. String.valueOf turns a null game
						// type into "null", which falls to the default case and stops playback.
						if (!Util.isStringEmpty(PreferenceUtils.getsInstance(DemoPageActivity.this).getUserId())
								&& !Util.isStringEmpty(PreferenceUtils.getsInstance(DemoPageActivity.this).getLoginToken())) {
							if (media != null) {
								switch (String.valueOf(Rc2data.get(pos).getGameType())) {
								case "alami":
									media.startPlayingAsset("game_voice/alami.mp3", null);
									break;
								case "voinceCard":
									media.startPlayingAsset("game_voice/voinceCard.mp3", null);
									break;
								case "magic":
									media.startPlayingAsset("game_voice/magic.mp3", null);
									break;
								default:
									media.stopPlaying();
									break;
								}
							}
							showUnlockWindow(Rc2data.get(pos));
						} else {
							Intent intent = new Intent(DemoPageActivity.this, LoginActivity.class);
							intent.putExtra("is_back", true);
							startActivityForResult(intent, 0x31);
						}
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return Rc2data == null ? 0 : Rc2data.size();
		}

		/**
		 * A null argument leaves the current list unchanged.
		 */
		public void setData(ArrayList<DemoPageEntityGameData> data) {
			if (data != null) {
				Rc2data = data;
				notifyDataSetChanged();
			}
		}

		protected class Rc2Holder extends RecyclerView.ViewHolder {
			ImageView game_img;
			TextView title_text;
			TextView grouth;
			View parent;

			public Rc2Holder(View itemView) {
				super(itemView);
				parent = itemView;
				game_img = (ImageView) itemView.findViewById(R.id.game_img);
				title_text = (TextView) itemView.findViewById(R.id.title_text);
				grouth = (TextView) itemView.findViewById(R.id.parent_value);
			}
		}
	}

	/**
	 * Built once on first use and reused; gamedata holds the tile tapped last and is read by
	 * goEntityGame.
	 */
	private PopupWindow mUnlockWindow;
	private DemoPageEntityGameData gamedata;

	private void showUnlockWindow(DemoPageEntityGameData entityGameData) {
		gamedata = entityGameData;
		if (mUnlockWindow == null) {
			final View parent = LayoutInflater.from(this).inflate(R.layout.unlock_window, null, false);
			// A tap anywhere on the window's background closes it.
			parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mUnlockWindow != null) {
						mUnlockWindow.dismiss();
					}
				}
			});
			NoDoubleClickListener listener = new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					// Uses the same answer mapping as the page shapes. A correct shape runs
					// goEntityGame and then dismisses; a wrong shape returns and leaves the window
					// open.
					switch (v.getId()) {
					case R.id.triangle_window:
						if (1 == mRandomNum || 2 == mRandomNum) {
							return;
						} else {
							goEntityGame();
						}
						break;

					case R.id.triangle_square:
						if (1 == mRandomNum) {
							goEntityGame();
						} else {
							return;
						}
						break;

					case R.id.triangle_circle:
						if (2 == mRandomNum) {
							goEntityGame();
						} else {
							return;
						}
						break;

					default:
						return;
					}
					mUnlockWindow.dismiss();
				}
			};

			LongPressView triangle_window = (LongPressView) parent.findViewById(R.id.triangle_window);
			LongPressView triangle_square = (LongPressView) parent.findViewById(R.id.triangle_square);
			LongPressView triangle_circle = (LongPressView) parent.findViewById(R.id.triangle_circle);
			triangle_window.setOnClickListener(listener);
			triangle_square.setOnClickListener(listener);
			triangle_circle.setOnClickListener(listener);

			mUnlockWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			mUnlockWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置弹窗的背景
			mUnlockWindow.setOutsideTouchable(true);// 设置之后点击窗口外的地方窗口消失
		}

		// The question is reset on every show because mRandomNum may have changed since the window
		// was built.
		TextView question_window = (TextView) mUnlockWindow.getContentView().findViewById(R.id.question_window);
		if (question_window != null) {
			if (2 == mRandomNum) {
				question_window.setText(R.string.demo_page_unlock_circle);
			} else if (1 == mRandomNum) {
				question_window.setText(R.string.demo_page_unlock_square);
			} else {
				question_window.setText(R.string.demo_page_unlock_triangle);
			}
		}

		// Anchored to the first child of the content view and centered on the screen.
		mUnlockWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
	}

	/**
	 * Dispatches on the game type of the last tapped tile. alami and alami_ai need a download URL,
	 * game id and native URL, or nothing happens. voinceCard opens CardActivity with inlet type 5,
	 * magic opens SplashActivity, and other types do nothing. A missing tile or type reloads the
	 * page.
	 */
	private void goEntityGame() {
		if (gamedata != null && !Util.isStringEmpty(gamedata.getGameType())) {
			String type = gamedata.getGameType();
			if (type.equals("alami") || type.equals("alami_ai")) {
				if (!Util.isStringEmpty(gamedata.getDownUrl()) && !Util.isStringEmpty(gamedata.getGameId()) && !Util.isStringEmpty(gamedata.getNativeUrl())) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("url", gamedata.getLinkUrl());
					// Sends an analytics event carrying the tile's link URL.
					MobclickAgent.onEvent(this, "discover_webpage", map);

					final String path = BelsaliaApplication.BELSALIA_X + "/" + MD5Utils.getMD5(gamedata.getDownUrl().getBytes());
					File file = new File(path);
					String url = "file://" + path + "/" + gamedata.getNativeUrl();

					if (url.indexOf("?") > -1) {
						url += "&";
					} else {
						url += "?";
					}

					String token = PreferenceUtils.getsInstance(DemoPageActivity.this).getLoginToken();
					String userId = PreferenceUtils.getsInstance(DemoPageActivity.this).getUserId();

					// This is reached only through the login check in Rc2Adapter, so unlike launchXGame
					// there is no device-key fallback.
					url += "token=" + token + "&userid=" + userId;

					// Same install check as openXGame: only a non-empty directory is launched
					// directly, and anything else is deleted and downloaded first.
					if (file.exists()) {
						if (file.isDirectory() && file.list().length > 0) {
							Intent intent = new Intent(this, AlamiGameWebActivity.class);
							intent.putExtra("SCREE_TYPE", gamedata.getIsVertical());
							intent.putExtra(LocalConstants.X_RESOURCE_PATH, path);
							intent.putExtra("WEB_URL", url);
							startActivity(intent);
						} else {
							file.delete();
							// url is reassigned above, so a final copy is needed for the anonymous
							// callback to capture it.
							final String finalUrl = url;
							startDownload(gamedata.getDownUrl(), path, new MainActivity.DownCompleteBackCall() {

								@Override
								public void onComplete() {
									Intent intent = new Intent(DemoPageActivity.this, AlamiGameWebActivity.class);
									intent.putExtra("SCREE_TYPE", gamedata.getIsVertical());
									intent.putExtra(LocalConstants.X_RESOURCE_PATH, path);
									intent.putExtra("WEB_URL", finalUrl);
									startActivity(intent);
								}
							});
						}
					} else {
						final String finalUrl = url;
						startDownload(gamedata.getDownUrl(), path, new MainActivity.DownCompleteBackCall() {

							@Override
							public void onComplete() {
								Intent intent = new Intent(DemoPageActivity.this, AlamiGameWebActivity.class);
								intent.putExtra("SCREE_TYPE", gamedata.getIsVertical());
								intent.putExtra(LocalConstants.X_RESOURCE_PATH, path);
								intent.putExtra("WEB_URL", finalUrl);
								startActivity(intent);
							}
						});
					}
				}
			} else if (type.equals("voinceCard")) {
				MobclickAgent.onEvent(this, "discover_coloredegg");
				Intent intent = new Intent(this, CardActivity.class);
				intent.putExtra(LocalConstants.CARD_INLET_TYPE, 5);
				startActivity(intent);
			} else if (type.equals("magic")) {
				MobclickAgent.onEvent(this, "discover_blackforest");
				Intent intent = new Intent(this, SplashActivity.class);
				startActivity(intent);
			}
		} else {
			getDemoPageData();
		}
	}

	private void goEnergyPage() {
		// Logged-in users go to MainActivity; others go to LoginActivity without a result, so no
		// success toast follows.
		if (!Util.isStringEmpty(PreferenceUtils.getsInstance(this).getUserId()) && !Util.isStringEmpty(PreferenceUtils.getsInstance(this).getLoginToken())) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	private void getDemoPageData() {
		// Calls made while a request is pending are dropped.
		if (!isNetworkRequest) {
			isNetworkRequest = true;
			DemoPageParam demoPageParam = new DemoPageParam();
			String userId = PreferenceUtils.getsInstance(this).getUserId();
			String token = PreferenceUtils.getsInstance(this).getLoginToken();
			if (!Util.isStringEmpty(userId) && !Util.isStringEmpty(token)) {
				demoPageParam.setUserId(userId);
				demoPageParam.setToken(token);

				// A first logged-in request after a tourist one clears the upper list before
				// reloading.
				if (isTourist) {
					mRc1Adapter.setData(null);
					mRc2Adapter.setData(null);
					isTourist = false;
				}
			} else {
				isTourist = true;
			}

			// Syncs the selector with the stored class: the old option is re-enabled and the new
			// one shown and disabled. A stored -1 is requested as class 0.
			int classType = PreferenceUtils.getsInstance(this).getClassType(this);
			if (classType != mCurrentClass) {
				setSelectClassItem(mCurrentClass);
				setSelectClass(classType);
				mCurrentClass = classType;
			}

			demoPageParam.setDeviceKey(Util.getMac(this));
			if (-1 == mCurrentClass) {
				demoPageParam.setClassType(0);
			} else {
				demoPageParam.setClassType(mCurrentClass);
			}
			RPCClient.getInstance().getDemoPageData(demoPageParam, new RPCClient.OnRequestListener() {

				@Override
				public void onRequest(int id, int successCode, int result, final Object obj) {
					// Cleared on the callback thread before the finishing check, so a later call
					// can request again even if this reply is ignored.
					isNetworkRequest = false;
					if (DemoPageActivity.this != null && !DemoPageActivity.this.isFinishing()) {
						DemoPageActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The reply object is expected to be a Res of DemoPageData. On
								// success both lists are replaced. On failure, error code "30002"
								// shows a toast and exits the app; other codes are ignored.
								Res<DemoPageData> demoPageData = (Res<DemoPageData>) obj;
								if (demoPageData != null) {
									if (demoPageData.getSuccess()) {
										DemoPageData data = demoPageData.getData();
										if (data != null) {
											mRc1Adapter.setData(data.getXgames());
											mRc2Adapter.setData(data.getGames());
										}
									} else {
										if (demoPageData.getErrorcode().equals("30002")) {
											ToastSet.ShowText(DemoPageActivity.this, R.string.hint_has_other_login);
											Util.exitAPP(DemoPageActivity.this);
										}
									}
								} else {
									// A null response is retried only once. mNullReplyRetried is never reset, so
									// later null responses in this activity go straight to the
									// network check.
									if (!mNullReplyRetried) {
										mNullReplyRetried = true;
										getDemoPageData();
									} else {
										Util.isNetAvailable(getApplicationContext());
									}
								}
							}
						});
					}
				}
			});
		}
	}

	private void getClassData(final int type) {
		// Going from no class (-1) to all (0) needs no request, because -1 is already requested as
		// class 0; only the icon and stored preference change.
		if (-1 == mCurrentClass && type == 0) {
			setSelectClass(type);
			PreferenceUtils.getsInstance(this).setClassType(this, type);
			mCurrentClass = type;
			isNetworkClassData = false;
		} else {
			// Shows a non-cancelable loading dialog that the reply hides. The stored class and
			// mCurrentClass change only after a successful reply with data, and only the upper
			// list is replaced.
			DialogSet.showDialogNoCancele(this, getResources().getString(R.string.loading));
			DemoPageParam demoPageParam = new DemoPageParam();
			String userId = PreferenceUtils.getsInstance(this).getUserId();
			String token = PreferenceUtils.getsInstance(this).getLoginToken();
			if (!Util.isStringEmpty(userId) && !Util.isStringEmpty(token)) {
				demoPageParam.setUserId(userId);
				demoPageParam.setToken(token);
			}
			demoPageParam.setClassType(type);
			demoPageParam.setDeviceKey(Util.getMac(this));
			RPCClient.getInstance().getSelectClassData(demoPageParam, new RPCClient.OnRequestListener() {

				@Override
				public void onRequest(int id, int successCode, int result, final Object obj) {
					isNetworkClassData = false;
					DialogSet.hideDialog();
					if (DemoPageActivity.this != null && !DemoPageActivity.this.isFinishing()) {
						DemoPageActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Res<DemoPageData> demoPageData = (Res<DemoPageData>) obj;
								if (demoPageData != null) {
									if (demoPageData.getSuccess()) {
										DemoPageData data = demoPageData.getData();
										if (data != null) {
											mRc1Adapter.setData(data.getXgames());
											PreferenceUtils.getsInstance(DemoPageActivity.this).setClassType(DemoPageActivity.this, type);
											mCurrentClass = type;
										}
									} else {
										if (demoPageData.getErrorcode().equals("30002")) {
											ToastSet.ShowText(DemoPageActivity.this, R.string.hint_has_other_login);
											Util.exitAPP(DemoPageActivity.this);
										}
									}
								} else {
									// On a null reply the selector is swapped back: the picked
									// option is re-enabled and the previous class is shown again.
									setSelectClassItem(type);
									setSelectClass(mCurrentClass);
									Util.isNetAvailable(getApplicationContext());
								}
							}
						});
					}
				}
			});
		}
	}

	/*
	 * 预先刷新token
	 */
	private void refreshToken() {
		// Runs only with stored credentials. A successful reply with a positive growth value is
		// saved for popGrowthDialog while the intro is visible, or shown at once otherwise.
		BaseParam param = new BaseParam();
		String userId = PreferenceUtils.getsInstance(this).getUserId();
		String token = PreferenceUtils.getsInstance(this).getLoginToken();
		if (!Util.isStringEmpty(userId) && !Util.isStringEmpty(token)) {
			param.setUserId(userId);
			param.setToken(token);
			RPCClient.getInstance().refreshToken(param, new RPCClient.OnRequestListener() {

				@Override
				public void onRequest(int id, int successCode, int result, final Object obj) {
					if (DemoPageActivity.this != null && !DemoPageActivity.this.isFinishing()) {
						DemoPageActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Res<RefreshTokenData> res = (Res<RefreshTokenData>) obj;
								if (res != null && res.getSuccess()) {
									final GrouthData data = res.getGrouthData();
									if (data != null && data.getGrouth() > 0) {
										if (mStartParent.getVisibility() == View.VISIBLE) {
											isPopGrowthDialog = true;
											mGrouth = data;
										} else {
											DialogSet.showGrowthDialog(DemoPageActivity.this, data, new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													ToastSet.showPointToast(DemoPageActivity.this, data.getGrouth(), 0);
												}
											});
										}
									}
								}
							}
						});
					}
				}
			});
		}
	}
}
