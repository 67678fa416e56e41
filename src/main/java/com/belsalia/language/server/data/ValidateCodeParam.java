/*
 * Carries code, phone and sign for a code check and renders them as an ampersand-joined query
 * string followed by CommonParam's text. URLEncode rewrites all three fields in place through
 * RPCClient, so it has to run once, before toString.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

/**
 * 验证码校验
 */
public class ValidateCodeParam extends CommonParam {
    private String code;
    private String phone;
    private String sign;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void URLEncode() {
        this.code = RPCClient.URLEncode(this.code);
        this.phone = RPCClient.URLEncode(this.phone);
        this.sign = RPCClient.URLEncode(this.sign);
    }

    @Override
    public String toString() {
        // Keys come in the order code, phone, sign; a null or empty value drops its key but not
        // its "&", so with only phone "5" set the output starts "&phone=5&&".
        StringBuffer buffer = new StringBuffer();
        if (null != this.code && 0 != this.code.length()) {
            buffer.append("code=" + this.code);
        }
        buffer.append("&");
        if (null != this.phone && 0 != this.phone.length()) {
            buffer.append("phone=" + this.phone);
        }
        buffer.append("&");
        if (null != this.sign && 0 != this.sign.length()) {
            buffer.append("sign=" + this.sign);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }
}
