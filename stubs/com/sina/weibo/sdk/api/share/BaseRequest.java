package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK: a request to Weibo; transaction names it in the reply.
 */
public abstract class BaseRequest {
    public String transaction;
}
