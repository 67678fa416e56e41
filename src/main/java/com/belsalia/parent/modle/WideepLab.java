/*
 * Holds a title and a CommonToy list behind getters alone; getItems hands out the stored list
 * itself, not a copy.
 */
package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * A titled group of toys.
 */
public class WideepLab {
    private String title;
    private ArrayList<CommonToy> items;

    public String getTitle() {
        return title;
    }

    public ArrayList<CommonToy> getItems() {
        return items;
    }
}
