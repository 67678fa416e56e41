/*
 * Carries a child profile request: the setters fill the fields, URLEncoding encodes the two text
 * fields, and toString joins every field as name=value pairs before the BaseParam pairs.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Posts the child's profile.
 */
public class UploadChildInfoParam extends BaseParam {
    private String nickName;
    private String birthday;
    private int gender;
    private int classType;
    private int userType;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Calls the inherited URLEncode, then encodes nickName and birthday in place. The three int
     * fields are written as plain numbers, so they are not encoded.
     */
    public void URLEncoding() {
        URLEncode();
        nickName = RPCClient.URLEncode(nickName);
        birthday = RPCClient.URLEncode(birthday);
    }

    @Override
    public String toString() {
        // The int fields print as decimals and are 0 when never set, e.g.
        // "gender=0&classType=0&userType=0&".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("nickName=" + nickName);
        stringBuffer.append("&");
        stringBuffer.append("birthday=" + birthday);
        stringBuffer.append("&");
        stringBuffer.append("gender=" + gender);
        stringBuffer.append("&");
        stringBuffer.append("classType=" + classType);
        stringBuffer.append("&");
        stringBuffer.append("userType=" + userType);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
