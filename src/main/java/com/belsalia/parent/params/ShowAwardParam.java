/*
 * Builds the award listing query: actId=<id>& first, then BaseParam's userId, token, enterType
 * when above -1, and the closing appkey.
 */
package com.belsalia.parent.params;

/**
 * Request for the user's awards in one activity.
 */
public class ShowAwardParam extends BaseParam {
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
