/*
 * Carries a list of WideepGame activities and a list of Boolean new flags. Nothing here ties the
 * two lists' lengths together. A null element in hasNew throws when unboxed to boolean.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.WideepGame;

import java.util.ArrayList;

/**
 * 地宫游戏数据
 */
public class GetGameData {

    private ArrayList<WideepGame> activities;
    private ArrayList<Boolean> hasNew;

    public ArrayList<WideepGame> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<WideepGame> activities) {
        this.activities = activities;
    }

    public ArrayList<Boolean> getHasNew() {
        return hasNew;
    }

    public void setHasNew(ArrayList<Boolean> hasNew) {
        this.hasNew = hasNew;
    }
}
