/*
 * Builds the award information query as actId=<id>& followed by BaseParam's userId, token,
 * enterType when above -1, and finally appkey.
 */
package com.belsalia.parent.params;

/**
 * Request for the user's award information in one activity.
 */
public class GetAwardAddressInfoParam extends BaseParam {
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
