/*
 * Request parameter carrying a cipher string and a friend name, the same two values a Card holds
 * in its cipher and friendName fields. toString writes cipher and then friendName as key=value&
 * pairs ahead of the BaseParam text.
 */
package com.belsalia.parent.params;

public class SendFriendCardParam extends BaseParam {
    private String cipher;
    private String friendName;

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("cipher=" + cipher);
        stringBuffer.append("&");

        stringBuffer.append("friendName=" + friendName);
        stringBuffer.append("&");

        stringBuffer.append(super.toString());

        return stringBuffer.toString();
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }
}
