/*
 * Builds the query for adding a story to a user list, writing name, customId, storyId and
 * capacityId in that order before BaseParam's fields.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Adds a story to one of the user's own lists, named by list id or by a new list name.
 */
public class AddMyCustomStoryParam extends BaseParam {
    private String name;
    private String customId;
    private String storyId;
    private String capacityId;

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setCapacityId(String capacityId) {
        this.capacityId = capacityId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Only name is encoded, here at write time, so setName takes raw text.
        stringBuffer.append("name=" + RPCClient.URLEncode(name));
        stringBuffer.append("&");
        // Unlike BaseParam, this method does not skip unset fields: a null customId is written as
        // customId=null, because Java turns null into that text when joining strings.
        stringBuffer.append("customId=" + customId);
        stringBuffer.append("&");
        stringBuffer.append("storyId=" + storyId);
        stringBuffer.append("&");
        stringBuffer.append("capacityId=" + capacityId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
