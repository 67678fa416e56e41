package com.belsalia.parent.params;

/**
 * Request for deleting one growth record, named by its id.
 */
public class DelUserGrowthRecordParam extends BaseParam {
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("id=" + id);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
