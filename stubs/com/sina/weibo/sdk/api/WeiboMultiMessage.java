package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK: the share message for current Weibo clients.
 */
public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
