package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK: the app's handle on Weibo, made by WeiboShareSDK.
 */
public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    int getWeiboAppSupportAPI();

    boolean registerApp();

    /** Sends a request; the reply comes back in an Intent for handleWeiboResponse. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** As above; the listener hears of a sign-in made on the way, if one is needed. */
    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            WeiboAuthListener listener);

    /** Passes a reply found in the Intent to the handler; false if the Intent carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
