/*
 * Data holder for the award result of an activity: the activity id and title, whether the award
 * has been received, and the award text.
 */
package com.belsalia.parent.modle;

public class DiscoveryAward {
    private String activityId;
    private String actTitle;
    private boolean isGetAward;
    private String awardContent;

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * The field isGetAward is read by isGetAward() but written by setGetAward(), following the
     * JavaBeans pattern for a boolean property named getAward.
     */
    public boolean isGetAward() {
        return isGetAward;
    }

    public void setGetAward(boolean getAward) {
        isGetAward = getAward;
    }

    public String getAwardContent() {
        return awardContent;
    }

    public void setAwardContent(String awardContent) {
        this.awardContent = awardContent;
    }
}
