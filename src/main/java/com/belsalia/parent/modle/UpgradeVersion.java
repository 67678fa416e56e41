package com.belsalia.parent.modle;

/**
 * The newest app version and where to download it.
 */
public class UpgradeVersion {
    private String version;
    private String downurl;

    public String getVersion() {
        return version;
    }

    public String getDownurl() {
        return downurl;
    }
}
