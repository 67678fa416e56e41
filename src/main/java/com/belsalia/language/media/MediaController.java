/*
 * Wraps one shared MediaRecorder and one shared MediaPlayer behind a lazily created singleton.
 * startRecording and both startPlaying overloads first call stop(), which releases both, so a new
 * session never overlaps an old one. Recording writes microphone audio as AAC in an MPEG-4
 * container to the given path. mSampleStart holds a deadline timestamp, either the recording limit
 * or the end of playback, and getRecordTime turns it into remaining seconds. Releasing the
 * recorder or player sends an ACTION_STOP_RECORDING or ACTION_STOP_PLAYING broadcast unless
 * isRecordName is set.
 */
package com.belsalia.language.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.belsalia.language.util.HSLData;
import com.belsalia.language.util.LogUtils;
import com.belsalia.parent.BelsaliaApplication;

import java.io.File;
import java.io.IOException;

public class MediaController implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final String ACTION_STOP_PLAYING = "com.belsalia.language.stopplaying";
    public static final String ACTION_STOP_RECORDING = "com.belsalia.language.stoprecord";

    /**
     * Recording limits in milliseconds; levels 18 and 28 use the 90-second value and all other
     * levels use 60 seconds.
     */
    private static final int MAX_RECORD_TIME = 60000;//60S
    private static final int MAX_RECORD_TIME_SPECIAL = 90000;//90S
    private static MediaRecorder mMediaRecorder;
    private static File mSampleFile;
    private static MediaPlayer mMediaPlayer;

    /**
     * Single instance, created on the first getsInstance call and kept for the life of the
     * process.
     */
    private static MediaController sInstance;
    /**
     * Absolute time in ms that getRecordTime counts down to. During recording it is the start time
     * plus the limit. During playback it is the start time plus the clip duration, plus 3000 for
     * the name clip on level 1 or below.
     */
    public static long mSampleStart;
    private Context mContext;
    /**
     * Reference amplitude for getVoiceValue; peak amplitudes at or below 600 report 0.
     */
    private static int VOICE_BASE = 600;
    private static final String TAG = MediaController.class.getSimpleName();
    private static final String RECORD = "record";
    private int mIndex = 0;

    private MediaController(Context context) {
        mContext = context;
    }

    /**
     * Stores the application context rather than the caller's, so the long-lived singleton does
     * not hold on to an Activity.
     */
    public static MediaController getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaController(context.getApplicationContext());

        }
        return sInstance;
    }

    /**
     * stop() first releases any active recorder or player, and each release may broadcast.
     */
    public void startRecording(String path) {
        stop();
        try {
            mSampleFile = new File(path);
        } catch (Exception ex) {
            // new File throws only for a null path; recording is then skipped without touching the
            // recorder.
            ex.printStackTrace();
            return;
        }
        // stop() has just nulled mMediaRecorder, so this branch builds a fresh recorder on each
        // call. Source, format and encoder must be set in this order before setOutputFile and
        // prepare.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mSampleFile.getAbsolutePath());
            try {
                mMediaRecorder.prepare();
            } catch (IOException e) {
                // On a prepare failure, stopRecording releases the recorder and broadcasts
                // ACTION_STOP_RECORDING, so listeners see the attempt end.
                stopRecording();
                return;
            }
            try {
                // Sets the deadline before start(): at time t the limit is t+90000 on levels 18
                // and 28, so getRecordTime reads 90 right after starting.
                if (BelsaliaApplication.mCurrentLevel == 18 || BelsaliaApplication.mCurrentLevel == 28) {
                    mSampleStart = System.currentTimeMillis() + MAX_RECORD_TIME_SPECIAL;
                } else {
                    mSampleStart = System.currentTimeMillis() + MAX_RECORD_TIME;
                }
                mMediaRecorder.start();
            } catch (Exception e) {
                stopRecording();
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors from reset() are ignored so that release, nulling and the broadcast still happen.
     * Nothing is sent when no recorder exists.
     */
    public void stopRecording() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.reset();
            } catch (Exception ex) {
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            notifyChanged(ACTION_STOP_RECORDING);
        }
    }

    /**
     * False when there is no player, and also while a player is paused.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * True from recorder creation until stopRecording clears it, including the moment between
     * prepare and start.
     */
    public boolean isRecording() {
        return mMediaRecorder != null;
    }

    /**
     * Null listeners fall back to this object, whose handlers just call stopPlaying. prepare() is
     * synchronous, so this call blocks until the file is ready. On an IOException the player is
     * released without a stop broadcast.
     */
    public void startPlaying(String path, MediaPlayer.OnCompletionListener l, MediaPlayer.OnErrorListener e) {
        stop();
        try {
            if (l == null) {
                l = this;
            }
            if (e == null) {
                e = this;
            }
            mMediaPlayer = new MediaPlayer();
            if (mMediaPlayer != null) {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.setOnCompletionListener(l);
                mMediaPlayer.setOnErrorListener(e);
                mMediaPlayer.start();
                // Deadline is now plus the clip length in ms, e.g. a 4000 ms clip started at t
                // gives t+4000.
                mSampleStart = mMediaPlayer.getDuration() + System.currentTimeMillis();
                // For the name recording on level 1 or below, 3 seconds are added and stop
                // broadcasts stay suppressed until a later startPlaying resets isRecordName.
                if (path.equals(HSLData.PATH_NAME_RECORD)
                        && BelsaliaApplication.mCurrentLevel <= 1) {
                    mSampleStart += 3000;
                    isRecordName = true;//题目播放录音时，不发广播
                } else {
                    isRecordName = false;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Same flow as the three-argument version, but it sets no error listener.
     */
    public void startPlaying(String path, MediaPlayer.OnCompletionListener l) {
        stop();
        try {
            if (l == null) {
                l = this;
            }
            mMediaPlayer = new MediaPlayer();
            if (mMediaPlayer != null) {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.setOnCompletionListener(l);
                mMediaPlayer.start();
                mSampleStart = mMediaPlayer.getDuration() + System.currentTimeMillis();
                if (path.equals(HSLData.PATH_NAME_RECORD)
                        && BelsaliaApplication.mCurrentLevel <= 1) {
                    mSampleStart += 3000;
                    isRecordName = true;//题目播放录音时，不发广播
                } else {
                    isRecordName = false;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * If a player already exists, it is resumed with start() and audioName is ignored, which
     * continues playback after pausePlaying. Otherwise the asset is opened by file descriptor,
     * offset and length. This path sets neither mSampleStart nor isRecordName. Any exception is
     * logged and the player released without a broadcast.
     */
    public void startPlayingAsset(String audioName, MediaPlayer.OnCompletionListener l) {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        } else {
            stop();
            if (l == null) {
                l = this;
            }
            try {
                mMediaPlayer = new MediaPlayer();
                if (mMediaPlayer != null) {
                    AssetFileDescriptor afd = mContext.getAssets().openFd(audioName);
                    try {
                        mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        // The asset descriptor is closed as soon as setDataSource has it, even if
                        // that call throws.
                        afd.close();
                    }
                    mMediaPlayer.prepare();
                    mMediaPlayer.setOnCompletionListener(l);
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }

    /**
     * Releasing the player also ends any paused session, after which startPlayingAsset loads anew.
     */
    public void stopPlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            notifyChanged(ACTION_STOP_PLAYING);
        }
    }

    /**
     * Keeps the player object, so isPlaying turns false while startPlayingAsset can still resume
     * it.
     */
    public void pausePlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Progress in thousandths: position 1500 ms of a 6000 ms clip gives 1500*1000/6000 = 250. It
     * returns 0 with no player or a duration of 0 or less, which avoids dividing by zero.
     */
    public int getProgress() {
        int pos = 0;
        if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
            pos = mMediaPlayer.getCurrentPosition() * 1000 / mMediaPlayer.getDuration();
        }
        return pos;
    }

    /**
     * Stops recording first, then playback; each sends its broadcast only if something was active.
     */
    public void stop() {
        stopRecording();
        stopPlaying();
    }

    /**
     * Whole seconds until mSampleStart, truncated toward zero: 59500 ms left gives 59. The value
     * turns negative once the deadline has passed.
     */
    public int getRecordTime() {
        return (int) ((mSampleStart - System.currentTimeMillis()) / 1000);
    }

    /**
     * Turns the recorder's peak amplitude since the last call into decibels above VOICE_BASE, then
     * divides by 3. For amplitude 6000 the ratio is 10, 20*log10(10) = 20 dB, and the result is
     * 20/3 = 6. It returns 0 with no recorder or when the ratio is 1 or less.
     */
    public int getVoiceValue() {
        int recordValue = 0;
        if (mMediaRecorder != null) {
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / VOICE_BASE;
            int db = 0;
            if (ratio > 1) {
                db = (int) (20 * Math.log10(ratio));
                recordValue = db;
                LogUtils.i(TAG, "分贝值：" + db / 3);
            }
        }
        return recordValue / 3;
    }

    /**
     * Default completion handler used when a caller passes no listener.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
    }

    /**
     * When true, notifyChanged sends nothing. Only the two startPlaying overloads set or clear it.
     */
    private boolean isRecordName = false;

    /**
     * Sends an Intent carrying only the action through the application context.
     */
    private void notifyChanged(String action) {
        if (!isRecordName) {
            Intent intent = new Intent(action);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Default error handler: releases the player and broadcasts the stop.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlaying();
        return false;
    }

}
