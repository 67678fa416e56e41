/*
 * Holds one card of the tab: category id, sort, game type, text, image, the growth value needed to
 * activate it, its status, and the art activities it contains. Unset ints read as 0, so a card
 * with no status reads as locked.
 */
package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * One card of the online-game tab; status 0 locked, 1 can be activated, 2 open.
 */
public class OnlineGame {
    private int categoryId;
    private int sort;
    private String gameType;
    private String content;
    private String imgUrl;
    private int grouth;    //激活所需陪伴指数
    private int status;
    /**
     * Null when unset; the getter returns this list itself, not a copy.
     */
    private ArrayList<Art> activities;

    public int getCategoryId() {
        return categoryId;
    }

    public int getSort() {
        return sort;
    }

    public String getGameType() {
        return gameType;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getGrouth() {
        return grouth;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<Art> getActivities() {
        return activities;
    }
}
