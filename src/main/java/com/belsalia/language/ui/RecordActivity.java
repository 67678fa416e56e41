/*
 * Runs one voice-recording screen: the user records an answer, can play it back or retry, and then
 * commits it. In story mode the commit uploads the recording and advances the level; in
 * name-recording mode it moves on to the next setup screen. The story index from the launching
 * intent picks the mode: above zero is story mode, zero or below is name-recording mode with
 * HSLData.PATH_NAME_RECORD. A shared static Handler polls the MediaController to refresh the
 * recording and playback timers, and a broadcast receiver cancels those polls when a stop is
 * signalled. After a successful upload the returned token key and the advanced
 * BelsaliaApplication.mCurrentLevel feed a timeline share through IWXAPI.
 */
package com.belsalia.language.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.media.MediaController;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.data.GrouthData;
import com.belsalia.language.server.data.TokenKeyRes;
import com.belsalia.language.server.data.UploadLevelRecordParam;
import com.belsalia.language.server.data.UploadRecordRes;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.ImageUtil;
import com.belsalia.language.util.LogUtils;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.language.util.StorageUtils;
import com.belsalia.language.util.ToastUtil;
import com.belsalia.language.util.Util;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.sns.ShareDataManager;
import com.belsalia.parent.utils.ToastSet;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

/**
 * Every click listener set in this class, including the popup's yes and no buttons, points at this
 * activity, so all clicks end in onClick.
 */
public class RecordActivity extends BaseActivity {
    private static final String TAG = RecordActivity.class.getSimpleName();

    /**
     * Static and created once for the class, so it binds to the Looper of the thread that first
     * initialises the class. Runnables posted on it stay queued across instances until
     * removeCallbacks takes them off.
     */
    private static final Handler mHandler = new Handler();

    /**
     * Static and reassigned in init from MediaController.getsInstance. It does all recording and
     * playback and supplies the record-time and voice-level readings that the timers poll.
     */
    private static MediaController mMediaController;
    private static final String FILE_EXTENSION = ".m4a";
    private MediaStateReceiver mMediaStateReceiver;
    private ImageView mImageViewBg;
    private ImageView mImageViewBgStart;
    private ImageButton mButtonRecord;
    private ImageView mImageViewRecording;
    private View mLayoutStart;
    private View mLayoutRecording;
    private TextView mTextRecordTime;
    private ImageButton mButtonAbort;
    private ImageButton mButtonStart;
    private View mLayoutCommit;
    private ImageButton mButtonPlay;
    private ImageButton mButtonRetry;
    private ImageButton mButtonCommit;
    private TextView mTextTimePass;
    private ImageView mImageViewWheelLeft;
    private ImageView mImageViewWheelRight;
    private View mLayoutUpload;
    private ImageView mUploadBg;
    private ImageButton mButtonShare;
    private ImageButton mButtonRest;
    private ImageButton mButtonForward;
    private IWXAPI mIWXAPI;
    private ImageView mImageViewChildBg;
    private ImageButton mButtonChildRecord;
    private ImageView mImageNameHint;
    /**
     * Starts as the empty string. A successful upload or share-key response replaces it, and
     * shareRecord reads it, requesting a new key only when it is null.
     */
    private String mTokenKey = "";
    private ImageButton mButtonClose;
    private ImageButton mButtonQuestion;
    private ImageButton mButtonPlayUpload;
    private PopupWindow mPopupWindow;
    private TextView mTextUploadHint;
    private ProgressBar mUploadProgress;
    /**
     * Minimum value of getWXAppSupportAPI() for which shareImageToFriends goes on to the timeline
     * share; lower values only show a toast.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Set in init from the "story_index" extra, default 1. Above zero selects story mode with
     * paths from MediaUtils; zero or below selects name-recording mode.
     */
    public int mCurrentStoryIndex = 1;
    private View mLayoutShare;
    private HashMap<Integer, Integer> mShareIcoMap = new HashMap<Integer, Integer>();
    /**
     * Asset path that is chained after the name recording in name-recording mode playback.
     */
    public static final String PATH_WELCOM = "voice_pre/voice_pre_welcom.mp3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init below dereferences the view fields, so they must already be bound when it runs.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared media controller whenever the screen leaves the foreground.
        mMediaController.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The question prompt is replayed only while the start layout is showing: in story mode
        // before recording or after a retry.
        if (mLayoutStart.getVisibility() == View.VISIBLE) {
            MediaUtils.playQuestion(this);
        }

    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away so that it does not outlive the
        // activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
        // Any exception from unregistering is swallowed, so onDestroy completes even if the
        // receiver was never registered.
        try {
            unregisterReceiver(mMediaStateReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // No break here: the name-recording button hides its own controls and then falls through
        // to the record case to open the recording layout.
        case R.id.record_name_start:
            mButtonChildRecord.setVisibility(View.GONE);
            mImageNameHint.setVisibility(View.GONE);
        case R.id.record:
            mLayoutStart.setVisibility(View.INVISIBLE);
            mLayoutRecording.setVisibility(View.VISIBLE);
            mTextRecordTime.setText("");
            // Playback is stopped so that entering the recording layout never overlaps the
            // question prompt or an earlier playback.
            mMediaController.stopPlaying();
            break;
        case R.id.sound:
            MediaUtils.playQuestion(this);
            break;
        case R.id.record_close:
            // Stores which story was listened to before relaunching StoryActivity for the same
            // index.
            StoryActivity.mListenedStory = mCurrentStoryIndex;
            StoryActivity.launch(this, mCurrentStoryIndex, 1);
            finish();
            break;
        case R.id.record_play_upload:
            // Plays the file at getRecordVoicePath(5), which is a different index from the one
            // that recordings are written to.
            mMediaController.startPlaying(MediaUtils.getRecordVoicePath(5), null, null);
            break;
        case R.id.recording_start:
        // One handler toggles for both buttons. If the controller is recording, it stops and shows
        // the commit layout. Otherwise it starts recording and begins the 300 ms timer loop. The
        // two buttons swap visibility, so only one shows at a time.
        case R.id.recording_abort:
            mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_0_2);
            if (MediaController.getsInstance(this).isRecording()) {
                mMediaController.stopRecording();
                mLayoutRecording.setVisibility(View.INVISIBLE);
                mLayoutCommit.setVisibility(View.VISIBLE);
                mButtonStart.setVisibility(View.VISIBLE);
                mButtonAbort.setVisibility(View.GONE);
            } else {
                mButtonStart.setVisibility(View.GONE);
                mButtonAbort.setVisibility(View.VISIBLE);
                // Recording starts only when getSpareExternalStorage() reports more than 5;
                // otherwise a toast is shown instead.
                if (StorageUtils.getSpareExternalStorage() > 5) {
                    if (mCurrentStoryIndex > 0) {
                        mMediaController.startRecording(MediaUtils.getRecordVoicePath(1));
                    } else {
                        mMediaController.startRecording(HSLData.PATH_NAME_RECORD);
                    }
                    // Starts the polling loop, which reposts itself every 300 ms until
                    // getRecordTime() is no longer positive.
                    updateTimerView();
                } else {
                    Toast.makeText(this, "存储空间不足", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.record_play:
            // In story mode no completion listener is passed. The wheels stop only when the
            // stopplaying broadcast arrives, and the time text stops when its reading drops to
            // zero.
            if (mCurrentStoryIndex > 0) {
                mMediaController.startPlaying(MediaUtils.getRecordVoicePath(2), null, null);
            } else {
                // In name-recording mode the welcome asset is chained after the name recording.
                // Its completion listener stops the play-time poll and both wheel animations.
                mMediaController.startPlaying(HSLData.PATH_NAME_RECORD, new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (player != null) {
                            mMediaController.stopPlaying();
                            mMediaController.startPlayingAsset(RecordActivity.PATH_WELCOM, new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer welcomePlayer) {
                                    mHandler.removeCallbacks(mUpdatePlayTime);
                                    mImageViewWheelLeft.clearAnimation();
                                    mImageViewWheelRight.clearAnimation();
                                }
                            });
                        }
                    }
                }, null);
            }
            // Shows the elapsed-time text and starts its 500 ms poll before the wheels begin
            // spinning.
            mTextTimePass.setVisibility(View.VISIBLE);
            updatePlayTime();
            // One animation instance drives both wheels, so they spin in step.
            Animation wheelAnim = AnimationUtils.loadAnimation(this, R.anim.wheel);
            mImageViewWheelLeft.startAnimation(wheelAnim);
            mImageViewWheelRight.startAnimation(wheelAnim);
            break;
        case R.id.record_retry:
            mMediaController.stopPlaying();
            mLayoutRecording.setVisibility(View.INVISIBLE);
            mLayoutCommit.setVisibility(View.INVISIBLE);
            // Retry returns to the start controls of the current mode: the start layout in story
            // mode, or the name button and hint otherwise.
            if (mCurrentStoryIndex > 0) {
                mLayoutStart.setVisibility(View.VISIBLE);;
            } else {
                mButtonChildRecord.setVisibility(View.VISIBLE);
                mImageNameHint.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.record_commit:
            // Commit goes ahead when the network is up or BelsaliaApplication.isPass is set.
            // Otherwise only a toast is shown.
            if (Util.isNetworkConnect(this) || BelsaliaApplication.isPass) {
                // Story mode shows the upload layout. With the preference isPass flag set, no
                // upload happens and the level is advanced locally. Without it, the upload runs
                // and the share and forward buttons stay hidden until it succeeds.
                if (mCurrentStoryIndex > 0) {
                    mLayoutCommit.setVisibility(View.INVISIBLE);
                    mLayoutUpload.setVisibility(View.VISIBLE);
                    mLayoutCommit.setVisibility(View.INVISIBLE);
                    ImageUtil.setBackgroundImage(this, 4, 2, mUploadBg);

                    if (PreferenceUtils.getsInstance(this).isPass(this)) {
                        mTextUploadHint.setVisibility(View.GONE);
                        mUploadProgress.setVisibility(View.GONE);
                        mButtonShare.setVisibility(View.GONE);
                        BelsaliaApplication.mCurrentLevel++;
                    } else {
                        mButtonForward.setVisibility(View.GONE);
                        mButtonShare.setVisibility(View.GONE);
                        uploadRecord();
                    }
                } else {
                    // Name-recording mode ends here. The next screen is StartStoryActivity when
                    // isUnLock is set, after calling setFirst(..., false); otherwise it is
                    // UnLockActivity.
                    finish();
                    if (PreferenceUtils.getsInstance(this).isUnLock(this)) {
                        PreferenceUtils.getsInstance(this).setFirst(getApplicationContext(), false);
                        startActivity(new Intent(this, StartStoryActivity.class));
                    } else {
                        startActivity(new Intent(this, UnLockActivity.class));
                    }
                }
            } else {
                Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.share_share:
            // Sharing needs a token key. shareImageToFriends checks the IWXAPI first, and
            // shareRecord fetches a key when none is held.
            shareImageToFriends();
            break;
        case R.id.share_rest:
            finish();
            break;
        case R.id.share_forward:
            // The activity finishes first and then routes on mCurrentLevel - 1, because the
            // counter was already advanced on commit. Example: after finishing level 9 the counter
            // is 10, so the checks use 9.
            finish();
            // At a theme-end level the counter is stepped back by one before StoryActivity is
            // launched with mode 2.
            if (LocalConstants.mHSLData.isThemeEndLevel(BelsaliaApplication.mCurrentLevel - 1)) {
                BelsaliaApplication.mCurrentLevel--;
                StoryActivity.launch(this, 2);
            } else if (LocalConstants.mHSLData.isCheckResourceLevel(BelsaliaApplication.mCurrentLevel - 1)) {
                // The path is the chapter cache dir plus HSLData.CLASSPATH plus "theme_" and the
                // theme of the current level. StoryActivity is launched only when that directory
                // exists and lists at least one entry.
                File file = new File(BelsaliaApplication.CHAPTER_CACHE_DIR + HSLData.CLASSPATH + "theme_" + LocalConstants.mHSLData.whichTheme(BelsaliaApplication.mCurrentLevel));
                if (!file.exists() || file.list().length == 0) {
                    file.mkdirs();
                } else {
                    StoryActivity.launch(this, 1);
                }
            } else {
                // Past the last entry of chapterNode, getCommitProfessor() picks the next screen:
                // WaitFeedBackActivity when it is set, otherwise SubmitProfessorActivity.
                if (BelsaliaApplication.mCurrentLevel > LocalConstants.mHSLData.chapterNode[LocalConstants.mHSLData.chapterNode.length - 1]) {
                    if (PreferenceUtils.getsInstance(this).getCommitProfessor()) {
                        startActivity(new Intent(this, WaitFeedBackActivity.class));
                    } else {
                        startActivity(new Intent(this, SubmitProfessorActivity.class));
                    }
                } else {
                    StoryActivity.launch(this, 1);
                }
            }
            break;
        case R.id.yes_play:
            mPopupWindow.dismiss();
            break;
        case R.id.no_play:
            mPopupWindow.dismiss();
            // Sets GameMainActivity.mExit to 2 before this screen finishes.
            GameMainActivity.mExit = 2;
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Builds a webpage message with the token key in the URL query and sends it to the timeline
     * scene. When mTokenKey is null it fetches a key first, and getShareKey calls back into this
     * method on success.
     */
    private void shareRecord() {
        if (mTokenKey == null) {
            getShareKey();
        } else {
            String url = "http://voice-share.example/share/voice.html?tokenkey=" + mTokenKey;
            WXWebpageObject webpage = new WXWebpageObject(url);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "惊呆了，" + PreferenceUtils.getsInstance(this).getChildName(this) + "小朋友讲得真棒!";

            // Icon of the level just completed; the level counter was already advanced after upload
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), HSLData.whichShareIco(BelsaliaApplication.mCurrentLevel - 1));
            // The thumbnail is scaled to 100 by 100 with filtering before it is converted to bytes
            // for thumbData.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // With "webpage" the id becomes "webpage" followed by System.currentTimeMillis(), so
            // each request gets a distinct transaction string.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mIWXAPI.sendReq(req);
        }
    }

    /**
     * Returns the type followed by the current time in milliseconds, or only the time when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareImageToFriends() {
        // Each blocking case shows its own toast and returns: app not installed, API unsupported,
        // or support version below TIMELINE_SUPPORTED_VERSION.
        if (!mIWXAPI.isWXAppInstalled() || !mIWXAPI.isWXAppSupportAPI()) {

            if (!mIWXAPI.isWXAppInstalled()) {
                ToastUtil.showBottom(this, R.string.save_share_weixin_install);
            } else if (!mIWXAPI.isWXAppSupportAPI()) {
                ToastUtil.showBottom(this, R.string.save_share_weixin_version);
            }
            return;
        } else if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            shareRecord();
        } else {
            ToastUtil.showBottom(this, R.string.save_share_weixin_timeline_not_support);
            return;
        }
    }

    /**
     * Sends the file at getRecordVoicePath(3) with the login uid and token,
     * GameMainActivity.mStatu, and the theme and level as decimal strings; for example, level 7 is
     * sent as "7".
     */
    private void uploadRecord() {
        UploadLevelRecordParam param = new UploadLevelRecordParam();
        param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setBig_lev(BelsaliaApplication.mCurrentStoryTheme + "");
        param.setSmall_lev(BelsaliaApplication.mCurrentLevel + "");
        param.setStatus(GameMainActivity.mStatu);
        File file = new File(MediaUtils.getRecordVoicePath(3));
        param.setFile(file);
        RPCClient.getInstance().uploadLevelRecord(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                // The result is handled on the UI thread. A null result hides the progress bar and
                // shows the failure hint.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The progress bar is hidden on every outcome, both success and failure.
                        mUploadProgress.setVisibility(View.GONE);
                        UploadRecordRes data = (UploadRecordRes) obj;
                        if (data != null) {
                            if (data.getSuccess()) {
                                mTextUploadHint.setText(getString(R.string.record_commit_success));
                                // A success without data shows only the success text. Share and
                                // forward stay hidden and the level is not advanced.
                                if (data.getData() != null) {
                                    mTokenKey = data.getData().getTokenKey();
                                    mButtonForward.setVisibility(View.VISIBLE);
                                    mButtonShare.setVisibility(View.VISIBLE);
                                    // The counter is advanced and saved only when it passes the
                                    // stored level. Example: stored 5 and current 5 gives 6, so 6
                                    // is saved. Replaying level 3 with 10 stored gives 4, and 10
                                    // stays.
                                    BelsaliaApplication.mCurrentLevel++;
                                    if (BelsaliaApplication.mCurrentLevel > PreferenceUtils.getsInstance(RecordActivity.this).getCurrentLevel(RecordActivity.this)) {
                                        PreferenceUtils.getsInstance(RecordActivity.this).setCurrentLevel(RecordActivity.this, BelsaliaApplication.mCurrentLevel);
                                    }

                                    // Shows the hint popup only when the response flags a message.
                                    if (data.getData().getHasMsg()) {
                                        mPopupWindow();
                                    }
                                    GrouthData grouthData = data.getGrouthData();
                                    // The points toast appears only for a positive growth value.
                                    if (grouthData != null && grouthData.getGrouth() > 0) {
                                        ToastSet.showPointToast(RecordActivity.this, grouthData.getGrouth(), 0);
                                    }
                                }
                            } else {
                                mTextUploadHint.setText(getString(R.string.record_commit_fail));
                            }
                        } else {
                            mTextUploadHint.setText(getString(R.string.record_commit_fail));
                        }
                    }
                });
            }

        });

    }

    /**
     * Requests a share token for the current theme and level while a loading dialog is shown; the
     * dialog is hidden on every response.
     */
    private void getShareKey() {
        DialogUtils.showLoadingDialog(this);
        UploadLevelRecordParam param = new UploadLevelRecordParam();
        param.setUid(PreferenceUtils.getsInstance(this).getLoginUid());
        param.setToken(PreferenceUtils.getsInstance(this).getLoginToken());
        param.setBig_lev(BelsaliaApplication.mCurrentStoryTheme + "");
        param.setSmall_lev(BelsaliaApplication.mCurrentLevel + "");
        RPCClient.getInstance().getShareKey(param, new RPCClient.OnRequestListener() {

            @Override
            public void onRequest(int result, int requestCode, int requestId, final Object obj) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                        TokenKeyRes data = (TokenKeyRes) obj;
                        // A null response only hides the dialog, with no text or retry. On success
                        // the key is stored when present and shareRecord runs again; on failure
                        // the upload hint shows the failure text.
                        if (data != null) {
                            if (data.getSuccess()) {
                                if (data.getData() != null) {
                                    mTokenKey = data.getData();
                                }
                                shareRecord();
                            } else {
                                mTextUploadHint.setText(getString(R.string.record_commit_fail));
                            }
                        }
                    }
                });
            }

        });

    }

    /**
     * Posted every 500 ms by updatePlayTime. It is removed by the stopplaying broadcast or by the
     * welcome-asset completion listener.
     */
    private Runnable mUpdatePlayTime = new Runnable() {

        @Override
        public void run() {
            updatePlayTime();
            LogUtils.i(TAG, "updating time");
        }
    };

    private void updatePlayTime() {
        // Reuses getRecordTime() during playback. While it is positive, the text shows that many
        // seconds and the poll reposts itself; at zero or below the text is hidden and the loop
        // ends.
        int recordTimer = mMediaController.getRecordTime();
        if (recordTimer > 0) {
            mTextTimePass.setText(recordTimer + "s");
            mHandler.postDelayed(mUpdatePlayTime, 500);
        } else {
            mTextTimePass.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted every 300 ms by updateTimerView and removed when the stoprecord broadcast arrives.
     */
    private Runnable mUpdateTimer = new Runnable() {

        @Override
        public void run() {
            updateTimerView();
            LogUtils.i(TAG, "updating time");
        }
    };

    /**
     * Each tick shows the seconds reading and picks a mic image from getVoiceValue(): 0 gives
     * level 0, 1 to 3 give level 1, 4 and 5 give level 2, and 6 or any other value gives level 3.
     * Example: a value of 5 selects bg_record_mic_2_2. When the time reading is no longer
     * positive, recording is stopped and the commit layout is shown.
     */
    private void updateTimerView() {
        int recordTimer = mMediaController.getRecordTime();
        if (recordTimer > 0) {
            mTextRecordTime.setText(recordTimer + "s");
            switch (mMediaController.getVoiceValue()) {
            case 0:
                mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_0_2);
                break;
            case 1:
            case 2:
            case 3:
                mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_1_2);
                break;
            case 4:
            case 5:
                mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_2_2);
                break;
            case 6:
            case 7:
            case 8:
                mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_3_2);
                break;
            default:
                mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_3_2);
                break;

            }
            mHandler.postDelayed(mUpdateTimer, 300);
        } else {
            mLayoutRecording.setVisibility(View.INVISIBLE);
            mLayoutCommit.setVisibility(View.VISIBLE);
            mMediaController.stopRecording();
        }
    }

    private void init() {
        // For levels 4, 17 and 27 the question background is given fixed 372 by 270 dp layout
        // params.
        if (BelsaliaApplication.mCurrentLevel == 4 || BelsaliaApplication.mCurrentLevel == 17 || BelsaliaApplication.mCurrentLevel == 27) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dp2px(this, 372), Util.dp2px(this, 270));
            mImageViewBgStart.setLayoutParams(params);
        }
        mMediaController = MediaController.getsInstance(this);
        mMediaStateReceiver = new MediaStateReceiver();
        // The receiver listens for the two stop actions that cancel the timer loops; onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belsalia.language.stoprecord");
        intentFilter.addAction("com.belsalia.language.stopplaying");
        registerReceiver(mMediaStateReceiver, intentFilter);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the index stays 1, which is story mode.
            mCurrentStoryIndex = intent.getIntExtra("story_index", 1);
        }
        if (mCurrentStoryIndex > 0) {
            mLayoutStart.setVisibility(View.VISIBLE);
            ImageUtil.setBackgroundImage(this, 2, mCurrentStoryIndex, mImageViewBg);
            ImageUtil.setBackgroundImage(this, 4, 1, mImageViewBgStart);
        } else {
            mImageViewChildBg.setVisibility(View.VISIBLE);
            mButtonChildRecord.setVisibility(View.VISIBLE);
            mImageNameHint.setVisibility(View.VISIBLE);
            mLayoutStart.setVisibility(View.INVISIBLE);
        }
        // The upload-playback button is shown only when the preference isPass flag is set.
        if (PreferenceUtils.getsInstance(this).isPass(this)) {
            mButtonPlayUpload.setVisibility(View.VISIBLE);
        }
        // The IWXAPI is created on the application context and registered with the same app id
        // that shareImageToFriends and shareRecord then rely on.
        mIWXAPI = WXAPIFactory.createWXAPI(this.getApplicationContext(), ShareDataManager.WEIXIN_APP_ID(), true);
        mIWXAPI.registerApp(ShareDataManager.WEIXIN_APP_ID());
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_record;
    }

    @Override
    protected void findViews() {
        // Binds each view field by id and sets this activity as the click listener of the thirteen
        // buttons handled in onClick. layout_share is looked up but gets no listener.
        mImageViewBg = (ImageView) findViewById(R.id.story_bg);
        mLayoutStart = findViewById(R.id.layout_start);
        mButtonRecord = (ImageButton) findViewById(R.id.record);
        mImageViewBgStart = (ImageView) findViewById(R.id.question_bg);
        mLayoutRecording = findViewById(R.id.layout_recording);
        mTextRecordTime = (TextView) findViewById(R.id.recording_time);
        mButtonAbort = (ImageButton) findViewById(R.id.recording_abort);
        mButtonStart = (ImageButton) findViewById(R.id.recording_start);
        mImageViewRecording = (ImageView) findViewById(R.id.recording_bg);

        mLayoutCommit = findViewById(R.id.layout_commit);
        mButtonPlay = (ImageButton) findViewById(R.id.record_play);
        mButtonRetry = (ImageButton) findViewById(R.id.record_retry);
        mButtonCommit = (ImageButton) findViewById(R.id.record_commit);
        mTextTimePass = (TextView) findViewById(R.id.record_time);
        mImageViewWheelLeft = (ImageView) findViewById(R.id.wheel_left);
        mImageViewWheelRight = (ImageView) findViewById(R.id.wheel_right);
        mLayoutUpload = findViewById(R.id.layout_upload);
        mUploadBg = (ImageView) findViewById(R.id.upload_bg);
        mButtonShare = (ImageButton) findViewById(R.id.share_share);
        mButtonRest = (ImageButton) findViewById(R.id.share_rest);
        mButtonForward = (ImageButton) findViewById(R.id.share_forward);
        mImageViewChildBg = (ImageView) findViewById(R.id.record_name_bg);
        mButtonChildRecord = (ImageButton) findViewById(R.id.record_name_start);
        mImageNameHint = (ImageView) findViewById(R.id.record_name_hint);
        mButtonClose = (ImageButton) findViewById(R.id.record_close);
        mButtonQuestion = (ImageButton) findViewById(R.id.sound);
        mButtonPlayUpload = (ImageButton) findViewById(R.id.record_play_upload);
        mTextUploadHint = (TextView) findViewById(R.id.upload_hint);
        mUploadProgress = (ProgressBar) findViewById(R.id.loading);
        mLayoutShare = findViewById(R.id.layout_share);
        mButtonClose.setOnClickListener(this);
        mButtonQuestion.setOnClickListener(this);
        mButtonPlayUpload.setOnClickListener(this);
        mButtonChildRecord.setOnClickListener(this);
        mButtonRecord.setOnClickListener(this);
        mButtonAbort.setOnClickListener(this);
        mButtonStart.setOnClickListener(this);
        mButtonPlay.setOnClickListener(this);
        mButtonRetry.setOnClickListener(this);
        mButtonCommit.setOnClickListener(this);
        mButtonShare.setOnClickListener(this);
        mButtonRest.setOnClickListener(this);
        mButtonForward.setOnClickListener(this);
    }

    /**
     * Starts this activity with the index stored under "story_index"; a value of zero or below
     * opens name-recording mode.
     */
    public static void launch(Activity activity, int storyIndex) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("story_index", storyIndex);
        activity.startActivity(intent);
    }

    /**
     * Inflates the hint layout, wires its yes and no buttons to onClick, and shows it centred over
     * the content view while dimming the window to half alpha. Dismissing it restores full alpha
     * through the listener.
     */
    private void mPopupWindow() {

        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_hint, null);
        view.findViewById(R.id.yes_play).setOnClickListener(this);
        view.findViewById(R.id.no_play).setOnClickListener(this);
        // 设置好参数之后再show
        SpannableString spanText = new SpannableString("合理地轮流玩不同领域的游戏:艺术、数学、社交...这样的陪伴让宝贝成长更快乐哦~");
        // Two char ranges, [6,10) and [14,25), are coloured #F08200. The indices count chars of
        // the literal, so editing the text needs new ranges.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#F08200")), 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#F08200")), 14, 25, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView hitnText = (TextView) view.findViewById(R.id.hint_text);
        hitnText.setText(spanText);

        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Anchored to the first child of the content frame, centred with no offset.
        mPopupWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);// 透明度
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha is written to the window's own layout attributes, so the whole activity window
        // fades rather than a single view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;// 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Cancels the polling loops when a stop is signalled. stoprecord removes the recording timer;
     * stopplaying removes the playback timer and clears both wheel animations. Any other action is
     * ignored.
     */
    private final class MediaStateReceiver extends BroadcastReceiver {
        public MediaStateReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (action.equals("com.belsalia.language.stoprecord")) {
                mHandler.removeCallbacks(mUpdateTimer);
            } else if (action.equals("com.belsalia.language.stopplaying")) {
                mHandler.removeCallbacks(mUpdatePlayTime);
                mImageViewWheelLeft.clearAnimation();
                mImageViewWheelRight.clearAnimation();
            }
        }
    }

}
