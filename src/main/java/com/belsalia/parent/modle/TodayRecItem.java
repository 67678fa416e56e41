/*
 * Holds one game of the panel: category id, sort, game type, title and image, three links (page,
 * native entry, download), orientation, the growth value it needs, its status, two progress flags
 * and its activities. Unlike OnlineGame, categoryId here is a String. Nothing in this class
 * assigns the fields, so unset values read as null, 0 or false.
 */
package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * One game of the companion-index panel; status 0 not reached, 1 can be activated, 2 got.
 */
public class TodayRecItem {
    private String categoryId;
    private int sort;
    private String gameType;
    private String title;
    private String imgUrl;
    private String linkUrl;
    private String nativeUrl;
    private String downUrl;
    private boolean isVertical;
    private int grouth;
    /**
     * Reads as 0 when unset, which means not reached.
     */
    private int status;
    private boolean isLook;    //是否已看过
    private boolean isComplete;    //是否已完成
    /**
     * Each Art2 gives an activity's title, link and id; the list is null when unset.
     */
    private ArrayList<Art2> activities;

    public String getCategoryId() {
        return categoryId;
    }

    public int getSort() {
        return sort;
    }

    public String getGameType() {
        return gameType;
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

    public String getNativeUrl() {
        return nativeUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    /**
     * Named getIsVertical, while isComplete uses the is prefix; callers must use the names as they
     * stand.
     */
    public boolean getIsVertical() {
        return isVertical;
    }

    public int getGrouth() {
        return grouth;
    }

    public int getStatus() {
        return status;
    }

    public boolean getIsLook() {
        return isLook;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public ArrayList<Art2> getActivities() {
        return activities;
    }
}
