package com.belsalia.language.server.data;

/**
 * Reply of UpgradeInfo: data is the download address of a newer version, none when there is none.
 */
public class UpgradeRes extends CommonRes {
    private String data;

    public String getData() {
        return data;
    }
}
