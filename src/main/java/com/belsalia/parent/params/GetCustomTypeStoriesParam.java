/*
 * Paging request for the stories in a custom category: the category id plus a page index and a
 * page size, all written by toString before the inherited BaseParam text.
 */
package com.belsalia.parent.params;

public class GetCustomTypeStoriesParam extends BaseParam {
    private String customId;//人工分类id
    private int pageIndex;  //加载页码
    private int pageSize;  //加载页容量

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Every field is written, even when unset: a fresh object gives
     * customId=null&pageIndex=0&pageSize=0& plus the inherited text, while page 2 with a size of
     * 20 writes pageIndex=2&pageSize=20&.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("customId=" + customId);
        stringBuffer.append("&");

        stringBuffer.append("pageIndex=" + pageIndex);
        stringBuffer.append("&");

        stringBuffer.append("pageSize=" + pageSize);
        stringBuffer.append("&");

        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }

}
