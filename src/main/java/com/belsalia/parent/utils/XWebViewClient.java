/*
 * Intercepts navigation in a WebView hosted by an XWebActivity and turns custom-scheme URLs into
 * calls on that Activity. URLs with the wideep-call scheme are dispatched by authority to
 * recording, audio, background music and close actions, with arguments read from the decoded path;
 * js-call URLs are swallowed; any other URL is loaded into the same view, with a loading state
 * switched on here and off again in onPageFinished. The Activity is held weakly, and nothing
 * happens once it is gone.
 */
package com.belsalia.parent.utils;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsalia.parent.server.RPCClient;
import com.belsalia.parent.ui.XWebActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class XWebViewClient extends WebViewClient {

    private WeakReference<Activity> mActivity;
    public XWebViewClient(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true in every branch means the WebView never navigates on its own; ordinary
        // pages load only through the view.loadUrl call below.
        if(mActivity!=null&&mActivity.get()!= null) {
            Uri uri = Uri.parse(url);
            // startVoiceDetect, endVoiceDetect, playAudio and close must match exactly, while the
            // background music and audio pause and start authorities ignore case; an unknown
            // authority does nothing.
            if(uri.getScheme().equals("js-call")){
                return true;
            }else if(uri.getScheme().equals("wideep-call")){
                if(uri.getAuthority().equals("startVoiceDetect")){
                    //开始监听
                    if(mActivity.get()instanceof XWebActivity){
                        List<String> urlParams = Arrays.asList(RPCClient.URLDecode(uri.toString()).split("/"));
                        if(urlParams!=null){
                            int total = urlParams.size();
                            int adIndex = urlParams.indexOf("adDecibel")+1;
                            int totalIndex = urlParams.indexOf("total")+1;
                            int saveVoiceIndex = urlParams.indexOf("haveVoice")+1;
                            int noVoiceIndex = urlParams.indexOf("noVoice")+1;

                            if(total>adIndex&&total>totalIndex&&total>saveVoiceIndex&&total>noVoiceIndex){
                                String adD = adIndex>0 ? urlParams.get(adIndex) : null;
                                String totalD = totalIndex>0 ? urlParams.get(totalIndex) : null;
                                String saveD = saveVoiceIndex>0 ? urlParams.get(saveVoiceIndex) : null;
                                String noD = noVoiceIndex>0 ? urlParams.get(noVoiceIndex) : null;
                                ((XWebActivity)mActivity.get()).x_startRecord(adD,totalD,saveD,noD);
                                return true;
                            }
                        }
                        ((XWebActivity)mActivity.get()).x_startRecord(null,null,null,null);
                    }
                } else if(uri.getAuthority().equals("endVoiceDetect")){
                    //结束监听
                    if(mActivity.get()instanceof XWebActivity) {
                        ((XWebActivity) mActivity.get()).x_endRecord();
                    }
                }else if(uri.getAuthority().equals("playAudio")){
                    if(mActivity.get()instanceof XWebActivity){
                       String res = RPCClient.URLDecode(uri.toString());
                        if(res!=null&&res.length()>0) {
                            try {
                                res.trim();
                                // audioPath is the text between the first /path/ and the first
                                // /var/, e.g. .../path/a.mp3/var/cb gives a.mp3. A missing /var/
                                // marker makes substring throw, which closes the Activity.
                                String audioPath = res.substring(res.indexOf("/path/")+6,res.indexOf("/var/"));
                                String js = res.substring(res.indexOf("/var/")+4);
                                ((XWebActivity) mActivity.get()).startPlayAudio(audioPath,js);
                            }catch (Exception e){
                                e.printStackTrace();
                                mActivity.get().finish();
                            }
                        }
                    }
                }else if(uri.getAuthority().equalsIgnoreCase("startBackgroundMusic")){
                    if(mActivity.get()instanceof XWebActivity){
                        List<String> urlParams = Arrays.asList(RPCClient.URLDecode(uri.toString()).split("/"));
                        if(urlParams!=null){
                            // Only the single part right after path is used, so a value containing
                            // a slash is cut at its first slash; with no value after path nothing
                            // plays.
                            int pathIndex = urlParams.indexOf("path")+1;
                            if(pathIndex>0&&pathIndex<urlParams.size()){
                                String bgmUrl = urlParams.get(pathIndex);
                                ((XWebActivity)mActivity.get()).playBGM(bgmUrl);
                            }
                        }
                    }
                }else if(uri.getAuthority().equalsIgnoreCase("endBackgroundMusic")){
                    if(mActivity.get()instanceof XWebActivity){
                        ((XWebActivity)mActivity.get()).stopBGM();
                    }
                }else if(uri.getAuthority().equalsIgnoreCase("PauseAudioPlay")){
                    if(mActivity.get()instanceof XWebActivity){
                        ((XWebActivity)mActivity.get()).pauseAudioPlay();
                    }
                }else if(uri.getAuthority().equalsIgnoreCase("StartAudioPlay")){
                    if(mActivity.get()instanceof XWebActivity){
                        ((XWebActivity)mActivity.get()).resumeAudioPlay();
                    }
                }else if(uri.getAuthority().equals("close")){
                    //关闭页面
                    if(mActivity.get()instanceof XWebActivity) {
                        mActivity.get().finish();
                    }
                }
            } else {
                // Loads the page into the same view and shows the Activity's loading state;
                // onPageFinished hides it again.
                view.loadUrl(url);
                if(mActivity.get()instanceof XWebActivity) {
                    ((XWebActivity)mActivity.get()).webLoadVisible(true);
                }
            }
        }
        return true;

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs for every finished page, including ones started by view.loadUrl above.
        if(mActivity!=null&&mActivity.get()!= null&&mActivity.get()instanceof XWebActivity){
            ((XWebActivity)mActivity.get()).webLoadVisible(false);
        }
        super.onPageFinished(view, url);
    }
}
