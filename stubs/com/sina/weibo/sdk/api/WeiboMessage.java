package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK: a single-object share message, for older Weibo clients.
 */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
