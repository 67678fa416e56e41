package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK: a shared web page (actionUrl) with the text posted with it.
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
