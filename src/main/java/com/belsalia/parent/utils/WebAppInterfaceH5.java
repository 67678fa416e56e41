/*
 * Pushes playback and animation events into a page shown in a com.tencent.smtt.sdk WebView by
 * loading javascript: URLs, calling the same page functions as the matching methods of
 * WebAppInterface. It has no @JavascriptInterface methods, so calls go only from native code to
 * the page, and each call needs the weakly held WebView to still be alive.
 */
package com.belsalia.parent.utils;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebAppInterfaceH5 {
    private WeakReference<Activity> mActivity;
    private WeakReference<WebView> mWebView;

    public WebAppInterfaceH5(Activity activity,WebView webView) {
        mActivity = new WeakReference<>(activity);
        mWebView = new WeakReference<>(webView);
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || " ./:-_".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public void haveVoice(){
        mWebView.get().loadUrl("javascript:haveVoice()");
    }

    public void noVoice(){
        mWebView.get().loadUrl("javascript:noVoice()");
    }

    public void pauseAnimation(){
        mWebView.get().loadUrl("javascript:pauseScene()");
    }
    public void resumeAnimation(){
        mWebView.get().loadUrl("javascript:resumeScene()");
    }

    /**
     * Each decomposed piece becomes its own quoted argument; an empty list still sends one empty
     * string.
     */
    public void playComplete(String s){
        ArrayList<String> params = Util.paramDecompose(s);
        int total = params.size();
        if(total>=0){
            String js = "javascript:audioEnded('";
            for(int i=0;i<params.size();i++){
                js += jsString(params.get(i));
                if(i!=params.size()-1){
                    js+="','";
                }
            }
            js+="')";
            mWebView.get().loadUrl(js);
        }else{
            mWebView.get().loadUrl("javascript:audioEnded()");
        }
    }
}
