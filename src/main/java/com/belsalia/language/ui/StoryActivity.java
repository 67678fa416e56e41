/*
 * Shows one story page with its voice clip; each page is a separate activity instance for one
 * STORY_INDEX and STORY_TYPE. Playback starts on every resume and stops on pause. The static
 * mListenedStory, shared by all instances, decides whether Next shows before the clip ends.
 * Forward on a type 1 story opens the next page, or, after the level's last story, RecordActivity
 * or LevelActivity. Forward on a type 2 story raises BelsaliaApplication.mCurrentLevel and, past
 * the last chapter node, opens a professor feedback screen.
 */
package com.belsalia.language.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belsalia.language.constant.LocalConstants;
import com.belsalia.language.media.MediaController;
import com.belsalia.language.util.ImageUtil;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;

public class StoryActivity extends BaseActivity {

    public static final String STORY_INDEX = "story_index";
    public static final String STORY_TYPE = "story_type";
    public static final int TYPE_STORY_1 = 0X01;
    public static final int TYPE_STORY_2 = 0X02;
    public static final String ASSET_VOICE = "voice_chapter";
    /**
     * Highest story index passed with Next in the current level; kept across instances and reset
     * to 0 when the level's stories end.
     */
    public static int mListenedStory = 0;
    private ImageButton mButtonPlay;
    private ImageButton mButtonNext;
    private ImageButton mButtonHome;
    private ImageButton mButtonBack;
    private ImageView mImageViewBg;
    /**
     * 1-based index of the page shown; it is 1 when the intent has no STORY_INDEX.
     */
    public int mCurrentStoryIndex = 1;
    public int mStoryType;
    private MediaController mMediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen calls startPlaying again for the
        // current index and type.
        mMediaController.startPlaying(MediaUtils.getStoryVoicePath(mCurrentStoryIndex, mStoryType), mOnCompletionListener, null);
        mButtonPlay.setBackgroundResource(R.drawable.selector_pause);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause keeps the clip from playing while another screen is in front.
        mMediaController.stopPlaying();
    }

    /**
     * Needs the buttons already bound by findViews, since it sets their visibility.
     */
    private void init() {
        // The theme follows the current level through LocalConstants.mHSLData, which
        // SplashActivity sets up before login.
        BelsaliaApplication.mCurrentStoryTheme = LocalConstants.mHSLData.whichTheme(BelsaliaApplication.mCurrentLevel);
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentStoryIndex = intent.getIntExtra(STORY_INDEX, 1);
            mStoryType = intent.getIntExtra(STORY_TYPE, TYPE_STORY_1);
            if (mCurrentStoryIndex < 1 && mCurrentStoryIndex > 4) {
                mCurrentStoryIndex = 1;
            }
        }
        if (mCurrentStoryIndex > 1) {
            mButtonBack.setVisibility(View.VISIBLE);
        } else {
            mButtonBack.setVisibility(View.INVISIBLE);
        }
        // Next shows at once on pages already passed: with mListenedStory 2 it shows on pages 1
        // and 2, but on page 3 only after the clip completes.
        if (mCurrentStoryIndex <= mListenedStory) {
            mButtonNext.setVisibility(View.VISIBLE);
        } else {
            mButtonNext.setVisibility(View.INVISIBLE);
        }
        if (mStoryType == TYPE_STORY_2) {
            ImageUtil.setBackgroundImage(this, 5, mCurrentStoryIndex, mImageViewBg);
        } else {
            ImageUtil.setBackgroundImage(this, 2, mCurrentStoryIndex, mImageViewBg);
        }
        mMediaController = MediaController.getsInstance(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.story_play:
                // A playing clip is paused; otherwise startPlaying is called again with the same
                // path.
                if (mMediaController.isPlaying()) {
                    mMediaController.pausePlaying();
                    mButtonPlay.setBackgroundResource(R.drawable.selector_play);
                } else {
                    mMediaController.startPlaying(MediaUtils.getStoryVoicePath(mCurrentStoryIndex, mStoryType), mOnCompletionListener, null);
                    mButtonPlay.setBackgroundResource(R.drawable.selector_pause);
                }
                break;
            case R.id.story_forward:
                finish();
                // Example: on a first pass of page 3 with mListenedStory 2, it rises to 3 and the
                // index to 4. If storyNumArray[mCurrentLevel] is 3, the level's stories are over,
                // mListenedStory returns to 0 and the next screen gets index 3.
                if (mStoryType == TYPE_STORY_1) {
                    if (mCurrentStoryIndex > mListenedStory) {
                        mListenedStory++;
                    }
                    mCurrentStoryIndex++;
                    if (mCurrentStoryIndex <= LocalConstants.mHSLData.storyNumArray[BelsaliaApplication.mCurrentLevel]) {
                        launchStoryActivity();
                    } else {
                        mListenedStory = 0;
                        if (LocalConstants.mHSLData.isNeedRecord(BelsaliaApplication.mCurrentLevel)) {
                            // The pre-decrement hands over the last shown story index rather than
                            // the one past the end.
                            RecordActivity.launch(this, --mCurrentStoryIndex);
                        } else {
                            LevelActivity.launch(this, --mCurrentStoryIndex);
                        }
                    }
                } else {
                    // The level rises by one and is saved only when it exceeds the stored level,
                    // so replaying an earlier level never lowers it.
                    BelsaliaApplication.mCurrentLevel++;
                    if (BelsaliaApplication.mCurrentLevel > PreferenceUtils.getsInstance(this).getCurrentLevel(this)) {
                        PreferenceUtils.getsInstance(this).setCurrentLevel(this, BelsaliaApplication.mCurrentLevel);
                    }
                    // Past the last chapter node, a professor check already sent leads to
                    // WaitFeedBackActivity, otherwise to SubmitProfessorActivity; below it this
                    // screen just closes.
                    if (BelsaliaApplication.mCurrentLevel > LocalConstants.mHSLData.chapterNode[LocalConstants.mHSLData.chapterNode.length - 1]) {
                        if (PreferenceUtils.getsInstance(this).getCommitProfessor()) {
                            startActivity(new Intent(this, WaitFeedBackActivity.class));
                        } else {
                            startActivity(new Intent(this, SubmitProfessorActivity.class));
                        }
                    }
                }
                break;
            case R.id.story_back:
                // The previous page opens as a new instance and this one finishes.
                mCurrentStoryIndex--;
                launchStoryActivity();
                finish();
                break;
            case R.id.home:
                finish();
                break;
        }

    }

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When the clip ends, Next appears and the play icon returns.
            if (mp != null) {
                mMediaController.stopPlaying();
                mButtonNext.setVisibility(View.VISIBLE);
                mButtonPlay.setBackgroundResource(R.drawable.selector_play);
            }
        }
    };

    /**
     * Only STORY_INDEX is put in the intent, so the new page reads STORY_TYPE as its default,
     * TYPE_STORY_1.
     */
    public void launchStoryActivity() {
        Intent intent = new Intent(this, StoryActivity.class);
        intent.putExtra(STORY_INDEX, mCurrentStoryIndex);
        startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_story;
    }

    @Override
    protected void findViews() {
        mButtonPlay = (ImageButton) findViewById(R.id.story_play);
        mButtonNext = (ImageButton) findViewById(R.id.story_forward);
        mButtonHome = (ImageButton) findViewById(R.id.home);
        mButtonBack = (ImageButton) findViewById(R.id.story_back);
        mImageViewBg = (ImageView) findViewById(R.id.story_bg);
        mButtonPlay.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        mButtonHome.setOnClickListener(this);
        mButtonBack.setOnClickListener(this);
    }

    /**
     * Opens the first page of the given story type, since STORY_INDEX falls back to 1.
     */
    public static void launch(Activity activity, int mStoryType) {
        Intent intent = new Intent(activity, StoryActivity.class);
        intent.putExtra(STORY_TYPE, mStoryType);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, int story_index, int mStoryType) {
        Intent intent = new Intent(activity, StoryActivity.class);
        intent.putExtra(STORY_INDEX, story_index);
        intent.putExtra(STORY_TYPE, mStoryType);
        activity.startActivity(intent);
    }
}
