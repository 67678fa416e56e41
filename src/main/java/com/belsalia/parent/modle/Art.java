package com.belsalia.parent.modle;

import com.belsalia.parent.data.ResourceBundleInfo;
import com.belsalia.parent.data.XGamePosition;

/**
 * One art or game activity as the discovery and art screens list it: title, picture, page link
 * and, for X games, the resource bundle and saved position.
 */
public class Art {
    private String activityId;
    private String title;
    private String image;
    private String linkUrl;
    private boolean hasHeadBar;    //页面是否显示标题栏
    private boolean isVertical;
    private boolean hasPlayGame;
    private boolean isGamePass;
    private ResourceBundleInfo sourcesInfo;
    private XGamePosition xGamePosition;

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isHasHeadBar() {
        return hasHeadBar;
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
