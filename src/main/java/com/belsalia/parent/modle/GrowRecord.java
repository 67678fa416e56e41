package com.belsalia.parent.modle;

/**
 * One entry of the growth records: its id, a picture, a title and the page it opens.
 */
public class GrowRecord {
    private String id;
    private String title;
    private String imgUrl;
    private String linkUrl;

    public String getId() {
        return id;
    }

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
