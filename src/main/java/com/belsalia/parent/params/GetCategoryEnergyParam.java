/*
 * Builds the capacity query with categoryId, then friendId, then BaseParam's fields.
 */
package com.belsalia.parent.params;

/**
 * Request for the capacities of one category, the user's own or a friend's.
 */
public class GetCategoryEnergyParam extends BaseParam {
    private int categoryId;
    private String friendId;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("categoryId=" + categoryId);
        stringBuffer.append("&");
        // friendId is always written; left unset, it is sent as friendId=null, and categoryId
        // likewise falls back to 0.
        stringBuffer.append("friendId=" + friendId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
