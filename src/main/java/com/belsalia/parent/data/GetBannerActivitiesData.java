/*
 * Wraps the home page BannerActivity list. The getter returns the stored list itself, which stays
 * null until set.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.BannerActivity;

import java.util.ArrayList;

/**
 * 首页活动数据
 */
public class GetBannerActivitiesData {

    private ArrayList<BannerActivity> activities;

    public ArrayList<BannerActivity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<BannerActivity> activities) {
        this.activities = activities;
    }
}
