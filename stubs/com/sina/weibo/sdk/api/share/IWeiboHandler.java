package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK: receivers of what Weibo sends back.
 */
public interface IWeiboHandler {

    /** Receives the reply to a share request. */
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
