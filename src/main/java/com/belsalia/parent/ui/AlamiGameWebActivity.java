/*
 * Runs a web game in a WebView and, when openAR is called, lays an image-recognition camera panel
 * over it that checks a scan, plays right or wrong animations and sounds, and reports the result
 * to the page. openAR picks the special-level table and calls setArViewVisibility(VISIBLE). That
 * call either starts ARDataLoadThread to read 3D model data first or goes straight to startAR,
 * which builds a Vuforia session whose onInitARDone callback creates the GL view and renderer. The
 * handler turns messages 0 and 1 into wrong and right results, 2 into "scanner ready" and 3 into
 * "model data loaded". Closing through setArViewVisibility(GONE) reports the score through
 * mWebInterface. skipClass and startDownload fetch a content package and open it in the same
 * WebView.
 */
package com.belsalia.parent.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.ui.vuforiatest.ImageTargetRenderer;
import com.belsalia.parent.ui.vuforiatest.SampleApplicationControl;
import com.belsalia.parent.ui.vuforiatest.SampleApplicationException;
import com.belsalia.parent.ui.vuforiatest.SampleApplicationSession;
import com.belsalia.parent.ui.vuforiatest.VuforiaUtils.ARSpecialLevelData;
import com.belsalia.parent.ui.vuforiatest.VuforiaUtils.SampleApplicationGLView;
import com.belsalia.parent.ui.vuforiatest.VuforiaUtils.Texture;
import com.belsalia.parent.ui.vuforiatest.VuforiaUtils.data;
import com.belsalia.parent.utils.AlamiDownLoader;
import com.belsalia.parent.utils.AlamiDownLoader.OnDownlaoderListener;
import com.belsalia.parent.utils.DialogSet;
import com.belsalia.parent.utils.EntityGameWebViewClient;
import com.belsalia.parent.utils.MD5Utils;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.widgets.GifView;
import com.belsalia.parent.widgets.RunningProgressBarDialog;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements the SampleApplicationControl callbacks for tracker setup, dataset load and unload,
 * init completion and state updates, so the AR session logic lives in the same class as the
 * overlay UI.
 */
public class AlamiGameWebActivity extends BaseActivity2 implements SampleApplicationControl{
	/**
	 * Set twice: first from the layout in initView, then replaced in onCreate by a WebView built
	 * in code. Only the second one is configured and loaded.
	 */
	private WebView mWebView;
	private GifView mGifView;
	private String mWebUrl;
	
	private WebAppInterface mWebInterface;
	private SampleApplicationSession vuforiaAppSession;
	private static final String LOGTAG = "ImageTargets";
	private SampleApplicationGLView mGlView;
	private ImageTargetRenderer mRenderer;
	private DataSet mCurrentDataset;
	private Vector<Texture> mTextures;
	boolean mIsDroidDevice = false;

	private View mARparent;
	public String mClass;
	public int mLevel;
	/**
	 * Only the first result after the overlay opens sets it, because result changes it only while
	 * it is still -1.
	 */
	private int score; // -1未回答，0错误，1正确
	/**
	 * Set when the right-answer animation starts. On close it decides between
	 * mWebInterface.ARDone(score) and resumeTiming().
	 */
	private boolean isSuccess;
	private LinearLayout openGlWindow;
	private ImageView mLoadBar;
	private ImageView mLight;
	private ObjectAnimator animatorLight;
	private TextView mHintText;
	private ImageView mHintIcon;
	private ImageView mKaKa1;
	private ImageView mAnimView;
	private ImageView mAnimView2;
	private ImageView mArBack;
	private ImageView mArNext;
	private MediaController media;

	/**
	 * Fractions of the normalised landscape screen used to place the AR panel. For example, on
	 * 1920x1080 the frame parent is 1920*0.775 = 1488 px wide and (int)(1080*0.848) = 915 px high.
	 */
	private final float openGlWindow_Hight = 0.848f;
	private final float openGlWindow_Width = 0.775f;
	private final float openGlWindow_marginTop = 0.0426f;
	private final float openGlWindow_marginLeft = 0.0254f;
	private final float mHintText_marginBottom = 0.0416f;
	private final float mLight_marginBottom = 0.1861f;
	private final float mFrame_Hight = 0.6083f;
	private final float mFrame_Width = 0.6171f;
	private final float mFrame_marginTop = 0.1111f;
	private final float mLight_move_hight = 0.4555f;
	
	/**
	 * Always stored as long side and short side (see onCreate), so the layout fractions act as if
	 * the screen were landscape.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Root folder for AR files, taken from the intent. Both the dataset XML path and the model
	 * text file paths are built from it.
	 */
	private String mFileResourcerPath;
	
	/**
	 * Closes the overlay when the special-level animation has played its set number of times. It
	 * is posted with a delay in executeKaKaAnim and removed by the Back button and in onDestroy.
	 */
	private Runnable animListener = new Runnable() {
		@Override
		public void run() {
			setArViewVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The SCREE_TYPE extra set to true selects portrait. Otherwise the activity is landscape
		// and full screen.
		if(this.getIntent().getBooleanExtra("SCREE_TYPE", false)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenHeight = dm.heightPixels;
	    screenWidth = dm.widthPixels;
	    // Swaps the metrics when the display is currently portrait, so screenWidth is always the
	    // longer side. For example, 1080x1920 becomes width 1920 and height 1080.
	    if(dm.widthPixels > dm.heightPixels) {
	        screenHeight = dm.heightPixels;
	        screenWidth = dm.widthPixels;
	    } else {
	        screenHeight = dm.widthPixels;
	        screenWidth = dm.heightPixels;
	    }
	    setContentView(R.layout.activity_alami_web);

	    // Must run after the screen size is computed, because initView sizes the AR panels from
	    // screenWidth and screenHeight.
	    initView();
		// The new WebView goes in at index 0 of the root layout, so the AR overlay and loading
		// GIF, added later in the layout, draw on top of it.
		ViewGroup mViewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		mWebView = new WebView(AlamiGameWebActivity.this);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(param);
		mViewGroup.addView(mWebView, 0); // 添加到第一个
		mWebView.setWebViewClient(new EntityGameWebViewClient(AlamiGameWebActivity.this));
		 

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		mWebView.setWebChromeClient(wvcc);

		// Exposed to page JavaScript as the object "Android". The same instance carries AR results
		// back (ARDone, resumeTiming) and receives the login token and user id.
		mWebInterface = new WebAppInterface(this, mWebView);
		mWebView.addJavascriptInterface(mWebInterface, "Android");
		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mWebUrl);
	}
	
	/**
	 * Shows or hides the loading GIF. Hiding it also passes the stored login token and user id to
	 * the page. Nothing happens if the GIF view is missing.
	 */
	public void webLoadVisible(boolean isShow){
		if(null != mGifView){
			if(isShow){
				mGifView.setVisibility(View.VISIBLE);
			}else{
				mGifView.setVisibility(View.GONE);
				mWebInterface.getParameter(PreferenceUtils.getsInstance(this).getLoginToken(), PreferenceUtils.getsInstance(this).getUserId());
			}
			
		}
	}

	/**
	 * Reads the URL and resource path extras, looks up the overlay views and sizes them as
	 * fractions of the screen.
	 */
	protected void initView() {
		mWebView = (WebView)findViewById(R.id.webview);
		mGifView = (GifView) findViewById(R.id.loading_gif);
		mWebUrl = getIntent().getStringExtra("WEB_URL");
		mFileResourcerPath = getIntent().getStringExtra(LocalConstants.X_RESOURCE_PATH);
		
		media = MediaController.getsInstance(this);
		
		mARparent = findViewById(R.id.ar_parent);
		openGlWindow = (LinearLayout) findViewById(R.id.camera);
		View frameParent = findViewById(R.id.frame_parent);
		mLoadBar = (ImageView) findViewById(R.id.loading_ar);
		mLight = (ImageView) findViewById(R.id.light);
		mHintText = (TextView) findViewById(R.id.hint_text);
		mKaKa1 = (ImageView) findViewById(R.id.kaka1);
		mHintIcon = (ImageView) findViewById(R.id.hint_icon);
		mFrame = (ImageView) findViewById(R.id.frame);
		mArBack = (ImageView) findViewById(R.id.back);
		mArNext = (ImageView) findViewById(R.id.next);
		mAnimView = (ImageView) findViewById(R.id.anim_view);
		mAnimView2 = (ImageView) findViewById(R.id.anim_view2);
		

		// The parameters are cast to RelativeLayout.LayoutParams, so these views must sit inside
		// RelativeLayouts in activity_alami_web.
		LayoutParams param = (LayoutParams) frameParent.getLayoutParams();
		param.width = (int) (screenWidth * openGlWindow_Width);
		param.height = (int) (screenHeight * openGlWindow_Hight);
		param.leftMargin = (int) (screenWidth * openGlWindow_marginLeft);
		param.topMargin = (int) (screenHeight * openGlWindow_marginTop);
		frameParent.setLayoutParams(param);

		LayoutParams param1 = (LayoutParams) mHintText.getLayoutParams();
		param1.bottomMargin = (int) (screenHeight * mHintText_marginBottom);
		mHintText.setLayoutParams(param1);

		LayoutParams param2 = (LayoutParams) mLight.getLayoutParams();
		param2.bottomMargin = (int) (screenHeight * mLight_marginBottom);
		mLight.setLayoutParams(param2);

		LayoutParams param3 = (LayoutParams) mFrame.getLayoutParams();
		param3.width = (int) (screenWidth * mFrame_Width);
		param3.height = (int) (screenHeight * mFrame_Hight);
		param3.topMargin = (int) (screenHeight * mFrame_marginTop);
		mFrame.setLayoutParams(param3);
		
		// Back also cancels any pending automatic close, so animListener cannot fire again after
		// the overlay has closed.
		mArBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(animListener);
				setArViewVisibility(View.GONE);
			}
		});
		
		mArNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setArViewVisibility(View.GONE);
			}
		});

	}

	/**
	 * Shows a one-button message dialog with an empty title. The button just dismisses it.
	 */
	public void alert(String msg) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setTitle("");
		mAlertDialog.setMessage(msg);
		mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
					}
				});
		mAlertDialog.show();
	}
	
	/**
	 * Levels that get extra behaviour after a right answer. mSpecialLevel is the index of the
	 * current level in this list, or -1 when it has none.
	 */
	public ArrayList<ARSpecialLevelData> mSpecialLevelList = new ArrayList<ARSpecialLevelData>();
	ArrayList<ARSpecialLevelData> mMiddleList;
	public int mSpecialLevel = -1;
	/**
	 * For "middle", builds the five-entry table once, caches it in mMiddleList and reuses it on
	 * later calls. "big" and "small" leave mSpecialLevelList as it was, which starts out empty.
	 * mClass and mLevel are stored before setArViewVisibility because it reads them.
	 */
	public void openAR(String mClass, int mLevel) {
		if (mClass.equals("big")) {
			
		} else if (mClass.equals("middle")) {
			if(null == mMiddleList || mMiddleList.size() <=0){
				mMiddleList = new ArrayList<ARSpecialLevelData>();
				mMiddleList.add(new ARSpecialLevelData(5,R.drawable.animation_list_eggshell,false,"eggshell.mp3",1));
				mMiddleList.add(new ARSpecialLevelData(9,R.drawable.animation_list_carrot,false,"carrot.mp3",2));
				mMiddleList.add(new ARSpecialLevelData(14,0,true,null,-1));
				mMiddleList.add(new ARSpecialLevelData(27,R.drawable.animation_list_ship,false,"ship.mp3",2));
				mMiddleList.add(new ARSpecialLevelData(36,1,true,null,-1));
			}
			mSpecialLevelList = mMiddleList;
		} else if (mClass.equals("small")) {

		}
		this.mClass = mClass;
		this.mLevel = mLevel;
		setArViewVisibility(View.VISIBLE);
	}

	/**
	 * VISIBLE resets the per-attempt state and finds the current level in the special list. If the
	 * matching entry is an AR level and no model data is cached for it, it shows the loading UI,
	 * starts ARDataLoadThread and returns; message 3 later calls startAR. Otherwise it calls
	 * startAR at once. GONE hides the panel, stops audio and animations, reports the result and
	 * puts the scan light back in place.
	 */
	private void setArViewVisibility(int visible) {
		ztime = System.currentTimeMillis();
		if (visible == View.VISIBLE) {
			mARparent.setVisibility(visible);
			openGlWindow.setVisibility(visible);
			mArNext.setVisibility(View.GONE);
			mAnimView.setVisibility(View.GONE);
			mAnimView2.setVisibility(View.GONE);
			score = -1;
			isSuccess = false;
			mSpecialLevel = -1;
			for(int i = 0 ; i < mSpecialLevelList.size() ; i++){
				if(this.mLevel == mSpecialLevelList.get(i).mLevel){
					mSpecialLevel = i;
					if(mSpecialLevelList.get(i).isAR){
						isSendOk = false;
						// 模型数据未加载，先在后台读取，读取完成后再启动AR
						if (data3d == null || null == data3d.classLevel || !data3d.classLevel.equals(mClass+mLevel)) {
							loadAR_UI();
							stopThread = false;
							new ARDataLoadThread().start();
							return;
						}
					}
				}
			}
			startAR();
			
		} else if (View.GONE == visible) {
			openGlWindow.setVisibility(View.INVISIBLE);
			mGlView.setVisibility(View.INVISIBLE);
			mARparent.setVisibility(visible);
			// Public flag set on close. It is cleared in onQCARUpdate after a dataset swap and
			// when the wrong-answer animation ends.
			isOk = true;
			media.stopPlaying();
			if (isSuccess) {
				mWebInterface.ARDone(score);
			} else {
				mWebInterface.resumeTiming();
			}
			mKaKa1.setVisibility(View.GONE);
			if(mKaKa1.getDrawable()!= null){
				((AnimationDrawable) mKaKa1.getDrawable()).stop();
				mKaKa1.setImageResource(0);
			}
			
			if(mAnimView.getDrawable() != null)
			((AnimationDrawable) mAnimView.getDrawable()).stop();
			
			if(mAnimView2.getDrawable() != null){
				((AnimationDrawable) mAnimView2.getDrawable()).stop();
				mAnimView2.setImageDrawable(null);
			}
			
			// Cancelling stops the light animation, and the bottom margin is set again from the
			// screen fraction so the next start begins from the same place.
			if (null != animatorLight) {
				animatorLight.cancel();
				LayoutParams param = (LayoutParams) mLight
						.getLayoutParams();
				param.bottomMargin = (int) (screenHeight * mLight_marginBottom);
				mLight.setLayoutParams(param);
			}
		}
	}
	
	/**
	 * Hides the scanning UI and starts the looping loading animation until message 2 or startAR
	 * shows the scanner.
	 */
	private void loadAR_UI(){
		mLight.setVisibility(View.GONE);
		mFrame.setVisibility(View.GONE);
		mHintText.setVisibility(View.GONE);
		mArBack.setVisibility(View.GONE);
		mLoadBar.setImageResource(R.drawable.animation_list_loading);
		((AnimationDrawable) mLoadBar.getDrawable()).start();
		mLoadBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * If the scanner is not ready, it shows the loading UI, builds a new landscape session and
	 * rebuilds the texture list; the GL view appears only after onInitARDone and message 2. If it
	 * is ready, it shows the scanning UI and sets mSwitchDatasetAsap so the next onQCARUpdate
	 * loads the dataset for the new class and level.
	 */
	private void startAR(){
		
		// 判断需不需要加载中 
		if (!isInitVuforia()) {
			if(View.GONE == mLoadBar.getVisibility()){
				loadAR_UI();
			}
			vuforiaAppSession = new SampleApplicationSession(this);
			vuforiaAppSession.initAR(this,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(null != mTextures){
				mTextures.clear();
			}else{
				mTextures = new Vector<Texture>();
			}
			loadTextures();
			mIsDroidDevice = Build.MODEL.toLowerCase().startsWith("droid");

		}else{
			mGlView.setVisibility(View.VISIBLE);
			mSwitchDatasetAsap = true;
			mFrame.setVisibility(View.VISIBLE);
			mHintText.setVisibility(View.VISIBLE);
			mLoadBar.setVisibility(View.GONE);
			mArBack.setVisibility(View.VISIBLE);
			if (null == animatorLight) {
				// The light moves from 0 to -screenHeight*0.4555 and back over 5 s, repeating
				// forever. With a height of 1080 the top point is about -492 px. The animator is
				// created once and reused.
				animatorLight = ObjectAnimator.ofFloat(mLight,"translationY", 0,
							- screenHeight * mLight_move_hight,0);
					animatorLight.setRepeatCount(ValueAnimator.INFINITE);
					animatorLight.setInterpolator(new LinearInterpolator());
					animatorLight.setDuration(5000);
			}
			animatorLight.start();
			mLight.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Returns true only when the session, GL view and renderer exist and the isInitVuforia flag
	 * has been set by message 2. Otherwise it stops any partial session, logs errors only, and
	 * removes the GL view from the panel. Calling it as a check can therefore tear down state.
	 */
	private boolean isInitVuforia() {
		if (vuforiaAppSession == null || mGlView == null || mRenderer == null || !isInitVuforia) {
			if (vuforiaAppSession != null) {
				try {
					vuforiaAppSession.stopAR();
				} catch (SampleApplicationException e) {
					Log.e(LOGTAG, e.getString());
				}
			}
			openGlWindow.removeAllViews();
			return false;
		}
		return true;
	}
	
	/**
	 * Created during activity construction, so it posts to the main thread. Messages that arrive
	 * while the overlay is GONE are dropped, so late results or loads do not reopen the UI.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(View.GONE == mARparent.getVisibility())
				return ;
			
			if (msg.what == 0) {
				// 错误
				result(false);

			} else if (1 == msg.what) {
				// 匹配结果
				result(true);
			} else if (2 == msg.what) {
				isInitVuforia = true;
				mGlView.setVisibility(View.VISIBLE);
				mArBack.setVisibility(View.VISIBLE);
				mFrame.setVisibility(View.VISIBLE);
				mHintText.setVisibility(View.VISIBLE);
				mLoadBar.setVisibility(View.GONE);
				if(mLoadBar.getDrawable() != null){
					((AnimationDrawable)mLoadBar.getDrawable()).stop();
					mLoadBar.setImageDrawable(null);
				}
				
				if(null == animatorLight){
					animatorLight = ObjectAnimator.ofFloat(mLight,
							"translationY", 0,
							- screenHeight
									* mLight_move_hight,0);
					animatorLight.setRepeatCount(ValueAnimator.INFINITE);
					animatorLight.setInterpolator(new LinearInterpolator());
					animatorLight.setDuration(5000);
				}
				 
				animatorLight.start();
				mLight.setVisibility(View.VISIBLE);
			} else if (3 ==  msg.what) {
				// Ignores model data when loading was cancelled after the message was sent.
				if (stopThread) {
					return;
				}
				
				if(null != msg.obj){
					data3d = (data) msg.obj;
					// Tags the data with class plus level, for example "middle14", for the reuse
					// check in setArViewVisibility. A running renderer gets the data directly;
					// otherwise initApplicationAR passes data3d to the new renderer. startAR still
					// runs if msg.obj is null.
					data3d.classLevel = mClass+mLevel;
					if(isInitVuforia()){
						mRenderer.setData3d(data3d);
					}	
				}
				startAR();
			}
		}
	};
	
	/**
	 * Hides the scan UI on a right answer, fixes the score if it is still unset, starts the result
	 * animation and plays the yes or no sound. When the sound finishes, the end phase of the
	 * animation runs.
	 */
	public void result(final boolean isRight) {
		if (isRight) {
			mLight.setVisibility(View.GONE);
			mFrame.setVisibility(View.GONE);
			mHintText.setVisibility(View.GONE);
			if(-1 == score){
				score = 1;
			}
			executeKaKaAnim(true, isRight);
			media.startPlayingAsset("alami/AlamiYes.mp3", new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					executeKaKaAnim(false, isRight);
				}
			});
		} else {
			if(-1 == score){
				score = 0;
			}
			executeKaKaAnim(true, isRight);
			media.startPlayingAsset("alami/AlamiNo.mp3", new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					executeKaKaAnim(false, isRight);
				}
			});
		}
	}
	/**
	 * Returns early if the overlay was closed while the sound played. A right answer starts the
	 * mAnimView drawable from the layout plus a level-based animation. At the end it closes, shows
	 * Next for AR special levels, or plays the entry's animation and sound for ordinary special
	 * levels. A wrong answer shows and then removes the mKaKa1 animation.
	 */
	private void executeKaKaAnim(boolean isVisible,boolean isRight){
		
		if(View.VISIBLE != mARparent.getVisibility())
			return ;
		
		if(isRight){
			if(isVisible){
				isSuccess = true;
				((AnimationDrawable) mAnimView.getDrawable()).start();
				mAnimView.setVisibility(View.VISIBLE);
				mAnimView2.setImageResource(middleRes(isRight));
				((AnimationDrawable) mAnimView2.getDrawable()).start();
				mAnimView2.setVisibility(View.VISIBLE);
				
			}else{
				if(mSpecialLevel <=-1){
					setArViewVisibility(View.GONE);
					return ;
				}
				
				((AnimationDrawable) mAnimView.getDrawable()).stop();
				((AnimationDrawable) mAnimView2.getDrawable()).stop();
				if(mSpecialLevelList.get(mSpecialLevel).isAR){
					mAnimView.setVisibility(View.GONE);
					mAnimView2.setVisibility(View.GONE);
					mArBack.setVisibility(View.GONE);
					mArNext.setVisibility(View.VISIBLE);
					
				}else{
					
					mAnimView2.setVisibility(View.VISIBLE);
					ARSpecialLevelData data = mSpecialLevelList.get(mSpecialLevel);
					mAnimView2.setImageResource(data.mRes);
					// The total time for one loop is the sum of the frame durations. For example,
					// 10 frames of 100 ms with animCount 2 close the overlay after 2000 ms.
					int time =0;
					AnimationDrawable drawable = (AnimationDrawable)mAnimView2.getDrawable();
					for(int i = 0 ; i <  drawable.getNumberOfFrames();i++){
						time += drawable.getDuration(i);
					}
					drawable.start();
					// 动画播放指定次数后关闭AR界面
					handler.postDelayed(animListener, time*data.animCount);
					
					media.startPlayingAsset("alami/"+data.mVoiceName,null);
				}
			}
		}else{
			if(isVisible){
				mKaKa1.setImageResource(middleRes(isRight));
				((AnimationDrawable) mKaKa1.getDrawable()).start();
				mKaKa1.setVisibility(View.VISIBLE);
			}else{
				((AnimationDrawable) mKaKa1.getDrawable()).stop();
				mKaKa1.setImageResource(0);
				mKaKa1.setVisibility(View.GONE);
				isOk = false;
			}
		}
	}
	
	/**
	 * For "middle" the animation is chosen by level band: up to 5, 6–13, 14–21, 22–28 and above
	 * 28, each with a right and a wrong variant. For example, level 14 wrong gives
	 * animation_list_ar_4_0. Other classes always use the 1_1 and 1_0 pair.
	 */
	private int middleRes(boolean isRight){
		int res = R.drawable.animation_list_ar_5_1;
		if("middle".equals(mClass)){
			if (mLevel <= 5) {
				if(isRight){
					res = R.drawable.animation_list_ar_3_1;
				}else{
					res = R.drawable.animation_list_ar_3_0;
				}
			} else if (mLevel <= 13) {
				if(isRight){
					res = R.drawable.animation_list_ar_5_1;
				}else{
					res = R.drawable.animation_list_ar_5_0;
				}
			} else if (mLevel <= 21) {
				if(isRight){
					res = R.drawable.animation_list_ar_4_1;
				}else{
					res = R.drawable.animation_list_ar_4_0;
				}
			} else if (mLevel <= 28) {
				if(isRight){
					res = R.drawable.animation_list_ar_2_1;
				}else{
					res = R.drawable.animation_list_ar_2_0;
				}
			}else{
				if(isRight){
					res = R.drawable.animation_list_ar_5_1;
				}else{
					res = R.drawable.animation_list_ar_5_0;
				}
			}
		}else{
			if (isRight) {
				res = R.drawable.animation_list_ar_1_1;
			} else {
				res = R.drawable.animation_list_ar_1_0;
			}
		}
		return res;
	}

	/**
	 * Does nothing if either argument is empty. The local folder name is the MD5 of the package
	 * URL under BELSALIA_X. A non-empty folder is opened directly; an empty folder or a plain file
	 * is deleted and the package is downloaded again.
	 */
	public void skipClass(String url, final String webUrl) {
		if (Util.isStringEmpty(url) || Util.isStringEmpty(webUrl)) {
			return;
		}
		
		final String path = BelsaliaApplication.BELSALIA_X + "/"+ MD5Utils.getMD5(url.getBytes());
		
		File file  = new File(path);
		// Adds token and userid with "?" or "&" depending on whether webUrl already has a query.
		// "index.html" becomes "index.html?token=…&userid=…" and "index.html?a=1" becomes
		// "index.html?a=1&token=…".
		String url1 = "file://"+ path + "/"+(webUrl.indexOf("?") > -1 ? webUrl+"&":webUrl+"?")
				+"token="+PreferenceUtils.getsInstance(this).getLoginToken()
				+"&userid="+PreferenceUtils.getsInstance(this).getUserId();
		if(file.exists()){
			if(file.isDirectory() && file.list().length > 0){
				mWebView.loadUrl(url1);
			}else{
				file.delete();
				startDownload(url, path, url1);
			}
		}else{
			startDownload(url,path,url1);
		}
	}
	private RunningProgressBarDialog downDialog;
	/**
	 * Set once progress passes 99, so the dialog dismissed at that point does not cancel the
	 * download.
	 */
	private boolean ok;
	
	/**
	 * Shows a progress dialog. Dismissing it before the download finishes cancels the downloader.
	 * Above 99% the dialog is replaced by a non-cancellable unzip dialog. Success hides that
	 * dialog and loads the local URL; failure shows a toast and deletes the partial folder. Each
	 * callback switches to the UI thread before touching views.
	 */
	public void startDownload(String url, final String path,final String webUrl){
		ok = false;
		downDialog = new RunningProgressBarDialog(this,"0%");
		downDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(downloader != null && downloader.isAlive() && !ok){
					downloader.cancel();
					downloader = null;
				}
			}
		});
		downDialog.show();
		downloader = new AlamiDownLoader(AlamiGameWebActivity.this, url, new OnDownlaoderListener() {
			
			@Override
			public void onSuccess(String url, String targetDir) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogSet.hideDialog();
						mWebView.loadUrl(webUrl);
						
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
						if (downDialog != null) {
							downDialog.setProgress(progress);
							if (progress > 99){
								downDialog.dismiss();
								downDialog = null;
								ok = true;
								DialogSet.showDialogNoCancele(AlamiGameWebActivity.this, getResources().getString(R.string.unzip_text));
							}
							
						}
					}
				});
			}
			
			@Override
			public void onFailure(String url) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (downDialog != null) {
							downDialog.dismiss();
							downDialog = null;
						}
						DialogSet.hideDialog();
						ToastSet.ShowText(AlamiGameWebActivity.this, "下载失败");
						File id = new File(path);
						if(id.exists()){
							MainActivity.deleteRecursively(id);
						}
					}
				});
			}
		}, true);
		downloader.setPath(path);
		downloader.start();
	}
	private AlamiDownLoader downloader;
	private ImageView mFrame;

	/**
	 * The order sets the texture indices: for "middle" it is middle14, middle36 and then
	 * Buildings; for other classes Buildings is the only entry. initApplicationAR later gives this
	 * list to the renderer.
	 */
	private void loadTextures() {
		if("middle".equals(mClass)){
			mTextures.add(Texture.loadTextureFromApk("alami/middle14.png",getAssets()));
			mTextures.add(Texture.loadTextureFromApk("alami/middle36.png",getAssets()));
		}
		mTextures.add(Texture.loadTextureFromApk("ImageTargets/Buildings.jpeg", getAssets()));
	}

	/**
	 * Resumes the WebView, then the AR session and GL view only if they exist. Resume errors are
	 * logged only.
	 */
	@Override
	protected void onResume() {
		mWebView.onResume();
		Log.d(LOGTAG, "onResume");
		super.onResume();

		try {
			if(vuforiaAppSession != null){
				vuforiaAppSession.resumeAR();
			}
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getString());
		}

		if (mGlView != null) {
			mGlView.setVisibility(View.VISIBLE);
			mGlView.onResume();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		Log.d(LOGTAG, "onConfigurationChanged");
		super.onConfigurationChanged(config);

		if(vuforiaAppSession != null)
			vuforiaAppSession.onConfigurationChanged();
	}

	/**
	 * Mirrors onResume: hides and pauses the GL view, then pauses the session, logging any error.
	 */
	@Override
	protected void onPause() {
		Log.d(LOGTAG, "onPause");
		super.onPause();

		if (mGlView != null) {
			mGlView.setVisibility(View.INVISIBLE);
			mGlView.onPause();
		}
		try {
			if(vuforiaAppSession != null)
				vuforiaAppSession.pauseAR();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getString());
		}
	}

	/**
	 * Removes the pending automatic close and stops audio before the views go. The WebView is
	 * detached and destroyed. stopThread makes a running load thread give up and makes the handler
	 * drop message 3. Then the session is stopped and the textures are dropped.
	 */
	@Override
	protected void onDestroy() {
		
		handler.removeCallbacks(animListener);
		
		if (null != media) {
			media.stopPlaying();
		}
		
		if(mWebView != null){
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		Log.d(LOGTAG, "onDestroy");
	
		super.onDestroy();
		
		stopThread = true;
		
		try {
			if(vuforiaAppSession != null)
				vuforiaAppSession.stopAR();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getString());
		}
		if(null != mTextures){
			mTextures.clear();
			mTextures = null;
		}
		System.gc();
	}

	/**
	 * Uses a 16-bit depth buffer, no stencil, and translucency if Vuforia needs alpha. The
	 * renderer gets the current data3d, which stays null for levels without model data.
	 */
	private void initApplicationAR() {
		
		int depthSize = 16;
		int stencilSize = 0;
		boolean translucent = Vuforia.requiresAlpha();
		mGlView = new SampleApplicationGLView(this);
		mGlView.init(translucent, depthSize, stencilSize);
		mRenderer = new ImageTargetRenderer(this, vuforiaAppSession,data3d);
		mRenderer.setTextures(mTextures);
		mGlView.setRenderer(mRenderer);

	}

	/**
	 * Uses the tracker created by doInitTrackers. The dataset object is created when absent, which
	 * includes after doUnloadTrackersData clears it. It is loaded from
	 * mFileResourcerPath/mClass/ARdata/data/<class><level>.xml, for example
	 * …/middle/ARdata/data/middle14.xml, then activated. Any failing step returns false. Each
	 * trackable gets a user data string with its name.
	 */
	@Override
	public boolean doLoadTrackersData() {
		TrackerManager tManager = TrackerManager.getInstance();
		ObjectTracker objectTracker = (ObjectTracker) tManager
				.getTracker(ObjectTracker.getClassType());
		if (objectTracker == null)
			return false;

		if (mCurrentDataset == null)
			mCurrentDataset = objectTracker.createDataSet();

		if (mCurrentDataset == null)
			return false;

		// 2: 数据集文件按绝对路径加载
		if (!mCurrentDataset
				.load(mFileResourcerPath+"/"+mClass+"/ARdata/data/"+mClass+mLevel+".xml", 2))
			return false;

		if (!objectTracker.activateDataSet(mCurrentDataset))
			return false;

		int numTrackables = mCurrentDataset.getNumTrackables();
		for (int count = 0; count < numTrackables; count++) {
			Trackable trackable = mCurrentDataset.getTrackable(count);

			// mExtendedTracking stays false in the code shown, so this branch is not taken.
			if (isExtendedTrackingActive()) {
				trackable.startExtendedTracking();
			}

			String name = "Current Dataset : " + trackable.getName();
			trackable.setUserData(name);
			Log.d(LOGTAG, "UserData:Set the following user data "
					+ (String) trackable.getUserData());
		}

		return true;
	}

	/**
	 * If the dataset is the active one, it is deactivated and then destroyed. A failure in either
	 * step returns false. mCurrentDataset is cleared whenever it was active, so the next load
	 * creates a new one.
	 */
	@Override
	public boolean doUnloadTrackersData() {
		boolean result = true;

		TrackerManager tManager = TrackerManager.getInstance();
		ObjectTracker objectTracker = (ObjectTracker) tManager
				.getTracker(ObjectTracker.getClassType());
		if (objectTracker == null) {
			result = false;
		} else if (mCurrentDataset != null && mCurrentDataset.isActive()) {
			if (objectTracker.getActiveDataSet().equals(mCurrentDataset)
					&& !objectTracker.deactivateDataSet(mCurrentDataset)) {
				result = false;
			} else if (!objectTracker.destroyDataSet(mCurrentDataset)) {
				result = false;
			}

			mCurrentDataset = null;
		}

		return result;
	}

	/**
	 * On success it builds the GL view and renderer, adds the view to the camera panel, starts the
	 * camera and sets continuous autofocus. The view is shown later, when message 2 arrives. On
	 * failure it shows an error dialog that ends the activity.
	 */
	@Override
	public void onInitARDone(SampleApplicationException e) {

		if (e == null) {
			initApplicationAR();
			mRenderer.mIsActive = true;
			openGlWindow.addView(mGlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			try {
				vuforiaAppSession.startAR(0);
			} catch (SampleApplicationException e1) {
				Log.e(LOGTAG, e1.getString());
			}

			CameraDevice.getInstance().setFocusMode(
					CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);
		} else {
			Log.e(LOGTAG, e.getString());
			showInitializationErrorMessage(e.getString());
		}
	}

	/**
	 * Posts to the UI thread because the load thread can call it. Any earlier error dialog is
	 * dismissed first. The dialog cannot be cancelled, and OK finishes the activity.
	 */
	public void showInitializationErrorMessage(String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mErrorDialog != null) {
					mErrorDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(AlamiGameWebActivity.this);
				builder.setMessage("运行扫描失败,请重新进入!")
						.setTitle(
								AlamiGameWebActivity.this
										.getString(R.string.INIT_ERROR))
						.setCancelable(false)
						.setIcon(0)
						.setPositiveButton(getString(R.string.button_OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});

				mErrorDialog = builder.create();
				mErrorDialog.show();
			}
		});
	}

	/**
	 * Performs a dataset swap requested by startAR: unload, then load for the current class and
	 * level. The flag is cleared first so the swap runs only once per request. The swap is skipped
	 * with a log message if there is no tracker, no dataset or no active dataset.
	 */
	@Override
	public void onQCARUpdate(State state) {
		if (mSwitchDatasetAsap) {
			mSwitchDatasetAsap = false;
			TrackerManager tm = TrackerManager.getInstance();
			ObjectTracker ot = (ObjectTracker) tm.getTracker(ObjectTracker
					.getClassType());
			if (ot == null || mCurrentDataset == null
					|| ot.getActiveDataSet() == null) {
				Log.d(LOGTAG, "Failed to swap datasets");
				return;
			}

			doUnloadTrackersData();
			doLoadTrackersData();
			isOk = false;
		}
	}
	
	private AlertDialog mErrorDialog;

	private boolean mExtendedTracking = false;
	private boolean mSwitchDatasetAsap = false;

	/**
	 * A null tracker means it was already initialised or the camera had already started, as the
	 * log message says.
	 */
	@Override
	public boolean doInitTrackers() {
		TrackerManager tManager = TrackerManager.getInstance();
		Tracker tracker;
		tracker = tManager.initTracker(ObjectTracker.getClassType());
		if (tracker == null) {
			Log.e(LOGTAG,
					"Tracker not initialized. Tracker already initialized or the camera is already started");
			return false;
		} else {
			Log.i(LOGTAG, "Tracker successfully initialized");
		}
		return true;
	}

	/**
	 * Returns true even when no tracker exists.
	 */
	@Override
	public boolean doStartTrackers() {
		
		Tracker objectTracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
		if (objectTracker != null)
			objectTracker.start();
		
		return true;
	}

	@Override
	public boolean doStopTrackers() {
		boolean result = true;
		Tracker objectTracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
		if (objectTracker != null)
			objectTracker.stop();

		return result;
	}

	/**
	 * Always returns true; the result of deinitTracker is not checked.
	 */
	@Override
	public boolean doDeinitTrackers() {
		boolean result = true;

		TrackerManager tManager = TrackerManager.getInstance();
		tManager.deinitTracker(ObjectTracker.getClassType());

		return result;
	}
	
	public boolean isExtendedTrackingActive() {
		return mExtendedTracking;
	}
	
	/**
	 * Cancellation flag shared by the UI thread and ARDataLoadThread. It is set to false when a
	 * load starts and to true in onDestroy.
	 */
	public boolean stopThread; 
	
	/**
	 * Reads four files named by the prefix <root>/<class>/ARdata/<class><level>, for example
	 * …/middle/ARdata/middle14Verts.txt. Only the first line of each file is read. NumVerts holds
	 * one integer; the others hold comma-separated doubles, so "1.0,2.5,-3" becomes [1.0, 2.5,
	 * -3.0]. The thread checks stopThread often and sends message 3 when done. An IOException
	 * shows the error dialog unless the load was cancelled.
	 */
	class ARDataLoadThread extends Thread{
		@Override
		public void run() {
			time = System.currentTimeMillis();
			data d = new data();
			FileReader fileRd = null;
			try {
				String path = mFileResourcerPath+"/"+mClass+"/ARdata/"+mClass+mLevel;
				// 读取NumVerts.txt
				fileRd = new FileReader(path + "NumVerts.txt");
				BufferedReader br = new BufferedReader(fileRd);
				String temp;
				if (br != null) {
					temp = br.readLine();
					if (temp != null) {
						d.meiyuNumVerts = Integer.parseInt(temp);
						if(stopThread){
							return ;
						}
					}
				}
				fileRd.close();

				// 读取Verts.txt
				fileRd = new FileReader(path + "Verts.txt");
				br = new BufferedReader(fileRd);
				if (br != null) {
					temp = br.readLine();
					if (temp != null) {
						if(stopThread){
							return ;
						}
						String[] s = temp.split(",");
						d.meiyuVerts = new double[s.length];
						for (int i = 0; i < s.length; i++) {
							d.meiyuVerts[i] = Double.parseDouble(s[i]);
							if(stopThread){
								return ;
							}
						}
					}
				}
				fileRd.close();

				// 读取Normals.txt
				fileRd = new FileReader(path + "Normals.txt");
				br = new BufferedReader(fileRd);
				if (br != null) {
					temp = br.readLine();
					if (temp != null) {
						if(stopThread){
							return ;
						}
						String[] s = temp.split(",");
						d.meiyuNormals = new double[s.length];
						for (int i = 0; i < s.length; i++) {
							d.meiyuNormals[i] = Double.parseDouble(s[i]);
							if(stopThread){
								return ;
							}
						}
					}
				}
				fileRd.close();

				fileRd = new FileReader(path + "TexCoords.txt");
				br = new BufferedReader(fileRd);
				if (br != null) {
					temp = br.readLine();
					if (temp != null) {
						if(stopThread){
							return ;
						}
						String[] s = temp.split(",");
						d.meiyuTexCoords = new double[s.length];
						for (int i = 0; i < s.length; i++) {
							d.meiyuTexCoords[i] = Double.parseDouble(s[i]);
							if(stopThread){
								return ;
							}
						}
					}
				}
				fileRd.close();

				Message msg = Message.obtain();
				msg.obj = d;
				msg.what = 3;
				if(!stopThread)
				handler.sendMessage(msg);
				
			} catch (IOException e) {
				e.printStackTrace();
				if(!stopThread)
				showInitializationErrorMessage(e.toString());
			} finally {
				if (fileRd != null) {
					try {
						fileRd.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

		}
	}
	
	public boolean isOk;
	public boolean isInitVuforia;
	/**
	 * ztime is stamped on every visibility change and time when a model load starts.
	 */
	private long ztime = 0,time = 0;
	public boolean isSendOk;
	/**
	 * Return the normalised sizes, so width is always the longer screen side.
	 */
	public int getW(){
		return this.screenWidth;
	}
	public int getH(){
		return this.screenHeight;
	}
	/**
	 * Cached model data tagged with classLevel. setArViewVisibility reuses it, and it is passed to
	 * the renderer.
	 */
	private data data3d;
}
