/*
 * Request parameter pairing a teach id with a record id. toString writes teachId and then recordId
 * as key=value& pairs before the BaseParam text, and an unset id is written as null, e.g.
 * teachId=t1&recordId=null& followed by the inherited text.
 */
package com.belsalia.parent.params;

public class PraiseExpertParam extends BaseParam {
    private String teachId;
    private String recordId;

    public String getTeachId() {
        return teachId;
    }

    public void setTeachId(String teachId) {
        this.teachId = teachId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("teachId="+teachId);
        stringBuffer.append("&");
        stringBuffer.append("recordId="+recordId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
