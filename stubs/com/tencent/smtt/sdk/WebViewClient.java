package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view SDK: page-load callbacks of a WebView.
 */
public class WebViewClient {

    /** Return true to keep the view from loading url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
