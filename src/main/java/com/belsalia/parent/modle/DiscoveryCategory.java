package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * One category card of the older discovery page, with its activities.
 */
public class DiscoveryCategory {
    private int categoryId;
    private String image;
    private int sort;
    private boolean isActived;    //是否已激活
    private ArrayList<Art> activties;

    public int getCategoryId() {
        return categoryId;
    }

    public String getImage() {
        return image;
    }

    public int getSort() {
        return sort;
    }

    public boolean isActived() {
        return isActived;
    }

    public ArrayList<Art> getActivties() {
        return activties;
    }
}
