/*
 * Extends Art with three pieces of award state: whether an award was obtained, whether it was
 * taken, and an integer award type.
 */
package com.belsalia.parent.modle;

public class FinishedArt extends Art {
    private boolean hasGetAward;
    private boolean hasTake;
    /**
     * awardType is a plain int with no constants defined here for its values, and it is 0 until
     * set.
     */
    private int awardType;

    public boolean isHasGetAward() {
        return hasGetAward;
    }

    public void setHasGetAward(boolean hasGetAward) {
        this.hasGetAward = hasGetAward;
    }

    public boolean isHasTake() {
        return hasTake;
    }

    public void setHasTake(boolean hasTake) {
        this.hasTake = hasTake;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }
}
