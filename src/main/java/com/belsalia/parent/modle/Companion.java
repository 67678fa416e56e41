package com.belsalia.parent.modle;

/**
 * A friend, a friend request or a recommended user; userType 9 is the system account.
 */
public class Companion {
    private String userId;
    private String nickName;
    private String headSmall;
    private int userType;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadSmall() {
        return headSmall;
    }

    public int getUserType() {
        return userType;
    }
}
