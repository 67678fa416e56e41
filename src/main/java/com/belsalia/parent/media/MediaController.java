/*
 * Records microphone audio to a file and plays audio from a file path, a URL or a packaged asset,
 * using one recorder and one player held in static fields. Each start method first calls stop(),
 * so any active recording or playback is torn down before the new one begins. The stop paths
 * reset, release and null the object, then broadcast ACTION_STOP_RECORDING or ACTION_STOP_PLAYING.
 * Callers get the singleton from getsInstance and may register finish and error callbacks, which
 * only the asynchronous player invokes. While a recording runs, getVoiceValue and getRecordTime
 * are polled for the input level and the remaining time.
 */
package com.belsalia.parent.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;

import com.belsalia.parent.utils.LogUtils;
import com.belsalia.parent.utils.ToastSet;

import java.io.File;
import java.io.IOException;

public class MediaController implements android.media.MediaPlayer.OnCompletionListener {

	private static MediaController sInstance;

	public static final String ACTION_STOP_RECORDING = "com.belsalia.language.stoprecord";
	public static final String ACTION_STOP_PLAYING = "com.belsalia.language.stopplaying";

	private static final String TAG = MediaController.class.getSimpleName();

	/**
	 * Static, so every caller shares one player and one recorder; isRecording treats a non-null
	 * recorder as an active recording, so every failure path must null it.
	 */
	private static MediaPlayer mMediaPlayer;
	private static MediaRecorder mMediaRecorder;

	/**
	 * Static, while the error callback is per instance; removePlayFinishListener clears both.
	 */
	private static onPlayFinishListener mCallBack;
	private onPlayErrorListener mErrorCallBack;

	private int index = 0;

	private Context mContext;

	/**
	 * Used only to compute mSampleStart, which holds the recording deadline rather than its start
	 * time.
	 */
	private final static int MAX_RECORD_TIME = 60 * 1000;
	private static final int MAX_RECORD_TIME_SPECIAL = 90 * 1000;
	private static File mSampleFile;
	public static long mSampleStart;
	/**
	 * Divisor for the level meter: peak amplitudes at or below this value give a level of 0.
	 */
	private static int VOICE_BASE = 600;
	private static final String RECORD = "record";

	private boolean isRecordName = false;

	private static boolean isEggcard = false;


	private MediaController(Context context) {
		mContext = context;
	}

	/**
	 * Writes the static finish callback and returns the singleton, so the call can be chained
	 * after getsInstance.
	 */
	public MediaController setOnPlayFinishListener(onPlayFinishListener callBack) {
		this.mCallBack = callBack;
		return sInstance;
	}

	public void setOnPlayErrorListener(onPlayErrorListener callBack) {
		this.mErrorCallBack = callBack;
	}

	public void removePlayFinishListener() {
		mErrorCallBack = null;
		mCallBack = null;
	}

	public interface onPlayFinishListener {
		void onPlayFinish();
	}

	public interface onPlayErrorListener {
		void onPlayError();
	}

	/**
	 * Keeps the application context, so the singleton does not hold on to a caller's Activity; the
	 * first caller's context serves all later broadcasts, toasts and asset reads.
	 */
	public static MediaController getsInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MediaController(context.getApplicationContext());
		}

		return sInstance;
	}

	/**
	 * Start recording
	 */
	public void startRecording(String recordPath) {
		// stop() releases and nulls any recorder, so the null check below always finds none and a
		// fresh recorder is built.
		stop();

		try {
			mSampleFile = new File(recordPath);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (mMediaRecorder == null) {
			try {
				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// Output format and encoder are set before the output file and prepare(), the
				// order MediaRecorder requires.
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mMediaRecorder.setOutputFile(mSampleFile.getAbsolutePath());
			} catch (Exception e) {
				// A setup failure releases the half-configured recorder through stopRecording,
				// which also broadcasts ACTION_STOP_RECORDING, and then shows a toast.
				stopRecording();
				ToastSet.ShowText(mContext, "录音出错，请检查设备！");
				return;
			}

			try {
				mMediaRecorder.prepare();
			} catch (IOException e) {
				stopRecording();
				return;
			}

			try {
				// Stores the deadline: 60000 ms from now, from which getRecordTime counts down.
				mSampleStart = System.currentTimeMillis() + MAX_RECORD_TIME;
				mMediaRecorder.start();
			} catch (Exception e) {
				stopRecording();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stop recording
	 */
	public void stopRecording() {
		if (mMediaRecorder != null) {
			try {
				// reset() can throw depending on the recorder state; the exception is swallowed so
				// release() and the null assignment still run.
				mMediaRecorder.reset();
			} catch (Exception e) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			notifyChanged(ACTION_STOP_RECORDING);
		}
	}

	public boolean isPlaying() {
		boolean res = false;
		if (mMediaPlayer != null) {
			try {
				// isPlaying throws IllegalStateException on a player in the error state, and that
				// case is reported as not playing.
				res = mMediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
			}
		}
		return res;
	}

	public boolean isRecording() {
		return mMediaRecorder != null;
	}

	public void startPlayingAsy(String path) {
		stop();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);

			// prepareAsync returns at once, and the prepared listener starts playback when loading
			// finishes, so this method returns before any sound plays.
			mMediaPlayer.prepareAsync();

			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(android.media.MediaPlayer mp) {
					if (mp != null) {

						// The finished player is released, but the field is nulled only if it
						// still points at it, so a player created by a later call is left alone;
						// the finish callback runs afterwards.
						mp.release();
						if (mMediaPlayer == mp) {
							mMediaPlayer = null;
						}
						if(mCallBack !=null){
							mCallBack.onPlayFinish();
						}
					}
				}
			});

			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(android.media.MediaPlayer mp) {
					mMediaPlayer.start();
				}
			});

			mMediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
					// Errors release the player and call the error callback rather than the finish
					// callback.
					if (mp != null) {
						mp.release();
					}
					if (mErrorCallBack != null) {
						mErrorCallBack.onPlayError();
					}
					return false;
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

	}

	/**
	 * 播放asset语音
	 *
	 * @param path
	 * @param listener
	 */
	public void startPlayingAsset(String path, OnCompletionListener listener) {
		stop();
		try {
			mMediaPlayer = new MediaPlayer();
			if(mMediaPlayer == null)
			{
				return;
			}
			// path is relative to the app's assets; the descriptor's offset and length select the
			// asset's bytes inside the package file.
			AssetFileDescriptor afd = mContext.getAssets().openFd(path);
			try {
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			// Synchronous prepare, so start() below runs only once loading has succeeded;
			// completion and errors both reach the caller's listener, which sees an error as the
			// end of playback.
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(android.media.MediaPlayer mp) {
					if (listener != null) {
						listener.onCompletion(mp);
					}
				}
			});

			mMediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
					if (listener != null) {
						listener.onCompletion(mp);
					}
					return false;
				}
			});
			mMediaPlayer.start();

		} catch (Exception e) {

			// Any failure, a missing asset included, is logged and the player is released and
			// cleared without calling the listener.
			LogUtils.e(TAG, e.getMessage());
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * Unlike the other start methods, a failure here calls the listener with the current player,
	 * so a caller waiting for the end of playback is told in either case.
	 */
	public void startPlayingOnline(String url, final OnCompletionListener listener) {
		stop();
		try {

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(android.media.MediaPlayer mp) {

					mp.start();

				}
			});
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(android.media.MediaPlayer mp) {
					if (listener != null) {
						listener.onCompletion(mp);
					}
				}
			});

			mMediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
					if (listener != null) {
						listener.onCompletion(mp);
					}
					return false;
				}
			});

			// The stream type is set before setDataSource and prepare, which MediaPlayer needs for
			// it to take effect.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(url);
			// prepare() blocks while the URL is fetched and buffered, so a call on the main thread
			// stalls it for that time.
			mMediaPlayer.prepare();

		} catch (Exception e) {

			if (listener != null) {
				listener.onCompletion(mMediaPlayer);
			}
			LogUtils.e(TAG, e.getMessage());
		}


	}

	/**
	 * 循环播放
	 *
	 * @param path
	 * @param listener
	 */
	public void startLoopPlaying(String path, final OnCompletionListener listener) {
		stop();
		try {
			mMediaPlayer = new MediaPlayer();
			if(mMediaPlayer == null)
			{
				return;
			}
			mMediaPlayer.setDataSource(path);
			// With looping on, completion normally does not fire, so the listener mainly receives
			// errors.
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(android.media.MediaPlayer mp) {
					if (listener != null) {
						listener.onCompletion(mp);
					}
				}
			});

			mMediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
					if (listener != null) {
						listener.onCompletion(mp);
					}
					return false;
				}
			});

			mMediaPlayer.start();

		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * Reset failures are ignored so that release still happens; ACTION_STOP_PLAYING is broadcast
	 * only when a player existed.
	 */
	public void stopPlaying() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.reset();
			} catch (Exception e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			notifyChanged(ACTION_STOP_PLAYING);
		}
	}
	/**
	 * stop() is valid only in the prepared, started, paused or completed state; in any other state
	 * its IllegalStateException reaches the caller.
	 */
	public void stopPlayRec() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			notifyChanged(ACTION_STOP_PLAYING);
		}
	}

	public void pausePlaying() {
		// isPlaying is checked first so that pause() is called only on a started player.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void playingResume() {
		if (mMediaPlayer != null) {
			try {
				// Resumes a paused player from its position; start() on a player that is not
				// prepared throws, and the exception is only printed.
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 播放进度
	 *
	 * @return 0-1000 返回1000表示播放完毕
	 */
	public int getProgress() {
		int res = 0;
		if (mMediaPlayer != null) {
			// A duration of 0 or -1 (unknown) gives 0. Example: position 30000 ms of 120000 ms
			// gives 30000*1000/120000 = 250.
			if (mMediaPlayer.getDuration() > 0) {
				int pos = mMediaPlayer.getCurrentPosition();
				res = pos * 1000 / mMediaPlayer.getDuration();
			}
		}
		return res;
	}

	/**
	 * 停止录音和播放
	 */
	public void stop() {
		// Recorder first, then player; each broadcasts its stop action only if it was active.
		stopRecording();
		stopPlaying();
	}

	public int getRecordTime() {
		// Seconds left before the 60-second limit: 15 s after the start this gives
		// (60000-15000)/1000 = 45, and past the limit it goes negative.
		return (int) ((mSampleStart - System.currentTimeMillis()) / 1000);
	}

	public int getVoiceValue() {
		int db = 0;
		if (mMediaRecorder != null) {
			// Level in dB above VOICE_BASE, divided by 3: an amplitude of 6000 gives ratio 10,
			// 20*log10(10) = 20, and 20/3 = 6; ratios at or below 1 give 0. getMaxAmplitude
			// returns the peak since its previous call.
			double ratio = (double) mMediaRecorder.getMaxAmplitude() / VOICE_BASE;
			if (ratio > 1) {
				db = (int) (20 * Math.log10(ratio));
			}
		}

		return db / 3;
	}

	/**
	 * Same computation without integer truncation: an amplitude of 6000 gives 20/3, about 6.67.
	 */
	public double getVoiceValueDouble() {
		double db = 0;
		if (mMediaRecorder != null) {
			double ratio = (double) mMediaRecorder.getMaxAmplitude() / VOICE_BASE;
			if (ratio > 1) {
				db = (20 * Math.log10(ratio));
			}
		}

		return db / 3;
	}

	/**
	 * For players that have this object as their completion listener: releases the player through
	 * stopPlaying, which broadcasts ACTION_STOP_PLAYING, then calls the finish callback.
	 */
	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
		stopPlaying();
		if (mCallBack != null) {
			mCallBack.onPlayFinish();
		}
	}

	/**
	 * No broadcast is sent while isRecordName is true; the intent carries only the action, so
	 * receivers must filter on ACTION_STOP_RECORDING or ACTION_STOP_PLAYING.
	 */
	private void notifyChanged(String action) {
		if (!isRecordName) {
			final Intent intent = new Intent(action);
			mContext.sendBroadcast(intent);
		}
	}

}
