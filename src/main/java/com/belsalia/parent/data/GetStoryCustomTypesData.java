/*
 * Wraps a reply's story lists; getCustoms returns the stored list itself, or null if it was never
 * set.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Custom;

import java.util.ArrayList;

/**
 * The user's own story lists.
 */
public class GetStoryCustomTypesData {
    private ArrayList<Custom> customs;

    public ArrayList<Custom> getCustoms() {
        return customs;
    }
}
