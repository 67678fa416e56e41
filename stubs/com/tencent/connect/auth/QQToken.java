package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK: the signed-in user's open id and access token.
 */
public class QQToken {
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTime;

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpireTime;
    }
}
