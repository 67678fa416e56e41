/*
 * Holds profile fields (name, gender and birthday) together with uid and token, and renders them
 * as an ampersand-joined query string ahead of CommonParam's text. URLEncode rewrites the four
 * String fields in place through RPCClient and leaves the int gender as it is. The required order
 * is to set the fields, encode once, and then call toString.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class UpdateUserInfoParam extends CommonParam {

    private String name;
    private int gender;
    private String birthday;
    private String uid;
    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void URLEncode() {
        this.name = RPCClient.URLEncode(this.name);
        this.birthday = RPCClient.URLEncode(this.birthday);
        this.uid = RPCClient.URLEncode(this.uid);
        this.token = RPCClient.URLEncode(this.token);
    }

    @Override
    public String toString() {
        // gender is always written, so an unset gender gives "gender=0"; the String fields drop
        // their key when null or empty but keep their separator, so with only name "a" set the
        // output starts "name=a&gender=0&&&&".
        StringBuffer buffer = new StringBuffer();
        if (null != this.name && 0 != this.name.length()) {
            buffer.append("name=" + this.name);
        }
        buffer.append("&");
        buffer.append("gender=" + this.gender);
        buffer.append("&");
        if (null != this.birthday && 0 != this.birthday.length()) {
            buffer.append("birthday=" + this.birthday);
        }
        buffer.append("&");
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }
}
