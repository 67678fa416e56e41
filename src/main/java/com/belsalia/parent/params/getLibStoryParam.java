/*
 * Builds a paged story-library query. category, categoryType, classType and the isByLatest flag
 * pick the stories, and pageIndex with pageSize pick the page. toString puts these pairs before
 * the BaseParam pairs.
 */
package com.belsalia.parent.params;

/**
 * Paged request for the story library of one category.
 */
public class getLibStoryParam extends BaseParam {
    private String category;
    private String categoryType;
    private int classType;
    /**
     * Written as true or false, under the key isByLatest.
     */
    private boolean isByLatest;
    private int pageIndex;
    private int pageSize;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setIsByLatest(boolean isByLatest) {
        this.isByLatest = isByLatest;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        // With no setter called, this yields
        // "category=null&categoryType=null&classType=0&isByLatest=false&pageIndex=0&pageSize=0&",
        // followed by the base pairs.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("category=" + category);
        stringBuffer.append("&");
        stringBuffer.append("categoryType=" + categoryType);
        stringBuffer.append("&");
        stringBuffer.append("classType=" + classType);
        stringBuffer.append("&");
        stringBuffer.append("isByLatest=" + isByLatest);
        stringBuffer.append("&");
        stringBuffer.append("pageIndex=" + pageIndex);
        stringBuffer.append("&");
        stringBuffer.append("pageSize=" + pageSize);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
