package com.belsalia.parent.modle;

/**
 * One of the five ability categories on the talent page.
 */
public class EnergyHome {
    private int categoryId;
    private boolean isActivated;
    private boolean hasUnreadComment;

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public boolean isHasUnreadComment() {
        return hasUnreadComment;
    }
}
