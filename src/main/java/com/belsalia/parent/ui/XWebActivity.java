/*
 * Hosts a full-screen page that a previous screen names by URL, and bridges it to native audio
 * recording, clip playback and background music. onCreate builds one of two web views, chosen by
 * API level, attaches the matching JavaScript bridge under the name "Android", and loads the URL
 * only once microphone use has been confirmed. The page then calls the public methods through that
 * bridge. Those methods share the single MediaController and report back through whichever bridge
 * exists. The lifecycle callbacks pause and resume playback, animation and background music around
 * those calls.
 */
package com.belsalia.parent.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belsalia.parent.BelsaliaApplication;
import com.belsalia.parent.R;
import com.belsalia.parent.constants.LocalConstants;
import com.belsalia.parent.media.MediaController;
import com.belsalia.parent.server.BGMService;
import com.belsalia.parent.utils.PreferenceUtils;
import com.belsalia.parent.utils.WebAppInterface;
import com.belsalia.parent.utils.WebAppInterfaceH5;
import com.belsalia.parent.utils.XWebViewClient;
import com.belsalia.parent.utils.XWebViewClientH5;
import com.belsalia.parent.widgets.GifView;

import java.io.File;

public class XWebActivity extends BaseActivity2 {

    private WebView xWebView;     //声明WebView的对象
    private com.tencent.smtt.sdk.WebView xWebViewH5;   //声明H5WebView的对象
    private MediaController xMediaController;
    private String xWebUrl;      //声明web地址的对象

    /**
     * Posts the delayed page load after the microphone hint is confirmed; it is created with the
     * activity, so it runs on the main thread.
     */
    private Handler handler = new Handler();
    private Runnable mRun;
    private View microphoneHint; //麦克风授权提示
    private boolean isWindowFocus;

    private int totalTime;  // 录制总时长
    private int haveVoiceTime;  // 有声音时长
    private double dbStandard;  // 音量界限
    private int noVioceTime;  // 录制未识别到声音停止倒计时
    private boolean haveVoice;  //判断声音界限
    private long totalTiming;
    private long time; //声音时间判断
    private GifView xGifView;
    private WebAppInterface xWebInterface;
    private WebAppInterfaceH5 xWebInterfaceH5;
    private String xResourcePath;
    /**
     * True only between onResume and onPause; startPlayAudio and onWindowFocusChanged read it.
     */
    private boolean activityState; //activity状态
    private String mBGMpath;  //背景音乐的path
    /**
     * Set while the page itself has paused playback, so onPause and onResume leave the player
     * alone until resumeAudioPlay clears it.
     */
    private boolean webPlayState = false; //web自己的播放状态
    /**
     * Remembers whether a clip was playing when it was paused, so the later resume continues it
     * rather than starting a queued clip.
     */
    private boolean playState;  //mediaController播放状态
    private boolean firstLoadWeb = true; //第一次加载
    /**
     * voiceName and webParam hold a clip requested while the activity was inactive; they are
     * cleared once it actually starts.
     */
    private String voiceName; //XWeb需要暂停的音频地址
    private String webParam; //XWeb需要暂停的音频param
    private View firstLoadBg; //第一次加载背景

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait only when the caller passes SCREE_TYPE true; otherwise landscape with the
        // status bar hidden.
        if (getIntent().getBooleanExtra("SCREE_TYPE", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //设置横屏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);               //去掉状态栏
        }

        setContentView(R.layout.activity_x_web_activity);         //加载View

        // Must run before any loadUrl below, because it reads xWebUrl from the intent and looks up
        // the hint views that the else branch shows.
        initView();    //WebView绑定控件

        ViewGroup view = (ViewGroup) ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0);
        // API 18 and above use the platform WebView; older versions use the com.tencent.smtt.sdk
        // WebView, so after this block exactly one of xWebView and xWebViewH5 is non-null. The
        // same holds for the two bridge fields, which every later method relies on through its
        // if/else-if pairs.
        if (Build.VERSION.SDK_INT > 17) {    //判断系统版本 调用相应的WebView设置
            xWebView = new WebView(this);            //将WebView 实例化
            LayoutParams param = new LayoutParams(
                    LayoutParams.MATCH_PARENT, //设置WebView 充满父布局
                    LayoutParams.MATCH_PARENT);
            xWebView.setLayoutParams(param);        //加载WebView View
            // Index 0 places the web view beneath the layout's own children, so the loading gif,
            // first-load background and microphone hint draw over it.
            view.addView(xWebView, 0);

            xWebView.setWebViewClient(new XWebViewClient(XWebActivity.this));      // 创建WebViewClient对象
            WebChromeClient wvcc = new WebChromeClient() {//Html5支持
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            };
            xWebView.setWebChromeClient(wvcc);                       //设置WebChromeClient

            xWebInterface = new WebAppInterface(XWebActivity.this, xWebView); //注册一个对象JS脚本将调用
            xWebView.addJavascriptInterface(xWebInterface, "Android");

            xWebView.setHorizontalScrollBarEnabled(false);          //水平滚动条不显示
            xWebView.setVerticalScrollBarEnabled(false);          //垂直滚动条不显示
            xWebView.getSettings().setDomStorageEnabled(true);    //启用或禁用DOM存储API 默认false
            xWebView.getSettings().setJavaScriptEnabled(true);    //允许JS
            xWebView.clearCache(true);                     //清除缓存
        } else {
            xWebViewH5 = new com.tencent.smtt.sdk.WebView(this);  //将WebView 实例化
            LayoutParams param = new LayoutParams(
                    LayoutParams.MATCH_PARENT, //设置WebView 充满父布局
                    LayoutParams.MATCH_PARENT);
            xWebViewH5.setLayoutParams(param); //加载WebView View
            view.addView(xWebViewH5, 0);

            xWebViewH5.setWebViewClient(new XWebViewClientH5(XWebActivity.this));      // 创建WebViewClient对象

            com.tencent.smtt.sdk.WebChromeClient wvcc = new com.tencent.smtt.sdk.WebChromeClient() {//Html5支持
                @Override
                public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            };
            xWebViewH5.setWebChromeClient(wvcc);                       //设置WebChromeClient

            xWebInterfaceH5 = new WebAppInterfaceH5(XWebActivity.this, xWebViewH5); //注册一个对象JS脚本将调用
            xWebViewH5.addJavascriptInterface(xWebInterfaceH5, "Android");

            xWebViewH5.setHorizontalScrollBarEnabled(false);          //水平滚动条不显示
            xWebViewH5.setVerticalScrollBarEnabled(false);          //垂直滚动条不显示
            xWebViewH5.getSettings().setDomStorageEnabled(true);    //启用或禁用DOM存储API 默认false
            xWebViewH5.getSettings().setJavaScriptEnabled(true);    //允许JS
            xWebViewH5.clearCache(true);                     //清除缓存
        }

        // Assigned after initView, which is fine because the hint button's listener only reads it
        // when clicked.
        xMediaController = MediaController.getsInstance(this);

        // Without a stored record authority the page is not loaded yet; it is loaded by the hint
        // button's delayed runnable or by onWindowFocusChanged.
        if (PreferenceUtils.getsInstance(this).getRecordAuthority()) {
            if (xWebView != null) {
                xWebView.loadUrl(xWebUrl);      //加载Url路径
            } else if (xWebViewH5 != null) {
                xWebViewH5.loadUrl(xWebUrl);      //加载Url路径
            }
        } else {
            microphoneHint.setVisibility(View.VISIBLE);
        }
        MainActivity.isUpdateBanner = true;
    }

    /**
     * View初始化和赋值
     */
    private void initView() {
        firstLoadBg = findViewById(R.id.first_bg);
        xGifView = (GifView) findViewById(R.id.loading_gif);//web加载时显示
        microphoneHint = findViewById(R.id.microphone_hint_parent);
        findViewById(R.id.microphone_hint_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                v.setVisibility(View.GONE);
                // Starts and immediately stops a recording to the same file x_startRecord uses,
                // before the page is ever loaded.
                xMediaController.startRecording(BelsaliaApplication.BELSALIA_X + "/x_record.m4a");
                xMediaController.stopRecording();

                mRun = new Runnable() {
                    @Override
                    public void run() {
                        microphoneHint.setVisibility(View.GONE);
                        if (xWebView != null) {
                            xWebView.loadUrl(xWebUrl);      //加载Url路径
                        } else if (xWebViewH5 != null) {
                            xWebViewH5.loadUrl(xWebUrl);      //加载Url路径
                        }
                        PreferenceUtils.getsInstance(XWebActivity.this).setRecordAuthority(true);
                    }
                };
                // The one-second delay leaves room for onWindowFocusChanged to cancel this
                // runnable if the window loses focus first; in that case the load happens when
                // focus returns.
                handler.postDelayed(mRun, 1000);
            }
        });
        xWebUrl = getIntent().getStringExtra("WEB_URL");         //从上一个Activity取出网址
        xResourcePath = getIntent().getStringExtra(LocalConstants.X_RESOURCE_PATH);        //从上一个Activity取出本地资源文件路径
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (xWebView != null) {
            xWebView.onResume();   //web onResume
        } else if (xWebViewH5 != null) {
            xWebViewH5.onResume();   //web onResume
        }
        if (xWebInterface != null) {
            xWebInterface.resumeAnimation();  //web动画恢复
        } else if (xWebInterfaceH5 != null) {
            xWebInterfaceH5.resumeAnimation();  //web动画恢复
        }

        activityState = true;
        // When the page has paused playback itself, resuming is left to resumeAudioPlay. Otherwise
        // a clip paused by onPause continues, or a clip queued while inactive starts now.
        if (xMediaController != null && !webPlayState) {
            if (playState) {
                xMediaController.playingResume();
            } else {
                if (voiceName != null && webParam != null) {
                    startPlayAudio(voiceName, webParam);
                }
            }
        }
        // mBGMpath survives onPause, so background music restarts on every resume.
        if (mBGMpath != null) {
            playBGM(mBGMpath);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only while the activity is resumed and the hint is still showing. A focus loss
        // cancels the pending delayed load and arms isWindowFocus. The next focus gain then hides
        // the hint, loads the page and stores the authority itself.
        if (activityState && microphoneHint.getVisibility() == View.VISIBLE) {
            if (hasFocus) {
                if (isWindowFocus) {
                    isWindowFocus = false;
                    microphoneHint.setVisibility(View.GONE);
                    if (xWebView != null) {
                        xWebView.loadUrl(xWebUrl);      //加载Url路径
                    } else if (xWebViewH5 != null) {
                        xWebViewH5.loadUrl(xWebUrl);      //加载Url路径
                    }
                    PreferenceUtils.getsInstance(XWebActivity.this).setRecordAuthority(true);
                }
            } else {
                if (mRun != null) {
                    handler.removeCallbacks(mRun);
                    mRun = null;
                }
                isWindowFocus = true;
            }
        }
    }


    @Override
    protected void onPause() {

        activityState = false;
        // Records in playState whether a clip was actually playing, so onResume resumes only what
        // was interrupted.
        if (xMediaController != null && !webPlayState) {
            if (xMediaController.isPlaying()) {
                xMediaController.pausePlaying();  //暂停播放
                playState = true;
            } else {
                playState = false;
            }
        }

        if (xWebInterface != null) {
            xWebInterface.pauseAnimation();    //web动画暂停
        } else if (xWebInterfaceH5 != null) {
            xWebInterfaceH5.pauseAnimation();    //web动画暂停
        }

        // stopBGM clears mBGMpath, so the path is saved and restored to let onResume restart the
        // same music.
        if (mBGMpath != null) {
            String path = mBGMpath;
            stopBGM();
            mBGMpath = path;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the background music service outright, whatever mBGMpath holds.
        Intent myServiceIntent = new Intent(XWebActivity.this, BGMService.class);
        stopService(myServiceIntent);
        if (mRun != null) {
            handler.removeCallbacks(mRun);
            mRun = null;
        }
        // The web view is detached from its parent before destroy(); only the instance created in
        // onCreate is non-null.
        if (xWebView != null) {
            ((ViewGroup) xWebView.getParent()).removeView(xWebView); //Web从视图中清除
            xWebView.removeAllViews();    //从WebView中清除视图
            xWebView.destroy();          //Web销毁
        } else if (xWebViewH5 != null) {
            ((ViewGroup) xWebViewH5.getParent()).removeView(xWebViewH5); //Web从视图中清除
            xWebViewH5.removeAllViews();    //从WebView中清除视图
            xWebViewH5.destroy();          //Web销毁
        }

        if (xMediaController != null) {
            // Cancels the recording poll and drops the finish listener before stopping the player,
            // so no callback reaches the destroyed page.
            xHandler.removeCallbacks(run);
            xMediaController.removePlayFinishListener();
            xMediaController.stop();
        }

        super.onDestroy();
    }

    /**
     * Called with the page's loading state. Any call after the first stops the current clip when
     * loading starts. The first-load background appears only if the very first call has visible
     * true. firstLoadWeb becomes false after the first call of either kind.
     */
    public void webLoadVisible(boolean visible) {
        if (xGifView != null) {
            if (visible) {
                xGifView.setVisibility(View.VISIBLE);
                if (xMediaController != null && !firstLoadWeb) {
                    xMediaController.stop();
                }
            } else {
                xGifView.setVisibility(View.GONE);
            }
        }

        if (firstLoadWeb && visible) {
            firstLoadBg.setVisibility(View.VISIBLE);
        } else {
            firstLoadBg.setVisibility(View.GONE);
        }
        firstLoadWeb = false;
    }

    // JS调用开始录音
    public void x_startRecord(String db, String total, String have, String no) {

        // All four arguments must be present to use the page's values, and non-numeric strings
        // throw NumberFormatException out of this call. If any argument is null, the defaults are
        // 10 s total, 2 s of allowed silence after speech and 5 s of initial silence.
        if (db != null && total != null && have != null && no != null) {
            totalTime = Integer.parseInt(total);
            haveVoiceTime = Integer.parseInt(have);
            noVioceTime = Integer.parseInt(no);
            dbStandard = Double.parseDouble(db);
        } else {
            totalTime = 10;
            haveVoiceTime = 2;
            noVioceTime = 5;
            dbStandard = 3;
        }
        dbStandard = 2;
        xMediaController.startRecording(BelsaliaApplication.BELSALIA_X + "/x_record.m4a");
        haveVoice = false;
        // Both timestamps start now, so the no-voice countdown and the total limit are measured
        // from the start of recording until speech is first detected.
        totalTiming = time = System.currentTimeMillis();
        xHandler.post(run);
    }

    // JS调用结束录音
    public void x_endRecord() {
        // Stops the poll first so it cannot read the level of a recorder that is being stopped;
        // the recording file is then deleted rather than kept.
        xHandler.removeCallbacks(run);

        if (xMediaController != null) {
            xMediaController.stopRecording();
        }
        File file = new File(BelsaliaApplication.BELSALIA_X + "/x_record.m4a");
        if (file.exists()) {
            file.delete();
        }
    }

    private Handler xHandler = new Handler();
    /**
     * Polls the input level every 100 ms and fires noVioce at most once per recording, since each
     * firing returns without reposting. With the defaults: silence from the start ends after 5 s.
     * Once the level reaches dbStandard, totalTiming restarts at that moment and haveVoice is
     * reported once. Recording then ends 10 s after speech began, or 2 s after the last loud
     * sample, whichever comes first.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if (xMediaController.getVoiceValueDouble() >= dbStandard) {
                if (!haveVoice) {
                    totalTiming = System.currentTimeMillis();
                    haveVoice = true;
                    if (xWebInterface != null) {
                        xWebInterface.haveVoice();  //判断有声音界限
                    } else if (xWebInterfaceH5 != null) {
                        xWebInterfaceH5.haveVoice();  //判断有声音界限
                    }
                }
                // time marks the last loud sample, which is what the haveVoiceTime silence check
                // measures from.
                time = System.currentTimeMillis();
                if (System.currentTimeMillis() - totalTiming >= totalTime * 1000) {
                    noVioce();
                    return;
                }
            } else {
                if (haveVoice) {
                    if ((System.currentTimeMillis() - totalTiming >= totalTime * 1000) || (System.currentTimeMillis() - time >= haveVoiceTime * 1000)) {
                        noVioce();
                        return;
                    }
                } else {
                    if (System.currentTimeMillis() - time >= noVioceTime * 1000) {
                        noVioce();
                        return;
                    }
                }
            }

            xHandler.postDelayed(this, 100);
        }
    };

    /**
     * Despite the name, this is the single "recording finished" signal sent to the page for all
     * three end conditions.
     */
    private void noVioce() {
        if (xWebInterface != null) {
            xWebInterface.noVoice();
        } else if (xWebInterfaceH5 != null) {
            xWebInterfaceH5.noVoice();
        }
    }

    /**
     * While the activity is inactive, only the latest request is kept, to be replayed by onResume
     * or resumeAudioPlay. When active, both finish and error report playComplete with the same
     * param, so the page gets exactly one completion callback either way.
     */
    public void startPlayAudio(final String path, final String param) {
        if (!activityState) {
            voiceName = path;
            webParam = param;
        } else {
            xMediaController.setOnPlayFinishListener(new MediaController.onPlayFinishListener() {
                @Override
                public void onPlayFinish() {
                    if (xWebInterface != null) {
                        xWebInterface.playComplete(param);
                    } else if (xWebInterfaceH5 != null) {
                        xWebInterfaceH5.playComplete(param);
                    }
                }
            });
            xMediaController.setOnPlayErrorListener(new MediaController.onPlayErrorListener() {
                @Override
                public void onPlayError() {
                    if (xWebInterface != null) {
                        xWebInterface.playComplete(param);
                    } else if (xWebInterfaceH5 != null) {
                        xWebInterfaceH5.playComplete(param);
                    }
                }
            });
            // The clip path is resolved relative to the resource directory passed in the intent.
            xMediaController.startPlayingAsy(xResourcePath + "/" + path);
            voiceName = null;
            webParam = null;
        }
    }

    /**
     * Sets webPlayState even when nothing is playing, so the lifecycle callbacks keep away from
     * playback until resumeAudioPlay.
     */
    public void pauseAudioPlay() {
        webPlayState = true;
        if (xMediaController != null) {
            if (xMediaController.isPlaying()) {
                xMediaController.pausePlaying();
                playState = true;
            } else {
                playState = false;
            }
        }
    }

    /**
     * Mirrors onResume: it continues a paused clip, or starts one that was queued while paused or
     * inactive.
     */
    public void resumeAudioPlay() {
        webPlayState = false;
        if (xMediaController != null) {
            if (playState) {
                xMediaController.playingResume();
            } else {
                if (voiceName != null && webParam != null) {
                    startPlayAudio(voiceName, webParam);
                }
            }
        }
    }

    /**
     * Passes the full path to BGMService in the is_play extra. It also remembers the relative path
     * so onResume can replay it.
     */
    public void playBGM(String path) {
        if (path != null) {
            mBGMpath = path;
            Intent myServiceIntent = new Intent(XWebActivity.this, BGMService.class);
            myServiceIntent.putExtra("is_play", xResourcePath + "/" + mBGMpath);
            startService(myServiceIntent);
        }
    }

    /**
     * Does nothing when no music is recorded as playing. Otherwise it clears mBGMpath first and
     * then sends BGMService a request with no path.
     */
    public void stopBGM() {
        if (mBGMpath != null) {
            mBGMpath = null;
            Intent myServiceIntent = new Intent(XWebActivity.this, BGMService.class);
            myServiceIntent.putExtra("is_play", new String());
            startService(myServiceIntent);
        }
    }
}
