package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view SDK: page-UI callbacks of a WebView.
 */
public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }
}
