/*
 * Serializable pair of a media source string and a small-level number, with plain getters and
 * setters.
 */
package com.belsalia.language.model;

import java.io.Serializable;

public class DowloadRecord implements Serializable {

    private String mediaSrc;
    private int smallLevel;

    public String getMediaSrc() {
        return mediaSrc;
    }

    public void setMediaSrc(String mediaSrc) {
        this.mediaSrc = mediaSrc;
    }

    public int getSmallLevel() {
        return smallLevel;
    }

    public void setSmallLevel(int smallLevel) {
        this.smallLevel = smallLevel;
    }
}
