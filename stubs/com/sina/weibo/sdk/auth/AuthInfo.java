package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK: the app key, redirect URL and scope a sign-in would use. The
 * stand-in signs nobody in, so it keeps none of them.
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
