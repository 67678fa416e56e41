package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK: the app's handle on WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    /** Sends a request; the reply comes back to the app's wxapi.WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Passes a reply found in the Intent to the handler; false if the Intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
