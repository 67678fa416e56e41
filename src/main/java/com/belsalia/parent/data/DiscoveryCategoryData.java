/*
 * Wraps the list of DiscoveryCategory entries. The getter returns that list itself, which is null
 * until set.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.DiscoveryCategory;

import java.util.ArrayList;

public class DiscoveryCategoryData {

    private ArrayList<DiscoveryCategory> categories;

    public ArrayList<DiscoveryCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<DiscoveryCategory> categories) {
        this.categories = categories;
    }

}
