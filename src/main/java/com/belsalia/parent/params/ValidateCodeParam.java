/*
 * Builds the query for a validation code request from phone, code and type, followed by the pairs
 * of CommonParam.toString. No encoding step runs on these values.
 */
package com.belsalia.parent.params;

/**
 * Asks for an SMS validation code (type 0 register, 1 reset password).
 */
public class ValidateCodeParam extends CommonParam {
    private String phone;
    private String code;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // An unset phone or code prints as null, and type prints as its decimal value.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("phone=" + phone);
        stringBuffer.append("&");
        stringBuffer.append("code=" + code);
        stringBuffer.append("&");
        stringBuffer.append("type=" + type);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
