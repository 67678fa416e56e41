package com.belsalia.parent.modle;

/**
 * One activity inside a today-recommend item: its title, link and id.
 */
public class Art2 {
    private String actTitle;
    private String linkUrl;
    private String activityId;

    public String getActTitle() {
        return actTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getActivityId() {
        return activityId;
    }
}
