package com.belsalia.parent.modle;

/**
 * A user found by search, and where the friendship with them stands.
 */
public class SearchUser {
    private String userId;
    private String nickName;
    private String headSmall;
    private boolean isFriend;
    private boolean hasSendApply;    //是否有好友申请
    private boolean isActive;    //申请是否由自己发出

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadSmall() {
        return headSmall;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isHasSendApply() {
        return hasSendApply;
    }

    public boolean isActive() {
        return isActive;
    }
}
