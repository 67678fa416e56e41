/*
 * Request parameter carrying one type string; toString writes type=<value>& followed by the
 * inherited BaseParam text, and an unset type appears as type=null.
 */
package com.belsalia.parent.params;

public class GetAcitveAndToyParam extends BaseParam{
    private String type;


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("type=" + type);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
