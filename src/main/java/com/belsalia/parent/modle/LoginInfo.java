package com.belsalia.parent.modle;

/**
 * What login, registration and password reset return: the account and its token.
 */
public class LoginInfo {
    private String userid;
    private String token;
    private String nickname;
    private String headbig;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadbig() {
        return headbig;
    }
}
