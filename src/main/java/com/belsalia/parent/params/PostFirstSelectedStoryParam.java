/*
 * Carries a list of story ids on top of BaseParam; the setter keeps the list reference as given
 * and the getter returns that same list.
 */
package com.belsalia.parent.params;

import java.util.ArrayList;

public class PostFirstSelectedStoryParam extends BaseParam {
    private ArrayList<String> storyIds;

    public ArrayList<String> getStoryIds() {
        return storyIds;
    }

    public void setStoryIds(ArrayList<String> storyIds) {
        this.storyIds = storyIds;
    }
}
