/*
 * Holds one game card of the tab: id, title, category name, image with its width and height,
 * links, sort, game type, growth value needed, status, game flags, resource bundle and saved
 * position. Every field is read-only here except ratio. setRatio stores ratio once it is computed,
 * and 0 marks it as not yet computed.
 */
package com.belsalia.parent.modle;

import com.belsalia.parent.data.ResourceBundleInfo;
import com.belsalia.parent.data.XGamePosition;

/**
 * One game of the games tab; status 0 locked, 1 can be activated, 2 open.
 */
public class WideepGame {
    private String activityId;
    private String title;
    private String categoryName;
    private String imgUrl;
    /**
     * Width and height are kept as strings, so any arithmetic needs parsing first; e.g. width
     * "300" and height "450" give a ratio of 450 / 300 = 1.5.
     */
    private String width;    //图片宽
    private String height;    //图片高
    private String linkUrl;
    private String nativeUrl;
    private int sort;
    private String gameType;
    private int grouth;
    /**
     * Reads as 0 when unset, which means locked.
     */
    private int status;
    private boolean isVertical;
    private boolean hasPlayGame;
    private boolean isGamePass;
    private ResourceBundleInfo sourcesInfo;
    private XGamePosition xGamePosition;
    /**
     * A double, so a ratio such as 1.5 keeps its fraction; the default 0.0 serves as the
     * not-computed marker.
     */
    private double ratio;    //图片高宽比，0 表示未计算

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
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

    public int getGrouth() {
        return grouth;
    }

    public int getStatus() {
        return status;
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

    public double getRatio() {
        return ratio;
    }

    /**
     * Any caller can overwrite it; setting 0 puts the card back to not computed.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
