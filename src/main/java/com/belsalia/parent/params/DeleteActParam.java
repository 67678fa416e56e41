/*
 * Builds the query for removing an activity's works: actId first, unencoded, followed by
 * BaseParam's userId, token, optional enterType and appkey.
 */
package com.belsalia.parent.params;

/**
 * Deletes the user's uploaded works of one activity.
 */
public class DeleteActParam extends BaseParam {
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
