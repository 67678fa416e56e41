/*
 * Groups items under one title; getItems returns the stored list itself, or null when unset.
 */
package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * A titled group of today-recommend items.
 */
public class TodayRecViewItem {
    private String title;
    private ArrayList<TodayRecItem> items;

    public String getTitle() {
        return title;
    }

    public ArrayList<TodayRecItem> getItems() {
        return items;
    }
}
