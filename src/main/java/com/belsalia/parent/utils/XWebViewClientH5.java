/*
 * Routes every URL the Tencent smtt WebView tries to load. "js-call" URLs are dropped,
 * "wideep-call" URLs are commands whose authority picks an XWebActivity method and whose
 * URL-decoded, slash-split text carries the arguments, and any other URL is loaded into the same
 * view with webLoadVisible(true). onPageFinished calls webLoadVisible(false), so the two callbacks
 * bracket a page load. The host activity is held weakly, and each call into it first checks that
 * it is still present and is an XWebActivity.
 */
package com.belsalia.parent.utils;

import android.app.Activity;
import android.net.Uri;

import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.XWebActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class XWebViewClientH5 extends WebViewClient {

    /**
     * Weak so this client does not keep the activity alive; get() can return null once it is
     * collected, which is why each callback re-checks it.
     */
    private WeakReference<Activity> mActivity;

    public XWebViewClientH5(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Returns true on every path, so the WebView never loads a URL by itself. Ordinary URLs are
     * loaded explicitly below, and if the activity is gone the URL is simply dropped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mActivity != null && mActivity.get() != null) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("js-call")) {
                // js-call URLs are consumed without loading
            } else if (uri.getScheme().equals("wideep-call")) {

                // Authorities here, endVoiceDetect, playAudio and close are matched
                // case-sensitively, while the music and audio-play commands below ignore case.
                if (uri.getAuthority().equals("startVoiceDetect")) {

                    if (mActivity.get() instanceof XWebActivity) {
                        List<String> reponse = Arrays.asList(RPCClient.URLDecode(uri
                                .toString()).split("/"));
                        int adIndex;
                        int totalIndex;
                        int haveIndex;
                        int noIndex;
                        if (reponse != null) {
                            int num = reponse.size();

                            // Each value is the segment after its key. An absent key gives indexOf
                            // -1, so the index becomes 0 and that value is passed as null.
                            adIndex = reponse.indexOf("adDecibel") + 1;
                            totalIndex = reponse.indexOf("total") + 1;
                            haveIndex = reponse.indexOf("haveVoice") + 1;
                            noIndex = reponse.indexOf("noVoice") + 1;
                            // Every index must lie inside the list. A key that is the last segment
                            // gives an index equal to num (key at 4 of 5 gives 5), which fails the
                            // test and sends all four values as null, not just that one.
                            if (num > adIndex && num > totalIndex
                                    && num > haveIndex && num > noIndex) {
                                String adDecibel = adIndex > 0 ? reponse.get(adIndex) : null;
                                String totals = totalIndex > 0 ? reponse.get(totalIndex) : null;
                                String haveVoice = haveIndex > 0 ? reponse.get(haveIndex) : null;
                                String noVouce = noIndex > 0 ? reponse.get(noIndex) : null;
                                ((XWebActivity) mActivity.get()).x_startRecord(
                                        adDecibel, totals, haveVoice, noVouce);
                            } else {
                                ((XWebActivity) mActivity.get()).x_startRecord(
                                        null, null, null, null);
                            }
                        } else {
                            ((XWebActivity) mActivity.get()).x_startRecord(
                                    null, null, null, null);
                        }
                    }
                } else if (uri.getAuthority().equals("endVoiceDetect")) {
                    if (mActivity.get() instanceof XWebActivity) {
                        ((XWebActivity) mActivity.get()).x_endRecord();
                    }
                } else if (uri.getAuthority().equals("playAudio")) {
                    if (mActivity.get() instanceof XWebActivity) {
                        String str = RPCClient.URLDecode(uri.toString());
                        if (str != null && str.length() > 0) {
                            try {
                                str.trim();
                                // audiopath is the text between "/path/" and "/var/". Because the
                                // start is indexOf("/var/") + 4, param keeps the slash:
                                // ".../path/a.mp3/var/x" gives "a.mp3" and "/x". With no "/var/"
                                // the end index is -1, substring throws, and the catch finishes
                                // the activity.
                                String audiopath = str.substring(str
                                                .indexOf("/path/") + 6,
                                        str.indexOf("/var/"));
                                String param = str.substring(str
                                        .indexOf("/var/") + 4);
                                ((XWebActivity) mActivity.get()).startPlayAudio(
                                        audiopath, param);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mActivity.get().finish(); // 若报错，则退出
                            }
                        }
                    }

                } else if (uri.getAuthority().equalsIgnoreCase(
                        "startBackgroundMusic")) {
                    if (mActivity.get() instanceof XWebActivity) {
                        List<String> reponse = Arrays.asList(RPCClient.URLDecode(
                                uri.toString()).split("/"));
                        if (reponse != null) {
                            int pathIndex = reponse.indexOf("path") + 1;
                            // The key must be present (pathIndex > 0) and not the last segment.
                            // Otherwise nothing is played and no error is raised.
                            if (pathIndex > 0 && pathIndex < reponse.size()) {
                                XWebActivity temp = (XWebActivity) mActivity.get();
                                temp.playBGM(reponse.get(pathIndex));
                            }
                        }
                    }
                } else if (uri.getAuthority().equalsIgnoreCase(
                        "endBackgroundMusic")) {
                    if (mActivity.get() instanceof XWebActivity) {
                        XWebActivity temp = (XWebActivity) mActivity.get();
                        temp.stopBGM();
                    }
                } else if (uri.getAuthority().equalsIgnoreCase(
                        "PauseAudioPlay")) {
                    if (mActivity.get() instanceof XWebActivity) {
                        XWebActivity temp = (XWebActivity) mActivity.get();
                        temp.pauseAudioPlay();
                    }
                } else if (uri.getAuthority().equalsIgnoreCase(
                        "StartAudioPlay")) {
                    if (mActivity.get() instanceof XWebActivity) {
                        XWebActivity temp = (XWebActivity) mActivity.get();
                        temp.resumeAudioPlay();
                    }
                } else if (uri.getAuthority().equals("close")) {
                    if (mActivity.get() instanceof XWebActivity) {
                        mActivity.get().finish();
                    }
                }

            } else {
                // Loaded in the same view rather than handed to another app. The load indicator is
                // switched on here and back off in onPageFinished.
                view.loadUrl(url);
                if (mActivity.get() instanceof XWebActivity) {
                    ((XWebActivity) mActivity.get()).webLoadVisible(true);
                }
            }
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Same weak-reference guard as above. The super call still runs when the activity is gone.
        if (mActivity != null && mActivity.get() != null) {
            if (mActivity.get() instanceof XWebActivity) {
                ((XWebActivity) mActivity.get()).webLoadVisible(false);
            }
        }
        super.onPageFinished(webview, url);
    }
}
