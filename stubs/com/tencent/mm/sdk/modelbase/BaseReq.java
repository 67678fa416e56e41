package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK: a request sent to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {
    public String transaction;

    /** The kind of request; the reply carries the same type. */
    public abstract int getType();
}
