/*
 * Plays looping background audio from an Android Service. Each start command reads an audio path
 * from the intent extra keyed by BGM_PATH and passes it to playBGM. That method creates the shared
 * MediaController on first use and starts loop playback, while a null path stops it. Destroying
 * the service stops playback and ends the app process, and binding is not offered.
 */
package com.belsalia.parent.server;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.belsalia.parent.media.MediaController;

public class BGMService extends Service{

    private static final String TAG = "BGMservice";
    /**
     * Intent extra key whose value is the audio path; despite the key text, a start intent without
     * it stops the music instead of playing.
     */
    public static final String BGM_PATH = "is_play";
    private MediaPlayer player;
    private MediaController mMedia;
    @Override
    public void onCreate() {
        Log.e(TAG, "MyService is oncreate");     
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "MyProcessActivity is created: ");
        if(intent!=null){
            // A missing extra yields null, which playBGM treats as a stop request.
            String path = intent.getStringExtra(BGM_PATH);
            playBGM(path);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        playBGM(null);
        android.os.Process.killProcess(android.os.Process.myPid()); 
        Log.e(TAG, "OnDestory");
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A non-null path always goes through the one controller instance kept in mMedia. A null path
     * stops it only if it was created, so a stop before any play does nothing.
     */
    private void playBGM(String path) {
        if (path != null) {
            if (mMedia == null) {
                mMedia = MediaController.getsInstance(BGMService.this);
            }
            mMedia.startLoopPlaying(path, null);
        } else {
            if (mMedia != null) {
                mMedia.stopPlaying();
            }
        }
    }

}
