/*
 * Builds the list save query with customId, then the name, then BaseParam's fields.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Creates a story list, or renames one when customId is set.
 */
public class PostCustomTypeParam extends BaseParam {
    private String customId;
    private String name;

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // With no customId set this writes customId=null, while name is converted at write time,
        // so setName takes raw text.
        stringBuffer.append("customId=" + customId);
        stringBuffer.append("&");
        stringBuffer.append("name=" + RPCClient.URLEncode(name));
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
