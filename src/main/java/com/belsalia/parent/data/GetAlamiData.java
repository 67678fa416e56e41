package com.belsalia.parent.data;

/**
 * Where to download a game's resource package, and its version.
 */
public class GetAlamiData {
    private String downUrl;
    private int version;

    public String getDownUrl() {
        return downUrl;
    }

    public int getVersion() {
        return version;
    }
}
