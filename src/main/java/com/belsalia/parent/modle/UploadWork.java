package com.belsalia.parent.modle;

/**
 * One uploaded work item: a picture, or a recording when mediaType is 2.
 */
public class UploadWork {
    private int mediaType;
    private String mediaUrl;

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
