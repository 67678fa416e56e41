package com.belsalia.parent.modle;

/**
 * One entry of the growth records: a picture, a title and the page it opens.
 */
public class GrowRecord {
    private String title;
    private String imgUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
