/*
 * Holds one banner slide's fields for reading only: the title, image and links, its sort and game
 * type, the category pair, and the game flags with the resource bundle and saved position. Nothing
 * here assigns the fields. Unset strings and objects read as null, unset ints as 0 and unset flags
 * as false.
 */
package com.belsalia.parent.modle;

import com.belsalia.parent.data.ResourceBundleInfo;
import com.belsalia.parent.data.XGamePosition;

/**
 * One slide of the discovery banner: what it shows, where it leads and, for X and alami games, how
 * to start the game.
 */
public class BannerActivity {
    private String activityId;
    private String title;
    private String imgUrl;
    private String linkUrl;
    private String nativeUrl;    //原生游戏入口
    /**
     * An int, so an unset card type reads as 0.
     */
    private int sort;    //卡片类型
    private String gameType;
    /**
     * category and categoryType come as a pair, the same two fields StoryBankCategories carries
     * for a library query.
     */
    private String category;
    private String categoryType;
    /**
     * Read through getIsVertical rather than isVertical; the other two flags are named the same
     * way.
     */
    private boolean isVertical;
    private boolean hasPlayGame;
    private boolean isGamePass;
    /**
     * Both objects stay null when not set, so callers must check before using them.
     */
    private ResourceBundleInfo sourcesInfo;
    private XGamePosition xGamePosition;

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

    public String getNativeUrl() {
        return nativeUrl;
    }

    public int getSort() {
        return sort;
    }

    public String getGameType() {
        return gameType;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public boolean getIsVertical() {
        return isVertical;
    }

    public boolean getHasPlayGame() {
        return hasPlayGame;
    }

    public boolean getIsGamePass() {
        return isGamePass;
    }

    public ResourceBundleInfo getSourcesInfo() {
        return sourcesInfo;
    }

    public XGamePosition getxGamePosition() {
        return xGamePosition;
    }
}
