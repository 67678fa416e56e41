/*
 * Builds the category query with categoryId before BaseParam's fields; as an int it needs no
 * encoding, and an unset one goes out as categoryId=0.
 */
package com.belsalia.parent.params;

/**
 * Request for the art or space activities of one category.
 */
public class GetArtMainParam extends BaseParam {
    private int categoryId;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("categoryId=" + categoryId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
