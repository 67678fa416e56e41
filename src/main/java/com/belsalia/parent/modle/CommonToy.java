/*
 * Holds one toy card's id, title, picture, link, sort and growth value, all read-only in this
 * class; unset strings read as null and unset ints as 0.
 */
package com.belsalia.parent.modle;

/**
 * One toy or game card in a horizontal toy list.
 */
public class CommonToy {
    private String activityId;
    private String title;
    private String imgUrl;
    private String linkUrl;
    private int sort;
    private int grouth;    //成长值

    public String getActivityId() {
        return activityId;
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

    public int getSort() {
        return sort;
    }

    public int getGrouth() {
        return grouth;
    }
}
