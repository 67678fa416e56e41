/*
 * Gathers the discovery banner's data: the user's activity participation, a list of Art
 * activities, award data and two capability lists. One list is for the user and one for friends.
 * Both hold DiscoveryFriend entries, so the user's own values share the element type used for
 * friends.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Art;
import com.belsalia.parent.modle.DiscoveryAward;
import com.belsalia.parent.modle.DiscoveryFriend;
import com.belsalia.parent.modle.UserActivity;

import java.util.ArrayList;

public class DiscoveryBannerData {

    private UserActivity userActivity;//用户参与活动数据
    /**
     * Uses the same Art type as the ongoing and upcoming lists in ArtMainData.
     */
    private ArrayList<Art> activities;
    private DiscoveryAward award;//奖励数据
    private ArrayList<DiscoveryFriend> userCapacitiy;//用户能力值
    private ArrayList<DiscoveryFriend> friendsCapacitiy;//好友能力值

    public UserActivity getUserActivity() {
        return userActivity;
    }

    public void setUserActivity(UserActivity userActivity) {
        this.userActivity = userActivity;
    }

    public ArrayList<Art> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Art> activities) {
        this.activities = activities;
    }

    public DiscoveryAward getAward() {
        return award;
    }

    public void setAward(DiscoveryAward award) {
        this.award = award;
    }

    /**
     * Both capability getters return the stored lists themselves, which stay null until set.
     */
    public ArrayList<DiscoveryFriend> getUserCapacitiy() {
        return userCapacitiy;
    }

    public void setUserCapacitiy(ArrayList<DiscoveryFriend> userCapacitiy) {
        this.userCapacitiy = userCapacitiy;
    }

    public ArrayList<DiscoveryFriend> getFriendsCapacitiy() {
        return friendsCapacitiy;
    }

    public void setFriendsCapacitiy(ArrayList<DiscoveryFriend> friendsCapacitiy) {
        this.friendsCapacitiy = friendsCapacitiy;
    }

}
