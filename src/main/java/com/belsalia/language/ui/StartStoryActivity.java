/*
 * Plays an opening story: it stores the screen size in static fields, adds a FlakeView into the
 * container and shows GuideFragment. When the fragment reports that it has finished, the flakes
 * start and the first voice clip plays. At the clip's end the background scrolls to its end, the
 * flakes stop and a second clip plays. The next button, or destroying the screen, stops the audio.
 */
package com.belsalia.language.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.ui.fragment.GuideFragment;
import com.belsalia.language.widgets.FlakeView;
import com.belsalia.language.widgets.LargeImageView;
import com.belsalia.parent.R;

public class StartStoryActivity extends BaseActivity implements GuideFragment.OnFragmentFinishListener {

    private static final String PREFIX_VOICE = "voice_pre";
    /**
     * Overwritten with the display size on every onCreate.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    private FlakeView flakeView;
    private LargeImageView mImageView;
    private ImageButton mButtonNext;
    private MediaController mMediaController;
    private String mVoicePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;

        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        flakeView = new FlakeView(this);
        container.addView(flakeView);
        mImageView = (LargeImageView) findViewById(R.id.sweet_bg);
        mButtonNext = (ImageButton) findViewById(R.id.sweet_next);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaController.stopPlaying();
                finish();
                startActivity(new Intent(StartStoryActivity.this,GameMainActivity.class));
            }
        });
        mMediaController = MediaController.getsInstance(this);

        // Added to the back stack, so a back press removes the guide before it closes the
        // activity.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new GuideFragment()).addToBackStack(null).commit();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the flakes and stopping the audio here also covers leaving by the back button
        // rather than by next.
        flakeView.release();
        mMediaController.stopPlaying();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_flake;
    }

    @Override
    protected void findViews() {
    }

    @Override
    public void onFragmentFinish() {
        flakeView.start();
        // Builds "voice_pre/voice_pre_1.mp3", the path passed to startPlayingAsset.
        mVoicePath = PREFIX_VOICE + "/" + PREFIX_VOICE + "_1.mp3";
        mMediaController.startPlayingAsset(mVoicePath, mOnCompletionListener);
    }

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mImageView.scrollToEnd();
            flakeView.stop();
            // The second clip gets no completion listener, so the sequence ends after it.
            if (mp != null) {
                mMediaController.stopPlaying();
                mVoicePath = PREFIX_VOICE + "/" + PREFIX_VOICE + "_2.mp3";
                mMediaController.startPlayingAsset(mVoicePath, null);
            }
        }
    };
}
