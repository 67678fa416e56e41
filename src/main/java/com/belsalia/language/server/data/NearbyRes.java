/*
 * Holds one page of nearby users; after parsing, URLDecode decodes the envelope's error code and
 * then each user in the page.
 */
package com.belsalia.language.server.data;

import java.util.ArrayList;

/**
 * Reply of GetUserScoreForDistance_: data is one page of nearby users.
 */
public class NearbyRes extends CommonRes {
    private ArrayList<UserInfo> data;

    public ArrayList<UserInfo> getData() {
        return data;
    }

    public void setData(ArrayList<UserInfo> data) {
        this.data = data;
    }

    @Override
    public void URLDecode() {
        super.URLDecode();
        if (data != null) {
            for (UserInfo user : data) {
                // Null entries in the page are skipped rather than decoded.
                if (user != null)
                    user.URLDecode();
            }
        }
    }
}
