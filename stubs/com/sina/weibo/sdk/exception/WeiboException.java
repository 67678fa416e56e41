package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK: a failure during a sign-in or request.
 */
public class WeiboException extends RuntimeException {
}
