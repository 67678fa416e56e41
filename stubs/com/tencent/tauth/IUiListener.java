package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK: receives the result of a login, share or profile request.
 */
public interface IUiListener {
    /** response is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
