/*
 * Holds position values read from a response: two int levels, a part id, a URL string and two
 * flags, all readable only through getters.
 */
package com.belsalia.parent.data;

/**
 *position终端返回对象
 */
public class XGamePosition {
        private String rqUrl;
        private int currentLevel;
        private int feedBackLevel;
        private boolean isGamePass;
        private String partId;
        private boolean hasBegin;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getFeedBackLevel() {
        return feedBackLevel;
    }

    public String getPartId() {
        return partId;
    }

    public String getRqUrl() {
        return rqUrl;
    }

    /**
     * Kept apart from XGameInfo's isGamePass; the two objects can disagree.
     */
    public boolean getIsGamePass() {
        return isGamePass;
    }

    public boolean getHasBegin() {
        return hasBegin;
    }
}
