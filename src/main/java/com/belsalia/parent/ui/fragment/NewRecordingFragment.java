/*
 * Records a voice clip for the current user while showing the elapsed seconds and a level picture.
 * onCreateView must run before startRecord, because it obtains the shared MediaController.
 * startRecord begins a loop in which updateTimerView reposts itself every 300 ms through mHandler.
 * The loop ends when the recorder reports no time, or when endRecord or onDestroy stops recording
 * and removes the pending tick. endRecord and the zero-time path both notify the host and remove
 * this fragment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.utils.LogUtils;
import com.belsalia.parent.utils.PreferenceUtils;

import java.io.File;

public class NewRecordingFragment extends Fragment {
    private static final String TAG = RecordingFragment.class.getSimpleName();
    public static final String INDEX = "index";

    /**
     * Read from the arguments in onCreate; newInstance stores it there so the value survives
     * recreation of the fragment.
     */
    private int index;

    private TextView mTextRecordTime;
    private ImageView mImageViewRecording;

    private MediaController mMediaController;

    private View mRootView;

    private OnFragmentFinishListener mCallback;

    /*Container Activity must implement this interface*/
    public interface OnFragmentFinishListener {
        void OnFragmengFinish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback in order. If not it throws an exception
        try {
            // A host that lacks the listener fails here at attach time with a message naming it,
            // rather than later at the first finish callback.
            mCallback = (OnFragmentFinishListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentFinishListener");
        }
    }

    public static NewRecordingFragment newInstance(int index) {
        NewRecordingFragment f = new NewRecordingFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(INDEX);
        }
        // Created in onCreate so endRecord and onDestroy always have a handler to cancel on; it
        // binds to the thread running onCreate, so posted ticks can touch views.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle

            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_new_recording, container, false);
        mTextRecordTime = (TextView) mRootView.findViewById(R.id.recording_time);
        mImageViewRecording = (ImageView) mRootView.findViewById(R.id.recording_bg);
        mMediaController = MediaController.getsInstance(getActivity());

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaController != null) {
            // Stopping the recorder and removing the pending tick keeps the loop from touching
            // views or the recorder after the fragment is gone.
            mMediaController.stopRecording();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimer);
        }
    }

    public void startRecord() {
        // There is one file per user, e.g. user 42 gives BELSALIA_RECORD + "/42.m4a". Any earlier
        // file is deleted so each recording starts empty.
        File file = new File(BelsaliaApplication.BELSALIA_RECORD + "/" + PreferenceUtils.getsInstance(getActivity()).getUserId() + ".m4a");
        if (file.exists()) {
            file.delete();
        }

        mMediaController.startRecording(file.getAbsolutePath());
        // The first update runs at once, and later ones follow every 300 ms while the recorder
        // reports a positive time.
        updateTimerView();
    }

    public void endRecord() {
        // The recorder stops first, then the host is told and the pending tick is cancelled.
        // commitAllowingStateLoss lets the removal go through even after the host saved its state,
        // and executePendingTransactions applies it immediately.
        mMediaController.stopRecording();
        mCallback.OnFragmengFinish();
        mHandler.removeCallbacks(mUpdateTimer);
        getActivity().getSupportFragmentManager().beginTransaction().remove( this ).commitAllowingStateLoss();
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    private Handler mHandler;
    private Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };

    private void updateTimerView() {
        int time = mMediaController.getRecordTime();
        LogUtils.d("recording", time + "");
        if (time > 0) {
            mTextRecordTime.setText(time + "\"");
            // Voice value 0 picks egg_record_1, 1 to 3 pick egg_record_2 and 4 to 5 pick
            // egg_record_3; 6 to 8 and any value outside 0 to 8 pick egg_record_4. Example: a time
            // of 12 with a value of 4 shows 12" and egg_record_3.
            switch (mMediaController.getVoiceValue()) {
                case 0:
                    mImageViewRecording.setBackgroundResource(R.drawable.egg_record_1);
                    break;
                case 1:
                    ;
                case 2:
                    ;
                case 3:
                    mImageViewRecording.setBackgroundResource(R.drawable.egg_record_2);
                    break;
                case 4:
                    ;
                case 5:
                    mImageViewRecording.setBackgroundResource(R.drawable.egg_record_3);
                    break;
                case 6:
                    ;
                case 7:
                    ;
                case 8:
                    mImageViewRecording.setBackgroundResource(R.drawable.egg_record_4);
                    break;
                default:
                    mImageViewRecording.setBackgroundResource(R.drawable.egg_record_4);
                    break;
            }

            // Each tick schedules the next one, so reposting only in this branch is what keeps the
            // loop running.
            mHandler.postDelayed(mUpdateTimer, 300);
        } else {
            // A time of zero or less ends the recording as endRecord does, and since nothing is
            // reposted here the loop stops.
            mMediaController.stopRecording();
            mCallback.OnFragmengFinish();
            getActivity().getSupportFragmentManager().beginTransaction().remove( this ).commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }
}
