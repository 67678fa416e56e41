/*
 * Shows the story held by the player service and lets the user control it. onStart registers a
 * broadcast receiver and binds the service through MediaPlayerManager, and once connected it asks
 * for the playing story's info. The receiver turns the service's flagged broadcasts into updates
 * of the title, cover, like icon, play mode, seek bar and buffer bar, and finishes the screen when
 * the list ends. Clicks go the other way, calling pause, resume, next, previous, mode and seek on
 * the manager, while isPlaying and isPause mirror the player so the play button knows which action
 * to take. The cover spins with a rotation animator that pause rebuilds from its last angle, and
 * sharing and liking go through a popup and an RPC call.
 */
package com.belsalia.parent.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.media.MediaPlayerManager;
import com.belsalia.parent.modle.Story;
import com.belsalia.parent.params.PostLikeStoryParam;
import com.belsalia.parent.res.CommonResString;
import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.sns.Share;
import com.belsalia.parent.utils.ImageLoaderUtil;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.ToastSet;
import com.belsalia.parent.utils.Util;
import com.belsalia.parent.widgets.CircularImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class StoryPlayingActivity2 extends BaseActivity {

    /**
     * One full turn of the cover takes thirty seconds.
     */
    private static final int ROTATE_TIME = 30 * 1000;

    /**
     * -1 is the animator's infinite repeat count, so the cover keeps turning until the animator is
     * cancelled.
     */
    private static final int ROTATE_COUNT = -1;

    private ImageButton mBack;
    private ImageButton mPlay;
    private ImageButton mNext;
    private ImageButton mPrevious;
    private SeekBar mSeekbar;
    private ImageButton mPlayMode;
    private ImageView mLove;
    private ImageView mShare;
    private TextView currentTime;
    private TextView totalTime;
    private CircularImageView mCover;
    private TextView mStoryTitle;
    /**
     * Sent back in the result intent, with the two play flags, when the back button is tapped.
     */
    private int index;
    /**
     * isPlaying and isPause are set as opposites by every branch that writes them; together they
     * decide between pause and resume in onClick and after a seek.
     */
    private boolean isPlaying;
    private boolean isPause;
    private MediaPlayerManager mediaPlayerManager;
    private MediaPlayerBroadcastReceiver mediaPlayerBroadcastReceiver;
    private Story playingStory;
    /**
     * Mirrors the service's mode, 0 for loop and 2 for single; it is read from the flag 2
     * broadcast and toggled in onClick.
     */
    private int playMode;
    /**
     * Guards the one-time setup in the flag 2 branch of the receiver.
     */
    private boolean isFirstOpen;
    /**
     * Its colour shows the buffering state: translucent when a story is loaded, green once
     * buffering reports 100 percent.
     */
    private View mSeekBarLastView;

    private ImageView mAddCustom;

    /**
     * Shown behind the share popup while it is open and hidden again by the popup's dismiss
     * listener.
     */
    private View mPopupMask;
    private View mPopupShareView;
    private PopupWindow mPopSelectPicture;
    private ImageView mImageWeixin;
    private ImageView mImageFriend;
    private ImageView mImageSina;
    private ImageView mImageQQ;
    private TextView mPopupCancel;

    /**
     * Thumbnail passed to the share targets that take a bitmap; set to null when loading fails, so
     * sharing then goes without an image.
     */
    private Bitmap shareImg;

    // 分享信息
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Passed as a URL to shareQQ, which takes a URL instead of the bitmap.
     */
    private String shareImgUrl;

    /** 分享对象 */
    private Share share;

    @Override
    protected int setContentView() {
        return R.layout.activity_playing_story;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The share popup is built once per activity, while the receiver and service binding are
        // redone on every start.
        super.onCreate(savedInstanceState);
        initSharePopupWindow();
        this.isFirstOpen = true;
        // An empty Story gives the share and add buttons a non-null target until the service
        // reports the real one.
        this.playingStory = new Story();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered before the service is bound, so it is already listening when
        // the connection triggers the flag 2 broadcast.
        mediaPlayerBroadcastReceiver = new MediaPlayerBroadcastReceiver();
        this.registerReceiver(mediaPlayerBroadcastReceiver, new IntentFilter("com.belsalia.parent.story.brocast"));
        this.mediaPlayerManager = new MediaPlayerManager(this);
        // The listener must be set before startAndBindService, or onServiceConnected would not
        // reach it.
        this.mediaPlayerManager.setConnectionListener(mConnectionListener);
        // Reset on each start so the flag 2 branch rebuilds the whole screen after the activity
        // returns to the foreground.
        this.isFirstOpen = true;
        this.mediaPlayerManager.startAndBindService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes onStart step by step; a stopped screen receives no broadcasts, and the service is
        // only unbound here.
        this.unregisterReceiver(mediaPlayerBroadcastReceiver);
        this.mediaPlayerManager.unbindService();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending toast so it does not outlive the screen.
        ToastSet.cancelToast();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes with the same slide-down animation as the back button, but unlike that button it
        // sets no result.
        this.finish();
        this.overridePendingTransition(0, R.anim.slide_in_down);
        super.onBackPressed();
    }

    private MediaPlayerManager.ServiceConnectionListener mConnectionListener = new MediaPlayerManager.ServiceConnectionListener() {
        @Override
        public void onServiceDisconnected() {

        }

        @Override
        public void onServiceConnected() {
            // Asks the service for the current story's details; they arrive in the receiver as the
            // flag 2 broadcast.
            mediaPlayerManager.initPlayerMain_storyInfo();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fetched on every click so the share buttons of the popup always have an instance.
        share = Share.getsInstance(StoryPlayingActivity2.this);
        switch (v.getId()) {
            case R.id.back:
                // The extras let the calling screen restore its list position and play state.
                Intent finishIntent = new Intent();
                finishIntent.putExtra("index", index);
                finishIntent.putExtra("isplay", isPlaying);
                finishIntent.putExtra("ispause", isPause);
                setResult(RESULT_OK, finishIntent);
                this.finish();
                this.overridePendingTransition(0, R.anim.slide_in_down);
                break;
            case R.id.story_share:
                if (playingStory != null) {
                    // Only stores the share data and starts loading the thumbnail; the popup opens
                    // from share() once loading ends.
                    share(playingStory.getName(), "我太喜欢这个故事了！！", "www.story-share.example/parents/story/share/index.html?id=" + playingStory.getStoryId(), playingStory.getSmallImgUrl());
                }
                break;
            case R.id.story_add_custom:
                if (playingStory != null) {
                    startActivity(new Intent(StoryPlayingActivity2.this, CustomListActivity.class).
                            putExtra("type", CustomListActivity.ADD_CUSTOM_LIST).putExtra("storyId", playingStory.getStoryId()).putExtra("capacityId", playingStory.getCapacityId()));
                    StoryPlayingActivity2.this.overridePendingTransition(R.anim.slide_out_left, android.R.anim.fade_out);
                }
                break;
            case R.id.story_love:
                // Uses the manager's story rather than playingStory so the like goes to what is
                // actually playing.
                Story likeStory = mediaPlayerManager.getPlayingStory();
                if (likeStory != null) {
                    postLikeStory(likeStory);
                }
                break;
            case R.id.story_previous:
                // only switch tracks in player states 6, 5 or 4
                if (mediaPlayerManager.getPlayerState() == 6
                        || mediaPlayerManager.getPlayerState() == 5 || mediaPlayerManager.getPlayerState() == 4) {
                    playPrevious();
                    break;
                }
                break;
            case R.id.story_play_or_pause:
                // state 5: playing
                if (isPlaying && !isPause && mediaPlayerManager.getPlayerState() == 5) {
                    isPause = true;
                    isPlaying = false;
                    mediaPlayerManager.pause();
                    mPlay.setBackgroundResource(R.drawable.selector_story_play);
                    pause();
                } else if (!isPlaying && isPause) {
                    if (mediaPlayerManager.getPlayerState() == 4 || mediaPlayerManager.getPlayerState() == 6
                            || mediaPlayerManager.getPlayerState() == 5) {
                        isPause = false;
                        isPlaying = true;
                        mediaPlayerManager.playContinue();
                        mPlay.setBackgroundResource(R.drawable.selector_story_pause);
                        play();
                    }
                }
                break;
            case R.id.story_next:
                if (mediaPlayerManager.getPlayerState() == 6
                        || mediaPlayerManager.getPlayerState() == 5 || mediaPlayerManager.getPlayerState() == 4) {
                    playNext();
                }
                break;
            case R.id.story_play_mode:
                // mode 0: loop, mode 2: single
                if (this.playMode == 0) {
                    // The service, the local field and the icon are updated together so the next
                    // tap toggles back.
                    mediaPlayerManager.setPlayerMode(2);
                    this.playMode = 2;
                    mPlayMode.setBackgroundResource(R.drawable.story_play_single);
                } else {
                    mediaPlayerManager.setPlayerMode(0);
                    this.playMode = 0;
                    mPlayMode.setBackgroundResource(R.drawable.story_play_loops);
                }

                break;
            // The two bitmap-based calls differ only in their boolean flag; all four share buttons
            // use the fields filled in by share().
            case R.id.share_weixin:
                share.shareWeiXinWithThumb(false, shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_friend:
                share.shareWeiXinWithThumb(true, shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_sina:
                share.shareSinaWithThumb(this, shareTitle, shareContent, shareUrl, shareImg);
                break;
            case R.id.share_qq:
                share.shareQQ(this, shareTitle, shareContent, shareUrl, shareImgUrl);
                break;

            case R.id.cancel_share:
                // Dismissing fires the dismiss listener, which hides the mask.
                mPopSelectPicture.dismiss();
                break;

        }
    }

    @Override
    protected void findViews() {
        // Every control is wired to this activity's onClick except the seek bar, which gets its
        // own listener; the popup's buttons are wired in initSharePopupWindow.
        mSeekBarLastView = this.findViewById(R.id.last_view);
        mBack = (ImageButton) this.findViewById(R.id.back);
        mPlay = (ImageButton) this.findViewById(R.id.story_play_or_pause);
        mNext = (ImageButton) this.findViewById(R.id.story_next);
        mPrevious = (ImageButton) this.findViewById(R.id.story_previous);
        mSeekbar = (SeekBar) this.findViewById(R.id.music_progress);
        currentTime = (TextView) this.findViewById(R.id.current_time);
        totalTime = (TextView) this.findViewById(R.id.total_time);
        mCover = (CircularImageView) this.findViewById(R.id.story_cover);
        mStoryTitle = (TextView) this.findViewById(R.id.story_title);
        mLove = (ImageView) this.findViewById(R.id.story_love);
        mShare = (ImageView) this.findViewById(R.id.story_share);
        mAddCustom = (ImageView) this.findViewById(R.id.story_add_custom);
        mPlayMode = (ImageButton) this.findViewById(R.id.story_play_mode);

        mPlayMode.setOnClickListener(this);
        mAddCustom.setOnClickListener(this);
        mSeekbar.setOnSeekBarChangeListener(new SeekBarListener());
        mPlay.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mLove.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    private void initSharePopupWindow() {
        mPopupMask = this.findViewById(R.id.popup_mask);
        // Inflated without a parent because the view lives inside a PopupWindow rather than in the
        // activity layout.
        mPopupShareView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, false);

        mImageWeixin = (ImageView) mPopupShareView.findViewById(R.id.share_weixin);
        mImageFriend = (ImageView) mPopupShareView.findViewById(R.id.share_friend);
        mImageSina = (ImageView) mPopupShareView.findViewById(R.id.share_sina);
        mImageQQ = (ImageView) mPopupShareView.findViewById(R.id.share_qq);
        mPopupCancel = (TextView) mPopupShareView.findViewById(R.id.cancel_share);

        mImageWeixin.setOnClickListener(this);
        mImageFriend.setOnClickListener(this);
        mImageSina.setOnClickListener(this);
        mImageQQ.setOnClickListener(this);
        mPopupCancel.setOnClickListener(this);

        // Full width, content height and focusable, so the popup takes touches and the back key
        // closes it.
        mPopSelectPicture = new PopupWindow(mPopupShareView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        // A semi-transparent dark background; together with setOutsideTouchable it lets a touch
        // outside close the popup.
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

    private void playNext() {
        mediaPlayerManager.nextPlayer();
    }

    private void playPrevious() {
        mediaPlayerManager.previousPlayer();
    }

    /**
     * While the thumb is dragged, seekbarTrackTouch blocks the flag 0 progress broadcasts and the
     * time label follows the thumb; the seek is sent only when the finger lifts.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the label here; progress set by broadcasts already updates it
            // in the receiver.
            if (seekbarTrackTouch) {
                currentTime.setText(Util.formatTime(mSeekbar.getProgress()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekbarTrackTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekbarTrackTouch = false;
            // Seek position is in the same units as the bar's max, which the receiver sets to the
            // duration.
            mediaPlayerManager.seekTo(seekBar.getProgress());
            // After a seek a paused screen switches to playing; only the flags, the icon and the
            // cover change here, and the manager receives just the seek.
            if (isPause && !isPlaying) {
                if (mediaPlayerManager.getPlayerState() == 4 || mediaPlayerManager.getPlayerState() == 6
                        || mediaPlayerManager.getPlayerState() == 5) {
                    isPlaying = true;
                    isPause = false;
                    mPlay.setBackgroundResource(R.drawable.selector_story_pause);
                    play();
                }
            }

        }
    }

    /**
     * Dispatches on the int extra "flag", which defaults to -1 and then matches no branch.
     */
    private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", -1);
            // 0: progress update
            if (flag == 0) {
                if (!seekbarTrackTouch) {
                    int currentPosition = intent.getIntExtra("currentPosition", 0);
                    int duration = intent.getIntExtra("duration", 0);
                    // A duration of 0 means no length is known yet; skipping keeps the bar's max
                    // from being set to 0.
                    if (duration != 0) {
                        currentTime.setText(Util.formatTime(currentPosition));
                        totalTime.setText(Util.formatTime(duration));
                        mSeekbar.setMax(duration);
                        mSeekbar.setProgress(currentPosition);
                        mSeekbar.invalidate();
                    }
                }
            // 2: initial story info
            } else if (flag == 2) {
                // isFirstOpen is set to true in onCreate and onStart, so this initial setup runs
                // once each time the activity starts and binds the service.
                if (isFirstOpen) {
                    // A missing state reads as -1 and falls into the playing branch below.
                    int playState = intent.getIntExtra("playerState", -1);
                    // The old animator is cancelled before being replaced so two animators never
                    // rotate the cover at once.
                    if (mAniAvatar != null) {
                        mAniAvatar.cancel();
                    }
                    // Starting from 0 shows each new cover upright.
                    initAvatarAnimation(0);
                    ImageLoaderUtil.loadBitmap(intent.getStringExtra("cover"), mCover, R.drawable.story_play_wait);
                    mStoryTitle.setText(intent.getStringExtra("title"));
                    playingStory = mediaPlayerManager.getPlayingStory();
                    if (playingStory != null) {
                        if (playingStory.isLike()) {
                            mLove.setImageResource(R.drawable.story_thumb_sele);
                        } else {
                            mLove.setImageResource(R.drawable.story_play_thumb_nor);
                        }
                    }
                    // Only single mode changes the icon here, so any other mode keeps the layout's
                    // default icon.
                    playMode = intent.getIntExtra("playerMode", 0);
                    if (playMode == 2) {
                        mPlayMode.setBackgroundResource(R.drawable.story_play_single);
                    }
                    // State 6 is shown as paused; any other state, including a missing one, is
                    // shown as playing and starts the cover spinning.
                    if (playState == 6) {
                        isPause = true;
                        isPlaying = false;
                        mPlay.setBackgroundResource(R.drawable.selector_story_play);
                    } else {
                        isPause = false;
                        isPlaying = true;
                        mPlay.setBackgroundResource(R.drawable.selector_story_pause);
                        play();
                    }

                    int currentPosition = intent.getIntExtra("currentPosition", 0);
                    int duration = intent.getIntExtra("duration", 0);

                    if (duration != 0) {
                        currentTime.setText(Util.formatTime(currentPosition));
                        totalTime.setText(Util.formatTime(duration));
                        mSeekbar.setMax(duration);
                        mSeekbar.setProgress(currentPosition);
                        mSeekbar.invalidate();
                    }
                    mSeekBarLastView.setBackgroundColor(getResources().getColor(R.color.story_translucent));
                    // The buffer extra is used as is, in the same units as the bar's max.
                    mSeekbar.setSecondaryProgress(intent.getIntExtra("buffer", 0));
                    isFirstOpen = false;
                }
            // 4: buffering percent
            } else if (flag == 4) {
                int percent = intent.getIntExtra("percent", 0);
                if (percent == 100) {
                    mSeekBarLastView.setBackgroundColor(getResources().getColor(R.color.story_play_green));
                }
                // The factor is max/100 cut to an int, so with a 200000 ms duration and 50 percent
                // the result is 50 × 2000 = 100000, half the bar; with a max below 100 the factor
                // becomes 0 and no buffer shows.
                percent *= (int) (mSeekbar.getMax() / 100f);
                mSeekbar.setSecondaryProgress(percent);
            // 6: story changed
            } else if (flag == 6) {
                // Repeats the flag 2 setup on every story change, without the isFirstOpen guard
                // and without reading the play mode.
                int playState = intent.getIntExtra("playerState", -1);
                if (mAniAvatar != null) {
                    mAniAvatar.cancel();
                }
                initAvatarAnimation(0);
                ImageLoaderUtil.loadBitmap(intent.getStringExtra("cover"), mCover, R.drawable.story_play_wait);
                mStoryTitle.setText(intent.getStringExtra("title"));
                playingStory = mediaPlayerManager.getPlayingStory();
                if (playingStory != null) {
                    if (playingStory.isLike()) {
                        mLove.setImageResource(R.drawable.story_thumb_sele);
                    } else {
                        mLove.setImageResource(R.drawable.story_play_thumb_nor);
                    }
                }
                if (playState == 6) {
                    isPause = true;
                    isPlaying = false;
                    mPlay.setBackgroundResource(R.drawable.selector_story_play);
                } else {
                    isPause = false;
                    isPlaying = true;
                    mPlay.setBackgroundResource(R.drawable.selector_story_pause);
                    play();
                }

                int currentPosition = intent.getIntExtra("currentPosition", 0);
                int duration = intent.getIntExtra("duration", 0);
                if (duration != 0) {
                    currentTime.setText(Util.formatTime(currentPosition));
                    totalTime.setText(Util.formatTime(duration));
                    mSeekbar.setMax(duration);
                    mSeekbar.setProgress(currentPosition);
                    mSeekbar.invalidate();
                }
                mSeekBarLastView.setBackgroundColor(getResources().getColor(R.color.story_translucent));
                mSeekbar.setSecondaryProgress(intent.getIntExtra("buffer", 0));
            // 7: end of the play list
            } else if (flag == 7) {
                // The screen closes only when isEndList is true; a missing extra counts as false.
                boolean isend = intent.getBooleanExtra("isEndList", false);
                if (isend) {
                    finish();
                    StoryPlayingActivity2.this.overridePendingTransition(0, R.anim.slide_in_down);
                }
            }
        }
    }

    /**
     * Needs mAniAvatar to exist, which initAvatarAnimation provides from the broadcast setup or
     * from pause; each call wraps it in a new AnimatorSet.
     */
    public void play() {
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(mAniAvatar);
        animSet.start();
        setPlay(true);
    }

    public void pause() {
        // Cancelling stops the cover at its current angle, and the rebuilt animator starts there,
        // so pausing at 90 degrees makes the next play() run from 90 to 450.
        mAniAvatar.cancel();
        initAvatarAnimation(mValueAvatar);
        setPlay(false);
    }

    /**
     * Written only by setPlay.
     */
    private boolean isPlay = false;
    /**
     * Latest cover angle, kept by the animator's update listener and used by pause() as the
     * restart angle.
     */
    float mValueAvatar;
    ObjectAnimator mAniAvatar;
    /**
     * Static, so it is shared by every instance; the seek bar listener writes it and the receiver
     * reads it.
     */
    static boolean seekbarTrackTouch = false;

    public void setPlay(boolean play) {
        isPlay = play;
    }

    /**
     * Builds the animator without starting it: one linear turn from start to start + 360 every
     * ROTATE_TIME, repeated endlessly.
     */
    private void initAvatarAnimation(float start) {
        mAniAvatar = ObjectAnimator.ofFloat(mCover, "rotation", start, 360 + start);
        mAniAvatar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Records each frame's angle so pause() can resume from it.
                mValueAvatar = (Float) animation.getAnimatedValue("rotation");
            }
        });
        mAniAvatar.setDuration(ROTATE_TIME);
        mAniAvatar.setInterpolator(new LinearInterpolator());
        mAniAvatar.setRepeatCount(ROTATE_COUNT);
    }

    /**
     * Sends the opposite of the story's current like state; on success the manager's copy is
     * flipped and the icon updated, and the reply is moved to the UI thread unless the screen is
     * finishing.
     */
    public void postLikeStory(final Story story) {
        PostLikeStoryParam param = new PostLikeStoryParam();
        param.setToken(PreferenceUtils.getsInstance(StoryPlayingActivity2.this).getLoginToken());
        param.setUserId(PreferenceUtils.getsInstance(StoryPlayingActivity2.this).getUserId());
        param.setStoryId(story.getStoryId());
        param.setCapacityId(story.getCapacityId());
        // For example, a story not yet liked is posted with isLike true.
        param.setIsLike(!(story.isLike()));

        RPCClient.getInstance().postLikeStory(param, new RPCClient.OnRequestListener() {
            @Override
            public void onRequest(int type, int returnCode, int code, final Object obj) {
                if (StoryPlayingActivity2.this != null && !StoryPlayingActivity2.this.isFinishing()) {
                    StoryPlayingActivity2.this.runOnUiThread(new Runnable() {
                        public void run() {
                            CommonResString res = (CommonResString) obj;
                            if (res != null) {
                                if (res.getSuccess()) {
                                    // The branch reads the old like state before setIsLike changes
                                    // it; both branches pass its negation to the manager.
                                    if (!story.isLike()) {
                                        mediaPlayerManager.setIsLike(story.isLike() ? false : true, story);
                                        ToastSet.ShowText(StoryPlayingActivity2.this, "点赞成功~");
                                        mLove.setImageResource(R.drawable.story_thumb_sele);
                                    } else {
                                        mediaPlayerManager.setIsLike(story.isLike() ? false : true, story);
                                        ToastSet.ShowText(StoryPlayingActivity2.this, "取消点赞~");
                                        mLove.setImageResource(R.drawable.story_play_thumb_nor);
                                    }
                                } else {
                                    // Error code 30002 shows the other-login hint and exits the
                                    // app; other failure codes show nothing.
                                    if (res.getErrorcode().equals("30002")) {
                                        ToastSet.ShowText(StoryPlayingActivity2.this, R.string.hint_has_other_login);
                                        Util.exitAPP(StoryPlayingActivity2.this);
                                    }
                                }
                            } else {
                                // A null reply leads to the network availability check instead of
                                // a like result.
                                Util.isNetAvailable(getApplicationContext());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the share data in fields for the popup's buttons, then loads the image at 100 by 100
     * before the popup opens.
     */
    public void share(String shareTitle, String shareContext, final String storyUrl, String shareImgUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContext;
        this.shareUrl = storyUrl;
        this.shareImgUrl = shareImgUrl;
        ImageSize imgSize = new ImageSize(100, 100);
        // The popup opens after the thumbnail loads, or without it when loading fails. If
        // loading is cancelled, nothing is shown.
        ImageLoader.getInstance().loadImage(shareImgUrl, imgSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The popup is anchored at the bottom of the window via the mask view, and the
                // mask is then made visible behind it.
                mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);
                shareImg = null;
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedBitmap) {
                mPopSelectPicture.showAtLocation(mPopupMask, Gravity.BOTTOM, 0, 0);
                mPopupMask.setVisibility(View.VISIBLE);

                shareImg = loadedBitmap;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }
}
