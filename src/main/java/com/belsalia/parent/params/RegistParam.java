/*
 * Holds the registration or reset form with device details and writes it as a query string; it
 * extends CommonParam directly, so no userId, token or enterType is added and the query ends with
 * appkey. URLEncode converts the text fields in place and toString writes them as stored, so
 * callers run URLEncode once before toString.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Register or reset-password request. sign is MD5(phone|code|key).
 */
public class RegistParam extends CommonParam {
    private String phone;
    private String code;
    private String password;
    private String deviceInfo;
    private String sign;
    /**
     * userType is the only int field; it is never encoded and is sent as 0 if never set.
     */
    private int userType;
    private String deviceKey;
    private String model;
    private String platform;
    private String version;
    private String jpushId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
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
     * CommonParam has no URLEncode, so this is a method of its own rather than an override; it
     * covers every String field, and each call replaces the values, so a second call converts
     * converted text again.
     */
    public void URLEncode() {
        phone = RPCClient.URLEncode(phone);
        code = RPCClient.URLEncode(code);
        password = RPCClient.URLEncode(password);
        deviceInfo = RPCClient.URLEncode(deviceInfo);
        sign = RPCClient.URLEncode(sign);
        deviceKey = RPCClient.URLEncode(deviceKey);
        model = RPCClient.URLEncode(model);
        platform = RPCClient.URLEncode(platform);
        version = RPCClient.URLEncode(version);
        jpushId = RPCClient.URLEncode(jpushId);
    }

    @Override
    public String toString() {
        // Every field is written whether set or not, with a null String showing as null, in a
        // fixed order: phone, code, password, deviceInfo, sign, userType, the device fields,
        // jpushId, then appkey.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("phone=" + phone);
        stringBuffer.append("&");
        stringBuffer.append("code=" + code);
        stringBuffer.append("&");
        stringBuffer.append("password=" + password);
        stringBuffer.append("&");
        stringBuffer.append("deviceInfo=" + deviceInfo);
        stringBuffer.append("&");
        stringBuffer.append("sign=" + sign);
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
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
