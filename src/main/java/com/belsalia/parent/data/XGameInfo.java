/*
 * Holds game data read from a response, including a nested ResourceBundleInfo and a nested
 * XGamePosition, and exposes it through getters only.
 */
package com.belsalia.parent.data;

public class XGameInfo {
        private String activityId;
        private String linkUrl;
        private boolean isGamePass;
        private boolean isVertical;
        private String title;

        private boolean hasPlayXGame;
        private ResourceBundleInfo sourcesInfo;
        private XGamePosition xGamePosition;

    public String getActivityId() {
        return activityId;
    }

    /**
     * This flag is separate from XGamePosition's own isGamePass; nothing in either class keeps the
     * two equal.
     */
    public boolean getIsGamePass() {
        return isGamePass;
    }

    public boolean getIsVertical() {
        return isVertical;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }


    public ResourceBundleInfo getSourcesInfo() {
        return sourcesInfo;
    }

    /**
     * Returns null when no position object has been stored.
     */
    public XGamePosition getxGamePosition() {
        return xGamePosition;
    }

    /**
     * Returns the hasPlayXGame field; the getter name leaves out the X.
     */
    public boolean getHasPlayGame() {
            return hasPlayXGame;
    }
}
