/*
 * Holds the fields of a registration request and turns them into a query string. Callers set the
 * fields, may call URLEncode so each String field is replaced in place by RPCClient's encoding of
 * it, and then call toString, which joins the fields and appends CommonParam's own text. The order
 * matters: toString writes the fields exactly as they stand, so encoding has to happen first.
 * Calling URLEncode again passes the already encoded values through RPCClient.URLEncode a second
 * time.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class RegisterParam extends CommonParam {
    private String phone;
    private String code;
    private String password;
    private String sign;
    private String deviceInfo;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Replaces each of the five fields with RPCClient's encoding of it; what a null field becomes
     * depends on RPCClient.URLEncode.
     */
    public void URLEncode() {
        this.phone = RPCClient.URLEncode(this.phone);
        this.code = RPCClient.URLEncode(this.code);
        this.password = RPCClient.URLEncode(this.password);
        this.sign = RPCClient.URLEncode(this.sign);
        this.deviceInfo = RPCClient.URLEncode(this.deviceInfo);
    }

    @Override
    public String toString() {
        // A null or empty field leaves out its key but still writes its separator, so with only
        // phone "13" set the text starts "phone=13&&&&&", followed by the common part.
        StringBuffer buffer = new StringBuffer();
        if (null != this.phone && 0 != this.phone.length()) {
            buffer.append("phone=" + this.phone);
        }
        buffer.append("&");
        if (null != this.code && 0 != this.code.length()) {
            buffer.append("code=" + this.code);
        }
        buffer.append("&");
        if (null != this.password && 0 != this.password.length()) {
            buffer.append("password=" + this.password);
        }
        buffer.append("&");
        if (null != this.sign && 0 != this.sign.length()) {
            buffer.append("sign=" + this.sign);
        }
        buffer.append("&");
        if (null != this.deviceInfo && 0 != this.deviceInfo.length()) {
            buffer.append("deviceInfo=" + this.deviceInfo);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }
}
