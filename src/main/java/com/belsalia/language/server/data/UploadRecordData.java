package com.belsalia.language.server.data;

/**
 * Payload of UploadRecordRes: whether a hint message waits, and the token key for sharing the
 * uploaded recording.
 */
public class UploadRecordData {
    private boolean hasMsg;
    private String tokenKey;

    public boolean getHasMsg() {
        return hasMsg;
    }

    public String getTokenKey() {
        return tokenKey;
    }
}
