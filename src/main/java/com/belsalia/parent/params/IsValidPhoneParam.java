/*
 * Builds a phone check query with no user fields, since it extends CommonParam directly:
 * phone=<number>&appkey=<key>, with phone written unencoded.
 */
package com.belsalia.parent.params;

/**
 * Asks whether a phone number may still register.
 */
public class IsValidPhoneParam extends CommonParam {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("phone=" + phone);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
