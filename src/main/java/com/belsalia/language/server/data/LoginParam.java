/*
 * Login request parameters: token, user id, requesting app key, device info and a jpush id, each
 * optional per its note. Callers set the fields, call URLEncode, then send the form text from
 * toString, which appends CommonParam's fields last.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class LoginParam extends CommonParam {
    private String token;//", //(String) -- 额外参数（可为空）
    private String userId;//", //(String) -- 用户id（可为空）
    private String applyAppkey;//", //(String) -- 发起应用号（可为空）
    private String deviceInfo;//", //(String) -- 设备信息（可为空）
    private int jpushId;//", //(int) -- jpushID

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getApplyAppkey() {
        return applyAppkey;
    }

    public void setApplyAppkey(String applyAppkey) {
        this.applyAppkey = applyAppkey;
    }

    public int getJpushId() {
        return jpushId;
    }

    public void setJpushId(int jpushId) {
        this.jpushId = jpushId;
    }

    /**
     * Only token, userId and deviceInfo pass through RPCClient.URLEncode. applyAppkey reaches
     * toString exactly as it was set.
     */
    public void URLEncode() {
        token = RPCClient.URLEncode(token);
        userId = RPCClient.URLEncode(userId);
        deviceInfo = RPCClient.URLEncode(deviceInfo);
    }

    /**
     * Empty or null strings drop their pair but keep the '&' separator, so the number of '&' is
     * fixed.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (token != null && token.length() != 0)
            buf.append("token=" + token);
        buf.append("&");
        if (userId != null && userId.length() != 0)
            buf.append("userId=" + userId);
        buf.append("&");
        if (applyAppkey != null && applyAppkey.length() != 0)
            buf.append("applyAppkey=" + applyAppkey);
        buf.append("&");
        if (deviceInfo != null && deviceInfo.length() != 0)
            buf.append("deviceInfo=" + deviceInfo);
        buf.append("&");
        // A jpushId of 0 counts as unset and is omitted. With only userId=7 set, the text starts
        // '&userId=7&&&&' before CommonParam's part.
        if (jpushId != 0)
            buf.append("jpushId=" + jpushId);
        buf.append("&");

        buf.append(super.toString());
        return buf.toString();
    }
}
