package com.belsalia.parent.params;

/**
 * Joins an activity; the reply carries the key for the upload page.
 */
public class PublicKeyParam extends BaseParam {
    private String actId;

    public void setActId(String actId) {
        this.actId = actId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("actId=" + actId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
