package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK: the reply to a request, handed to IWXAPIEventHandler.onResp.
 */
public abstract class BaseResp {

    /** Result codes of a reply. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -1;
        int ERR_AUTH_DENIED = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** The type of the request this replies to. */
    public abstract int getType();
}
