/*
 * Wraps one reply's stories; getStories returns the stored list itself, or null if it was never
 * set.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Story;

import java.util.ArrayList;

/**
 * A page of stories.
 */
public class GetUserStoryData {
    private ArrayList<Story> stories;

    public ArrayList<Story> getStories() {
        return stories;
    }
}
