/*
 * Builds the invitation query with friendId first; for friendId 42, userId u1, token t, appkey k
 * and no enterType the result is friendId=42&userId=u1&token=t&appkey=k.
 */
package com.belsalia.parent.params;

/**
 * Sends a friend invitation to another user.
 */
public class AddCompanionParam extends BaseParam {
    private String friendId;

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("friendId=" + friendId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
