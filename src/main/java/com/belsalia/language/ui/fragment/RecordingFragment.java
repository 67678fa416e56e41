/*
 * Shows a recording screen for one indexed item. The abort button toggles recording through the
 * shared MediaController, which writes to the path MediaUtils derives from index. While recording,
 * updateTimerView reposts itself on mHandler every 300 ms to show the elapsed seconds and a mic
 * image chosen from the voice level. A second button press, or a record time that is no longer
 * positive, stops recording and swaps in TestRecordFragment for the same index. onDestroy stops
 * recording and removes any pending timer callback.
 */
package com.belsalia.language.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.parent.R;

public class RecordingFragment extends Fragment {
    private static final String TAG = RecordingFragment.class.getSimpleName();
    /**
     * Arguments key: newInstance writes it and onCreate reads it back.
     */
    public static final String INDEX = "index";

    private View mRootView;

    private TextView mTextRecordTime;

    private ImageButton mButtonAbort;
    private ImageView mImageViewRecording;

    private Handler mHandler;

    private MediaController mMediaController;
    /**
     * Stays 0 when the fragment has no arguments; it selects both the recording path and the
     * TestRecordFragment that follows.
     */
    private int index;

    /**
     * Storing index in the arguments Bundle rather than a field lets it survive when the system
     * re-creates the fragment.
     */
    public static RecordingFragment newInstance(int index) {
        RecordingFragment fragment = new RecordingFragment();
        Bundle arg = new Bundle();
        arg.putInt(INDEX, index);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            index = getArguments().getInt(INDEX);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Handler binds to the thread that calls onCreateView, the main thread, so
        // mUpdateTimer's view updates run on the UI thread.
        mHandler = new Handler();
        mRootView = inflater.inflate(R.layout.fragment_recording2, container, false);
        mTextRecordTime = (TextView) mRootView.findViewById(R.id.recording_time);
        mButtonAbort = (ImageButton) mRootView.findViewById(R.id.recording_abort);
        mImageViewRecording = (ImageView) mRootView.findViewById(R.id.recording_bg);
        // The controller is a shared instance, so isRecording reflects state held outside this
        // fragment.
        mMediaController = MediaController.getsInstance(getActivity());
        mButtonAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the mic image before either branch runs.
                mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_0);
                // The same button both starts and stops: the first press records, and the next
                // press ends recording and leaves the screen.
                if (mMediaController.isRecording()) {
                    mMediaController.stopRecording();

                    mButtonAbort.setBackgroundResource(R.drawable.selector_recording_start);
                    // Pops the current back-stack entry, then replaces the container with
                    // TestRecordFragment as a new back-stack entry.
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, TestRecordFragment.newInstance(index)).addToBackStack(null).commit();
                } else {
                    mButtonAbort.setBackgroundResource(R.drawable.selector_record_stop);
                    mMediaController.startRecording(MediaUtils.getEggRecordVoicePath(index));
                    // Starts the polling loop at once; each tick schedules the next.
                    updateTimerView();
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called whether or not a recording is in progress.
        mMediaController.stopRecording();
        // Drops the queued tick so the loop does not touch views after destruction.
        mHandler.removeCallbacks(mUpdateTimer);
    }

    /**
     * A single Runnable instance is kept so the exact object posted in updateTimerView can be
     * removed in onDestroy.
     */
    private Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };

    private void updateTimerView() {
        // A positive value means recording continues; zero or less ends the loop below.
        int time = mMediaController.getRecordTime();
        if (time > 0) {
            mTextRecordTime.setText(time + "s");

            int voiceValue = mMediaController.getVoiceValue();

            // Maps the level to one of four images: 0 gives mic_0_2, 1–3 give mic_1_2, 4–5 give
            // mic_2_2, and 6 or more, or any negative value, give mic_3_2. For example, a level of
            // 5 selects bg_record_mic_2_2.
            switch (voiceValue) {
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
            // The loop runs until time drops to 0 or onDestroy removes the callback.
            mHandler.postDelayed(mUpdateTimer, 300);
        } else {
            // This time-out path swaps to TestRecordFragment without adding to the back stack,
            // unlike the abort-button path.
            mMediaController.stopRecording();

            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, TestRecordFragment.newInstance(index)).commit();
        }
    }
}
