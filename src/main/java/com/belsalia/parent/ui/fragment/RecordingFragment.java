/*
 * Shows a recording panel that starts and stops audio capture through the shared MediaController
 * and reports the end of a session to its host activity. Starting a recording, by the abort button
 * or startRecord, begins a loop in which updateTimerView reposts itself on mHandler every 300 ms
 * to show elapsed seconds and a microphone image picked from the voice level. The loop ends itself
 * once getRecordTime returns zero or less. Each way of finishing stops the controller, calls
 * OnFragmengFinish on the host and then removes the fragment, so the host must implement
 * OnFragmentFinishListener.
 */
package com.belsalia.parent.ui.fragment;

import android.app.Activity;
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

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.utils.LogUtils;
import com.belsalia.parent.utils.PreferenceUtils;

/**
 * 用户开始录音的那个对话框布局
 */
public class RecordingFragment extends Fragment {

    private static final String TAG = RecordingFragment.class.getSimpleName();
    /**
     * Argument key for the index handed to newInstance and read back in onCreate.
     */
    public static final String INDEX = "index";
    private int index;
    private ImageButton mButtonAbort;
    private MediaController mMediaController;
    private TextView mTextRecordTime;
    private View mRootView;
    /**
     * The host activity, cast in onAttach; notified each time a recording session ends.
     */
    private OnFragmentFinishListener mCallback;
    private ImageView mImageViewMask;
    private Handler mHandler;
    private ImageView mImageViewRecording;

    public interface OnFragmentFinishListener {
        public void OnFragmengFinish();
    }


    /**
     * Fails fast with a ClassCastException naming the activity when the host does not implement
     * OnFragmentFinishListener, since every finish path calls mCallback unconditionally.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnFragmentFinishListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentFinishListener");
        }
    }

    public static RecordingFragment newInstance(int index) {
        RecordingFragment mf = new RecordingFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        mf.setArguments(args);
        return mf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(INDEX);
        }
        // Created here so the timer loop posts to the thread that runs onCreate, which is the UI
        // thread, letting updateTimerView touch views directly.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recording, container,
                false);

        mTextRecordTime = (TextView) mRootView
                .findViewById(R.id.recording_time);
        mButtonAbort = (ImageButton) mRootView
                .findViewById(R.id.recording_abort);
        mImageViewRecording = (ImageView) mRootView.findViewById(R.id.recording_bg);
        mImageViewMask = (ImageView) mRootView.findViewById(R.id.record_mask);
        mMediaController = MediaController.getsInstance(getActivity());

        mButtonAbort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every tap first resets the microphone image to the quiet level, whichever branch
                // follows.
                mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_0);
                // The button toggles: a tap while recording ends the session and closes the panel,
                // otherwise it starts a new file named after the user id under BELSALIA_RECORD.
                if (mMediaController.isRecording()) {
                    mMediaController.stopRecording();
                    mButtonAbort.setBackgroundResource(R.drawable.selector_recording_start);
                    mCallback.OnFragmengFinish();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    mButtonAbort.setBackgroundResource(R.drawable.selector_record_stop);
                    mMediaController
                            .startRecording(BelsaliaApplication.BELSALIA_RECORD + "/"
                                    + PreferenceUtils.getsInstance(getActivity()).getUserId() + ".m4a");
                    // Starts the polling loop; without this call the time text and level image
                    // would never update.
                    updateTimerView();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops capture and drops any queued timer tick so the loop cannot run after the fragment
        // is destroyed.
        mMediaController.stopRecording();
        mHandler.removeCallbacks(mUpdateTimer);
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // Same start path as the button's idle branch, except the button image is left unchanged.
        mMediaController
                .startRecording(BelsaliaApplication.BELSALIA_RECORD + "/"
                        + PreferenceUtils.getsInstance(getActivity()).getUserId() + ".m4a");
        updateTimerView();
    }

    /***
     * 结束录音
     */
    public void endRecord() {
        // Ends the session the same way as the button's recording branch, popping the back stack
        // rather than removing the fragment directly.
        mMediaController.stopRecording();
        mCallback.OnFragmengFinish();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; works only once
     * onCreateView has found the mask view.
     */
    public void setMask(int visibility) {
        mImageViewMask.setVisibility(visibility);
    }


    /**
     * Reruns updateTimerView, which reposts this same object, forming a self-rescheduling loop.
     */
    private Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };

    private void updateTimerView() {
        int time = mMediaController.getRecordTime();
        LogUtils.d("recording", time + "");
        if (time > 0) {
            mTextRecordTime.setText(time + "s");
            // 按音量等级切换麦克风背景
            switch (mMediaController.getVoiceValue()) {
                // For example, a voice value of 4 or 5 selects bg_record_mic_2, while 9 or a
                // negative value falls to the default and selects bg_record_mic_3.
                case 0:
                    mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_0);
                    break;
                case 1:
                case 2:
                case 3:
                    mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_1);
                    break;
                case 4:
                case 5:
                    mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_2);
                    break;
                case 6:
                case 7:
                case 8:
                default:
                    mImageViewRecording.setBackgroundResource(R.drawable.bg_record_mic_3);
                    break;
            }
            // Schedules the next tick about 300 ms later; the loop continues only while this
            // branch is taken.
            mHandler.postDelayed(mUpdateTimer, 300);
        } else {
            // A non-positive record time ends the session without another repost, so the loop
            // stops here.
            mMediaController.stopRecording();
            mCallback.OnFragmengFinish();
            // Removal is allowed to lose state because this runs from a Handler tick that may fire
            // after state is saved, and executePendingTransactions makes the removal happen at
            // once.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }
}
