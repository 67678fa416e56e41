/*
 * Builds the reply to an invitation as friendId, then pass, then BaseParam's user fields and
 * appkey.
 */
package com.belsalia.parent.params;

/**
 * Accepts or refuses a friend invitation.
 */
public class CompanionAcceptParam extends BaseParam {
    private String friendId;
    private boolean pass;

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("friendId=" + friendId);
        stringBuffer.append("&");
        // A boolean prints as true or false; if setPass is never called the field keeps Java's
        // default and pass=false is sent.
        stringBuffer.append("pass=" + pass);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
