/*
 * Summary of a user's activity participation: a count of joined activities, a flag for expert
 * praise and a message string, each with a getter and setter.
 */
package com.belsalia.parent.modle;

public class UserActivity {
    /**
     * joinedActCount is a plain int that defaults to 0; no bounds are applied when it is set.
     */
    private int joinedActCount;
    private boolean hasExpertPraise;
    private String activityMsg;

    public int getJoinedActCount() {
        return joinedActCount;
    }

    public void setJoinedActCount(int joinedActCount) {
        this.joinedActCount = joinedActCount;
    }

    public boolean isHasExpertPraise() {
        return hasExpertPraise;
    }

    public void setHasExpertPraise(boolean hasExpertPraise) {
        this.hasExpertPraise = hasExpertPraise;
    }

    public String getActivityMsg() {
        return activityMsg;
    }

    public void setActivityMsg(String activityMsg) {
        this.activityMsg = activityMsg;
    }
}
