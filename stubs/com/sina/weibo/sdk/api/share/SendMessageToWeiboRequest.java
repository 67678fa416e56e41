package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for the Weibo SDK: a share request carrying a single-object message.
 */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
