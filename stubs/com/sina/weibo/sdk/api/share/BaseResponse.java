package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK: the reply to a request; errCode is a WBConstants.ErrorCode.
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
