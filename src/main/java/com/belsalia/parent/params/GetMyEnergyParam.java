package com.belsalia.parent.params;

/**
 * Request for the capacity home, the user's own or a friend's.
 */
public class GetMyEnergyParam extends BaseParam {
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
