/*
 * Holds the login form and device details and writes them as a query string; URLEncode converts
 * the stored text fields in place and toString then writes every field as stored, so URLEncode
 * must run once before toString.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Login request. The MD5 of the password travels as token.
 */
public class LoginParam extends BaseParam {
    private String loginId;
    private String deviceInfo;
    /**
     * loginType and userType are ints, so they are never encoded and read 0 until set.
     */
    private int loginType;
    private int userType;
    private String deviceKey;
    private String model;
    private String platform;
    private String version;
    private String jpushId;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setJpushId(String jpushId) {
        this.jpushId = jpushId;
    }

    /**
     * Each field is replaced by its encoded form, so a second call would pass already converted
     * text through RPCClient.URLEncode again.
     */
    @Override
    public void URLEncode() {
        // BaseParam's part handles userId and token; without this call those two would go out
        // unconverted.
        super.URLEncode();
        loginId = RPCClient.URLEncode(loginId);
        deviceInfo = RPCClient.URLEncode(deviceInfo);
        deviceKey = RPCClient.URLEncode(deviceKey);
        model = RPCClient.URLEncode(model);
        platform = RPCClient.URLEncode(platform);
        version = RPCClient.URLEncode(version);
        jpushId = RPCClient.URLEncode(jpushId);
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("loginId=" + loginId);
        stringBuffer.append("&");
        stringBuffer.append("deviceInfo=" + deviceInfo);
        stringBuffer.append("&");
        stringBuffer.append("loginType=" + loginType);
        stringBuffer.append("&");
        stringBuffer.append("userType=" + userType);
        stringBuffer.append("&");
        stringBuffer.append("deviceKey=" + deviceKey);
        stringBuffer.append("&");
        stringBuffer.append("model=" + model);
        stringBuffer.append("&");
        stringBuffer.append("platform=" + platform);
        stringBuffer.append("&");
        stringBuffer.append("version=" + version);
        stringBuffer.append("&");
        stringBuffer.append("jpushId=" + jpushId);
        stringBuffer.append("&");
        // BaseParam then appends userId and token only when non-null and enterType only when above
        // -1, so the tail varies, but appkey always comes last.
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
