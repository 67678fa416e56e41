package com.sina.weibo.sdk.constant;

/**
 * Stand-in for the Weibo SDK: constants of the share replies.
 */
public final class WBConstants {
    /**
     * The action of the Intent that carries a share reply back to the app; the app's reply
     * activity declares it in its intent filter (with the DEFAULT category).
     */
    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.RESPONSE";

    private WBConstants() {
    }

    /** Result codes of a reply. */
    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
