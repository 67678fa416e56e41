/*
 * Builds the list deletion query as customId=<id>& plus BaseParam's output; a customId that is
 * never set is written as the text null rather than left out.
 */
package com.belsalia.parent.params;

/**
 * Deletes one of the user's own story lists.
 */
public class DelCustomTypeParam extends BaseParam {
    private String customId;

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("customId=" + customId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
