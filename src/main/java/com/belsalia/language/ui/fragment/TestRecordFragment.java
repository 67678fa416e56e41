/*
 * Replays the voice recording stored for an egg index and lets the user either record it again or
 * upload it. Play starts the shared MediaController, spins two wheel images and polls the elapsed
 * time every half second through mHandler. release undoes all three steps and runs when playback
 * completes and in onDestroy. Retry swaps in a RecordingFragment for the same index. Commit
 * uploads the voice file and, on success, swaps in SubmitEggFragment so a photo can be added next.
 */
package com.belsalia.language.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalia.language.media.MediaController;
import com.belsalia.language.server.RPCClient;
import com.belsalia.language.server.data.CommonRes;
import com.belsalia.language.server.data.UploadRecordParam;
import com.belsalia.language.util.DialogUtils;
import com.belsalia.language.util.LogUtils;
import com.belsalia.language.util.MediaUtils;
import com.belsalia.language.util.PreferenceUtils;
import com.belsalia.parent.R;

import java.io.File;

public class TestRecordFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = TestRecordFragment.class.getSimpleName();

	public static final String INDEX = "index";

	private int index;
	private View mRootView;
	private ImageView mImageViewWheelLeft, mImageViewWheelRight;
	private ImageButton mButtonRetry, mButtonPlay, mButtonCommit;
	private TextView mTextTimePass;

	private MediaController mMediaController;
	/**
	 * Created in onCreateView on the main thread, so the time updates and upload results posted
	 * through it run on the UI thread.
	 */
	private Handler mHandler;

	public static TestRecordFragment newInstance(int index) {
		TestRecordFragment fragment = new TestRecordFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mHandler = new Handler();
		mMediaController = MediaController.getsInstance(getActivity());
		mRootView = inflater.inflate(R.layout.fragment_test_record, container,
				false);

		mButtonPlay = (ImageButton) mRootView.findViewById(R.id.record_play);
		mButtonRetry = (ImageButton) mRootView.findViewById(R.id.record_retry);
		mButtonCommit = (ImageButton) mRootView
				.findViewById(R.id.record_commit);
		mTextTimePass = (TextView) mRootView.findViewById(R.id.record_time);
		mImageViewWheelLeft = (ImageView) mRootView.findViewById(R.id.wheel_left);
		mImageViewWheelRight = (ImageView) mRootView.findViewById(R.id.wheel_right);
		
		mButtonPlay.setOnClickListener(this);
		mButtonRetry.setOnClickListener(this);
		mButtonCommit.setOnClickListener(this);
		if (getArguments() != null) {
			// The index is read here rather than in onCreate, so it is set again each time the
			// view is built.
			index = getArguments().getInt(INDEX);
		}
		
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_play:
			// When playback completes, release stops the time polling and the wheel animation.
			mMediaController.startPlaying(MediaUtils.getEggRecordVoicePath(index), new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					release();
				}
			});
			mTextTimePass.setVisibility(View.VISIBLE);
			// Starts the polling loop at once; the loop reschedules itself while the time is
			// positive.
			updatePlayTime();
			
			Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.wheel);
			
			mImageViewWheelLeft.startAnimation(rotateAnim);
			mImageViewWheelRight.startAnimation(rotateAnim);
			
			break;
		case R.id.record_retry:
			mMediaController.stopPlaying();
			// The current entry is popped first, so the new RecordingFragment takes its place on
			// the back stack instead of stacking above this screen.
			getActivity().getSupportFragmentManager().popBackStack();
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container,
							RecordingFragment.newInstance(index)).addToBackStack(null).commit();
			break;
		case R.id.record_commit:
			uploadRecord();
			break;

		default:
			break;
		}
	}
	
	private void release() {
		mMediaController.stopPlaying();
		// Removing the pending post ends the polling loop even while the time is still positive.
		mHandler.removeCallbacks(mUpdatePlayTime);
		
		mImageViewWheelLeft.clearAnimation();
		mImageViewWheelRight.clearAnimation();
	}

	private void uploadRecord() {
		DialogUtils.showLoadingDialog(getActivity());
		UploadRecordParam param = new UploadRecordParam();

		param.setUid(PreferenceUtils.getsInstance(getActivity()).getLoginUid());
		param.setToken(PreferenceUtils.getsInstance(getActivity())
				.getLoginToken());
		param.setIndex("" + index);
		// 1 marks a voice submission; the cipher is empty and the file is the recording at this
		// index's path.
		param.setIsMedia("1");
		param.setCipher("");
		param.setFile(new File(MediaUtils.getEggRecordVoicePath(index)));

		RPCClient.getInstance().uploadRecord(param, new RPCClient.OnRequestListener() {

			@Override
			public void onRequest(int result, int requestCode, int requestId,
					final Object obj) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						DialogUtils.hideLoadingDialog();
						if (getActivity() == null) {
							return;
						}
						CommonRes res = (CommonRes) obj;
						if (null != res) {
							if (res.getSuccess()) {
								Toast.makeText(getActivity(), "提交成功！",
										Toast.LENGTH_SHORT).show();
								// This screen is popped and replaced with SubmitEggFragment for
								// the same index, so the photo step follows a successful voice
								// upload.
								getActivity().getSupportFragmentManager()
										.popBackStack();
								getActivity()
										.getSupportFragmentManager()
										.beginTransaction()
										.replace(
												R.id.fragment_container,
												SubmitEggFragment
														.newInstance(index))
										.addToBackStack(null).commit();
							} else {
								Toast.makeText(getActivity(),
										R.string.request_failed,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(),
									R.string.request_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	private Runnable mUpdatePlayTime = new Runnable() {

		@Override
		public void run() {
			// Re-enters updatePlayTime, which decides whether to post this runnable again.
			updatePlayTime();
			LogUtils.i(TAG, "updating time");
		}
	};

	private void updatePlayTime() {
		int recordTime = mMediaController.getRecordTime();
		// Example: a time of 3 shows "3s" and polls again after 500 ms; a time of 0 hides the
		// label and ends the loop.
		if (recordTime > 0) {
			mTextTimePass.setText(recordTime + "s");
			mHandler.postDelayed(mUpdatePlayTime, 500);
		} else {
			mTextTimePass.setVisibility(View.INVISIBLE);
		}
	}
}
