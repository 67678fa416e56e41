/*
 * Wraps the users a search returned; getSearchUsers returns the stored list itself, or null if it
 * was never set.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.SearchUser;

import java.util.ArrayList;

/**
 * The users a search found.
 */
public class SearchUserData {
    private ArrayList<SearchUser> searchUsers;

    public ArrayList<SearchUser> getSearchUsers() {
        return searchUsers;
    }
}
